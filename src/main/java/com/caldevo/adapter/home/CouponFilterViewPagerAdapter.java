/*
 * Provides a two-page pager in which each page is a pull-to-refresh list of coupons. Page 0 loads
 * coupons of type 0 and page 1 loads type 3. Each page is inflated once and paired with its own
 * CouponListAdapter. The page is then kept in a map keyed by position, so returning to a page
 * reattaches the same view and its loaded rows instead of building a new adapter.
 */
package com.caldevo.adapter.home;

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

import java.util.HashMap;
import java.util.Map;

public class CouponFilterViewPagerAdapter extends MPagerAdapter {
    public Activity mContext;
    private Map<Integer, View> views;
    private Map<Integer, PullToRefreshListView> listViews;

    public CouponFilterViewPagerAdapter(Activity context) {
        mContext = context;
        views = new HashMap<>();
        listViews = new HashMap<>();
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        View view = null;
        // A cached view was only detached by destroyItem, so its refresh listener and list adapter
        // from first creation are still attached when it is added back below.
        if(views.containsKey(position)) {
            view = views.get(position);
        }
        else {
            view = LayoutInflater.from(mContext).inflate(R.layout.base_listview_layout_nodivider,container, false);
            PullToRefreshListView plv = (PullToRefreshListView) view.findViewById(R.id.base_listview);
            // Position 0 maps to type 0. Any other position, which with a count of 2 can only be
            // position 1, uses type 3.
            CouponListAdapter adapter = new CouponListAdapter(mContext,position==0?0:3);
            TextView emptyLabel = (TextView) view.findViewById(R.id.empty_view);
            plv.setEmptyView(emptyLabel);
            views.put(position, view);
            listViews.put(position,plv);
            initItem(position, plv, adapter);
            initRefreshListView(mContext, plv);
        }
        // This runs for both cached and new views. The view itself is returned as the page key,
        // and isViewFromObject compares against it by identity.
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return view;
    }

    private void initItem(final int position, final PullToRefreshListView plv, final BaseListViewAdapter adapter) {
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
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        // The view is removed from the container but stays in views, so the next instantiateItem
        // for this position reuses it.
        container.removeView((View) object);
    }


    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        return view == object;
    }

    @Override
    public int getCount()
    {
        return 2;
    }
}
