/*
 * Holds company payment status: an endTime string and the payUsers and curUsers counts, all
 * read-only.
 */
package com.jalnelio.android.bean.result;

public class MineCompanyPayResult
{
	private String endTime;
	private int payUsers;
	private int curUsers;
	
	public String getEndTime()
	{
		return endTime;
	}
	
	public int getPayUsers()
	{
		return payUsers;
	}
	
	public int getCurUsers()
	{
		return curUsers;
	}
}
