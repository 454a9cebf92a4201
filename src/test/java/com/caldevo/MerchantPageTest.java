/*
 * Tests the merchant page for merchant m1, opened through the start helper with that ID as its
 * extra, against the stubserver's shop data. open() counts a page as loaded once the merchant name
 * is non-empty. The products and coupons tabs share one view pager, and each test finds the list
 * it needs by adapter class with adapter(). Following a merchant and receiving a coupon are
 * checked both on screen and in the member's State.
 */
package com.caldevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.caldevo.adapter.home.MerchantCouponListAdapter;
import com.caldevo.adapter.home.MerchantProductListAdapter;
import com.caldevo.ui.LoginActivity;
import com.caldevo.ui.cart.MerchantDetailActivity;
import com.caldevo.ui.home.product.ProductDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

/**
 * The merchant page (MerchantDetailActivity, opened with the merchantId as the product page sends
 * it): following, its products, its coupons.
 */
@RunWith(RobolectricTestRunner.class)
public class MerchantPageTest extends ShopTest {

    private MerchantDetailActivity open() throws InterruptedException {
        MerchantDetailActivity page = start(MerchantDetailActivity.class, "m1");
        waitFor(() -> text(page, R.id.merchant_name_tv).length() > 0);
        return page;
    }

    @Test
    public void followAndUnfollow() throws Exception {
        MerchantDetailActivity page = open();
        page.findViewById(R.id.merchant_attention_label_lt).performClick();
        // As a guest, the follow button starts the login screen instead of sending a request.
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        login();
        // A fresh page is opened after login so it loads the member's follow state.
        MerchantDetailActivity member = open();
        assertText("优选家电旗舰店", member, R.id.merchant_name_tv);
        assertText("12人关注", member, R.id.merchant_attention_tv);
        assertText("商品（3）", member, R.id.product_rb);
        assertText("优惠券（1）", member, R.id.coupon_rb);
        member.findViewById(R.id.merchant_attention_label_lt).performClick();
        // Following raises the count from 12 to 13 and switches the label; the second click undoes
        // both.
        waitFor(() -> text(member, R.id.merchant_attention_tv).equals("13人关注"));
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        assertText("已关注", member, R.id.merchant_attention_label_tv);
        assertTrue(server.getState().user(MEMBER).favoriteMerchants.contains("m1"));

        member.findViewById(R.id.merchant_attention_label_lt).performClick();
        waitFor(() -> text(member, R.id.merchant_attention_tv).equals("12人关注"));
        assertText("关注", member, R.id.merchant_attention_label_tv);
        assertFalse(server.getState().user(MEMBER).favoriteMerchants.contains("m1"));
    }

    @Test
    public void productsTabListsTheMerchantsProducts() throws Exception {
        MerchantDetailActivity page = open();
        View pager = page.findViewById(R.id.view_pager);
        // The products arrive after the page loads, so the adapter count is polled until all three
        // are in.
        waitFor(() -> adapter(pager, MerchantProductListAdapter.class).getCount() == 3);
        MerchantProductListAdapter products = adapter(pager, MerchantProductListAdapter.class);
        View row = row(products, 2);
        assertEquals("双门冰箱 210L", text(row, R.id.name_tv));
        assertEquals("2199.00", text(row, R.id.price_tv));
        assertEquals("销量35", text(row, R.id.sales_tv));
        // Tapping a row opens the product page with that product's ID, p3 for the third row.
        row.performClick();
        Intent product = shadowOf(page).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("p3", product.getStringExtra("STRING_EXTRA"));
    }

    @Test
    public void couponsTabReceivesACoupon() throws Exception {
        login();
        MerchantDetailActivity page = open();
        // Switching tabs builds the coupon page later, so adapter() may return null at first;
        // hence the null check before the count.
        page.findViewById(R.id.coupon_rb).performClick();
        View pager = page.findViewById(R.id.view_pager);
        waitFor(() -> adapter(pager, MerchantCouponListAdapter.class) != null
                && adapter(pager, MerchantCouponListAdapter.class).getCount() == 1);
        MerchantCouponListAdapter coupons = adapter(pager, MerchantCouponListAdapter.class);
        View row = row(coupons, 0);
        assertEquals("满1000元减50元", text(row, R.id.coupon_content));
        assertEquals("领取", text(row, R.id.receive_tv));
        row.findViewById(R.id.receive_tv).performClick();
        // The item's couponisGet flag turns true, and a row built afterwards shows the received
        // label with the button disabled.
        waitFor(() -> coupons.getCount() == 1 && coupons.getItem(0).couponisGet);
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        View received = row(coupons, 0);
        assertEquals("已领取", text(received, R.id.receive_tv));
        assertFalse(received.findViewById(R.id.receive_tv).isEnabled());
        State.User member = server.getState().user(MEMBER);
        assertEquals("c2", member.coupons.get(0).couponId);
        // c2 is the shop's second coupon, and receiving it leaves 19 in stock.
        assertEquals(19, server.getState().shop.coupons.get(1).stock);
    }
}
