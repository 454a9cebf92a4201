// Small stand-in for the FlycoRoundView library (com.flyco.roundview), written for this project.
package com.flyco.roundview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose plain colour background (android:background) is drawn with fully rounded ends,
 * as a badge.
 */
public class RoundTextView extends TextView {

    private GradientDrawable mRoundBackground;

    public RoundTextView(Context context) {
        this(context, null);
    }

    /**
     * Ignores the rv_ attributes FlycoRoundView reads; always rounds to half the height.
     */
    public RoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Drawable background = getBackground();
        if (background instanceof ColorDrawable) {
            mRoundBackground = new GradientDrawable();
            mRoundBackground.setColor(((ColorDrawable) background).getColor());
            setBackground(mRoundBackground);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mRoundBackground != null) {
            mRoundBackground.setCornerRadius(h / 2f);
        }
    }
}
