/*
 * Formats times for display in several ways: relative labels built from the gap between a past
 * moment and now, fixed-pattern timestamps for the current time or an epoch value, and millisecond
 * counts as clock-style strings. Both format and getFormatString pass into toString, which picks a
 * label by comparing the gap in milliseconds with minute, hour and day thresholds. Every formatter
 * is created fresh per call.
 */
package com.kk.trip.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

	private static final String ONE_SECOND_AGO = "刚刚";
	private static final String ONE_MINUTE_AGO = "分钟前";
	private static final String ONE_HOUR_AGO = "小时前";
	private static final String ONE_DAY_AGO = "天前";
	private static final String WEEK_AGO = "7天前";
	
	private static final long ONE_MINUTE = 1000 * 60;
	private static final long ONE_HOUR = ONE_MINUTE * 60;
	private static final long ONE_DAY = ONE_HOUR * 24;
	private static final long ONE_WEEK = ONE_HOUR * 24 * 7;

	public static String format(String date) {
		String ago = "";
		// Expects "yyyy-MM-dd HH:mm"; blank or unparseable input gives an empty string rather than
		// an exception.
		if (Util.isBlank(date)) {
			return ago;
		}
		final Date now = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm",Locale.CHINA);
		Date past;
		try {
			past = sdf.parse(date);
			final long diff = new Date().getTime() - past.getTime();
			ago = toString(past, diff);
		} catch (Exception e) {
			return ago;
		}

		return ago;
	}
	
	/**
	 * The label depends on the gap: under a minute it is a fixed label, under 45 minutes a minute
	 * count, and under a day an hour count. Under two days it is another fixed label, under 30
	 * days a day count, and beyond that the date itself. For example, a gap of 3,000,000 ms (50
	 * min) skips the minute branch; toHours gives 0, which is clamped to 1. A negative gap, from a
	 * future time, falls into the first branch.
	 */
	private static String toString(final Date past, final long diff){
	    String ago;
        final long second = diff;
        if (second < ONE_MINUTE) {
            long secondCount = toSeconds(second);
            ago = ONE_SECOND_AGO;
        } else if (second < ONE_HOUR - ONE_MINUTE *15) {// 45分钟以内按分钟显示，之后按小时显示
            long minuteCount = toMinutes(second);
            if (minuteCount <= 0) {
                minuteCount = 1;
            }
            ago = minuteCount + ONE_MINUTE_AGO;
        } else if (second < ONE_DAY) {
            long hourCount = toHours(second);
            if (hourCount <= 0) {
                hourCount = 1;
            }
            ago = hourCount + ONE_HOUR_AGO;
        } else if (second < ONE_DAY * 2) {
            ago = "昨天";
        } else if (second < ONE_DAY * 30) {
            long dayCount = toDays(second);
            if (dayCount <= 0) {
                dayCount = 1;
            }
            ago = dayCount + ONE_DAY_AGO;
        } else {// 时间很长，则以日期显示 yyyy-MM-dd
            final SimpleDateFormat target = new SimpleDateFormat(
                    "yyyy-MM-dd",Locale.CHINA);
            ago = target.format(past);
        }
        return ago;
	}

	public static String caogaoString(final long time) {
		final Date date = new Date(time);
		final SimpleDateFormat sdfDateFormat = new SimpleDateFormat(
				"MM-dd HH:mm");
		return sdfDateFormat.format(date);
	}
	
	/**
	 * Produces the same labels as format, but from an epoch-millisecond value with no parsing
	 * step.
	 */
	public static String getFormatString(final long time){
        final Date past = new Date(time);
        final long diff = System.currentTimeMillis()-time;
        return toString(past, diff);
	}

	/**
	 * Each step divides with truncation, so 119,999 ms counts as 1 minute and 23 h 59 min counts
	 * as 0 days.
	 */
	private static long toSeconds(final long date) {
		return date / 1000l;
	}

	private static long toMinutes(final long date) {
		return toSeconds(date) / 60l;
	}

	private static long toHours(final long date) {
		return toMinutes(date) / 60l;
	}

	private static long toDays(final long date) {
		return toHours(date) / 24l;
	}

	@SuppressWarnings("unused")
	private static long toMonths(final long date) {
		return toDays(date) / 30l;
	}

	@SuppressWarnings("unused")
	private static long toYears(final long date) {
		return toMonths(date) / 365l;
	}

	public static String getNowDate1() {
		// 获取当前时间
		final Date date = new Date();

		final DateFormat d2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		final String sd2 = d2.format(date);
		return sd2;
	}

	public static String getNowDate2() {
		// yyyyMMddHHmmss
		// 获取当前时间
		final Date date = new Date();
		final DateFormat d2 = new SimpleDateFormat("yyyyMMddHHmmss");
		final String sd2 = d2.format(date);
		return sd2;
	}

	public static String getDate(long currentTime) {
		String nd = "";
		final DateFormat d2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		nd = d2.format(currentTime);
		return nd;
	}

	/**
	 * Parses a year-month-day pattern with literal separators. Returns true while that day's start
	 * plus 24 hours is still after now, so today and later dates pass. A parse failure prints a
	 * stack trace and returns false.
	 */
	public static boolean datevs1(String date) {
		final SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
		boolean flag = false;
		try {
			Date strDate = sdf.parse(date);
			Date nowDate = new Date();
			if (strDate.getTime() + 24 * 60 * 60 * 1000 > nowDate.getTime()) {
				flag = true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * Turns a "yyyy.MM.dd" start and end into "MM.dd-MM.dd"; a malformed input throws
	 * ParseException to the caller.
	 */
	public static String getTime(String st, String et) throws Exception {
		final SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
		final SimpleDateFormat sdf1 = new SimpleDateFormat("MM.dd");
		return (sdf1.format(sdf.parse(st)) + "-" + sdf1.format(sdf.parse(et)));
	}

	/**
	 * int转换成00:00.000
	 */
	public static String converS2M_U(int s) {
		// s is in milliseconds. For 125,678, m0 = 678, m = 2 and n = 5, giving "02:05.678".
		// Minutes do not wrap at 60, so 3,600,000 gives "60:00.000".
		if (s <= 0) {
			return "00:00.000";
		}
		int m0 = 0;
		m0 = s % 1000;
		final int m = s / 1000 / 60;
		final int n = s / 1000 - m * 60;
		String M0 = String.format("%02d", m);
		String N = String.format("%02d", n);
		String M00 = String.format("%03d", m0);
		return M0 + ":" + N + "." + M00;
	}

	/**
	 * int转换成00:00
	 */
	public static String converS2M(int s) {
		// Same minute and second split without the millisecond part, so 125,678 gives "02:05".
		if (s <= 0) {
			return "00:00";
		}
		final int m0 = s % 1000;
		final int m = s / 1000 / 60;
		final int n = s / 1000 - m * 60;
		final String M0 = String.format("%02d", m);
		final String N = String.format("%02d", n);
		return M0 + ":" + N;
	}

	/**
	 * int转换成00:00:00
	 */
	public static String converS2H(int s) {
		// Hours are not capped, while minutes and seconds wrap at 60; 3,725,000 ms gives h = 1, m
		// = 2 and n = 5, so "01:02:05".
		if (s <= 0) {
			return "00:00:00";
		}
		final int m0 = s % 1000;
		final int h = s / 1000 / 3600;
		final int m = s / 1000 / 60 % 60;
		final int n = s / 1000 % 60;
		final String M0 = String.format("%02d", h);
		final String M1 = String.format("%02d", m);
		final String N = String.format("%02d", n);
		return M0 + ":" + M1 + ":" + N;
	}

}
