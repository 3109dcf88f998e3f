/*
 * Groups the check entries of one date; the constructor stores the given list by reference, and
 * getCheckItem returns that same list rather than a copy.
 */
package com.jalnelio.android.bean.result;

import java.util.ArrayList;

public class QcCheckInResult
{
	private String checkDate;
	private ArrayList<QcCheckInItemResult> checkItem;
	
	public QcCheckInResult(String checkDate, ArrayList<QcCheckInItemResult> checkItem)
	{
		this.checkDate = checkDate;
		this.checkItem = checkItem;
	}
	
	public String getCheckDate()
	{
		return checkDate;
	}
	
	public ArrayList<QcCheckInItemResult> getCheckItem()
	{
		return checkItem;
	}
}
