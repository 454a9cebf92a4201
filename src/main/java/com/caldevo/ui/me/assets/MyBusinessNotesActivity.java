/*
 * Shows a pull-to-refresh list of business note records, with the paging done by
 * MyBusinessNotesAdapter. The activity only wires the list, its empty view and the two refresh
 * gestures to that adapter.
 */
package com.caldevo.ui.me.assets;

import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caldevo.R;
import com.caldevo.adapter.me.MyBusinessNotesAdapter;
import com.caldevo.ui.TextHeaderActivity;

public class MyBusinessNotesActivity extends TextHeaderActivity {

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_my_business_notes);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT, getString(R.string.title_my_business_notes));
    }

    @Override
    public void initView() {
        final PullToRefreshListView listView = (PullToRefreshListView) findViewById(R.id.base_listview);
        final MyBusinessNotesAdapter adapter = new MyBusinessNotesAdapter(this);
        listView.setAdapter(adapter);
        // Mode BOTH turns on both gestures. Pulling down calls adapter.refreshDown and pulling up
        // calls adapter.refreshUp, and each handler passes in this list view.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        TextView emptyView = (TextView) findViewById(R.id.empty_view);
        // The TextView is shown in place of the list while the adapter reports no rows.
        listView.setEmptyView(emptyView);
        initRefreshListView(this, listView);

        // Set a listener to be invoked when the list should be refreshed.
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
