/*
 * Holds a query keyed by a sendMonth string and a userId, the month-level counterpart of
 * QcGetDailyRequstParam.
 */
package com.jalnelio.android.bean.param;

public class QcGetDailyStatesRequestParam
{
	private String sendMonth;
	private int userId;
	
	public QcGetDailyStatesRequestParam(String sendMonth, int userId)
	{
		this.sendMonth = sendMonth;
		this.userId = userId;
	}
}
