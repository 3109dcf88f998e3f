/*
 * Serializable log entry with a type and a user name. The time is stored twice: logDate as a long
 * and logTime as a string.
 */
package com.jalnelio.android.bean.result;

import java.io.Serializable;

public class QcFlowRecordResult implements Serializable
{
	private String type;
	private long logDate;
	private String logTime;
	private String userName;
	
	public String getType()
	{
		return type;
	}
	
	public long getLogDate()
	{
		return logDate;
	}
	
	public String getLogTime()
	{
		return logTime;
	}
	
	public String getUserName()
	{
		return userName;
	}
}
