/*
 * Formatting and parsing helpers that build a fresh China-locale SimpleDateFormat per call, plus
 * Calendar arithmetic for weekday names and the day numbers of a week. Parse failures fall back to
 * 0 milliseconds or to the input string, so ParseException does not reach callers.
 */
package com.mc.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 日期格式化与日期计算工具。
 */
public class DateUtil {
	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus one, since Sunday is 1 there.
	 */
	private static final String[] WEEK = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	/**
	 * A new formatter on each call, because SimpleDateFormat keeps mutable state and is not
	 * thread-safe to share.
	 */
	private static SimpleDateFormat format(String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA);
	}

	/** 当前时间按 pattern 格式化 */
	public static String getCurrentDate(String pattern) {
		return format(pattern).format(new Date());
	}

	/** 毫秒时间按 pattern 格式化 */
	public static String getStringDate(long time, String pattern) {
		return format(pattern).format(new Date(time));
	}

	/** 毫秒时间格式化为 yyyy-MM-dd HH:mm:ss */
	public static String getStringDate(long time) {
		return getStringDate(time, "yyyy-MM-dd HH:mm:ss");
	}

	/** 按 pattern 解析出毫秒时间，解析不了时为 0 */
	public static long getLongTimeFromDate(String date, String pattern) {
		try {
			return format(pattern).parse(date).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/** 把 date 从 inPattern 格式转成 outPattern 格式，解析不了时原样返回 */
	public static String getDateToString(String date, String inPattern, String outPattern) {
		try {
			return format(outPattern).format(format(inPattern).parse(date));
		} catch (ParseException e) {
			return date;
		}
	}

	/** "yyyy-MM-dd HH:mm" 取出时间 "HH:mm" */
	public static String getDateToString(String date) {
		return getDateToString(date, "yyyy-MM-dd HH:mm", "HH:mm");
	}

	/** 按 pattern 解析的日期是星期几 */
	public static String getWeekOfDate(String date, String pattern) {
		Calendar cal = Calendar.getInstance();
		// An unparseable date becomes time 0, so the result is the weekday of the epoch in the
		// default time zone.
		cal.setTimeInMillis(getLongTimeFromDate(date, pattern));
		return GetNowWeek(cal);
	}

	/** "yyyy-MM-dd" 转成 Calendar */
	public static Calendar getCalByString(String date) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(getLongTimeFromDate(date, "yyyy-MM-dd"));
		return cal;
	}

	/** 如 2015年6月12日 */
	public static String GetNowDate2(Calendar cal) {
		return format("yyyy年M月d日").format(cal.getTime());
	}

	/** 如 星期五 */
	public static String GetNowWeek(Calendar cal) {
		return WEEK[cal.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/** 今天是几号（不补零） */
	public static String GetNowDay() {
		return String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
	}

	/** cal 所在那一周（周日到周六）每天是几号（不补零）；cal 本身不变 */
	public static List<String> getDayList(Calendar cal) {
		Calendar day = (Calendar) cal.clone();
		// Steps back to Sunday: a Wednesday (4) moves by 1 - 4 = -3 days. The list can cross a
		// month boundary, e.g. 30, 31, 1, 2 and so on.
		day.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - day.get(Calendar.DAY_OF_WEEK));
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < 7; i++) {
			list.add(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
		return list;
	}

	/** 不足两位左补 0 */
	public static String LeftPad_Tow_Zero(int n) {
		// 5 gives "05" and 12 stays "12".
		return n < 10 ? "0" + n : String.valueOf(n);
	}
}
