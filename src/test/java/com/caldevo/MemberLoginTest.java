/*
 * Checks that a successful login fills both AccountManagerUtils and NewAccountManagerUtils with
 * the shop member, and that shop calls made later carry that member. It does this by fetching the
 * profile through the app's own NetworkRequest and ProgressRequestCallback. The @Before logout
 * makes each test start with no login held by MApplication or either manager. profile() reads the
 * user ID from AccountManagerUtils at call time, so its answer reflects whichever member, if any,
 * the app holds at that moment.
 */
package com.caldevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.caldevo.module.MUser;
import com.caldevo.network.BaseObjectType;
import com.caldevo.network.NetworkRequest;
import com.caldevo.network.ProgressRequestCallback;
import com.caldevo.ui.LoginActivity;
import com.caldevo.ui.MApplication;
import com.caldevo.utils.AccountManagerUtils;
import com.caldevo.utils.NewAccountManagerUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Logging in on the login screen also logs in the shop member (REST), whose memberId then goes
 * with the shop's calls; logging out clears it.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberLoginTest extends ServerTest {

    @Before
    public void loggedOut() {
        MApplication.getInstance().logout();
    }

    private static LoginActivity login(String mobile, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.login_account_et)).setText(mobile);
        ((EditText) activity.findViewById(R.id.login_password_et)).setText(password);
        // Both fields are filled, so the button has to be enabled before the click.
        assertTrue(activity.findViewById(R.id.login_btn).isEnabled());
        activity.findViewById(R.id.login_btn).performClick();
        return activity;
    }

    /** profileIndex for the member the app holds, through a ProgressRequestCallback with its dialog. */
    private static BaseObjectType<MUser> profile() throws InterruptedException {
        // A bare resumed Activity is enough to host the callback's progress dialog.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<BaseObjectType<MUser>> answer = new AtomicReference<>();
        NetworkRequest.getInstance().profileIndex(AccountManagerUtils.getInstance().getUserID())
                .enqueue(new ProgressRequestCallback<BaseObjectType<MUser>>(screen, "正在加载…") {
                    @Override
                    public void onResponseCallback(Call<BaseObjectType<MUser>> call, Response<BaseObjectType<MUser>> response) {
                        answer.set(response.body());
                    }

                    @Override
                    public void onFailureCallback(Call<BaseObjectType<MUser>> call, Throwable t) {
                        throw new AssertionError(t);
                    }
                });
        // The dialog is already showing right after enqueue because the answer arrives
        // asynchronously.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue("the progress dialog shows while the call runs", progress.isShowing());
        waitFor(() -> answer.get() != null);
        // By the time the answer is set, the dialog has been closed.
        assertFalse(progress.isShowing());
        return answer.get();
    }

    @Test
    public void loginSetsTheMemberUntilLogout() throws Exception {
        LoginActivity activity = login("13800138000", "123456");
        waitFor(activity::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The new manager's user ID, memberId and username all equal the mobile used to log in;
        // the 500 points come with the login answer.
        assertEquals("13800138000", NewAccountManagerUtils.getInstance().getUserID());
        MUser member = AccountManagerUtils.getInstance().getUser();
        assertEquals("13800138000", member.memberId);
        assertEquals("13800138000", member.username);
        assertEquals("测试用户", member.nickname);
        assertEquals(500, member.point);

        // a shop call made afterwards carries the memberId; the stand-in answers for that member
        server.getState().user("13800138000").nick_name = "改过的名字";
        BaseObjectType<MUser> profile = profile();
        // api_code "0" marks success; the changed nickname shows the profile is read at call time,
        // not taken from the login answer.
        assertEquals("0", profile.api_code);
        assertEquals("13800138000", profile.getObject().memberId);
        assertEquals("改过的名字", profile.getObject().nickname);

        MApplication.getInstance().logout();
        assertFalse(AccountManagerUtils.getInstance().isLogin());
        assertFalse(NewAccountManagerUtils.getInstance().isLogin());
        // After logout the user ID is the empty string, and profile() sends that.
        assertEquals("", AccountManagerUtils.getInstance().getUserID());
        profile = profile();
        assertEquals("1", profile.api_code);
        // With no member, the server answers api_code "1" and its login prompt.
        assertEquals("请先登录", profile.api_message);
    }

    @Test
    public void wrongPasswordLeavesTheMemberUnset() throws Exception {
        LoginActivity activity = login("13800138000", "654321");
        waitFor(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertFalse(AccountManagerUtils.getInstance().isLogin());
        assertFalse(NewAccountManagerUtils.getInstance().isLogin());
    }

    @Test
    public void restLoginRefusesAWrongPassword() throws Exception {
        // Calls the REST login directly, without the login screen, to get the server's refusal for
        // a wrong password.
        BaseObjectType<MUser> answer = ShopTest.restLogin("13800138000", "654321");
        assertEquals("1", answer.api_code);
        assertEquals("用户名或密码错误", answer.api_message);
    }
}
