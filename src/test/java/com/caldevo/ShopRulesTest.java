/*
 * Checks refusals on the product and merchant pages against the test server's state. Adding the
 * same product twice gives one cart line. Going past the stock is refused. A sold-out option
 * cannot be chosen, and a coupon with no stock left cannot be received. Tests start as a guest, as
 * in ShopTest, and log in only where the cart or coupons need a member.
 */
package com.caldevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.caldevo.adapter.home.MerchantCouponListAdapter;
import com.caldevo.ui.cart.MerchantDetailActivity;
import com.caldevo.ui.home.product.ProductDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

/**
 * The rules under the product and merchant pages: the cart keeps one line per product within the
 * stock, a sold-out variant cannot be chosen, a coupon that ran out cannot be received.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopRulesTest extends ShopTest {

    /** As ShopTest waits, then forgets the toast, so the same text can be waited for again. */
    protected static void waitForToast(String text) throws InterruptedException {
        // The reset matters because the same success text follows each of two clicks; without it,
        // the second wait would pass at once on the first toast.
        ShopTest.waitForToast(text);
        ShadowToast.reset();
    }

    @Test
    public void cartKeepsOneLinePerProductWithinTheStock() throws Exception {
        login();
        ProductDetailActivity page = start(ProductDetailActivity.class, "p2");
        waitFor(() -> text(page, R.id.name_tv).length() > 0);
        page.findViewById(R.id.cart_tv).performClick();
        waitForToast("已加入购物车");
        page.findViewById(R.id.cart_tv).performClick();
        waitForToast("已加入购物车");
        State.User member = server.getState().user(MEMBER);
        // Two adds of p2 give a single line with quantity 2, not two lines.
        assertEquals(1, member.cart.size());
        assertEquals(2, member.cart.get(0).quantity);

        // Stock is cut to 2, equal to the quantity already in the cart, so one more is refused and
        // the quantity stays 2.
        server.getState().shop.product("p2").productStock = 2;
        page.findViewById(R.id.cart_tv).performClick();
        waitForToast("商品库存不足");
        assertEquals(2, member.cart.get(0).quantity);
    }

    @Test
    public void soldOutVariantCannotBeChosen() throws Exception {
        // p2's stock is set to 0 before p1's page opens; the child at index 1 of the popup's value
        // group is then expected to give the invalid toast.
        server.getState().shop.product("p2").productStock = 0;
        ProductDetailActivity page = start(ProductDetailActivity.class, "p1");
        waitFor(() -> text(page, R.id.name_tv).length() > 0);
        page.findViewById(R.id.standard_lt).performClick();
        waitFor(() -> popupView(page, R.id.specification_value) != null);
        ((ViewGroup) popupView(page, R.id.specification_value)).getChildAt(1).performClick();
        assertEquals("无效", ShadowToast.getTextOfLatestToast());
        popupView(page, R.id.commit_tv).performClick();
        waitFor(() -> true);
        // An unchanged hit count is taken as the page not having loaded the product again after
        // the commit.
        assertEquals("the page was not reloaded", 861, server.getState().shop.product("p1").productHits);
        // The specification keeps the first option with quantity 1 after the refused choice.
        assertText("白色  1件", page, R.id.specification);
    }

    @Test
    public void couponThatRanOutIsRefused() throws Exception {
        login();
        // Only the coupon at index 1 is emptied; the list is expected to show a single row, which
        // the click then tries to receive.
        server.getState().shop.coupons.get(1).stock = 0;
        MerchantDetailActivity page = start(MerchantDetailActivity.class, "m1");
        page.findViewById(R.id.coupon_rb).performClick();
        View pager = page.findViewById(R.id.view_pager);
        waitFor(() -> adapter(pager, MerchantCouponListAdapter.class) != null
                && adapter(pager, MerchantCouponListAdapter.class).getCount() == 1);
        row(adapter(pager, MerchantCouponListAdapter.class), 0).findViewById(R.id.receive_tv).performClick();
        waitForToast("优惠券已领完");
        // The refusal leaves the member with no coupon on the server.
        assertTrue(server.getState().user(MEMBER).coupons.isEmpty());
    }
}
