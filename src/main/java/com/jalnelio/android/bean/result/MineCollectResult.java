/*
 * Holds one collected item: its own id, tUserId with that user's face and name, the content, a url
 * and a createTime string. The getters follow the field names, giving gettUserId, gettFace and
 * gettUserName.
 */
package com.jalnelio.android.bean.result;

import java.io.Serializable;

public class MineCollectResult implements Serializable
{
	private int id;
	private int tUserId;
	private String tFace;
	private String tUserName;
	private String content;
	private String url;
	private String createTime;
	
	public int getId()
	{
		return id;
	}
	
	public int gettUserId()
	{
		return tUserId;
	}
	
	public String gettFace()
	{
		return tFace;
	}
	
	public String gettUserName()
	{
		return tUserName;
	}
	
	public String getContent()
	{
		return content;
	}
	
	public String getUrl()
	{
		return url;
	}
	
	public String getCreateTime()
	{
		return createTime;
	}
}
