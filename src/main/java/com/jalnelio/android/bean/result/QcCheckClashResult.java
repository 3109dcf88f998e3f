/*
 * Read-only record with an id, a company name, a state and belongingPeople. With no setters or
 * constructor arguments, its fields keep their defaults unless filled reflectively, for example by
 * a JSON mapper.
 */
package com.jalnelio.android.bean.result;

public class QcCheckClashResult
{
	private int id;
	private String companyName;
	private String state;
	private String belongingPeople;
	
	public int getId()
	{
		return id;
	}
	
	public String getCompanyName()
	{
		return companyName;
	}
	
	public String getState()
	{
		return state;
	}
	
	public String getBelongingPeople()
	{
		return belongingPeople;
	}
}
