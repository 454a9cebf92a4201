/*
 * Shows City objects grouped by the first letter of their pinyin through the shared pinyin-list
 * base, showing each city's name and passing a tap on a name to an optional listener.
 */
package com.caldevo.citypicker.adapter;

import android.content.Context;

import com.caldevo.citypicker.model.City;

import java.util.List;

/**
 * 城市列表（省下的城市或地区）
 */
public class CityListAdapter extends PinyinListAdapter<City> {

    private OnCityClickListener onCityClickListener;

    public CityListAdapter(Context context, List<City> cities) {
        super(context, cities);
    }

    public void setOnCityClickListener(OnCityClickListener onCityClickListener) {
        this.onCityClickListener = onCityClickListener;
    }

    @Override
    protected String getName(City city) {
        return city.getName();
    }

    @Override
    protected String getPinyin(City city) {
        return city.getPinyin();
    }

    @Override
    protected void onCityClick(int position, City city) {
        // With no listener set, a tap is dropped.
        if (onCityClickListener != null) {
            onCityClickListener.onCityClick(position, city);
        }
    }

    public interface OnCityClickListener {
        void onCityClick(int position, City city);
    }
}
