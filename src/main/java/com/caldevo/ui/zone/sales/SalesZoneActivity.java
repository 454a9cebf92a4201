/*
 * Shows the sales zone: a titled header, a banner carousel, a category tab strip and a
 * pull-to-refresh product list. initView starts the banner and category loads, which run
 * separately; the list gets its query only when categories arrive, through the options map passed
 * to the adapter. Pulling down or up leaves paging to the adapter, and a banner tap opens a web
 * page at that banner's url.
 */
package com.caldevo.ui.zone.sales;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caldevo.R;
import com.caldevo.adapter.zone.SalesZoneListAdapter;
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

/**
 * 商超入口
 */
public class SalesZoneActivity extends TextHeaderActivity {
    private FlyBanner viewPager;
    /**
     * Holds the list query; only "categoryId" is written here, replaced on each tab tap, and the
     * same map instance is passed to the adapter each time.
     */
    private HashMap<String, String> options = new HashMap<String, String>();
    private SalesZoneListAdapter adapter;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_sales_zone);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT, getString(R.string.zone_sales_title));
    }

    @Override
    public void initView() {
        viewPager = (FlyBanner) findViewById(R.id.view_pager);
        final PullToRefreshListView listView = (PullToRefreshListView) findViewById(R.id.base_listview);

        this.adapter = new SalesZoneListAdapter(this);
        listView.setAdapter(adapter);
        // BOTH enables pull-down and pull-up, routed to the adapter's refreshDown and refreshUp
        // below.
        listView.setMode(PullToRefreshBase.Mode.BOTH);

        TextView textView = (TextView) findViewById(R.id.empty_view);
        // The text view shows in place of the list while the adapter has no rows.
        listView.setEmptyView(textView);
        this.initRefreshListView(this, listView);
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

        this.loadBanner();
        this.loadCategory();
    }

    /**
     * 加载广告
     */
    private void loadBanner() {
        // Banners are chosen by the stored trade city id and the SALES banner ordinal.
        Call<BaseSequenceType<Banner>> call = NetworkRequest.getInstance().bannerList(AccountManagerUtils.getInstance().getTradeCityID(), Constant.Banner.SALES.ordinal());
        call.enqueue(new ProgressRequestCallback<BaseSequenceType<Banner>>(this) {
            @Override
            public void onResponseCallback(Call<BaseSequenceType<Banner>> call, Response<BaseSequenceType<Banner>> response) {
                if (response.body() != null) {
                    BaseSequenceType<Banner> entity = response.body();
                    if (entity != null) {
                        final List<Banner> banners = entity.getList();
                        // A null or empty list leaves the banner view unset and without a click
                        // listener.
                        if (banners != null && !banners.isEmpty()) {
                            List<String> images = new ArrayList<String>();
                            // Image urls keep the banners' order, so a click position indexes the
                            // same banner; for example, position 2 opens the third banner's
                            // bannerUrl.
                            for (Banner banner : banners) {
                                images.add(banner.bannerImage);
                            }
                            viewPager.setImagesUrl(images);
                            viewPager.setOnItemClickListener(new FlyBanner.OnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    Intent intent = new Intent(SalesZoneActivity.this, WebActivity.class);
                                    intent.putExtra("TYPE", Constant.WebType.BANNER.ordinal());
                                    intent.putExtra("STRING_EXTRA", banners.get(position).bannerUrl);
                                    startActivity(intent);
                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseSequenceType<Banner>> call, Throwable t) {

            }
        });
    }

    /**
     * 加载分类
     */
    private void loadCategory() {
        Call<BaseSequenceType<Category>> call = NetworkRequest.getInstance().discountCategory();
        call.enqueue(new ProgressRequestCallback<BaseSequenceType<Category>>(this) {
            @Override
            public void onResponseCallback(Call<BaseSequenceType<Category>> call, Response<BaseSequenceType<Category>> response) {
                if (response.body() != null) {
                    BaseSequenceType<Category> entity = response.body();
                    if (entity != null) {
                        List<Category> categories = entity.getList();
                        // A null or empty list builds no tabs, so the adapter never receives
                        // options.
                        if (categories != null && !categories.isEmpty()) {
                            initCategoryView(categories);
                        }
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseSequenceType<Category>> call, Throwable t) {

            }
        });
    }

    /**
     * 分类分装
     */
    private void initCategoryView(final List<Category> categories) {
        CategoryTabStrip tabStrip = (CategoryTabStrip) findViewById(R.id.category_tab);
        // The tab position indexes categories, which are in the same order as the titles below.
        tabStrip.setOnTabItemClickListener(new CategoryTabStrip.OnTabItemClickListener() {
            @Override
            public void onTabItemClickListener(int position) {
                Category category = categories.get(position);
                if (category != null) {
                    options.put("categoryId", category.categoryId);
                    adapter.setOptions(options);
                }
            }
        });
        List<String> titles = new ArrayList<String>();
        // loadCategory passes only non-empty lists, so get(0) below has an element.
        if (categories != null) {
            for (Category category : categories) {
                titles.add(category.categoryName);
            }
            tabStrip.setTabs(titles);

            // The first category is applied at once, so the list loads without a tab tap.
            Category category = categories.get(0);
            if (category != null) {
                options.put("categoryId", category.categoryId);
                adapter.setOptions(options);
            }
        }
    }
}
