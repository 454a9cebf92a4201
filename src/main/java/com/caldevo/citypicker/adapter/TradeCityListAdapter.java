/*
 * Lists TradeCity items grouped by pinyin initial through the shared base adapter, showing each
 * trade city's name and passing a tap on a name to an optional listener.
 */
package com.caldevo.citypicker.adapter;

import android.content.Context;

import com.caldevo.module.TradeCity;

import java.util.List;

/**
 * 交易城市列表
 */
public class TradeCityListAdapter extends PinyinListAdapter<TradeCity> {

    private OnCityClickListener onCityClickListener;

    public TradeCityListAdapter(Context context, List<TradeCity> cities) {
        super(context, cities);
    }

    public void setOnCityClickListener(OnCityClickListener onCityClickListener) {
        this.onCityClickListener = onCityClickListener;
    }

    @Override
    protected String getName(TradeCity city) {
        return city.getTradeCityName();
    }

    @Override
    protected String getPinyin(TradeCity city) {
        return city.getPinyin();
    }

    @Override
    protected void onCityClick(int position, TradeCity city) {
        // With no listener set, a tap is dropped.
        if (onCityClickListener != null) {
            onCityClickListener.onCityClick(position, city);
        }
    }

    public interface OnCityClickListener {
        void onCityClick(int position, TradeCity city);
    }
}
