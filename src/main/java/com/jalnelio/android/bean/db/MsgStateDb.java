/*
 * Serializable storage row for one conversation's state: title, last message, time, type, tag,
 * unread count, stick flag and sort order. Every instance is tagged with the current user's id in
 * the constructor.
 */
package com.jalnelio.android.bean.db;

import com.jalnelio.android.constant.UserConstant;

import java.io.Serializable;

public class MsgStateDb implements Serializable
{
	private int id;
	private int userId;
	private String action;
	private String face;
	private String lastMsg;
	private String msgDetails;
	private String msgTitle;
	private String targetId;
	private long time;
	private int type;
	private String tag;
	private int unreadNumber;
	private int stick;
	/**
	 * Written only through setOrder; this class has no getter for it.
	 */
	private int sort;
	
	public MsgStateDb()
	{
		// Reads UserConstant.userInfo in the no-arg constructor, so creating any instance,
		// including an empty one, throws NullPointerException if userInfo is null.
		userId = UserConstant.userInfo.getId();
	}
	
	public int getId()
	{
		return id;
	}
	
	public void setId(int id)
	{
		this.id = id;
	}
	
	/**
	 * Sets the sort field; the method name and the field name differ.
	 */
	public void setOrder(int order)
	{
		this.sort = order;
	}
	
	public String getFace()
	{
		return face;
	}
	
	public String getLastMsg()
	{
		return lastMsg;
	}
	
	public String getMsgTitle()
	{
		return msgTitle;
	}
	
	public int getStick()
	{
		return stick;
	}
	
	public void setStick(int stick)
	{
		this.stick = stick;
	}
	
	public String getTag()
	{
		return tag;
	}
	
	public long getTime()
	{
		return time;
	}
	
	public int getType()
	{
		return type;
	}
	
	public int getUnreadNumber()
	{
		return unreadNumber;
	}
	
	public int getUserId()
	{
		return userId;
	}
	
	/**
	 * action, msgDetails and targetId have setters only here; their values are read back only
	 * through storage or serialization.
	 */
	public void setAction(String action)
	{
		this.action = action;
	}
	
	public void setFace(String face)
	{
		this.face = face;
	}
	
	public void setLastMsg(String lastMsg)
	{
		this.lastMsg = lastMsg;
	}
	
	public void setMsgDetails(String msgDetails)
	{
		this.msgDetails = msgDetails;
	}
	
	public void setMsgTitle(String msgTitle)
	{
		this.msgTitle = msgTitle;
	}
	
	public void setTargetId(String targetId)
	{
		this.targetId = targetId;
	}
	
	public void setTime(long time)
	{
		this.time = time;
	}
	
	public void setType(int type)
	{
		this.type = type;
	}
	
	public void setTag(String tag)
	{
		this.tag = tag;
	}
	
	public void setUnreadNumber(int unreadNumber)
	{
		this.unreadNumber = unreadNumber;
	}
}
