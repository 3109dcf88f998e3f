/*
 * Serves as the shared base for message list rows, holding a face string and a long time.
 * MsgForChatResult returns 1 and MsgForAdminResult returns 2 from getResultType, which lets a
 * mixed list tell them apart.
 */
package com.jalnelio.android.bean.result;

import java.io.Serializable;

public abstract class MsgBaseResult implements Serializable
{
	private String face;
	private long time;
	
	public String getFace()
	{
		return face;
	}
	
	public void setFace(String face)
	{
		this.face = face;
	}
	
	public long getTime()
	{
		return time;
	}
	
	public void setTime(long time)
	{
		this.time = time;
	}
	
	public abstract int getResultType();
}
