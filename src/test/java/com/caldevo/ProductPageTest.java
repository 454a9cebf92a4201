/*
 * Checks the product page and its two sale variants against the test server's shop. It covers what
 * the page loads and the drag between the data and detail pages. It also covers the specification
 * dialog, the quantity it hands to buy-now, and sold-out and no-longer-sold products. The
 * remaining tests cover surviving a stop and restart, the reviews tab with its picture viewer, the
 * merchant card, and the shortcut menu back to the home tabs. Most tests open the page through
 * open, which returns only once the product name has loaded.
 */
package com.caldevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.caldevo.adapter.home.ProductCommentAdapter;
import com.caldevo.adapter.home.ProductCommentPictureAdapter;
import com.caldevo.module.product.Review;
import com.caldevo.ui.HomeActivity;
import com.caldevo.ui.MApplication;
import com.caldevo.ui.ReviewImagePagerActivity;
import com.caldevo.ui.cart.CartActivity;
import com.caldevo.ui.cart.MerchantDetailActivity;
import com.caldevo.ui.home.product.ProductDetailActivity;
import com.caldevo.ui.zone.limitesales.LimiteSalesProductDetailActivity;
import com.caldevo.ui.zone.sales.SalesProductDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/**
 * The product page (ProductDetailActivity, opened with the productId as the product lists send it):
 * what it shows, the specification dialog, the reviews, the merchant card and the shortcut menu.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductPageTest extends ShopTest {

    private ProductDetailActivity open(String productId) throws InterruptedException {
        ProductDetailActivity page = start(ProductDetailActivity.class, productId);
        // A shown name means the product data is on screen; tests that need the page without it
        // call start directly.
        waitFor(() -> text(page, R.id.name_tv).length() > 0);
        return page;
    }

    @Test
    public void showsTheProductItsReviewsAndMerchant() throws Exception {
        ProductDetailActivity page = open("p1");
        assertText("智能电饭煲 4L", page, R.id.name_tv);
        assertText("￥369.00", page, R.id.price_tv);
        assertText("库存50件", page, R.id.stock_tv);
        assertText("白色  1件", page, R.id.specification);
        assertText("快递配送|自提|", page, R.id.shipping_data_lt);
        assertText("商品评价（3）", page, R.id.comment_title_tv);
        LinearLayout reviews = page.findViewById(R.id.comment_lt);
        // The page lists two reviews, while the title counts all three.
        assertEquals(2, reviews.getChildCount());
        assertEquals("内胆不粘，清洗容易。", text(reviews.getChildAt(0), R.id.comment_comment_tv));
        assertText("优选家电旗舰店", page, R.id.merchant_name_tv);
        assertText("电话：010-62345678", page, R.id.merchant_phone_tv);
        // The server's hit count for p1 is read after this one visit.
        assertEquals(861, server.getState().shop.product("p1").productHits);
    }

    /** A finger moving up (or down) the view from y0 to y1. */
    static void drag(View view, float y0, float y1) {
        // All four events share the same down time and are spaced 50 ms apart, with x fixed at
        // 100. The middle move goes halfway; for example, a drag from 400 to 50 passes through
        // 225.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, y0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, (y0 + y1) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 100, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_UP, 100, y1, 0));
    }

    @Test
    public void pullingUpPastTheEndShowsTheDetailPage() throws Exception {
        ProductDetailActivity page = open("p1");
        View drag = page.findViewById(R.id.product_draglayout);
        // The data scroll view is not at its end yet, so this drag only scrolls it and the title
        // bar stays.
        drag(drag, 400, 50);
        assertEquals("the product data scrolls first", View.VISIBLE, page.findViewById(R.id.title_bar_rg).getVisibility());

        // Two parents up from the comment block is the ScrollView holding the product data, and
        // scrolling by its child's height puts it at the end.
        ScrollView data = (ScrollView) page.findViewById(R.id.product_comment_lt).getParent().getParent();
        data.scrollTo(0, data.getChildAt(0).getHeight());
        drag(drag, 400, 50);
        // At the end, a drag up swaps the title bar for the detail title; the drag down then
        // restores the bar with the product tab checked.
        assertEquals(View.GONE, page.findViewById(R.id.title_bar_rg).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.title_detail_tv).getVisibility());

        drag(drag, 50, 400);
        assertEquals(View.VISIBLE, page.findViewById(R.id.title_bar_rg).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.title_detail_tv).getVisibility());
        assertTrue(((RadioButton) page.findViewById(R.id.product_rb)).isChecked());

        page.findViewById(R.id.product_detail_rb).performClick();
        assertEquals("the 详情 tab turns the page", 1, ((ViewPager) page.findViewById(R.id.product_detail_viewpager)).getCurrentItem());
    }

    @Test
    public void chosenSpecificationReloadsThePage() throws Exception {
        ProductDetailActivity page = open("p1");
        page.findViewById(R.id.standard_lt).performClick();
        waitFor(() -> popupView(page, R.id.specification_value) != null);
        ViewGroup values = (ViewGroup) popupView(page, R.id.specification_value);
        // The values are listed in order, and the first one, the product's own colour, is
        // selected.
        assertEquals("白色|红色|", texts(values));
        assertTrue("the product's own value is marked", values.getChildAt(0).isSelected());
        // Picking red and one plus tap give a quantity of 2, and the commit reloads the page with
        // the red product, whose stock shows 8.
        values.getChildAt(1).performClick();
        popupView(page, R.id.plus_iv).performClick();
        popupView(page, R.id.commit_tv).performClick();
        waitFor(() -> text(page, R.id.stock_tv).equals("库存8件"));
        assertText("红色  2件", page, R.id.specification);

        page.findViewById(R.id.product_shopping_tv).performClick();  // buys the red one shown
        Intent order = shadowOf(page).getNextStartedActivity();
        // Buy-now sends product p2, the red one, with the quantity 2 kept from the dialog.
        assertEquals("p2", order.getStringExtra("STRING_EXTRA"));
        assertEquals(2, order.getIntExtra("INT_EXTRA", 0));
    }

    @Test
    public void aClearedQuantityCountsAsOne() throws Exception {
        ProductDetailActivity page = open("p1");
        page.findViewById(R.id.standard_lt).performClick();
        ((TextView) popupView(page, R.id.num_tv)).setText("");
        // With the count field emptied, commit treats the quantity as 1, which buy-now passes on.
        popupView(page, R.id.commit_tv).performClick();
        page.findViewById(R.id.product_shopping_tv).performClick();
        assertEquals(1, shadowOf(page).getNextStartedActivity().getIntExtra("INT_EXTRA", 0));
    }

    @Test
    public void aSoldOutProductOffersNoneToBuy() throws Exception {
        ProductDetailActivity page = open("p8");
        page.findViewById(R.id.standard_lt).performClick();
        // A product with no stock starts its quantity at 0 instead of 1.
        assertEquals("0", ((TextView) popupView(page, R.id.num_tv)).getText().toString());
    }

    @Test
    public void theSpecificationRowOfAProductNoLongerSoldOpensTheChoice() throws Exception {
        // p99 is opened without waiting for a name, and the specification row still opens the
        // dialog with its commit button.
        ProductDetailActivity page = start(ProductDetailActivity.class, "p99");
        page.findViewById(R.id.standard_lt).performClick();
        assertTrue(popupView(page, R.id.commit_tv).isShown());
    }

    @Test
    public void productPagesShowTheirProductEveryTimeTheyOpen() throws Exception {
        // Each round opens new activities of all three page types, and every one must show its own
        // product, not one left from an earlier page.
        for (int i = 0; i < 5; i++) {
            assertText("智能电饭煲 4L", open("p1"), R.id.name_tv);
            SalesProductDetailActivity discount = start(SalesProductDetailActivity.class, "dp2");
            waitFor(() -> text(discount, R.id.name_tv).length() > 0);
            assertText("武夷岩茶 250g", discount, R.id.name_tv);
            assertText("商品评价（1）", discount, R.id.comment_title_tv);
            LimiteSalesProductDetailActivity flash = start(LimiteSalesProductDetailActivity.class, "sp2");
            waitFor(() -> text(flash, R.id.name_tv).length() > 0);
            assertText("双门冰箱 210L", flash, R.id.name_tv);
        }
    }

    @Test
    public void aLoadedPageIsLeftAndComesBack() throws Exception {
        Intent intent = new Intent(MApplication.getInstance(), ProductDetailActivity.class);
        intent.putExtra("STRING_EXTRA", "p1");
        ActivityController<ProductDetailActivity> controller = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup();
        waitFor(() -> text(controller.get(), R.id.name_tv).length() > 0);
        // Runs pause, save state and stop, then restart, start and resume; the name must still
        // show afterwards.
        controller.pause().saveInstanceState(new Bundle()).stop();
        controller.restart().start().resume();
        assertText("智能电饭煲 4L", controller.get(), R.id.name_tv);
    }

    @Test
    public void reviewsTabListsAllAndPictureReviews() throws Exception {
        ProductDetailActivity page = open("p1");
        page.findViewById(R.id.product_all_comment_tv).performClick();
        assertTrue(((RadioButton) page.findViewById(R.id.product_comment_rb)).isChecked());
        // Both filter labels count three, because all three of p1's reviews have pictures.
        assertText("全部（3）", page, R.id.all_rb);
        assertText("有图（3）", page, R.id.picture_rb);
        page.findViewById(R.id.picture_rb).performClick();
        View content = page.findViewById(R.id.product_detail_viewpager);
        // The wait needs both adapters filled, the picture grid and the review list, each with
        // three reviews.
        waitFor(() -> adapter(content, ProductCommentPictureAdapter.class) != null
                && adapter(content, ProductCommentPictureAdapter.class).getCount() == 3
                && adapter(content, ProductCommentAdapter.class).getCount() == 3);
        assertEquals("张***华", adapter(content, ProductCommentAdapter.class).getItem(0).nickname);

        // Row 1 of the picture grid opens the viewer on the same list, so it shows position 2 of 3
        // and that review's text.
        row(adapter(content, ProductCommentPictureAdapter.class), 1).findViewById(R.id.picture_iv).performClick();
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(ReviewImagePagerActivity.class.getName(), intent.getComponent().getClassName());
        Activity pictures = Robolectric.buildActivity(ReviewImagePagerActivity.class, intent).setup().get();
        assertText("2/3", pictures, R.id.index_tv);
        assertText("煮饭很香，预约功能很方便，外观也好看。", pictures, R.id.content_tv);
        // The reviews go to the viewer as a serializable list in OBJECT_EXTRA, and the second
        // one's image path ends with the server's image path.
        @SuppressWarnings("unchecked")
        ArrayList<Review> shown = (ArrayList<Review>) intent.getSerializableExtra("OBJECT_EXTRA");
        assertTrue(shown.get(1).reviewImage.endsWith("/images/product1.png"));
    }

    @Test
    public void merchantCardOpensTheMerchantAndCallsIt() throws Exception {
        ProductDetailActivity page = open("p1");
        page.findViewById(R.id.merchant_tv).performClick();
        Intent merchant = shadowOf(page).getNextStartedActivity();
        assertEquals(MerchantDetailActivity.class.getName(), merchant.getComponent().getClassName());
        // The merchant is passed by its id m1 in STRING_EXTRA.
        assertEquals("m1", merchant.getStringExtra("STRING_EXTRA"));

        // CALL_PHONE is granted up front, because the test expects the call button to start an
        // ACTION_CALL intent at once.
        shadowOf(MApplication.getInstance()).grantPermissions(Manifest.permission.CALL_PHONE);
        page.findViewById(R.id.merchant_phone_tv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("010-62345678", ((TextView) dialog.findViewById(R.id.phone_number)).getText().toString());
        dialog.findViewById(R.id.call).performClick();
        // The call closes the dialog and dials the merchant's number as a tel: URI.
        assertFalse(dialog.isShowing());
        Intent call = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:010-62345678", call.getDataString());
    }

    @Test
    public void shortcutMenuGoesBackToTheHomeTabs() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Tab 2 is selected first, so the menu's home item must switch the home screen back to its
        // home tab.
        home.selectTab(2);
        ProductDetailActivity page = open("p1");
        page.findViewById(R.id.message_iv).performClick();
        popupView(page, R.id.home_lt).performClick();
        waitFor(page::isFinishing);
        assertTrue(((RadioButton) home.findViewById(R.id.tab_home_rb)).isChecked());

        ProductDetailActivity again = open("p1");
        again.findViewById(R.id.message_iv).performClick();
        // A guest sees no cart badge; the menu's cart item finishes the page, and the home screen
        // then starts CartActivity.
        assertEquals("no cart badge for a guest", View.GONE, popupView(again, R.id.cart_tv).getVisibility());
        popupView(again, R.id.cart_lt).performClick();
        waitFor(again::isFinishing);
        follow(home, CartActivity.class);
    }
}
