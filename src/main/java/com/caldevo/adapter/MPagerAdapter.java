/*
 * Holds two static helpers that set the pull-to-refresh text labels of a list or a grid from
 * string resources. The pager adapter itself reports zero pages, so a ViewPager using it shows
 * nothing.
 */
package com.caldevo.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caldevo.R;

public class MPagerAdapter extends PagerAdapter {



    @Override
    public int getCount() {
        // With a count of 0 the pager never asks for a page, so isViewFromObject is never asked to
        // match one.
        return 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return false;
    }


    /**
     * getLoadingLayoutProxy(true, false) reaches only the start loading layout and (false, true)
     * only the end one, so the first three calls label the pull-down header and the last three
     * label the pull-up footer.
     */
    public static void initRefreshListView(Activity context, PullToRefreshListView listView) {
        listView.getLoadingLayoutProxy(true, false).setPullLabel(context.getString(R.string.xlistview_header_hint_normal));
        listView.getLoadingLayoutProxy(true, false).setRefreshingLabel(context.getString(R.string.release_loading));
        listView.getLoadingLayoutProxy(true, false).setReleaseLabel(context.getString(R.string.xlistview_header_hint_ready));

        listView.getLoadingLayoutProxy(false, true).setPullLabel(context.getString(R.string.release_load));
        listView.getLoadingLayoutProxy(false, true).setRefreshingLabel(context.getString(R.string.release_down_loading));
        listView.getLoadingLayoutProxy(false, true).setReleaseLabel(context.getString(R.string.xlistview_header_down_hint_ready));
    }


    /**
     * Applies the same six labels as the list overload, but to a grid; if one overload's labels
     * change, the other must be changed to match.
     */
    public static void initRefreshListView(Activity context, PullToRefreshGridView gridView) {
        gridView.getLoadingLayoutProxy(true, false).setPullLabel(context.getString(R.string.xlistview_header_hint_normal));
        gridView.getLoadingLayoutProxy(true, false).setRefreshingLabel(context.getString(R.string.release_loading));
        gridView.getLoadingLayoutProxy(true, false).setReleaseLabel(context.getString(R.string.xlistview_header_hint_ready));

        gridView.getLoadingLayoutProxy(false, true).setPullLabel(context.getString(R.string.release_load));
        gridView.getLoadingLayoutProxy(false, true).setRefreshingLabel(context.getString(R.string.release_down_loading));
        gridView.getLoadingLayoutProxy(false, true).setReleaseLabel(context.getString(R.string.xlistview_header_down_hint_ready));
    }
}
