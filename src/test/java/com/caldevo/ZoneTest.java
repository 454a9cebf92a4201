/*
 * Robolectric tests for the shopping zone screens, run against the test server inherited from
 * ServerTest, whose shop state a test may change before it builds its activity. Each test builds
 * and sets up one zone activity, then waits with waitFor until the server's replies have filled
 * the views, and then checks the texts shown. Next it clicks slots, tabs, sort buttons or filter
 * popup options. After each click it waits again, because the list reloads asynchronously. Last,
 * it clicks a product or a banner and checks the started intent through started(), which compares
 * both the target screen and the id passed in STRING_EXTRA.
 */
package com.caldevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.caldevo.module.Constant;
import com.caldevo.ui.WebActivity;
import com.caldevo.ui.zone.CarZoneActivity;
import com.caldevo.ui.zone.HometownZoneActivity;
import com.caldevo.ui.zone.HotSalesZoneActivity;
import com.caldevo.ui.zone.HouseholdZoneActivity;
import com.caldevo.ui.zone.ProductZoneListActivity;
import com.caldevo.ui.zone.integral.IntegralZoneActivity;
import com.caldevo.ui.zone.limitesales.LimiteSalesZoneActivity;
import com.caldevo.ui.zone.sales.SalesZoneActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The zones: banners, slots and tabs, their product lists, and where a product leads. */
@RunWith(RobolectricTestRunner.class)
public class ZoneTest extends ServerTest {

    /** The screen the activity started last: its class and its STRING_EXTRA. */
    static String started(Activity from) {
        // getNextStartedActivity removes the intent it returns from Robolectric's queue, so each
        // call reads the next start; if nothing was started it returns null and the next line
        // throws NullPointerException.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The greedy pattern drops everything up to the last dot, so
        // "x.y.SalesProductDetailActivity" becomes "SalesProductDetailActivity"; with the extra
        // "dp2" the result is "SalesProductDetailActivity dp2", and a missing extra appends
        // "null".
        return intent.getComponent().getShortClassName().replaceAll(".*\\.", "") + " " + intent.getStringExtra("STRING_EXTRA");
    }

    static ViewPager banner(Activity activity) {
        // The pager is taken as the first child of the view_pager container; any other view there
        // fails with a ClassCastException rather than a failed assertion.
        return (ViewPager) ((ViewGroup) activity.findViewById(R.id.view_pager)).getChildAt(0);
    }

    @Test
    public void limitedSaleSlotsAndTheirProducts() throws Exception {
        // the evening sale has not started yet, and the fridge is sold out
        server.getState().shop.promotion("s2").promotionStart = "23:59:59";
        // A stock of zero is what the second row's "已抢光" and "剩余0件" checks below rely on.
        server.getState().shop.product("p3").productStock = 0;
        LimiteSalesZoneActivity zone = Robolectric.buildActivity(LimiteSalesZoneActivity.class).setup().get();
        LinearLayout slots = zone.findViewById(R.id.promotion_layout);
        ListView list = list(zone);
        // The slots, the first slot's products and the banner arrive separately, so all three are
        // awaited; the banner adapter must be set before the banner click near the end.
        waitFor(() -> slots.getChildCount() == 2 && list.getAdapter().getCount() == 2 && banner(zone).getAdapter() != null);
        assertEquals("抢购中", text(slots.getChildAt(0), R.id.name_tv));
        assertEquals("即将开始", text(slots.getChildAt(1), R.id.name_tv));
        // The upcoming slot shows its start time cut to hours and minutes: "23:59:59" becomes
        // "23:59".
        assertEquals("23:59", text(slots.getChildAt(1), R.id.date_tv));
        // The first slot is on sale and selected, so the timer counts down to its end.
        assertEquals("距结束", text(zone, R.id.timer_label_tv));
        View tea = row(list, 0);
        assertEquals("武夷岩茶 250g", text(tea, R.id.name_tv));
        assertEquals("￥118.00", text(tea, R.id.price_tv));
        assertEquals("￥128.00", text(tea, R.id.sub_price_tv));
        assertEquals("马上抢", text(tea, R.id.shopping_tv));
        assertEquals("已抢240%", text(tea, R.id.progress_tv));
        assertEquals("已抢光", text(row(list, 1), R.id.shopping_tv));
        assertEquals("剩余0件", text(row(list, 1), R.id.progress_label_tv));

        // Selecting the upcoming slot reloads the list; the old rows stay until the reply arrives,
        // so the wait is on the new first name rather than on the count.
        slots.getChildAt(1).performClick();
        waitFor(() -> text(row(list, 0), R.id.name_tv).equals("车载吸尘器"));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("即将开始", text(row(list, 0), R.id.shopping_tv));
        // The selected slot has not started yet, so the label now names the time until it begins.
        assertEquals("距开始", text(zone, R.id.timer_label_tv));
        row(list, 0).performClick();
        assertEquals("LimiteSalesProductDetailActivity sp3", started(zone));

        banner(zone).getChildAt(0).performClick();
        // Banner clicks are checked by full class name and extras rather than through started(),
        // because the extra here is an image URL on this test's server.
        Intent web = shadowOf(zone).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The default -1 matches no ordinal, so a missing TYPE fails here.
        assertEquals(Constant.WebType.BANNER.ordinal(), web.getIntExtra("TYPE", -1));
        assertEquals(server.getUrl() + "/images/banner1.png", web.getStringExtra("STRING_EXTRA"));
    }

    @Test
    public void limitedSaleCountdownIsTheFirstSlots() throws Exception {
        // the all-day sale has not started yet, the evening sale is on
        server.getState().shop.promotion("s1").promotionStart = "23:59:59";
        // Swapping the start times makes the first slot the upcoming one, and the countdown and
        // start label follow that slot.
        server.getState().shop.promotion("s2").promotionStart = "00:00:00";
        LimiteSalesZoneActivity zone = Robolectric.buildActivity(LimiteSalesZoneActivity.class).setup().get();
        LinearLayout slots = zone.findViewById(R.id.promotion_layout);
        waitFor(() -> slots.getChildCount() == 2);
        assertEquals("即将开始", text(slots.getChildAt(0), R.id.name_tv));
        // The start label joins the slot's state with its start time cut to minutes.
        assertEquals("即将开始 23:59开抢", text(zone, R.id.start_label_tv));
        assertEquals("距开始", text(zone, R.id.timer_label_tv));
    }

    @Test
    public void discountPicksByCategory() throws Exception {
        SalesZoneActivity zone = Robolectric.buildActivity(SalesZoneActivity.class).setup().get();
        ListView list = list(zone);
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("智能电饭煲 4L", text(row(list, 0), R.id.name_tv));
        assertEquals("￥369.00", text(row(list, 0), R.id.price_tv));
        assertEquals("￥399.00", text(row(list, 0), R.id.sub_price_tv));

        // Tab 1 is the second category; the wait is on the first name, which changes only once
        // that category's list has arrived.
        tab(zone.findViewById(R.id.category_tab), 1).performClick();
        waitFor(() -> text(row(list, 0), R.id.name_tv).equals("武夷岩茶 250g"));
        assertEquals("￥118.00", text(row(list, 0), R.id.price_tv));
        row(list, 0).performClick();
        // Discount products open their own detail screen, here with the id dp2.
        assertEquals("SalesProductDetailActivity dp2", started(zone));
    }

    @Test
    public void bestSellersSortedAndFiltered() throws Exception {
        HotSalesZoneActivity zone = Robolectric.buildActivity(HotSalesZoneActivity.class).setup().get();
        ListView list = list(zone);
        waitFor(() -> list.getAdapter().getCount() == 8);
        // The default order is by sales: the tea with 240 sold comes first and the sausage second.
        View first = row(list, 0);
        assertEquals("武夷岩茶 250g", text(first, R.id.name_tv));
        assertEquals("已售240件", text(first, R.id.sales_tv));
        assertEquals("56人收藏", text(first, R.id.collection_tv));
        assertEquals("浏览量：990", text(first, R.id.scan_tv));
        assertEquals("手工腊肠 500g", text(row(list, 1), R.id.name_tv));

        // Sorting by collections and then by views reorders the same eight rows; each wait checks
        // one row that moves.
        zone.findViewById(R.id.collection_rb).performClick();
        waitFor(() -> text(row(list, 1), R.id.name_tv).equals("智能电饭煲 4L"));
        zone.findViewById(R.id.scan_rb).performClick();
        waitFor(() -> text(row(list, 3), R.id.name_tv).equals("双门冰箱 210L"));

        zone.findViewById(R.id.filter_tv).performClick();
        // The popup is not among the activity's views, so it is found through the application's
        // shadow, which records the latest popup shown.
        PopupWindow filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(filter.isShowing());
        filter.getContentView().findViewById(R.id.filter_new_tv).performClick();
        // Choosing an option dismisses the popup at once, before the reload ends.
        assertFalse(filter.isShowing());
        waitFor(() -> list.getAdapter().getCount() == 8);
        zone.findViewById(R.id.filter_tv).performClick();
        // Reopening the filter looks the popup up again, since each opening may show a new window;
        // the chosen option is then drawn in blue.
        TextView week = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.filter_new_tv);
        assertEquals(zone.getResources().getColor(R.color.color_blue), week.getCurrentTextColor());

        row(list, 3).performClick();
        // Best sellers open the plain product detail screen, here with p3 from row 3 of the
        // filtered list.
        assertEquals("ProductDetailActivity p3", started(zone));
    }

    @Test
    public void bestSellersOfTheDayWeekAndMonth() throws Exception {
        HotSalesZoneActivity zone = Robolectric.buildActivity(HotSalesZoneActivity.class).setup().get();
        ListView list = list(zone);
        waitFor(() -> list.getAdapter().getCount() == 8);
        // the seed's past sales: 3 vacuums today, 5 fridges 3 days ago, 10 engine oils 20 days ago
        int[] periods = {R.id.filter_complex_tv, R.id.filter_new_tv, R.id.filter_comment_tv};
        // Paired by index with periods, taken as day, week and month after the test's name: the
        // day holds only the 3 vacuums, the week adds the 5 fridges (5 > 3), and the month adds
        // the 10 engine oils (10 > 5), so each pick should put a different product on top.
        String[] firsts = {"车载吸尘器 已售3件", "双门冰箱 210L 已售5件", "全合成机油 4L 已售10件"};
        for (int i = 0; i < periods.length; i++) {
            zone.findViewById(R.id.filter_tv).performClick();
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(periods[i]).performClick();
            // The loop index is not effectively final, so it is copied into a local that the
            // lambda can capture.
            String first = firsts[i];
            // Name and sales are compared together, so the wait holds only once the new period's
            // figures are shown and not just a reordering.
            waitFor(() -> first.equals(text(row(list, 0), R.id.name_tv) + " " + text(row(list, 0), R.id.sales_tv)));
        }
    }

    @Test
    public void hometownSectionsAndMore() throws Exception {
        HometownZoneActivity zone = Robolectric.buildActivity(HometownZoneActivity.class).setup().get();
        LinearLayout sections = zone.findViewById(R.id.content_lt);
        // Both sections must be built before the first one is read.
        waitFor(() -> sections.getChildCount() == 2);
        View specialties = sections.getChildAt(0);
        assertEquals("地方特产", text(specialties, R.id.category_name_tv));
        LinearLayout products = specialties.findViewById(R.id.product_lt);
        // Tab 1 of the section's own strip selects its second category, which is expected to hold
        // one product.
        tab(specialties.findViewById(R.id.category_tab), 1).performClick();
        waitFor(() -> products.getChildCount() == 1);
        assertEquals("武夷岩茶 250g", text(products.getChildAt(0), R.id.name_tv));
        assertEquals("￥118.00", text(products.getChildAt(0), R.id.price_tv));
        products.getChildAt(0).performClick();
        assertEquals("ProductDetailActivity p4", started(zone));

        specialties.findViewById(R.id.more_label_lt).performClick();
        // The "more" link opens a full list titled with the section's name.
        ProductZoneListActivity more = follow(zone, ProductZoneListActivity.class);
        assertEquals("地方特产", more.getTitle());
        assertEquals("地方特产", text(more, R.id.header_title_tv));
        ListView list = list(more);
        tab(more.findViewById(R.id.category_tab), 1).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1);
        // The rows of the full list also show the review count, which the section's rows are not
        // checked for.
        assertEquals("30条评价", text(row(list, 0), R.id.comment_tv));
        row(list, 0).performClick();
        assertEquals("ProductDetailActivity p4", started(more));
    }

    @Test
    public void householdAndCarSections() throws Exception {
        HouseholdZoneActivity household = Robolectric.buildActivity(HouseholdZoneActivity.class).setup().get();
        LinearLayout sections = household.findViewById(R.id.content_lt);
        // The second section's products load after the section itself, so both counts are awaited.
        waitFor(() -> sections.getChildCount() == 2
                && ((ViewGroup) sections.getChildAt(1).findViewById(R.id.product_lt)).getChildCount() == 2);
        assertEquals("小家电", text(sections.getChildAt(1), R.id.category_name_tv));
        // The strip's second tab carries the second section's name; the tab's first child is its
        // label.
        assertEquals("小家电", ((TextView) tab(household.findViewById(R.id.household_tabstrip), 1).getChildAt(0)).getText().toString());

        CarZoneActivity car = Robolectric.buildActivity(CarZoneActivity.class).setup().get();
        LinearLayout carSections = car.findViewById(R.id.content_lt);
        waitFor(() -> carSections.getChildCount() == 2
                && ((ViewGroup) carSections.getChildAt(1).findViewById(R.id.product_lt)).getChildCount() == 1);
        View tyres = ((ViewGroup) carSections.getChildAt(1).findViewById(R.id.product_lt)).getChildAt(0);
        assertEquals("汽车轮胎 205/55R16", text(tyres, R.id.name_tv));
        ScrollView scroll = car.findViewById(R.id.scroll_View);
        // Idling first lets anything posted during loading run, so the 0 is the settled starting
        // position and not a scroll still pending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, scroll.getScrollY());
        // Clicking tab 1 should scroll the page down to the second section.
        tab(car.findViewById(R.id.household_tabstrip), 1).performClick();
        // the scroll animates: let it run, then draw the screen as the display would
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View screen = car.getWindow().getDecorView();
        // ScrollView advances a smooth scroll only in computeScroll, which runs while drawing;
        // without this draw the scroll position would stay at 0.
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        assertTrue(scroll.getScrollY() > 0);
    }

    @Test
    public void pointsMallByCategory() throws Exception {
        IntegralZoneActivity zone = Robolectric.buildActivity(IntegralZoneActivity.class).setup().get();
        ListView list = list(zone);
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("手工腊肠 500g", text(row(list, 0), R.id.name_tv));
        // Points products show their point cost and a price together.
        assertEquals("800积分", text(row(list, 0), R.id.point_tv));
        assertEquals("￥68.00", text(row(list, 0), R.id.price_tv));

        tab(zone.findViewById(R.id.category_tab), 1).performClick();
        waitFor(() -> text(row(list, 0), R.id.name_tv).equals("全合成机油 4L"));
        assertEquals("1500积分", text(row(list, 0), R.id.point_tv));
        row(list, 0).performClick();
        // Points products open their own detail screen, here with p7.
        assertEquals("IntegralDetailZoneActivity p7", started(zone));
    }

    /** Tab i of a CategoryTabStrip. */
    static ViewGroup tab(View strip, int i) {
        // The strip's first child holds the tabs in order; each tab is cast to ViewGroup so
        // callers can read its label as child 0.
        return (ViewGroup) ((ViewGroup) ((ViewGroup) strip).getChildAt(0)).getChildAt(i);
    }
}
