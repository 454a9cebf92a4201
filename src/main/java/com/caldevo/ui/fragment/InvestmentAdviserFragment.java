/*
 * Shows the adviser list in a pull-to-refresh list that refreshes in both directions, with an
 * empty-view text shown when the list has no rows. Loading is left to the adapter: pulling down
 * calls refreshDown and pulling up calls refreshUp, each given the list view.
 */
package com.caldevo.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caldevo.R;
import com.caldevo.adapter.InvestmentAdviserListAdapter;
import com.caldevo.ui.BaseFragment;

/**
 * 投顾
 */

public class InvestmentAdviserFragment extends BaseFragment {
    private InvestmentAdviserListAdapter adapter;
    public static InvestmentAdviserFragment newInstance() {
        InvestmentAdviserFragment fragment = new InvestmentAdviserFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated against the container without attaching, so the fragment manager adds the view
        // itself.
        View view = inflater.inflate(R.layout.fragment_cart, container, false);
        initView(view);
        return view;
    }
    private void initView(View convertView) {
        // Declared final so the anonymous refresh listener below can hand this same list view to
        // the adapter.
        final PullToRefreshListView listView = (PullToRefreshListView) convertView.findViewById(R.id.base_listview);
        adapter = new InvestmentAdviserListAdapter(getActivity());
        listView.setAdapter(adapter);
        // Mode BOTH enables the down-pull and the up-pull gesture, which lead to the two callbacks
        // of OnRefreshListener2.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        TextView textView = (TextView) convertView.findViewById(R.id.empty_view);
        listView.setEmptyView(textView);
        // Runs after the adapter, mode and empty view are set, and before the refresh listener is
        // attached.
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
    }
}
