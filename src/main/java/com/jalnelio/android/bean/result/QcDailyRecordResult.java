/*
 * Read-only daily record with an id, title, content, author name and creation date; the date stays
 * a string and is not parsed here.
 */
package com.jalnelio.android.bean.result;

public class QcDailyRecordResult
{
	private int id;
	private String title;
	private String content;
	private String userName;
	private String createDate;
	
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
	
	public String getUserName()
	{
		return userName;
	}
	
	public String getCreateDate()
	{
		return createDate;
	}
}
