/*
 * Read-only reply entry with the author's id, true name, face, content and creation date. A second
 * user is given by rUserId and rTrueName, read through getrUserId and getrTrueName.
 */
package com.jalnelio.android.bean.result;

public class QcWorkDaliyReplysResult
{
	private int id;
	private int userId;
	private String myTrueName;
	private String myFace;
	private String content;
	private String createDate;
	private int rUserId;
	private String rTrueName;
	
	public int getId()
	{
		return id;
	}
	
	public int getUserId()
	{
		return userId;
	}
	
	public String getMyTrueName()
	{
		return myTrueName;
	}
	
	public String getMyFace()
	{
		return myFace;
	}
	
	public String getContent()
	{
		return content;
	}
	
	public String getCreateDate()
	{
		return createDate;
	}
	
	public int getrUserId()
	{
		return rUserId;
	}
	
	public String getrTrueName()
	{
		return rTrueName;
	}
}
