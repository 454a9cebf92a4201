package com.caldevo.ui.me.myinfo;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.caldevo.R;

/**
 * Notice shown after a question to an advisor was submitted; 确定 closes it.
 */
public class SubmitDialog2 extends Dialog implements View.OnClickListener {

    public SubmitDialog2(Activity context) {
        super(context, R.style.dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_submit);
        ((TextView) findViewById(R.id.submit_title_tv)).setText(R.string.submit_tougu_title);
        ((TextView) findViewById(R.id.submit_message_tv)).setText(R.string.submit_tougu_message);
        findViewById(R.id.submit_sure_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
