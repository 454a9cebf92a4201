/*
 * Logs a member in, then opens the notice dialog activity with a PushMessage extra and checks its
 * title, text and time. It then closes the notice and checks that the session ends. Logging in
 * first matters, because it gives the logout a session to clear.
 */
package com.caldevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.caldevo.greendao.PushMessage;
import com.caldevo.ui.LoginActivity;
import com.caldevo.ui.NoticeDialogActivity;
import com.caldevo.utils.NewAccountManagerUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The forced-logout notice. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest extends ServerTest {

    @Test
    public void closingNoticeLogsOut() throws Exception {
        logIn("13800138000", "123456");
        PushMessage message = new PushMessage();
        message.setAlertMessage("您的账号已在另一台设备登录");
        message.setMessageTime("2025-06-20 10:00:00");
        // The activity reads the message from the "PushMessage" extra key, and the three text
        // fields below are filled from it.
        Intent intent = new Intent().putExtra("PushMessage", message);
        NoticeDialogActivity notice = Robolectric.buildActivity(NoticeDialogActivity.class, intent).setup().get();
        assertEquals("下线通知", text(notice, R.id.notice_title));
        assertEquals("您的账号已在另一台设备登录", text(notice, R.id.notice_content));
        assertEquals("2025-06-20 10:00:00", text(notice, R.id.notice_date));

        notice.findViewById(R.id.close_iv).performClick();
        assertTrue(notice.isFinishing());
        // Closing only finishes the notice, so the member is still logged in at this point.
        assertTrue(NewAccountManagerUtils.getInstance().isLogin());
        follow(notice, LoginActivity.class);
        // The login state clears only after the started LoginActivity is brought up, so the logout
        // comes with that screen's start and not with the close click.
        assertFalse(NewAccountManagerUtils.getInstance().isLogin());
    }
}
