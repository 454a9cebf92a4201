/*
 * Row of indicator views in which scroll(position) shows only the child at that index and makes
 * the others invisible, so they keep their space and the row never shifts.
 */
package com.caldevo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 标签下的指示条：布局中每个标签放一个等宽的子 View（指示条），只显示当前标签的那个
 */
public class Indicator extends LinearLayout {

    public Indicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void scroll(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i == position ? VISIBLE : INVISIBLE);
        }
    }
}
