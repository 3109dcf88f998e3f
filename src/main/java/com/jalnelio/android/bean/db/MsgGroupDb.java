/*
 * Storage row for a chat group: id, name and image strings, plus the member list serialized as
 * Gson JSON in users. toMsgGroupInfoResult parses that JSON back into a typed list and builds a
 * new MsgGroupInfoResult. setUsers takes an already serialized JSON string.
 */
package com.jalnelio.android.bean.db;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalnelio.android.bean.result.MsgGroupInfoResult;
import com.jalnelio.android.bean.result.MsgGroupInfoUserResult;

import java.util.List;

public class MsgGroupDb
{
	private int id;
	private String gorupId;
	private String groupName;
	private String groupImg;
	private String users;
	
	public MsgGroupDb()
	{
	}
	
	public MsgGroupDb(MsgGroupInfoResult info)
	{
		gorupId = info.getGroupId();
		groupName = info.getGroupName();
		groupImg = info.getGroupImg();
		users = new Gson().toJson(info.getUsers());
	}
	
	public int getId()
	{
		return id;
	}
	
	public void setId(int id)
	{
		this.id = id;
	}
	
	public MsgGroupInfoResult toMsgGroupInfoResult()
	{
		// The anonymous TypeToken subclass keeps the generic type List<MsgGroupInfoUserResult>, so
		// Gson builds typed elements instead of generic maps.
		List<MsgGroupInfoUserResult> list = new Gson().fromJson(users, new TypeToken<List<MsgGroupInfoUserResult>>()
		{
		}.getType());
		return new MsgGroupInfoResult(gorupId, groupName, groupImg, list);
	}
	
	public String getGroupName()
	{
		return groupName;
	}
	
	public void setGroupName(String groupName)
	{
		this.groupName = groupName;
	}
	
	public void setUsers(String users)
	{
		this.users = users;
	}
}
