/*
 * Checks the refusals on the order confirmation screen against the test server's state. A guest, a
 * cart with nothing checked and a product short of stock are all turned away. Submit is blocked
 * until an address, a wallet amount within the balance and a delivery time are set. Two more tests
 * cover pickup without a chosen point and what happens to the chosen address when it is deleted.
 * The tests read the member's server record directly to show that a refused step left no order,
 * draft or stock change.
 */
package com.caldevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.caldevo.module.Constant;
import com.caldevo.ui.MApplication;
import com.caldevo.ui.cart.DeliveryAddressListActivity;
import com.caldevo.ui.cart.DeliveryMethordActivity;
import com.caldevo.ui.cart.OrderEditActivity;
import com.caldevo.ui.me.MyAddressEditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

/**
 * The rules under confirming and submitting an order: who may, what must be chosen, what the
 * wallet allows, and the chosen address going away.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderRulesTest extends ShopTest {

    /**
     * Opens the screen the way buy-now does: the product id goes in STRING_EXTRA and no quantity
     * extra is given.
     */
    private static OrderEditActivity open(String productId) {
        Intent intent = new Intent(MApplication.getInstance(), OrderEditActivity.class);
        intent.putExtra("STRING_EXTRA", productId);
        return Robolectric.buildActivity(OrderEditActivity.class, intent).setup().get();
    }

    @Test
    public void guestsNothingCheckedAndShortStockAreRefused() throws Exception {
        // No one is logged in yet, so the toast must ask for login.
        open("p3");
        waitForToast("请先登录");
        login();
        // Built with no extras, the screen orders from the cart, and the refusal toast shows that
        // nothing there is checked.
        Robolectric.buildActivity(OrderEditActivity.class).setup();
        waitForToast("请选择要结算的商品");
        open("p8");
        waitForToast("商品库存不足：汽车轮胎 205/55R16");
        // The stock refusal leaves the member with no draft on the server.
        assertNull(server.getState().user(MEMBER).draft);
    }

    @Test
    public void submitNeedsAnAddressATimeAndEnoughInTheWallet() throws Exception {
        login();
        State.User member = server.getState().user(MEMBER);
        OrderEditActivity order = open("p4");
        waitFor(() -> text(order, R.id.cart_total_price_tv).length() > 0);
        // No address exists yet, so the empty-address block is shown instead of a receiver.
        assertEquals(View.VISIBLE, order.findViewById(R.id.address_empty_lt).getVisibility());
        order.findViewById(R.id.commit_tv).performClick();
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
        order.findViewById(R.id.address_empty_lt).performClick();
        Intent add = shadowOf(order).getNextStartedActivityForResult().intent;
        assertEquals(MyAddressEditActivity.class.getName(), add.getComponent().getClassName());
        // The add screen is started for a result, and its TYPE extra marks the new address as one
        // to use for this order.
        assertEquals(Constant.AddressType.ADD_USE.ordinal(), add.getIntExtra("TYPE", -1));

        // The address is placed on the server before the result comes back, so the screen, on its
        // RESULT_OK, finds it and shows 张三 as receiver.
        address(member, "1", true, "张三");
        shadowOf(order).receiveResult(add, Activity.RESULT_OK, new Intent());
        waitFor(() -> "收货人：张三".equals(text(order, R.id.receiver_name_tv)));
        ((EditText) order.findViewById(R.id.wallet_ev)).setText("200");
        // 200 is entered in the wallet field, and the toast is read at once, without waiting, to
        // show the wallet refusal is already given on this click.
        order.findViewById(R.id.commit_tv).performClick();
        assertEquals("钱包余额不足", ShadowToast.getTextOfLatestToast());
        ((EditText) order.findViewById(R.id.wallet_ev)).setText("");
        // With the wallet field cleared that check passes, and the delivery time check refuses
        // next; this toast is waited for rather than read at once.
        order.findViewById(R.id.commit_tv).performClick();
        waitForToast("请选择配送时间");
        assertTrue(member.orders.isEmpty());
        // Because submit was refused, no order is kept and p4's stock stays at 100.
        assertEquals(100, server.getState().shop.product("p4").productStock);
    }

    @Test
    public void pickupNeedsAPoint() throws Exception {
        login();
        address(server.getState().user(MEMBER), "1", true, "张三");
        OrderEditActivity order = open("p4");
        waitFor(() -> text(order, R.id.cart_total_price_tv).length() > 0);
        ((ViewGroup) order.findViewById(R.id.product_lt)).getChildAt(0).findViewById(R.id.delivery_lt).performClick();
        DeliveryMethordActivity methods = follow(order, DeliveryMethordActivity.class);
        // Child 1 of the first delivery row's methods is pickup. A date gets picked but no pickup
        // point, so the save in the header is refused and the screen stays open.
        View delivery = ((ViewGroup) methods.findViewById(R.id.delivery_lt)).getChildAt(0);
        ((ViewGroup) delivery.findViewById(R.id.payment_methord_lt)).getChildAt(1).performClick();
        methods.findViewById(R.id.provider_date_lt).performClick();
        // The date popup is expected to offer three entries.
        waitFor(() -> popupView(methods, R.id.list_view) != null
                && ((ListView) popupView(methods, R.id.list_view)).getAdapter().getCount() == 3);
        row((ListView) popupView(methods, R.id.list_view), 0).performClick();
        methods.findViewById(R.id.header_right_tv).performClick();
        assertEquals("请选择自提点", ShadowToast.getTextOfLatestToast());
        assertFalse(methods.isFinishing());
    }

    @Test
    public void deletingTheChosenAddressGoesBackToTheDefault() throws Exception {
        login();
        State.User member = server.getState().user(MEMBER);
        address(member, "1", true, "张三");
        address(member, "2", false, "李四");
        OrderEditActivity order = open("p4");
        waitFor(() -> text(order, R.id.cart_total_price_tv).length() > 0);
        order.findViewById(R.id.address_lt).performClick();
        DeliveryAddressListActivity addresses = follow(order, DeliveryAddressListActivity.class);
        waitFor(() -> list(addresses).getAdapter().getCount() == 2);
        // The add button on the address list starts the edit screen with TYPE ADD, unlike the
        // ADD_USE of the order's empty block.
        addresses.findViewById(R.id.commit_tv).performClick();
        Intent add = shadowOf(addresses).getNextStartedActivityForResult().intent;
        assertEquals(Constant.AddressType.ADD.ordinal(), add.getIntExtra("TYPE", -1));
        // Tapping row 1 picks the second address, which the server keeps as the draft's receiver
        // id "2".
        row(list(addresses), 1).performClick();
        waitFor(addresses::isFinishing);
        assertEquals("2", member.draftReceiverId);

        order.findViewById(R.id.address_lt).performClick();
        DeliveryAddressListActivity again = follow(order, DeliveryAddressListActivity.class);
        waitFor(() -> list(again).getAdapter().getCount() == 2);
        row(list(again), 1).findViewById(R.id.edit_tv).performClick();
        MyAddressEditActivity edit = follow(again, MyAddressEditActivity.class);
        // Deleting the address the draft points at clears draftReceiverId, so a newly opened order
        // falls back to the default address 1.
        edit.findViewById(R.id.delete_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitFor(edit::isFinishing);
        assertNull(member.draftReceiverId);
        OrderEditActivity reopened = open("p4");
        waitFor(() -> "收货人：张三".equals(text(reopened, R.id.receiver_name_tv)));
    }
}
