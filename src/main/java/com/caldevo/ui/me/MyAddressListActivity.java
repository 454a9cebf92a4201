/*
 * Lists the user's receiver addresses with pull-to-refresh: pulling down calls the adapter's
 * refreshDown, pulling up calls refreshUp, and the empty_view text view shows when there are none.
 * The commit button opens MyAddressEditActivity in ADD mode, and any child screen that returns
 * RESULT_OK causes a reload from the top.
 */
package com.caldevo.ui.me;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caldevo.R;
import com.caldevo.adapter.me.MyAddressListAdapter;
import com.caldevo.module.Constant;
import com.caldevo.ui.TextHeaderActivity;

public class MyAddressListActivity extends TextHeaderActivity {

    private MyAddressListAdapter adapter;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_my_address_list);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT, getString(R.string.title_address));
    }

    @Override
    public void initView() {
        findViewById(R.id.commit_tv).setOnClickListener(this);
        final PullToRefreshListView listView = (PullToRefreshListView) findViewById(R.id.base_listview);
        adapter = new MyAddressListAdapter(this);
        listView.setAdapter(adapter);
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

    /**
     * Only the result code is checked, not the request code, so any launched activity that returns
     * RESULT_OK triggers refreshDown, here called with null in place of the list view.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            adapter.refreshDown(null);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.commit_tv:
                Intent intent = new Intent(this, MyAddressEditActivity.class);
                // The ADD ordinal makes the edit screen open with an empty form; request code 100
                // is not checked when it returns.
                intent.putExtra("TYPE", Constant.AddressType.ADD.ordinal());
                startActivityForResult(intent, 100);
                break;
        }
    }
}
