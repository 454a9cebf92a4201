/*
 * Shows the after-sales progress list, wiring a PullToRefreshListView to
 * OrderAfterMarketProgressAdapter the same way the after-sales list page wires its adapter: both
 * pull modes, an empty view, and callbacks that pass the list to refreshDown on pull-down and
 * refreshUp on pull-up. onClick only runs the base handler, since its switch has no cases.
 */
package com.caldevo.ui.cart;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caldevo.R;
import com.caldevo.adapter.cart.OrderAfterMarketProgressAdapter;
import com.caldevo.ui.TextHeaderActivity;

/**
 * Description:售后进度页面
 */
public class OrderAfterMarketProgressActivity extends TextHeaderActivity {

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_order_aftermarket_progress);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT, getString(R.string.title_aftermarket_progress_text));
    }

    @Override
    public void initView() {
        // listView and adapter are final because the anonymous listener below captures both.
        final PullToRefreshListView listView = (PullToRefreshListView) findViewById(R.id.base_listview);
        final OrderAfterMarketProgressAdapter adapter = new OrderAfterMarketProgressAdapter(this);
        listView.setAdapter(adapter);
        // Both directions are enabled, so the adapter must handle a pull-down reload as well as a
        // pull-up load.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        TextView emptyView = (TextView) findViewById(R.id.empty_view);
        listView.setEmptyView(emptyView);
        initRefreshListView(this, listView);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                adapter.refreshDown(listView);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                adapter.refreshUp(listView);
            }

        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        }
    }
}
