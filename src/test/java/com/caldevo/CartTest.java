package com.caldevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.caldevo.adapter.cart.CartListAdapter;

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
 * The cart as CartListAdapter shows it to the screen that creates it (none in the code does): lines
 * by merchant, checking, quantities, deleting, and the totals it reports.
 */
@RunWith(RobolectricTestRunner.class)
public class CartTest extends ShopTest {

    private List<State.CartLine> cart;
    private CartListAdapter adapter;
    /** The last totals reported: amount, count, all checked. */
    private String totals;

    @Before
    public void cart() throws Exception {
        login();
        cart = server.getState().user(MEMBER).cart;
        line("1", "p1", 2, true);
        line("2", "p4", 1, false);
        line("3", "p2", 1, true);
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = new ListView(screen);
        screen.setContentView(list);
        adapter = new CartListAdapter(screen);
        list.setAdapter(adapter);
        adapter.setOnLoadFinishListener(new CartListAdapter.OnLoadFinishListener() {
            @Override
            public void loadFinish(double cartAmount, int cartQuantity, boolean isCheckAll) {
                totals = cartAmount + " " + cartQuantity + " " + isCheckAll;
            }

            @Override
            public void loadEditFinish(boolean isCheckAll) {
            }
        });
    }

    private void line(String id, String productId, int quantity, boolean checked) {
        State.CartLine line = new State.CartLine();
        line.cartItemId = id;
        line.productId = productId;
        line.quantity = quantity;
        line.checked = checked;
        cart.add(line);
    }

    /** Reloads as a change does and waits for the totals. */
    private void reloaded(String expected) throws InterruptedException {
        waitFor(() -> expected.equals(totals));
    }

    /** Product j of merchant row i, as drawn now. */
    private View product(int i, int j) {
        return ((ViewGroup) row(adapter, i).findViewById(R.id.content_lt)).getChildAt(j);
    }

    @Test
    public void checkEditAndDeleteLinesGroupedByMerchant() throws Exception {
        adapter.refreshDown(null);
        reloaded("1107.0 3 false");  // 369 x 3, the tea is not checked
        assertEquals(2, adapter.getCount());
        assertEquals("优选家电旗舰店", text(row(adapter, 0), R.id.merchant_name_tv));
        assertEquals(2, ((ViewGroup) row(adapter, 0).findViewById(R.id.content_lt)).getChildCount());
        assertEquals("智能电饭煲 4L", text(product(0, 1), R.id.name_tv));
        assertEquals("颜色：红色 |", texts((ViewGroup) product(0, 1).findViewById(R.id.standard_lt)));
        assertEquals("仅剩8件", text(product(0, 1), R.id.stock_label_tv));
        assertEquals("家乡特产馆", text(row(adapter, 1), R.id.merchant_name_tv));

        product(1, 0).findViewById(R.id.product_check_iv).performClick();
        reloaded("1225.0 4 true");
        assertTrue(cart.get(1).checked);
        row(adapter, 0).findViewById(R.id.merchant_check_iv).performClick();  // all of it checked: uncheck it
        reloaded("118.0 1 false");
        assertFalse(cart.get(0).checked);
        assertFalse(cart.get(2).checked);

        product(1, 0).findViewById(R.id.plus_iv).performClick();
        reloaded("236.0 2 false");
        assertEquals(2, cart.get(1).quantity);
        product(1, 0).findViewById(R.id.num_tv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.num_et)).setText("5");
        dialog.findViewById(R.id.confirm).performClick();
        reloaded("590.0 5 false");
        assertEquals(5, cart.get(1).quantity);

        adapter.setEditMode(true);
        product(0, 0).findViewById(R.id.product_check_iv).performClick();
        product(0, 1).findViewById(R.id.product_check_iv).performClick();
        adapter.deleteCart();
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定要删除这2件商品吗？", text(dialog.getWindow().getDecorView(), R.id.message_tv));
        dialog.findViewById(R.id.confirm).performClick();
        waitFor(() -> adapter.getCount() == 1);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, cart.size());
        assertEquals("p4", cart.get(0).productId);
    }

    @Test
    public void offShelfAndSoldOutLinesCannotChangeQuantity() throws Exception {
        server.getState().shop.product("p4").productisMarketable = false;
        line("4", "p8", 1, false);
        adapter.refreshDown(null);
        reloaded("1107.0 3 false");
        assertEquals("已下架", text(product(1, 0), R.id.stock_label_tv));
        assertEquals("无库存", text(product(2, 0), R.id.stock_label_tv));
        product(1, 0).findViewById(R.id.plus_iv).performClick();
        product(2, 0).findViewById(R.id.plus_iv).performClick();
        waitFor(() -> true);
        assertEquals(1, cart.get(1).quantity);
        assertEquals(1, cart.get(3).quantity);
    }
}
