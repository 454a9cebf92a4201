/*
 * Feeds a two-page ViewPager for a product's reviews. Page 0 is a pull-to-refresh list backed by
 * ProductCommentAdapter, and page 1 is a pull-to-refresh grid backed by
 * ProductCommentPictureAdapter; both use the same product id. Each page view is built on first
 * instantiation and cached in views by position, so later calls re-add the cached view instead of
 * inflating it and fetching again. destroyItem only detaches the view from the container and
 * leaves the cache intact.
 */
package com.caldevo.adapter.home;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caldevo.R;
import com.caldevo.adapter.BaseGridViewAdapter;
import com.caldevo.adapter.BaseListViewAdapter;
import com.caldevo.adapter.MPagerAdapter;

import java.util.HashMap;
import java.util.Map;

public class ProductCommentFilterViewPagerAdapter extends MPagerAdapter {

    public Activity mContext;

    /**
     * Cache of page views keyed by position 0 or 1. Entries are added once and never removed.
     */
    private Map<Integer, View> views;

    private String productID;

    /**
     * These are set only when their page is first built, and after that they keep pointing at the
     * same refresh views.
     */
    private PullToRefreshListView plv = null;

    private PullToRefreshGridView gridView = null;

    public ProductCommentFilterViewPagerAdapter(Activity context, String productID) {

        mContext = context;

        this.productID = productID;

        views = new HashMap<Integer, View>();

    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {

        View view = null;

        if (position == 0) {

            view = views.get(0);

            if (view == null) {

                view = LayoutInflater.from(mContext).inflate(R.layout.base_listview_layout, container, false);

                plv = (PullToRefreshListView) view.findViewById(R.id.base_listview);

                TextView textView = (TextView) view.findViewById(R.id.empty_view);
                // The list page hides its empty view, while the grid page below registers its own
                // as the grid's empty view.
                textView.setVisibility(View.GONE);

                // Creating the adapter already starts its first load, since its constructor calls
                // refreshDown(null). The list is wired to the adapter right after.
                ProductCommentAdapter adapter = new ProductCommentAdapter(mContext, productID);

                initRefreshListView(mContext, plv);

                initItem(position, plv, adapter);

                views.put(0, view);

            }

        } else if (position == 1) {

            view = views.get(1);

            if (view == null) {

                view = LayoutInflater.from(mContext).inflate(R.layout.base_gridview_layout, container, false);

                gridView = (PullToRefreshGridView) view.findViewById(R.id.base_gridview);

                TextView textView = (TextView) view.findViewById(R.id.empty_view);

                gridView.setEmptyView(textView);

                ProductCommentPictureAdapter adapter = new ProductCommentPictureAdapter(mContext, productID);

                initRefreshListView(mContext, gridView);

                initItem(position, gridView, adapter);

                views.put(1, view);

            }
        }

        // Cached or new, the view is added to the container on each call. This relies on
        // destroyItem having removed it first, as an Android view can have only one parent.
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        return view;
    }

    private void initItem(int position, PullToRefreshListView listView, final BaseListViewAdapter adapter) {

        // Mode.BOTH enables both gestures. Pulling down calls refreshDown and pulling up calls
        // refreshUp on the adapter, each given the refresh view.
        listView.setMode(PullToRefreshBase.Mode.BOTH);

        // Copied into a final local so the anonymous listener can capture it.
        final PullToRefreshListView finalPlv = listView;

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                adapter.refreshDown(finalPlv);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                adapter.refreshUp(finalPlv);

            }
        });

        listView.setAdapter(adapter);

    }

    private void initItem(int position, PullToRefreshGridView gridView, final BaseGridViewAdapter adapter) {

        gridView.setMode(PullToRefreshBase.Mode.BOTH);

        final PullToRefreshGridView finalPlv = gridView;

        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                adapter.refreshDown(finalPlv);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                adapter.refreshUp(finalPlv);

            }
        });

        gridView.setAdapter(adapter);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        container.removeView((View) object);

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so an identity
        // comparison is enough.
        return view == object;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
