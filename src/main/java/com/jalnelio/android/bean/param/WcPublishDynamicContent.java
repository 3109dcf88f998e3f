/*
 * Holds a publish payload that is filled only through setters, with no constructor beyond the
 * default. Unset ints stay 0 and unset strings stay null; Gson skips null fields by default, so
 * unset strings are left out of the JSON while unset ints are sent as 0. pics, remindUsers and
 * openUsers are single strings, so the caller must join any lists into them.
 */
package com.jalnelio.android.bean.param;

public class WcPublishDynamicContent
{
	private String content;
	private String pics;
	private int type;
	private String video;
	private int openState;
	private String remindUsers;
	private int showMap;
	private String mapXY;
	private String mapAddress;
	private String openUsers;
	
	public void setContent(String content)
	{
		this.content = content;
	}
	
	public void setPics(String pics)
	{
		this.pics = pics;
	}
	
	public void setType(int type)
	{
		this.type = type;
	}
	
	public void setVideo(String video)
	{
		this.video = video;
	}
	
	public void setOpenState(int openState)
	{
		this.openState = openState;
	}
	
	public void setRemindUsers(String remindUsers)
	{
		this.remindUsers = remindUsers;
	}
	
	public void setShowMap(int showMap)
	{
		this.showMap = showMap;
	}
	
	public void setMapXY(String mapXY)
	{
		this.mapXY = mapXY;
	}
	
	public void setMapAddress(String mapAddress)
	{
		this.mapAddress = mapAddress;
	}
	
	public void setOpenUsers(String openUsers)
	{
		this.openUsers = openUsers;
	}
}
