/*
 * Checks DateUtil's calendar helpers against fixed dates. It covers the Monday-first month grid
 * padded with days from the neighbouring months, and the seven-day week strip. It also covers
 * one-based months in day counts and in the current date, parsing and formatting, weekday names
 * and whole-day differences. The day and assertDay helpers keep months one-based on both sides, so
 * each expectation reads as a plain calendar date.
 */
package com.jalnelio.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalnelio.android.bean.common.CalendarBean;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

public class DateUtilTest {
	private final DateUtil util = DateUtil.getInstance();

	/**
	 * Subtracts one because Calendar months are zero-based; the time of day stays at the current
	 * clock time, since only the date fields are set.
	 */
	private static Calendar day(int year, int month, int day) {
		Calendar cal = Calendar.getInstance();
		cal.set(year, month - 1, day);
		return cal;
	}

	/**
	 * Joins the three fields into one string, so a failure shows the whole date at once.
	 */
	private static void assertDay(CalendarBean bean, int year, int month, int day) {
		assertEquals(year + "-" + month + "-" + day, bean.year + "-" + bean.month_of_year + "-" + bean.day_of_month);
	}

	@Test
	public void monthGridStartsOnMondayAndPadsAcrossYearEnd() {
		// 2024-12-01 is a Sunday: Nov 25..30 lead, Jan 1..5 2025 trail
		List<CalendarBean> days = util.getDaysOfMonth(day(2024, 12, 15));
		assertTrue(days instanceof LinkedList);
		// Six weeks: 6 leading November days, 31 December days and 5 trailing January days make
		// 42.
		assertEquals(42, days.size());
		assertDay(days.get(0), 2024, 11, 25);
		assertTrue(days.get(0).isUpMonth);
		assertDay(days.get(6), 2024, 12, 1);
		assertTrue(!days.get(6).isUpMonth && !days.get(6).isNextMonth);
		assertDay(days.get(41), 2025, 1, 5);
		assertTrue(days.get(41).isNextMonth);
		// 2024-03: Feb 26..29 lead, ends on Sunday Mar 31 with no trailing days
		days = util.getDaysOfMonth(day(2024, 3, 31));
		// Four leading February days plus 31 March days make 35, or five full weeks, because March
		// 31 already falls on the last column.
		assertEquals(35, days.size());
		assertDay(days.get(3), 2024, 2, 29);
		assertDay(days.get(34), 2024, 3, 31);
	}

	@Test
	public void weekStripIsMondayToSundayAcrossYearEnd() {
		List<CalendarBean> week = util.getDaysOfWeek(day(2025, 1, 1));
		assertTrue(week instanceof ArrayList);
		assertEquals(7, week.size());
		assertDay(week.get(0), 2024, 12, 30);
		assertTrue(week.get(0).isUpMonth);
		assertDay(week.get(6), 2025, 1, 5);
		// a Sunday stays the last day of its own week
		assertDay(util.getDaysOfWeek(day(2024, 3, 10)).get(0), 2024, 3, 4);
	}

	@Test
	public void monthsAreOneBased() {
		assertEquals(29, util.getDayOfMonth(2024, 2));
		assertEquals(28, util.getDayOfMonth(2023, 2));
		assertEquals(31, util.getDayOfMonth(2024, 12));
		int[] now = util.getCurrentDate();
		assertEquals(Calendar.getInstance().get(Calendar.MONTH) + 1, now[1]);
		// Writing into a returned array must not change what the next call returns.
		now[2] = 99;
		assertTrue(util.getCurrentDate()[2] != 99);
	}

	@Test
	public void parsesUnpaddedDatesAndCountsDays() {
		// The yyyy-MM-dd pattern also accepts a month and day without leading zeros, and
		// formatting pads them back to two digits.
		assertEquals("2024-03-05", util.date2String(util.String2Date("2024-3-5", "yyyy-MM-dd"), "yyyy-MM-dd"));
		assertEquals("星期一", util.getWeek(util.String2Date("2024-3-4 12:50:50", "yyyy-MM-dd HH:mm:ss")));
		String p = "yyyy-MM-dd HH:mm:ss";
		// Counts whole 24-hour periods: Feb 28 to Mar 1 spans two days in leap year 2024, while
		// the 23 hours to Feb 29 09:00 count as zero.
		assertEquals(2, util.getDaySub("2024-02-28 10:00:00", "2024-03-01 10:00:00", p));
		assertEquals(0, util.getDaySub("2024-02-28 10:00:00", "2024-02-29 09:00:00", p));
	}
}
