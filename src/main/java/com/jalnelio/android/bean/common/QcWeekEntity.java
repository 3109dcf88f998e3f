/*
 * Immutable week range: start and end date strings, week number and year. Note the constructor
 * order (week, year), which is the reverse of QcMonthEntity's (year, month).
 */
package com.jalnelio.android.bean.common;

public class QcWeekEntity
{
	private String startDate;
	private String endDate;
	private int week;
	private int year;
	
	public QcWeekEntity(String startDate, String endDate, int week, int year)
	{
		this.startDate = startDate;
		this.endDate = endDate;
		this.week = week;
		this.year = year;
	}
	
	public String getStartDate()
	{
		return startDate;
	}
	
	public String getEndDate()
	{
		return endDate;
	}
	
	public int getWeek()
	{
		return week;
	}
	
	public int getYear()
	{
		return year;
	}
}
