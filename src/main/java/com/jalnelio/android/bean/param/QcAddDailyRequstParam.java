/*
 * Holds the payload for a new daily entry: title, content, an openState number and an openUsers
 * string, all stored as passed.
 */
package com.jalnelio.android.bean.param;

public class QcAddDailyRequstParam
{
	private String title;
	private String content;
	private int openState;
	private String openUsers;
	
	public QcAddDailyRequstParam(String title, String content, int openState, String openUsers)
	{
		this.title = title;
		this.content = content;
		this.openState = openState;
		this.openUsers = openUsers;
	}
}
