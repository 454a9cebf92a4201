/*
 * Supplies three pull-to-refresh coupon list pages to a view pager. Each page uses a
 * MyCouponListAdapter whose type is the page position: 0 for unused, unexpired coupons, 1 for
 * expired and 2 for used ones. Pages are built on first request and cached by position, and
 * destroyItem only detaches them, so a page that comes back into range reuses its view and
 * adapter. Pull gestures forward to the adapter's refreshDown and refreshUp.
 */
package com.caldevo.adapter.me;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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

public class MyCouponFilterViewPagerAdapter extends MPagerAdapter {

    public Activity mContext;
    private Map<Integer,View> views;
    private Map<Integer,PullToRefreshListView> listViews;
    public MyCouponFilterViewPagerAdapter(Activity context){
        this.mContext = context;
        views = new HashMap<>();
        listViews = new HashMap<>();
    }

    @Override
    public View instantiateItem(ViewGroup container, final int position) {
        View view;
        if(views.containsKey(position)){
            view = views.get(position);
        }else{
            view = LayoutInflater.from(mContext).inflate(R.layout.base_listview_layout_nodivider, container, false);
            PullToRefreshListView plv = (PullToRefreshListView) view.findViewById(R.id.base_listview);
            // The position doubles as the coupon filter type. MyCouponListAdapter starts its first
            // load in its constructor, so data is requested as soon as the page is built.
            final BaseListViewAdapter<Coupon> adapter = new MyCouponListAdapter(mContext,position);

            TextView textView = (TextView) view.findViewById(R.id.empty_view);
            plv.setEmptyView(textView);
            views.put(position,view);
            listViews.put(position,plv);
            initItem(position,plv,adapter);
            initRefreshListView(mContext,plv);
        }

        container.addView(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        return view;
    }

    private void initItem(int position, PullToRefreshListView plv, BaseListViewAdapter adapter){
        // BOTH enables both pull directions, routed in the listener below to refreshDown and
        // refreshUp.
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
        return view == object;
    }

    @Override
    public int getCount() {
        // Stays in step with the filter branches in MyCouponListAdapter.request, where a position
        // beyond 1 takes the used-coupon branch.
        return 3;
    }
}
