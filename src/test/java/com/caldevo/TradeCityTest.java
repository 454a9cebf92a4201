/*
 * Tests the trade-city picker two ways: from its lettered city list, and from the device location,
 * whose position a shadowed Geocoder turns into a city. @Before clears any picked city, grants
 * location permissions and enables only the network provider on the shadow LocationManager; @After
 * clears the city again. Each successful pick is checked by the picker finishing with RESULT_OK
 * and by the stored trade city id. The first test also checks that a zone screen's banner count
 * follows the picked city.
 */
package com.caldevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.caldevo.ui.TradeCityPickerActivity;
import com.caldevo.ui.zone.HotSalesZoneActivity;
import com.caldevo.utils.AccountManagerUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** Picking the trade city from the list or by the device's location; the zones then use it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TradeCityTest.GeocoderIn.class)
public class TradeCityTest extends ServerTest {

    /** The geocoding service: every position is in the city named by {@link #locality}. */
    @Implements(Geocoder.class)
    public static class GeocoderIn {
        /**
         * Set by locateIn before each simulated fix; it is static because Robolectric creates the
         * shadow instances itself, out of the test's reach.
         */
        static String locality;

        @Implementation
        protected static boolean isPresent() {
            // Reporting the service as present lets code that checks Geocoder.isPresent() go on to
            // geocode.
            return true;
        }

        /**
         * Ignores the coordinates and maxResults and returns exactly one address, whose locality
         * is the current name.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.CHINA);
            address.setLocality(locality);
            return Collections.singletonList(address);
        }
    }

    /**
     * Shadow of the application's LocationManager, kept so locateIn can feed fixes and the failure
     * test can switch providers off.
     */
    private ShadowLocationManager location;

    @Before
    public void device() {
        // Cleared first so the picker and the zones start with no stored city.
        AccountManagerUtils.getInstance().setTradeCity(null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        location = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
        // Only the network provider is on; the failure test later turns it and GPS off to cover a
        // device with neither.
        location.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    @After
    public void noCityPicked() {
        AccountManagerUtils.getInstance().setTradeCity(null);
    }

    private static TradeCityPickerActivity picker() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TradeCityPickerActivity.class);
        // The extra carries the current city name, which the picker shows in its title.
        intent.putExtra("STRING_EXTRA", "北京");
        return Robolectric.buildActivity(TradeCityPickerActivity.class, intent).setup().get();
    }

    /** The device reports a position; the geocoder places it in the city. */
    private void locateIn(String city) {
        GeocoderIn.locality = city;
        // The fix comes from the network provider enabled in device(); the coordinates do not
        // matter to GeocoderIn, so only the locality decides the city.
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(23.13);
        fix.setLongitude(113.32);
        fix.setAccuracy(30);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        location.simulateLocation(fix);
    }

    private static int bannerCount(Activity zone) {
        // The banner ViewPager is the first child of the view_pager group; while it has no adapter
        // the count is 0, so waits can poll before the banners load.
        ViewPager pager = (ViewPager) ((ViewGroup) zone.findViewById(R.id.view_pager)).getChildAt(0);
        return pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
    }

    @Test
    public void pickFromTheListAndTheZonesUseIt() throws Exception {
        HotSalesZoneActivity before = Robolectric.buildActivity(HotSalesZoneActivity.class).setup().get();
        // With no city picked the zone shows one banner; after the city with id 2 is picked it
        // shows two, so the zone must read the new city.
        waitFor(() -> bannerCount(before) == 1);

        TradeCityPickerActivity picker = picker();
        assertEquals("切换城市（当前：北京）", text(picker, R.id.header_title_tv));
        ListView list = list(picker);
        // Four cities under letter headers: only the first row of a letter shows it, B at row 0
        // and C at row 1.
        waitFor(() -> list.getAdapter().getCount() == 4);
        assertEquals("B", text(row(list, 0), R.id.letter_tv));
        assertEquals("北京", text(row(list, 0), R.id.name_tv));
        // the place-name readings: 重庆 chongqing and 长沙 changsha are under C
        assertEquals("C", text(row(list, 1), R.id.letter_tv));
        assertEquals("重庆", text(row(list, 1), R.id.name_tv));
        assertEquals("长沙", text(row(list, 2), R.id.name_tv));
        assertEquals("广州", text(row(list, 3), R.id.name_tv));

        // the letter bar's C finds 重庆; sliding down to its last letter
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The one-second idle above lets the bar lay out, so getHeight() is not zero when touch
        // positions are computed from it.
        View letters = picker.findViewById(R.id.side_letter_bar);
        // The bar is split into 26 equal cells; y at 2.5/26 of its height is the middle of the
        // third cell, C, so the overlay shows C and the list selects row 1.
        letters.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, letters.getHeight() * 2.5f / 26, 0));
        assertEquals("C", text(picker, R.id.tv_letter_overlay));
        assertEquals(1, list.getSelectedItemPosition());
        // One pixel above the bottom falls in the last cell, Z, although none of the four cities
        // is under Z.
        letters.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 5, letters.getHeight() - 1, 0));
        assertEquals("Z", text(picker, R.id.tv_letter_overlay));

        // Clicking the name in row 3 picks that city, finishes the picker and stores id 2.
        row(list, 3).findViewById(R.id.name_tv).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("2", AccountManagerUtils.getInstance().getTradeCityID());

        // 广州 has a best-sellers banner of its own
        HotSalesZoneActivity after = Robolectric.buildActivity(HotSalesZoneActivity.class).setup().get();
        waitFor(() -> bannerCount(after) == 2);
    }

    @Test
    public void pickTheLocatedCity() throws Exception {
        TradeCityPickerActivity picker = picker();
        picker.findViewById(R.id.location_tv).performClick();
        // The fix is sent after the location click; the wait then looks for the full address text
        // in the city row, and the locate button is hidden once it shows.
        locateIn("广州市");
        waitFor(() -> text(picker, R.id.city_tv).equals("广东省广州市天河区天河路385号"));
        assertEquals(View.GONE, picker.findViewById(R.id.location_tv).getVisibility());

        // Clicking the located city picks it just as a list row does: the picker finishes with
        // RESULT_OK and id 2.
        picker.findViewById(R.id.city_tv).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("2", AccountManagerUtils.getInstance().getTradeCityID());
    }

    @Test
    public void locationFailsOutsideTheTradeCitiesOrWithoutAProvider() throws Exception {
        TradeCityPickerActivity picker = picker();
        picker.findViewById(R.id.location_tv).performClick();
        // A locality outside the trade cities gives the failure toast and leaves the city row
        // empty.
        locateIn("拉萨市");
        waitFor(() -> "定位失败，请在列表中选择城市".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text(picker, R.id.city_tv));

        // The reset lets the second failure, which has the same text, be told apart from the
        // first.
        ShadowToast.reset();
        // With both providers off, the click fails at once, so the toast is checked without
        // waiting.
        location.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        picker.findViewById(R.id.location_tv).performClick();
        assertEquals("定位失败，请在列表中选择城市", ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());
        // The picker stays open and the id read back is still 1, the value it has in this test
        // while no city has been picked.
        assertEquals("1", AccountManagerUtils.getInstance().getTradeCityID());
    }
}
