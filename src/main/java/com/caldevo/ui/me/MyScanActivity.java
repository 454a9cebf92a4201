/*
 * Shows the history in a pull-to-refresh list; the loading and paging live in MyScanListAdapter.
 * This screen only wires the list's gestures to the adapter.
 */
package com.caldevo.ui.me;

import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caldevo.R;
import com.caldevo.adapter.me.MyScanListAdapter;
import com.caldevo.ui.TextHeaderActivity;

/**
 * 浏览记录: the member's product browsing history, newest first, paged.
 */
public class MyScanActivity extends TextHeaderActivity {

    @Override
    public void setContentLayout() {
        setContentView(R.layout.base_listview_layout);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT, getString(R.string.title_my_scan));
    }

    @Override
    public void initView() {
        // Both are final because the anonymous listener below uses the list and the adapter.
        final PullToRefreshListView listView = (PullToRefreshListView) findViewById(R.id.base_listview);
        final MyScanListAdapter adapter = new MyScanListAdapter(this);
        listView.setAdapter(adapter);
        // BOTH enables pull-up as well as pull-down, which paging through refreshUp needs.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // The empty view shows when the adapter has no rows.
        listView.setEmptyView((TextView) findViewById(R.id.empty_view));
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
}
