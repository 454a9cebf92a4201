/*
 * Tests the scan results screen against the stub server. `scan` starts ScanActivity with the
 * barcode in the intent. One test checks the single resulting row and the product page its tap
 * starts. The other renames the product on the server and pulls the list down, so that only a
 * reload can show the new name.
 */
package com.caldevo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.caldevo.ui.home.ScanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Scan results. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueTest extends ServerTest {

    private static ScanActivity scan(String barcode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScanActivity.class);
        // The barcode travels under the `STRING_EXTRA` key.
        intent.putExtra("STRING_EXTRA", barcode);
        return Robolectric.buildActivity(ScanActivity.class, intent).setup().get();
    }

    @Test
    public void scanShowsTheProductsOfTheBarcode() throws Exception {
        ScanActivity scan = scan("6901234567004");
        ListView list = list(scan);
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("武夷岩茶 250g", text(row(list, 0), R.id.name_tv));
        // The price shows as the raw decimal, 118.0, with no currency formatting.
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
        // The name changes only on the server after the first load, so the row can show it only
        // after a reload.
        server.getState().shop.product("p4").productName = "武夷岩茶 500g";

        // Advances the main looper's clock by one second before the gesture starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View pull = scan.findViewById(R.id.base_listview);
        // Presses at y 50, drags to y 400 and lifts, a 350-pixel downward pull on the list.
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 50, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 400, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, 400, 0));
        waitFor(() -> text(row(list, 0), R.id.name_tv).equals("武夷岩茶 500g"));
        assertEquals(1, list.getAdapter().getCount());
    }
}
