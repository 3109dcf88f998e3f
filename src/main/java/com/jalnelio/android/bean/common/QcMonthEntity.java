/*
 * Immutable month range: start and end date strings plus the year and month numbers. The
 * constructor stores both forms as given and never checks them against each other.
 */
package com.jalnelio.android.bean.common;

public class QcMonthEntity
{
	private String startDate;
	private String endDate;
	private int year;
	private int month;
	
	/**
	 * Argument order is year then month; QcWeekEntity puts week before year.
	 */
	public QcMonthEntity(String startDate, String endDate, int year, int month)
	{
		this.startDate = startDate;
		this.endDate = endDate;
		this.year = year;
		this.month = month;
	}
	
	public String getStartDate()
	{
		return startDate;
	}
	
	public String getEndDate()
	{
		return endDate;
	}
	
	public int getYear()
	{
		return year;
	}
	
	public int getMonth()
	{
		return month;
	}
}
