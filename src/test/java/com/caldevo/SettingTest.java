/*
 * Drives the settings screen under Robolectric against the test server, with the seed member
 * logged in before each test. Each test opens the screen through open(), which waits until no
 * dialog is showing. It then clicks a row and checks what follows: the screen reached, a toast, a
 * stored preference or the login state. The last test logs out first so the same rows are seen by
 * a guest.
 */
package com.caldevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.caldevo.dialog.UpdateDialog;
import com.caldevo.ui.LoginActivity;
import com.caldevo.ui.MApplication;
import com.caldevo.ui.WebActivity;
import com.caldevo.ui.me.MyAddressListActivity;
import com.caldevo.ui.me.MyDataActivity;
import com.caldevo.ui.me.MyNotificationActivity;
import com.caldevo.ui.me.SettingActivity;
import com.caldevo.utils.AccountManagerUtils;
import com.caldevo.utils.SharePreHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The settings: version check, the wifi-only toggle, about, profile, addresses, notifications and
 * logging out.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingTest extends ServerTest {

    /**
     * Runs before every test, so each one starts logged in; the guest test undoes this itself.
     */
    @Before
    public void loggedIn() throws Exception {
        logIn("13800138000", "123456");
    }

    /** The settings screen once its silent version check has answered. */
    private static SettingActivity open() throws InterruptedException {
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // before the wait.
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Waits until the newest dialog, if any, is no longer showing, so later getLatestDialog()
        // checks see only dialogs opened by the test's own clicks.
        waitFor(() -> !(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        return setting;
    }

    @Test
    public void aNewerVersionIsOfferedForDownload() throws Exception {
        // The server's version code and name are set before the screen opens, so the check made
        // while opening already sees them; the expected row text carries the name 1.1.
        server.getState().shop.version.code = 2;
        server.getState().shop.version.name = "1.1";
        SettingActivity setting = open();
        // The local label is asserted at once, unlike the remote label on the next line, which is
        // waited for because it fills in only after the server answers.
        assertEquals("当前版本 1.0", text(setting, R.id.local_verison_tv));
        waitFor(() -> "发现新版本 1.1".equals(text(setting, R.id.version_tv)));
        // With a newer version, the click opens the update dialog, and its confirm button starts a
        // view intent rather than a screen of the app.
        setting.findViewById(R.id.version_lt).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        // The intent's data is the download page on the test server, so the expected URL is built
        // from server.getUrl().
        Intent download = shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(server.getUrl() + "/web/download.html", download.getDataString());
    }

    @Test
    public void theCurrentVersionIsSaidToBeTheLatest() throws Exception {
        // The server keeps its seeded version here, so the click gives the latest-version toast
        // and the remote label stays empty.
        SettingActivity setting = open();
        setting.findViewById(R.id.version_lt).performClick();
        waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text(setting, R.id.version_tv));
    }

    @Test
    public void theWifiToggleIsKept() throws Exception {
        SettingActivity setting = open();
        // The toggle starts checked, in line with the true default passed when reading the
        // _wifi_download key.
        CheckBox toggle = setting.findViewById(R.id.wifi_toogle_cb);
        assertTrue(toggle.isChecked());
        toggle.performClick();
        assertFalse(SharePreHelper.getIns().getBooleanData("_wifi_download", true));
        // A second, freshly opened screen reads the stored false, which shows the value is
        // persisted and not only drawn.
        assertFalse(((CheckBox) open().findViewById(R.id.wifi_toogle_cb)).isChecked());
    }

    @Test
    public void aboutOpensTheAboutPage() throws Exception {
        SettingActivity setting = open();
        setting.findViewById(R.id.about_tv).performClick();
        // The about row leads to a web screen whose header carries the about title.
        WebActivity about = follow(setting, WebActivity.class);
        assertEquals("关于我们", text(about, R.id.header_title_tv));
    }

    @Test
    public void myDataShowsTheMember() throws Exception {
        SettingActivity setting = open();
        setting.findViewById(R.id.data_tv).performClick();
        MyDataActivity data = follow(setting, MyDataActivity.class);
        assertEquals("我的资料", text(data, R.id.header_title_tv));
        // The nickname comes from the server and is waited for; mobile and rank are then read
        // without waiting.
        waitFor(() -> "测试用户".equals(text(data, R.id.nickname_tv)));
        assertEquals("13800138000", text(data, R.id.mobile_tv));
        assertEquals("普通会员", text(data, R.id.rank_tv));
    }

    @Test
    public void addressesOpenTheAddressList() throws Exception {
        SettingActivity setting = open();
        setting.findViewById(R.id.address_tv).performClick();
        // Only the screen that is reached is checked here.
        follow(setting, MyAddressListActivity.class);
    }

    @Test
    public void theNotificationToggleIsKept() throws Exception {
        SettingActivity setting = open();
        setting.findViewById(R.id.notification_tv).performClick();
        MyNotificationActivity notification = follow(setting, MyNotificationActivity.class);
        CheckBox toggle = notification.findViewById(R.id.notification_toogle_cb);
        assertTrue(toggle.isChecked());
        toggle.performClick();
        // Passing true as the default means the assertion fails unless false was actually written
        // under _notification.
        assertFalse(SharePreHelper.getIns().getBooleanData("_notification", true));
    }

    @Test
    public void logoutEndsTheSession() throws Exception {
        SettingActivity setting = open();
        // The logout row first asks for confirmation; the dialog's message is read through its
        // decor view.
        setting.findViewById(R.id.logout_lt).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定退出？", text(dialog.getWindow().getDecorView(), R.id.message_tv));
        // Confirming finishes the settings screen with RESULT_OK for its caller, clears the login
        // and stores false for the remember-password flag.
        dialog.findViewById(R.id.confirm).performClick();
        assertTrue(setting.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(setting).getResultCode());
        assertFalse(AccountManagerUtils.getInstance().isLogin());
        assertFalse(SharePreHelper.getIns().getBooleanData("_remenber_psw", true));
    }

    @Test
    public void aGuestIsSentToLogIn() throws Exception {
        // Undoes the @Before login before the screen is built, so it opens for a guest.
        MApplication.getInstance().logout();
        SettingActivity setting = open();
        // For a guest, the logout row is hidden and the wifi toggle is disabled.
        assertEquals(View.GONE, setting.findViewById(R.id.logout_lt).getVisibility());
        assertFalse(setting.findViewById(R.id.wifi_toogle_cb).isEnabled());
        // Rows that need an account lead to the login screen instead of their own screen; both the
        // data row and the address row are tried.
        setting.findViewById(R.id.data_tv).performClick();
        follow(setting, LoginActivity.class);
        setting.findViewById(R.id.address_tv).performClick();
        follow(setting, LoginActivity.class);
    }
}
