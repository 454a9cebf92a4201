/*
 * Two parts are fed independently: a guess list in a RecyclerView loaded once through loadGuess,
 * and a pull-to-refresh list whose loading lives in RecommendZoneListAdapter. The sort filter is
 * kept both as filterPosition and as the orderType entry of the options map. ComplexFilterDialog
 * opens from the filter text and reports the choice to filterChoose, which hands the updated
 * options to the adapter. initView ends by applying the default filter, 0, so the list starts with
 * orderType "0".
 */
package com.caldevo.ui.zone;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caldevo.R;
import com.caldevo.adapter.HomeGuessAdapter;
import com.caldevo.adapter.zone.RecommendZoneListAdapter;
import com.caldevo.dialog.ComplexFilterDialog;
import com.caldevo.module.product.ProductScan;
import com.caldevo.network.BaseSequenceType;
import com.caldevo.network.NetworkRequest;
import com.caldevo.network.ProgressRequestCallback;
import com.caldevo.ui.TextHeaderActivity;
import com.caldevo.utils.AccountManagerUtils;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 推荐商品 Activity: 猜你喜欢 on top, then the recommended list with its 综合 / 新品 / 评论 filter.
 */
public class RecommendZoneActivity extends TextHeaderActivity implements ComplexFilterDialog.OnFilterChooseListener {

    private TextView                  filterView;
    private HomeGuessAdapter          guessAdapter;
    private RecommendZoneListAdapter  adapter;
    /**
     * Index chosen in the filter dialog. It starts at 0, and the dialog reopens on the same
     * choice.
     */
    private int                       filterPosition;
    /**
     * One map is kept for the whole screen; each filterChoose overwrites its orderType, so
     * choosing 2 stores "2".
     */
    private HashMap<String, String>   options = new HashMap<>();

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_recommend_zone);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT, getString(R.string.zone_recommend_title));
    }

    @Override
    public void initView() {
        RecyclerView guessView = (RecyclerView) findViewById(R.id.guess_recyclerview);
        guessView.setLayoutManager(new LinearLayoutManager(this));
        guessAdapter = new HomeGuessAdapter(this, null);
        guessView.setAdapter(guessAdapter);
        loadGuess();

        filterView = (TextView) findViewById(R.id.filter_tv);
        filterView.setOnClickListener(this);
        final PullToRefreshListView listView = (PullToRefreshListView) findViewById(R.id.base_listview);
        adapter = new RecommendZoneListAdapter(this);
        listView.setAdapter(adapter);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setEmptyView(findViewById(R.id.empty_view));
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
        // Must come after the adapter is created, because filterChoose passes the options to it.
        filterChoose(filterPosition);
    }

    @Override
    public void onClick(View v) {
        // The base class gets every click first; only the filter text is handled here.
        super.onClick(v);
        if (v.getId() == R.id.filter_tv) {
            ComplexFilterDialog filterDialog = new ComplexFilterDialog(this);
            filterDialog.setOnFilterChooseListener(this);
            // The dialog is anchored to the filter text and shows the current choice; the user's
            // pick returns through filterChoose.
            filterDialog.showDialog(filterView, filterPosition);
        }
    }

    @Override
    public void filterChoose(int filter) {
        filterPosition = filter;
        options.put("orderType", "" + filter);
        adapter.setOptions(options);
    }

    /**
     * 猜你喜欢: the recommended products of the picked trade city.
     */
    private void loadGuess() {
        // Products are requested for the trade city stored in AccountManagerUtils.
        Call<BaseSequenceType<ProductScan>> call = NetworkRequest.getInstance().recommendsProducts(AccountManagerUtils.getInstance().getTradeCityID());
        call.enqueue(new ProgressRequestCallback<BaseSequenceType<ProductScan>>(this) {
            @Override
            public void onResponseCallback(Call<BaseSequenceType<ProductScan>> call, Response<BaseSequenceType<ProductScan>> response) {
                // No body, or a failed call, leaves the guess adapter as it was created, without
                // data.
                if (response.body() != null) {
                    guessAdapter.setDatas(response.body().getList());
                }
            }

            @Override
            public void onFailureCallback(Call<BaseSequenceType<ProductScan>> call, Throwable t) {

            }
        });
    }
}
