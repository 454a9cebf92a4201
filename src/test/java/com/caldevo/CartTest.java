/*
 * Robolectric tests drive the cart screen against a stub server whose state the tests seed and
 * then read back. Before each test the member logs in and three lines go into the member's
 * server-side cart, held in `cart` so assertions can see what the screen's taps recorded. The
 * helpers read the bottom bar (`shows`), reach a product inside a merchant row (`product`), count
 * every drawn product line (`lines`) and confirm a deletion (`delete`). Each step waits on the
 * shown result before asserting, because the screen updates after the server answers.
 */
package com.caldevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.caldevo.ui.HomeActivity;
import com.caldevo.ui.cart.CartActivity;
import com.caldevo.ui.cart.OrderEditActivity;
import com.caldevo.ui.home.product.ProductDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.State;

/**
 * The cart screen, reached from a product page's ⋯ → 购物车: lines by merchant, checking, quantities,
 * deleting in edit mode, the total and count it shows, and 结算 to the order.
 */
@RunWith(RobolectricTestRunner.class)
public class CartTest extends ShopTest {

    /**
     * The member's cart list as the stub server holds it; tests read it after taps to see which
     * lines, flags and quantities the server kept.
     */
    private List<State.CartLine> cart;

    @Before
    public void cart() throws Exception {
        login();
        cart = server.getState().user(MEMBER).cart;
        // The totals below rest on these lines: p1 x2 and p2 x1 checked, p4 x1 unchecked.
        cartLine("1", "p1", 2, true);
        cartLine("2", "p4", 1, false);
        cartLine("3", "p2", 1, true);
    }

    /** Waits until the bar shows that total and button text. */
    private static void shows(CartActivity screen, String total, String button) throws InterruptedException {
        // Both texts must match in one check, so the wait cannot end on a new total while the
        // count is still the old one.
        waitFor(() -> total.equals(text(screen, R.id.cart_total_price_tv)) && button.equals(text(screen, R.id.commit_tv)));
    }

    /** Product j of merchant row i, as drawn now. */
    private static View product(CartActivity screen, int i, int j) {
        // `content_lt` holds one child per product of merchant row i, in drawn order; for example,
        // row 0 child 1 is the rice cooker.
        return ((ViewGroup) row(list(screen), i).findViewById(R.id.content_lt)).getChildAt(j);
    }

    @Test
    public void fromTheProductPageCheckEditDeleteAndSettle() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ProductDetailActivity page = start(ProductDetailActivity.class, "p1");
        waitFor(() -> text(page, R.id.name_tv).length() > 0);
        page.findViewById(R.id.message_iv).performClick();
        popupView(page, R.id.cart_lt).performClick();
        waitFor(() -> true);
        assertTrue(page.isFinishing());
        CartActivity screen = follow(home, CartActivity.class);
        assertEquals("购物车", text(screen, R.id.header_title_tv));
        shows(screen, "合计：￥1107.00", "结算(3)");  // 369 x 3, the tea is not checked
        ListView list = list(screen);
        // Three lines give only two merchant rows, because p1 and p2 share a merchant and p4 sits
        // alone in row 1.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("优选家电旗舰店", text(row(list, 0), R.id.merchant_name_tv));
        assertEquals("智能电饭煲 4L", text(product(screen, 0, 1), R.id.name_tv));
        assertEquals("仅剩8件", text(product(screen, 0, 1), R.id.stock_label_tv));
        assertEquals("家乡特产馆", text(row(list, 1), R.id.merchant_name_tv));

        // Checking p4 (118) adds to 1107: 1107 + 118 = 1225, and the count goes from 3 to 4.
        product(screen, 1, 0).findViewById(R.id.product_check_iv).performClick();
        shows(screen, "合计：￥1225.00", "结算(4)");
        assertTrue(cart.get(1).checked);
        screen.findViewById(R.id.check_all_tv).performClick();  // all checked: 全选 unchecks them
        shows(screen, "合计：￥0.00", "结算(0)");
        assertFalse(cart.get(0).checked || cart.get(1).checked || cart.get(2).checked);
        screen.findViewById(R.id.check_all_tv).performClick();
        shows(screen, "合计：￥1225.00", "结算(4)");
        row(list, 0).findViewById(R.id.merchant_check_iv).performClick();  // all of it checked: uncheck it
        // Only p4 stays checked: 118 x 1 = 118, count 1.
        shows(screen, "合计：￥118.00", "结算(1)");

        // Plus raises p4 to 2: 2 x 118 = 236.
        product(screen, 1, 0).findViewById(R.id.plus_iv).performClick();
        shows(screen, "合计：￥236.00", "结算(2)");
        // Tapping the number opens a dialog; entering 5 and confirming gives 5 x 118 = 590, and
        // the server line takes quantity 5.
        product(screen, 1, 0).findViewById(R.id.num_tv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.num_et)).setText("5");
        dialog.findViewById(R.id.confirm).performClick();
        shows(screen, "合计：￥590.00", "结算(5)");
        assertEquals(5, cart.get(1).quantity);

        // The header button switches to edit mode, so the bottom button deletes instead of
        // settling.
        screen.findViewById(R.id.header_right_tv).performClick();
        assertEquals("完成", text(screen, R.id.header_right_tv));
        assertEquals("删除", text(screen, R.id.commit_tv));
        // Both products of merchant 0 are marked for deletion, which is why the dialog asks about
        // 2 items.
        product(screen, 0, 0).findViewById(R.id.product_check_iv).performClick();
        product(screen, 0, 1).findViewById(R.id.product_check_iv).performClick();
        screen.findViewById(R.id.commit_tv).performClick();
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定要删除这2件商品吗？", text(dialog.getWindow().getDecorView(), R.id.message_tv));
        dialog.findViewById(R.id.confirm).performClick();
        // With merchant 0's two lines gone, only p4's row remains and the server cart keeps one
        // line.
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, cart.size());
        // Leaving edit mode brings the bar back for the remaining checked line, p4 x5.
        screen.findViewById(R.id.header_right_tv).performClick();
        assertEquals("编辑", text(screen, R.id.header_right_tv));
        shows(screen, "合计：￥590.00", "结算(5)");

        // Settling opens the order editor, which lists only the remaining line with its quantity
        // of 5.
        screen.findViewById(R.id.commit_tv).performClick();
        OrderEditActivity order = follow(screen, OrderEditActivity.class);
        waitFor(() -> text(order, R.id.cart_total_price_tv).length() > 0);
        View merchant = ((ViewGroup) order.findViewById(R.id.product_lt)).getChildAt(0);
        assertEquals("武夷岩茶 250g", text(merchant, R.id.name_tv));
        assertEquals("x5", text(merchant, R.id.count_tv));
    }

    /** The product lines the screen lists, each row drawn. */
    private static int lines(CartActivity screen) {
        // Counts product lines rather than merchant rows by adding up the children of each row's
        // `content_lt`.
        int lines = 0;
        for (int i = 0; i < list(screen).getAdapter().getCount(); i++) {
            lines += ((ViewGroup) row(list(screen), i).findViewById(R.id.content_lt)).getChildCount();
        }
        return lines;
    }

    /** In edit mode: taps 删除 and checks the count asked for before confirming. */
    private static void delete(CartActivity screen, int count) throws InterruptedException {
        screen.findViewById(R.id.commit_tv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定要删除这" + count + "件商品吗？", text(dialog.getWindow().getDecorView(), R.id.message_tv));
        dialog.findViewById(R.id.confirm).performClick();
        waitForToast("删除成功");
        // Clears the toast so the next deletion waits for its own 删除成功 rather than matching this
        // one.
        ShadowToast.reset();
    }

    @Test
    public void deleteOneThenAnotherThenAllOfALongCart() throws Exception {
        // Four more checked lines make seven; with p4 still unchecked, the checked units are 2 + 1
        // + 1 x 4 = 7, which the button counts.
        cartLine("4", "p3", 1, true);
        cartLine("5", "p5", 1, true);
        cartLine("6", "p6", 1, true);
        cartLine("7", "p7", 1, true);
        CartActivity screen = Robolectric.buildActivity(CartActivity.class).setup().get();
        shows(screen, "合计：￥3812.00", "结算(7)");
        screen.findViewById(R.id.header_right_tv).performClick();
        // Each round marks whatever is now the first product of the first row, so the second
        // deletion takes the next line.
        product(screen, 0, 0).findViewById(R.id.product_check_iv).performClick();
        delete(screen, 1);
        waitFor(() -> lines(screen) == 6);
        product(screen, 0, 0).findViewById(R.id.product_check_iv).performClick();
        delete(screen, 1);  // not the one already gone again
        // Two single deletions leave five of the seven lines on the server.
        assertEquals(5, cart.size());
        waitFor(() -> lines(screen) == 5);
        screen.findViewById(R.id.check_all_tv).performClick();
        waitFor(() -> true);
        delete(screen, 5);  // the rows below the screen too
        waitFor(() -> cart.isEmpty());
    }

    @Test
    public void offShelfAndSoldOutLinesCannotChangeQuantity() throws Exception {
        // p4 is taken off the shelf and p8 is added unchecked; neither counts toward the total, so
        // the bar keeps 1107 and 3.
        server.getState().shop.product("p4").productisMarketable = false;
        cartLine("4", "p8", 1, false);
        CartActivity screen = Robolectric.buildActivity(CartActivity.class).setup().get();
        shows(screen, "合计：￥1107.00", "结算(3)");
        assertEquals("已下架", text(product(screen, 1, 0), R.id.stock_label_tv));
        assertEquals("无库存", text(product(screen, 2, 0), R.id.stock_label_tv));
        // Plus is tapped on the off-shelf row and on the sold-out row; the server quantities of
        // both lines stay at 1, and `cart.get(3)` is the p8 line added fourth.
        product(screen, 1, 0).findViewById(R.id.plus_iv).performClick();
        product(screen, 2, 0).findViewById(R.id.plus_iv).performClick();
        waitFor(() -> true);
        assertEquals(1, cart.get(1).quantity);
        assertEquals(1, cart.get(3).quantity);
    }
}
