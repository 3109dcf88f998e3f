/*
 * Holds a work plan query made of the userId, state and planType numbers.
 */
package com.jalnelio.android.bean.param;

public class QcWorkPlanParam
{
	private int userId;
	private int state;
	private int planType;
	
	public QcWorkPlanParam(int userId, int state, int planType)
	{
		this.userId = userId;
		this.state = state;
		this.planType = planType;
	}
}
