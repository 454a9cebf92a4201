/*
 * Opens the member's message, consultation and activity lists from the home screen's tabs against
 * the stubserver, whose State holds the data. Tests that need a member log in before building
 * HomeActivity. The message test also checks that reading marks every server message as read, and
 * that the unread badge on the feed tab goes away once home returns to the front.
 */
package com.caldevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.caldevo.ui.HomeActivity;
import com.caldevo.ui.LoginActivity;
import com.caldevo.ui.me.myinfo.MyHuoDongActivity;
import com.caldevo.ui.me.myinfo.MyHuoDongDetailsActivity;
import com.caldevo.ui.me.myinfo.MyMessagesActivity;
import com.caldevo.ui.me.myinfo.MyZhiXunActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.State;

/** The user's own lists: messages, consultations and activities. */
@RunWith(RobolectricTestRunner.class)
public class MyInfoTest extends ServerTest {

    @Test
    public void readingMessagesClearsUnreadCount() throws Exception {
        logIn("13800138000", "123456");
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // Tab 0 is the feed; its badge shows up with the unread count, 2, once loaded.
        View feed = tab(home.get(), 0);
        View badge = feed.findViewById(R.id.message_num_tv);
        waitFor(badge::isShown);
        assertEquals("2", text(feed, R.id.message_num_tv));

        feed.findViewById(R.id.home_message_iv).performClick();
        // Home is stopped while messages are open so the later restart re-reads the unread count.
        home.pause().stop();
        MyMessagesActivity messages = follow(home.get(), MyMessagesActivity.class);
        ListView list = list(messages);
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("活动报名开始", text(row(list, 0), R.id.name_tv));
        assertEquals("投资者教育讲座现已开放报名，名额有限。", text(row(list, 0), R.id.price_tv).trim());
        assertEquals("欢迎加入", text(row(list, 2), R.id.name_tv));
        // Opening the list marks all three messages read on the server.
        for (State.Message message : server.getState().messages) {
            assertTrue(message.is_read);
        }

        messages.finish();
        home.restart().start().resume();
        // Back on home, the badge hides because nothing is left unread.
        waitFor(() -> !badge.isShown());
    }

    @Test
    public void myConsultationsFromMeTab() throws Exception {
        logIn("13800138000", "123456");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        tab(home, 4).findViewById(R.id.my_zixun_tv).performClick();
        MyZhiXunActivity consultations = follow(home, MyZhiXunActivity.class);
        ListView list = list(consultations);
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("王建国", text(row(list, 0), R.id.name_tv));
        assertEquals("执业证号：A0120612010001", text(row(list, 0), R.id.discription_tv));
    }

    @Test
    public void myActivitiesFromMeTab() throws Exception {
        // With this record on item 303, the member's activity list holds one entry.
        server.getState().addComment("303", "13800138000", "submit");
        logIn("13800138000", "123456");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        tab(home, 4).findViewById(R.id.my_huodong_tv).performClick();
        MyHuoDongActivity activities = follow(home, MyHuoDongActivity.class);
        ListView list = list(activities);
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("年中市场展望交流会", text(row(list, 0), R.id.title_tv));

        // Tapping the activity opens its details, recognised here by the address.
        row(list, 0).performClick();
        MyHuoDongDetailsActivity event = follow(activities, MyHuoDongDetailsActivity.class);
        assertEquals("深圳市福田区深南大道2000号报告厅", text(event, R.id.huodong_details_address));
    }

    @Test
    public void meTabLinksNeedLogin() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        tab(home, 4).findViewById(R.id.message_tv).performClick();
        // A guest tapping messages is sent to the login screen.
        follow(home, LoginActivity.class);
    }
}
