/*
 * Menu for changing the bound mobile number by one of two verification routes.
 * my_binding_remember_label opens VerifyMobileActivity; my_binding_forget_lable opens
 * VerifyPasswordActivity when the user has a pay password, or otherwise offers to open
 * SetPayPasswordActivity first. Request codes link the steps: 300 comes back from setting the
 * password and leads on to password verification with 200, while any other successful result
 * closes this screen with RESULT_OK.
 */
package com.caldevo.ui.me;

import android.content.Intent;
import android.view.View;

import com.caldevo.R;
import com.caldevo.dialog.ConfirmDialog;
import com.caldevo.module.Constant;
import com.caldevo.module.MUser;
import com.caldevo.ui.TextHeaderActivity;
import com.caldevo.utils.AccountManagerUtils;

public class MyBindingActivity extends TextHeaderActivity {
    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_my_binding);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT, getString(R.string.title_my_binding));
    }

    @Override
    public void initView() {
        findViewById(R.id.my_binding_remember_label).setOnClickListener(this);
        findViewById(R.id.my_binding_forget_lable).setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // After a pay password was set the flow goes on instead of closing: 300 opens
            // VerifyPasswordActivity with 200, and that screen's RESULT_OK then reaches the else
            // branch and finishes.
            if (requestCode == 300) {
                Intent intent = new Intent(this, VerifyPasswordActivity.class);
                intent.putExtra("TYPE", Constant.Verify.UPDATE_MOBILE.ordinal());
                startActivityForResult(intent, 200);
            } else {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public void performClick(View view) {
        super.performClick(view);
        switch (view.getId()) {
            case R.id.my_binding_remember_label:
                // Both routes pass the UPDATE_MOBILE ordinal as TYPE.
                Intent intent = new Intent(this, VerifyMobileActivity.class);
                intent.putExtra("TYPE", Constant.Verify.UPDATE_MOBILE.ordinal());
                startActivityForResult(intent, 100);
                break;
            case R.id.my_binding_forget_lable:
                // With no logged-in user this tap does nothing.
                MUser user = AccountManagerUtils.getInstance().getUser();
                if (user != null) {
                    if (user.hasPayPassword) {
                        Intent passwordIntent = new Intent(this, VerifyPasswordActivity.class);
                        passwordIntent.putExtra("TYPE", Constant.Verify.UPDATE_MOBILE.ordinal());
                        startActivityForResult(passwordIntent, 200);
                    } else {
                        ConfirmDialog dialog = new ConfirmDialog(this);
                        // Confirming the dialog opens SetPayPasswordActivity with request code
                        // 300, which onActivityResult turns into the password verification step.
                        dialog.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(MyBindingActivity.this, SetPayPasswordActivity.class);
                                startActivityForResult(intent, 300);
                            }
                        });
                        dialog.show("您还未设置支付密码，是否前往设置？");
                    }
                }
                break;
        }
    }
}
