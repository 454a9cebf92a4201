/*
 * Screen that proves the signed-in user controls their phone by SMS code before a password,
 * pay-password or phone-binding change. The phone field is filled from the stored user and locked,
 * so only the code is typed; both fields share one TextWatcher that keeps the commit button
 * enabled only while neither is empty. Tapping the timing view asks the server to send a code and
 * starts its countdown on success. Commit sends phone and code for validation, and a positive
 * status opens the follow-up screen chosen by the TYPE extra. When that screen returns RESULT_OK,
 * this one returns RESULT_OK too and closes.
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
import com.caldevo.module.MCode;
import com.caldevo.module.MStatus;
import com.caldevo.module.MUser;
import com.caldevo.network.BaseObjectType;
import com.caldevo.network.NetworkRequest;
import com.caldevo.network.ProgressRequestCallback;
import com.caldevo.ui.TextHeaderActivity;
import com.caldevo.utils.AccountManagerUtils;
import com.caldevo.utils.StringUtils;
import com.caldevo.view.TimingView;

import retrofit2.Call;
import retrofit2.Response;

public class VerifyMobileActivity extends TextHeaderActivity implements TextWatcher {

    private EditText phoneView;
    private EditText codeView;
    private TimingView timingView;
    private Button commitBtn;
    /**
     * Ordinal of a Constant.Verify value taken from the TYPE extra; validateCode and verifySuccess
     * compare it against those ordinals to pick messages and the next screen.
     */
    private int type;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_verify_mobile);
    }

    @Override
    public void initTitleBar() {
        // A missing TYPE extra yields 0, which matches whichever Constant.Verify value has ordinal
        // 0.
        type = getIntent().getIntExtra("TYPE", 0);
        String title = getString(R.string.title_verify_password);
        initHeaderStyle(HeaderStyle.LEFT, title);
    }

    @Override
    public void initView() {
        commitBtn = (Button) findViewById(R.id.commit_btn);
        // Both clickable views use this activity as their listener; performClick tells them apart
        // by view id.
        commitBtn.setOnClickListener(this);
        phoneView = (EditText) findViewById(R.id.telephone_et);
        codeView = (EditText) findViewById(R.id.telephone_code_et);
        codeView.addTextChangedListener(this);
        phoneView.addTextChangedListener(this);

        timingView = (TimingView) findViewById(R.id.timing_view);
        timingView.setOnClickListener(this);
        // The number is not editable and comes from the stored user's username, so codes are
        // always requested for the account's own number; with no stored user it stays empty and
        // the isMobileNO checks reject both actions.
        phoneView.setEnabled(false);
        MUser user = AccountManagerUtils.getInstance().getUser();
        if (user != null) {
            phoneView.setText(user.username);
        }
        // Focus goes to the code field because it is the only input the user can edit.
        codeView.requestFocus();
        codeView.findFocus();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Runs after every edit of either field, so the button state always reflects both current
        // values.
        checkEnable();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK from any follow-up screen (request 100, 200 or 300) closes this one and passes
        // success upward, so the caller sees verify-and-change as one result; other results leave
        // the user here.
        if (resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    private void checkEnable() {
        String phone = phoneView.getText().toString();
        String code = codeView.getText().toString();
        // Only emptiness is checked here: with the phone prefilled, code "" disables the button
        // and code "1" enables it; format checks happen in getCode and validateCode.
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)) {
            commitBtn.setEnabled(false);
        } else {
            commitBtn.setEnabled(true);
        }
    }

    @Override
    public void performClick(View v) {
        super.performClick(v);
        switch (v.getId()) {
            case R.id.commit_btn:
                validateCode();
                break;
            case R.id.timing_view:
                getCode();
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void getCode() {
        String phone = phoneView.getText().toString();
        // An invalid number only shows a toast; no request is sent.
        if (!StringUtils.isMobileNO(phone)) {
            showShortToast(getString(R.string.hint_valid_telephone_text));
        } else {
            Call<BaseObjectType<MCode>> call = NetworkRequest.getInstance().getCode(phone);
            call.enqueue(new ProgressRequestCallback<BaseObjectType<MCode>>(VerifyMobileActivity.this) {
                @Override
                public void onResponseCallback(Call<BaseObjectType<MCode>> call, Response<BaseObjectType<MCode>> response) {
                    if (response.body() != null) {
                        BaseObjectType<MCode> entity = response.body();
                        if (entity != null) {
                            // api_code "0" starts the countdown; "1" enables the timing view again
                            // and shows the server message; any other code changes nothing.
                            if (TextUtils.equals(entity.api_code, "0")) {
                                timingView.startTiming();
                            } else if (TextUtils.equals(entity.api_code, "1")) {
                                timingView.setEnabled(true);
                                showShortToast(entity.api_message);
                            }
                        }
                    }
                }

                @Override
                public void onFailureCallback(Call<BaseObjectType<MCode>> call, Throwable t) {
                    // A network failure enables the timing view so the user can request a code
                    // again.
                    timingView.setEnabled(true);
                }
            });
        }

    }

    /**
     * 核实验证码
     */
    private void validateCode() {
        String phone = phoneView.getText().toString();
        // The phone format is checked again here because a prefilled value can be empty or
        // malformed even while the button is enabled.
        if (!StringUtils.isMobileNO(phone)) {
            showShortToast(getString(R.string.hint_valid_telephone_text));
            return;
        }
        String code = codeView.getText().toString();
        if (TextUtils.isEmpty(code)) {
            showShortToast(getString(R.string.hint_telephone_code_text));
        } else {
            Call<BaseObjectType<MStatus>> call = NetworkRequest.getInstance().validateCode(phone, code);
            call.enqueue(new ProgressRequestCallback<BaseObjectType<MStatus>>(VerifyMobileActivity.this, getString(R.string.tips_loading_message)) {
                @Override
                public void onResponseCallback(Call<BaseObjectType<MStatus>> call, Response<BaseObjectType<MStatus>> response) {
                    if (response.body() != null) {
                        BaseObjectType<MStatus> entity = response.body();
                        if (entity != null) {
                            if (TextUtils.equals(entity.api_code, "0")) {
                                // Status true continues to the next screen; false shows a fixed
                                // binding tip for UPDATE_MOBILE and the server message for every
                                // other type.
                                if (entity.getObject().status) {
                                    verifySuccess();
                                } else {
                                    if (type == Constant.Verify.UPDATE_MOBILE.ordinal()) {
                                        showShortToast(getString(R.string.tips_mobile_binding_text));
                                    } else {
                                        showShortToast(entity.api_message);
                                    }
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

    /**
     * Maps type to its follow-up screen with a distinct request code (100, 200, 300); a type
     * matching none of these opens nothing. No TYPE extra is forwarded to the follow-up screen.
     */
    private void verifySuccess() {
        if (type == Constant.Verify.UPDATE_PASSWORD.ordinal()) {
            Intent intent = new Intent(this, ResetPasswordActivity.class);
            startActivityForResult(intent, 100);
        } else if (type == Constant.Verify.UPDATE_PAY_PASSWORD.ordinal()) {
            Intent intent = new Intent(this, ResetPayPasswordActivity.class);
            startActivityForResult(intent, 200);
        } else if (type == Constant.Verify.UPDATE_MOBILE.ordinal()) {
            Intent intent = new Intent(this, BindingMobileActivity.class);
            startActivityForResult(intent, 300);
        }
    }
}
