/*
 * Immutable pair of a voice remark and its voiceTime string.
 */
package com.jalnelio.android.bean.common;

public class QcVisitRecordVoiceEntity
{
	private String voiceRemark;
	private String voiceTime;
	
	public QcVisitRecordVoiceEntity(String voiceRemark, String voiceTime)
	{
		this.voiceRemark = voiceRemark;
		this.voiceTime = voiceTime;
	}
	
	public String getVoiceRemark()
	{
		return voiceRemark;
	}
	
	public String getVoiceTime()
	{
		return voiceTime;
	}
}
