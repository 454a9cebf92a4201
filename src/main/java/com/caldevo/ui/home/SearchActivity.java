/*
 * Search entry screen. It shows saved search history from SearchHistoryDataDao in a RecyclerView.
 * A search can start from the keyboard's search key, the search text view, or a tapped history
 * item. Every search stores the trimmed keyword if it is not blank, opens CategoryActivity with
 * the raw keyword as "STRING_EXTRA", and finishes this activity, so going back from the results
 * skips this screen. The clear button hides the history block and deletes all stored keywords.
 */
package com.caldevo.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.caldevo.R;
import com.caldevo.adapter.SearchAdapter;
import com.caldevo.database.SearchHistoryDataDao;
import com.caldevo.ui.BaseActivity;

import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnClickListener, SearchAdapter.OnItemClickListener {

    private EditText searchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initView();
    }

    private void initView() {
        //获取recyclerView,并设置LayoutManager
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.search_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        //获取历史搜索记录
        SearchHistoryDataDao dataDao = SearchHistoryDataDao.getInstance(this);
        List<String> datas = dataDao.queryData();
        // The history block is made visible only when at least one saved keyword exists; a null or
        // empty result leaves the layout's default visibility.
        if (datas != null && !datas.isEmpty()) {
            findViewById(R.id.search_content_lt).setVisibility(View.VISIBLE);
        }
        //获取SearchAdapter，为recyclerView设置Adapter
        SearchAdapter adapter = new SearchAdapter(this, datas);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.search_tv).setOnClickListener(this);
        findViewById(R.id.search_clear_tv).setOnClickListener(this);
        searchView = (EditText) findViewById(R.id.category_search_ev);
        searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);//设置键盘的功能键
        searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyword = searchView.getText().toString();
                    search(keyword);
                }
                // Returning false keeps the editor's default action handling after the search
                // starts.
                return false;
            }
        });
        searchView.findFocus();
        searchView.requestFocus();//获取焦点
    }

    /**
     * 处理点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.search_tv:
                String keyword = searchView.getText().toString();
                search(keyword);
                break;
            case R.id.search_clear_tv:
                clearHistoryData();
                break;
        }
    }

    /**
     * 历史搜索记录列表的点击监听
     */
    @Override
    public void onItemClickListener(int position, String key) {
        search(key);
    }

    /**
     * 搜索事件处理
     */
    private void search(String keyword) {
        //将输入的数据插入数据库
        if (!TextUtils.isEmpty(keyword) && !TextUtils.isEmpty(keyword.trim())) {
            // Only non-blank text is stored, and it is trimmed first: "  shoes " is saved as
            // "shoes", while "   " saves nothing.
            SearchHistoryDataDao dataDao = SearchHistoryDataDao.getInstance(this);
            dataDao.insert(keyword.trim());
        }
        Intent intent = new Intent(this, CategoryActivity.class);
        // The untrimmed text, even if it is empty, is what CategoryActivity receives and prefills
        // into its box.
        intent.putExtra("STRING_EXTRA", keyword);
        startActivity(intent);
        // Finishing here removes the search screen from the back stack, so back from the results
        // returns to whatever opened this screen.
        finish();
    }

    /**
     * 清空历史搜索数据
     */
    private void clearHistoryData() {
        // Hides the history block before deleting the stored keywords; the adapter's list is not
        // changed.
        findViewById(R.id.search_content_lt).setVisibility(View.GONE);
        //清空数据
        SearchHistoryDataDao dataDao = SearchHistoryDataDao.getInstance(this);
        dataDao.deleteData();
    }
}
