/*
 * Picks a city under the parent area passed in as areaID and area. loadCity fetches the child
 * areas, and a worker thread converts them to City entries with pinyin and sorts them by first
 * letter. The sorted list is handed to the main-thread handler, which fills the list that a side
 * letter bar can jump through. For the municipality names checked in initView, a tap returns the
 * choice straight to the caller. Otherwise a tap opens AreaPickerActivity with request code 100,
 * and onActivityResult forwards its result. Both paths return areaID and area, where area is the
 * parent name followed by the chosen name.
 */
package com.caldevo.ui.citypicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.caldevo.R;
import com.caldevo.citypicker.adapter.CityListAdapter;
import com.caldevo.citypicker.model.City;
import com.caldevo.citypicker.utils.PinyinUtils;
import com.caldevo.citypicker.view.SideLetterBar;
import com.caldevo.network.BaseSequenceType;
import com.caldevo.network.NetworkRequest;
import com.caldevo.network.ProgressRequestCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class CityPickerActivity extends Activity {
    private ListView mListView;
    private CityListAdapter mCityAdapter;
    /**
     * Backing list shared with mCityAdapter; only the handler adds to it, on the main thread.
     */
    private List<City> mAllCities;
    private SideLetterBar mLetterBar;
    /**
     * Parent id from the intent, used as the key for the area request.
     */
    private String areaID;
    /**
     * Parent name from the intent; it prefixes the chosen name in every result and decides isArea.
     */
    private String area;
    private boolean isArea = false; // 直辖市等：选中后直接返回结果，不再进入AreaPicker

    /**
     * Built during construction on the main thread, so handleMessage runs there and may change the
     * adapter; what 0 carries the sorted cities from the worker thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 0) {
                // Appends the sorted batch to the shared list, then hands that list back to the
                // adapter.
                mAllCities.addAll((ArrayList<City>) msg.obj);
                mCityAdapter.setData(mAllCities);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_city_list);
        // Either extra may be absent; a null or empty area leaves isArea false and the title at
        // 选择城市.
        areaID = getIntent().getStringExtra("areaID");
        area = getIntent().getStringExtra("area");
        initView();
        loadCity();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result for request 100 is forwarded; a cancelled AreaPicker leaves
        // this screen open.
        if(Activity.RESULT_OK == resultCode) {
            if(requestCode == 100) {
                Intent intent = new Intent();
                intent.putExtra("areaID", data.getStringExtra("areaID"));
                intent.putExtra("area", data.getStringExtra("area"));
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
    }

    private void initView() {
        TextView titleView = (TextView)findViewById(R.id.title);
        titleView.setText("选择城市");
        if(!TextUtils.isEmpty(area)) {
            // Matching is by substring, so any longer name containing one of these also switches
            // to direct return.
            if(area.contains("重庆") || area.contains("上海") || area.contains("北京") || area.contains("天津") || area.contains("澳门")) {
                isArea = true;
                titleView.setText("选择地区");
            }
        }

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mAllCities = new ArrayList<>();
        mCityAdapter = new CityListAdapter(this, mAllCities);
        mCityAdapter.setOnCityClickListener(new CityListAdapter.OnCityClickListener() {
            @Override
            public void onCityClick(int position, City city) {
                if(isArea) {
                    Intent intent = new Intent();
                    intent.putExtra("areaID", city.getId());
                    // Parent and child names are joined with no separator, e.g. area "A" and city
                    // "B" give "AB".
                    intent.putExtra("area", area + city.getName());
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    Intent intent = new Intent(CityPickerActivity.this, AreaPickerActivity.class);
                    intent.putExtra("areaID", city.getId());
                    intent.putExtra("area", area + city.getName());
                    // Request code 100 is what onActivityResult checks before forwarding the
                    // result.
                    startActivityForResult(intent, 100);
                }
            }
        });
        mListView = (ListView) findViewById(R.id.listview_all_city);
        mListView.setAdapter(mCityAdapter);
        TextView overlay = (TextView) findViewById(R.id.tv_letter_overlay);
        mLetterBar = (SideLetterBar) findViewById(R.id.side_letter_bar);
        mLetterBar.setOverlay(overlay);
        mLetterBar.setOnLetterChangedListener(new SideLetterBar.OnLetterChangedListener() {

            @Override
            public void onLetterChanged(String letter) {
                // Jumps the list to the row position the adapter reports for the touched letter.
                int position = mCityAdapter.getLetterPosition(letter);
                mListView.setSelection(position);
            }
        });

        // Sets the same back handler again; this later listener replaces the one set above.
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void loadCity() {
        // Loads the children of the parent id received in the intent.
        Call<BaseSequenceType<Area>> call = NetworkRequest.getInstance().getAreas(areaID);
        call.enqueue(new ProgressRequestCallback<BaseSequenceType<Area>>(CityPickerActivity.this) {
            @Override
            public void onResponseCallback(Call<BaseSequenceType<Area>> call, Response<BaseSequenceType<Area>> response) {
                if(response.body() != null) {
                    BaseSequenceType<Area> entity = response.body();
                    if (entity != null) {
                        if(TextUtils.equals(entity.api_code, "0")) {
                            final List<Area> datas = entity.getList();
                            if(datas != null) {
                                // Pinyin conversion and sorting run off the main thread; the
                                // result comes back through handler because the adapter must be
                                // changed on the main thread.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        List<City> cities = new ArrayList<City>();
                                        for(Area province : datas) {
                                            City city = new City();
                                            city.setId(province.areaId);
                                            city.setName(province.area);
                                            String pinYin = PinyinUtils.getPinYin(province.area);
                                            // Replaces the converter's "zhongqing" with
                                            // "chongqing" so that city sorts under C instead of Z.
                                            if(TextUtils.equals("zhongqing", pinYin)) {
                                                pinYin = "chongqing";
                                            }
                                            city.setPinyin(pinYin);
                                            cities.add(city);
                                        }

                                        // Collections.sort is stable and this comparator looks at
                                        // one letter, so cities sharing a first letter keep the
                                        // order the server sent.
                                        Collections.sort(cities, new CityComparator());

                                        Message message = Message.obtain();
                                        message.obj = cities;
                                        message.what = 0;
                                        handler.sendMessage(message);
                                    }
                                }).start();
                            }
                        } else if(TextUtils.equals(entity.api_code, "1")) {

                        }
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseSequenceType<Area>> call, Throwable t) {

            }
        });
    }

    /**
     * Orders cities by the first letter of their pinyin only.
     */
    private class CityComparator implements Comparator<City> {

        @Override
        public int compare(City lhs, City rhs) {
            // Pinyin must be non-empty here; e.g. "beijing" and "baoding" both yield "b" and
            // compare equal.
            String a = lhs.getPinyin().substring(0, 1);
            String b = rhs.getPinyin().substring(0, 1);
            return a.compareTo(b);
        }

    }
}
