/*
 * Holds a work plan draft: title, start and end date strings, and a planType number. It implements
 * Serializable and has only String and int fields, so it can be serialized whole; with no setters,
 * its values are fixed after construction.
 */
package com.jalnelio.android.bean.param;

import java.io.Serializable;

public class QcAddWorkPlanParam implements Serializable
{
	private String title;
	private String startDate;
	private String endDate;
	private int planType;
	
	public QcAddWorkPlanParam(String title, String startDate, String endDate, int planType)
	{
		this.title = title;
		this.startDate = startDate;
		this.endDate = endDate;
		this.planType = planType;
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
