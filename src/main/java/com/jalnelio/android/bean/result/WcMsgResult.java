/*
 * Read-only message entry tied to a trend by trendId, with an int type, content and a thumbnail.
 * Another user's face, name and content sit in the r-prefixed fields, read through the getr
 * getters.
 */
package com.jalnelio.android.bean.result;

public class WcMsgResult
{
	private int trendId;
	private int type;
	private String content;
	private String thumbnail;
	private String rUserFace;
	private String rUserName;
	private String rContent;
	private String createTime;
	
	public int getTrendId()
	{
		return trendId;
	}
	
	public int getType()
	{
		return type;
	}
	
	public String getContent()
	{
		return content;
	}
	
	public String getThumbnail()
	{
		return thumbnail;
	}
	
	public String getrUserFace()
	{
		return rUserFace;
	}
	
	public String getrUserName()
	{
		return rUserName;
	}
	
	public String getrContent()
	{
		return rContent;
	}
	
	public String getCreateTime()
	{
		return createTime;
	}
}
