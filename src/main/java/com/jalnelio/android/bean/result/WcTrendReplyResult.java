/*
 * Reply fixed by its constructor and offering no setters. trendId is stored but has no getter, so
 * it cannot be read back from here. The r-prefixed pair names a second user and is read through
 * getrUserId and getrUserName.
 */
package com.jalnelio.android.bean.result;

public class WcTrendReplyResult
{
	private int id;
	private String content;
	private int trendId;
	private int userId;
	private String userName;
	private int rUserId;
	private String rUserName;
	
	public WcTrendReplyResult(int id, String content, int trendId, int userId, String userName, int rUserId, String rUserName)
	{
		this.id = id;
		this.content = content;
		this.trendId = trendId;
		this.userId = userId;
		this.userName = userName;
		this.rUserId = rUserId;
		this.rUserName = rUserName;
	}
	
	public int getId()
	{
		return id;
	}
	
	public String getContent()
	{
		return content;
	}
	
	public int getUserId()
	{
		return userId;
	}
	
	public String getUserName()
	{
		return userName;
	}
	
	public int getrUserId()
	{
		return rUserId;
	}
	
	public String getrUserName()
	{
		return rUserName;
	}
}
