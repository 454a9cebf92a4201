/*
 * EditText that can stack extra input filters on top of its existing ones and, after every text
 * change, tells a listener whether the whole text parses as a number.
 */
package com.caldevo.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.Arrays;

/**
 * 数字输入框：可加输入过滤，内容变化时告诉监听是否是一个数
 */
public class FilterEditText extends EditText {

    private OnValidListener onValidListener;

    public FilterEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The watcher is registered in the constructor, so once a listener is set it hears about
        // every change, including setText calls.
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Changes made before a listener is set go unreported, and setting a listener does
                // not trigger an initial call.
                if (onValidListener != null) {
                    onValidListener.isValid(isValid());
                }
            }
        });
    }

    public void setInputFilter(InputFilter filter) {
        // The current filters are copied into an array one slot longer, so earlier filters such as
        // a length limit are kept; each call adds one more filter.
        InputFilter[] filters = Arrays.copyOf(getFilters(), getFilters().length + 1);
        filters[filters.length - 1] = filter;
        setFilters(filters);
    }

    public void setOnValidListener(OnValidListener onValidListener) {
        this.onValidListener = onValidListener;
    }

    /**
     * 内容是一个数（如 "12"、"0.5"）
     */
    public boolean isValid() {
        try {
            // parseDouble trims spaces and also accepts forms such as "1e3", "NaN" and "12d"; an
            // empty field throws, so it counts as invalid.
            Double.parseDouble(getText().toString());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public interface OnValidListener {
        void isValid(boolean isValid);
    }
}
