/*
 * Shows a hot-sales screen: a banner carousel loaded from the server above a pull-to-refresh
 * product list whose query lives in one shared options map. initView seeds that map with default
 * values, builds the list adapter and then checks the sales tab, which runs onCheckedChanged. The
 * order tabs set orderType and the date filter dialog sets dateType. Each writes into the same map
 * and hands it to the adapter, so the two choices combine in one query.
 */
package com.caldevo.ui.zone;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caldevo.R;
import com.caldevo.adapter.zone.HotSalesListAdapter;
import com.caldevo.dialog.DateFilterDialog;
import com.caldevo.module.Banner;
import com.caldevo.module.Constant;
import com.caldevo.network.BaseSequenceType;
import com.caldevo.network.NetworkRequest;
import com.caldevo.network.ProgressRequestCallback;
import com.caldevo.ui.TextHeaderActivity;
import com.caldevo.ui.WebActivity;
import com.caldevo.utils.AccountManagerUtils;
import com.caldevo.view.FlyBanner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 热销 Activity
 */
public class HotSalesZoneActivity extends TextHeaderActivity implements RadioGroup
        .OnCheckedChangeListener, DateFilterDialog.OnFilterChooseListener {

    private TextView             filterView;
    private FlyBanner viewPager;
    private HotSalesListAdapter  adapter;
    private RadioGroup           tabBar;
    /**
     * Last position chosen in the date filter dialog. It is passed back into the dialog so the
     * dialog opens on the current choice, and it starts at 0.
     */
    private int                  filterPosition;
    /**
     * Query parameters shared by the tab listener and the filter callback; the same instance goes
     * to the adapter on every change. Example: choosing the collection tab and then filter
     * position 1 leaves tradeCityId 1, dateType 7, orderType 6 and tagId 1.
     */
    private HashMap<String, String> options = new HashMap<>();

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_hotsales_zone);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT, getString(R.string.zone_hotsales_title));
    }

    @Override
    public void initView() {
        // Defaults are set before the tab is checked below, so the first options the adapter
        // receives already hold all four keys.
        options.put("tradeCityId", "1");
        options.put("dateType", "6");
        options.put("orderType", "3");
        options.put("tagId", "1");

        filterView = (TextView) findViewById(R.id.filter_tv);
        filterView.setOnClickListener(this);
        viewPager = (FlyBanner) findViewById(R.id.view_pager);
        // The banner request runs asynchronously and fills viewPager later, independent of the
        // list.
        loadBanner();
        final PullToRefreshListView listView = (PullToRefreshListView) findViewById(R.id.base_listview);
        // The adapter must exist before tabBar.check below, because that check fires
        // onCheckedChanged, which calls adapter.setOptions.
        adapter = new HotSalesListAdapter(this);
        listView.setAdapter(adapter);
        // BOTH enables pull-down and pull-up; the listener below sends each direction, together
        // with the list view, to the matching adapter method.
        listView.setMode(PullToRefreshBase.Mode.BOTH);

        TextView textView = (TextView) findViewById(R.id.empty_view);
        listView.setEmptyView(textView);
        initRefreshListView(this, listView);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                adapter.refreshDown(listView);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                adapter.refreshUp(listView);
            }
        });

        tabBar = (RadioGroup) findViewById(R.id.tabbar_rg);
        tabBar.setOnCheckedChangeListener(this);
        // The listener is registered first so this check runs onCheckedChanged, which gives the
        // adapter orderType 3 on start.
        tabBar.check(R.id.sales_rb);

    }

    @Override
    public void onClick(View v) {
        // The base class sees the click first; only the filter label is handled here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.filter_tv:
                filter();
                break;
        }
    }

    private void filter() {
        DateFilterDialog filterDialog = new DateFilterDialog(this);
        filterDialog.setOnFilterChooseListener(this);
        filterDialog.showDialog(filterView, filterPosition);
    }

    @Override
    public void filterChoose(int filterPosition) {
        // Positions 0, 1 and 2 map to dateType 1, 7 and 8. Any other position keeps the previous
        // dateType but still resends the options.
        this.filterPosition = filterPosition;
        if (filterPosition == 0) {
            options.put("dateType", "1");
        } else if (filterPosition == 1) {
            options.put("dateType", "7");
        } else if (filterPosition == 2) {
            options.put("dateType", "8");
        }
        adapter.setOptions(options);
    }

    /**
     * 加载广告列表
     */
    private void loadBanner() {
        // The banner set is chosen by the current account's trade city and the HOT_SALES ordinal.
        Call<BaseSequenceType<Banner>> call = NetworkRequest.getInstance().bannerList(AccountManagerUtils
                .getInstance()
                .getTradeCityID
                        (), Constant.Banner.HOT_SALES.ordinal());
        call.enqueue(new ProgressRequestCallback<BaseSequenceType<Banner>>(this) {
            @Override
            public void onResponseCallback(Call<BaseSequenceType<Banner>> call, Response<BaseSequenceType<Banner>> response) {
                // A missing body or a null or empty list returns without touching the carousel;
                // the failure callback does nothing either.
                if (response.body() == null) return;
                BaseSequenceType<Banner> entity = response.body();
                if (entity == null) return;
                final List<Banner> banners = entity.getList();
                if (banners == null || banners.isEmpty()) return;

                // Image URLs are collected in the same order as banners, so a click position
                // indexes straight back into banners for its link.
                List<String> images = new ArrayList<>();
                for (Banner banner : banners) {
                    images.add(banner.bannerImage);
                }

                viewPager.setImagesUrl(images);
                viewPager.setOnItemClickListener(new FlyBanner.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        Intent intent = new Intent(HotSalesZoneActivity.this, WebActivity.class);
                        // WebActivity receives the BANNER type ordinal and the clicked banner's
                        // link URL.
                        intent.putExtra("TYPE", Constant.WebType.BANNER.ordinal());
                        intent.putExtra("STRING_EXTRA", banners.get(position).bannerUrl);
                        startActivity(intent);
                    }
                });
            }

            @Override
            public void onFailureCallback(Call<BaseSequenceType<Banner>> call, Throwable t) {

            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each tab maps to an orderType: sales 3, collection 6, scan 0. An unmatched id leaves
        // orderType as it was, but the options are still resent.
        if (checkedId == R.id.sales_rb) {
            options.put("orderType", "3");
        } else if (checkedId == R.id.collection_rb) {
            options.put("orderType", "6");
        } else if (checkedId == R.id.scan_rb) {
            options.put("orderType", "0");
        }
        adapter.setOptions(options);
    }
}
