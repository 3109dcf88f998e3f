/*
 * Immutable row of a chat-log search result: position, face, time as a long, truename and content.
 * All five are set in the constructor and exposed only through getters.
 */
package com.jalnelio.android.bean.common;

public class MsgChatLogSearchItem
{
	private int position;
	private String face;
	private long time;
	private String truename;
	private String content;
	
	public MsgChatLogSearchItem(int position, String face, long time, String truename, String content)
	{
		this.position = position;
		this.face = face;
		this.time = time;
		this.truename = truename;
		this.content = content;
	}
	
	public int getPosition()
	{
		return position;
	}
	
	public String getFace()
	{
		return face;
	}
	
	public long getTime()
	{
		return time;
	}
	
	public String getTruename()
	{
		return truename;
	}
	
	public String getContent()
	{
		return content;
	}
}
