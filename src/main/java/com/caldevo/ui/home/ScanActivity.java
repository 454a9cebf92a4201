/*
 * Lists results for a scanned barcode in a pull-to-refresh list backed by ScanAdapter. The adapter
 * receives the barcode through setData before it is attached. Pulling down or up forwards to the
 * adapter's refreshDown or refreshUp, passing the list view.
 */
package com.caldevo.ui.home;

import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caldevo.R;
import com.caldevo.adapter.ScanAdapter;
import com.caldevo.ui.TextHeaderActivity;

public class ScanActivity extends TextHeaderActivity {
    private String barcode;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_scan);

        // initView hands this field to the adapter, so the field must already be set when initView
        // runs; it is null if the extra is missing.
        barcode = getIntent().getStringExtra("STRING_EXTRA");
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT, getString(R.string.title_scan_text));
    }


    @Override
    public void initView() {
        final PullToRefreshListView listView = (PullToRefreshListView) findViewById(R.id.base_listview);
        final ScanAdapter scanAdapter = new ScanAdapter(this, false);
        // Set before setAdapter, so the adapter has the barcode before the list first asks it for
        // rows.
        scanAdapter.setData(barcode);
        listView.setAdapter(scanAdapter);
        listView.setMode(PullToRefreshBase.Mode.BOTH);//设置可上下拉
        //设置空内容视图，即设置加载网络条目时的显示内容
        TextView textView = (TextView) findViewById(R.id.empty_view);
        listView.setEmptyView(textView);
        initRefreshListView(this, listView);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                scanAdapter.refreshDown(listView);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                scanAdapter.refreshUp(listView);
            }
        });
    }
}
