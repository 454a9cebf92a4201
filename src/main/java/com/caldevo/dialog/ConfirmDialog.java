/*
 * Two-button dialog built from dialog_confirm_layout: the dialog itself handles both buttons,
 * always dismissing first and then, for confirm only, forwarding the click to the listener given
 * to setOnClickListener. show(String) needs the view lookups done in onCreate, which show() runs
 * on first display.
 */
package com.caldevo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.caldevo.R;

/**
 * 确认对话框：显示提示，点确定时调用 setOnClickListener 设的监听，点取消只关闭
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {

    private TextView messageView;
    /**
     * May be null; confirm then only closes the dialog.
     */
    private View.OnClickListener onClickListener;

    public ConfirmDialog(Context context) {
        super(context, R.style.dialog);
    }

    public void show(String message) {
        // show() 先创建界面，messageView 在 onCreate 中取得
        show();
        messageView.setText(message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_confirm_layout);
        messageView = (TextView) findViewById(R.id.message_tv);
        findViewById(R.id.confirm).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Runs for both buttons, before the listener, and the view passed on to the listener is
        // the confirm button.
        dismiss();
        if (v.getId() == R.id.confirm && onClickListener != null) {
            onClickListener.onClick(v);
        }
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
