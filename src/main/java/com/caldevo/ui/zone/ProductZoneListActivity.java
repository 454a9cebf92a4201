/*
 * Lists products for one category passed in the launching intent under OBJECT_EXTRA. A tab strip
 * shows its child categories, and a pull-to-refresh list shows products of the selected child. The
 * selected child's id is kept under categoryIds in an options map that the adapter receives on
 * start and after each tab tap. Pulls in either direction go to the adapter's refresh methods.
 */
package com.caldevo.ui.zone;

import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caldevo.R;
import com.caldevo.adapter.CategoryAdapter;
import com.caldevo.module.Category;
import com.caldevo.module.SubCategory;
import com.caldevo.ui.TextHeaderActivity;
import com.caldevo.view.CategoryTabStrip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProductZoneListActivity extends TextHeaderActivity {

    private PullToRefreshListView listView;
    private CategoryAdapter       categoryAdapter;
    /**
     * Only categoryIds is ever set; each tab tap overwrites it and hands the same map to the
     * adapter.
     */
    private HashMap<String, String> options = new HashMap<>();

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_hometown_zone_list);
    }

    @Override
    public void initTitleBar() {
        // The title starts blank; initView sets it to the category name.
        initHeaderStyle(HeaderStyle.LEFT, "");
    }

    @Override
    public void initView() {
        SubCategory subCategory = (SubCategory) getIntent().getSerializableExtra("OBJECT_EXTRA");
        // Without the extra, or with no child categories, the method returns before the list and
        // adapter are set up, leaving only the header.
        if (subCategory == null) return;
        setTitle(subCategory.categoryName);

        final List<Category> categories = subCategory.categoryChildren;
        if (categories == null || categories.isEmpty()) return;
        List<String> titles = new ArrayList<>();
        if (categories != null) {
            for (Category category : categories) {
                titles.add(category.categoryName);
            }
        }
        CategoryTabStrip tabStrip = (CategoryTabStrip) findViewById(R.id.category_tab);
        tabStrip.setOnTabItemClickListener(new CategoryTabStrip.OnTabItemClickListener() {
            @Override
            public void onTabItemClickListener(int position) {
                // The position indexes categories directly, since one title is added per child, in
                // list order.
                Category category = categories.get(position);
                if (category != null) {
                    options.put("categoryIds", category.categoryId);
                    categoryAdapter.setFilterOptions(options);
                }
            }
        });
        tabStrip.setTabs(titles);
        listView = (PullToRefreshListView) findViewById(R.id.base_listview);
        categoryAdapter = new CategoryAdapter(this, false);

        // The first child is selected on entry, so the list starts filtered to it.
        options.put("categoryIds", categories.get(0).categoryId);
        categoryAdapter.setFilterOptions(options);
        listView.setAdapter(categoryAdapter);
        listView.setMode(PullToRefreshBase.Mode.BOTH);

        TextView textView = (TextView) findViewById(R.id.empty_view);
        listView.setEmptyView(textView);
        initRefreshListView(this, listView);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                categoryAdapter.refreshDown(listView);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                categoryAdapter.refreshUp(listView);
            }
        });

    }
}
