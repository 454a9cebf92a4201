/*
 * Flow layout built on LinearLayout. Measuring and layout both run the same arrange pass, which
 * walks the visible children left to right and starts a new row when the next child would cross
 * the right padding. onMeasure runs the pass without placing anything, to learn the total height,
 * and onLayout runs it again to position the children. Gaps are added between items in a row and
 * between rows.
 */
package com.caldevo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 自动换行的布局：子 View 从左到右排列，一行放不下时换到下一行
 */
public class AutoNewLineLinearLayout extends LinearLayout {

    private int horizontalSpacing;
    private int verticalSpacing;

    public AutoNewLineLinearLayout(Context context) {
        super(context);
    }

    public AutoNewLineLinearLayout(Context context, int horizontalSpacing, int verticalSpacing) {
        super(context);
        setSpacing(horizontalSpacing, verticalSpacing);
    }

    public AutoNewLineLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected void setSpacing(int horizontalSpacing, int verticalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children must be measured first, because arrange reads their measured sizes.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        // With no width limit, every child fits on one row; the width passed to resolveSize then
        // falls back to 0.
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec);
        int height = arrange(maxWidth, false) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(maxWidth == Integer.MAX_VALUE ? 0 : maxWidth, widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        arrange(r - l, true);
    }

    /**
     * 逐个放置子 View（layout 为 false 时只计算），返回所占高度
     */
    private int arrange(int width, boolean layout) {
        int right = width - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // The x > left-padding check stops a child wider than the row from wrapping before it,
            // so no row is ever empty. Example: width 300, no padding, spacing 10, children 120
            // wide. The first two land at x 0 and x 130; the third would end at 380, so it moves
            // to x 0 on the next row.
            if (x > getPaddingLeft() && x + w > right) {
                x = getPaddingLeft();
                y += lineHeight + verticalSpacing;
                lineHeight = 0;
            }
            if (layout) {
                child.layout(x, y, x + w, y + h);
            }
            x += w + horizontalSpacing;
            // A row is as tall as its tallest child, and the next row starts below that plus
            // verticalSpacing.
            lineHeight = Math.max(lineHeight, h);
        }
        // This is the height of all rows without the padding; onMeasure adds the padding back.
        return y + lineHeight - getPaddingTop();
    }
}
