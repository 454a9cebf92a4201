/*
 * Drives the login and registration screens against the stubserver, following each started
 * activity by hand. It checks the toasts, whether a screen finishes, and what the server State or
 * NewAccountManagerUtils holds afterwards. Registration takes two screens. RegisterActivity sends
 * an SMS code and checks it, with tests reading the code back through server.lastCode.
 * RegisterStartActivity then takes the nickname, the password twice and the protocol checkbox.
 * Tests that begin at the second screen pass the mobile in the STRING_EXTRA extra, and where the
 * server must accept that mobile they verify the code on State directly.
 */
package com.caldevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.caldevo.ui.HomeActivity;
import com.caldevo.ui.LoginActivity;
import com.caldevo.ui.RegisterActivity;
import com.caldevo.ui.RegisterStartActivity;
import com.caldevo.ui.WebActivity;
import com.caldevo.utils.NewAccountManagerUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Logging in from the Me tab, and registering a new user. */
@RunWith(RobolectricTestRunner.class)
public class LoginRegisterTest extends ServerTest {

    /**
     * Cast to TextView so one helper fills any text field; the login and register buttons respond
     * to these changes.
     */
    private static void type(android.app.Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    @Test
    public void logInFromMeTabShowsNickname() throws Exception {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // Tab 4 is the Me tab; before login it shows name_tv and hides nickname_tv.
        View me = tab(home.get(), 4);
        assertEquals(View.VISIBLE, me.findViewById(R.id.name_tv).getVisibility());
        assertEquals(View.GONE, me.findViewById(R.id.nickname_tv).getVisibility());

        me.findViewById(R.id.header_lt).performClick();
        // Pausing and stopping home mirrors it going behind the login screen, so the later restart
        // and resume are what redraw the Me tab.
        home.pause().stop();
        LoginActivity login = follow(home.get(), LoginActivity.class);
        View button = login.findViewById(R.id.login_btn);
        type(login, R.id.login_account_et, "13800138000");
        assertFalse("one empty field keeps the button disabled", button.isEnabled());
        type(login, R.id.login_password_et, "123456");
        assertTrue(button.isEnabled());
        button.performClick();
        waitFor(login::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertFalse("the password is not kept on the device",
                login.getSharedPreferences("caldevo", Context.MODE_PRIVATE).getAll().containsValue("123456"));

        // The same Me tab view captured before login now swaps to the nickname from the login
        // answer.
        home.restart().start().resume();
        assertEquals(View.GONE, me.findViewById(R.id.name_tv).getVisibility());
        assertEquals(View.VISIBLE, me.findViewById(R.id.nickname_tv).getVisibility());
        assertEquals("测试用户", text(me, R.id.nickname_tv));
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_account_et, "13800138000");
        type(login, R.id.login_password_et, "654321");
        login.findViewById(R.id.login_btn).performClick();
        // The refusal comes from the server, so the toast is polled; the screen stays open and no
        // login is stored.
        waitFor(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertFalse(NewAccountManagerUtils.getInstance().isLogin());
    }

    @Test
    public void registerThenLogIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.header_right_tv).performClick();
        RegisterActivity register = follow(login, RegisterActivity.class);
        type(register, R.id.telephone_et, "13912345678");
        // time_tv asks the server for an SMS code, and the test reads that code back with lastCode
        // to type it in.
        register.findViewById(R.id.time_tv).performClick();
        waitFor(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
        type(register, R.id.telephone_code_et, server.lastCode("13912345678"));
        register.findViewById(R.id.commit_btn).performClick();
        // A verified code closes the first screen and starts the second, which follow then picks
        // up.
        waitFor(register::isFinishing);

        RegisterStartActivity start = follow(register, RegisterStartActivity.class);
        start.findViewById(R.id.protocol_tv).performClick();
        WebActivity protocol = follow(start, WebActivity.class);
        // The protocol link opens the web screen titled with the registration agreement string.
        assertEquals(protocol.getString(R.string.web_title_register), text(protocol, R.id.header_title_tv));
        type(start, R.id.nick_name_et, "新用户");
        type(start, R.id.password_et, "abc123");
        type(start, R.id.repeat_password_et, "abc123");
        ((CheckBox) start.findViewById(R.id.register_protocol_cb)).setChecked(true);
        start.findViewById(R.id.commit_btn).performClick();
        waitFor(start::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        // The server now holds a user under the new mobile with the chosen nickname.
        assertEquals("新用户", server.getState().user("13912345678").nick_name);

        // Logging in with the new password shows it was stored, and the account manager then
        // carries the new nickname.
        logIn("13912345678", "abc123");
        assertEquals("新用户", NewAccountManagerUtils.getInstance().getUser().getNick_name());
    }

    @Test
    public void wrongCodeIsRefused() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.telephone_et, "13912345678");
        register.findViewById(R.id.time_tv).performClick();
        waitFor(() -> server.lastCode("13912345678") != null);
        // Picks a code that surely differs from the one sent: ones when the sent code is all
        // zeros, zeros otherwise.
        String wrong = server.lastCode("13912345678").equals("000000") ? "111111" : "000000";
        type(register, R.id.telephone_code_et, wrong);
        register.findViewById(R.id.commit_btn).performClick();
        waitFor(() -> "验证码不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(register.isFinishing());
        assertNull(shadowOf(register).getNextStartedActivity());
        // A wrong code starts no next screen and leaves the mobile unverified on the server.
        assertFalse(server.getState().isMobileVerified("13912345678"));
    }

    @Test
    public void differentRepeatPasswordIsRefused() throws Exception {
        // Verifies the mobile on the server directly, skipping the first screen, so the password
        // mismatch is the only reason left to refuse.
        server.getState().newCode("13912345678");
        server.getState().checkCode("13912345678", server.lastCode("13912345678"));
        Intent intent = new Intent().putExtra("STRING_EXTRA", "13912345678");
        RegisterStartActivity start = Robolectric.buildActivity(RegisterStartActivity.class, intent).setup().get();
        type(start, R.id.nick_name_et, "新用户");
        type(start, R.id.password_et, "abc123");
        type(start, R.id.repeat_password_et, "abc124");
        ((CheckBox) start.findViewById(R.id.register_protocol_cb)).setChecked(true);
        start.findViewById(R.id.commit_btn).performClick();
        // The mismatch toast is already there right after the click, so the check runs on the
        // device before any request, and no user is created.
        assertEquals(start.getString(R.string.tips_password_different_text), ShadowToast.getTextOfLatestToast());
        assertFalse(start.isFinishing());
        assertNull(server.getState().user("13912345678"));
    }

    @Test
    public void theRegisterButtonWaitsForTheNickname() throws Exception {
        Intent intent = new Intent().putExtra("STRING_EXTRA", "13912345678");
        RegisterStartActivity start = Robolectric.buildActivity(RegisterStartActivity.class, intent).setup().get();
        View commit = start.findViewById(R.id.commit_btn);
        type(start, R.id.password_et, "abc123");
        type(start, R.id.repeat_password_et, "abc123");
        // The click ticks the protocol checkbox, leaving the nickname as the only empty field.
        start.findViewById(R.id.register_protocol_cb).performClick();
        assertFalse("no nickname yet", commit.isEnabled());
        type(start, R.id.nick_name_et, "新用户");
        assertTrue(commit.isEnabled());
    }

    @Test
    public void takenMobileIsRefused() throws Exception {
        Intent intent = new Intent().putExtra("STRING_EXTRA", "13800138000");
        RegisterStartActivity start = Robolectric.buildActivity(RegisterStartActivity.class, intent).setup().get();
        type(start, R.id.nick_name_et, "别人");
        type(start, R.id.password_et, "abc123");
        type(start, R.id.repeat_password_et, "abc123");
        ((CheckBox) start.findViewById(R.id.register_protocol_cb)).setChecked(true);
        // The user count is taken before the commit so the refusal can be shown to add no one.
        int users = server.getState().users.size();
        start.findViewById(R.id.commit_btn).performClick();
        waitFor(() -> "该手机号码已被使用".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(start.isFinishing());
        assertEquals(users, server.getState().users.size());
        // The existing owner of the mobile keeps its nickname.
        assertEquals("测试用户", server.getState().user("13800138000").nick_name);
    }
}
