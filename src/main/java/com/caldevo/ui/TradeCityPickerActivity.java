/*
 * Lets the user pick a trade city, either by tapping one in a list sorted by pinyin initial or by
 * taking the city resolved from the device location. On open it starts location and loads the city
 * list at the same time. A location fix is passed to getTradeCity, and a usable answer fills
 * city_tv through setData. Both ways of choosing store the city in AccountManagerUtils and finish
 * with RESULT_OK, so the caller reads the choice from there rather than from an intent.
 */
package com.caldevo.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caldevo.R;
import com.caldevo.citypicker.adapter.TradeCityListAdapter;
import com.caldevo.citypicker.utils.PinyinUtils;
import com.caldevo.citypicker.view.SideLetterBar;
import com.caldevo.module.TradeCity;
import com.caldevo.network.BaseObjectType;
import com.caldevo.network.BaseSequenceType;
import com.caldevo.network.NetworkRequest;
import com.caldevo.network.ProgressRequestCallback;
import com.caldevo.utils.AccountManagerUtils;
import com.caldevo.utils.LocationUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Receives the location callbacks and the adapter's city taps itself.
 */
public class TradeCityPickerActivity extends TextHeaderActivity implements LocationUtils.OnLocationListener,
        TradeCityListAdapter.OnCityClickListener {

    private LocationUtils locationUtils;
    /**
     * Holds only the city resolved from location. It stays null until getTradeCity succeeds, so a
     * tap on city_tv before that does nothing.
     */
    private TradeCity tradeCity;
    private PullToRefreshListView mListView;
    private TradeCityListAdapter mCityAdapter;
    private List<TradeCity> mAllCities;
    private SideLetterBar mLetterBar;
    private TextView cityView;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_trade_city_list);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT, getString(R.string.title_city_text, getIntent().getStringExtra("STRING_EXTRA")));
    }

    @Override
    public void initView() {
        findViewById(R.id.location_tv).setOnClickListener(this);

        cityView = (TextView) findViewById(R.id.city_tv);
        cityView.setOnClickListener(this);

        mListView = (PullToRefreshListView) findViewById(R.id.base_listview);
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        initRefreshListView(this, mListView);

        TextView textView = (TextView) findViewById(R.id.empty_view);
        mListView.setEmptyView(textView);

        mAllCities = new ArrayList<>();
        // The adapter holds this same list instance, so later loads must change mAllCities in
        // place and not assign a new list.
        mCityAdapter = new TradeCityListAdapter(this, mAllCities);
        mCityAdapter.setOnCityClickListener(this);
        mListView.setAdapter(mCityAdapter);

        TextView tvOverlay = (TextView) findViewById(R.id.tv_letter_overlay);
        mLetterBar = (SideLetterBar) findViewById(R.id.side_letter_bar);
        mLetterBar.setOverlay(tvOverlay);
        mLetterBar.setOnLetterChangedListener(new SideLetterBar.OnLetterChangedListener() {
            @Override
            public void onLetterChanged(String letter) {
                // The adapter maps a side-bar letter to a row position, and the selection is set
                // on the inner ListView that the pull-to-refresh wrapper holds.
                int position = mCityAdapter.getLetterPosition(letter);
                mListView.getRefreshableView().setSelection(position);
            }
        });

        // Both pull directions simply reload the whole list, since the service returns every city
        // at once.
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadTradeCityList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadTradeCityList();
            }
        });

        // Location and the list load run on their own, so the list can show before or after a
        // location result.
        initLocation();
        loadTradeCityList();
    }

    private void initLocation() {
        // The listener is registered before the client is initialised so that no callback is
        // missed.
        locationUtils = LocationUtils.getInstance(this);
        locationUtils.setOnLocationListener(this);
        locationUtils.initLocationClient();
    }

    @Override
    public void performClick(View v) {
        super.performClick(v);
        switch (v.getId()) {
            case R.id.location_tv:
                showDialog();
                // The dialog is dismissed by onLocationFailure or by the getTradeCity callbacks, so
                // every location attempt has to end in one of those.
                if (locationUtils != null) {
                    locationUtils.startLocation();
                } else {
                    initLocation();
                }
                break;
            case R.id.city_tv:
                if (tradeCity != null) {
                    AccountManagerUtils.getInstance().setTradeCity(tradeCity);
                    // No data intent is attached; the chosen city travels only through
                    // AccountManagerUtils.
                    setResult(Activity.RESULT_OK);
                    finish();
                }
                break;
        }
    }

    @Override
    public void onCityClick(int position, TradeCity city) {
        // A null city from the adapter is ignored and the screen stays open.
        if (city != null) {
            AccountManagerUtils.getInstance().setTradeCity(city);
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    public void onLocationSuccess(String city, double longitude, double latitude) {
        // Only the city name is used; it is sent to getTradeCity to find the matching trade city,
        // and the progress dialog stays up until that call answers.
        getTradeCity(city);
    }

    @Override
    public void onLocationFailure() {
        dismissDialog();
        showShortToast(getString(R.string.tips_location_faifure));
    }

    private void loadTradeCityList() {
        Call<BaseSequenceType<TradeCity>> call = NetworkRequest.getInstance().tradeCityList();
        call.enqueue(new ProgressRequestCallback<BaseSequenceType<TradeCity>>(this) {
            @Override
            public void onResponseCallback(Call<BaseSequenceType<TradeCity>> call,
                                           Response<BaseSequenceType<TradeCity>> response) {
                // The refresh indicator is stopped first, in both callbacks, so it ends whatever
                // the response holds.
                mListView.onRefreshComplete();
                if (response.body() != null) {
                    BaseSequenceType<TradeCity> entity = response.body();
                    if (entity != null) {
                        // Only api_code "0" with a non-null list replaces the cities, so a failed
                        // or empty response leaves the earlier list on screen.
                        if (TextUtils.equals(entity.api_code, "0")) {
                            List<TradeCity> temp = entity.getList();
                            if (temp != null) {
                                mAllCities.clear();
                                for (TradeCity tradeCity : temp) {
                                    // Each entry is rebuilt with a pinyin spelling made from its
                                    // name, because the sort and the side letter bar both need
                                    // that field.
                                    TradeCity city = new TradeCity();
                                    city.setTradeCityId(tradeCity.tradeCityId);
                                    city.setTradeCityName(tradeCity.tradeCityName);
                                    city.setTradeCityAddress(tradeCity.tradeCityAddress);
                                    city.setPinyin(PinyinUtils.getPinYin(tradeCity.tradeCityName));
                                    mAllCities.add(city);
                                }
                                // Sorting happens before notifyDataSetChanged, so the adapter
                                // never draws an unsorted list.
                                Collections.sort(mAllCities, new CityComparator());
                                mCityAdapter.notifyDataSetChanged();
                            }

                        } else if (TextUtils.equals(entity.api_code, "1")) {
                        }
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseSequenceType<TradeCity>> call, Throwable t) {
                mListView.onRefreshComplete();
            }
        });
    }

    private void getTradeCity(String city) {
        Call<BaseObjectType<TradeCity>> call = NetworkRequest.getInstance().getTradeCity(city);
        call.enqueue(new ProgressRequestCallback<BaseObjectType<TradeCity>>(this) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<TradeCity>> call,
                                           Response<BaseObjectType<TradeCity>> response) {
                // The dialog is dismissed before the body is checked, so every response, good or
                // bad, closes it.
                dismissDialog();
                if (response.body() != null) {
                    BaseObjectType<TradeCity> entity = response.body();
                    if (entity != null) {
                        if (TextUtils.equals(entity.api_code, "0")) {
                            TradeCity temp = entity.getObject();
                            // No city, or one with an empty id, is treated the same as a failed
                            // location.
                            if (temp != null && !TextUtils.isEmpty(temp.getTradeCityId())) {
                                setData(temp);
                            } else {
                                showShortToast(getString(R.string.tips_location_faifure));
                            }
                        } else if (TextUtils.equals(entity.api_code, "1")) {
                            showShortToast(getString(R.string.tips_location_faifure));
                        }
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseObjectType<TradeCity>> call, Throwable t) {
                dismissDialog();
            }
        });
    }

    /**
     * Keeps the city for a later tap on city_tv, shows its address and hides location_tv, so no
     * further location request can be started from this screen.
     */
    private void setData(TradeCity tradeCity) {
        if (tradeCity != null) {
            this.tradeCity = tradeCity;
            cityView.setText(tradeCity.tradeCityAddress);
            findViewById(R.id.location_tv).setVisibility(View.GONE);
        }
    }

    /**
     * 按拼音首字母升序排序
     */
    private class CityComparator implements Comparator<TradeCity> {

        /**
         * Only the first pinyin letter is compared, so "beijing" and "baoding" compare equal as
         * "b" versus "b", and because Collections.sort is stable they keep the order the server
         * sent.
         */
        @Override
        public int compare(TradeCity lhs, TradeCity rhs) {
            String a = lhs.getPinyin().substring(0, 1);
            String b = rhs.getPinyin().substring(0, 1);
            return a.compareTo(b);
        }
    }
}
