package com.caldevo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.caldevo.R;

/**
 * 离开未支付订单前的确认：点确定时调用 setOnClickListener 设的监听，点取消只关闭
 */
public class CancelPayDialog extends Dialog implements View.OnClickListener {

    private View.OnClickListener onClickListener;

    public CancelPayDialog(Context context) {
        super(context, R.style.dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_confirm_layout);
        ((TextView) findViewById(R.id.message_tv)).setText(R.string.tips_cancel_pay);
        findViewById(R.id.confirm).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.confirm && onClickListener != null) {
            onClickListener.onClick(v);
        }
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
