/*
 * Mutable holder for one calendar cell: year, month and day numbers, plus flags for today and for
 * cells from neighbouring months.
 */
package com.jalnelio.android.bean.common;

public class CalendarBean
{
	public int year;
	public int month_of_year;
	public int day_of_month;
	public boolean isToday;
	public boolean isUpMonth;
	public boolean isNextMonth;
}
