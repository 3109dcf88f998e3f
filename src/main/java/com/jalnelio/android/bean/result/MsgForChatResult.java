/*
 * Represents a chat row for the message list, filled through setters rather than a constructor.
 * from and to are strings, read is a boolean, and userType is a number that callers such as
 * MsgGroupInfoResult set after parsing.
 */
package com.jalnelio.android.bean.result;

public class MsgForChatResult extends MsgBaseResult
{
	private int userType;
	private String fromTruename;
	private String chatType;
	private String body;
	private String hint;
	private String from;
	private boolean read;
	private String to;
	
	public int getUserType()
	{
		return userType;
	}
	
	public String getFromTruename()
	{
		return fromTruename;
	}
	
	public String getBody()
	{
		return body;
	}
	
	public String getHint()
	{
		return hint;
	}
	
	public String getFrom()
	{
		return from;
	}
	
	public void setUserType(int userType)
	{
		this.userType = userType;
	}
	
	public void setFromTruename(String fromTruename)
	{
		this.fromTruename = fromTruename;
	}
	
	public void setChatType(String chatType)
	{
		this.chatType = chatType;
	}
	
	public void setBody(String body)
	{
		this.body = body;
	}
	
	public void setHint(String hint)
	{
		this.hint = hint;
	}
	
	public void setFrom(String from)
	{
		this.from = from;
	}
	
	public void setRead(boolean read)
	{
		this.read = read;
	}
	
	public void setTo(String to)
	{
		this.to = to;
	}
	
	@Override
	public int getResultType()
	{
		// Always returns 1, which keeps it distinct from MsgForAdminResult's 2 when both kinds
		// share one list.
		return 1;
	}
}
