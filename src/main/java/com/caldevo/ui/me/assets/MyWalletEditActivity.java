/*
 * Runs a withdrawal to a chosen bank card. initView reads the Balance passed by the wallet screen
 * and shows the available and minimum amounts from it. Tapping the bank row opens
 * MyBankCardActivity in cash-out mode, and the returned Card sets bankID. On commit, the entered
 * amount is checked against the card, the balance and the minimum before a pay-password dialog
 * opens. The password then goes to cashout, and success finishes with RESULT_OK so the caller
 * reloads its balance.
 */
package com.caldevo.ui.me.assets;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.caldevo.R;
import com.caldevo.dialog.ConfirmPayPasswordDialog;
import com.caldevo.module.Constant;
import com.caldevo.module.me.Balance;
import com.caldevo.module.me.Card;
import com.caldevo.network.BaseObjectType;
import com.caldevo.network.NetworkRequest;
import com.caldevo.network.ProgressRequestCallback;
import com.caldevo.ui.TextHeaderActivity;
import com.caldevo.utils.AccountManagerUtils;
import com.caldevo.utils.NumberInputFilter;
import com.caldevo.utils.StringUtils;
import com.caldevo.view.FilterEditText;
import com.caldevo.view.PasswordCodeView;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

public class MyWalletEditActivity extends TextHeaderActivity {

    private TextView labelView;
    private TextView commitView;
    private TextView bankView;
    private FilterEditText moneyView;

    /**
     * Stays null until a card comes back from MyBankCardActivity, and commit refuses to proceed
     * until it is set.
     */
    private String bankID;
    /**
     * Read directly in initView and onClick, so the caller must pass a non-null Balance.
     */
    private Balance balance;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_my_wallet_edit);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT, getString(R.string.title_wallet_edit));
    }

    @Override
    public void initView() {

        // Expects the Balance the wallet screen put under "OBJECT_EXTRA".
        balance = (Balance) getIntent().getSerializableExtra("OBJECT_EXTRA");

        labelView = (TextView) findViewById(R.id.label_tv);
        bankView = (TextView) findViewById(R.id.bank_tv);
        labelView.setText(getString(R.string.label_my_wallet_input_account, StringUtils.formatPrice(balance.balance), StringUtils.formatPrice(balance.minCashout)));

        commitView = (TextView) findViewById(R.id.commit_tv);
        commitView.setOnClickListener(this);
        moneyView = (FilterEditText) findViewById(R.id.money_et);

        // Limits input to two decimal places, matching money amounts.
        NumberInputFilter filter = new NumberInputFilter();
        filter.setDecimalDigits(2);
        moneyView.setInputFilter(filter);
        // The commit button is enabled only while FilterEditText reports valid input.
        moneyView.setOnValidListener(new FilterEditText.OnValidListener() {
            @Override
            public void isValid(boolean isValid) {
                commitView.setEnabled(isValid);
            }
        });

        bankView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.commit_tv:

                // Checks run in order: card chosen, amount not empty, amount not above the
                // balance, amount not below minCashout. For example, with balance 100 and
                // minCashout 10, entering 150 shows the over-balance toast, 5 shows the minimum
                // toast, and 50 opens the password dialog.
                if (!TextUtils.isEmpty(bankID)){

                    String money = moneyView.getText().toString();
                    if (!TextUtils.isEmpty(money)){

                        // The input filter restricts the text to a number with at most two
                        // decimals before it is parsed here.
                        double amount = Double.parseDouble(money);
                        if (amount <= balance.balance){

                            if (amount >= balance.minCashout){
                                ConfirmPayPasswordDialog dialog = new ConfirmPayPasswordDialog(this);
                                dialog.setNumberCodeCallback(new PasswordCodeView.OnInputNumberCodeCallback() {
                                    @Override
                                    public void onResult(String pwd) {

                                        // The request sends the user ID, the chosen bank, the
                                        // parsed amount as a number and the password exactly as
                                        // entered in the dialog.
                                        HashMap<String, Object> options = new HashMap<>();
                                        options.put("memberId", AccountManagerUtils.getInstance().getUserID());
                                        options.put("bankId", bankID);
                                        options.put("amount", amount);
                                        options.put("password", pwd);
                                        cashout(options);
                                    }
                                });
                                // Shows the amount in the dialog with the same price format used
                                // elsewhere, so the user confirms the exact figure.
                                dialog.show(getString(R.string.label_price_text, StringUtils.formatPrice(amount)));
                            }else {

                                showShortToast(getString(R.string.label_my_wallet_minCashout, balance.minCashout));
                            }

                        }else {

                            showShortToast(getString(R.string.label_my_wallet_cashout_error_account));
                        }
                    }else {

                        showShortToast(getString(R.string.label_my_wallet_cashout_emputy_account));
                    }

                }else {

                    showShortToast("请选择到账银行卡");
                }

                break;
            case R.id.bank_tv:
                Intent intent = new Intent(this, MyBankCardActivity.class);
                // TYPE tells the card list to act in cash-out mode, passed as the enum ordinal.
                // Request code 100 matches the case handled in onActivityResult.
                intent.putExtra("TYPE", Constant.CardType.CASHOUT.ordinal());
                startActivityForResult(intent,100);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK){

            // Only the card-selection result (100) is handled; any other request code is ignored.
            switch (requestCode){
                case 100:

                    if (data != null){

                        // The card list returns the chosen Card under "OBJECT_EXTRA".
                        Card card = (Card) data.getSerializableExtra("OBJECT_EXTRA");
                        setCardView(card);
                    }

                    break;
                default:break;
            }
        }

    }

    private void setCardView(Card card) {

        if (card != null){

            String account = card.bankAccount;
            String tempAccount = null;
            if (!TextUtils.isEmpty(account)){

                // Only the last four characters of the account are shown; for example,
                // "1234567890" shows as "7890". An account of four characters or fewer, or an
                // empty one, leaves tempAccount null, and that null is passed to the format.
                int length = account.length();
                if (length > 4){

                    tempAccount = account.substring(length - 4);
                }
            }
            bankView.setText(getString(R.string.tips_my_bank_card_recharge, card.bankOutlets, tempAccount));
            // bankID is taken from the card whether or not the account text could be shortened.
            bankID = card.bankId;
        }
    }

    private void cashout(HashMap<String, Object> options) {
        Call<BaseObjectType> call = NetworkRequest.getInstance().cashout(options);
        call.enqueue(new ProgressRequestCallback<BaseObjectType>(this, getString(R.string.tips_loading_message)) {

            @Override
            public void onResponseCallback(Call<BaseObjectType> call, Response<BaseObjectType> response) {
                if (response.body() != null) {

                    BaseObjectType entity = response.body();
                    if (entity != null) {

                        // On "0" the screen closes with RESULT_OK, which makes the wallet screen
                        // reload its balance. On "1" the server message is shown and the form
                        // stays open for another try.
                        if (TextUtils.equals(entity.api_code, "0")) {

                            showShortToast(getString(R.string.label_my_wallet_cashout_success));
                            setResult(RESULT_OK);
                            finish();
                        } else if (TextUtils.equals(entity.api_code, "1")) {

                            showShortToast(entity.api_message);
                        }

                    }
                }
            }

            // A failed request does nothing, so the form stays as entered.
            @Override
            public void onFailureCallback(Call<BaseObjectType> call, Throwable t) {

            }
        });
    }



}
