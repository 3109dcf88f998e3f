/*
 * Immutable map mark: an int id, address, company name, a mapXY string and an int distance. All
 * five are fixed in the constructor and read through getters.
 */
package com.jalnelio.android.bean.common;

public class QcMapMarkDistanceEntity
{
	private int id;
	private String mapAddress;
	private String companyName;
	private String mapXY;
	private int distance;
	
	public QcMapMarkDistanceEntity(int id, String mapAddress, String companyName, String mapXY, int distance)
	{
		this.id = id;
		this.mapAddress = mapAddress;
		this.companyName = companyName;
		this.mapXY = mapXY;
		this.distance = distance;
	}
	
	public int getId()
	{
		return id;
	}
	
	public String getMapAddress()
	{
		return mapAddress;
	}
	
	public String getCompanyName()
	{
		return companyName;
	}
	
	public String getMapXY()
	{
		return mapXY;
	}
	
	public int getDistance()
	{
		return distance;
	}
}
