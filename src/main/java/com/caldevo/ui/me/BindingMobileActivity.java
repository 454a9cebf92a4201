/*
 * Binds a mobile number to the logged-in account in two steps: getting a verification code, then
 * submitting the number with that code. Tapping the timing view first asks the server whether the
 * number is already bound, and only when it is not does getCode request a code and start the
 * countdown. Tapping commit sends the member id, number and code to bindMobile, and on success
 * returns RESULT_OK and closes. Server replies use api_code "0" for success and "1" for an error
 * whose message is shown; any other code changes nothing on screen.
 */
package com.caldevo.ui.me;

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

public class BindingMobileActivity extends TextHeaderActivity implements TextWatcher {

    private Button commitBtn;

    private EditText phoneView;
    private EditText codeView;

    private TimingView timingView;

    private int type;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_verify_mobile);
    }

    @Override
    public void initTitleBar() {
        type = getIntent().getIntExtra("TYPE", Constant.Verify.UPDATE_MOBILE.ordinal());
        initHeaderStyle(HeaderStyle.LEFT, getString(R.string.title_set_binding));
    }

    @Override
    public void initView() {
        commitBtn = (Button) findViewById(R.id.commit_btn);
        commitBtn.setOnClickListener(this);

        phoneView = (EditText) findViewById(R.id.telephone_et);
        codeView = (EditText) findViewById(R.id.telephone_code_et);
        // The same watcher is attached to both fields, so an edit to either one re-runs
        // checkEnable.
        codeView.addTextChangedListener(this);
        phoneView.addTextChangedListener(this);

        timingView = (TimingView) findViewById(R.id.timing_view);
        timingView.setOnClickListener(this);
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
     * Commit is enabled only while both fields hold text; the number's format is not checked here
     * but in mobileExists, getCode and validateCode when a request is about to be made.
     */
    private void checkEnable() {
        String phone = phoneView.getText().toString();
        String code = codeView.getText().toString();
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(code)) {
            commitBtn.setEnabled(true);
        } else {
            commitBtn.setEnabled(false);
        }
    }

    @Override
    public void performClick(View view) {
        super.performClick(view);
        switch (view.getId()) {
            case R.id.commit_btn:
                validateCode();
                break;
            case R.id.timing_view:
                // 判断用户输入的手机号是否已被绑定，如果已经绑定则给予提示，如果没有绑定则获取验证码。
                mobileExists();
                break;
        }
    }

    /**
     * A number that fails StringUtils.isMobileNO gets a toast and no request; otherwise the check
     * runs under a progress callback that shows the loading message.
     */
    private void mobileExists() {
        final String phone = phoneView.getText().toString();
        if (!StringUtils.isMobileNO(phone)) {
            showShortToast(getString(R.string.hint_valid_telephone_text));
        } else {
            Call<BaseObjectType<MStatus>> call = NetworkRequest.getInstance().mobileExists(phone);
            call.enqueue(new ProgressRequestCallback<BaseObjectType<MStatus>>(this, getString(R.string.tips_loading_message)) {
                @Override
                public void onResponseCallback(Call<BaseObjectType<MStatus>> call, Response<BaseObjectType<MStatus>> response) {
                    if (null != response.body()) {
                        BaseObjectType<MStatus> entity = response.body();
                        if (entity != null) {
                            // api_code "0" only means the check succeeded; whether the number is
                            // bound is carried in the status field.
                            if (TextUtils.equals(entity.api_code, "0")) {
                                // status true means the number is already bound, so the user is
                                // told and the timing view is set enabled with no code sent; false
                                // moves on to getCode.
                                if (entity.getObject().status) {
                                    showShortToast(getString(R.string.tips_mobile_binding));
                                    timingView.setEnabled(true);
                                } else {
                                    getCode();
                                }
                            } else if (TextUtils.equals(entity.api_code, "1")) {
                                timingView.setEnabled(true);
                                showShortToast(entity.api_message);
                            }
                        }
                    }
                }

                @Override
                public void onFailureCallback(Call<BaseObjectType<MStatus>> call, Throwable t) {
                    // On a network failure the timing view is set enabled so the user can tap it
                    // again.
                    timingView.setEnabled(true);
                }
            });
        }
    }

    /**
     * Called only from mobileExists after the number was reported unbound; it checks the number's
     * format again before calling getCode.
     */
    private void getCode() {
        final String phone = phoneView.getText().toString();
        if (!StringUtils.isMobileNO(phone)) {
            showShortToast(getString(R.string.hint_valid_telephone_text));
        } else {
            Call<BaseObjectType<MCode>> call = NetworkRequest.getInstance().getCode(phone);
            call.enqueue(new ProgressRequestCallback<BaseObjectType<MCode>>(this) {
                @Override
                public void onResponseCallback(Call<BaseObjectType<MCode>> call, Response<BaseObjectType<MCode>> response) {
                    if (null != response.body()) {
                        BaseObjectType<MCode> entity = response.body();
                        if (entity != null) {
                            if (TextUtils.equals(entity.api_code, "0")) {
                                // The countdown starts only after the server accepted the code
                                // request; api_code "1" instead sets the timing view enabled and
                                // shows the server's message.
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
                    timingView.setEnabled(true);
                }
            });
        }
    }

    /**
     * Needs a logged-in user, whose memberId goes with the request; with no user the tap does
     * nothing. Checks run in order, number format then a non-empty code, and each failure shows
     * its own toast without sending anything.
     */
    private void validateCode() {
        final MUser user = AccountManagerUtils.getInstance().getUser();
        if (null != user) {
            final String phone = phoneView.getText().toString();
            if (!StringUtils.isMobileNO(phone)) {
                showShortToast(getString(R.string.hint_valid_telephone_text));
            } else {
                String code = codeView.getText().toString();
                if (TextUtils.isEmpty(code)) {
                    showShortToast(getString(R.string.hint_telephone_code_text));
                } else {
                    Call<BaseObjectType> call = NetworkRequest.getInstance().bindMobile(user.memberId, phone, code);
                    call.enqueue(new ProgressRequestCallback<BaseObjectType>(this, getString(R.string.tips_loading_message)) {
                        @Override
                        public void onResponseCallback(Call<BaseObjectType> call, Response<BaseObjectType> response) {
                            if (null != response.body()) {
                                BaseObjectType entity = response.body();
                                if (entity != null) {
                                    if (TextUtils.equals(entity.api_code, "0")) {
                                        showShortToast(getString(R.string.tips_binding_modile_success));
                                        // RESULT_OK tells the launching activity that the binding
                                        // succeeded before this one closes.
                                        setResult(RESULT_OK);
                                        finish();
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
        }
    }
}
