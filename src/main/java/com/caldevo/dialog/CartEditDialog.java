/*
 * Quantity editor dialog whose number field is kept between minValue (1) and maxValue. The minus
 * and plus buttons step the value by one, and their icons turn gray at a bound and blue otherwise.
 * show(default, max) fills the field and can only lower the cap below 999. Confirm hands a valid
 * count to OnChangeListener and closes the dialog; an invalid entry is corrected in the field and
 * the dialog stays open.
 */
package com.caldevo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.caldevo.R;

/**
 * 购物车商品编辑对话框
 */
public class CartEditDialog extends Dialog implements View.OnClickListener {
	private EditText numView;
	private ImageView minusView;
	private ImageView plusView;

	private int minValue = 1;
	/**
	 * Starts at 999 and is only ever lowered by show, so the lowest cap passed to one instance
	 * stays in force.
	 */
	private int maxValue = 999;
	private int defaultValue;

	private OnChangeListener listener;

	/**
	 * 自定义购物车编辑对话框
	 *
	 * @param context 上下文
	 */
	public CartEditDialog(Context context) {
		super(context, R.style.dialog);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cart_edit_dialog_layout);

		numView = (EditText) findViewById(R.id.num_et);
		minusView = (ImageView) findViewById(R.id.minus_iv);
		plusView = (ImageView) findViewById(R.id.plus_iv);

		plusView.setOnClickListener(this);
		minusView.setOnClickListener(this);
		numView.setOnClickListener(this);
		findViewById(R.id.confirm).setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);

		this.setCanceledOnTouchOutside(true);

		numView.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String value = numView.getText().toString();
				// Empty text or text with a leading zero grays both buttons and returns before
				// parseInt.
				if (TextUtils.isEmpty(value) || value.startsWith("0")) {
					minusView.setImageResource(R.mipmap.minus_gray_icon);
					plusView.setImageResource(R.mipmap.plus_gray_icon);
					return;
				}
				int count = Integer.parseInt(value);
				if (count > minValue)
					minusView.setImageResource(R.mipmap.minus_blue_icon);
				else minusView.setImageResource(R.mipmap.minus_gray_icon);

				if (count < maxValue)
					plusView.setImageResource(R.mipmap.plus_blue_icon);
				else {
					// A typed value above the cap is rewritten to the cap. With a cap of 10,
					// typing "12" becomes "10"; that setText calls this watcher again with count
					// equal to the cap, which takes the else branch.
					if (count > maxValue) {
						numView.setText(maxValue + "");
						numView.setSelection(numView.length());
						plusView.setImageResource(R.mipmap.plus_gray_icon);
					} else {
						numView.setSelection(numView.length());
						plusView.setImageResource(R.mipmap.plus_gray_icon);
					}
				}
			}
		});

	}

	public void show(int defaultValue, int maxValue) {
		// show() has to come first, because numView is looked up in onCreate, which runs during
		// the first show.
		show();
		this.defaultValue = defaultValue;

		// With a cap of 5 from an earlier call, show(1, 20) keeps 5; show(1, 3) lowers it to 3.
		if (this.maxValue >= maxValue) {
			this.maxValue = maxValue;
		}
		numView.setText(defaultValue + "");
		numView.setSelection(numView.length());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.cancel:
				dismiss();
				break;
			case R.id.confirm:
				String value = numView.getText().toString();
				// An empty entry or one with a leading zero is reset to "1" and the listener is
				// not called, so the user has to confirm again.
				if (TextUtils.isEmpty(value) || value.startsWith("0")) {
					numView.setText("1");
					numView.setSelection(numView.length());
					minusView.setImageResource(R.mipmap.minus_gray_icon);
					return;
				}
				int count = Integer.parseInt(value);
				// A value above the cap is clamped and the dialog stays open; only values from 1
				// to the cap reach the listener.
				if (count > maxValue) {
					numView.setText(maxValue + "");
					numView.setSelection(numView.length());
					plusView.setImageResource(R.mipmap.plus_gray_icon);
					return;
				}
				if (listener != null)
					listener.change(count);

				dismiss();
				break;
			case R.id.minus_iv:
				String minusValue = numView.getText().toString();
				// Empty text or text with a leading zero counts as 0, which is at or below
				// minValue, so minus changes nothing.
				if (TextUtils.isEmpty(minusValue) || minusValue.startsWith("0")) {
					minusValue = "0";
				}
				int minusCount = Integer.parseInt(minusValue);
				if (minusCount <= minValue)
					minusView.setImageResource(R.mipmap.minus_gray_icon);
				else {
					plusView.setImageResource(R.mipmap.plus_blue_icon);
					numView.setText((minusCount - 1) + "");
					numView.setSelection(numView.length());
				}
				break;
			case R.id.plus_iv:
				String plusValue = numView.getText().toString();
				if (TextUtils.isEmpty(plusValue) || plusValue.startsWith("0"))
					plusValue = "0";
				int plusCount = Integer.parseInt(plusValue);
				// From 9 with a cap of 10, plus writes "10" and grays the plus icon; empty text
				// counts as 0 and becomes "1".
				if (plusCount < maxValue) {
					numView.setText((plusCount + 1) + "");
					numView.setSelection(numView.length());
					if (plusCount + 1 >= maxValue)
						plusView.setImageResource(R.mipmap.plus_gray_icon);

					minusView.setImageResource(R.mipmap.minus_blue_icon);
				}
				break;
		}
	}

	public void setOnChangeListener(OnChangeListener listener) {
		this.listener = listener;
	}

	public interface OnChangeListener {
		void change(int count);
	}
}
