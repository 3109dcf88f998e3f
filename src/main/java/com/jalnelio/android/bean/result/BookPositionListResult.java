/*
 * Holds one position list item: id, name and its userNum count, all read-only.
 */
package com.jalnelio.android.bean.result;

public class BookPositionListResult
{
	private int id;
	private String name;
	private int userNum;
	
	public int getId()
	{
		return id;
	}
	
	public String getName()
	{
		return name;
	}
	
	public int getUserNum()
	{
		return userNum;
	}
}
