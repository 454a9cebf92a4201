/*
 * Shows the user's message centre as a pull-to-refresh list in the shared activity_message layout.
 * Refreshing is handed to MyMessageListAdapter: pulling down calls refreshDown and pulling up
 * calls refreshUp, both with the list view passed in. When the adapter is empty, the empty_view
 * text takes the list's place.
 */
package com.caldevo.ui.me.myinfo;

import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caldevo.R;
import com.caldevo.adapter.my.MyMessageListAdapter;
import com.caldevo.ui.TextHeaderActivity;

public class MyMessagesActivity extends TextHeaderActivity {
    private MyMessageListAdapter adapter;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_message);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.BOTH, "消息中心");
        setLeftImg(R.mipmap.back_white_icon);
    }

    @Override
    public void initView() {
        // Final so the anonymous listener can reach it in both refresh callbacks.
        final PullToRefreshListView listView = findViewById(R.id.base_listview);
        adapter = new MyMessageListAdapter(this);
        listView.setAdapter(adapter);
        // Enables both gestures, and each one maps to one of the two callbacks set below.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        TextView textView = findViewById(R.id.empty_view);
        listView.setEmptyView(textView);
        initRefreshListView(this,listView);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                adapter.refreshDown(listView);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                adapter.refreshUp(listView);
            }
        });
    }
}
