/*
 * Lists the signed-in user's bank cards and lets them add or delete one, or pick one for cash-out.
 * contentLayout holds one row per card followed by an add-card footer; bankList clears it, shows
 * the footer, fetches the cards, and setCardsView rebuilds the rows. Adding a card is gated by the
 * pay password: a user who has one must pass PayPasswordDialog, while a user without one is
 * offered SetPayPasswordActivity (request 200), whose success opens the edit screen. The edit
 * screen returns under request 300, and success there reloads the list. In CASHOUT mode tapping a
 * row returns that card to the caller; a long press on a row offers deletion.
 */
package com.caldevo.ui.me.assets;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldevo.R;
import com.caldevo.dialog.ConfirmDialog;
import com.caldevo.dialog.PayPasswordDialog;
import com.caldevo.module.Constant;
import com.caldevo.module.MUser;
import com.caldevo.module.me.Card;
import com.caldevo.network.BaseObjectType;
import com.caldevo.network.BaseSequenceType;
import com.caldevo.network.NetworkRequest;
import com.caldevo.network.ProgressRequestCallback;
import com.caldevo.ui.TextHeaderActivity;
import com.caldevo.ui.me.SetPayPasswordActivity;
import com.caldevo.utils.AccountManagerUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class MyBankCardActivity extends TextHeaderActivity {

    private LinearLayout contentLayout;

    /**
     * CardType ordinal from the TYPE extra, NORMAL by default; only CASHOUT makes tapping a row
     * return a result.
     */
    private int type;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_my_bank_card);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT, getString(R.string.title_my_bank_card));
    }

    @Override
    public void initView() {
        type = getIntent().getIntExtra("TYPE", Constant.CardType.NORMAL.ordinal());
        contentLayout = (LinearLayout) findViewById(R.id.card_content_lt);
        addFooterView();
        bankList();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.add_card_tv:{
                // With no stored user the add button does nothing.
                MUser user = AccountManagerUtils.getInstance().getUser();
                if (user != null){
                    if (user.hasPayPassword){
                        PayPasswordDialog dialog = new PayPasswordDialog(this);
                        // The edit screen opens only when the dialog reports success; a failed
                        // check leaves the list unchanged.
                        dialog.setOnValidateSuccessListener(new PayPasswordDialog.ValidateSuccessListener() {
                            @Override
                            public void validateSuccess(boolean success) {
                                if (success){
                                    Intent cardIntent = new Intent(MyBankCardActivity.this, MyBankCardEditActivity.class);
                                    startActivityForResult(cardIntent, 300);
                                }
                            }
                        });
                        dialog.show();
                    }else {
                        ConfirmDialog dialog = new ConfirmDialog(this);
                        dialog.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Confirming sends the user to set a pay password first; its
                                // RESULT_OK under request 200 continues into the edit screen in
                                // onActivityResult.
                                Intent intent = new Intent(MyBankCardActivity.this, SetPayPasswordActivity.class);
                                startActivityForResult(intent, 200);
                            }
                        });
                        dialog.show("\u60a8\u8fd8\u672a\u8bbe\u7f6e\u652f\u4ed8\u5bc6\u7801\uff0c\u662f\u5426\u524d\u5f80\u8bbe\u7f6e\uff1f");
                    }

                }
            }break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Request codes 100 and 200 both lead into the edit screen with request 300, and
            // RESULT_OK under 300 reloads the cards; canceled results do nothing.
            if (requestCode == 100) {
                Intent cardIntent = new Intent(MyBankCardActivity.this, MyBankCardEditActivity.class);
                startActivityForResult(cardIntent, 300);
            } else if (requestCode ==200){
                Intent cardIntent = new Intent(MyBankCardActivity.this, MyBankCardEditActivity.class);
                startActivityForResult(cardIntent, 300);
            } else if (requestCode == 300) {
                bankList();
            }
        }
    }

    /**
     * Rebuilds the list from scratch, so repeated loads never duplicate rows; the footer is added
     * last so the add button stays below the cards.
     */
    private void setCardsView(List<Card> cards) {
        contentLayout.removeAllViews();
        for (final Card card : cards) {
            View view = LayoutInflater.from(this).inflate(R.layout.card_item_layout, null);
            TextView nameView = (TextView) view.findViewById(R.id.bank_item_name_tv);
            TextView noView = (TextView) view.findViewById(R.id.bank_item_no_tv);
            nameView.setText(card.bankOutlets);
            String account = card.bankAccount;
            // 只显示卡号前四位和后四位
            if (!TextUtils.isEmpty(account)) {
                int length = account.length();
                // Long numbers keep only their first and last four digits, e.g. "1234567890123456"
                // becomes "1234  ****  ****  3456"; 8 characters or fewer are shown whole, and an
                // empty account leaves the row's default text.
                if (length > 8) {
                    StringBuffer buffer = new StringBuffer();
                    buffer.append(account.substring(0, 4));
                    buffer.append("  ****  ****  ");
                    buffer.append(account.substring(length - 4, length));
                    noView.setText(buffer.toString());
                } else {
                    noView.setText(account);
                }
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Outside CASHOUT a tap does nothing; in CASHOUT the tapped card is returned
                    // as OBJECT_EXTRA and the screen closes.
                    if (type == Constant.CardType.CASHOUT.ordinal()) {
                        Intent intent = new Intent();
                        // Card goes through putExtra, so it is carried as a Serializable or
                        // Parcelable extra.
                        intent.putExtra("OBJECT_EXTRA", card);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                }
            });
            // Deletion is offered for every row in every mode, but only after the user confirms
            // the dialog.
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ConfirmDialog dialog = new ConfirmDialog(MyBankCardActivity.this);
                    dialog.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteBank(card.bankId);
                        }
                    });
                    dialog.show("\u786e\u5b9a\u5220\u9664\u6b64\u94f6\u884c\u5361\uff1f");
                    // Returning true consumes the long press, so the row's click listener does not
                    // also fire.
                    return true;
                }
            });
            contentLayout.addView(view);
        }
        addFooterView();
    }

    private void addFooterView() {
        View footerView = LayoutInflater.from(this).inflate(R.layout.add_card_layout, null);
        footerView.findViewById(R.id.add_card_tv).setOnClickListener(this);
        contentLayout.addView(footerView);
    }

    private void bankList() {
        // Old rows are cleared before the request, so while it runs and after any non-zero
        // api_code only the add footer is visible.
        contentLayout.removeAllViews();
        addFooterView();
        Call<BaseSequenceType<Card>> call = NetworkRequest.getInstance().listBank(AccountManagerUtils.getInstance().getUserID());
        call.enqueue(new ProgressRequestCallback<BaseSequenceType<Card>>(this) {
            @Override
            public void onResponseCallback(Call<BaseSequenceType<Card>> call, Response<BaseSequenceType<Card>> response) {
                if (response.body() != null) {
                    BaseSequenceType<Card> entity = response.body();
                    if (entity != null) {
                        if (TextUtils.equals(entity.api_code, "0")) {
                            List<Card> temp = entity.getList();
                            if (temp != null) {
                                // The rows are rebuilt only when api_code is "0" and the list is
                                // non-null.
                                setCardsView(temp);
                            }
                        } else if (TextUtils.equals(entity.api_code, "1")) {
                        }
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseSequenceType<Card>> call, Throwable t) {

            }
        });
    }

    private void deleteBank(String bankID) {
        Call<BaseObjectType> call = NetworkRequest.getInstance().deleteBank(bankID);
        call.enqueue(new ProgressRequestCallback<BaseObjectType>(this, getString(R.string.tips_loading_message)) {
            @Override
            public void onResponseCallback(Call<BaseObjectType> call, Response<BaseObjectType> response) {
                if (response.body() != null) {
                    BaseObjectType entity = response.body();
                    if (entity != null) {
                        if (TextUtils.equals(entity.api_code, "0")) {
                            showShortToast(getString(R.string.tips_delete_card_success));
                            // After a successful delete the whole list is fetched again rather
                            // than removing the single row.
                            bankList();
                        } else if (TextUtils.equals(entity.api_code, "1")) {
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
