/*
 * Lists the user's delivery addresses in a list that refreshes by pulling in both directions. The
 * adapter loads the data and handles each pull. The commit button opens MyAddressEditActivity in
 * add mode, and any RESULT_OK coming back reloads the list.
 */
package com.caldevo.ui.cart;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caldevo.R;
import com.caldevo.adapter.me.DeliveryAddressListAdapter;
import com.caldevo.module.Constant;
import com.caldevo.ui.TextHeaderActivity;
import com.caldevo.ui.me.MyAddressEditActivity;

/**
 * 地址列表主页
 */
public class DeliveryAddressListActivity extends TextHeaderActivity {

    private DeliveryAddressListAdapter adapter;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_delivery_address_list);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT, getString(R.string.title_delivery_address));
    }

    @Override
    public void initView() {
        findViewById(R.id.commit_tv).setOnClickListener(this);

        PullToRefreshListView listView = (PullToRefreshListView) findViewById(R.id.base_listview);
        // The adapter is built from the context alone and fetches its own data, so this activity
        // never holds the addresses.
        adapter = new DeliveryAddressListAdapter(this);
        listView.setAdapter(adapter);
        // BOTH lets a pull-down reload the list and a pull-up ask the adapter for more.
        listView.setMode(PullToRefreshBase.Mode.BOTH);

        TextView textView = (TextView) findViewById(R.id.empty_view);
        listView.setEmptyView(textView);

        initRefreshListView(this, listView);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                // The list view is handed to the adapter so that it can act on the view once its
                // load ends.
                adapter.refreshDown(listView);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                adapter.refreshUp(listView);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so any screen started from here that returns RESULT_OK
        // triggers a reload.
        if (resultCode == Activity.RESULT_OK) {
            // This is the same reload as a pull-down, but with no list view passed in.
            adapter.refreshDown(null);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.commit_tv:
                Intent intent = new Intent(this, MyAddressEditActivity.class);
                // The mode is sent as the enum's ordinal, so the edit screen must read it against
                // the same AddressType order, and reordering the constants would change which mode
                // is meant.
                intent.putExtra("TYPE", Constant.AddressType.ADD.ordinal());
                startActivityForResult(intent, 100);
                break;
        }
    }

}
