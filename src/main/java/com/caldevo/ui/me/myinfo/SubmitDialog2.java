package com.caldevo.ui.me.myinfo;

import android.app.Activity;

import com.caldevo.R;

/**
 * Notice shown after a question to an advisor was submitted; 确定 closes it.
 */
public class SubmitDialog2 extends SubmitDialog {

    public SubmitDialog2(Activity context) {
        // The same layout and behaviour as SubmitDialog, with the advisor-question strings.
        super(context, R.string.submit_tougu_title, R.string.submit_tougu_message);
    }
}
