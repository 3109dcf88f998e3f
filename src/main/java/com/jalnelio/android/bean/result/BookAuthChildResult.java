/*
 * Holds one permission entry read from the server: its name, auth string and remark, with no
 * setters.
 */
package com.jalnelio.android.bean.result;

public class BookAuthChildResult
{
	private String name;
	private String auth;
	private String remark;
	
	public String getName()
	{
		return name;
	}
	
	public String getAuth()
	{
		return auth;
	}
	
	public String getRemark()
	{
		return remark;
	}
}
