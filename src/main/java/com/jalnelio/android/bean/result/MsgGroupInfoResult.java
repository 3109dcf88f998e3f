/*
 * Holds group chat info (id, name, image and member list) and converts a received message into a
 * list row shown under the group's identity instead of the sender's.
 */
package com.jalnelio.android.bean.result;

import com.easemob.chat.EMMessage;
import com.jalnelio.android.util.HxParserUtil;

import java.util.List;

public class MsgGroupInfoResult
{
	private String groupId;
	private String groupName;
	private String groupImg;
	private List<MsgGroupInfoUserResult> users;
	
	public MsgGroupInfoResult()
	{
	}
	
	public MsgGroupInfoResult(String groupId, String groupName, String groupImg, List<MsgGroupInfoUserResult> users)
	{
		this.groupId = groupId;
		this.groupName = groupName;
		this.groupImg = groupImg;
		this.users = users;
	}
	
	public String getGroupId()
	{
		return groupId;
	}
	
	public String getGroupName()
	{
		return groupName;
	}
	
	public String getGroupImg()
	{
		return groupImg;
	}
	
	public List<MsgGroupInfoUserResult> getUsers()
	{
		return users;
	}
	
	public void setGroupName(String groupName)
	{
		this.groupName = groupName;
	}
	
	public MsgForChatResult toMsgForChatResult(EMMessage msg)
	{
		// The row is parsed from the message first, and the four setters below then overwrite the
		// parser's values.
		MsgForChatResult result = HxParserUtil.getInstance().parserSingleChat(msg, false);
		// userType 2 marks the row as a group row.
		result.setUserType(2);
		// from takes the message's recipient rather than its sender, so the row is keyed to that
		// recipient.
		result.setFrom(msg.getTo());
		// The group name and image replace the sender's name and face.
		result.setFromTruename(groupName);
		result.setFace(groupImg);
		return result;
	}
}
