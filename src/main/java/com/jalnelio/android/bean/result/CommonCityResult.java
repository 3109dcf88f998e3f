/*
 * Holds one city entry: a string id, a short name and a full name, all read-only.
 */
package com.jalnelio.android.bean.result;

public class CommonCityResult
{
	private String id;
	private String cityName;
	private String fullCityName;
	
	public String getId()
	{
		return id;
	}
	
	public String getCityName()
	{
		return cityName;
	}
	
	public String getFullCityName()
	{
		return fullCityName;
	}
}
