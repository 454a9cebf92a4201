/*
 * Supplies a two-page pager in which each page is a pull-to-refresh list backed by its own
 * MyVIPCardListAdapter, built with the page index as type. Pages are built once and cached by
 * position in views and listViews. instantiateItem later re-adds the same view and adapter, and
 * destroyItem only detaches the view from the container. Pull-down and pull-up gestures call the
 * adapter's refreshDown and refreshUp with the list view.
 */
package com.caldevo.adapter.me;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caldevo.R;
import com.caldevo.adapter.BaseListViewAdapter;
import com.caldevo.adapter.MPagerAdapter;
import com.caldevo.module.Coupon;

import java.util.HashMap;
import java.util.Map;

public class MyVIPFilterViewPagerAdapter extends MPagerAdapter {
    private Map<Integer, View> views;
    private Map<Integer, PullToRefreshListView> listViews;
    public Activity mContext;

    public MyVIPFilterViewPagerAdapter(Activity context) {
        mContext = context;
        views = new HashMap<>();
        listViews = new HashMap<>();
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        View view;
        // A cached page is re-added as it is; its adapter, listeners and loaded rows from the
        // first creation are kept.
        if (views.containsKey(position)) {
            view = views.get(position);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.base_listview_layout_nodivider, container, false);
            PullToRefreshListView plv = (PullToRefreshListView) view.findViewById(R.id.base_listview);
            BaseListViewAdapter<Coupon> adapter = new MyVIPCardListAdapter(mContext, position);
            TextView textView = (TextView) view.findViewById(R.id.empty_view);
            // The list shows this text view in place of rows whenever its adapter reports no
            // items.
            plv.setEmptyView(textView);
            views.put(position, view);
            listViews.put(position, plv);
            initItem(position, plv, adapter);
            initRefreshListView(mContext, plv);
        }

        // A View can have only one parent, so a cached page can be re-added here only after
        // destroyItem has removed it.
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return view;
    }

    private void initItem(int position, PullToRefreshListView plv, final BaseListViewAdapter adapter) {
        // BOTH turns on both the pull-down and the pull-up gesture, which the listener below maps
        // to the two refresh calls.
        plv.setMode(PullToRefreshBase.Mode.BOTH);
        plv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                adapter.refreshDown(plv);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                adapter.refreshUp(plv);
            }
        });
        plv.setAdapter(adapter);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so a page matches only when
        // both are the same instance.
        return view == object;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
