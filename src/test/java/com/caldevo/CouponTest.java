/*
 * Tests the coupon centre and the member's coupon list against the stub server. The coupon lists
 * live inside ViewPager pages, so `adapters` walks the view tree for the adapters of
 * pull-to-refresh lists. `showing` then picks the list whose first coupon has a given id, and
 * tests wait until it is non-null. Server state is seeded before a screen opens and checked after
 * taps: owned coupons, stock and coupon codes. Receiving needs a logged-in member, and a second
 * receipt of the same coupon is refused.
 */
package com.caldevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.caldevo.adapter.home.CouponListAdapter;
import com.caldevo.adapter.me.MyCouponListAdapter;
import com.caldevo.module.Coupon;
import com.caldevo.ui.LoginActivity;
import com.caldevo.ui.WebActivity;
import com.caldevo.ui.home.CouponActivity;
import com.caldevo.ui.me.assets.MyCouponActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.State;

/**
 * Coupons: the coupon centre (CouponActivity, two tabs of coupons to receive) and the member's
 * coupons (MyCouponActivity: unused, expired, used).
 */
@RunWith(RobolectricTestRunner.class)
public class CouponTest extends ShopTest {

    /** The adapters of the lists the screen's pager has made so far. */
    static <A> List<A> adapters(View root, Class<A> type) {
        // A depth-first walk in child order; it stops at a pull-to-refresh list, adds its adapter
        // only if the adapter is of the asked type, and otherwise descends into view groups.
        List<A> found = new ArrayList<>();
        if (root instanceof PullToRefreshListView) {
            Object adapter = ((PullToRefreshListView) root).getRefreshableView().getAdapter();
            if (type.isInstance(adapter)) {
                found.add(type.cast(adapter));
            }
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(adapters(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /** The list among them that shows the coupon first. */
    static <A extends BaseAdapter> A showing(View root, Class<A> type, String couponId) {
        for (A adapter : adapters(root, type)) {
            // Only the first item identifies a list, and empty lists are skipped, so a coupon
            // further down matches nothing.
            if (adapter.getCount() > 0 && ((Coupon) adapter.getItem(0)).couponId.equals(couponId)) {
                return adapter;
            }
        }
        // Null means no page has loaded that list yet; the waits poll until it is non-null.
        return null;
    }

    @Test
    public void receiveACouponInTheCouponCentre() throws Exception {
        login();
        CouponActivity centre = Robolectric.buildActivity(CouponActivity.class).setup().get();
        assertEquals("领券中心", text(centre, R.id.header_title_tv));
        View pager = centre.findViewById(R.id.view_pager);
        // Waits for both tabs' lists: the general one led by c1 and the other led by c2, which
        // holds two coupons.
        waitFor(() -> showing(pager, CouponListAdapter.class, "c1") != null
                && showing(pager, CouponListAdapter.class, "c2") != null);
        CouponListAdapter general = showing(pager, CouponListAdapter.class, "c1");
        assertEquals(1, general.getCount());
        assertEquals(2, showing(pager, CouponListAdapter.class, "c2").getCount());

        View row = row(general, 0);
        assertEquals("全场通用券", text(row, R.id.coupon_tv));
        assertEquals("满100元减10元", text(row, R.id.coupon_content));
        assertEquals("￥10", text(row, R.id.price_tv));
        assertEquals("有效期：2025-01-01至2030-12-31", text(row, R.id.date_tv));
        // A general coupon shows `coupon_merchant_label1` and hides `coupon_merchant_label`.
        assertEquals(View.VISIBLE, row.findViewById(R.id.coupon_merchant_label1).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.coupon_merchant_label).getVisibility());
        row.findViewById(R.id.receive_tv).performClick();
        // Receiving leaves the row in the list (count still 1) and sets `couponisGet` on its item.
        waitFor(() -> general.getCount() == 1 && general.getItem(0).couponisGet);
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        View received = row(general, 0);
        assertEquals("已领取", text(received, R.id.receive_tv));
        assertFalse(received.findViewById(R.id.receive_tv).isEnabled());

        State.User member = server.getState().user(MEMBER);
        assertEquals("c1", member.coupons.get(0).couponId);
        // The server's record shows the receipt: c1 is the member's first coupon and the first
        // shop coupon's stock reads 99.
        assertEquals(99, server.getState().shop.coupons.get(0).stock);

        centre.findViewById(R.id.header_right_tv).performClick();
        Intent rules = shadowOf(centre).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), rules.getComponent().getClassName());
        // The header button opens the rules in WebActivity with `TYPE` 4.
        assertEquals(4, rules.getIntExtra("TYPE", -1));
    }

    @Test
    public void myCouponsByUnusedExpiredAndUsed() throws Exception {
        login();
        State state = server.getState();
        State.User member = state.user(MEMBER);
        // The third shop coupon gets a past end date; the test then expects c3 on the expired
        // list, while c1 is unused and c2 is marked used.
        state.shop.coupons.get(2).couponEndDate = "2020-06-30";
        owned(member, "1", "c1", false);
        owned(member, "2", "c2", true);
        owned(member, "3", "c3", false);

        MyCouponActivity mine = Robolectric.buildActivity(MyCouponActivity.class).setup().get();
        assertEquals("我的优惠券", text(mine, R.id.header_title_tv));
        View pager = mine.findViewById(R.id.view_pager);
        waitFor(() -> showing(pager, MyCouponListAdapter.class, "c1") != null
                && showing(pager, MyCouponListAdapter.class, "c3") != null);
        MyCouponListAdapter unused = showing(pager, MyCouponListAdapter.class, "c1");
        MyCouponListAdapter expired = showing(pager, MyCouponListAdapter.class, "c3");
        // The used page is only looked for after its tab is tapped, and the wait below allows for
        // it loading then.
        mine.findViewById(R.id.tab3).performClick();
        waitFor(() -> showing(pager, MyCouponListAdapter.class, "c2") != null);
        MyCouponListAdapter used = showing(pager, MyCouponListAdapter.class, "c2");

        assertEquals(1, unused.getCount());
        assertEquals("使用", text(row(unused, 0), R.id.receive_tv));
        assertEquals("全场通用券", text(row(unused, 0), R.id.coupon_tv));
        assertEquals("满100元减10元", text(row(unused, 0), R.id.coupon_content));
        assertEquals(View.VISIBLE, row(unused, 0).findViewById(R.id.coupon_merchant_label1).getVisibility());
        assertEquals(1, expired.getCount());
        assertEquals("已过期", text(row(expired, 0), R.id.receive_tv));
        assertEquals("线下", text(row(expired, 0), R.id.coupon_online_label));
        assertEquals(1, used.getCount());
        assertEquals("已使用", text(row(used, 0), R.id.receive_tv));
        assertEquals("线上", text(row(used, 0), R.id.coupon_online_label));
    }

    /**
     * Adds an owned coupon with the given code, coupon id and used flag to the member's
     * server-side coupons.
     */
    static void owned(State.User member, String code, String couponId, boolean used) {
        State.OwnedCoupon owned = new State.OwnedCoupon();
        owned.couponCode = code;
        owned.couponId = couponId;
        owned.used = used;
        member.coupons.add(owned);
    }

    @Test
    public void aCouponIsReceivedOnceAndOnlyByAMember() throws Exception {
        // As a guest, tapping receive starts the login screen.
        CouponActivity guest = Robolectric.buildActivity(CouponActivity.class).setup().get();
        View pager = guest.findViewById(R.id.view_pager);
        waitFor(() -> showing(pager, CouponListAdapter.class, "c1") != null);
        row(showing(pager, CouponListAdapter.class, "c1"), 0).findViewById(R.id.receive_tv).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

        login();
        CouponActivity centre = Robolectric.buildActivity(CouponActivity.class).setup().get();
        View pages = centre.findViewById(R.id.view_pager);
        waitFor(() -> showing(pages, CouponListAdapter.class, "c1") != null);
        CouponListAdapter general = showing(pages, CouponListAdapter.class, "c1");
        View row = row(general, 0);
        row.findViewById(R.id.receive_tv).performClick();
        waitFor(() -> general.getItem(0).couponisGet);
        // the row drawn before the coupon was received still offers it
        row.findViewById(R.id.receive_tv).performClick();
        // The server refuses the second receipt: the member still owns one coupon, the stock stays
        // at 99, and the stored coupon code is not empty.
        waitFor(() -> "您已领取过该优惠券".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.getState().user(MEMBER).coupons.size());
        assertEquals(99, server.getState().shop.coupons.get(0).stock);
        assertTrue(server.getState().user(MEMBER).coupons.get(0).couponCode.length() > 0);
    }
}
