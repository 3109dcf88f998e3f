/*
 * Pairs a plan id with a state number.
 */
package com.jalnelio.android.bean.param;

public class QcEditPlanStateRequstParam
{
	private int id;
	private int state;
	
	public QcEditPlanStateRequstParam(int id, int state)
	{
		this.id = id;
		this.state = state;
	}
}
