/*
 * Shows a points-zone screen with a banner carousel, a strip of category tabs and a list that can
 * be pulled down or up to refresh. initView wires the list to IntegralListAdapter and then starts
 * two independent asynchronous requests, one for banners and one for categories. When the
 * categories arrive, the first category's id goes into the shared options map and is passed to the
 * adapter. Each later tab click replaces that id in the same map and passes the map again. Failed
 * requests leave the banner or tab strip empty.
 */
package com.caldevo.ui.zone.integral;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caldevo.R;
import com.caldevo.adapter.zone.IntegralListAdapter;
import com.caldevo.module.Banner;
import com.caldevo.module.Category;
import com.caldevo.module.Constant;
import com.caldevo.network.BaseSequenceType;
import com.caldevo.network.NetworkRequest;
import com.caldevo.network.ProgressRequestCallback;
import com.caldevo.ui.TextHeaderActivity;
import com.caldevo.ui.WebActivity;
import com.caldevo.utils.AccountManagerUtils;
import com.caldevo.view.CategoryTabStrip;
import com.caldevo.view.FlyBanner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class IntegralZoneActivity extends TextHeaderActivity implements CategoryTabStrip.OnTabItemClickListener {

    private FlyBanner viewPager;
    private CategoryTabStrip categoryTabStrip;
    private IntegralListAdapter adapter;
    /**
     * Stays null until the category response arrives; tab positions index into it because the tab
     * titles are built from it in the same order.
     */
    private List<Category> categories;
    /**
     * One map instance is handed to the adapter on every setOptions call; only the "categoryIds"
     * key is written here, and each put replaces the previous category.
     */
    private HashMap<String, String> options = new HashMap<>();

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_sales_zone);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT, getString(R.string.zone_integral_title));
    }

    @Override
    public void initView() {

        viewPager = (FlyBanner) findViewById(R.id.view_pager);

        categoryTabStrip = (CategoryTabStrip) findViewById(R.id.category_tab);
        categoryTabStrip.setOnTabItemClickListener(this);

        final PullToRefreshListView listView = (PullToRefreshListView) findViewById(R.id.base_listview);

        adapter = new IntegralListAdapter(IntegralZoneActivity.this);

        listView.setAdapter(adapter);

        // With BOTH, a pull down goes to refreshDown and a pull up goes to refreshUp, so the
        // adapter handles its own loading for both directions.
        listView.setMode(PullToRefreshBase.Mode.BOTH);

        TextView emptyTextView = (TextView) findViewById(R.id.empty_view);

        listView.setEmptyView(emptyTextView);

        initRefreshListView(this, listView);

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

        // Both requests are enqueued at once, and their responses can arrive in either order since
        // neither depends on the other.
        loadBanner();
        loadCategory();
    }

    private void loadBanner() {
        // The banner kind is sent as the ordinal of Constant.Banner.INTEGRAL, so reordering that
        // enum changes the value the server receives.
        Call<BaseSequenceType<Banner>> call = NetworkRequest.getInstance().bannerList(AccountManagerUtils.getInstance().getTradeCityID(), Constant.Banner.INTEGRAL.ordinal());
        call.enqueue(new ProgressRequestCallback<BaseSequenceType<Banner>>(this) {
            @Override
            public void onResponseCallback(Call<BaseSequenceType<Banner>> call, final Response<BaseSequenceType<Banner>> response) {
                if (response.body() != null) {
                    BaseSequenceType<Banner> entity = response.body();
                    if (entity != null) {
                        final List<Banner> banners = entity.getList();
                        if (banners != null && !banners.isEmpty()) {
                            // Image URLs are collected in the same order as banners, so the
                            // position passed to onItemClick indexes the matching Banner for its
                            // link.
                            List<String> images = new ArrayList<>();
                            for (Banner banner : banners) {
                                images.add(banner.bannerImage);
                            }
                            viewPager.setImagesUrl(images);
                            viewPager.setOnItemClickListener(new FlyBanner.OnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    Intent intent = new Intent(IntegralZoneActivity.this, WebActivity.class);
                                    intent.putExtra("TYPE", Constant.WebType.BANNER.ordinal());
                                    intent.putExtra("STRING_EXTRA", banners.get(position).bannerUrl);
                                    startActivity(intent);
                                }
                            });
                        }
                    }
                }
            }

            // A failed banner request does nothing further, so the carousel keeps whatever images
            // it had before.
            @Override
            public void onFailureCallback(Call<BaseSequenceType<Banner>> call, Throwable t) {

            }
        });
    }


    private void loadCategory() {
        Call<BaseSequenceType<Category>> call = NetworkRequest.getInstance().pointCategory();
        call.enqueue(new ProgressRequestCallback<BaseSequenceType<Category>>(this) {
            @Override
            public void onResponseCallback(Call<BaseSequenceType<Category>> call, Response<BaseSequenceType<Category>> response) {
                if (response.body() != null) {
                    BaseSequenceType<Category> entity = response.body();
                    if (entity != null) {
                        categories = entity.getList();
                        if (categories != null && !categories.isEmpty()) {
                            // The first category is chosen by default, so the list is filtered by
                            // it before any tab is clicked.
                            options.put("categoryIds", categories.get(0).categoryId);
                            adapter.setOptions(options);
                            List<String> titles = new ArrayList<>();
                            for (Category category : categories) {
                                titles.add(category.categoryName);
                            }
                            categoryTabStrip.setTabs(titles);
                        }
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseSequenceType<Category>> call, Throwable t) {

            }
        });
    }

    @Override
    public void onTabItemClickListener(int position) {
        if (categories != null)
        {
            // The position maps straight to categories, because the tab titles were added in the
            // same order as that list.
            options.put("categoryIds", categories.get(position).categoryId);
            adapter.setOptions(options);
        }
    }

}
