/*
 * Like entry fixed by its constructor; id is stored but has no getter, so only userId and userName
 * can be read.
 */
package com.jalnelio.android.bean.result;

public class WcLikeUserResult
{
	private int id;
	private String userName;
	private int userId;
	
	public WcLikeUserResult(int id, String userName, int userId)
	{
		this.id = id;
		this.userName = userName;
		this.userId = userId;
	}
	
	public int getUserId()
	{
		return userId;
	}
	
	public String getUserName()
	{
		return userName;
	}
}
