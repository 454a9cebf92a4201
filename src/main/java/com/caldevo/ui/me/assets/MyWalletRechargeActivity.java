/*
 * Takes a recharge amount and sends it to the server for the current user. The amount field
 * accepts at most two decimals, and the commit button follows the field's validity. On commit, an
 * empty or non-positive amount is rejected with a toast; otherwise recharge sends it with payment
 * method 1. Success closes the screen with RESULT_OK, which makes the wallet screen reload its
 * balance.
 */
package com.caldevo.ui.me.assets;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.caldevo.R;
import com.caldevo.network.BaseObjectType;
import com.caldevo.network.NetworkRequest;
import com.caldevo.network.ProgressRequestCallback;
import com.caldevo.ui.TextHeaderActivity;
import com.caldevo.utils.AccountManagerUtils;
import com.caldevo.utils.NumberInputFilter;
import com.caldevo.view.FilterEditText;

import retrofit2.Call;
import retrofit2.Response;

public class MyWalletRechargeActivity extends TextHeaderActivity {

    private TextView commitView;
    private FilterEditText moneyView;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_my_wallet_recharge);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT, getString(R.string.title_wallet_recharge));
    }

    @Override
    public void initView() {
        commitView = (TextView) findViewById(R.id.commit_tv);
        commitView.setOnClickListener(this);
        // The amount field is account_et in this layout, unlike money_et on the withdrawal screen.
        moneyView = (FilterEditText) findViewById(R.id.account_et);
        NumberInputFilter filter = new NumberInputFilter();
        filter.setDecimalDigits(2);
        moneyView.setInputFilter(filter);
        moneyView.setOnValidListener(new FilterEditText.OnValidListener() {
            @Override
            public void isValid(boolean isValid) {
                commitView.setEnabled(isValid);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.commit_tv:
                String money = moneyView.getText().toString();
                if (!TextUtils.isEmpty(money)){

                    // Zero is rejected with the same message as empty input; for example, "0.00"
                    // parses to 0 and shows the toast.
                    if (Double.parseDouble(money) > 0){

                        // The amount is sent as the original text, not as the parsed double. The
                        // payment method is fixed at 1.
                        recharge(money, 1);
                    }else {

                        showShortToast("请输入有效的金额");
                    }
                }else {

                    showShortToast("请输入有效的金额");
                }

                break;
            default:
                break;
        }
    }

    private void recharge(String money, int paymentMethod) {

        // The recharge is tied to the current user's ID.
        Call<BaseObjectType> call = NetworkRequest.getInstance().recharge(AccountManagerUtils.getInstance().getUserID(), money, paymentMethod);
        call.enqueue(new ProgressRequestCallback<BaseObjectType>(this, getString(R.string.tips_loading_message)) {

            @Override
            public void onResponseCallback(Call<BaseObjectType> call, Response<BaseObjectType> response) {
                if (response.body() != null) {

                    BaseObjectType entity = response.body();
                    if (entity != null) {

                        // On "0" the screen closes; on "1" the server message is shown; any other
                        // api_code is ignored.
                        if (TextUtils.equals(entity.api_code, "0")) {

                            showShortToast("充值成功");
                            // RESULT_OK is the signal the wallet screen uses to reload its
                            // balance.
                            setResult(RESULT_OK);
                            finish();
                        } else if (TextUtils.equals(entity.api_code, "1")) {

                            showShortToast(entity.api_message);
                        }

                    }
                }
            }

            // A failed request is ignored, so the entered amount stays for another try.
            @Override
            public void onFailureCallback(Call<BaseObjectType> call, Throwable t) {

            }
        });
    }

}
