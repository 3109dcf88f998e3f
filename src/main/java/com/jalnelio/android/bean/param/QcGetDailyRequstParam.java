/*
 * Holds a query for the daily entries of one sendDate string and one userId.
 */
package com.jalnelio.android.bean.param;

public class QcGetDailyRequstParam
{
	private String sendDate;
	private int userId;
	
	public QcGetDailyRequstParam(String sendDate, int userId)
	{
		this.sendDate = sendDate;
		this.userId = userId;
	}
}
