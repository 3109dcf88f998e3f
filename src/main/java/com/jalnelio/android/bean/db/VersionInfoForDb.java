/*
 * Storage row with an int versionCode and a double versionName; apart from id, only versionName
 * can be read back.
 */
package com.jalnelio.android.bean.db;

public class VersionInfoForDb
{
	private int id;
	private int versionCode;
	private double versionName;
	
	public VersionInfoForDb()
	{
	}
	
	public VersionInfoForDb(int versionCode, double versionName)
	{
		this.versionCode = versionCode;
		this.versionName = versionName;
	}
	
	public int getId()
	{
		return id;
	}
	
	public void setId(int id)
	{
		this.id = id;
	}
	
	public double getVersionName()
	{
		return versionName;
	}
}
