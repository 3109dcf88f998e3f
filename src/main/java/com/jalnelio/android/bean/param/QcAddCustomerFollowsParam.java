/*
 * Holds the payload for recording one follow-up on a customer: a numeric type with a free-text
 * alternative, rank, contact, map location, text and voice remarks, and the customer id. The
 * constructor takes ten positional arguments, eight of them strings, so swapping two of the
 * strings still compiles.
 */
package com.jalnelio.android.bean.param;

public class QcAddCustomerFollowsParam
{
	private int type;
	private String typeOther;
	private String rank;
	private String contactUser;
	private String mapAddress;
	private String mapXY;
	private String remark;
	private String voiceRemark;
	private String voiceTime;
	private int customerId;
	
	public QcAddCustomerFollowsParam(int type, String typeOther, String rank, String contactUser, String mapAddress, String mapXY, String remark, String voiceRemark, String voiceTime, int customerId)
	{
		this.type = type;
		this.typeOther = typeOther;
		this.rank = rank;
		this.contactUser = contactUser;
		this.mapAddress = mapAddress;
		this.mapXY = mapXY;
		this.remark = remark;
		this.voiceRemark = voiceRemark;
		this.voiceTime = voiceTime;
		this.customerId = customerId;
	}
}
