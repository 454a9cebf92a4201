/*
 * Small transparent popup sized to its content, with three entries: cart, home and message. A tap
 * on an entry closes the popup and reports 0, 1 or 2 to the listener. setCartLabel and
 * setMessageLabel keep two count badges up to date, and callers may change them at any time.
 */
package com.caldevo.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.flyco.roundview.RoundTextView;
import com.caldevo.R;

public class MessagePopupDialog extends PopupWindow implements View.OnClickListener {

	private Activity context;
	private View contentView;

	private RoundTextView cartView;
	private RoundTextView messageView;

	public MessagePopupDialog(Activity context) {
		this.context = context;
		// With no parent, the XML root's layout attributes are dropped, and WRAP_CONTENT below
		// sizes the popup to its content.
		contentView = LayoutInflater.from(context).inflate(R.layout.message_popupwindow_layout, null);

		contentView.findViewById(R.id.cart_lt).setOnClickListener(this);
		contentView.findViewById(R.id.home_lt).setOnClickListener(this);
		contentView.findViewById(R.id.message_lt).setOnClickListener(this);

		// Badge views, changed only through setCartLabel and setMessageLabel.
		cartView = (RoundTextView) contentView.findViewById(R.id.cart_tv);
		messageView = (RoundTextView) contentView.findViewById(R.id.message_tv);


		this.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		setContentView(contentView);
		setTouchable(true);
		setFocusable(true);
		setOutsideTouchable(true);

		// A transparent background keeps only the content visible, with no dimming behind it.
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		this.setBackgroundDrawable(dw);
		update();

		// Touches outside the vertical span of content_lt close the popup. The child views take
		// their own clicks before this listener; returning true keeps the rest of a touch coming
		// here, up to its release.
		contentView.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {

						int top = contentView.findViewById(R.id.content_lt).getTop();
						int bottom = contentView.findViewById(R.id.content_lt).getBottom();
						int y = (int) event.getY();
						if (event.getAction() == MotionEvent.ACTION_UP) {
							if (y < top || y > bottom) {
								dismiss();
							}
						}
						return true;
					}
				});
	}

	/**
	 * Closes first, then reports. With no listener, or a view other than the three entries, it
	 * only closes.
	 */
	@Override
	public void onClick(View v) {
		dismiss();
		if(listener != null){
			int id = v.getId();
			if(id == R.id.cart_lt){
				listener.filterChoose(0);
			}else if(id == R.id.home_lt){
				listener.filterChoose(1);
			}else if(id == R.id.message_lt){
				listener.filterChoose(2);
			}

		}
	}

	/**
	 * Counts of zero or less remove the badge entirely (GONE takes no space). For example, 5 shows
	 * "5", and 150 is capped to "99+".
	 */
	public void setCartLabel(int count){
		if(count > 0){
			cartView.setText(count > 99 ? "99+" : ""+count);
			cartView.setVisibility(View.VISIBLE);
		}else{
			cartView.setVisibility(View.GONE);
		}
	}

	/**
	 * Same rule as the cart badge: 0 hides it, 100 shows "99+".
	 */
	public void setMessageLabel(int count){
		if(count > 0){
			messageView.setText(count > 99 ? "99+" : ""+count);
			messageView.setVisibility(View.VISIBLE);
		}else{
			messageView.setVisibility(View.GONE);
		}
	}
	/**
	 * Optional; when null, taps only close the popup.
	 */
	private OnFilterChooseListener listener;

	public void setOnFilterChooseListener(OnFilterChooseListener listener) {
		this.listener = listener;
	}

	public interface OnFilterChooseListener {
		void filterChoose(int position);
	}

}
