/*
 * Form for adding a bank card: holder name, card number, a bank name looked up from the first six
 * digits of the number, and an agreement checkbox. While the number is typed, each edit with six
 * or more digits triggers a lookup through XMLParserUtils, which writes the bank's name into
 * outletsView on the UI thread. Submitting validates name, non-empty number, card-number check and
 * checkbox in that order, then posts memberId, username, account and outlets. On api_code "0" the
 * screen returns RESULT_OK, which MyBankCardActivity handles under request 300 by reloading its
 * list.
 */
package com.caldevo.ui.me.assets;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dalreno.utils.CheckBankCard;
import com.caldevo.R;
import com.caldevo.module.me.Bank;
import com.caldevo.network.BaseObjectType;
import com.caldevo.network.NetworkRequest;
import com.caldevo.network.ProgressRequestCallback;
import com.caldevo.ui.TextHeaderActivity;
import com.caldevo.utils.AccountManagerUtils;
import com.caldevo.utils.XMLParserUtils;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

public class MyBankCardEditActivity extends TextHeaderActivity {

    private CheckBox checkBox;
    private EditText nameView;
    private EditText accountView;
    private TextView outletsView;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_my_bank_card_edit);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT, getString(R.string.title_my_bank_card_edit));
    }

    @Override
    public void initView() {
        findViewById(R.id.add_card_tv).setOnClickListener(this);
        checkBox = (CheckBox) findViewById(R.id.bank_card_protocol_cb);
        nameView = (EditText) findViewById(R.id.name_et);
        accountView = (EditText) findViewById(R.id.card_account_et);
        outletsView = (TextView) findViewById(R.id.outlets_tv);

        // Keeps the bank name in step with the number as it is typed.
        accountView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable editable) {
                String bankNo = accountView.getText().toString();
                // Clearing the number also clears the bank name; with 1 to 5 digits the previous
                // name stays shown.
                if (TextUtils.isEmpty(bankNo)){
                    outletsView.setText("");
                }else {
                    // Only the first six digits are looked up, so typing "123456" and then
                    // "1234567" both look up "123456" again.
                    if (editable.toString().length() >= 6){
                        checkBankName(editable.toString());
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.add_card_tv:
                String username = nameView.getText().toString();
                if (TextUtils.isEmpty(username)){
                    showShortToast("姓名不能为空");
                    return;
                }
                String account = accountView.getText().toString();
                if (TextUtils.isEmpty(account)) {
                    showShortToast(getString(R.string.tips_my_bank_card_error));
                    return;
                }

                // The bank name is taken as displayed and may be empty if no bank matched; it is
                // still sent.
                String outlets = outletsView.getText().toString();

                // The number must pass the card-number check as well as being non-empty; both
                // failures show the same error text.
                if (!CheckBankCard.checkBankCard(account)){
                    showShortToast(getString(R.string.tips_my_bank_card_error));
                    return;
                }
                // The agreement checkbox is checked last, so a wrong name or number is reported
                // first.
                if (!checkBox.isChecked()){
                    showShortToast("请同意协议");
                    return;
                }
                HashMap<String, Object> options = new HashMap<>();
                options.put("memberId", AccountManagerUtils.getInstance().getUserID());
                options.put("username", username);
                options.put("account", account);
                options.put("outlets", outlets);

                addBank(options);
                break;
        }
    }

    /**
     * Asks XMLParserUtils for the bank matching the six-digit prefix; a null result leaves the
     * shown name unchanged.
     */
    private void checkBankName(String bankNo){
        if (!TextUtils.isEmpty(bankNo)) {
            int length = bankNo.length();
            if (length >= 6){
                XMLParserUtils.parse(this, new XMLParserUtils.OnParseBankCallback() {
                    @Override
                    public void onCallback(final Bank callbackBank) {
                        if (callbackBank != null){
                            // Posting through runOnUiThread keeps the TextView update on the UI
                            // thread, whatever thread the parser calls back on.
                            MyBankCardEditActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    outletsView.setText(callbackBank.zh_name);
                                }
                            });
                        }
                    }
                }, bankNo.substring(0, 6));
            }
        }
    }

    private void addBank(HashMap<String, Object> options){
        Call<BaseObjectType> call = NetworkRequest.getInstance().addBank(options);
        call.enqueue(new ProgressRequestCallback<BaseObjectType>(this, getString(R.string.tips_loading_message)) {
            @Override
            public void onResponseCallback(Call<BaseObjectType> call, Response<BaseObjectType> response) {
                if (response.body() != null){
                    BaseObjectType entity = response.body();
                    if (entity != null){
                        // Success closes the form with RESULT_OK so the card list reloads;
                        // api_code "1" keeps the form open with the server message, and other
                        // codes are ignored.
                        if (TextUtils.equals(entity.api_code, "0")){
                            showShortToast(getString(R.string.tips_add_card_success));
                            setResult(Activity.RESULT_OK);
                            finish();
                        }else if (TextUtils.equals(entity.api_code, "1")){
                            showShortToast(entity.api_message);
                        }
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseObjectType> call, Throwable t) {

            }
        });
    }
}
