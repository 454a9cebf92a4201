/*
 * Walks the address editor's region pickers as a user would: MyAddressEditActivity opens
 * ProvincePickerActivity, which starts CityPickerActivity, which starts AreaPickerActivity unless
 * the province is a municipality. Each next screen is built from the intent the previous one
 * started, and rows are tapped by their shown name. returnResults then feeds each picker's result
 * back up the chain so the edit screen's area_tv shows the joined region. pickRegion packs this
 * walk for other tests: two names for a municipality, three otherwise.
 */
package com.caldevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.caldevo.module.Constant;
import com.caldevo.ui.MApplication;
import com.caldevo.ui.citypicker.AreaPickerActivity;
import com.caldevo.ui.citypicker.CityPickerActivity;
import com.caldevo.ui.citypicker.ProvincePickerActivity;
import com.caldevo.ui.me.MyAddressEditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The region of an address: province, then city, then district; a municipality's districts come
 * straight after it.
 */
@RunWith(RobolectricTestRunner.class)
public class RegionPickerTest extends ServerTest {

    /** The row's name: the row itself in the province and district lists, name_tv in the city list. */
    private static TextView name(View row) {
        return row instanceof TextView ? (TextView) row : (TextView) row.findViewById(R.id.name_tv);
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are drawn fresh through the adapter, not taken from the ListView's children, so
            // every item is counted, including any that are not laid out.
            names.add(name(list.getAdapter().getView(i, null, list)).getText().toString());
        }
        return names;
    }

    private static ListView loaded(Activity activity, int id) throws InterruptedException {
        ListView list = (ListView) activity.findViewById(id);
        // The lists fill from the server, so a non-empty adapter shows the data has arrived.
        waitFor(() -> list.getAdapter().getCount() > 0);
        return list;
    }

    private static void tap(ListView list, String name) {
        // The name must be one the list holds, since indexOf gives -1 otherwise.
        int i = names(list).indexOf(name);
        View row = list.getAdapter().getView(i, null, list);
        // A list with an item-click listener takes the pick through performItemClick; a list
        // without one reacts to clicks on the row's name view, so that view is clicked instead.
        if (list.getOnItemClickListener() != null) {
            list.performItemClick(row, i, i);
        } else {
            name(row).performClick();
        }
    }

    private static ProvincePickerActivity provinces(MyAddressEditActivity edit) {
        edit.findViewById(R.id.area_tv).performClick();
        // The province picker is built from the intent the area_tv tap started, so it gets
        // whatever extras the edit screen put there.
        return Robolectric.buildActivity(ProvincePickerActivity.class, shadowOf(edit).getNextStartedActivity()).setup().get();
    }

    private static CityPickerActivity cities(Activity provinces) {
        return Robolectric.buildActivity(CityPickerActivity.class, shadowOf(provinces).getNextStartedActivity()).setup().get();
    }

    /** Hands each picker's result to the screen that opened it, down to the edit screen. */
    private static void returnResults(Activity... screens) {
        // With edit, provinces, cities, i runs 2 then 1: the cities result goes to provinces, then
        // the provinces result goes to edit. Each delivery passes the intent that started the
        // sender, which Robolectric matches to its request.
        for (int i = screens.length - 1; i > 0; i--) {
            shadowOf(screens[i - 1]).receiveResult(screens[i].getIntent(),
                    shadowOf(screens[i]).getResultCode(), shadowOf(screens[i]).getResultIntent());
        }
    }

    /** Picks the region on the edit screen through the pickers: province, city (, district). */
    static void pickRegion(MyAddressEditActivity edit, String... names) throws InterruptedException {
        ProvincePickerActivity provinces = provinces(edit);
        tap(loaded(provinces, R.id.listview), names[0]);
        CityPickerActivity cities = cities(provinces);
        tap(loaded(cities, R.id.listview_all_city), names[1]);
        // Two names mean a municipality, whose city list already holds districts, so no area
        // picker is started.
        if (names.length == 2) {
            returnResults(edit, provinces, cities);
            return;
        }
        AreaPickerActivity areas = Robolectric.buildActivity(AreaPickerActivity.class, shadowOf(cities).getNextStartedActivity()).setup().get();
        tap(loaded(areas, R.id.listview), names[2]);
        returnResults(edit, provinces, cities, areas);
    }

    private static MyAddressEditActivity newAddress() {
        Intent intent = new Intent(MApplication.getInstance(), MyAddressEditActivity.class);
        // The ADD ordinal sets the editor to create a new address.
        intent.putExtra("TYPE", Constant.AddressType.ADD.ordinal());
        return Robolectric.buildActivity(MyAddressEditActivity.class, intent).setup().get();
    }

    @Test
    public void provinceThenCityThenDistrict() throws Exception {
        MyAddressEditActivity edit = newAddress();
        ProvincePickerActivity provinces = provinces(edit);
        assertEquals("选择省份", text(provinces, R.id.header_title_tv));
        ListView provinceList = loaded(provinces, R.id.listview);
        assertEquals(List.of("北京", "重庆", "广东", "浙江"), names(provinceList));
        tap(provinceList, "广东");

        CityPickerActivity cities = cities(provinces);
        // 选择城市 is the city picker's title for a province with cities, while 北京 gets 选择地区 in the
        // next test.
        assertEquals("选择城市", text(cities, R.id.title));
        ListView cityList = loaded(cities, R.id.listview_all_city);
        assertEquals(List.of("广州", "深圳"), names(cityList));
        tap(cityList, "深圳");

        // The city tap starts the area picker with the city's areaID and with area set to province
        // and city joined, 广东深圳.
        Intent toAreas = shadowOf(cities).getNextStartedActivity();
        assertEquals("440300", toAreas.getStringExtra("areaID"));
        assertEquals("广东深圳", toAreas.getStringExtra("area"));
        AreaPickerActivity areas = Robolectric.buildActivity(AreaPickerActivity.class, toAreas).setup().get();
        ListView areaList = loaded(areas, R.id.listview);
        assertEquals(List.of("南山区", "福田区"), names(areaList));
        tap(areaList, "福田区");
        // The district tap sets the area picker's result, which carries that district's own
        // areaID.
        assertEquals("440304", shadowOf(areas).getResultIntent().getStringExtra("areaID"));

        returnResults(edit, provinces, cities, areas);
        // Province, city and district are joined with no separator.
        assertEquals("广东深圳福田区", text(edit, R.id.area_tv));
    }

    @Test
    public void aMunicipalityReturnsItsDistrictAtOnce() throws Exception {
        MyAddressEditActivity edit = newAddress();
        ProvincePickerActivity provinces = provinces(edit);
        tap(loaded(provinces, R.id.listview), "北京");
        CityPickerActivity cities = cities(provinces);
        assertEquals("选择地区", text(cities, R.id.title));
        ListView cityList = loaded(cities, R.id.listview_all_city);
        assertEquals(List.of("朝阳区", "海淀区"), names(cityList));
        tap(cityList, "海淀区");

        // No next screen starts: the city picker answers the district tap itself with RESULT_OK
        // and the district's areaID.
        assertNull(shadowOf(cities).getNextStartedActivity());
        assertEquals(Activity.RESULT_OK, shadowOf(cities).getResultCode());
        assertEquals("110108", shadowOf(cities).getResultIntent().getStringExtra("areaID"));
        returnResults(edit, provinces, cities);
        // Only two parts are joined here, 北京 and 海淀区.
        assertEquals("北京海淀区", text(edit, R.id.area_tv));
    }
}
