/*
 * Update prompt: show(url) stores the download address and shows the dialog. A tap on confirm
 * dismisses it and opens the address with whatever app handles ACTION_VIEW for it; cancel only
 * dismisses.
 */
package com.caldevo.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.caldevo.R;

/**
 * 新版本提示：点“立即更新”用浏览器打开下载地址，点“以后再说”只关闭
 */
public class UpdateDialog extends Dialog implements View.OnClickListener {

    private Activity activity;
    private String url;

    public UpdateDialog(Activity activity) {
        super(activity, R.style.dialog);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update_layout);
        findViewById(R.id.confirm).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
    }

    public void show(String url) {
        // Stored before show(), so confirm opens this address; calling plain show() keeps any
        // address stored earlier.
        this.url = url;
        show();
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.confirm) {
            // If no app can view the address, startActivity throws ActivityNotFoundException.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }
}
