/*
 * Drives the red packet screens through Robolectric against the stubserver State and checks both
 * what each screen shows and what the server recorded. openPacket and grab are the shared steps. A
 * screen counts as loaded once its date text is non-empty, and a grab counts as done once the
 * label turns to the congratulation text, so a screen must be opened before it is grabbed on. The
 * prize turn runs across members, not per member. Tests that grab twice as one member backdate the
 * earlier packet's createDate so the once-a-day rule lets the second grab through.
 */
package com.caldevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.caldevo.ui.home.HongbaoActivity;
import com.caldevo.ui.home.HongbaoListActivity;
import com.caldevo.ui.me.assets.MyHongbaoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

/**
 * Red packets: grabbing the day's packet (HongbaoActivity), its winners (HongbaoListActivity) and
 * the member's own packets (MyHongbaoActivity). The packet's prizes are won in turn: 50 points,
 * ￥5 to the wallet, a coupon.
 */
@RunWith(RobolectricTestRunner.class)
public class HongbaoTest extends ShopTest {

    /** The red packet screen once it shows the packet. */
    static HongbaoActivity openPacket() throws InterruptedException {
        // setup() only takes the activity to resumed, and the packet details arrive afterwards, so
        // a non-empty date text is the sign they have been drawn.
        HongbaoActivity packet = Robolectric.buildActivity(HongbaoActivity.class).setup().get();
        waitFor(() -> text(packet, R.id.date_tv).length() > 0);
        return packet;
    }

    /** Grabs the packet on the screen and waits for what it won. */
    static void grab(HongbaoActivity packet) throws InterruptedException {
        // edit_iv is the grab button, and the win is drawn asynchronously.
        packet.findViewById(R.id.edit_iv).performClick();
        waitFor(() -> text(packet, R.id.label_tv).equals("恭喜"));
    }

    @Test
    public void grabTheDayPacket() throws Exception {
        login();
        HongbaoActivity packet = openPacket();
        assertEquals("红包", text(packet, R.id.header_title_tv));
        assertEquals("下一轮开抢：2030-12-31 20:00:00", text(packet, R.id.date_tv));
        assertEquals("共100个红包", text(packet, R.id.num_tv));

        grab(packet);
        assertEquals("获得50积分", text(packet, R.id.title_tv));
        assertEquals("积分已存入您的账户", text(packet, R.id.sub_title_tv));
        // Once grabbed, the button is hidden, so this screen offers no second grab.
        assertEquals(View.INVISIBLE, packet.findViewById(R.id.edit_iv).getVisibility());
        ListView winners = packet.findViewById(R.id.list_view);
        // The winners list fills after the grab answer, so it is polled until it holds this grab's
        // row.
        waitFor(() -> winners.getAdapter().getCount() == 1);
        assertEquals("测试用户", text(row(winners, 0), R.id.name_tv));
        assertEquals("抢到50积分", text(row(winners, 0), R.id.content_tv));

        State state = server.getState();
        State.User member = state.user(MEMBER);
        // 550 is the member's starting 500 points plus the 50-point prize, and the newest points
        // record is that prize.
        assertEquals(550, member.point);
        assertEquals("抢红包", member.points.get(0).integralRecordContent);
        assertEquals(50, member.points.get(0).integralRecordPoint);
        // The grab took one packet from the pool, leaving 49.
        assertEquals(49, state.shop.redPaper.pool);
    }

    @Test
    public void winnersListShowsEveryGrab() throws Exception {
        // A second member is needed because one member gets one packet a day, and that member
        // receives the next prize in turn, the cash.
        State.User other = server.getState().addUser("13900139000", "654321", "小王");
        login();
        grab(openPacket());
        // A fresh screen is opened after switching accounts so the grab goes out as the second
        // member.
        logIn("13900139000", "654321");
        HongbaoActivity packet = openPacket();
        grab(packet);
        assertEquals("获得现金￥5.00", text(packet, R.id.title_tv));
        assertEquals(5.0, other.balance, 0);

        packet.findViewById(R.id.more_tv).performClick();
        HongbaoListActivity winners = follow(packet, HongbaoListActivity.class);
        assertEquals("中奖榜单", text(winners, R.id.header_title_tv));
        // Both grabs are listed newest first: the second member's cash above the first member's
        // points.
        waitFor(() -> list(winners).getAdapter().getCount() == 2);
        assertEquals("小王", text(row(list(winners), 0), R.id.name_tv));
        assertEquals("抢到现金￥5.00", text(row(list(winners), 0), R.id.content_tv));
        assertEquals("测试用户", text(row(list(winners), 1), R.id.name_tv));
        assertEquals("抢到50积分", text(row(list(winners), 1), R.id.content_tv));
    }

    @Test
    public void myPacketsAddUpWhatTheyBrought() throws Exception {
        login();
        grab(openPacket());
        State.User member = server.getState().user(MEMBER);
        // Moving the first packet's date to an earlier day lets the once-a-day check pass, so the
        // same member can grab again.
        member.redPapers.get(0).createDate = "2024-05-01 10:00:00";
        grab(openPacket());
        // After the ￥5 prize the balance is 105, so it stood at 100 before; the payment record is
        // typed as a red packet grab.
        assertEquals(105.0, member.balance, 0);
        assertEquals("抢红包", member.payments.get(0).paymentType);

        MyHongbaoActivity mine = Robolectric.buildActivity(MyHongbaoActivity.class).setup().get();
        assertEquals("我的红包", text(mine, R.id.header_title_tv));
        waitFor(() -> text(mine, R.id.my_hongbao_count_tv).equals("2次抢红包获得"));
        assertEquals("现金￥5.00", text(mine, R.id.money_tv));
        assertEquals("优惠券0张", text(mine, R.id.coupon_tv));
        assertEquals("积分50", text(mine, R.id.integral_tv));
        waitFor(() -> list(mine).getAdapter().getCount() == 2);
        // Rows run newest first, so the cash packet from the second grab is row 0.
        View cash = row(list(mine), 0);
        assertEquals("现金红包", text(cash, R.id.name_tv));
        assertEquals("+￥5.00", text(cash, R.id.point_tv));
        // Only the first ten characters, the date part, are compared, so the way the row shows the
        // time doesn't matter.
        assertTrue(text(cash, R.id.date_tv).startsWith(member.redPapers.get(0).createDate.substring(0, 10)));
        assertEquals("积分红包", text(row(list(mine), 1), R.id.name_tv));
        assertEquals("+50积分", text(row(list(mine), 1), R.id.point_tv));
    }

    @Test
    public void aPacketIsGrabbedOnceADayByAMemberWhileAnyAreLeft() throws Exception {
        // A screen opened without a login still shows the packet, but grabbing only brings the
        // login prompt toast.
        HongbaoActivity guest = openPacket();
        guest.findViewById(R.id.edit_iv).performClick();
        waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));

        login();
        HongbaoActivity first = openPacket();
        HongbaoActivity second = openPacket();
        grab(first);
        // the second screen was opened before the grab and still offers the packet
        second.findViewById(R.id.edit_iv).performClick();
        waitFor(() -> "今天已经抢过红包了，明天再来吧".equals(ShadowToast.getTextOfLatestToast()));
        // The refused grab leaves one packet and 550 points, so nothing was awarded twice.
        assertEquals(1, server.getState().user(MEMBER).redPapers.size());
        assertEquals(550, server.getState().user(MEMBER).point);

        // Backdating lifts the once-a-day limit and zeroing the pool leaves emptiness as the only
        // reason to refuse.
        server.getState().user(MEMBER).redPapers.get(0).createDate = "2024-05-01 10:00:00";
        server.getState().shop.redPaper.pool = 0;
        HongbaoActivity empty = Robolectric.buildActivity(HongbaoActivity.class).setup().get();
        waitFor(() -> empty.findViewById(R.id.num_tv).getVisibility() == View.GONE);
        second.findViewById(R.id.edit_iv).performClick();
        // The stale second screen still offers the packet; its grab goes to the server, which
        // refuses and records nothing.
        waitFor(() -> "红包已被抢光了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.getState().user(MEMBER).redPapers.size());
    }
}
