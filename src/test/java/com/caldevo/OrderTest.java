/*
 * Walks complete orders through the test server. The first test is a buy-now order with pickup,
 * paid partly with points and wallet. The second is a cart order sent to a second address, with a
 * timed delivery, cash on delivery and a coupon. The third backs out of an unpaid order. Before
 * each test the member logs in and gets a default address. The screens are separate Robolectric
 * activities, so a started screen is created with follow, and its result reaches the caller only
 * through returnTo. The final asserts read the server's member, shop and order records.
 */
package com.caldevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.caldevo.ui.MApplication;
import com.caldevo.ui.cart.DeliveryAddressListActivity;
import com.caldevo.ui.cart.DeliveryMethordActivity;
import com.caldevo.ui.cart.OrderEditActivity;
import com.caldevo.ui.cart.OrderListActivity;
import com.caldevo.ui.cart.PaySuccessActivity;
import com.caldevo.ui.cart.ProviderAddressListActivity;
import com.caldevo.ui.home.product.ProductDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import stubserver.OrderRest;
import stubserver.State;

/**
 * Confirming an order (buy now or from the cart), its address and delivery choices, submitting and
 * paying it, and leaving it unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderTest extends ShopTest {

    /**
     * The member's server record, set again before each test and read by the asserts after each
     * order.
     */
    private State.User member;

    /**
     * Runs before each test so orders open with the member logged in and address 1 already the
     * receiver.
     */
    @Before
    public void member() throws Exception {
        login();
        member = server.getState().user(MEMBER);
        address(member, "1", true, "张三");
    }

    /** The order screen built from the cart, as it shows with no extras. */
    private static OrderEditActivity cartOrder() throws InterruptedException {
        // With no extras the screen orders the checked cart lines. The wait is on the total, which
        // shows only once the order data is on screen.
        OrderEditActivity order = Robolectric.buildActivity(OrderEditActivity.class).setup().get();
        waitFor(() -> text(order, R.id.cart_total_price_tv).length() > 0);
        return order;
    }

    /** Merchant block i of the order. */
    private static View merchant(Activity order, int i) {
        // product_lt holds one block per merchant; the cart test sees a single block because only
        // one line is checked.
        return ((ViewGroup) order.findViewById(R.id.product_lt)).getChildAt(i);
    }

    /** The finished screen's result handed back to the screen that started it. */
    private static void returnTo(Activity caller, Activity done) {
        // Gives the caller the intent that started the done screen, plus that screen's result code
        // and result intent, as the system does when a started activity finishes.
        shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    /** Method i of the first payment (payment_lt) or delivery (delivery_lt) row of the choices screen. */
    private static View method(Activity methods, int row, int i) {
        // row is the layout id, payment_lt or delivery_lt; only that layout's first item is used,
        // and i picks a method within it.
        View item = ((ViewGroup) methods.findViewById(row)).getChildAt(0);
        return ((ViewGroup) item.findViewById(R.id.payment_methord_lt)).getChildAt(i);
    }

    /** Waits for the list of the date popup and taps row i. */
    private static void pickDate(Activity methods, int i) throws InterruptedException {
        // The popup list can be empty at first, so the wait is for entries. The cart test calls
        // this twice: first for the day, then for the times shown in the same list view.
        waitFor(() -> popupView(methods, R.id.list_view) != null
                && ((ListView) popupView(methods, R.id.list_view)).getAdapter().getCount() > 0);
        ListView dates = (ListView) popupView(methods, R.id.list_view);
        row(dates, i).performClick();
    }

    @Test
    public void buyNowWithPickupPaidWithPointsAndWallet() throws Exception {
        ProductDetailActivity page = start(ProductDetailActivity.class, "p3");
        waitFor(() -> text(page, R.id.name_tv).length() > 0);
        page.findViewById(R.id.product_shopping_tv).performClick();
        OrderEditActivity order = follow(page, OrderEditActivity.class);
        waitFor(() -> text(order, R.id.cart_total_price_tv).length() > 0);
        assertEquals("收货人：张三", text(order, R.id.receiver_name_tv));
        assertEquals("双门冰箱 210L", text(merchant(order, 0), R.id.name_tv));
        assertEquals("x1", text(merchant(order, 0), R.id.count_tv));
        assertEquals("￥2209.00", text(order, R.id.cart_total_price_tv));  // 2199 and 10 freight
        // The member's 500 points are offered as 5.00 off.
        assertEquals("可用500积分抵扣￥5.00", text(order, R.id.cart_integral_tv));

        merchant(order, 0).findViewById(R.id.delivery_lt).performClick();
        DeliveryMethordActivity methods = follow(order, DeliveryMethordActivity.class);
        method(methods, R.id.delivery_lt, 1).performClick();  // 自提
        methods.findViewById(R.id.provider_address_lt).performClick();
        ProviderAddressListActivity centers = follow(methods, ProviderAddressListActivity.class);
        waitFor(() -> list(centers).getAdapter().getCount() == 2);
        assertEquals("地址：北京市海淀区中关村大街27号", text(row(list(centers), 1), R.id.address_tv));
        row(list(centers), 1).performClick();
        // The second of the two centres is chosen, and the paid order stores it as
        // deliveryCenterId "d2".
        returnTo(methods, centers);
        assertEquals("中关村自提点", text(methods, R.id.provider_address_tv));
        methods.findViewById(R.id.provider_date_lt).performClick();
        pickDate(methods, 0);
        // Option 0 of the popup is the day after today, printed in the ISO form LocalDate uses.
        String tomorrow = LocalDate.now().plusDays(1).toString();
        assertEquals(tomorrow, text(methods, R.id.provider_date_tv));
        methods.findViewById(R.id.header_right_tv).performClick();
        waitFor(methods::isFinishing);
        returnTo(order, methods);
        waitFor(() -> "￥2199.00".equals(text(order, R.id.cart_total_price_tv)));  // no freight for a pickup

        ((EditText) order.findViewById(R.id.wallet_ev)).setText("50");
        ((CheckBox) order.findViewById(R.id.integral_cb)).setChecked(true);
        // Worked total: 2199 less 5 for the 500 points and less 50 from the wallet gives 2144. The
        // whole amount is due online and nothing offline.
        order.findViewById(R.id.commit_tv).performClick();
        waitFor(() -> popupView(order, R.id.amount_pay_tv) != null && text(popupView(order, R.id.amount_pay_tv), R.id.amount_pay_tv).length() > 0);
        assertEquals("￥2144.0", text(popupView(order, R.id.amount_pay_tv), R.id.amount_pay_tv));
        assertEquals("￥2144.0", text(popupView(order, R.id.online_pay_tv), R.id.online_pay_tv));
        assertEquals("￥0.0", text(popupView(order, R.id.offline_pay_tv), R.id.offline_pay_tv));
        popupView(order, R.id.payment_alipay_tv).performClick();
        // Paying from the popup opens the success screen and finishes the order screen.
        PaySuccessActivity success = follow(order, PaySuccessActivity.class);
        assertTrue(order.isFinishing());

        // Points drop from 500 to 0 with a -500 record. The balance ends at 50 after 50 was spent.
        // p3's stock ends at 19, and the draft is removed once the order is paid.
        assertEquals(0, member.point);
        assertEquals(-500, member.points.get(0).integralRecordPoint);
        assertEquals(50.0, member.balance, 0.001);
        assertEquals(19, server.getState().shop.product("p3").productStock);
        assertNull(member.draft);
        OrderRest.Order kept = member.orders.get(0);
        assertEquals(2144.0, kept.amountPay, 0.001);
        OrderRest.OrderProduct bought = kept.cartItems.get(0).products.get(0);
        assertEquals("d2", bought.deliveryCenterId);
        assertEquals(tomorrow, bought.deliveryDate);

        success.findViewById(R.id.order_tv).performClick();
        follow(success, OrderListActivity.class);
    }

    @Test
    public void cartOrderToAnotherAddressWithADeliveryTimeAndACoupon() throws Exception {
        address(member, "2", false, "李四");
        // Line "1" holds p4 and is checked; line "2" holds p6 and is not. Only p4 is ordered, and
        // p6 remains in the cart afterwards.
        cartLine("1", "p4", 1, true);
        cartLine("2", "p6", 1, false);
        // The member owns coupon c3 under code "1". The order applies it as 5 off over 50, and
        // after paying it is marked used.
        State.OwnedCoupon coupon = new State.OwnedCoupon();
        coupon.couponCode = "1";
        coupon.couponId = "c3";
        member.coupons.add(coupon);
        OrderEditActivity order = cartOrder();
        assertEquals(1, ((ViewGroup) order.findViewById(R.id.product_lt)).getChildCount());
        assertEquals("满50元减5元", text(merchant(order, 0), R.id.cart_coupon_tv));
        assertEquals("￥123.00", text(order, R.id.cart_total_price_tv));  // 118, 10 freight, 5 off

        order.findViewById(R.id.address_lt).performClick();
        DeliveryAddressListActivity addresses = follow(order, DeliveryAddressListActivity.class);
        waitFor(() -> list(addresses).getAdapter().getCount() == 2);
        row(list(addresses), 1).performClick();
        waitFor(addresses::isFinishing);
        // The switch toast shows as the list finishes, but the receiver on the order changes only
        // after returnTo hands it the result.
        assertEquals("收货地址切换成功", ShadowToast.getTextOfLatestToast());
        returnTo(order, addresses);
        waitFor(() -> "收货人：李四".equals(text(order, R.id.receiver_name_tv)));

        merchant(order, 0).findViewById(R.id.delivery_lt).performClick();
        DeliveryMethordActivity methods = follow(order, DeliveryMethordActivity.class);
        // Method 1 of the payment row is cash on delivery, which is why the whole 123 lands under
        // offline pay and none online.
        method(methods, R.id.payment_lt, 1).performClick();  // 货到付款
        methods.findViewById(R.id.provider_date_lt).performClick();
        pickDate(methods, 1);  // the day after tomorrow, then its times
        pickDate(methods, 1);
        // Day option 1 is two days ahead and time option 1 is the 14:00-18:00 slot; both are
        // joined in the shown text and in the saved order.
        String day = LocalDate.now().plusDays(2) + " 14:00-18:00";
        assertEquals(day, text(methods, R.id.provider_date_tv));
        methods.findViewById(R.id.header_right_tv).performClick();
        waitFor(methods::isFinishing);
        returnTo(order, methods);

        order.findViewById(R.id.commit_tv).performClick();
        waitFor(() -> popupView(order, R.id.offline_pay_tv) != null && text(popupView(order, R.id.offline_pay_tv), R.id.offline_pay_tv).length() > 0);
        assertEquals("￥123.0", text(popupView(order, R.id.offline_pay_tv), R.id.offline_pay_tv));
        assertEquals("￥0.0", text(popupView(order, R.id.online_pay_tv), R.id.online_pay_tv));
        // Even with the amount due offline, a pay button in the popup still leads to the success
        // screen.
        popupView(order, R.id.pament_weichat_tv).performClick();
        follow(order, PaySuccessActivity.class);

        OrderRest.Order kept = member.orders.get(0);
        assertEquals("李四", kept.receiver.receiverConsignee);
        assertEquals(day, kept.cartItems.get(0).products.get(0).deliveryDate);
        assertTrue(coupon.used);
        assertEquals(1, member.cart.size());
        assertEquals("p6", member.cart.get(0).productId);
        // Neither wallet nor points were used, so the balance stays at 100 and the points at 500.
        assertEquals(100.0, member.balance, 0.001);
        assertEquals(500, member.point);
    }

    @Test
    public void leavingAnUnpaidOrderAsksFirst() throws Exception {
        Intent intent = new Intent(MApplication.getInstance(), OrderEditActivity.class);
        intent.putExtra("STRING_EXTRA", "p4");
        // INT_EXTRA carries the quantity, and the x2 on the merchant block shows the screen read
        // it.
        intent.putExtra("INT_EXTRA", 2);
        OrderEditActivity order = Robolectric.buildActivity(OrderEditActivity.class, intent).setup().get();
        waitFor(() -> "x2".equals(text(merchant(order, 0), R.id.count_tv)));
        // Both the back view and onBackPressed ask first. Cancel keeps the screen open, confirm
        // finishes it, and no order is created either way.
        order.findViewById(R.id.back).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("订单还未支付，确定要离开吗？", text(dialog.getWindow().getDecorView(), R.id.message_tv));
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(order.isFinishing());
        order.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertTrue(order.isFinishing());
        assertTrue(member.orders.isEmpty());
    }
}
