/*
 * Holds the payload for collecting an item: content, url, a type number and tUserId, set either
 * all at once or one setter at a time.
 */
package com.jalnelio.android.bean.param;

public class WcCollectDynamic
{
	private int tUserId;
	private String content;
	private int type;
	private String url;
	
	public WcCollectDynamic()
	{
	}
	
	/**
	 * Takes its arguments in the order content, url, type, tUserId, which differs from the field
	 * order. Because two are strings and two are ints, swapping content and url still compiles.
	 */
	public WcCollectDynamic(String content, String url, int type, int tUserId)
	{
		this.content = content;
		this.url = url;
		this.type = type;
		this.tUserId = tUserId;
	}
	
	/**
	 * Named settUserId to follow the tUserId field name.
	 */
	public void settUserId(int tUserId)
	{
		this.tUserId = tUserId;
	}
	
	public void setContent(String content)
	{
		this.content = content;
	}
	
	public void setType(int type)
	{
		this.type = type;
	}
	
	public void setUrl(String url)
	{
		this.url = url;
	}
}
