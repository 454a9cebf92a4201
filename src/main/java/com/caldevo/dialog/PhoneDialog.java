/*
 * Dialog that shows a phone number and can dial it. It must be opened through show(Activity,
 * String), which sets the activity and number that the call button needs. After showing, it puts
 * the number on screen. The call button asks for the CALL_PHONE permission, then dials if granted
 * or shows a toast if not. It closes the dialog at once in both cases and notifies the confirm
 * listener.
 */
package com.caldevo.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.anthonycr.grant.PermissionsManager;
import com.anthonycr.grant.PermissionsResultAction;
import com.caldevo.R;

public class PhoneDialog extends Dialog implements View.OnClickListener {

    /**
     * Null until show(Activity, String); the constructor's context is not kept.
     */
    private Activity activity;
    private TextView numView;
    private String telephoneNum;
    private View.OnClickListener onClickListener;

    public PhoneDialog(Activity context) {
        super(context, R.style.dialog);
    }

    public void show(Activity activity,String telephoneNum) {
        this.activity = activity;
        this.telephoneNum = telephoneNum;
        // Must come before setText: the first show runs onCreate, which creates numView.
        show();
        numView.setText(telephoneNum);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_phone_layout);
        numView = (TextView) findViewById(R.id.phone_number);
        findViewById(R.id.call).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            case R.id.cancel:{
                dismiss();
                break;
            }
            case R.id.call:{
                // With an empty or null number no permission is asked and nothing is dialled. The
                // dialog still closes and the listener is still told.
                if(!TextUtils.isEmpty(telephoneNum)){
                    PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(activity, new String[]{Manifest.permission.CALL_PHONE}, new PermissionsResultAction() {
                        @Override
                        public void onGranted() {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_CALL);
                            // For example, "12345" becomes "tel:12345", and ACTION_CALL dials it
                            // directly.
                            Uri data = Uri.parse("tel:" + telephoneNum);
                            intent.setData(data);
                            activity.startActivity(intent);
                        }

                        @Override
                        public void onDenied(String permission) {
                            Toast.makeText(activity, "Sorry, we need the CALL_PHONE Permission to do that", Toast.LENGTH_SHORT).show();
                        }
                    });

                }
                // Runs straight after the permission request, without waiting for its answer.
                dismiss();
                if(onClickListener != null){
                    onClickListener.onClick(v);
                }
                break;
            }
        }
    }

    /**
     * Called only for the call button; cancel closes the dialog without notifying it.
     */
    public void setConfirmClickListener(View.OnClickListener onClickListener){
        this.onClickListener = onClickListener;
    }

}
