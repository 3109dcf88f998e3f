/*
 * Flattened storage copy of a MsgForAdminResult's fields, plus the current user's id taken from
 * UserConstant.userInfo. getMsgForAdminResult rebuilds a new result from these fields.
 */
package com.jalnelio.android.bean.db;

import com.jalnelio.android.bean.result.MsgForAdminResult;
import com.jalnelio.android.constant.UserConstant;

public class MsgAdminDb
{
	private int id;
	private int userId;
	private String action;
	private String details;
	private String notice;
	private int read;
	private String targetId;
	private long time;
	private String title;
	private String type;
	
	public MsgAdminDb()
	{
	}
	
	public MsgAdminDb(MsgForAdminResult result)
	{
		// The source result's own id is not copied, so this row's id comes only from setId.
		userId = UserConstant.userInfo.getId();
		action = result.getAction();
		details = result.getDetails();
		notice = result.getNotice();
		read = result.getRead();
		targetId = result.getTargetId();
		time = result.getTime();
		title = result.getTitle();
		type = result.getType();
	}
	
	public int getId()
	{
		return id;
	}
	
	public void setId(int id)
	{
		this.id = id;
	}
	
	public MsgForAdminResult getMsgForAdminResult()
	{
		MsgForAdminResult result = new MsgForAdminResult();
		// The rebuilt result takes this row's id rather than the id of the original
		// MsgForAdminResult.
		result.setId(id);
		result.setAction(action);
		result.setDetails(details);
		result.setNotice(notice);
		result.setRead(read);
		result.setTargetId(targetId);
		result.setTime(time);
		result.setTitle(title);
		result.setType(type);
		return result;
	}
	
	public int getUserId()
	{
		return userId;
	}
	
	public String getType()
	{
		return type;
	}
}
