/*
 * Pair of int checkIn and checkOut values, fixed by the constructor and exposed only through
 * getters.
 */
package com.jalnelio.android.bean.result;

public class QcCheckStateResult
{
	private int checkIn;
	private int checkOut;
	
	public QcCheckStateResult(int checkIn, int checkOut)
	{
		this.checkIn = checkIn;
		this.checkOut = checkOut;
	}
	
	public int getCheckIn()
	{
		return checkIn;
	}
	
	public int getCheckOut()
	{
		return checkOut;
	}
}
