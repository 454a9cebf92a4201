/*
 * Tests the points screens against the stubserver State, checking the shown balance and records as
 * well as the server's point totals after each action. openPoints waits until the balance text
 * equals the value passed, so each caller states the balance it expects before going on. openShare
 * reaches the give-points screen through the points screen's own link, so the share screen's
 * result can later be fed back to that same screen. Refusals come in two kinds: checks the screen
 * makes itself, asserted straight after the click, and checks the server makes, which are waited
 * for.
 */
package com.caldevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.caldevo.ui.WebActivity;
import com.caldevo.ui.me.assets.MyIntegralActivity;
import com.caldevo.ui.me.assets.MyIntegralShareActivity;
import com.caldevo.ui.zone.integral.IntegralZoneActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

/**
 * Points: the balance and its records (MyIntegralActivity), the points mall link, and giving
 * points to another member by mobile (MyIntegralShareActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class IntegralTest extends ShopTest {

    private static final String FRIEND = "13900139000";

    private static MyIntegralActivity openPoints(String points) throws InterruptedException {
        MyIntegralActivity mine = Robolectric.buildActivity(MyIntegralActivity.class).setup().get();
        waitFor(() -> text(mine, R.id.integral_tv).equals(points));
        return mine;
    }

    /** The give-points screen as the points screen opens it. */
    private static MyIntegralShareActivity openShare(MyIntegralActivity mine) {
        mine.findViewById(R.id.integral_share_tv).performClick();
        return follow(mine, MyIntegralShareActivity.class);
    }

    /**
     * The cast to EditText assumes the id names an input field; setting its text is what enables
     * or disables the commit button.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void pointsRecordsAndTheMall() throws Exception {
        login();
        // One grab adds the 50-point prize to the starting 500, hence 550 and a single record
        // below.
        HongbaoTest.grab(HongbaoTest.openPacket());
        MyIntegralActivity mine = openPoints("550分");
        assertEquals("我的积分", text(mine, R.id.header_title_tv));
        waitFor(() -> list(mine).getAdapter().getCount() == 1);
        assertEquals("抢红包", text(row(list(mine), 0), R.id.name_tv));
        assertEquals("+50", text(row(list(mine), 0), R.id.point_tv));

        mine.findViewById(R.id.integral_market_tv).performClick();
        IntegralZoneActivity mall = follow(mine, IntegralZoneActivity.class);
        assertEquals("积分兑换", text(mall, R.id.header_title_tv));
        mine.findViewById(R.id.header_right_tv).performClick();
        Intent rules = shadowOf(mine).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), rules.getComponent().getClassName());
        // The rules link opens the web screen with TYPE 3; -1 only marks a missing extra.
        assertEquals(3, rules.getIntExtra("TYPE", -1));
    }

    @Test
    public void givePointsToAnotherMember() throws Exception {
        State.User friend = server.getState().addUser(FRIEND, "654321", "小王");
        login();
        MyIntegralActivity mine = openPoints("500分");
        MyIntegralShareActivity share = openShare(mine);
        assertEquals("赠送积分", text(share, R.id.header_title_tv));
        assertEquals("当前可用积分：500", text(share, R.id.total_point_tv));
        type(share, R.id.point_ev, "120");
        type(share, R.id.phone_ev, FRIEND);
        assertTrue(share.findViewById(R.id.commit_tv).isEnabled());
        share.findViewById(R.id.commit_tv).performClick();
        // A successful gift closes the share screen with RESULT_OK.
        waitFor(share::isFinishing);
        assertEquals("赠送成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(share).getResultCode());

        State.User member = server.getState().user(MEMBER);
        // 500 minus the 120 given leaves 380; the friend, a new member, goes from 0 to 120, and
        // the friend's record names the giver's mobile.
        assertEquals(380, member.point);
        assertEquals(120, friend.point);
        assertEquals("收到13800138000赠送的积分", friend.points.get(0).integralRecordContent);

        // Feeding the share result back to the points screen makes it reload both its balance and
        // its records.
        shadowOf(mine).receiveResult(share.getIntent(), Activity.RESULT_OK, null);
        waitFor(() -> text(mine, R.id.integral_tv).equals("380分") && list(mine).getAdapter().getCount() == 1);
        assertEquals("赠送积分给13900139000", text(row(list(mine), 0), R.id.name_tv));
        assertEquals("-120", text(row(list(mine), 0), R.id.point_tv));
    }

    @Test
    public void givingIsRefusedWithAnEmptyFieldMoreThanTheBalanceOrAnUnknownMobile() throws Exception {
        server.getState().addUser(FRIEND, "654321", "小王");
        login();
        MyIntegralShareActivity share = openShare(openPoints("500分"));
        type(share, R.id.phone_ev, FRIEND);
        // With a mobile but no points typed, the commit button stays disabled.
        assertFalse("no points typed", share.findViewById(R.id.commit_tv).isEnabled());

        type(share, R.id.point_ev, "600");
        share.findViewById(R.id.commit_tv).performClick();
        // 600 is over the 500 shown, so the screen refuses on its own and the toast is there at
        // once, with no server wait.
        assertEquals("赠送的积分不能超过可用积分", ShadowToast.getTextOfLatestToast());

        type(share, R.id.point_ev, "100");
        type(share, R.id.phone_ev, "13700137000");
        share.findViewById(R.id.commit_tv).performClick();
        // The server refuses an unregistered mobile, so this toast is polled for.
        waitFor(() -> "该手机号尚未注册".equals(ShadowToast.getTextOfLatestToast()));

        // points spent elsewhere since the screen opened
        server.getState().user(MEMBER).point = 80;
        // The screen still holds 500, so 100 passes its own check; only the server, which sees 80,
        // refuses.
        type(share, R.id.phone_ev, FRIEND);
        share.findViewById(R.id.commit_tv).performClick();
        waitFor(() -> "积分不足".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(share.isFinishing());
        assertEquals(80, server.getState().user(MEMBER).point);
        // The refused gift moved no points in either direction.
        assertEquals(0, server.getState().user(FRIEND).point);
    }
}
