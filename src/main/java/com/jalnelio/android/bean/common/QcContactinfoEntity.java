/*
 * Serializable title/value pair in which only value can change; QcContactinfoAdapter writes edited
 * text into it through setValue.
 */
package com.jalnelio.android.bean.common;

import java.io.Serializable;

public class QcContactinfoEntity implements Serializable
{
	private String title;
	private String value;
	
	public QcContactinfoEntity(String title, String value)
	{
		this.title = title;
		this.value = value;
	}
	
	public String getTitle()
	{
		return title;
	}
	
	public String getValue()
	{
		return value;
	}
	
	public void setValue(String value)
	{
		this.value = value;
	}
}
