/*
 * Turns timestamps and millisecond durations into display strings: relative "time ago" labels,
 * fixed-pattern dates, and mm:ss or hh:mm:ss clock text. getFormatString measures a timestamp's
 * age against the system clock and passes it to the private tiered toString, which picks a label
 * by thresholds and falls back to a calendar date after 30 days. The unit helpers divide
 * milliseconds step by step, each reusing the previous one. Every method builds its own
 * SimpleDateFormat per call, so no formatter state is shared between calls.
 */
package com.netease.nim.uikit.recent.viewholder;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    private static final long ONE_DAY = 86400000L;
    private static final String ONE_DAY_AGO = "天前";
    private static final long ONE_HOUR = 3600000L;
    private static final String ONE_HOUR_AGO = "小时前";
    private static final long ONE_MINUTE = 60000L;
    private static final String ONE_MINUTE_AGO = "分钟前";
    private static final String ONE_SECOND_AGO = "刚刚";
    private static final long ONE_WEEK = 604800000L;
    private static final String WEEK_AGO = "7天前";

    /**
     * 离现在的时间差距
     *
     * @param date  时间点
     * @param delta 与当前时间的差值（毫秒）
     * @return 相对时间描述
     */
    private static String toString(Date date, long delta) {

        // Tiers are tested in rising order, so the first threshold that delta falls under wins; a
        // negative delta (a future timestamp) also lands here and reads as 刚刚.
        if (delta < 1 * ONE_MINUTE) {//一分钟内
            long seconds = toSeconds(delta);
            return ("刚刚");
        }
        if (delta < 45 * ONE_MINUTE) {//45分钟内

            long minutes = toMinutes(delta);
            return (minutes <= 0 ? 1 : minutes) + "分钟前";
        }
        // Between 45 and 60 minutes toHours truncates to 0, so the clamp shows 1; e.g. delta of 50
        // minutes gives 0 hours, then "1小时前".
        if (delta < 24 * ONE_HOUR) {//一天之内
            long hours = toHours(delta);
            return (hours <= 0 ? 1 : hours) + "小时前";
        }
        // Chosen by elapsed time alone, not by calendar day: anything 24 to 48 hours old reads as
        // 昨天.
        if (delta < 48 * ONE_HOUR) {//两天之内，当且仅当昨天
            return "昨天";
        } else {//两天之后
            if (delta < 30 * ONE_DAY) {// 30天内，按天数来算
                // Whole days truncate; e.g. delta of 49 hours gives toHours 49, then toDays 2, so
                // "2天前".
                long days = toDays(delta);
                return (days <= 0 ? 1 : days) + "天前";
            } else {
                // From 30 days on, an absolute date replaces the relative label.
                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                return sdf2.format(date);// 直接返回日期字符串
            }
        }
    }

    public static String caogaoString(long time) {
        Date date = new Date(time);
        // Uses the default locale and time zone, unlike the CHINA-locale pattern above.
        SimpleDateFormat sdfDateFormat = new SimpleDateFormat("yyyy/MM/dd");
        return sdfDateFormat.format(date);
    }

    public static String getFormatString(long time) {
        Date date = new Date(time);
        // Positive for past timestamps; the tiers above rely on that sign.
        long delta = System.currentTimeMillis() - time;
        return toString(date, delta);
    }

    private static long toSeconds(long date) {
        return date / 1000L;
    }

    private static long toMinutes(long date) {
        return toSeconds(date) / 60L;
    }

    private static long toHours(long date) {
        return toMinutes(date) / 60L;
    }

    private static long toDays(long date) {
        return toHours(date) / 24L;
    }

    private static long toMonths(long date) {
        return toDays(date) / 30L;
    }

    private static long toYears(long date) {
        return toMonths(date) / 365L;
    }

    public static String getNowDate1() {// 变成yyyy-MM-dd HH:mm:ss格式的日期
        Date now = new Date();
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String formatTime = format.format(now);
        return formatTime;
    }

    public static String getNowDate2() {// 变成yyyyMMddHHmmss这种格式的日期
        Date now = new Date();
        DateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        String formatTime = format.format(now);
        return formatTime;
    }

    public static String getDate(long date) {// 变成yyyy-MM-dd HH:mm:ss这种格式的日期
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String formatTime = format.format(date);
        return formatTime;
    }

    /**
     * 日期比较：date为"yyyy年MM月dd日"格式的日期字符串，<br>
     * 该日期加一天晚于当前时间时返回true<br>
     *
     * @param date 日期字符串
     * @return 比较结果，解析失败时为false
     */
    public static boolean datevs1(String date) {
        boolean res = false;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
            // 日期字符串转化成日期格式
            Date strDate = sdf.parse(date);
            Date todayDate = new Date();
            // 3600 * 1000 * 24 is 86,400,000, which fits in an int. The result is true while now
            // is less than a day past the parsed date. A date parsed to midnight therefore stays
            // true until the next midnight.
            if (strDate.getTime() + 3600 * 1000 * 24 > todayDate.getTime()) {
                res = true;
            }
        } catch (ParseException e) {
            // On a parse failure res is still false, so malformed input reads as "not later".
            e.printStackTrace();
        }
        return res;
    }

    /**
     * 将两个yyyy.MM.dd格式的日期转成MM.dd-MM.dd
     *
     * @param startRunTime 开始日期
     * @param endRunTime   结束日期
     * @return 格式化后的时间段
     * @throws Exception 日期解析失败
     */
    public static String getTime(String startRunTime, String endRunTime) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
        SimpleDateFormat format1 = new SimpleDateFormat("MM.dd");
        // Both inputs must match yyyy.MM.dd. A ParseException from either one propagates to the
        // caller, and the year is dropped from the output.
        String time = format1.format(format.parse(startRunTime)) + "-" + format1.format(format.parse(endRunTime));
        return time;
    }

    public static String converS2M_U(int ss) {
        String mmss;
        // ss is read as milliseconds and minutes are not capped at 59; e.g. 125500 gives m=2, s=5,
        // mi=500, so "02:05.500". Zero or negative input returns "00:00" without a fraction.
        if (ss <= 0) {
            mmss = "00:00";
        } else {
            int mi = ss % 1000;
            int s = ss / 1000;
            int m = s / 60;
            s = s - m * 60;
            mmss = String.format("%02d", m) + ":" + String.format("%02d", s) + "." + String.format("%03d", mi);
        }
        return mmss;
    }

    public static String converS2M(int ss) {
        String mmss;
        // Same split as converS2M_U without the millisecond part; e.g. 125500 gives "02:05".
        if (ss <= 0) {
            mmss = "00:00";
        } else {
            int mi = ss % 1000;
            int s = ss / 1000;
            int m = s / 60;
            s = s - m * 60;
            mmss = String.format("%02d", m) + ":" + String.format("%02d", s);
        }
        return mmss;
    }

    public static String converS2H(int ss) {
        String hhmmss;
        if (ss <= 0) {
            hhmmss = "00:00:00";
        } else {
            // Minutes are taken from total seconds and then reduced mod 60 for display; e.g.
            // 3725000 gives s=3725, h=1, m=62, s=5, so "01:02:05".
            int ms = ss % 1000;
            int s = ss / 1000;
            int h = s / 3600;
            int m = s / 60;
            s = s - m * 60;
            hhmmss = String.format("%02d", h) + ":" + String.format("%02d", m % 60) + ":" + String.format("%02d", s);
        }
        return hhmmss;
    }
}
