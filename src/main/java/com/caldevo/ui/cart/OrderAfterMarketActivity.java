/*
 * Shows the after-sales list in a pull-to-refresh list backed by OrderAfterMarketAdapter, and
 * opens the after-sales progress page when the query view is tapped. initView wires the list so
 * that pulling down calls the adapter's refreshDown and pulling up calls refreshUp, each given the
 * list view. A text view from the layout is attached as the list's empty view.
 */
package com.caldevo.ui.cart;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caldevo.R;
import com.caldevo.adapter.cart.OrderAfterMarketAdapter;
import com.caldevo.ui.TextHeaderActivity;

/**
 * Description:售后列表页面
 */
public class OrderAfterMarketActivity extends TextHeaderActivity {

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_order_aftermarket);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT, getString(R.string.title_aftermarket_text));
    }

    @Override
    public void initView() {
        // The activity itself is the listener, so the tap is routed through onClick below.
        findViewById(R.id.query_tv).setOnClickListener(this);
        // Both are final because the anonymous refresh listener captures them.
        final PullToRefreshListView listView = (PullToRefreshListView) findViewById(R.id.base_listview);
        final OrderAfterMarketAdapter adapter = new OrderAfterMarketAdapter(this);
        listView.setAdapter(adapter);
        // Mode.BOTH turns on both pull gestures, so either callback of the OnRefreshListener2
        // below can fire.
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
        // Ids other than query_tv get only the base handler's behaviour.
        switch (v.getId()) {
            case R.id.query_tv:// 售后进度查询
                // The progress page is opened with no extras.
                Intent intent = new Intent(OrderAfterMarketActivity.this, OrderAfterMarketProgressActivity.class);
                startActivity(intent);
                break;
        }
    }
}
