/*
 * Shows the signed-in user's wallet balance and links to the card, merchant-records, recharge and
 * withdrawal screens. initView shows a zero placeholder, then profileBalance loads the balance for
 * the current user. An api_code of "0" stores the Balance and shows its formatted amount, while
 * "1" shows the server message. The withdrawal screen is given the last loaded Balance. When the
 * recharge or withdrawal screen returns RESULT_OK, the balance is loaded again.
 */
package com.caldevo.ui.me.assets;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.caldevo.R;
import com.caldevo.module.me.Balance;
import com.caldevo.network.BaseObjectType;
import com.caldevo.network.NetworkRequest;
import com.caldevo.network.ProgressRequestCallback;
import com.caldevo.ui.TextHeaderActivity;
import com.caldevo.utils.AccountManagerUtils;
import com.caldevo.utils.StringUtils;

import retrofit2.Call;
import retrofit2.Response;

public class MyWalletActivity extends TextHeaderActivity {

    private TextView priceView;
    /**
     * Holds the last Balance from a response with api_code "0" and a non-null object. It stays
     * null until then and is handed to the withdrawal screen as it is at click time.
     */
    private Balance balance;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_my_wallet);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT,getString(R.string.title_wallet));
    }

    @Override
    public void initView() {
        priceView = (TextView) findViewById(R.id.price_tv);
        // This placeholder stays if the request fails or returns no object. It uses the same 1.5f
        // factor as the loaded amount so both look alike.
        priceView.setText(StringUtils.getText("￥0.00", 1.5f));
        findViewById(R.id.my_bank_card_tv).setOnClickListener(this);
        findViewById(R.id.my_business_tv).setOnClickListener(this);
        findViewById(R.id.my_wallet_edit_tv).setOnClickListener(this);
        findViewById(R.id.my_recharge_tv).setOnClickListener(this);

        // The balance is loaded once here; later reloads come only from onActivityResult.
        profileBalance();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.my_business_tv://点此查看我的商家流水票据
                Intent notesIntent = new Intent(this, MyBusinessNotesActivity.class);
                startActivity(notesIntent);
                break;
            case R.id.my_recharge_tv://充值
                Intent rechargeIntent = new Intent(this, MyWalletRechargeActivity.class);
                // The request code 200 is not checked on return; only the result code decides
                // whether to reload.
                startActivityForResult(rechargeIntent, 200);
                break;
            case R.id.my_bank_card_tv://我的银行卡
                Intent cardIntent = new Intent(this, MyBankCardActivity.class);
                startActivity(cardIntent);
                break;
            case R.id.my_wallet_edit_tv://提现
                Intent walletEditIntent = new Intent(this, MyWalletEditActivity.class);
                // The edit screen reads this Balance back with getSerializableExtra under the same
                // "OBJECT_EXTRA" key.
                walletEditIntent.putExtra("OBJECT_EXTRA", balance);
                startActivityForResult(walletEditIntent,100);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any RESULT_OK, from the recharge (200) or the withdrawal (100) screen, reloads the
        // balance so the shown amount matches the server.
        if (resultCode == RESULT_OK){
            profileBalance();
        }
    }

    /**
     * 获取我的钱包
     */
    private void profileBalance() {
        // The call runs asynchronously. ProgressRequestCallback is given the loading message, and
        // the result comes back through the two callbacks below.
        Call<BaseObjectType<Balance>> call = NetworkRequest.getInstance().profileBalance(AccountManagerUtils.getInstance().getUserID());
        call.enqueue(new ProgressRequestCallback<BaseObjectType<Balance>>(this, getString(R.string.tips_loading_message)) {

            @Override
            public void onResponseCallback(Call<BaseObjectType<Balance>> call, Response<BaseObjectType<Balance>> response) {
                if (response.body() != null) {

                    BaseObjectType<Balance> entity = response.body();
                    if (entity != null) {

                        // Only "0" and "1" are handled; any other api_code leaves the screen
                        // unchanged without a message.
                        if (TextUtils.equals(entity.api_code, "0")) {

                            Balance balance = entity.getObject();
                            if (balance != null) {

                                // The local variable shadows the field, so the field is set
                                // through MyWalletActivity.this.
                                MyWalletActivity.this.balance = balance;
                                priceView.setText(StringUtils.getText(getString(R.string.label_price_text, StringUtils.formatPrice(balance.balance)),1.5f));
                            }
                        } else if (TextUtils.equals(entity.api_code, "1")) {

                            showShortToast(entity.api_message);
                        }

                    }
                }
            }

            // A failed request is ignored, so the previous amount stays on screen.
            @Override
            public void onFailureCallback(Call<BaseObjectType<Balance>> call, Throwable t) {

            }
        });
    }




}
