/*
 * Payment-password dialog. show(money) displays the amount, and the PasswordCodeView reports the
 * entered code to this dialog. The dialog then closes and passes the code to the callback set
 * through setNumberCodeCallback.
 */
package com.caldevo.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.caldevo.R;
import com.caldevo.view.PasswordCodeView;

/**
 * 确认支付对话框
 */
public class ConfirmPayPasswordDialog extends Dialog implements View.OnClickListener, PasswordCodeView.OnInputNumberCodeCallback {
	private PasswordCodeView passwordCodeView;
	private PasswordCodeView.OnInputNumberCodeCallback mCallback;
	private TextView moneyView;
	private Activity activity;
	/**
	 * 自定义输入对话框
	 *
	 * @param activity 上下文
	 */
	public ConfirmPayPasswordDialog(Activity activity) {
		super(activity, R.style.dialog);
		this.activity = activity;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.confirm_password_dialog_layout);
		passwordCodeView = (PasswordCodeView) findViewById(R.id.password_code_view);
		passwordCodeView.setNumberCodeCallback(this);
		moneyView = (TextView) findViewById(R.id.money_tv);

		findViewById(R.id.cancel_iv).setOnClickListener(this);

		// Touches outside the dialog do not close it; the cancel icon or a finished code entry
		// does.
		setCanceledOnTouchOutside(false);
	}

	public void show(String money) {
		// The text is set after show() because moneyView is assigned in onCreate, which runs
		// during the first show.
		show();
		moneyView.setText(money);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.cancel_iv:
				dismiss();
				break;

		}
	}

	@Override
	public void onResult(String code) {
		// The dialog closes before the code is forwarded; with no callback set, entering a code
		// only closes it.
		dismiss();
		if (mCallback != null)
			mCallback.onResult(code);
	}

	public void setNumberCodeCallback(PasswordCodeView.OnInputNumberCodeCallback callback) {
		this.mCallback = callback;
	}

}
