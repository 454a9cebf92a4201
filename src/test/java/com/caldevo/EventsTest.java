/*
 * Runs one sign-up from the events tab. The events list loads three events, and the second opens
 * its detail screen. A first tap on sign-up starts login; after `logIn` a second tap sends the
 * sign-up. The stub server records the sign-up as a new comment carrying the article id and the
 * phone number, and a SubmitDialog shows.
 */
package com.caldevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.caldevo.ui.HomeActivity;
import com.caldevo.ui.LoginActivity;
import com.caldevo.ui.me.myinfo.MyHuoDongDetailsActivity;
import com.caldevo.ui.me.myinfo.SubmitDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubserver.State;

/** The events tab and signing up for an event. */
@RunWith(RobolectricTestRunner.class)
public class EventsTest extends ServerTest {

    @Test
    public void signUpForEventAfterLogin() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView events = list(tab(home, 3));
        waitFor(() -> events.getAdapter().getCount() == 3);
        assertEquals("投资者教育讲座：如何读懂财务报表", text(row(events, 0), R.id.title_tv));

        row(events, 1).performClick();
        MyHuoDongDetailsActivity event = follow(home, MyHuoDongDetailsActivity.class);
        assertEquals("新手投资训练营", text(event, R.id.huodong_details_titles));
        assertEquals("2025-07-19 09:30", text(event, R.id.huodong_details_date));
        assertEquals("北京市西城区金融大街8号培训室", text(event, R.id.huodong_details_address));

        View submit = event.findViewById(R.id.huodong_details_submit);
        submit.performClick();
        // Signing up without an account starts the login screen first.
        follow(event, LoginActivity.class);
        logIn("13800138000", "123456");
        // The count before the tap marks where the new comment will sit in the server's list.
        int before = server.getState().comments.size();
        submit.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SubmitDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        List<State.Comment> comments = server.getState().comments;
        assertEquals(before + 1, comments.size());
        // The new comment carries article id 302 and the logged-in phone number as the user name.
        assertEquals("302", comments.get(before).article_id);
        assertEquals("13800138000", comments.get(before).user_name);
    }
}
