/*
 * Opens the two sale product pages against the test server and checks what they show and what
 * their buttons do. A page is started for a sale item id and fills asynchronously, so each check
 * first waits for a field such as name_tv. Some tests change the server's state before opening a
 * page, by removing sale items or moving a sale's end time. Others read the state afterwards to
 * see what a tap stored. open builds both pages, so one loop checks the same behaviour on each.
 */
package com.caldevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.caldevo.ui.zone.limitesales.LimiteSalesProductDetailActivity;
import com.caldevo.ui.zone.sales.SalesProductDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The product page of a sale item, opened with its promotionProductId as the sale lists send it:
 * the discount picks (SalesProductDetailActivity) and the flash sale (LimiteSalesProductDetailActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class SaleProductPageTest extends ShopTest {

    @Test
    public void discountPageShowsAndFavouritesItsProduct() throws Exception {
        login();
        SalesProductDetailActivity page = start(SalesProductDetailActivity.class, "dp2");
        waitFor(() -> text(page, R.id.name_tv).length() > 0);
        assertText("武夷岩茶 250g", page, R.id.name_tv);
        assertText("￥118.00", page, R.id.price_tv);
        assertText("商品评价（1）", page, R.id.comment_title_tv);

        ((View) page.findViewById(R.id.cart_tv).getParent()).findViewById(R.id.collection_tv).performClick();
        // The toast is awaited before the server is read, since the favourite is stored through a
        // network call.
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // Favouriting the sale item dp2 stores its product id, p4, not the sale item id.
        assertTrue(server.getState().user(MEMBER).favoriteProducts.contains("p4"));
    }

    @Test
    public void discountPageShowsTheChosenVariant() throws Exception {
        login();
        SalesProductDetailActivity page = start(SalesProductDetailActivity.class, "dp1");
        // dp1 shows 50 in stock before a variant is chosen.
        waitFor(() -> text(page, R.id.stock_tv).equals("库存50件"));
        page.findViewById(R.id.standard_lt).performClick();
        waitFor(() -> popupView(page, R.id.specification_value) != null);
        ((ViewGroup) popupView(page, R.id.specification_value)).getChildAt(1).performClick();  // 红色
        // commit_tv confirms the choice, and the stock then changes to that variant's count, 8 for
        // red.
        popupView(page, R.id.commit_tv).performClick();
        waitFor(() -> text(page, R.id.stock_tv).equals("库存8件"));
        // Two spaces separate the colour from the count.
        assertText("红色  1件", page, R.id.specification);

        ((View) page.findViewById(R.id.cart_tv).getParent()).findViewById(R.id.collection_tv).performClick();
        waitForToast("收藏成功");
        // The favourite is the shown variant's product p2 and the only one stored, so the
        // collection prints as "[p2]".
        assertEquals("[p2]", server.getState().user(MEMBER).favoriteProducts.toString());  // the red one shown
    }

    /** Both sale pages, opened for the item of that id. */
    private Activity[] open(String discountId, String flashSaleId) {
        return new Activity[]{start(SalesProductDetailActivity.class, discountId), start(LimiteSalesProductDetailActivity.class, flashSaleId)};
    }

    @Test
    public void salePagesWithoutTheirProductIgnoreItsButtons() throws Exception {
        // the sale ended after its list was shown: the page loads nothing
        server.getState().shop.promotionProducts.removeIf(item -> item.promotionProductId.matches("dp2|sp2"));
        // String.matches needs the whole id to match, so "dp2|sp2" removes exactly those two items
        // and not, say, dp20.
        for (Activity page : open("dp2", "sp2")) {
            // The views exist once the layout is set up, even when no data comes, so the wait is
            // only for standard_lt to be found.
            waitFor(() -> page.findViewById(R.id.standard_lt) != null);
            page.findViewById(R.id.standard_lt).performClick();
            page.findViewById(R.id.merchant_tv).performClick();
            // No variant popup and no started screen: with no product loaded, both taps do
            // nothing.
            assertNull(popupView(page, R.id.commit_tv));
            assertNull(shadowOf(page).getNextStartedActivity());
        }
    }

    @Test
    public void detailTabAfterDraggingBackShowsTheDetails() throws Exception {
        for (Activity page : open("dp2", "sp2")) {
            waitFor(() -> text(page, R.id.name_tv).length() > 0);
            // The ScrollView sits two levels above product_comment_lt, and scrolling it by its
            // content's height puts it at the bottom before the drags.
            ScrollView data = (ScrollView) page.findViewById(R.id.product_comment_lt).getParent().getParent();
            data.scrollTo(0, data.getChildAt(0).getHeight());
            // The tab is used only after this drag away and back, which is the case the test
            // checks.
            ProductPageTest.drag(page.findViewById(R.id.product_draglayout), 400, 50);
            ProductPageTest.drag(page.findViewById(R.id.product_draglayout), 50, 400);
            page.findViewById(R.id.product_detail_rb).performClick();
            assertEquals(1, ((ViewPager) page.findViewById(R.id.product_detail_viewpager)).getCurrentItem());
            // The pager fragment at position 1 is found by the tag FragmentPagerAdapter gives it:
            // "android:switcher:", then the pager id, ":" and the position.
            TextView details = (TextView) ((ViewGroup) ((FragmentActivity) page).getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.product_detail_viewpager + ":1").getView()).getChildAt(0);
            // dp2 is the tea and sp2 the fridge, so the expected text is chosen by page type; trim
            // drops surrounding whitespace.
            assertEquals(page instanceof SalesProductDetailActivity ? "传统炭焙，岩韵悠长。" : "风冷无霜，一级能效，静音运行。", details.getText().toString().trim());
        }
    }

    @Test
    public void flashSalePageCountsDownToTheEnd() throws Exception {
        LimiteSalesProductDetailActivity page = start(LimiteSalesProductDetailActivity.class, "sp2");
        waitFor(() -> text(page, R.id.name_tv).length() > 0);
        assertText("双门冰箱 210L", page, R.id.name_tv);
        // The flash page prints the price with one decimal, unlike the discount page's ￥118.00.
        assertText("￥2199.0", page, R.id.price_tv);
        assertText("仅剩20件", page, R.id.stock_tv);
        assertText("已抢35件", page, R.id.sales_tv);
        // A running sale shows six digits, two each for hours, minutes and seconds, and they are
        // not all zero.
        assertNotEquals("000000", left(page));
        assertEquals(6, left(page).length());

        // a sale that ends three seconds from now counts down to zero and stays there
        server.getState().shop.promotion("s1").promotionEnd = new SimpleDateFormat("HH:mm:ss").format(new Date(System.currentTimeMillis() + 3000));
        // promotionEnd was just set as a time of day, HH:mm:ss, three seconds ahead, and a newly
        // started page reads it.
        LimiteSalesProductDetailActivity ending = start(LimiteSalesProductDetailActivity.class, "sp2");
        // Seeing 000001 shows the countdown is ticking and has reached its last second.
        waitFor(() -> left(ending).equals("000001"));
        long later = System.currentTimeMillis() + 2500;
        // waitFor idles the main looper on every pass, so the timer keeps ticking through these
        // 2.5 s.
        waitFor(() -> System.currentTimeMillis() > later);
        assertEquals("000000", left(ending));
    }

    /** The time the countdown shows, hhmmss. */
    private static String left(Activity page) {
        // The three fields are joined, so 00, 00 and 01 give "000001".
        return text(page, R.id.count_timer_hour) + text(page, R.id.count_timer_minute) + text(page, R.id.count_timer_second);
    }
}
