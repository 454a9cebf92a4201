/*
 * Provides a two-page pager for one merchant: page 0 lists its products and page 1 lists its
 * coupons. Each page gets its own layout, PullToRefreshListView and list adapter on first use. The
 * shared setup then adds the empty view, pull-both-ways refresh and MPagerAdapter's
 * initRefreshListView. Built pages are cached in a map by position and reattached when the pager
 * asks for them again.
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

public class MerchantFilterViewPagerAdapter extends MPagerAdapter {
    public Activity mContext;
    /**
     * Pages built so far, keyed by position. destroyItem does not remove entries, so each position
     * is built at most once for this adapter.
     */
    private Map<Integer, View> views;
    private Map<Integer, PullToRefreshListView> listViews;
    private String merchantID;
    public MerchantFilterViewPagerAdapter(Activity context,String merchantID) {
        mContext = context;
        this.merchantID = merchantID;
        views = new HashMap<>();
        listViews = new HashMap<>();
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        View view = null;
        // Reusing the cached view keeps its adapter and loaded rows. Only the container attachment
        // below is repeated.
        if(views.containsKey(position)) {
            view = views.get(position);
        }
        else {
            PullToRefreshListView plv = null;
            BaseListViewAdapter adapter = null;
            // Position 0 uses the layout with dividers and a MerchantProductListAdapter. Every
            // other position uses the no-divider layout and a MerchantCouponListAdapter. Both
            // layouts must contain base_listview and empty_view, since both are looked up after
            // this branch.
            if (position == 0) {
                view = LayoutInflater.from(mContext).inflate(R.layout.base_listview_layout,container, false);
                plv = (PullToRefreshListView) view.findViewById(R.id.base_listview);
                adapter = new MerchantProductListAdapter(mContext,merchantID);
            }
            else {
                view = LayoutInflater.from(mContext).inflate(R.layout.base_listview_layout_nodivider,container, false);
                plv = (PullToRefreshListView) view.findViewById(R.id.base_listview);
                adapter = new MerchantCouponListAdapter(mContext,merchantID);
            }

            TextView emptyLabel = (TextView) view.findViewById(R.id.empty_view);
            plv.setEmptyView(emptyLabel);
            views.put(position, view);
            listViews.put(position,plv);
            initItem(position, plv, adapter);
            initRefreshListView(mContext, plv);
        }
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return view;
    }

    private void initItem(final int position, final PullToRefreshListView plv, final BaseListViewAdapter adapter) {
        // Mode BOTH enables pull-down and pull-up. Pull-down calls the adapter's refreshDown and
        // pull-up calls refreshUp, each with this list view.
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
        // Detaching without clearing the cache lets a page be shown again without a new network
        // load.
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
        // Only positions 0 and 1 exist, which matches the branch in instantiateItem.
        return 2;
    }
}
