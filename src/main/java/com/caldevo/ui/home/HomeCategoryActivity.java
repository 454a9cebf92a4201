/*
 * Builds the category screen from two adapters: MenuAdapter on the left list and
 * HomeCategoryAdapter on the sticky-header grid, which starts empty. When the menu reports a
 * change through onChanged, the chosen category's children are fetched. Their own children are
 * then flattened into one list that replaces the grid's data. Each change starts a new request; a
 * failed request, or one with no body, leaves the grid as it was.
 */
package com.caldevo.ui.home;

import android.widget.ListView;

import com.caldevo.R;
import com.caldevo.adapter.HomeCategoryAdapter;
import com.caldevo.adapter.MenuAdapter;
import com.caldevo.module.Category;
import com.caldevo.module.SubCategory;
import com.caldevo.network.BaseSequenceType;
import com.caldevo.network.NetworkRequest;
import com.caldevo.network.ProgressRequestCallback;
import com.caldevo.ui.TextHeaderActivity;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 分类: the root categories on the left; on the right the chosen root's categories, each
 * sub-category a header over its children. The menu chooses its first root when it first draws it.
 */
public class HomeCategoryActivity extends TextHeaderActivity implements MenuAdapter.OnChangeListener {

    private HomeCategoryAdapter categoryAdapter;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_home_category);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT, getString(R.string.title_home_category));
    }

    @Override
    public void initView() {
        MenuAdapter menuAdapter = new MenuAdapter(this);
        menuAdapter.setOnChangeListener(this);
        ((ListView) findViewById(R.id.listview)).setAdapter(menuAdapter);
        // The grid has no data until the first onChanged arrives.
        categoryAdapter = new HomeCategoryAdapter(this, null);
        ((StickyGridHeadersGridView) findViewById(R.id.grid_view)).setAdapter(categoryAdapter);
    }

    @Override
    public void onChanged(Category category) {
        Call<BaseSequenceType<SubCategory>> call = NetworkRequest.getInstance().categoryChildren(category.categoryId);
        call.enqueue(new ProgressRequestCallback<BaseSequenceType<SubCategory>>(this) {
            @Override
            public void onResponseCallback(Call<BaseSequenceType<SubCategory>> call, Response<BaseSequenceType<SubCategory>> response) {
                // A response with no body is dropped, and the grid keeps the previous category's
                // items.
                if (response.body() == null) {
                    return;
                }
                // Flattens two levels. For sub-categories with 3 and 2 children the grid gets 5
                // items, in server order; a sub-category with no children adds nothing.
                List<Category> categories = new ArrayList<Category>();
                List<SubCategory> subCategories = response.body().getList();
                if (subCategories != null) {
                    for (SubCategory subCategory : subCategories) {
                        if (subCategory.categoryChildren != null) {
                            categories.addAll(subCategory.categoryChildren);
                        }
                    }
                }
                categoryAdapter.setData(categories);
                categoryAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailureCallback(Call<BaseSequenceType<SubCategory>> call, Throwable t) {

            }
        });
    }
}
