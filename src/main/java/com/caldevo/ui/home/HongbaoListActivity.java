/*
 * Winners list screen. It shows a pull-to-refresh list whose loading is left to
 * HongbaoListAdapter. The adapter is built with the red packet id that HongbaoActivity sends as
 * "STRING_EXTRA". Pulling down calls refreshDown and pulling up calls refreshUp, each receiving
 * the list view.
 */
package com.caldevo.ui.home;

import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caldevo.R;
import com.caldevo.adapter.HongbaoListAdapter;
import com.caldevo.ui.TextHeaderActivity;

/**
 * 中奖列表
 */

public class HongbaoListActivity extends TextHeaderActivity {
    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_hongbao_list);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT, "中奖榜单");
    }

    @Override
    public void initView() {
        // Declared final so the anonymous refresh listener can reach both the list and the
        // adapter.
        final PullToRefreshListView listView = (PullToRefreshListView) findViewById(R.id.base_listview);
        final HongbaoListAdapter adapter = new HongbaoListAdapter(this, getIntent().getStringExtra("STRING_EXTRA"));
        listView.setAdapter(adapter);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        TextView textView = (TextView) findViewById(R.id.empty_view);
        // The list shows this view while the adapter has no rows.
        listView.setEmptyView(textView);
        initRefreshListView(this, listView);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                adapter.refreshDown(listView);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                adapter.refreshUp(listView);
            }
        });
    }
}
