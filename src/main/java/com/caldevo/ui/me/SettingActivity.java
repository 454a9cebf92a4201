/*
 * Shows the settings screen: rows that open other screens, a persisted Wi-Fi download switch, a
 * version check and a logout action. The personal data and address rows need a login; without one
 * they start LoginActivity with request code 100. When that login succeeds, onActivityResult
 * restores the logout row and the switch. checkVersion runs once when the view is set up, to show
 * the newest version name, and again on a tap of the version row, where it offers an update or
 * reports that none exists.
 */
package com.caldevo.ui.me;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.caldevo.R;
import com.caldevo.dialog.ConfirmDialog;
import com.caldevo.dialog.UpdateDialog;
import com.caldevo.module.Constant;
import com.caldevo.module.MVersion;
import com.caldevo.network.BaseObjectType;
import com.caldevo.network.NetworkRequest;
import com.caldevo.network.ProgressRequestCallback;
import com.caldevo.ui.LoginActivity;
import com.caldevo.ui.MApplication;
import com.caldevo.ui.TextHeaderActivity;
import com.caldevo.ui.WebActivity;
import com.caldevo.utils.AppUtils;
import com.caldevo.utils.SharePreHelper;

import retrofit2.Call;
import retrofit2.Response;

public class SettingActivity extends TextHeaderActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * Shows the installed version name, filled once in initView from AppUtils.
     */
    private TextView localVersionView;

    /**
     * Shows the server's newest version name, and is set only when the startup check finds one.
     */
    private TextView versionView;
    private CheckBox toggleView;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_setting);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT,getString(R.string.title_setting_str));
    }

    @Override
    public void initView() {
        findViewById(R.id.data_tv).setOnClickListener(this);
        findViewById(R.id.address_tv).setOnClickListener(this);
        findViewById(R.id.cach_tv).setOnClickListener(this);
        findViewById(R.id.notification_tv).setOnClickListener(this);
        findViewById(R.id.logout_lt).setOnClickListener(this);
        findViewById(R.id.about_tv).setOnClickListener(this);
        findViewById(R.id.version_lt).setOnClickListener(this);

        versionView = (TextView) findViewById(R.id.version_tv);
        localVersionView = (TextView) findViewById(R.id.local_verison_tv);

        localVersionView.setText(getString(R.string.local_version_str,AppUtils.getVersionName(this)));
        toggleView = (CheckBox) findViewById(R.id.wifi_toogle_cb);
        // The stored value is applied before the listener is attached, so this initial setChecked
        // does not write back to preferences. The key defaults to true when nothing has been
        // stored.
        toggleView.setChecked(SharePreHelper.getIns().getBooleanData("_wifi_download",true));
        toggleView.setOnCheckedChangeListener(this);

        // Passing false makes the startup check only fill versionView, never open the update
        // dialog.
        checkVersion(false);
        if (!isLogin()) {
            findViewById(R.id.logout_lt).setVisibility(View.GONE);
            // While logged out, the switch still shows the stored value but cannot be changed
            // until a login.
            toggleView.setEnabled(false);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each change is saved at once under "_wifi_download", the same key initView reads.
        SharePreHelper.getIns().setBooleanData("_wifi_download",isChecked);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three conditions are needed: a cancelled login returns another result code, and
        // isLogin is checked again after the result arrives.
        if (resultCode == RESULT_OK && requestCode == 100 && isLogin()) {
            findViewById(R.id.logout_lt).setVisibility(View.VISIBLE);
            toggleView.setEnabled(true);
        }
    }

    @Override
    public void performClick(View v) {
        super.performClick(v);
        switch (v.getId()) {
            case R.id.about_tv:
                Intent aboutIntent = new Intent(this,WebActivity.class);
                aboutIntent.putExtra("TYPE", Constant.WebType.ABOUT.ordinal());
                startActivity(aboutIntent);
                break;
            case R.id.version_lt:
                // With true, a newer version opens the update dialog and an up-to-date app gets a
                // toast.
                checkVersion(true);
                break;
            case R.id.data_tv:
                if (isLogin()) {
                    Intent dataIntent = new Intent(this,MyDataActivity.class);
                    startActivity(dataIntent);
                }else {
                    // Logged-out users go to login instead, with request code 100, so
                    // onActivityResult brings the logout row and toggle back after a login.
                    Intent loginIntent = new Intent(this,LoginActivity.class);
                    startActivityForResult(loginIntent, 100);
                }
                break;
            case R.id.address_tv:
                if (isLogin()) {
                    Intent addressIntent = new Intent(this,MyAddressListActivity.class);
                    startActivity(addressIntent);
                }else {
                    Intent loginIntent = new Intent(this,LoginActivity.class);
                    startActivityForResult(loginIntent, 100);
                }
                break;
            // Unlike the data and address rows, notifications open without a login check.
            case R.id.notification_tv:
                Intent notificationIntent = new Intent(this,MyNotificationActivity.class);
                startActivity(notificationIntent);
                break;
            // This row is reachable only while logged in, since initView hides it otherwise.
            case R.id.logout_lt:
                ConfirmDialog dialog = new ConfirmDialog(this);
                dialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Ends the session, clears "_remenber_psw" and returns RESULT_OK.
                        MApplication.getInstance().logout();
                        SharePreHelper.getIns().setBooleanData("_remenber_psw",false);
                        setResult(RESULT_OK);
                        SettingActivity.this.finish();
                    }
                });
                dialog.show("确定退出？");
                break;
        }
    }

    private void checkVersion(final boolean update) {
        // The startup call and the tap both go through ProgressRequestCallback with the loading
        // message.
        Call<BaseObjectType<MVersion>> call = NetworkRequest.getInstance().checkVersion(AppUtils.getVersionCode(this),0);
        call.enqueue(new ProgressRequestCallback<BaseObjectType<MVersion>>(this,getString(R.string.tips_loading_message)) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<MVersion>> call, Response<BaseObjectType<MVersion>> response) {
                if (response.body() != null) {
                    BaseObjectType<MVersion> entity = response.body();
                    if (entity != null) {
                        // Code "0" carries the version data and code "1" shows the server's
                        // message; any other code or a failed call is ignored.
                        if (TextUtils.equals(entity.api_code,"0")) {
                            MVersion version = entity.getObject();
                            // A success code with no version object counts as no newer version.
                            if (version != null && version.status) {
                                if (update) {
                                    showUpdateDialog(version.url);
                                }else {
                                    // On the startup check a newer version is only written into
                                    // versionView, so the user sees it without a dialog.
                                    versionView.setText(getString(R.string.default_version_str,version.name));
                                }
                            }else {
                                if (update) {
                                    showShortToast(getString(R.string.tips_version_message));
                                }
                            }
                        }else if (TextUtils.equals(entity.api_code,"1")){
                            showShortToast(entity.api_message);
                        }
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseObjectType<MVersion>> call, Throwable t) {

            }
        });
    }

    /**
     * Passes the download url from the version response to UpdateDialog, which is created anew for
     * each call.
     */
    private void showUpdateDialog(String url) {
        UpdateDialog updateDialog = new UpdateDialog(this);
        updateDialog.show(url);
    }
}
