/*
 * A quantity stepper: a number text between a minus image and a plus image, kept within minValue
 * (default 1) and maxValue (default 999). Taps on the images step the number by one and recolour
 * the icons blue or grey to show whether another step that way is possible. Each accepted step,
 * and each setNumView call while enabled, is reported to OnChangeListener.change, and a tap on the
 * number goes to OnChangeListener.onClick. The current value lives only in the text of numView, so
 * every read parses it back with Integer.parseInt.
 */
package com.caldevo.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldevo.R;

public class CountView extends LinearLayout implements View.OnClickListener {

    private TextView numView;
    private ImageView minusView;
    private ImageView plusView;
    /**
     * When false, onClick ignores every tap, and setNumView neither recolours the icons nor
     * notifies the listener.
     */
    private boolean clickEnable = true;
    private int minValue = 1;
    /**
     * Upper cap; setMaxValue can only lower it.
     */
    private int maxValue = 999;
    private OnChangeListener listener;

    public CountView(Context context) {
        super(context);
        init();
    }

    public CountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The inflated layout is added as the single child of this LinearLayout, so the widgets
        // are looked up inside it.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.compute_layout, null);
        numView = (TextView) view.findViewById(R.id.num_tv);
        numView.setClickable(true);
        minusView = (ImageView) view.findViewById(R.id.minus_iv);
        plusView = (ImageView) view.findViewById(R.id.plus_iv);
        plusView.setOnClickListener(this);
        minusView.setOnClickListener(this);
        numView.setOnClickListener(this);

        // clickEnable still holds its initial true here, so construction shows blue icons;
        // setClickEnable changes them afterwards.
        if (clickEnable) {
            plusView.setImageResource(R.mipmap.plus_blue_icon);
            minusView.setImageResource(R.mipmap.minus_blue_icon);
        } else {
            plusView.setImageResource(R.mipmap.plus_gray_icon);
            minusView.setImageResource(R.mipmap.minus_gray_icon);
        }

        addView(view);
    }

    @Override
    public void onClick(View v) {

        if (clickEnable) {
            int num;
            switch (v.getId()) {
                case R.id.plus_iv:
                    num = Integer.parseInt(numView.getText().toString());
                    // Example with maxValue 999: from 998 the text becomes 999, the plus icon
                    // turns grey, and change(999) is sent; at 999 the tap does nothing.
                    if (num < maxValue) {//可加
                        numView.setText("" + (num + 1));

                        if (num + 1 >= maxValue) {
                            plusView.setImageResource(R.mipmap.plus_gray_icon);
                        }
                        minusView.setImageResource(R.mipmap.minus_blue_icon);

                        if(listener != null){
                            listener.change(num + 1);
                        }
                    }
                    break;
                case R.id.minus_iv:
                    num = Integer.parseInt(numView.getText().toString());
                    // At or below the floor the tap only greys the minus icon, with no text change
                    // and no listener call. Example with minValue 1: from 2 the text becomes 1 but
                    // minus stays blue until the next tap on it greys it.
                    if (num <= minValue) {
                        minusView.setImageResource(R.mipmap.minus_gray_icon);
                    } else {
                        plusView.setImageResource(R.mipmap.plus_blue_icon);
                        numView.setText("" + (num - 1));
                        if(listener != null){
                            listener.change(num - 1);
                        }
                    }
                    break;
                case R.id.num_tv:
                    if(listener != null){
                        listener.onClick();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 设置是否可点击
     *
     * @param clickEnable
     */
    public void setClickEnable(boolean clickEnable) {
        // The number text is disabled and greyed along with the icons, but the images keep their
        // click listener; onClick filters their taps through clickEnable.
        this.clickEnable = clickEnable;
        if (clickEnable) {
            numView.setEnabled(true);
            numView.setTextColor(Color.parseColor("#333333"));
            plusView.setImageResource(R.mipmap.plus_blue_icon);
            minusView.setImageResource(R.mipmap.minus_blue_icon);
        } else {
            numView.setEnabled(false);
            numView.setTextColor(Color.parseColor("#999999"));
            plusView.setImageResource(R.mipmap.plus_gray_icon);
            minusView.setImageResource(R.mipmap.minus_gray_icon);
        }
    }

    /**
     * The value is written as given, without clamping; the icons then reflect where it lies
     * against both limits, e.g. with limits 1 and 999, a value of 1 greys minus and 999 greys
     * plus.
     */
    public void setNumView(int num) {
        numView.setText("" + num);
        if (clickEnable) {
            if (num <= minValue) {
                minusView.setImageResource(R.mipmap.minus_gray_icon);
            } else {
                minusView.setImageResource(R.mipmap.minus_blue_icon);
            }
            if (num >= maxValue) {
                plusView.setImageResource(R.mipmap.plus_gray_icon);
            } else {
                plusView.setImageResource(R.mipmap.plus_blue_icon);
            }

            if(listener != null){
                listener.change(num);
            }
        }

    }


    public void setMaxValue(int maxValue) {

        // Only a cap at or below the current one is stored; a higher value is ignored.
        if(this.maxValue >= maxValue){
            this.maxValue = maxValue;
        }

        if (clickEnable) {
            int num = Integer.parseInt(numView.getText().toString());
            if (num <= minValue) {
                minusView.setImageResource(R.mipmap.minus_gray_icon);
            } else {
                minusView.setImageResource(R.mipmap.minus_blue_icon);
            }
            // Compares with the stored cap, so after an ignored raise the plus icon stays grey
            // where plus taps stop.
            if (num >= this.maxValue) {
                plusView.setImageResource(R.mipmap.plus_gray_icon);
            } else {
                plusView.setImageResource(R.mipmap.plus_blue_icon);
            }
        }

    }

    /**
     * Parses the displayed text, so it must hold an integer.
     */
    public int getNumber() {
        return Integer.parseInt(numView.getText().toString());
    }


    /**
     * change gets the new count after a step or a setNumView call; onClick reports a tap on the
     * number text while enabled.
     */
    public interface OnChangeListener {
        void change(int count);

        void onClick();
    }

    public void setOnChangeListener(OnChangeListener listener){
        this.listener = listener;
    }
}
