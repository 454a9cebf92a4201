/*
 * Resets the signed-in member's login password from two entry fields and signs the user out once
 * the server accepts it. Both fields share one TextWatcher, so every edit in either reruns
 * checkEnable, and the commit button is enabled only while both hold text. Tapping commit runs
 * resetLoginPassword, which validates locally before sending anything. A missing user ends it
 * silently; otherwise emptiness, a six-character minimum and an exact match between the two
 * entries are checked in that order, and each failure shows its own toast.
 */
package com.caldevo.ui.me;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.caldevo.R;
import com.caldevo.module.MUser;
import com.caldevo.network.BaseObjectType;
import com.caldevo.network.NetworkRequest;
import com.caldevo.network.ProgressRequestCallback;
import com.caldevo.ui.MApplication;
import com.caldevo.ui.TextHeaderActivity;
import com.caldevo.utils.AccountManagerUtils;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 重置登录密码
 */
public class ResetPasswordActivity extends TextHeaderActivity implements TextWatcher {


    private Button commitBtn;
    private EditText passwordView;
    private EditText repeatView;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_set_password);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT, getString(R.string.title_set_password));
    }

    @Override
    public void initView() {
        commitBtn = (Button) findViewById(R.id.commit_btn);
        commitBtn.setOnClickListener(this);
        passwordView = (EditText) findViewById(R.id.password_label);
        repeatView = (EditText) findViewById(R.id.repeat_password_label);
        // Both fields need the watcher; with only one attached, clearing the other would leave the
        // button enabled.
        repeatView.addTextChangedListener(this);
        passwordView.addTextChangedListener(this);
    }

    @Override
    public void performClick(View v) {
        super.performClick(v);
        switch (v.getId()) {
            case R.id.commit_btn:
                resetLoginPassword();
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        checkEnable();
    }

    /**
     * Gates only on emptiness; length and match are left to resetLoginPassword, so a
     * five-character password still enables the button.
     */
    private void checkEnable() {
        String password = passwordView.getText().toString();
        String repeat = repeatView.getText().toString();
        if (TextUtils.isEmpty(password) || TextUtils.isEmpty(repeat)) {
            commitBtn.setEnabled(false);
        }else {
            commitBtn.setEnabled(true);
        }
    }

    private void resetLoginPassword() {
        MUser user = AccountManagerUtils.getInstance().getUser();
        if (user == null) {
            return;
        }
        String password = passwordView.getText().toString();
        if (TextUtils.isEmpty(password)) {
            showShortToast(getString(R.string.hint_update_password_text));
            return;
        }

        // For example "12345" has length 5 and stops here, while "123456" passes on to the repeat
        // checks.
        if (password.length() < 6) {
            showShortToast(getString(R.string.tips_password_length_text));
            return;
        }

        String repeat = repeatView.getText().toString();
        if (TextUtils.isEmpty(repeat)) {
            showShortToast(getString(R.string.hint_repeat_password_text));
            return;
        }

        // TextUtils.equals compares the full strings, case and spaces included, so "abc123" and
        // "abc123 " count as different.
        if (!TextUtils.equals(password,repeat)) {
            showShortToast(getString(R.string.tips_password_different_text));
            return;
        }

        Call<BaseObjectType> call = NetworkRequest.getInstance().resetLoginPassword(user.memberId,password);
        call.enqueue(new ProgressRequestCallback<BaseObjectType>(this,getString(R.string.tips_loading_message)) {
            @Override
            public void onResponseCallback(Call<BaseObjectType> call, Response<BaseObjectType> response) {
                if (response.body() != null) {
                    BaseObjectType entity = response.body();
                    if (entity != null) {
                        // Only api_code "0" counts as success; any other code shows the server's
                        // api_message. A null body or a failed call shows nothing from this
                        // callback.
                        if (TextUtils.equals(entity.api_code,"0")) {
                            showShortToast(getString(R.string.tips_reset_password_success));
                            // Unlike the pay-password screens, success signs the user out instead
                            // of setting a result and finishing here.
                            MApplication.getInstance().logout();
                        }else {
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
