/*
 * Date helpers built on Calendar and SimpleDateFormat in the default time zone. They parse and
 * format, count whole days between two strings, name weekdays, format message times relative to
 * now, and build month and week calendars as CalendarBean lists. Calendar building walks a cloned
 * Calendar one day at a time from a Monday. Each day is flagged as today, previous month or next
 * month by comparing a year*12+month index with that of the shown month.
 */
package com.jalnelio.android.util;

import android.annotation.SuppressLint;

import com.jalnelio.android.bean.common.CalendarBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * 日期计算与格式化。月份对外均为1~12，一周从周一开始（与周计划一致）。
 */
@SuppressLint("SimpleDateFormat")
public class DateUtil {
	private static DateUtil mInstance;
	private static final String[] WEEK_NAMES = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

	private DateUtil() {
	}

	public static DateUtil getInstance() {
		if (mInstance == null) {
			mInstance = new DateUtil();
		}
		return mInstance;
	}

	/** 今天 {年, 月(1~12), 日}，每次返回新数组 */
	public int[] getCurrentDate() {
		Calendar cal = Calendar.getInstance();
		// Calendar months are 0-based, hence the +1.
		return new int[] { cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH) };
	}

	/** month 为1~12 */
	public int getDayOfMonth(int year, int month) {
		Calendar cal = Calendar.getInstance();
		// clear() drops the current time fields so only the year, the month and day 1 are set.
		// getActualMaximum then gives 28–31; for example, month 2 yields 28 or 29 depending on the
		// year.
		cal.clear();
		cal.set(year, month - 1, 1);
		return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/** 解析失败返回null；"yyyy-MM-dd" 也接受不补零的 "2016-3-5" */
	public Date String2Date(String str, String pattern) {
		try {
			// A new formatter is built per call. parse reads from the start of str and does not
			// require the whole string to be consumed.
			return new SimpleDateFormat(pattern).parse(str);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** pattern 为空时用 yyyy-MM-dd HH:mm:ss */
	public String date2String(Date date, String pattern) {
		// Only the empty string is replaced; a null pattern throws a NullPointerException here.
		if (pattern.length() == 0) {
			pattern = "yyyy-MM-dd HH:mm:ss";
		}
		return new SimpleDateFormat(pattern).format(date);
	}

	/** end 与 begin 相差的整天数（不足一天舍去），解析失败返回0 */
	public long getDaySub(String begin, String end, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		try {
			// Long division truncates toward zero, so a difference of 36 hours gives 1 and one of
			// minus 36 hours gives -1.
			return (format.parse(end).getTime() - format.parse(begin).getTime()) / DAY_MILLIS;
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/** 星期几，如"星期一" */
	public String getWeek(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), and WEEK_NAMES starts with Sunday,
		// hence the -1.
		return WEEK_NAMES[cal.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/** 消息时间：今天"HH:mm"，昨天"昨天 HH:mm"，今年"MM-dd HH:mm"，更早"yyyy-MM-dd" */
	public String getTimeStr(long millis) {
		Calendar now = Calendar.getInstance();
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(millis);
		// Cloned so that stepping back a day leaves now untouched. add rolls across month and year
		// ends, so the first of a month yields the last day of the previous month.
		Calendar yesterday = (Calendar) now.clone();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		Date date = cal.getTime();
		// Order matters: today is checked before yesterday, and both before same year. Any other
		// day in the current year, including a future one, gets MM-dd HH:mm.
		if (isSameDay(cal, now)) {
			return date2String(date, "HH:mm");
		} else if (isSameDay(cal, yesterday)) {
			return date2String(date, "昨天 HH:mm");
		} else if (cal.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
			return date2String(date, "MM-dd HH:mm");
		}
		return date2String(date, "yyyy-MM-dd");
	}

	/** 月历：cal 所在月的每一天，前后用上月/下月的日子补足整周（周一至周日），返回 LinkedList */
	public List<CalendarBean> getDaysOfMonth(Calendar cal) {
		Calendar day = (Calendar) cal.clone();
		day.set(Calendar.DAY_OF_MONTH, 1);
		int ref = monthIndex(day);
		// lead is the number of days from Monday to the 1st, and the total is padded up to whole
		// weeks. Example: a 31-day month starting on Wednesday has lead 2 and count 33, padded by
		// 2 to 35. The outer % 7 adds nothing when count is already a multiple of 7.
		int lead = daysFromMonday(day);
		int count = lead + day.getActualMaximum(Calendar.DAY_OF_MONTH);
		count += (7 - count % 7) % 7;
		// Steps back to the Monday on or before the 1st. The beans then start there and run day by
		// day.
		day.add(Calendar.DAY_OF_MONTH, -lead);
		LinkedList<CalendarBean> list = new LinkedList<CalendarBean>();
		for (int i = 0; i < count; i++) {
			list.add(newBean(day, ref));
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
		return list;
	}

	/** 周历：cal 所在周周一至周日的7天，返回 ArrayList */
	public List<CalendarBean> getDaysOfWeek(Calendar cal) {
		Calendar day = (Calendar) cal.clone();
		int ref = monthIndex(day);
		// ref is taken from cal before stepping back, so days of the week outside cal's month are
		// flagged as previous or next month.
		day.add(Calendar.DAY_OF_MONTH, -daysFromMonday(day));
		ArrayList<CalendarBean> list = new ArrayList<CalendarBean>();
		for (int i = 0; i < 7; i++) {
			list.add(newBean(day, ref));
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
		return list;
	}

	/** 周一为0 … 周日为6 */
	private int daysFromMonday(Calendar cal) {
		// Maps Monday (2) to 0, Tuesday (3) to 1, and Sunday (1) to (1+5)%7 = 6.
		return (cal.get(Calendar.DAY_OF_WEEK) + 5) % 7;
	}

	private int monthIndex(Calendar cal) {
		// One increasing index across years, so December of one year (y*12+11) is below January of
		// the next ((y+1)*12).
		return cal.get(Calendar.YEAR) * 12 + cal.get(Calendar.MONTH);
	}

	private boolean isSameDay(Calendar a, Calendar b) {
		// The year is compared too, because DAY_OF_YEAR alone repeats every year.
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}

	/** ref 为所展示月份的 monthIndex，用于标记上月/下月 */
	private CalendarBean newBean(Calendar day, int ref) {
		CalendarBean bean = new CalendarBean();
		bean.year = day.get(Calendar.YEAR);
		bean.month_of_year = day.get(Calendar.MONTH) + 1;
		bean.day_of_month = day.get(Calendar.DAY_OF_MONTH);
		// A fresh Calendar per bean compares each day against the current date.
		bean.isToday = isSameDay(day, Calendar.getInstance());
		bean.isUpMonth = monthIndex(day) < ref;
		bean.isNextMonth = monthIndex(day) > ref;
		return bean;
	}
}
