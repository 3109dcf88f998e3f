/*
 * Holds a group of permission entries: the group label, a checkType number and its
 * BookAuthChildResult items, which are null when the response omits them.
 */
package com.jalnelio.android.bean.result;

import java.util.List;

public class BookAuthParentResult
{
	private String group;
	private int checkType;
	private List<BookAuthChildResult> items;
	
	public String getGroup()
	{
		return group;
	}
	
	public int getCheckType()
	{
		return checkType;
	}
	
	public List<BookAuthChildResult> getItems()
	{
		return items;
	}
}
