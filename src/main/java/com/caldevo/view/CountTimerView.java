/*
 * A countdown display of hours, minutes and seconds. setTime(String) turns the gap from now to a
 * yyyy-MM-dd HH:mm:ss target into those three fields, writes them and starts a Timer. Each second
 * the Timer thread sends a message to the Handler, whose handleMessage runs countDown on the
 * thread that created the view. countDown decrements the fields as text, borrowing from the next
 * field when one drops below zero, so the text views hold the only countdown state.
 */
package com.caldevo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldevo.R;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 时钟倒计时
 */
public class CountTimerView extends LinearLayout {
    /**
     * Countdown shown as hours:minutes:seconds. It ticks once a second until the tick after
     * 00:00:00, which would wrap all three fields around; they show zero again and the timer stops.
     */
    private TextView tv_hour, tv_min, tv_sec;
    /**
     * Non-null only while a countdown is scheduled; start and stop test it.
     */
    private Timer timer;
    private Context context;
    private DecimalFormat df = new DecimalFormat("00");
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            countDown();
        }

    };
    private int defaultTextColor;
    private boolean showBackground = true;//控件是否显示背景

    public CountTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CountTimerView, 0, 0);
        showBackground = typedArray.getBoolean(R.styleable.CountTimerView_countTimerShowBackground, true);
        defaultTextColor = typedArray.getColor(R.styleable.CountTimerView_countTimerColor, Color.parseColor("#ffffff"));
        typedArray.recycle();

        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.count_down_timer_layout, this);
        tv_hour = (TextView) view.findViewById(R.id.count_timer_hour);
        tv_min = (TextView) view.findViewById(R.id.count_timer_minute);
        tv_sec = (TextView) view.findViewById(R.id.count_timer_second);

        tv_hour.setTextColor(defaultTextColor);
        tv_min.setTextColor(defaultTextColor);
        tv_sec.setTextColor(defaultTextColor);

        if (!showBackground) {
            tv_hour.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            tv_min.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            tv_sec.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
        }
    }


    private void start() {
        // Only the first call creates a timer; calling setTime again while one runs just rewrites
        // the fields, and the existing timer keeps ticking from them.
        if (timer == null) {
            timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(0);
                }
            };
            // The first tick runs at once, so a target 5 s away shows 00:00:04 almost immediately.
            timer.schedule(task, 0, 1000);//开始倒计时
        }
    }

    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void setTime(String time) {
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间

        long nd = 1000 * 24 * 60 * 60;//一天的毫秒数
        long nh = 1000 * 60 * 60;//一小时的毫秒数
        long nm = 1000 * 60;//一分钟的毫秒数
        long ns = 1000;//一秒钟的毫秒数

        try {
            // Now is formatted and parsed back so its milliseconds drop and diff is whole seconds.
            long diff = sd.parse(time).getTime() - sd.parse(sd.format(curDate)).getTime();
            // A target not in the future leaves the display and timer untouched.
            if (diff > 0) {
                long day = diff / nd;//计算差多少天
                long hour = diff % nd / nh;//计算差多少小时
                long min = diff % nd % nh / nm;//计算差多少分钟
                long second = diff % nd % nh % nm / ns;//计算差多少秒

                // Days fold into hours: 1 day 2 h 3 min 4 s shows 26, 03, 04; the 00 pattern is a
                // minimum width, so 100 hours or more shows three digits.
                setTime((int) day * 24 + (int) hour, (int) min, (int) second);

            }
        } catch (ParseException e) {
            e.printStackTrace();

        }
    }

    private void setTime(int h, int m, int s) {
        tv_hour.setText(df.format(h));
        tv_min.setText(df.format(m));
        tv_sec.setText(df.format(s));

        start();
    }

    private void countDown() {
        // The && short-circuits, so minutes move only when seconds wrap and hours only when
        // minutes wrap.
        if (isCarry4Unit(tv_sec) && isCarry4Unit(tv_min) && isCarry4Unit(tv_hour)) {
            // setTime comes before stop because it calls start, which does nothing while timer is
            // still set; in the reverse order it would schedule a new timer.
            setTime(0, 0, 0);
            stop();
        }
    }

    private boolean isCarry4Unit(TextView tv) {
        // Reads back its own text, so each field must hold only digits.
        int time = Integer.valueOf(tv.getText().toString());
        time--;
        if (time < 0) {
            time = 59;
            tv.setText(time + "");
            return true;
        } else {
            tv.setText(df.format(time));
            return false;
        }
    }

}
