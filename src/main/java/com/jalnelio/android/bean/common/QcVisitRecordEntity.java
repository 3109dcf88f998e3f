/*
 * Immutable visit record: ids and user names, type, rank, location strings, a remark, voice clips
 * and a follow-up date and time. id, rank and mapXY are stored but have no getters.
 */
package com.jalnelio.android.bean.common;

import java.util.ArrayList;

public class QcVisitRecordEntity
{
	private int id;
	private String userName;
	private String type;
	private String rank;
	private String contactUser;
	private String mapAddress;
	private String mapXY;
	private String remark;
	/**
	 * Kept and returned by reference, so changes to the caller's list show through getVoice.
	 */
	private ArrayList<QcVisitRecordVoiceEntity> voice;
	/**
	 * The follow-up date is a long and the time a separate string; the two are not combined here.
	 */
	private long followDate;
	private String followTime;
	
	public QcVisitRecordEntity(int id, String userName, String type, String rank, String contactUser, String mapAddress, String mapXY, String remark, ArrayList<QcVisitRecordVoiceEntity> voice, long followDate, String followTime)
	{
		this.id = id;
		this.userName = userName;
		this.type = type;
		this.rank = rank;
		this.contactUser = contactUser;
		this.mapAddress = mapAddress;
		this.mapXY = mapXY;
		this.remark = remark;
		this.voice = voice;
		this.followDate = followDate;
		this.followTime = followTime;
	}
	
	public String getUserName()
	{
		return userName;
	}
	
	public String getType()
	{
		return type;
	}
	
	public String getContactUser()
	{
		return contactUser;
	}
	
	public String getMapAddress()
	{
		return mapAddress;
	}
	
	public String getRemark()
	{
		return remark;
	}
	
	public ArrayList<QcVisitRecordVoiceEntity> getVoice()
	{
		return voice;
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
