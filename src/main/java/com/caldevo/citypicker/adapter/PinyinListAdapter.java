/*
 * Base ListView adapter for items grouped by pinyin initial: subclasses supply each item's display
 * name, pinyin and tap handling, and getView puts a letter header above the first row of each
 * group. A header appears wherever a row's letter differs from the row above, so each letter gets
 * one group only when the list is sorted by pinyin. getLetterPosition gives the row to scroll to
 * for a letter.
 */
package com.caldevo.citypicker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldevo.R;

import java.util.List;
import java.util.Locale;

/**
 * 按拼音首字母分组的城市列表：每组第一行上面显示字母；列表须已按拼音排好序
 */
abstract class PinyinListAdapter<T> extends BaseAdapter {

    protected final Context context;
    /**
     * May be null; getCount then reports zero rows.
     */
    private List<T> cities;

    PinyinListAdapter(Context context, List<T> cities) {
        this.context = context;
        this.cities = cities;
    }

    public void setData(List<T> cities) {
        this.cities = cities;
        notifyDataSetChanged();
    }

    protected abstract String getName(T city);

    protected abstract String getPinyin(T city);

    protected abstract void onCityClick(int position, T city);

    /** 字母所在组的第一行，没有这个字母的城市时为 -1 */
    public int getLetterPosition(String letter) {
        for (int i = 0; i < getCount(); i++) {
            // Case-insensitive: for pinyin [anshan, baoding, beijing], "b" matches at row 1 and
            // the loop returns that first match.
            if (getLetter(getItem(i)).equalsIgnoreCase(letter)) {
                return i;
            }
        }
        return -1;
    }

    private String getLetter(T city) {
        String pinyin = getPinyin(city);
        // Null, empty or non-letter pinyin, such as "123", puts the item in the "#" group.
        if (pinyin == null || pinyin.isEmpty() || !Character.isLetter(pinyin.charAt(0))) {
            return "#";
        }
        // Locale.US keeps the uppercase letter independent of the device locale, so it still
        // matches the A-Z index letters.
        return pinyin.substring(0, 1).toUpperCase(Locale.US);
    }

    @Override
    public int getCount() {
        return cities == null ? 0 : cities.size();
    }

    @Override
    public T getItem(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.city_list_item_layout, parent, false);
        }
        final T city = getItem(position);
        TextView letterView = (TextView) convertView.findViewById(R.id.letter_tv);
        TextView nameView = (TextView) convertView.findViewById(R.id.name_tv);
        String letter = getLetter(city);
        // For pinyin [anshan, baoding, beijing], rows 0 and 1 start groups A and B, and row 2
        // matches row 1's B, so its header is hidden.
        boolean first = position == 0 || !letter.equals(getLetter(getItem(position - 1)));
        letterView.setText(letter);
        // GONE must be set, not just skipped, because a recycled convertView may still show a
        // header from its earlier row.
        letterView.setVisibility(first ? View.VISIBLE : View.GONE);
        nameView.setText(getName(city));
        // The listener captures this row's position and item, so it is set again on every bind.
        nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCityClick(position, city);
            }
        });
        return convertView;
    }
}
