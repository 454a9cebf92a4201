/*
 * Tests the home tab's feed against the stub server. `bannerCount` reads the banner pager's
 * adapter and counts 0 before one is set. The first test logs in, then waits until the banner, the
 * five adviser cards, the headline and the unread badge have all loaded. It then opens the
 * headline article and the second adviser's page. The second test destroys the activity while the
 * feed's answers are still pending, then runs the queued main-looper work; it asserts nothing and
 * passes if no step throws.
 */
package com.caldevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.caldevo.ui.HomeActivity;
import com.caldevo.ui.me.myinfo.MyNewsDetailsActivity;
import com.caldevo.ui.me.myinfo.MyTouGuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The home tab: banner, headline, adviser cards and the unread count. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest extends ServerTest {

    private static int bannerCount(View feed) {
        // The banner's ViewPager is the first child of the `view_pager` group, and its adapter
        // stays null until banners arrive.
        ViewPager pager = (ViewPager) ((ViewGroup) feed.findViewById(R.id.view_pager)).getChildAt(0);
        return pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
    }

    @Test
    public void feedOpensHeadlineAndAdviser() throws Exception {
        logIn("13800138000", "123456");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View feed = tab(home, 0);
        LinearLayout advisers = feed.findViewById(R.id.counselor_ll);
        // A single wait covers all four parts, so every assertion after it reads a fully loaded
        // feed.
        waitFor(() -> bannerCount(feed) == 3 && advisers.getChildCount() == 5
                && !text(feed, R.id.home_titles_tv).isEmpty() && feed.findViewById(R.id.message_num_tv).isShown());
        assertEquals("2", text(feed, R.id.message_num_tv));
        assertEquals("两市成交额连续三日突破万亿", text(feed, R.id.home_titles_tv));
        assertEquals("王建国", text(advisers.getChildAt(0), R.id.name_tv));
        assertEquals("执业证号：A0120612010001", text(advisers.getChildAt(0), R.id.discription_tv));

        feed.findViewById(R.id.home_disc_ll).performClick();
        MyNewsDetailsActivity article = follow(home, MyNewsDetailsActivity.class);
        assertEquals("两市成交额连续三日突破万亿", text(article, R.id.huodong_details_titles));
        assertTrue(text(article, R.id.huodong_details_desc).contains("连续第三个交易日"));

        // The second card opens the adviser page for 李文静.
        advisers.getChildAt(1).performClick();
        MyTouGuActivity adviser = follow(home, MyTouGuActivity.class);
        assertEquals("李文静", text(adviser, R.id.name_tv));
        assertEquals("执业证号：A0120614020002", text(adviser, R.id.iccard_tv));
    }

    @Test
    public void leavingBeforeTheFeedIsShown() throws Exception {
        // Only `create` is called, so the activity is never started or resumed before it is
        // destroyed.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).create();
        // the feed's answers come in, and the person leaves before the screen has shown them
        Thread.sleep(1000);
        home.destroy();
        // Runs the callbacks queued while the activity was alive; they now run after `destroy`.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
