/*
 * Describes content to share: url, title, text, a thumb string and a thumbResId int, the content
 * Type and the destination To. Only thumb and to can change after construction. Type lists five
 * content kinds and To lists two destinations.
 */
package com.jalnelio.android.bean.common;

public class ShareEntity
{
	private String url;
	private String title;
	private String text;
	private String thumb;
	private int thumbResId;
	private Type type;
	private To to;
	
	public ShareEntity(String url, String title, String text, String thumb, int thumbResId, Type type, To to)
	{
		this.url = url;
		this.title = title;
		this.text = text;
		this.thumb = thumb;
		this.thumbResId = thumbResId;
		this.type = type;
		this.to = to;
	}
	
	public String getUrl()
	{
		return url;
	}
	
	public String getTitle()
	{
		return title;
	}
	
	public String getText()
	{
		return text;
	}
	
	public String getThumb()
	{
		return thumb;
	}
	
	public int getThumbResId()
	{
		return thumbResId;
	}
	
	public Type getType()
	{
		return type;
	}
	
	public To getTo()
	{
		return to;
	}
	
	public void setThumb(String thumb)
	{
		this.thumb = thumb;
	}
	
	public void setTo(To to)
	{
		this.to = to;
	}
	
	public enum Type
	{
		TEXT, IMAGE, MUSIC, VIDEO, WEBPAGE
	}
	
	public enum To
	{
		WX_CHAT, WX_COF
	}
}
