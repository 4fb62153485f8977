/*
 * Formats timestamps as display text. getFormatTime parses a date string into numbers and hands
 * them to getStandardDate. That method turns times in the current hour or day into relative
 * Chinese labels and older times into a yyyy-MM-dd HH:mm string. The remaining methods format
 * millisecond values or strip the seconds.
 */
package com.mc.utils.System;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtils {
	public static String getFormatNowDate(){
		Date nowTime=new Date(System.currentTimeMillis());	
		// The formatter is built per call and uses the device's default time zone and locale.
		SimpleDateFormat   sdFormatter= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String retStrFormatNowDate = sdFormatter.format(nowTime); 
		return retStrFormatNowDate;
	}
	
	public static String getFormatDate(long time){
		Date nowTime=new Date(time);	
		SimpleDateFormat sdFormatter= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String retStrFormatNowDate = sdFormatter.format(nowTime); 
		return retStrFormatNowDate;
	}
	
	//解析形如2012-9-29 9:00的时间并转为相对时间(如"5分钟前")，解析失败时返回原值
	public static String getFormatTime(String time){
		String result = time;
		try {
			// Assumes a four-character year followed by one separator, e.g. "2012-9-29 9:00:30"
			// yields month 9, day 29, hour 9 and minutes 00, with the seconds cut off below. Any
			// parse error is caught and the input is returned unchanged.
			String year = time.substring(0, 4);
			time = time.substring(5);
			int i = time.indexOf("-");
			String month = time.substring(0, i);
			time = time.substring(i+1);
			i = time.indexOf(" ");
			String day = time.substring(0, i);
			time = time.substring(i+1);
			i = time.indexOf(":");
			String hour = time.substring(0, i);
			String min = time.substring(i+1);
			i = min.indexOf(":");
			if (i != -1) {
				min = min.substring(0, i);
			}
			result = getStandardDate(Integer.valueOf(year), Integer.valueOf(month), Integer.valueOf(day), 
					Integer.valueOf(hour), Integer.valueOf(min));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 去除格式化时间中最后一个冒号及其后的内容(即秒)
	 * @param time 格式化时间,如：2012-11-12 12:20:00
	 * @return 返回去除后的值，如：2012-11-12 12:20
	 */
	public static String unityTime(String time){
		// With no colon, lastIndexOf returns -1 and substring throws.
		int i = time.lastIndexOf(":");
		String t = time.substring(0, i);
		Log.d("TimeUtils", t);
		return t;
	}
	
	public static String getDate(Context context, long dateTime){
		String date;
		int flags;
		if(DateUtils.isToday(dateTime)){
			flags=DateUtils.FORMAT_SHOW_TIME|DateUtils.FORMAT_24HOUR;
			date=DateUtils.formatDateTime(context, dateTime, flags);
		}else{
			flags=DateUtils.FORMAT_SHOW_DATE;
			date=DateUtils.formatDateTime(context, dateTime, flags);
		}		
		return date;  
	}

	@SuppressWarnings("deprecation")
	public static String getStandardDate(int yaer, int month, int day, int hour, int min){
		String result = "";
		Calendar c = Calendar.getInstance();
		int cYear = c.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, hence the +1 here and the -1 in calendar.set below.
		int cMonth = c.get(Calendar.MONTH) + 1;
		int cDay = c.get(Calendar.DAY_OF_MONTH);
		int cHour = c.get(Calendar.HOUR_OF_DAY);
		int cMin = c.get(Calendar.MINUTE);
		// Compares calendar fields, not elapsed time. At 10:45, an input of 10:30 today gives
		// "15分钟前", while 8:50 today gives "2小时前" because minutes are ignored once the hour
		// differs. Future times within the same hour or day also give "1分钟前".
		if (yaer == cYear && cMonth == month && cDay == day && cHour == hour) {
			if (min >= cMin) {
				result = "1分钟前";
			} else {
				result = String.valueOf((cMin - min)) + "分钟前";
			}
		} else if (yaer == cYear && cMonth == month && cDay == day) {
			if (hour > cHour) {
				result = "1分钟前";
			} else {
				result = String.valueOf((cHour - hour)) + "小时前";
			}
		} else {
			Calendar calendar = Calendar.getInstance();
			calendar.set(yaer, month-1, day, hour, min, 0);
			SimpleDateFormat sdFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			result = sdFormatter.format(calendar.getTime());
		}
		return result;
	}
}
