/*
 * Modal dialog that collects a payment password through PasswordCodeView. When the code is
 * complete, onResult passes it to the optional raw callback. If a validation listener is set, it
 * then sends the code to the server, and it closes the dialog either way. The server's answer
 * arrives later, through ValidateSuccessListener. The views exist only after onCreate, which runs
 * when the dialog is first shown.
 */
package com.caldevo.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.caldevo.R;
import com.caldevo.module.MStatus;
import com.caldevo.module.MUser;
import com.caldevo.network.BaseObjectType;
import com.caldevo.network.NetworkRequest;
import com.caldevo.network.ProgressRequestCallback;
import com.caldevo.utils.AccountManagerUtils;
import com.caldevo.view.PasswordCodeView;

import retrofit2.Call;
import retrofit2.Response;

public class PayPasswordDialog extends Dialog implements View.OnClickListener, PasswordCodeView.OnInputNumberCodeCallback {

    /**
     * Context for the validation request and its toast. Using the activity rather than the dialog
     * lets the request outlive the dialog, which closes at once.
     */
    private Activity activity;
    private PasswordCodeView passwordCodeView;

    public PayPasswordDialog(Activity activity) {
        super(activity, R.style.dialog);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.password_dialog_layout);
        // Views can only be looked up and wired after setContentView, so no setter here touches
        // passwordCodeView directly.
        passwordCodeView = (PasswordCodeView) findViewById(R.id.password_code_view);
        passwordCodeView.setNumberCodeCallback(this);
        findViewById(R.id.cancel_iv).setOnClickListener(this);
        // A tap outside does not close the dialog; the cancel icon does.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_iv: {
                dismiss();
                break;
            }
        }
    }

    private PasswordCodeView.OnInputNumberCodeCallback mCallback;

    /**
     * Order: raw callback first, then the request is started, then the dialog closes without
     * waiting for the server.
     */
    @Override
    public void onResult(String code) {
        if (mCallback != null) {
            mCallback.onResult(code);
        }
        if (validateSuccessListener != null) {
            // Without a listener the code is never sent to the server.
            validatePayPassword(activity, code, validateSuccessListener);
        }
        dismiss();
    }

    public void setNumberCodeCallback(PasswordCodeView.OnInputNumberCodeCallback callback) {
        mCallback = callback;
    }

    private ValidateSuccessListener validateSuccessListener;

    public void setOnValidateSuccessListener(ValidateSuccessListener validateSuccessListener) {
        this.validateSuccessListener = validateSuccessListener;
    }

    public interface ValidateSuccessListener {
        void validateSuccess(boolean status);
    }

    /**
     * The listener is a final parameter captured by the callback, so replacing the field later
     * does not redirect an answer already pending. With no logged-in user nothing is sent and the
     * listener is never called.
     */
    private void validatePayPassword(final Context context, String code, final ValidateSuccessListener validateSuccessListener) {
        MUser user = AccountManagerUtils.getInstance().getUser();
        if (user != null) {
            Call<BaseObjectType<MStatus>> call = NetworkRequest.getInstance().validatePayPassword(user.memberId, code);
            call.enqueue(new ProgressRequestCallback<BaseObjectType<MStatus>>(context, context.getString(R.string.tips_loading_message)) {
                @Override
                public void onResponseCallback(Call<BaseObjectType<MStatus>> call, Response<BaseObjectType<MStatus>> response) {
                    if (response.body() != null) {
                        BaseObjectType<MStatus> entity = response.body();
                        if (entity != null) {
                            // "0" passes the server's status through. "1" reports false and shows
                            // the message. Other codes, an empty body and network failures never
                            // call the listener.
                            if (TextUtils.equals(entity.api_code, "0")) {
                                if (validateSuccessListener != null) {
                                    validateSuccessListener.validateSuccess(entity.getObject().status);
                                }
                            } else if (TextUtils.equals(entity.api_code, "1")) {
                                if (validateSuccessListener != null) {
                                    validateSuccessListener.validateSuccess(false);
                                }
                                Toast.makeText(context, entity.api_message, Toast.LENGTH_SHORT).show();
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
