// Small stand-in for the Android-PullToRefresh library (com.handmark.pulltorefresh.library), written for this project.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * The header (pull from start) or footer (pull from end) of a PullToRefreshBase: one line of text,
 * hidden until the view is pulled.
 */
class LoadingLayout extends TextView implements ILoadingLayout {

    private CharSequence pullLabel;
    private CharSequence releaseLabel;
    private CharSequence refreshingLabel;

    LoadingLayout(Context context, boolean start) {
        super(context);
        // Fixed Chinese labels rather than the library's string resources, and text only, without
        // its image or animation.
        if (start) {
            pullLabel = "下拉刷新";
            releaseLabel = "松开刷新";
            refreshingLabel = "正在刷新…";
        } else {
            pullLabel = "上拉加载更多";
            releaseLabel = "松开加载更多";
            refreshingLabel = "正在加载…";
        }
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        setVisibility(View.GONE);
    }

    @Override
    public void setPullLabel(CharSequence pullLabel) {
        this.pullLabel = pullLabel;
    }

    @Override
    public void setRefreshingLabel(CharSequence refreshingLabel) {
        this.refreshingLabel = refreshingLabel;
    }

    @Override
    public void setReleaseLabel(CharSequence releaseLabel) {
        this.releaseLabel = releaseLabel;
    }

    /** Being pulled, not yet far enough to refresh. */
    void pullToRefresh() {
        setText(pullLabel);
        setVisibility(View.VISIBLE);
    }

    /** Pulled far enough: letting go now refreshes. */
    void releaseToRefresh() {
        setText(releaseLabel);
        setVisibility(View.VISIBLE);
    }

    void refreshing() {
        setText(refreshingLabel);
        setVisibility(View.VISIBLE);
    }

    void reset() {
        setText(null);
        setVisibility(View.GONE);
    }
}
