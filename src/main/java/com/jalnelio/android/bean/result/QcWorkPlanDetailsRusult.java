/*
 * Serializable plan detail with a title, content, remark, an int state and a list of
 * QcClientResult. Because clients compare by id, contains or indexOf on that list match by id
 * alone.
 */
package com.jalnelio.android.bean.result;

import java.io.Serializable;
import java.util.ArrayList;

public class QcWorkPlanDetailsRusult implements Serializable
{
	private int id;
	private String title;
	private String content;
	private String remark;
	private int state;
	private ArrayList<QcClientResult> customer;
	
	public int getId()
	{
		return id;
	}
	
	public String getTitle()
	{
		return title;
	}
	
	public String getContent()
	{
		return content;
	}
	
	public String getRemark()
	{
		return remark;
	}
	
	public int getState()
	{
		return state;
	}
	
	public ArrayList<QcClientResult> getCustomer()
	{
		return customer;
	}
}
