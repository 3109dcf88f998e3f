/*
 * Storage row holding a username and a pws string; id is not set by either constructor and is
 * assigned through setId.
 */
package com.jalnelio.android.bean.db;

public class CommonLoginDb
{
	private int id;
	private String username;
	private String pws;
	
	public CommonLoginDb()
	{
	}
	
	public CommonLoginDb(String username, String pws)
	{
		this.username = username;
		this.pws = pws;
	}
	
	public int getId()
	{
		return id;
	}
	
	public void setId(int id)
	{
		this.id = id;
	}
	
	public String getUsername()
	{
		return username;
	}
	
	public String getPws()
	{
		return pws;
	}
}
