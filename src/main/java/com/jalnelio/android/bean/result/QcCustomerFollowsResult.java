/*
 * Read-only record of one follow-up entry: who followed, its type and rank, the contact, a map
 * address with a coordinate string, and both text and voice remarks.
 */
package com.jalnelio.android.bean.result;

public class QcCustomerFollowsResult
{
	private int id;
	private String userName;
	private String type;
	private String rank;
	private String contactUser;
	private String mapAddress;
	private String mapXY;
	private String remark;
	private String voiceRemark;
	private String voiceTime;
	/**
	 * The date is held twice, as this long and as the followTime string; nothing here derives one
	 * from the other, so each must be filled on its own.
	 */
	private long followDate;
	private String followTime;
	
	public int getId()
	{
		return id;
	}
	
	public String getUserName()
	{
		return userName;
	}
	
	public String getType()
	{
		return type;
	}
	
	public String getRank()
	{
		return rank;
	}
	
	public String getContactUser()
	{
		return contactUser;
	}
	
	public String getMapAddress()
	{
		return mapAddress;
	}
	
	public String getMapXY()
	{
		return mapXY;
	}
	
	public String getRemark()
	{
		return remark;
	}
	
	public String getVoiceRemark()
	{
		return voiceRemark;
	}
	
	public String getVoiceTime()
	{
		return voiceTime;
	}
	
	public long getFollowDate()
	{
		return followDate;
	}
	
	public String getFollowTime()
	{
		return followTime;
	}
}
