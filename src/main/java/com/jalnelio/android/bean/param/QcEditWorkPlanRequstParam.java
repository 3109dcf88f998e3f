/*
 * Holds a plan edit payload. customerIds is a single string rather than a list, so the caller must
 * already have joined several ids into it.
 */
package com.jalnelio.android.bean.param;

public class QcEditWorkPlanRequstParam
{
	private int id;
	private String title;
	private String content;
	private String customerIds;
	private String remark;
	
	public QcEditWorkPlanRequstParam(int id, String title, String content, String customerIds, String remark)
	{
		this.id = id;
		this.title = title;
		this.content = content;
		this.customerIds = customerIds;
		this.remark = remark;
	}
}
