/*
 * Represents a system notice row. TYPES and TYPE_NAMES are parallel arrays of nine, and the type
 * string picks one index that drives both the label and the icon number. A type that matches no
 * entry, including null, falls back to index 7.
 */
package com.jalnelio.android.bean.result;

import com.jalnelio.android.util.DateUtil;

public class MsgForAdminResult extends MsgBaseResult
{
	private int id;
	private String action;
	private String details;
	private String notice;
	private int read;
	private String targetId;
	private String title;
	private String type;
	
	/**
	 * Order matters here: TYPES[i] must line up with TYPE_NAMES[i] and with icon number i + 1.
	 */
	private static final String[] TYPES = { "notice", "wait", "approval", "daily", "plan", "customer", "trend", "skxx", "yun" };
	
	private static final String[] TYPE_NAMES = { "公告通知", "待办事项", "审批提醒", "工作日志", "工作计划", "客户管理", "工作圈", "系统消息", "云服务" };
	
	public int getId()
	{
		return id;
	}
	
	public String getAction()
	{
		return action;
	}
	
	public String getDetails()
	{
		return details;
	}
	
	public String getNotice()
	{
		return notice;
	}
	
	public int getRead()
	{
		return read;
	}
	
	public String getTargetId()
	{
		return targetId;
	}
	
	public String getTitle()
	{
		return title;
	}
	
	public String getType()
	{
		return type;
	}
	
	public void setId(int id)
	{
		this.id = id;
	}
	
	public void setAction(String action)
	{
		this.action = action;
	}
	
	public void setDetails(String details)
	{
		this.details = details;
	}
	
	public void setNotice(String notice)
	{
		this.notice = notice;
	}
	
	public void setRead(int read)
	{
		this.read = read;
	}
	
	public void setTargetId(String targetId)
	{
		this.targetId = targetId;
	}
	
	public void setTitle(String title)
	{
		this.title = title;
	}
	
	public void setType(String type)
	{
		this.type = type;
	}
	
	@Override
	public int getResultType()
	{
		return 2;
	}
	
	/**
	 * 类型序号(1~9)，即MainMsgAdapter的图标类型
	 */
	public int getNotifiId()
	{
		// Type "daily" sits at index 3 and gives 4; an unknown type gives 8.
		return getTypeIndex() + 1;
	}
	
	public String getTypeName()
	{
		// Cannot go out of range, because getTypeIndex returns 0 to 8 and the array has nine
		// entries.
		return TYPE_NAMES[getTypeIndex()];
	}
	
	/**
	 * Formats the inherited time through DateUtil.
	 */
	public String getTimeStr()
	{
		return DateUtil.getInstance().getTimeStr(getTime());
	}
	
	private int getTypeIndex()
	{
		for (int i = 0; i < TYPES.length; i++)
		{
			// equals is called on the array entry, so a null type simply fails to match instead of
			// throwing.
			if (TYPES[i].equals(type))
			{
				return i;
			}
		}
		// An unknown or null type lands on the eighth entry, so it gets the label TYPE_NAMES[7]
		// and icon 8.
		return 7;
	}
}
