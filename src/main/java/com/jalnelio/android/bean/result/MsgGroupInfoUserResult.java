/*
 * Holds one user's id, face, username and truename, all set by the constructor; the class has only
 * getters, so the values stay as given.
 */
package com.jalnelio.android.bean.result;

public class MsgGroupInfoUserResult
{
	private int id;
	private String face;
	private String username;
	private String truename;
	
	public MsgGroupInfoUserResult(int id, String face, String username, String truename)
	{
		this.id = id;
		this.face = face;
		this.username = username;
		this.truename = truename;
	}
	
	public int getId()
	{
		return id;
	}
	
	public String getFace()
	{
		return face;
	}
	
	public String getUsername()
	{
		return username;
	}
	
	public String getTruename()
	{
		return truename;
	}
}
