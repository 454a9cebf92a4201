/*
 * Shows red-packet summary figures above a pull-to-refresh list of red-packet records. The list
 * pages through MyHongbaoNotesAdapter. The four summary labels start as placeholders and are
 * filled once by redPaperIndex, which initView calls after all views are bound.
 */
package com.caldevo.ui.me.assets;

import android.text.TextUtils;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caldevo.R;
import com.caldevo.adapter.me.MyHongbaoNotesAdapter;
import com.caldevo.module.me.RedPaperIndex;
import com.caldevo.network.BaseObjectType;
import com.caldevo.network.NetworkRequest;
import com.caldevo.network.ProgressRequestCallback;
import com.caldevo.ui.TextHeaderActivity;
import com.caldevo.utils.AccountManagerUtils;
import com.caldevo.utils.StringUtils;

import retrofit2.Call;
import retrofit2.Response;

public class MyHongbaoActivity extends TextHeaderActivity {


    private TextView countView, moneyView, couponView, integralView;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_my_hongbao);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT, getString(R.string.title_my_hongbao));
    }

    @Override
    public void initView() {
        countView = (TextView) findViewById(R.id.my_hongbao_count_tv);
        moneyView = (TextView) findViewById(R.id.money_tv);
        couponView = (TextView) findViewById(R.id.coupon_tv);
        integralView = (TextView) findViewById(R.id.integral_tv);
        // Zero-count placeholder shown until the index request answers. It goes through the same
        // StringUtils.getText call with 2.0F as the loaded value, so both are styled alike.
        countView.setText(StringUtils.getText("0次抢红包获得", 2.0F));

        final PullToRefreshListView listView = (PullToRefreshListView) findViewById(R.id.base_listview);
        final MyHongbaoNotesAdapter adapter = new MyHongbaoNotesAdapter(this);
        listView.setAdapter(adapter);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        TextView emptyView = (TextView) findViewById(R.id.empty_view);
        listView.setEmptyView(emptyView);
        initRefreshListView(this, listView);

        // Set a listener to be invoked when the list should be refreshed.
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

        // Runs after the label fields are assigned, so the response callback writes to bound
        // views.
        redPaperIndex();
    }


    /**
     * 我的红包模块首页
     */
    private void redPaperIndex() {
        // Sends the summary request for the current user's ID and returns at once. The labels are
        // updated only in the callback.
        Call<BaseObjectType<RedPaperIndex>> call = NetworkRequest.getInstance().redPaperIndex(
                AccountManagerUtils.getInstance().getUserID());
        call.enqueue(new ProgressRequestCallback<BaseObjectType<RedPaperIndex>>(MyHongbaoActivity.this, getString(R.string.tips_loading_message)) {
            @SuppressWarnings("unchecked")
            @Override
            public void onResponseCallback(Call<BaseObjectType<RedPaperIndex>> call, Response<BaseObjectType<RedPaperIndex>> response) {
                if (null == response.body())
                    return;
                BaseObjectType<RedPaperIndex> entity = response.body();
                if (null == entity)
                    return;
                // On api_code "0" the object is applied to the four labels, and on "1" the
                // server's api_message is shown as a toast. Any other code, or a null object,
                // leaves the placeholders as they are.
                if (TextUtils.equals(entity.api_code, "0")) {
                    RedPaperIndex redPaper = entity.getObject();
                    if (null != redPaper) {
                        countView.setText(StringUtils.getText(getString(R.string.label_my_hongbao_count, redPaper.redpaperGrabCount), 2.0F));
                        // Only the cash amount goes through StringUtils.formatPrice. The coupon
                        // and point amounts are passed to their string resources unchanged.
                        moneyView.setText(getString(R.string.label_my_hongbao_money,StringUtils.formatPrice(redPaper.redpaperCashAmount)));
                        couponView.setText(getString(R.string.label_my_hongbao_coupon, redPaper.redpaperCouponAmount));
                        integralView.setText(getString(R.string.label_my_hongbao_integral,redPaper.redpaperPointAmount));
                    }
                } else if (TextUtils.equals(entity.api_code, "1")) {
                    showShortToast(entity.api_message);
                }

            }

            // A network failure does nothing here, so the placeholder values stay on screen.
            @Override
            public void onFailureCallback(Call<BaseObjectType<RedPaperIndex>> call, Throwable t) {
            }
        });

    }
}
