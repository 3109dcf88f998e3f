/*
 * Static helpers that return the current time in Unix seconds and turn Unix-second timestamp
 * strings into relative or formatted labels, all in the device's default time zone.
 */
package com.jalnelio.android.util;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 关于时间的工具类
 *
 */
@SuppressLint("SimpleDateFormat")
public class TimeUtil {
	public static long getTime(){
		SimpleDateFormat sDateFormat    =   new    SimpleDateFormat("yyyy-MM-dd   HH");
		String date    =    sDateFormat.format(new    java.util.Date());
		java.util.Date d = new java.util.Date();
		try {
			// Formatting to the hour and parsing back drops minutes and seconds, so 14:37:12
			// becomes 14:00:00 and its seconds value is returned.
			d = sDateFormat.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		long time = d.getTime()/1000;
		return time;
	}
	
	public static long getTime1(){
		SimpleDateFormat sDateFormat    =   new    SimpleDateFormat("yyyy-MM-dd   HH:mm:ss");
		String date    =    sDateFormat.format(new    java.util.Date());
		java.util.Date d = new java.util.Date();
		long time =0;
		try {
			d = sDateFormat.parse(date);
			// Truncates to the whole second and adds 60, giving a time one minute ahead; it
			// returns 0 if parsing fails.
			time = d.getTime()/1000 + 60;
			
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return time;
	}
	
	public static String getStandardDate(String timeStr) {
		StringBuffer sb = new StringBuffer();
		long t = Long.parseLong(timeStr);
		long time = System.currentTimeMillis() - (t * 1000);
		// Seconds use integer division and are truncated, while minutes, hours and days round up.
		// At 90 minutes old: minute is 90, hour is ceil(1.5) = 2 and day is 1, so the hour branch
		// yields "2小时前".
		long mill = (long) Math.ceil(time / 1000);// 秒前
		long minute = (long) Math.ceil(time / 60 / 1000.0f);// 分钟前
		long hour = (long) Math.ceil(time / 60 / 60 / 1000.0f);// 小时
		long day = (long) Math.ceil(time / 24 / 60 / 60 / 1000.0f);// 天前
		
		// day above 28 means the entry is more than 28 days old, and a month-day date is shown
		// instead of a relative label.
		if (day - 28 > 0) {
			//超过28天
			SimpleDateFormat sp = new SimpleDateFormat("MM月dd日");
			long icc_time = Long.valueOf(timeStr);
			String tiem = sp.format(new Date(icc_time * 1000));
			sb.append(tiem);
		} else if (day - 7 > 0) {
			//超过7天
			if (day >= 8 && day <= 14) {
				sb.append("1周前");
			} else if (day >= 15 && day <= 21) {
				sb.append("2周前");
			} else if (day >= 22 && day <= 27) {
				sb.append("3周前");
			} else {
				sb.append("4周前");
			}
		} else if (day - 1 > 0) {
			// Ages that round up to 2 days, i.e. just over 1 day such as 30 hours, show "昨天", ages
			// rounding up to 3 show "前天", and up to 7 show the count of days.
			if (day > 1 && day < 3) {
				sb.append("昨天");
			} else if (day > 2 && day < 4) {
				sb.append("前天");
			} else {
				sb.append(day + "天前");
			}
		} else if (hour - 1 > 0) {
			if (hour >= 24) {
				sb.append("1天");
			} else {
				sb.append(hour + "小时前");
			}
		} else if (minute - 1 > 0) {
			if (minute == 60) {
				sb.append("1小时");
			} else {
				sb.append(minute + "分钟前");
			}
		} else if (mill - 1 > 0) {
			if (mill == 60) {
				sb.append("1分钟");
			} else {
				sb.append(mill + "秒");
			}
		} else {
			sb.append("刚刚");
		}
		if(sb.toString().equals("刚刚")){
			
		}
		return sb.toString();
	}
	
	public static String getSendTiem(String timeStr) {
		StringBuffer sb = new StringBuffer();
		long t = Long.parseLong(timeStr);
		long time = System.currentTimeMillis() - (t * 1000);
		long mill = (long) Math.ceil(time / 1000);// 秒前
		long minute = (long) Math.ceil(time / 60 / 1000.0f);// 分钟前
		long day = (long) Math.ceil(time / 24 / 60 / 60 / 1000.0f);// 天前
		// Over 30 days old gives a full date, over one day gives month, day and clock time, over
		// one minute gives only the clock time; exactly 60 rounded minutes gives "1小时" instead.
		if (day - 1 > 29) {
			//超过30天
			SimpleDateFormat sp = new SimpleDateFormat("yyyy-MM-dd");
			long icc_time = Long.valueOf(timeStr);
			String tiem = sp.format(new Date(icc_time * 1000));
			sb.append(tiem);
		} else if (day - 1 > 0) {
			//一天到三十天
			SimpleDateFormat sp = new SimpleDateFormat("MM月dd日 HH时mm分");
			long icc_time = Long.valueOf(timeStr);
			String tiem = sp.format(new Date(icc_time * 1000));
			sb.append(tiem);
		} else if (minute - 1 > 0) {
			//一分钟到24小时
			if (minute == 60) {
				sb.append("1小时");
			} else {
				SimpleDateFormat sp = new SimpleDateFormat("HH时mm分");
				long icc_time = Long.valueOf(timeStr);
				String tiem = sp.format(new Date(icc_time * 1000));
				sb.append(tiem);
			}
		} else if (mill - 1 > 0) {
			//一分钟内
			sb.append(mill + "秒");
		} else {
			//刚刚
			sb.append("刚刚");
		}
		return sb.toString();
	}
	public static String getDateToString(String timeStr) {
		StringBuffer sb = new StringBuffer();
			SimpleDateFormat sp = new SimpleDateFormat("yyyy-MM-dd");
			long icc_time = Long.valueOf(timeStr);
			// The input is in seconds, so it is multiplied by 1000 for Date, which takes
			// milliseconds.
			String tiem = sp.format(new Date(icc_time * 1000));
			sb.append(tiem);
		return sb.toString();
	}
}
