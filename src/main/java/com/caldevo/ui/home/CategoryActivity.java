/*
 * Shows search results for a keyword in a pull-to-refresh list; MySearchListAdapter does the
 * loading. The keyword arrives as the "STRING_EXTRA" intent extra. It is written into the search
 * box and given to the adapter when the adapter is built. Later searches come from the keyboard's
 * search key or the search text view, and each passes the box's current text to the adapter
 * through setOptions. initHeaderView must run before initView, because the adapter is constructed
 * with the keyword field that initHeaderView reads.
 */
package com.caldevo.ui.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caldevo.R;
import com.caldevo.adapter.my.MySearchListAdapter;
import com.caldevo.ui.BaseActivity;

public class CategoryActivity extends BaseActivity implements View.OnClickListener {

    private MySearchListAdapter adapter;
    private PullToRefreshListView listView;
    private EditText searchView;
    private String keyword;
    private TextView search_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        initHeaderView();
        initView();
    }

    private void initHeaderView() {
        // Null when the extra is absent; TextUtils.isEmpty below then skips prefilling the box.
        keyword = getIntent().getStringExtra("STRING_EXTRA");
        searchView = (EditText) findViewById(R.id.category_search_ev);
        if (!TextUtils.isEmpty(keyword)) {
            searchView.setText(keyword);
            // Moves the cursor to the end of the prefilled text, e.g. to index 5 for a
            // five-character keyword.
            searchView.setSelection(searchView.length());
        }
        searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // This local shadows the field: only the adapter receives the new text, and
                    // the field keeps the keyword from the intent.
                    String keyword = searchView.getText().toString();
                    search(keyword);
                }
                // Returning false lets the editor continue its default handling of the action.
                return false;
            }
        });
        findViewById(R.id.back).setOnClickListener(this);
    }

    private void initView() {
        search_tv = (TextView) findViewById(R.id.search_tv);
        search_tv.setOnClickListener(this);

        listView = (PullToRefreshListView) findViewById(R.id.base_listview);
        adapter = new MySearchListAdapter(this, keyword);
        listView.setAdapter(adapter);
        // The listener below maps pull-down to refreshDown and pull-up to refreshUp.
        listView.setMode(PullToRefreshBase.Mode.BOTH);//设置可上下拉
        //设置空内容视图，即设置加载网络条目时的显示内容
        TextView textView = (TextView) findViewById(R.id.empty_view);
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.search_tv:
                search(searchView.getText().toString());
                break;
        }
    }

    /**
     * Passes the text to the adapter unchanged, even when it is empty or blank.
     */
    private void search(String keyword) {
        adapter.setOptions(keyword);
    }
}
