/*
 * Two-page vertical container. Both children are measured to the full size and stacked, shifted by
 * the current page so the active one fills the view. Touches go to the children until a vertical
 * move passes the touch slop in a direction the active page can no longer scroll. The layout then
 * intercepts, and on release it flips the page, lays out again and notifies the listener.
 */
package com.caldevo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 上拉查看详情：两页上下叠放（第一个子 View 在上，第二个在下），各占满整个布局。
 * 第一页已滚到底时再往上拉，换到第二页；第二页已在顶部时往下拉，回到第一页。换页后告诉监听当前页（0 或 1）。
 */
public class DragLayout extends ViewGroup {

    /**
     * This is the smallest movement, in pixels, that the platform treats as a drag; it serves as
     * the dead zone in both directions.
     */
    private final int touchSlop;
    /**
     * 0 shows the first child and 1 the second; onLayout offsets the children by it.
     */
    private int page;
    /**
     * Holds the Y of the latest ACTION_DOWN, recorded both during interception and in
     * onTouchEvent, so each dy is measured from where the finger first touched.
     */
    private float downY;
    private ShowNextPageNotifier nextPageListener;

    public DragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setNextPageListener(ShowNextPageNotifier nextPageListener) {
        this.nextPageListener = nextPageListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            // Each child gets exactly this layout's size, so a shift of one height shows exactly
            // one page.
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            // Example: height 800 and page 1 put child 0 at top -800 and child 1 at top 0.
            int top = (i - page) * height;
            getChildAt(i).layout(0, top, r - l, top + height);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // DOWN is never intercepted, so the children still receive the start of the gesture.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            return false;
        }
        // Once this returns true, the rest of the gesture goes to onTouchEvent; the page change
        // itself waits for ACTION_UP.
        return event.getAction() == MotionEvent.ACTION_MOVE && wantsDrag(event.getY() - downY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                // Returning true on DOWN keeps the following events coming here when no child took
                // the touch.
                return true;
            case MotionEvent.ACTION_UP:
                if (wantsDrag(event.getY() - downY)) {
                    // The flip is checked again using the total movement at release.
                    showPage(1 - page);
                }
                return true;
            default:
                return true;
        }
    }

    /** A pull up past the bottom of the first page, or down past the top of the second. */
    private boolean wantsDrag(float dy) {
        if (getChildCount() < 2) {
            return false;
        }
        if (page == 0) {
            // On page 0, a pull up beyond the slop (negative dy) counts only once neither the
            // first page nor any view inside it can scroll further down.
            return dy < -touchSlop && !canScroll(getChildAt(0), 1);
        }
        // On page 1, a pull down counts only once nothing in the second page can scroll further
        // up.
        return dy > touchSlop && !canScroll(getChildAt(1), -1);
    }

    private void showPage(int newPage) {
        page = newPage;
        // requestLayout makes onLayout run again with the new page, moving both children in one
        // jump with no animation.
        requestLayout();
        if (nextPageListener != null) {
            nextPageListener.onDragNext(page);
        }
    }

    /**
     * Checks the view and all of its descendants recursively; any visible one that can still
     * scroll in that direction blocks the page change.
     */
    private static boolean canScroll(View view, int direction) {
        if (view.getVisibility() != VISIBLE) {
            return false;
        }
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScroll(group.getChildAt(i), direction)) {
                    return true;
                }
            }
        }
        return false;
    }

    public interface ShowNextPageNotifier {
        void onDragNext(int position);
    }
}
