/*
 * Wraps a Retrofit callback so an optional blocking progress dialog is shown from construction
 * until the call ends. onResponse and onFailure first close it, then hand the result to the
 * subclass hooks.
 */
package com.caldevo.network;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 请求回调；带 message 时请求期间显示进度框，结束后关闭，再交给 onResponseCallback/onFailureCallback
 */
public abstract class ProgressRequestCallback<T> implements Callback<T> {

    private ProgressDialog dialog;

    /**
     * No dialog is made and the context is not used.
     */
    public ProgressRequestCallback(Context context) {
    }

    public ProgressRequestCallback(Context context, String message) {
        // 进度框要挂在界面上
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            dialog = new ProgressDialog(context);
            dialog.setMessage(message);
            // Not cancelable, so the dialog stays up until the call completes.
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        dismiss();
        onResponseCallback(call, response);
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        dismiss();
        onFailureCallback(call, t);
    }

    private void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public abstract void onResponseCallback(Call<T> call, Response<T> response);

    public abstract void onFailureCallback(Call<T> call, Throwable t);
}
