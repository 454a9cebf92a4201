/*
 * Base for screens with a title bar holding a back icon, a title and a right text button.
 * setContentView wraps the subclass layout under the bar, and onCreate runs setContentLayout,
 * initTitleBar and initView in that order. The bar's title follows the activity title, clicks are
 * routed by view id, and one lazily made loading dialog is reused.
 */
package com.caldevo.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.caldevo.R;
import com.caldevo.utils.AccountManagerUtils;

/**
 * 带标题栏的Activity基类：左边返回，中间标题，右边文字按钮
 */
public abstract class TextHeaderActivity extends BaseActivity implements View.OnClickListener {

    /**
     * LEFT hides the right text button; BOTH shows it.
     */
    public enum HeaderStyle {
        LEFT, BOTH
    }

    private ImageView leftIv;
    private TextView titleTv, rightTv;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentLayout must call setContentView, which binds the title bar views that
        // initTitleBar and initView then use.
        setContentLayout();
        initTitleBar();
        initView();
    }

    protected abstract void setContentLayout();

    protected abstract void initTitleBar();

    protected abstract void initView();

    /**
     * 把子类的布局放到标题栏下面
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(R.layout.activity_text_header);
        // Attaching to header_content_fl puts the subclass layout inside the frame, so
        // findViewById finds both its views and the bar's.
        getLayoutInflater().inflate(layoutResID, (ViewGroup) findViewById(R.id.header_content_fl), true);
        leftIv = (ImageView) findViewById(R.id.back);
        titleTv = (TextView) findViewById(R.id.header_title_tv);
        rightTv = (TextView) findViewById(R.id.header_right_tv);
        leftIv.setOnClickListener(this);
        rightTv.setOnClickListener(this);
    }

    public void initHeaderStyle(HeaderStyle style, String title) {
        initHeaderStyle(style, title, null);
    }

    public void initHeaderStyle(HeaderStyle style, String title, String rightText) {
        setTitle(title);
        rightTv.setText(rightText);
        rightTv.setVisibility(style == HeaderStyle.BOTH ? View.VISIBLE : View.GONE);
    }

    /**
     * 标题栏显示Activity的标题，setTitle随时可改
     */
    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // Runs on every setTitle, including the one in initHeaderStyle, so it needs setContentView
        // to have bound titleTv first.
        titleTv.setText(title);
    }

    public void setLeftImg(int resId) {
        leftIv.setImageResource(resId);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        } else if (v.getId() == R.id.header_right_tv) {
            onRightClick(v);
        } else {
            // Reached for other views whose click listener is set to this activity.
            performClick(v);
        }
    }

    protected void onRightClick(View v) {
    }

    public void performClick(View v) {
    }

    public void showShortToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public boolean isLogin() {
        return AccountManagerUtils.getInstance().isLogin();
    }

    public void showDialog() {
        // One dialog per activity, built on first use and shown again on later calls.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.tips_loading_message));
        }
        progressDialog.show();
    }

    public void dismissDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
