/*
 * Full-screen popup that slides up from the bottom with five share-target buttons. A tap on any of
 * them closes the popup and passes the matching ShareSdk platform to handlePlatform, which each
 * subclass implements. The translucent background, outside touch, focus and animation are set once
 * in the constructor, and a touch released above the share panel closes the popup. Share results
 * that arrive through onThirdShareCallback are only logged.
 */
package com.caldevo.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.caldevo.R;
import com.caldevo.utils.ShareSdk;

/**
 * 分享抽象类
 */

public abstract class AbstractShareDialog extends PopupWindow implements View.OnClickListener, ShareSdk.OnThirdShareCallback {
	protected Activity context;
	protected View contentView;

	protected TextView subTitleView;

	public AbstractShareDialog(Activity context) {
		this.context = context;

		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		contentView = mInflater.inflate(R.layout.dialog_invite_code_share_layout, null);

		// All five buttons report to this class's onClick, which maps each view id to a platform.
		contentView.findViewById(R.id.qq_tv).setOnClickListener(this);
		contentView.findViewById(R.id.qq_zone_tv).setOnClickListener(this);
		contentView.findViewById(R.id.weichat_friend_tv).setOnClickListener(this);
		contentView.findViewById(R.id.weichat_tv).setOnClickListener(this);
		contentView.findViewById(R.id.sina_tv).setOnClickListener(this);

		subTitleView = (TextView) contentView.findViewById(R.id.sub_title_tv);

		setOutsideTouchable(true);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

		// ARGB colour: a partly transparent black covers the screen behind the panel.
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		setAnimationStyle(R.style.MyAnimation);

		setBackgroundDrawable(dw);
		setContentView(contentView);
		setTouchable(true);
		setFocusable(true);
		update();

		contentView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				// Compares the release point with the top of the share panel. If the panel starts
				// at y=1200, releasing at y=400 closes the popup and releasing at y=1300 does not.
				// Returning true consumes every touch, so nothing reaches the views behind the
				// popup.
				int height = contentView.findViewById(R.id.share_dialog).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP && y < height) {
					dismiss();
				}
				return true;
			}
		});
	}

	public void setSubTitle(String subTitle) {
		subTitleView.setText(subTitle);
	}

	/**
	 * Works as a toggle: the first call shows the popup at the bottom of the parent's window, and
	 * a call while it is showing closes it.
	 */
	public void showDialog(View parent) {
		if (!isShowing())
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		else dismiss();
	}

	@Override
	public void onClick(View v) {
		// The popup closes before the subclass handles the platform; an id outside the five
		// buttons only closes it.
		dismiss();
		switch (v.getId()) {
			case R.id.qq_tv:
				handlePlatform(ShareSdk.SharePlatform.QQ);
				break;
			// weichat_friend_tv maps to WECHATMOMENTS and weichat_tv maps to WECHAT.
			case R.id.weichat_friend_tv:
				handlePlatform(ShareSdk.SharePlatform.WECHATMOMENTS);
				break;
			case R.id.sina_tv:
				handlePlatform(ShareSdk.SharePlatform.SINA);
				break;
			case R.id.qq_zone_tv:
				handlePlatform(ShareSdk.SharePlatform.QZONE);
				break;
			case R.id.weichat_tv:
				handlePlatform(ShareSdk.SharePlatform.WECHAT);
				break;
		}
	}

	@Override
	public void onThirdShareCallback(String pPlatform, ShareSdk.ShareResult result) {
		// Only logs success or failure; pPlatform is not used.
		Log.d("Share", result == ShareSdk.ShareResult.SUCCESS ? "分享成功" : "分享失败");
	}

	protected abstract void handlePlatform(ShareSdk.SharePlatform platform);
}
