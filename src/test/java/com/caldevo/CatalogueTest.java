package com.caldevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.caldevo.adapter.HomeGuessAdapter;
import com.caldevo.adapter.zone.RecommendZoneListAdapter;
import com.caldevo.dialog.ComplexFilterDialog;
import com.caldevo.module.Constant;
import com.caldevo.module.product.ProductScan;
import com.caldevo.ui.home.ScanActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

/** Scan results, and the catalogue adapters that a caller builds itself. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueTest extends ServerTest {

    private static ScanActivity scan(String barcode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScanActivity.class);
        intent.putExtra("STRING_EXTRA", barcode);
        return Robolectric.buildActivity(ScanActivity.class, intent).setup().get();
    }

    @Test
    public void scanShowsTheProductsOfTheBarcode() throws Exception {
        ScanActivity scan = scan("6901234567004");
        ListView list = list(scan);
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("武夷岩茶 250g", text(row(list, 0), R.id.name_tv));
        assertEquals("118.0", text(row(list, 0), R.id.price_tv));
        assertEquals("30条评价", text(row(list, 0), R.id.comment_tv));
        row(list, 0).performClick();
        assertEquals("ProductDetailActivity p4", ZoneTest.started(scan));
    }

    @Test
    public void pullingTheScanResultsDownReloadsThem() throws Exception {
        ScanActivity scan = scan("6901234567004");
        ListView list = list(scan);
        waitFor(() -> list.getAdapter().getCount() == 1);
        server.getState().shop.product("p4").productName = "武夷岩茶 500g";

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View pull = scan.findViewById(R.id.base_listview);
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 50, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 400, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, 400, 0));
        waitFor(() -> text(row(list, 0), R.id.name_tv).equals("武夷岩茶 500g"));
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void adaptersACallerBuilds() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(host);

        // recommended products of a category
        RecommendZoneListAdapter recommended = new RecommendZoneListAdapter(host);
        HashMap<String, String> options = new HashMap<>();
        options.put("categoryIds", "311");
        recommended.setOptions(options);
        waitFor(() -> recommended.getCount() == 2);
        View rice = recommended.getView(1, null, parent);
        assertEquals("智能电饭煲 4L", text(rice, R.id.name_tv));
        assertEquals("15人收藏", text(rice, R.id.collection_tv));
        rice.performClick();
        assertEquals("ProductDetailActivity p2", ZoneTest.started(host));

        // "guess you like" cards
        ProductScan fridge = new ProductScan();
        fridge.productId = "p3";
        fridge.productName = "双门冰箱 210L";
        fridge.productPrice = 2199;
        HomeGuessAdapter guess = new HomeGuessAdapter(host, Arrays.asList(fridge));
        RecyclerView cards = new RecyclerView(host);
        cards.setAdapter(guess);
        assertEquals("￥2199.00", text(cards.getChildAt(0), R.id.price_tv));
        cards.getChildAt(0).findViewById(R.id.content_lt).performClick();
        assertEquals("ProductDetailActivity p3", ZoneTest.started(host));

        // the sort filter reports the order chosen and closes
        ComplexFilterDialog sort = new ComplexFilterDialog(host);
        AtomicInteger order = new AtomicInteger(-1);
        sort.setOnFilterChooseListener(order::set);
        sort.showDialog(host.getWindow().getDecorView(), 0);
        assertTrue(sort.isShowing());
        sort.getContentView().findViewById(R.id.filter_new_tv).performClick();
        assertEquals(Constant.CategoryFilter.NEW.ordinal(), order.get());
        assertFalse(sort.isShowing());
    }
}
