/*
 * Robolectric tests that drive the account screens through their views against the server held by
 * ServerTest. Each test starts logged in as a member with a known pay password, types into fields,
 * taps buttons, waits for the asynchronous result, and then checks the toast, the next started
 * activity and the user record on the server. Verification codes are read from the server by
 * mobile number and typed in. getCode and bindNewMobile chain the steps shared by several flows.
 */
package com.caldevo;

import static com.caldevo.WalletTest.PAY_PASSWORD;
import static com.caldevo.WalletTest.returnTo;
import static com.caldevo.WalletTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.caldevo.module.Constant;
import com.caldevo.ui.MApplication;
import com.caldevo.ui.me.BindingMobileActivity;
import com.caldevo.ui.me.MyBindingActivity;
import com.caldevo.ui.me.ResetPasswordActivity;
import com.caldevo.ui.me.ResetPayPasswordActivity;
import com.caldevo.ui.me.SetPayPasswordActivity;
import com.caldevo.ui.me.VerifyMobileActivity;
import com.caldevo.ui.me.VerifyPasswordActivity;
import com.caldevo.utils.AccountManagerUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

/**
 * The bound mobile (verified by SMS or by the pay password), the pay password and the login
 * password. The stand-in issues the codes; they come by SMS (read from its state), not onto the
 * screen, and are typed in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends ServerTest {

    /**
     * This is the server-side record of the logged-in member; tests change it directly and assert
     * against it after each flow.
     */
    private State.User user;

    @Before
    public void loggedIn() throws Exception {
        // The pay password is set on the server before login; tests that need none clear it
        // afterwards, and log in again where the app must see the change.
        user = server.getState().user("13800138000");
        user.pay_password = PAY_PASSWORD;
        logIn("13800138000", "123456");
    }

    /**
     * Starts a screen with its purpose in the TYPE extra as the enum ordinal, the same form the
     * last test expects from the app.
     */
    private static <T extends Activity> T open(Class<T> type, Constant.Verify verify) {
        Intent intent = new Intent(MApplication.getInstance(), type);
        intent.putExtra("TYPE", verify.ordinal());
        // setup() takes the activity through create, start and resume, so its views exist before
        // anything is tapped.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Taps 获取验证码, waits for the count-down, checks the code was not filled in and types the SMS's. */
    private void getCode(Activity screen) throws InterruptedException {
        screen.findViewById(R.id.timing_view).performClick();
        // Waits until the button disables itself, which TimingView does when its count-down
        // starts. The code field must still be empty, because the code is not put on screen.
        waitFor(() -> !screen.findViewById(R.id.timing_view).isEnabled());
        assertEquals("", text(screen, R.id.telephone_code_et));
        // The code is looked up by the number in the mobile field, so this works for both a
        // prefilled and a typed number.
        type(screen, R.id.telephone_code_et, server.lastCode(text(screen, R.id.telephone_et)));
    }

    /** On the new-mobile screen: the mobile, its code, 下一步; checks the new mobile is bound. */
    private void bindNewMobile(Activity from) throws InterruptedException {
        BindingMobileActivity binding = follow(from, BindingMobileActivity.class);
        assertEquals("绑定新手机", text(binding, R.id.header_title_tv));
        type(binding, R.id.telephone_et, "13900009999");
        getCode(binding);
        binding.findViewById(R.id.commit_btn).performClick();
        // Waits for the screen to finish, then checks the toast and that the server record now
        // holds the new number.
        waitFor(binding::isFinishing);
        assertEquals("新手机号绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13900009999", user.mobile);
        // Returning to the verify screen must close it as well, which ends the flow.
        returnTo(from, binding);
        assertTrue(from.isFinishing());
    }

    @Test
    public void changeTheBoundMobileBySms() throws Exception {
        MyBindingActivity binding = Robolectric.buildActivity(MyBindingActivity.class).setup().get();
        assertEquals("手机绑定", text(binding, R.id.header_title_tv));
        // The remembered-mobile entry leads to SMS verification of the current number, which the
        // screen prefills.
        binding.findViewById(R.id.my_binding_remember_label).performClick();
        VerifyMobileActivity verify = follow(binding, VerifyMobileActivity.class);
        assertEquals("13800138000", text(verify, R.id.telephone_et));
        getCode(verify);
        verify.findViewById(R.id.commit_btn).performClick();
        // Waits until the verify screen has started its next screen; peeking leaves the started
        // intent in place.
        waitFor(() -> shadowOf(verify).peekNextStartedActivity() != null);
        bindNewMobile(verify);
        returnTo(binding, verify);
        assertTrue(binding.isFinishing());

        // the member logs in with the new mobile and the same password; it stays the same member
        logIn("13900009999", "123456");
        assertEquals("13800138000", AccountManagerUtils.getInstance().getUserID());
        assertEquals("13900009999", AccountManagerUtils.getInstance().getUser().username);
    }

    @Test
    public void changeTheBoundMobileWithThePayPassword() throws Exception {
        MyBindingActivity binding = Robolectric.buildActivity(MyBindingActivity.class).setup().get();
        // This entry verifies with the pay password instead of an SMS code, then goes on to the
        // same new-mobile screen.
        binding.findViewById(R.id.my_binding_forget_lable).performClick();
        VerifyPasswordActivity verify = follow(binding, VerifyPasswordActivity.class);
        type(verify, R.id.verify_password_label_et, PAY_PASSWORD);
        verify.findViewById(R.id.commit_btn).performClick();
        waitFor(() -> shadowOf(verify).peekNextStartedActivity() != null);
        bindNewMobile(verify);
    }

    @Test
    public void resetThePayPassword() throws Exception {
        // Opened with no TYPE extra; a correct pay password leads to the pay password reset
        // screen.
        VerifyPasswordActivity verify = Robolectric.buildActivity(VerifyPasswordActivity.class).setup().get();
        assertEquals("身份验证", text(verify, R.id.header_title_tv));
        type(verify, R.id.verify_password_label_et, PAY_PASSWORD);
        verify.findViewById(R.id.commit_btn).performClick();
        waitFor(() -> shadowOf(verify).peekNextStartedActivity() != null);
        ResetPayPasswordActivity reset = follow(verify, ResetPayPasswordActivity.class);
        type(reset, R.id.reset_password_label, "112233");
        type(reset, R.id.repeat_reset_password_label, "112233");
        reset.findViewById(R.id.commit_btn).performClick();
        waitFor(reset::isFinishing);
        assertEquals("支付密码已重置", ShadowToast.getTextOfLatestToast());
        assertEquals("112233", user.pay_password);
        returnTo(verify, reset);
        assertTrue(verify.isFinishing());
    }

    @Test
    public void resetTheLoginPasswordAfterAnSms() throws Exception {
        // UPDATE_PASSWORD makes the SMS check lead to the login password reset instead of mobile
        // binding.
        VerifyMobileActivity verify = open(VerifyMobileActivity.class, Constant.Verify.UPDATE_PASSWORD);
        getCode(verify);
        verify.findViewById(R.id.commit_btn).performClick();
        waitFor(() -> shadowOf(verify).peekNextStartedActivity() != null);
        ResetPasswordActivity reset = follow(verify, ResetPasswordActivity.class);
        assertEquals("重置登录密码", text(reset, R.id.header_title_tv));
        type(reset, R.id.password_label, "abcdef");
        type(reset, R.id.repeat_password_label, "abcdef");
        reset.findViewById(R.id.commit_btn).performClick();
        // Success shows as the app logging out, with a toast asking the member to log in again.
        waitFor(() -> !AccountManagerUtils.getInstance().isLogin());
        assertEquals("登录密码已重置，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals("abcdef", user.password);

        // The new password works for a fresh login.
        logIn("13800138000", "abcdef");
        assertTrue(AccountManagerUtils.getInstance().isLogin());
    }

    @Test
    public void aWrongCodeOrPayPasswordGoesNoFurther() throws Exception {
        VerifyMobileActivity verify = open(VerifyMobileActivity.class, Constant.Verify.UPDATE_PASSWORD);
        getCode(verify);
        // Picks a code guaranteed to differ from the real one that getCode has just typed.
        String wrong = text(verify, R.id.telephone_code_et).equals("000000") ? "111111" : "000000";
        type(verify, R.id.telephone_code_et, wrong);
        verify.findViewById(R.id.commit_btn).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A null next activity shows that the wrong code opened no further screen.
        assertNull(shadowOf(verify).getNextStartedActivity());

        VerifyPasswordActivity password = Robolectric.buildActivity(VerifyPasswordActivity.class).setup().get();
        type(password, R.id.verify_password_label_et, "000000");
        password.findViewById(R.id.commit_btn).performClick();
        waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(password).getNextStartedActivity());
        // A failed pay password check leaves the stored pay password unchanged.
        assertEquals(PAY_PASSWORD, user.pay_password);
    }

    @Test
    public void aMobileThatIsAlreadyAMembersIsNotBound() throws Exception {
        // A second member already owns the number to be bound.
        server.getState().addUser("13900009999", "654321", "另一位");
        BindingMobileActivity binding = open(BindingMobileActivity.class, Constant.Verify.UPDATE_MOBILE);
        type(binding, R.id.telephone_et, "13900009999");
        // Requesting a code for that number is refused before any code is issued: the field stays
        // empty, the server stores no code and the bound mobile stays the same.
        binding.findViewById(R.id.timing_view).performClick();
        waitFor(() -> "该手机号已被绑定".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text(binding, R.id.telephone_code_et));
        assertNull(server.getState().lastCode("13900009999"));
        assertEquals("13800138000", user.mobile);
    }

    @Test
    public void aShortOrDifferentRepeatIsRefusedOnTheScreen() throws Exception {
        user.pay_password = null;
        SetPayPasswordActivity set = Robolectric.buildActivity(SetPayPasswordActivity.class).setup().get();
        // The commit button is disabled before any input.
        assertFalse(set.findViewById(R.id.commit_btn).isEnabled());
        type(set, R.id.password_label, "12345");
        type(set, R.id.repeat_password_label, "12345");
        // Both refusals are decided on the screen: each toast is checked right after the tap with
        // no wait, and the server record still has no pay password.
        set.findViewById(R.id.commit_btn).performClick();
        assertEquals("密码不能少于6位", ShadowToast.getTextOfLatestToast());
        type(set, R.id.password_label, "123456");
        type(set, R.id.repeat_password_label, "123457");
        set.findViewById(R.id.commit_btn).performClick();
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        assertFalse(set.isFinishing());
        assertNull(user.pay_password);
    }

    @Test
    public void withoutAPayPasswordTheBindingAsksToSetOne() throws Exception {
        user.pay_password = null;
        // Logs in again after clearing the pay password, so the session starts from the changed
        // record.
        logIn("13800138000", "123456");
        MyBindingActivity binding = Robolectric.buildActivity(MyBindingActivity.class).setup().get();
        binding.findViewById(R.id.my_binding_forget_lable).performClick();
        // With no pay password, the pay-password entry first asks in a dialog; confirming opens
        // the setup screen.
        assertEquals("您还未设置支付密码，是否前往设置？",
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.message_tv));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        SetPayPasswordActivity set = follow(binding, SetPayPasswordActivity.class);
        type(set, R.id.password_label, "246810");
        type(set, R.id.repeat_password_label, "246810");
        set.findViewById(R.id.commit_btn).performClick();
        waitFor(set::isFinishing);
        // After the setup screen closes, the binding screen goes straight on to pay password
        // verification for a mobile change, with TYPE set to UPDATE_MOBILE's ordinal.
        returnTo(binding, set);
        // then the new pay password verifies the member
        Intent next = shadowOf(binding).getNextStartedActivity();
        assertEquals(VerifyPasswordActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Constant.Verify.UPDATE_MOBILE.ordinal(), next.getIntExtra("TYPE", -1));
    }
}
