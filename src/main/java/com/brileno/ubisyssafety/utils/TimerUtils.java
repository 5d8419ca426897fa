/*
 * Formats millisecond timestamps as fixed date patterns or a relative Chinese phrase, and parses
 * text back into a timestamp. Each call builds its own SimpleDateFormat with the China locale.
 */
package com.brileno.ubisyssafety.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化工具（时间戳均为毫秒）
 */
public class TimerUtils {
    private static final long MINUTE = 60 * 1000;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    private static String pattern(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /**
     * 显示为 刚刚 / N分钟前 / N小时前 / 昨天 / 日期
     */
    public static String format(Date date) {
        // A date in the future gives a negative delta and shows as "刚刚".
        long delta = System.currentTimeMillis() - date.getTime();
        if (delta < MINUTE) {
            return "刚刚";
        } else if (delta < HOUR) {
            return delta / MINUTE + "分钟前";
        } else if (delta < DAY) {
            // Division truncates, so a delta of 90 minutes shows 1小时前.
            return delta / HOUR + "小时前";
        } else if (delta < 2 * DAY) {
            // Covers anything from 24 up to just under 48 hours ago, whatever the calendar day.
            return "昨天";
        }
        return pattern("yyyy-MM-dd", date.getTime());
    }

    public static String getYMD(long millis) {
        return pattern("yyyy-MM-dd", millis);
    }

    public static String getYMDMS(long millis) {
        return pattern("yyyy-MM-dd HH:mm:ss", millis);
    }

    /** 用于文件名 */
    public static String getYMDMSSE(long millis) {
        return pattern("yyyyMMddHHmmssSSS", millis);
    }

    public static String FormatToAnotherFormat(String value, String fromPattern, String toPattern) {
        try {
            Date date = new SimpleDateFormat(fromPattern, Locale.CHINA).parse(value);
            return new SimpleDateFormat(toPattern, Locale.CHINA).format(date);
        } catch (ParseException e) {
            // A value that does not parse is returned unchanged.
            return value;
        }
    }

    /**
     * @param time 如 2017年3月5日 8:30
     * @return 毫秒时间戳
     */
    public static String getTime(String time) {
        try {
            // The single-letter M, d, H and m fields accept either one or two digits.
            return Long.toString(new SimpleDateFormat("yyyy年M月d日 H:m", Locale.CHINA).parse(time).getTime());
        } catch (ParseException e) {
            // Text that does not parse gives the current time instead.
            return Long.toString(System.currentTimeMillis());
        }
    }
}
