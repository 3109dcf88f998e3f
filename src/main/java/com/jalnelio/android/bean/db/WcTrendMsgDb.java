/*
 * Stores one message row on the device: sender and receiver ids, an action string and two separate
 * read flags. The full constructor sets every field, while the empty one leaves the ints at 0,
 * action null and both flags false.
 */
package com.jalnelio.android.bean.db;

public class WcTrendMsgDb
{
	private int id;
	private int fromId;
	private int toId;
	private String action;
	private boolean redDotRead;
	private boolean read;
	
	public WcTrendMsgDb()
	{
	}
	
	public WcTrendMsgDb(int id, int fromId, int toId, String action, boolean redDotRead, boolean read)
	{
		this.id = id;
		this.fromId = fromId;
		this.toId = toId;
		this.action = action;
		this.redDotRead = redDotRead;
		this.read = read;
	}
	
	public int getId()
	{
		return id;
	}
	
	public void setId(int id)
	{
		this.id = id;
	}
	
	public int getFromId()
	{
		return fromId;
	}
	
	public boolean isRedDotRead()
	{
		return redDotRead;
	}
}
