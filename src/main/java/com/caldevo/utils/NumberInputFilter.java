/*
 * An InputFilter for decimal entry. It rejects a keystroke by returning "" instead of the typed
 * text and accepts it by returning the text unchanged. It decides only from the field's current
 * content, capping the digits after the point at DECIMAL_DIGITS.
 */
package com.caldevo.utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

public class NumberInputFilter implements InputFilter {
    // 保留的小数位数默认2位
    public int DECIMAL_DIGITS = 2;

    /**
     * The rules follow. With 0 digits, anything typed after a lone "0" is dropped. Otherwise, when
     * the field holds "0", only "." is accepted. When the field holds "3.45" with 2 digits, the
     * decimals "45" give dotOut 0, so further input is dropped. The check reads the whole text and
     * not dstart or dend.
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String tmp = dest.toString();// 此次输入框的内容
        if (DECIMAL_DIGITS == 0) {
            if (TextUtils.equals("0", tmp)) {
                source = "";
            }
        } else {
            // An empty field accepts anything except a first "." that would then be checked
            // against the empty content.
            if (!TextUtils.isEmpty(tmp) || TextUtils.equals(source, ".")) {
                if (TextUtils.equals("0", dest.toString())) {
                    if (!TextUtils.equals(source, ".")) {
                        source = "";
                    }
                } else {
                    if (tmp.contains(".")) {// 如果包含小数点
                        int index = tmp.indexOf(".");
                        // A trailing point such as "3." has no decimals yet, so typing continues.
                        if (index < tmp.length() - 1) {
                            String decimals = tmp.substring(index + 1);
                            int dotOut = decimals.length() - DECIMAL_DIGITS;
                            if (dotOut >= 0) {
                                source = "";
                            }
                        }
                    }
                }
            }
        }
        return source;
    }

    /**
     * 设置小数位数控制
     *
     * @param decimalDigits
     */
    public void setDecimalDigits(int decimalDigits) {
        DECIMAL_DIGITS = decimalDigits;
    }
}
