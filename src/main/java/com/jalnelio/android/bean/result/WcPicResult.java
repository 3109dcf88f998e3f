/*
 * Wraps one picture string, readable only, which is null until filled.
 */
package com.jalnelio.android.bean.result;

public class WcPicResult
{
	private String pic;
	
	public String getPic()
	{
		return pic;
	}
}
