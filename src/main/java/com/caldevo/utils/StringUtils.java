/*
 * Static helpers for checking mobile numbers and email addresses, showing a null string as empty,
 * and formatting prices either as plain text or as spans that resize the yuan sign or the first
 * number in a text.
 */
package com.caldevo.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    /**
     * 手机号：1开头的11位数字
     */
    public static boolean isMobileNO(String mobile) {
        // matches() must cover the whole string, so an eleven-digit number starting "13" to "19"
        // passes, while a twelve-digit string or one starting "12" fails.
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }

    public static boolean isEmail(String email) {
        return email != null && email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    }

    /**
     * 服务器返回的时间原样显示，空值显示为空
     */
    public static String StringValue(String value) {
        return value == null ? "" : value;
    }

    public static String formatPrice(double price) {
        // Locale.CHINA keeps a dot as the decimal point, and the value is rounded to two places:
        // 3.456 gives "3.46" and 5 gives "5.00".
        return String.format(Locale.CHINA, "%.2f", price);
    }

    public static CharSequence getPrice(double price) {
        return "￥" + formatPrice(price);
    }

    /**
     * ￥符号小一号
     */
    public static CharSequence getPriceSpannableString(double price) {
        SpannableString text = new SpannableString(getPrice(price));
        // The span covers only index 0, the ￥ sign, drawing it at 70% of the surrounding size.
        text.setSpan(new RelativeSizeSpan(0.7f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

    /**
     * 把文字里的数字放大 proportion 倍
     */
    public static CharSequence getText(String text, float proportion) {
        SpannableString span = new SpannableString(text);
        Matcher matcher = Pattern.compile("[\\d.]+").matcher(text);
        // Only the first run of digits and dots is resized; in "共 12 件，合计 3.5 元" only "12"
        // changes.
        if (matcher.find()) {
            span.setSpan(new RelativeSizeSpan(proportion), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }
}
