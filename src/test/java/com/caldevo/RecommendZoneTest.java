/*
 * Drives RecommendZoneActivity against the test server and reads its guess row and product list
 * straight from the views. Each test builds the screen, waits for the network data to reach the
 * views, then checks names, prices and the product page a tap opens. sortBy reopens the sort popup
 * for each change, so the popup's marked option can be checked as well. The last test first picks
 * a trade city through TradeCityPickerActivity, and that pick changes what the zone loads.
 */
package com.caldevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.caldevo.ui.TradeCityPickerActivity;
import com.caldevo.ui.zone.RecommendZoneActivity;
import com.caldevo.utils.AccountManagerUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The recommended products: 猜你喜欢, and the list with its 综合 / 新品 / 评论 filter, by trade city. */
@RunWith(RobolectricTestRunner.class)
public class RecommendZoneTest extends ServerTest {

    @After
    public void noCityPicked() {
        // The picked city lives in the AccountManagerUtils singleton rather than in any activity,
        // so it is cleared after each test to keep 广州 from the city test out of the others.
        AccountManagerUtils.getInstance().setTradeCity(null);
    }

    /** The names of the guess row's cards. */
    private static String guesses(RecommendZoneActivity zone) {
        ViewGroup guess = zone.findViewById(R.id.guess_recyclerview);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < guess.getChildCount(); i++) {
            // A '|' follows every name, so two cards give "双门冰箱 210L|武夷岩茶 250g|" and a row not yet
            // filled gives "", which matches no wait condition.
            names.append(text(guess.getChildAt(i), R.id.name_tv)).append('|');
        }
        return names.toString();
    }

    /** Opens the 综合 popup and taps the choice; the one marked before is blue. */
    private static void sortBy(RecommendZoneActivity zone, int marked, int choice) {
        zone.findViewById(R.id.filter_tv).performClick();
        // The popup the tap just showed is the newest one Robolectric has recorded, so each call
        // reads the popup it opened rather than an earlier one.
        PopupWindow filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TextView current = filter.getContentView().findViewById(marked);
        // Blue text marks the current sort, and passing the previous choice as marked checks that
        // the popup remembers it.
        assertEquals(zone.getResources().getColor(R.color.color_blue), current.getCurrentTextColor());
        filter.getContentView().findViewById(choice).performClick();
        // A tap on an option must dismiss the popup, and the callers wait for the reload
        // themselves.
        assertFalse(filter.isShowing());
    }

    @Test
    public void guessRowOfTheCityOpensTheProduct() throws Exception {
        RecommendZoneActivity zone = Robolectric.buildActivity(RecommendZoneActivity.class).setup().get();
        assertEquals("推荐商品", text(zone, R.id.header_title_tv));
        // The cards arrive asynchronously, so the joined names are awaited; for the default city
        // the row holds exactly these two, in this order.
        waitFor(() -> guesses(zone).equals("双门冰箱 210L|武夷岩茶 250g|"));
        ViewGroup guess = zone.findViewById(R.id.guess_recyclerview);
        assertEquals("￥2199.00", text(guess.getChildAt(0), R.id.price_tv));
        assertEquals("￥118.00", text(guess.getChildAt(1), R.id.price_tv));
        // The second card is 武夷岩茶, so the screen it starts carries p4.
        guess.getChildAt(1).performClick();
        assertEquals("ProductDetailActivity p4", ZoneTest.started(zone));
    }

    @Test
    public void listSortedByNewThenByComments() throws Exception {
        RecommendZoneActivity zone = Robolectric.buildActivity(RecommendZoneActivity.class).setup().get();
        ListView list = list(zone);
        // The wait is on the count so no row is read from an adapter that is still empty.
        waitFor(() -> list.getAdapter().getCount() == 7);
        assertEquals("智能电饭煲 4L", text(row(list, 0), R.id.name_tv));
        assertEquals("已售126件", text(row(list, 0), R.id.sales_tv));
        row(list, 0).performClick();
        assertEquals("ProductDetailActivity p1", ZoneTest.started(zone));

        // 综合 is marked at first, and the list keeps seven rows after choosing 新品, so the wait
        // watches the first name change to 汽车轮胎 instead of the count.
        sortBy(zone, R.id.filter_complex_tv, R.id.filter_new_tv);
        waitFor(() -> text(row(list, 0), R.id.name_tv).equals("汽车轮胎 205/55R16"));
        assertEquals("双门冰箱 210L", text(row(list, 1), R.id.name_tv));
        // 新品 must now be the marked option before 评论 reorders the list again.
        sortBy(zone, R.id.filter_new_tv, R.id.filter_comment_tv);
        waitFor(() -> text(row(list, 0), R.id.name_tv).equals("武夷岩茶 250g"));
        assertEquals("手工腊肠 500g", text(row(list, 1), R.id.name_tv));
        // Sorting only reorders the list, so the count is still seven.
        assertEquals(7, list.getAdapter().getCount());
    }

    @Test
    public void anotherCityHasItsOwnRecommendations() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TradeCityPickerActivity.class);
        // "STRING_EXTRA" gives the picker 北京 as the city shown now.
        intent.putExtra("STRING_EXTRA", "北京");
        TradeCityPickerActivity picker = Robolectric.buildActivity(TradeCityPickerActivity.class, intent).setup().get();
        ListView cities = list(picker);
        // Four cities load, and 广州 is the fourth, at index 3.
        waitFor(() -> cities.getAdapter().getCount() == 4);
        assertEquals("广州", text(row(cities, 3), R.id.name_tv));
        // The pick is made by clicking the row's name_tv, not the row itself.
        row(cities, 3).findViewById(R.id.name_tv).performClick();

        RecommendZoneActivity zone = Robolectric.buildActivity(RecommendZoneActivity.class).setup().get();
        ListView list = list(zone);
        // For 广州 the guess row gains 车载吸尘器 and the list gains an eighth product; both are checked
        // in one condition, so neither is read while half loaded.
        waitFor(() -> guesses(zone).equals("双门冰箱 210L|武夷岩茶 250g|车载吸尘器|") && list.getAdapter().getCount() == 8);
        assertEquals("车载吸尘器", text(row(list, 5), R.id.name_tv));
    }
}
