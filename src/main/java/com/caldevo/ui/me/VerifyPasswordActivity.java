/*
 * Screen that checks the signed-in user's pay password on the server and then continues the flow
 * named by the TYPE extra. The commit button is enabled only while the password field is
 * non-empty. A positive result either opens the reset-password, reset-pay-password or
 * phone-binding screen, or, for ADD_BANK_CARD, returns RESULT_OK at once. Any follow-up screen
 * that returns RESULT_OK makes this screen return RESULT_OK and close as well.
 */
package com.caldevo.ui.me;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.caldevo.R;
import com.caldevo.module.Constant;
import com.caldevo.module.MStatus;
import com.caldevo.module.MUser;
import com.caldevo.network.BaseObjectType;
import com.caldevo.network.NetworkRequest;
import com.caldevo.network.ProgressRequestCallback;
import com.caldevo.ui.TextHeaderActivity;
import com.caldevo.utils.AccountManagerUtils;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 验证支付密码
 */
public class VerifyPasswordActivity extends TextHeaderActivity implements TextWatcher {

    private EditText passwordView;
    private Button commitBtn;
    /**
     * Ordinal of a Constant.Verify value; it selects the branch in verifySuccess.
     */
    private int type;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_verify_password);
    }

    @Override
    public void initTitleBar() {
        // Without a TYPE extra this screen behaves as the pay-password change flow.
        type = getIntent().getIntExtra("TYPE", Constant.Verify.UPDATE_PAY_PASSWORD.ordinal());
        initHeaderStyle(HeaderStyle.LEFT, getString(R.string.title_verify_password));
    }

    @Override
    public void initView() {

        passwordView = (EditText) findViewById(R.id.verify_password_label_et);
        passwordView.addTextChangedListener(this);
        commitBtn = (Button) findViewById(R.id.commit_btn);
        commitBtn.setOnClickListener(this);
    }

    @Override
    public void performClick(View v) {
        super.performClick(v);
        switch (v.getId()) {
            case R.id.commit_btn:
                validatePayPassword();
                break;
        }

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        checkEnable();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Success from any follow-up screen is passed back to the caller in one step; cancellation
        // keeps this screen open so the user can retry.
        if (resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    private void checkEnable() {
        String password = passwordView.getText().toString();
        // Example: "" disables commit, "1" enables it; the password content itself is validated
        // only by the server.
        if (TextUtils.isEmpty(password)) {
            commitBtn.setEnabled(false);
        } else {
            commitBtn.setEnabled(true);
        }
    }

    private void validatePayPassword() {
        // With no stored user the click does nothing at all, with no toast.
        MUser user = AccountManagerUtils.getInstance().getUser();
        if (user != null) {
            String password = passwordView.getText().toString();
            if (TextUtils.isEmpty(password)) {
                showShortToast(getString(R.string.tips_empy_pay_password_text));
            } else {
                // The password is checked against the stored user's memberId, not a typed account.
                Call<BaseObjectType<MStatus>> call = NetworkRequest.getInstance().validatePayPassword(user.memberId, password);
                call.enqueue(new ProgressRequestCallback<BaseObjectType<MStatus>>(VerifyPasswordActivity.this, getString(R.string.tips_loading_message)) {
                    @Override
                    public void onResponseCallback(Call<BaseObjectType<MStatus>> call, Response<BaseObjectType<MStatus>> response) {
                        if (response.body() != null) {
                            BaseObjectType<MStatus> entity = response.body();
                            if (entity != null) {
                                if (TextUtils.equals(entity.api_code, "0")) {
                                    // api_code "0" with status false means a wrong password and
                                    // shows the server message; api_code "1" shows it too; other
                                    // codes are ignored.
                                    if (entity.getObject().status) {
                                        verifySuccess();
                                    } else {
                                        showShortToast(entity.api_message);
                                    }
                                } else if (TextUtils.equals(entity.api_code, "1")) {
                                    showShortToast(entity.api_message);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailureCallback(Call<BaseObjectType<MStatus>> call, Throwable t) {

                    }
                });
            }

        }
    }

    private void verifySuccess() {
        if (type == Constant.Verify.UPDATE_PASSWORD.ordinal()) {
            Intent intent = new Intent(this, ResetPasswordActivity.class);
            // The reset screens receive the same TYPE, so they know which flow they belong to.
            intent.putExtra("TYPE", type);
            startActivityForResult(intent, 100);
        } else if (type == Constant.Verify.UPDATE_PAY_PASSWORD.ordinal()) {
            Intent intent = new Intent(this, ResetPayPasswordActivity.class);
            intent.putExtra("TYPE", type);
            startActivityForResult(intent, 200);
        } else if (type == Constant.Verify.UPDATE_MOBILE.ordinal()) {
            Intent intent = new Intent(this, BindingMobileActivity.class);
            startActivityForResult(intent, 300);
        } else if (type == Constant.Verify.ADD_BANK_CARD.ordinal()) {
            // Adding a bank card needs only the verification itself, so success is reported
            // straight back without a further screen.
            setResult(Activity.RESULT_OK);
            finish();
        }
    }
}
