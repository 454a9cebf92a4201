/*
 * Static helpers that format, compare and subtract date-time strings, each building its own
 * SimpleDateFormat in the default time zone. getTime renders the current time in one of nine
 * patterns, and the checkTime methods compare a caller's string with it by stripping separators
 * and comparing the remaining digits as long numbers. The parsing helpers print the stack trace on
 * a ParseException and fall back to null, zero or the epoch instead of throwing.
 */
package com.caldevo.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeFormate {
    /**
     * 返回当前系统时间
     * 0:"HH:mm:ss"
     * 1:"yyyy-MM-dd HH:mm:ss"
     * 2:"yyyyMMdd"
     * 3:"yyyyMMddHHmmss"
     * 4:"HHmmss"
     * 5:"yyyyMMddHHmm"
     * 6:"yyyy-MM-dd HH:mm"
     * 7:"MM-dd HH:mm"
     * 8:"yyyy-MM-dd"
     */
    public static String getTime(int style)

    {

        // Only styles 0 to 8 choose a formatter, and the format call below needs one, so callers
        // must stay in that range.
        SimpleDateFormat formatter = null;
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        if (style == 0) {
            formatter = new SimpleDateFormat("HH:mm:ss");
        } else if (style == 1) {
            formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        } else if (style == 2) {
            formatter = new SimpleDateFormat("yyyyMMdd");
        } else if (style == 3) {
            formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        } else if (style == 4) {
            formatter = new SimpleDateFormat("HHmmss");
        } else if (style == 5) {
            formatter = new SimpleDateFormat("yyyyMMddHHmm");
        } else if (style == 6) {
            formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        } else if (style == 7) {
            formatter = new SimpleDateFormat("MM-dd HH:mm");
        } else if (style == 8) {
            formatter = new SimpleDateFormat("yyyy-MM-dd");
        }

        return formatter.format(curDate);
    }

    /**
     * 将yyyy/mm/dd hh:mm:ss 格式化成yyyy-mm-dd hh:mm
     *
     * @param time
     * @return
     */
    public static String formatTime(String time) {
        // Input must use slashes and seconds, while output uses dashes and drops seconds, so a
        // time part of 14:05:30 comes back as 14:05; unparseable input gives null.
        SimpleDateFormat sd = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        SimpleDateFormat sd2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String newTime = null;
        try {
            Date date = sd.parse(time);
            newTime  = sd2.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return newTime;
    }

    /**
     * 将yyyy-MM-dd HH:mm:ss 格式化成 HH:mm
     *
     * @param time
     * @return
     */
    public static String formatHourTime(String time) {
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat sd2 = new SimpleDateFormat("HH:mm");
        String newTime = null;
        try {
            Date date = sd.parse(time);
            newTime  = sd2.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return newTime;
    }

    /**
     * 计算两个时间差，返回的是的分钟数（不计整天）
     *
     * @param startTime
     * @param endTime
     * @return
     */
    public static int dateDiff(String startTime, String endTime) {
        int extraTime = 0;

        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        long nd = 1000 * 24 * 60 * 60;//一天的毫秒数
        long nh = 1000 * 60 * 60;//一小时的毫秒数
        long nm = 1000 * 60;//一分钟的毫秒数
        long ns = 1000;//一秒钟的毫秒数

        long hour = 0;
        long min = 0;
        long second = 0;

        long diff;//获得两个时间的毫秒时间差异

        try {
            // Both strings must match yyyy-MM-dd HH:mm; a start after the end makes diff negative,
            // and since Java's % keeps that sign the result is negative too.
            diff = sd.parse(endTime).getTime() - sd.parse(startTime).getTime();
            hour = diff % nd / nh;//计算差多少小时
            min = diff % nd % nh / nm;//计算差多少分钟
            second = diff % nd % nh % nm / ns;//计算差多少秒

            // Whole days are dropped by % nd, so a gap of 1 day 2 h 5 min gives 60*2+5 = 125, the
            // same as a gap of 2 h 5 min.
            extraTime = (int) (60 * hour + min);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return extraTime;
    }

    /**
     * @param type 0:分钟,1:小时,2:不足一小时的分钟数,3:days
     * @param startTime
     * @param endTime
     * @return
     */
    public static int dateDiff(int type, String startTime, String endTime) {
        int extraTime = 0;

        SimpleDateFormat sd;
        // DateFormat.parse reads only from the start of the string, so with the date-only pattern
        // a trailing time is ignored and both ends count from midnight.
        if (type == 3) {
            sd = new SimpleDateFormat("yyyy-MM-dd");
        } else {
            sd = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        }

        long nd = 1000 * 24 * 60 * 60;//一天的毫秒数
        long nh = 1000 * 60 * 60;//一小时的毫秒数
        long nm = 1000 * 60;//一分钟的毫秒数
        long ns = 1000;//一秒钟的毫秒数

        long day = 0;
        long hour = 0;
        long min = 0;
        long second = 0;

        long diff;//获得两个时间的毫秒时间差异

        try {
            diff = sd.parse(endTime).getTime() - sd.parse(startTime).getTime();
            day = diff / nd;//计算差多少天
            hour = diff % nd / nh;//计算差多少小时
            min = diff % nd % nh / nm;//计算差多少分钟
            second = diff % nd % nh % nm / ns;//计算差多少秒

            // For a gap of 1 day 2 h 5 min, type 1 gives total hours 24+2 = 26, type 2 only the
            // leftover minutes 5, type 3 whole days 1, and any other type the 125 minutes inside
            // the last partial day.
            if (type == 1) {
                extraTime = (int) (day * 24 + hour);
            } else if (type == 2) {
                extraTime = (int) min;
            } else if (type == 3) {
                extraTime = (int) day;
            } else {
                extraTime = (int) (60 * hour + min);

            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return extraTime;
    }

    /**
     * 判断时间是否晚于当前时间
     *
     * @param timeStr 时间格式为yyyyMMddHHmm
     * @return
     */
    public static boolean checkTime(String timeStr) {
        boolean bool = false;
        if (!TextUtils.isEmpty(timeStr)) {
            // Stripping dashes, colons and spaces turns yyyy-MM-dd HH:mm into the same 12 digits
            // as getTime(5), so numeric order equals time order; the input must reduce to exactly
            // those digits, and the strict test makes the current minute count as not later.
            String time = timeStr.replace("-", "").replace(":", "").replace(" ", "");
            bool = Long.parseLong(time) - Long.parseLong(getTime(5)) > 0;
        }
        return bool;
    }

    /**
     * 判断服务时间是否晚于当前时间
     *
     * @param timeStr 时间格式为yyyyMMddHHmmss 以及yyyy/MM/dd HH:mm:ss
     * @return
     */
    public static boolean checkServiceTime(String timeStr) {
        boolean bool = false;
        if (!TextUtils.isEmpty(timeStr)) {
            // Slashes, colons and spaces are removed to match the 14 digits of getTime(3); dashes
            // are kept, so only slash-separated or already plain input parses.
            String time = timeStr.replace("/", "").replace(":", "").replace(" ", "");
            bool = Long.parseLong(time) - Long.parseLong(getTime(3)) > 0;
        }
        return bool;
    }

    /**
     * 判断结束时间是否不早于开始时间
     *
     * @param startTime 格式为yyyyMMddHHmm
     * @param endTime
     * @return
     */
    public static boolean checkTime(String startTime, String endTime) {
        boolean bool = false;
        if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
            String start = startTime.replace("-", "").replace(":", "").replace(" ", "");
            String end = endTime.replace("-", "").replace(":", "").replace(" ", "");
            // Both strings must reduce to the same digit count; an end equal to the start returns
            // true.
            bool = Long.parseLong(end)-Long.parseLong(start) >= 0;
        }
        return bool;
    }

    /**
     * 返回标准的时间格式 (刚刚，分钟，小时，天)
     *
     * @param timeStr 格式为 yyyy/mm/dd hh:mm:ss
     * @return
     */
    public static String getStandardDate(String timeStr) {

        SimpleDateFormat sd = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        StringBuffer sb = new StringBuffer();

        long t = 0;//要转换的时间
        try {
            t = sd.parse(timeStr).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long time = System.currentTimeMillis() - t;
        // second divides in long arithmetic, so ceil has nothing to round, while the others end
        // with a float division and round up: 90 s gives second 90, minute 2, hour 1, day 1.
        long second = (long) Math.ceil(time / 1000);// 秒前
        long minute = (long) Math.ceil(time / 60 / 1000.0f);// 分钟前
        long hour = (long) Math.ceil(time / 60 / 60 / 1000.0f);// 小时
        long day = (long) Math.ceil(time / 24 / 60 / 60 / 1000.0f);// 天前

        // Each branch needs its unit to be at least 2, so 90 s prints 2 minutes, 30 s prints 30
        // seconds, and anything under two seconds, including any future time, prints the just-now
        // text.
        if (day - 1 > 0) {
            sb.append(day + "天");
        } else if (hour - 1 > 0) {
            // Rounding up reaches the next unit early: 23.5 h gives hour 24 with day 1 and prints
            // one day, and 59.5 min gives minute 60 with hour 1 and prints one hour.
            if (hour >= 24) {
                sb.append("1天");
            } else {
                sb.append(hour + "小时");
            }
        } else if (minute - 1 > 0) {
            if (minute == 60) {
                sb.append("1小时");
            } else {
                sb.append(minute + "分钟");
            }
        } else if (second - 1 > 0) {
            // At exactly 60 s second is 60 while minute still rounds to 1, so this prints one
            // minute.
            if (second == 60) {
                sb.append("1分钟");
            } else {
                sb.append(second + "秒");
            }
        } else {
            sb.append("刚刚");
        }
        // Every result except the just-now text gets the ago suffix.
        if (!sb.toString().equals("刚刚")) {
            sb.append("前");
        }

        return sb.toString();
    }

    /**
     * 获取时间的小时
     * @param time
     * @return
     */
    public static int getHour(String time){
        int hour = 0;
        Calendar calendar = Calendar.getInstance();
        // Returns the 0 to 23 hour in the default time zone; a parse failure also returns 0, the
        // same as midnight.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = dateFormat.parse(time);
            calendar.setTime(date);
            hour = calendar.get(Calendar.HOUR_OF_DAY);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return hour;
    }
}
