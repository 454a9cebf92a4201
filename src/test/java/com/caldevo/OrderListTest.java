/*
 * Drives the order list screen through its five state tabs. On each tab it reads which action
 * buttons the first row shows, and it follows some of those buttons to the screens they open. A
 * second test walks the after-sales list, its apply screen, the progress list and a progress
 * detail with its steps. The private helpers read this screen's own views, and the shared helpers
 * come from ServerTest.
 */
package com.caldevo;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldevo.ui.cart.OrderAfterMarketActivity;
import com.caldevo.ui.cart.OrderAfterMarketEditActivity;
import com.caldevo.ui.cart.OrderAfterMarketProgressActivity;
import com.caldevo.ui.cart.OrderAfterMarketProgressDetailActivity;
import com.caldevo.ui.cart.OrderCommentActivity;
import com.caldevo.ui.cart.OrderDetailActivity;
import com.caldevo.ui.cart.OrderListActivity;
import com.caldevo.ui.cart.OrderRefundActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * My orders (the tabs and the buttons of each state; the API has no order list, so the rows are the
 * code's placeholders) and after-sales (apply, progress, its steps).
 */
@RunWith(RobolectricTestRunner.class)
public class OrderListTest extends ServerTest {

    /** The buttons row 0 shows, by label. */
    private static String buttons(Activity screen) {
        // Only the first row is checked; every tab is expected to fill it with a row in that tab's
        // state.
        View row = row(list(screen), 0);
        StringBuilder shown = new StringBuilder();
        // The ids are read in this fixed order, so the result follows it. For example, visible
        // cancel and pay buttons give "取消订单|付款|", with each label followed by a bar, and no
        // visible button gives an empty string.
        for (int id : new int[]{R.id.cancel_tv, R.id.pay_tv, R.id.refund_tv, R.id.receipt_tv, R.id.delete_tv, R.id.comment_tv, R.id.buy_tv}) {
            if (row.findViewById(id).getVisibility() == View.VISIBLE) {
                shown.append(text(row, id)).append('|');
            }
        }
        return shown.toString();
    }

    /**
     * The segment layout's first child holds the tab views, so tab i is child i of that inner
     * group, and clicking it switches the list as a tap would.
     */
    private static void tab(Activity screen, int i) {
        ((ViewGroup) ((ViewGroup) screen.findViewById(R.id.segment_tab_layout)).getChildAt(0)).getChildAt(i).performClick();
    }

    private static String title(Activity screen) {
        return ((TextView) screen.findViewById(R.id.header_title_tv)).getText().toString();
    }

    @Test
    public void eachTabShowsTheButtonsOfItsState() {
        OrderListActivity orders = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        assertEquals("我的订单", title(orders));
        // The first tab's row shows cancel and pay and also its checkbox, which the next line
        // checks.
        assertEquals("取消订单|付款|", buttons(orders));
        assertEquals(View.VISIBLE, row(list(orders), 0).findViewById(R.id.check_iv).getVisibility());
        row(list(orders), 0).findViewById(R.id.pay_tv).performClick();
        assertEquals("订单详情", title(follow(orders, OrderDetailActivity.class)));

        // Tabs 1 to 4 each expect the buttons of one state: refund, confirm receipt, delete with
        // review, and delete with buy again.
        tab(orders, 1);
        assertEquals("申请退款|", buttons(orders));
        row(list(orders), 0).findViewById(R.id.refund_tv).performClick();
        assertEquals("申请退款", title(follow(orders, OrderRefundActivity.class)));
        tab(orders, 2);
        assertEquals("确认收货|", buttons(orders));
        tab(orders, 3);
        assertEquals("删除订单|评价|", buttons(orders));
        row(list(orders), 0).findViewById(R.id.comment_tv).performClick();
        assertEquals("评价", title(follow(orders, OrderCommentActivity.class)));
        tab(orders, 4);
        assertEquals("删除订单|再次购买|", buttons(orders));
    }

    @Test
    public void afterSalesApplyAndFollowTheProgress() {
        OrderAfterMarketActivity afterSales = Robolectric.buildActivity(OrderAfterMarketActivity.class).setup().get();
        assertEquals("退换/售后", title(afterSales));
        assertEquals(10, list(afterSales).getAdapter().getCount());
        row(list(afterSales), 0).findViewById(R.id.commit_tv).performClick();
        assertEquals("申请售后", title(follow(afterSales, OrderAfterMarketEditActivity.class)));

        afterSales.findViewById(R.id.query_tv).performClick();
        OrderAfterMarketProgressActivity progress = follow(afterSales, OrderAfterMarketProgressActivity.class);
        assertEquals("售后进度", title(progress));
        row(list(progress), 0).findViewById(R.id.query_tv).performClick();
        OrderAfterMarketProgressDetailActivity detail = follow(progress, OrderAfterMarketProgressDetailActivity.class);
        // progress_lt holds one child per step, three here.
        ViewGroup steps = (ViewGroup) detail.findViewById(R.id.progress_lt);
        assertEquals(3, steps.getChildCount());
        assertEquals("您的服务单正在审核中", text(steps.getChildAt(0), R.id.progress_tv));
        // The first step hides its top connector and the last step hides its bottom one, so the
        // line joining the steps starts and ends at the outer steps.
        assertEquals(View.INVISIBLE, steps.getChildAt(0).findViewById(R.id.top).getVisibility());
        assertEquals(View.INVISIBLE, steps.getChildAt(2).findViewById(R.id.bottom).getVisibility());
    }
}
