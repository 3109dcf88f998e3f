/*
 * Holds a reply payload made of the content, the dailyId it answers and rUserId, all stored as
 * passed.
 */
package com.jalnelio.android.bean.param;

public class QcAddDailyReplayRequestParam
{
	private String content;
	private int dailyId;
	private int rUserId;
	
	public QcAddDailyReplayRequestParam(String content, int dailyId, int rUserId)
	{
		this.content = content;
		this.dailyId = dailyId;
		this.rUserId = rUserId;
	}
}
