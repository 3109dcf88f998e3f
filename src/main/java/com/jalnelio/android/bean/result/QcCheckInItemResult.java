/*
 * One check entry with an int checkType, a map address and a check time string, each readable only
 * through its getter.
 */
package com.jalnelio.android.bean.result;

public class QcCheckInItemResult
{
	private int checkType;
	private String mapAddress;
	private String checkTime;
	
	public int getCheckType()
	{
		return checkType;
	}
	
	public String getMapAddress()
	{
		return mapAddress;
	}
	
	public String getCheckTime()
	{
		return checkTime;
	}
}
