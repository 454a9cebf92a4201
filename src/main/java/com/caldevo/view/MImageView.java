/*
 * ImageView that passes its width spec as the height spec too, so it comes out square whenever its
 * width is exact.
 */
package com.caldevo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 九宫格中的图片：高与宽相等
 */
public class MImageView extends ImageView {

    public MImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
