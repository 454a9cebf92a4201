/*
 * Supplies two pull-to-refresh list pages to a view pager, each backed by its own
 * BaseListViewAdapter: page 0 uses a CollectionProductAdapter and page 1 a
 * CollectionMerchantAdapter. Each page's view, list view and adapter are built the first time the
 * pager asks for that position and are kept in maps, so later requests reuse them. Pulling down or
 * up on a list forwards to that adapter's refreshDown or refreshUp. setRefresh lets the host
 * reload every page built so far.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyCollectionFilterViewPagerAdapter extends MPagerAdapter {

    public Activity mContext;
    /**
     * Cache of built page views keyed by position; entries are never removed, so a page that is
     * destroyed and then instantiated again keeps its list and adapter.
     */
    private Map<Integer,View> views;
    private Map<Integer,PullToRefreshListView> listViews;
    /**
     * Adapters in creation order, one per page built; setRefresh walks this list.
     */
    private List<BaseListViewAdapter> adapters;
    public MyCollectionFilterViewPagerAdapter(Activity context){
        this.mContext = context;
        views = new HashMap<>();
        listViews = new HashMap<>();
        adapters = new ArrayList<>();
    }
    @Override
    public View instantiateItem(ViewGroup container, final int position) {
        View view;
        // Reusing the cached view means no second adapter or listener is created for a position
        // the pager has already shown.
        if(views.containsKey(position)){
            view = views.get(position);
        }else{
            view = LayoutInflater.from(mContext).inflate(R.layout.base_listview_layout, container, false);
            final PullToRefreshListView plv = (PullToRefreshListView) view.findViewById(R.id.base_listview);
            TextView textView = (TextView) view.findViewById(R.id.empty_view);
            plv.setEmptyView(textView);
            BaseListViewAdapter adapter;
            if(position == 0){
                adapter = new CollectionProductAdapter(mContext);
            }else if(position == 1){
                adapter = new CollectionMerchantAdapter(mContext);
            }else {
                adapter = new CollectionProductAdapter(mContext);
            }
            views.put(position,view);
            listViews.put(position,plv);
            adapters.add(adapter);
            // Wires pull gestures and the adapter before the inherited initRefreshListView runs on
            // the same list view.
            initItem(position,plv,adapter);
            initRefreshListView(mContext,plv);
        }

        container.addView(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        return view;
    }

    private void initItem(int position, PullToRefreshListView plv, BaseListViewAdapter adapter){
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
        // Only detaches the view; the cached copy stays in views for the next instantiateItem
        // call.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return 2;
    }
    public void setRefresh(){
        if(adapters != null){
            for (BaseListViewAdapter adapter : adapters){
                // No list view is passed here, unlike the pull listeners set in initItem, which
                // hand over the list that was pulled.
                adapter.refreshDown(null);
            }
        }
    }
}
