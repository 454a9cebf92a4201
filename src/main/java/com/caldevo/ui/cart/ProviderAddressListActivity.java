/*
 * Lists pickup points in a pull-to-refresh list backed by ProviderAddressListAdapter, with
 * empty_view shown when there are no rows. initView builds the adapter and list, and the refresh
 * listener captures both to forward pull gestures to the adapter.
 */
package com.caldevo.ui.cart;

import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caldevo.R;
import com.caldevo.adapter.cart.ProviderAddressListAdapter;
import com.caldevo.ui.TextHeaderActivity;

/**
 * 自提点列表
 */
public class ProviderAddressListActivity extends TextHeaderActivity {
    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_provider_address_list);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT, "自提点选择");
    }

    @Override
    public void initView() {
        // Declared final so the anonymous refresh listener below can pass it to the adapter.
        final PullToRefreshListView listView = (PullToRefreshListView) findViewById(R.id.base_listview);
        final ProviderAddressListAdapter adapter = new ProviderAddressListAdapter(this);
        listView.setAdapter(adapter);
        // BOTH enables pull down at the top and pull up at the bottom of the list.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        TextView textView = (TextView) findViewById(R.id.empty_view);
        // empty_view takes the list's place whenever the adapter has no rows.
        listView.setEmptyView(textView);
        initRefreshListView(this, listView);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                adapter.refreshDown(listView);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                adapter.refreshDown(listView);
            }
        });
    }
}
