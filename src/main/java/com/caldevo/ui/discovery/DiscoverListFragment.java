/*
 * Shows a pull-to-refresh list whose rows and loading are handled by a DiscoverListAdapter.
 * Pulling down calls the adapter's refreshDown and pulling up calls refreshUp, each with the list
 * view. setCategoryId passes a category id on to the adapter's setOptions.
 */
package com.caldevo.ui.discovery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caldevo.R;
import com.caldevo.adapter.DiscoverListAdapter;
import com.caldevo.ui.BaseFragment;

public class DiscoverListFragment extends BaseFragment {
    private View convertView;
    private DiscoverListAdapter adapter;

    public static DiscoverListFragment newInstance() {
        DiscoverListFragment fragment = new DiscoverListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        convertView = inflater.inflate(R.layout.base_listview_layout_nodivider, container, false);
        final PullToRefreshListView listView = (PullToRefreshListView) convertView.findViewById(R.id.base_listview);
        adapter = new DiscoverListAdapter(getActivity());
        listView.setAdapter(adapter);
        // BOTH enables pull-down and pull-up, so either callback below can fire.
        listView.setMode(PullToRefreshBase.Mode.BOTH);

        TextView textView = (TextView) convertView.findViewById(R.id.empty_view);
        // The list shows this TextView in place of rows while the adapter has nothing to show.
        listView.setEmptyView(textView);
        initRefreshListView(getActivity(), listView);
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
        return convertView;
    }

    /**
     * The adapter is only created in onCreateView, so this must not be called before the view
     * exists.
     */
    public void setCategoryId(String categoryId) {
        adapter.setOptions(categoryId);
    }
}
