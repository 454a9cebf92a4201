/*
 * Count-down button. startTiming saves the current label, disables the view and starts a tick that
 * reposts itself every second showing the remaining seconds; at zero it restores the saved label
 * and enables the view again.
 */
package com.caldevo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.caldevo.R;

/**
 * 获取验证码按钮：发送后倒计时60秒，期间不能再点
 */
public class TimingView extends TextView {
    private CharSequence defaultText;
    private int seconds;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (seconds > 0) {
                // seconds-- formats the value before decreasing it, so the label shows 60 down to
                // 1, then returns one second later.
                setText(getContext().getString(R.string.timing_format, seconds--));
                postDelayed(this, 1000);
            } else {
                setText(defaultText);
                setEnabled(true);
            }
        }
    };

    public TimingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startTiming() {
        defaultText = getText();
        seconds = 60;
        setEnabled(false);
        // Cancelling any pending tick stops a restart from running two chains at once.
        removeCallbacks(tick);
        tick.run();
    }
}
