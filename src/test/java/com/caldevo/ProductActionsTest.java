/*
 * Tests member actions on the product page and their effect on the server's state. Favouriting
 * asks a guest to log in first and then toggles. Adding to the cart uses the quantity chosen in
 * the specification dialog. Buy-now is checked through its started intent. Sharing a product or
 * the invite code earns points. Each page is opened with start and used only once its name shows.
 */
package com.caldevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.caldevo.dialog.InviteCodeShareDialog;
import com.caldevo.ui.LoginActivity;
import com.caldevo.ui.home.product.ProductDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.State;

/**
 * What a member does on the product page: favourite it, add it to the cart, buy it now, share it;
 * and sharing the invite code.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductActionsTest extends ShopTest {

    /**
     * Waiting for the name makes sure the product's data is on screen before the test taps
     * anything.
     */
    private ProductDetailActivity open(String productId) throws InterruptedException {
        ProductDetailActivity page = start(ProductDetailActivity.class, productId);
        waitFor(() -> text(page, R.id.name_tv).length() > 0);
        return page;
    }

    /** The favourite button of the bottom bar (the product tab shows a favourites count of the same id). */
    static View favourite(Activity page) {
        // Two views carry collection_tv, so the lookup starts at the parent of cart_tv to reach
        // the one in the bottom bar and not the product tab's count.
        return ((View) page.findViewById(R.id.cart_tv).getParent()).findViewById(R.id.collection_tv);
    }

    /** The picture resource the favourite button shows above its label. */
    private static int favouriteIcon(Activity page) {
        // Index 1 of getCompoundDrawables is the top drawable. A missing drawable maps to 0, so an
        // assert reports a wrong icon instead of failing on a null.
        Drawable icon = ((TextView) favourite(page)).getCompoundDrawables()[1];
        return icon == null ? 0 : shadowOf(icon).getCreatedFromResId();
    }

    @Test
    public void favouriteAsksForLoginThenToggles() throws Exception {
        State.User member = server.getState().user(MEMBER);
        // p1 is already a favourite on the server, yet the guest sees the normal icon.
        member.favoriteProducts.add("p1");
        ProductDetailActivity page = open("p1");
        assertEquals(R.mipmap.collection_normal_icon, favouriteIcon(page));
        favourite(page).performClick();
        // A guest's tap starts login for a result and changes nothing on the server.
        Intent login = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        login();
        // After the OK result the page shows p1 as the member's favourite, with the chosen icon.
        shadowOf(page).receiveResult(login, Activity.RESULT_OK, new Intent());
        waitFor(() -> favouriteIcon(page) == R.mipmap.collection_choosed_icon);
        favourite(page).performClick();
        waitForToast("取消成功");
        assertEquals(R.mipmap.collection_normal_icon, favouriteIcon(page));
        assertFalse(member.favoriteProducts.contains("p1"));
        // Removing the favourite lowers the count to 33 and adding it back raises it to 34, one
        // per toggle.
        assertEquals(33, server.getState().shop.product("p1").productFavoriteCount);

        favourite(page).performClick();
        waitForToast("收藏成功");
        assertTrue(member.favoriteProducts.contains("p1"));
        assertEquals(34, server.getState().shop.product("p1").productFavoriteCount);
    }

    @Test
    public void addsTheChosenQuantityToTheCart() throws Exception {
        login();
        ProductDetailActivity page = open("p1");
        page.findViewById(R.id.standard_lt).performClick();
        waitFor(() -> popupView(page, R.id.specification_value) != null);
        // Two plus taps from the starting quantity of 1 give 3, and the cart line gets that
        // quantity, checked.
        popupView(page, R.id.plus_iv).performClick();
        popupView(page, R.id.plus_iv).performClick();
        popupView(page, R.id.commit_tv).performClick();
        page.findViewById(R.id.cart_tv).performClick();
        waitForToast("已加入购物车");
        State.CartLine line = server.getState().user(MEMBER).cart.get(0);
        assertEquals("p1", line.productId);
        assertEquals(3, line.quantity);
        assertTrue(line.checked);
    }

    @Test
    public void buyNowOpensTheOrderWithProductAndQuantity() throws Exception {
        ProductDetailActivity page = open("p3");
        page.findViewById(R.id.product_shopping_tv).performClick();
        // Buy-now is checked only through the intent it starts: the product id is in STRING_EXTRA
        // and the quantity 1 is in INT_EXTRA.
        Intent order = shadowOf(page).getNextStartedActivity();
        assertEquals("com.caldevo.ui.cart.OrderEditActivity", order.getComponent().getClassName());
        assertEquals("p3", order.getStringExtra("STRING_EXTRA"));
        assertEquals(1, order.getIntExtra("INT_EXTRA", 0));
    }

    @Test
    public void sharingTheProductEarnsPoints() throws Exception {
        login();
        ProductDetailActivity page = open("p1");
        page.findViewById(R.id.share_iv).performClick();
        waitFor(() -> popupView(page, R.id.sub_title_tv) != null);
        // The share dialog promises 10 points, and after the share succeeds the member has 510.
        assertEquals("分享成功可获得10积分", text(popupView(page, R.id.sub_title_tv), R.id.sub_title_tv));
        popupView(page, R.id.weichat_tv).performClick();
        waitForToast("分享成功");
        assertEquals(510, server.getState().user(MEMBER).point);
    }

    @Test
    public void sharingTheInviteCodeEarnsPoints() throws Exception {
        login();
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // A blank activity hosts the dialog, shown on its decor view; sharing from it leaves the
        // member with 520 points.
        new InviteCodeShareDialog(screen).showDialog(screen.getWindow().getDecorView());
        popupView(screen, R.id.qq_zone_tv).performClick();
        waitForToast("分享成功");
        assertEquals(520, server.getState().user(MEMBER).point);
    }
}
