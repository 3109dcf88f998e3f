/*
 * Read-only plan summary: an id, a title, start and end dates as strings, and an int planType
 * whose values are not interpreted here.
 */
package com.jalnelio.android.bean.result;

public class QcWorkPlanResult
{
	private int id;
	private String title;
	private String startDate;
	private String endDate;
	private int planType;
	
	public int getId()
	{
		return id;
	}
	
	public String getTitle()
	{
		return title;
	}
	
	public String getStartDate()
	{
		return startDate;
	}
	
	public String getEndDate()
	{
		return endDate;
	}
	
	public int getPlanType()
	{
		return planType;
	}
}
