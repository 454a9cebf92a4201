/*
 * Shows the user's point balance above a pull-to-refresh list of point records, with buttons to
 * give points away or open the point mall. profilePoint loads the balance into the integral field,
 * and onClick needs that field before it will open the share screen. When a screen started for a
 * result returns RESULT_OK, both the balance and the list are reloaded.
 */
package com.caldevo.ui.me.assets;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caldevo.R;
import com.caldevo.adapter.me.MyIntegralNotesAdapter;
import com.caldevo.module.Constant;
import com.caldevo.module.me.Integral;
import com.caldevo.network.BaseObjectType;
import com.caldevo.network.NetworkRequest;
import com.caldevo.network.ProgressRequestCallback;
import com.caldevo.ui.TextHeaderActivity;
import com.caldevo.ui.WebActivity;
import com.caldevo.ui.zone.integral.IntegralZoneActivity;
import com.caldevo.utils.AccountManagerUtils;
import com.caldevo.utils.StringUtils;

import retrofit2.Call;
import retrofit2.Response;

public class MyIntegralActivity extends TextHeaderActivity {

    /**
     * Last point data from profilePoint. It is null until a "0" response carries an object, and
     * while it is null the give-points button does nothing.
     */
    private Integral integral;

    private TextView integralView;
    private MyIntegralNotesAdapter adapter;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_my_integral);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.BOTH, getString(R.string.title_my_integral), getString(R.string.title_my_integral_tips));
    }

    @Override
    protected void onRightClick(View view) {
        super.onRightClick(view);
        //关于
        Intent aboutIntent = new Intent(this, WebActivity.class);
        // WebActivity picks its page from the INTEGRAL ordinal under "TYPE".
        aboutIntent.putExtra("TYPE", Constant.WebType.INTEGRAL.ordinal());
        startActivity(aboutIntent);
    }

    @Override
    public void initView() {
        integralView = (TextView) findViewById(R.id.integral_tv);
        // Zero placeholder shown until profilePoint answers.
        integralView.setText(StringUtils.getText("0分", 2.0F));

        // Both buttons are handled by this activity's onClick override.
        findViewById(R.id.integral_share_tv).setOnClickListener(this);
        findViewById(R.id.integral_market_tv).setOnClickListener(this);

        final PullToRefreshListView listView = (PullToRefreshListView) findViewById(R.id.base_listview);
        adapter = new MyIntegralNotesAdapter(this);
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

        // Loads the balance once when the screen opens. After that it is reloaded only from
        // onActivityResult.
        profilePoint();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, so any screen started for a result that returns
        // RESULT_OK triggers the reload. MyIntegralShareActivity returns it after a successful
        // transfer. Here refreshDown is passed null instead of the list view.
        if (resultCode == Activity.RESULT_OK) {
            profilePoint();
            adapter.refreshDown(null);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.integral_share_tv://赠送积分
                if (null != integral) {
                    Intent shareIntent = new Intent(this, MyIntegralShareActivity.class);
                    // Passes the current balance so the share screen can cap the amount entered.
                    // Request code 100 is sent, but onActivityResult does not check it.
                    shareIntent.putExtra("INT_EXTRA", integral.point);
                    startActivityForResult(shareIntent, 100);
                }
                break;
            case R.id.integral_market_tv://积分商城
                Intent marketIntent = new Intent(this, IntegralZoneActivity.class);
                startActivity(marketIntent);
                break;
        }
    }


    /**
     * 获取个人积分接口
     */
    private void profilePoint() {
        Call<BaseObjectType<Integral>> call = NetworkRequest.getInstance().profilePoint(
                AccountManagerUtils.getInstance().getUserID());
        call.enqueue(new ProgressRequestCallback<BaseObjectType<Integral>>(MyIntegralActivity.this) {
            @SuppressWarnings("unchecked")
            @Override
            public void onResponseCallback(Call<BaseObjectType<Integral>> call, Response<BaseObjectType<Integral>> response) {
                if (null == response.body())
                    return;
                BaseObjectType<Integral> entity = response.body();
                if (null == entity)
                    return;
                if (TextUtils.equals(entity.api_code, "0")) {
                    // The field is overwritten even when the object is null, which turns the
                    // give-points button back off until a later load succeeds.
                    integral = entity.getObject();
                    if (null != integral)
                        integralView.setText(StringUtils.getText(integral.point + "分", 2.0F));
                } else if (TextUtils.equals(entity.api_code, "1")) {
                    showShortToast(entity.api_message);
                }

            }

            @Override
            public void onFailureCallback(Call<BaseObjectType<Integral>> call, Throwable t) {
            }
        });
    }
}
