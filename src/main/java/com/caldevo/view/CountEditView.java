/*
 * A quantity stepper: a text field between a minus and a plus image, stepping by one between
 * minValue 1 and maxValue 999. Each image shows blue when a step in its direction is possible and
 * gray otherwise; clicks, typed text, setNumView and setMaxValue each update them, and the text
 * watcher rewrites any value above the maximum to the maximum. clickEnable gates the buttons, and
 * the OnChangeListener hears only values set through setNumView.
 */
package com.caldevo.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.caldevo.R;

/**
 * 数量增加view
 */
public class CountEditView extends LinearLayout implements View.OnClickListener {

    private EditText numView;

    private boolean clickEnable = true;

    private int minValue = 1;

    private int maxValue = 999;

    private ImageView minusView, plusView;

    private OnChangeListener listener;

    public CountEditView(Context context) {
        super(context);
        init();
    }

    public CountEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CountEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.count_edit_layout, null);
        numView = (EditText) view.findViewById(R.id.num_tv);
        numView.setClickable(true);
        numView.setSelection(numView.length());
        minusView = (ImageView) view.findViewById(R.id.minus_iv);
        plusView = (ImageView) view.findViewById(R.id.plus_iv);

        plusView.setOnClickListener(this);
        minusView.setOnClickListener(this);
        numView.setOnClickListener(this);

        // clickEnable still has its initial true here, so both images always start blue;
        // setClickEnable repaints them later.
        if (clickEnable) {
            plusView.setImageResource(R.mipmap.plus_blue_icon);
            minusView.setImageResource(R.mipmap.minus_blue_icon);
        } else {
            plusView.setImageResource(R.mipmap.plus_gray_icon);
            minusView.setImageResource(R.mipmap.minus_gray_icon);
        }

        numView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                //根据输入更新按钮状态，超过最大数量时显示最大数量
                String value = numView.getText().toString();
                // Empty text or text starting with 0, such as 0 or 05, grays both images without
                // parsing.
                if (!TextUtils.isEmpty(value) && !value.startsWith("0")) {
                    int count = Integer.parseInt(value);
                    // Minus turns blue only above minValue, so 1 grays it and 2 makes it blue.
                    if (count > minValue) {
                        minusView.setImageResource(R.mipmap.minus_blue_icon);
                    } else {
                        minusView.setImageResource(R.mipmap.minus_gray_icon);
                    }

                    // A count equal to maxValue leaves plus as it was; above it, the text is
                    // rewritten to maxValue, which runs this watcher again on the clamped value
                    // before plus is grayed, so typing 1500 with max 999 ends at 999 with plus
                    // gray.
                    if (count < maxValue) {
                        plusView.setImageResource(R.mipmap.plus_blue_icon);
                    } else if (count > maxValue) {
                        numView.setText(maxValue + "");
                        numView.setSelection(numView.length());
                        plusView.setImageResource(R.mipmap.plus_gray_icon);
                    }
                } else {
                    minusView.setImageResource(R.mipmap.minus_gray_icon);
                    plusView.setImageResource(R.mipmap.plus_gray_icon);
                }
            }
        });
        addView(view);
    }

    @Override
    public void onClick(View v) {
        // When clickEnable is false clicks change nothing, and a click on the text field itself
        // matches no case.
        if (clickEnable) {
            switch (v.getId()) {
                case R.id.minus_iv:
                    String minusValue = numView.getText().toString();

                    // Empty or leading-zero text counts as 0, which is at or below minValue, so
                    // minus only grays.
                    if (TextUtils.isEmpty(minusValue) || minusValue.startsWith("0")) {
                        minusValue = "0";
                    }

                    int minusCount = Integer.parseInt(minusValue);
                    // From 3 the text becomes 2, and the watcher run by setText repaints minus for
                    // the new value.
                    if (minusCount <= minValue) {
                        minusView.setImageResource(R.mipmap.minus_gray_icon);
                    } else {
                        plusView.setImageResource(R.mipmap.plus_blue_icon);
                        numView.setText((minusCount - 1) + "");
                        numView.setSelection(numView.length());
                    }
                    break;
                case R.id.plus_iv:
                    String plusValue = numView.getText().toString();
                    if (TextUtils.isEmpty(plusValue) || plusValue.startsWith("0")) {
                        plusValue = "0";
                    }

                    int plusCount = Integer.parseInt(plusValue);
                    // At maxValue nothing changes; from 998 with max 999 the text becomes 999 and
                    // plus turns gray.
                    if (plusCount < maxValue) {
                        numView.setText((plusCount + 1) + "");
                        numView.setSelection(numView.length());

                        if ((plusCount + 1) >= maxValue) {
                            plusView.setImageResource(R.mipmap.plus_gray_icon);
                        }
                        minusView.setImageResource(R.mipmap.minus_blue_icon);
                    }
                    break;
            }
        }
    }

    /**
     * 设置是否可以点击
     *
     * @param clickEnable
     */
    public void setClickEnable(boolean clickEnable) {
        this.clickEnable = clickEnable;
        // Enabling paints both images blue whatever the current count; disabling also blocks
        // typing through setEnabled.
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
     * 设置显示的值
     *
     * @param num
     */
    public void setNumView(int num) {
        // The watcher run by setText clamps a value above maxValue, but the listener still
        // receives num as passed, and only while clickEnable is true.
        numView.setText(num + "");
        if (clickEnable) {
            if (num <= minValue) {
                minusView.setImageResource(R.mipmap.minus_gray_icon);
            } else {
                minusView.setImageResource(R.mipmap.minus_blue_icon);
            }

            if(num >= maxValue){
                plusView.setImageResource(R.mipmap.plus_gray_icon);
            }else{
                plusView.setImageResource(R.mipmap.plus_blue_icon);
            }

            if (listener != null) {
                listener.change(num);
            }
        }

    }

    public void setMaxValue(int maxValue) {
        // The maximum can only move down: from 999, setMaxValue(5) sets 5, and a later
        // setMaxValue(10) leaves it at 5.
        if (this.maxValue >= maxValue) {
            this.maxValue = maxValue;
        }
        // A count above the maximum comes down to it.
        if (getNumber() > this.maxValue) {
            numView.setText(this.maxValue + "");
            numView.setSelection(numView.length());
        }

        if (clickEnable) {
            int num = getNumber();
            if (num <= minValue) {
                minusView.setImageResource(R.mipmap.minus_gray_icon);
            } else {
                minusView.setImageResource(R.mipmap.minus_blue_icon);
            }

            if(num >= this.maxValue){
                plusView.setImageResource(R.mipmap.plus_gray_icon);
            }else{
                plusView.setImageResource(R.mipmap.plus_blue_icon);
            }
        }
    }

    /**
     * 返回当前的数字
     *
     * @return
     */
    public int getNumber() {
        // An empty field counts as the least count.
        String value = numView.getText().toString();
        // Unlike the watcher, leading zeros are parsed here, so 0 returns 0 and 05 returns 5.
        return TextUtils.isEmpty(value) ? minValue : Integer.parseInt(value);
    }

    public void setOnChangeListener(OnChangeListener listener) {
        this.listener = listener;
    }

    //通过setNumView设置数值时回调该方法
    public interface OnChangeListener {
        void change(int value);
    }
}
