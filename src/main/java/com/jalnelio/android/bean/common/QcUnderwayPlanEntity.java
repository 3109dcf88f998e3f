package com.jalnelio.android.bean.common;

import com.jalnelio.android.bean.result.QcWorkPlanResult;

import java.util.ArrayList;

/**
 * Groups a list of QcWorkPlanResult under a type code and a type name. Only typeName and the list
 * are readable, and the list is returned by reference, not copied.
 */
public class QcUnderwayPlanEntity
{
	private int type;
	private String typeName;
	private ArrayList<QcWorkPlanResult> resultlist;
	
	public QcUnderwayPlanEntity(int type, String typeName, ArrayList<QcWorkPlanResult> resultlist)
	{
		this.type = type;
		this.typeName = typeName;
		this.resultlist = resultlist;
	}
	
	public String getTypeName()
	{
		return typeName;
	}
	
	public ArrayList<QcWorkPlanResult> getResultlist()
	{
		return resultlist;
	}
}
