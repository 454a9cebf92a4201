/*
 * A title-less dialog that shows a title and a message, given as string resource ids, and closes
 * when its confirm view is tapped. Subclasses pick other texts through the protected constructor.
 */
package com.caldevo.ui.me.myinfo;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.caldevo.R;

/**
 * Notice shown after a successful sign-up for an activity; 确定 closes it.
 */
public class SubmitDialog extends Dialog implements View.OnClickListener {
    private final int title, message;

    public SubmitDialog(Activity context) {
        this(context, R.string.submit_huodong_title, R.string.submit_huodong_message);
    }

    protected SubmitDialog(Activity context, int title, int message) {
        super(context, R.style.dialog);
        this.title = title;
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android needs the window feature set before setContentView, so this order must stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_submit);
        ((TextView) findViewById(R.id.submit_title_tv)).setText(title);
        ((TextView) findViewById(R.id.submit_message_tv)).setText(message);
        // Only the confirm view gets this listener, so any click that reaches onClick closes the
        // dialog.
        findViewById(R.id.submit_sure_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
