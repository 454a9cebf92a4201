/*
 * Shows the user's orders in a pull-to-refresh list under a segment tab bar, one tab per entry of
 * order_tab_array. initView reads the starting tab from the intent and points the tab bar, the
 * indicator and the adapter at it. It then wires pull down to the adapter's refreshDown and pull
 * up to refreshUp. Afterwards onTabSelect keeps the adapter's type and the indicator in step with
 * the chosen tab, using the adapter and indicator fields assigned in initView.
 */
package com.caldevo.ui.cart;

import android.widget.ListView;
import android.widget.TextView;

import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caldevo.R;
import com.caldevo.adapter.cart.OrderListAdapter;
import com.caldevo.ui.TextHeaderActivity;
import com.caldevo.view.Indicator;

/**
 * 我的订单
 */
public class OrderListActivity extends TextHeaderActivity implements OnTabSelectListener {

    /**
     * Starting tab index taken from the intent; later tab changes update the adapter and indicator
     * but never this field.
     */
    private int type;

    private Indicator indicator;
    private OrderListAdapter adapter;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_order_list);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT, getString(R.string.title_my_order));
    }

    @Override
    public void initView() {
        // The "TYPE" extra picks the starting tab; absent, it defaults to 0, the first tab. It must
        // be a valid index into order_tab_array. The adapter's order types run from 1, one per tab.
        type = getIntent().getIntExtra("TYPE", 0);

        String[] tabs = getResources().getStringArray(R.array.order_tab_array);
        SegmentTabLayout tabLayout = (SegmentTabLayout) findViewById(R.id.segment_tab_layout);
        tabLayout.setOnTabSelectListener(this);
        tabLayout.setTabData(tabs);
        tabLayout.setCurrentTab(type);

        indicator = (Indicator)findViewById(R.id.tab_indicator);
        indicator.scroll(type);
        final PullToRefreshListView listView = (PullToRefreshListView) findViewById(R.id.base_listview);
        // Converts the 0-based tab index to the adapter's order type, e.g. TYPE 2 selects the
        // third tab and type 3.
        adapter = new OrderListAdapter(this, type + 1);
        listView.setAdapter(adapter);
        // BOTH turns on both gestures, handled below by refreshDown and refreshUp.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        TextView textView = (TextView) findViewById(R.id.empty_view);
        listView.setEmptyView(textView);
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
    public void onTabSelect(int position) {
        // Uses the same +1 mapping as at construction, so tapping tab 0 asks for type 1.
        adapter.setType(position + 1);
        indicator.scroll(position);
    }

    @Override
    public void onTabReselect(int position) {
        // do nothing
    }
}
