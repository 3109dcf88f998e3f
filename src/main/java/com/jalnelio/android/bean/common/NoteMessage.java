/*
 * Holds a single returnstatus string, with a getter and a setter.
 */
package com.jalnelio.android.bean.common;

public class NoteMessage
{
	private String returnstatus;
	
	public String getReturnstatus()
	{
		return returnstatus;
	}
	
	public void setReturnstatus(String returnstatus)
	{
		this.returnstatus = returnstatus;
	}
}
