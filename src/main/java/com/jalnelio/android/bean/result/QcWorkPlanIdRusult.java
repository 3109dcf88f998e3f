/*
 * Wraps a single int id, readable only, which is zero until filled.
 */
package com.jalnelio.android.bean.result;

public class QcWorkPlanIdRusult
{
	private int id;
	
	public int getId()
	{
		return id;
	}
}
