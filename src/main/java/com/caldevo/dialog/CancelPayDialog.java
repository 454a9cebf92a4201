/*
 * Confirm dialog whose message is the cancel-payment tip, set after the base onCreate has inflated
 * the layout that holds message_tv.
 */
package com.caldevo.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.caldevo.R;

/**
 * 离开未支付订单前的确认：点确定时调用 setOnClickListener 设的监听，点取消只关闭
 */
public class CancelPayDialog extends ConfirmDialog {

    public CancelPayDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A later call to show(String) replaces this text with its own message.
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.message_tv)).setText(R.string.tips_cancel_pay);
    }
}
