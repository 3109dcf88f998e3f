/*
 * Serializable latitude/longitude plus a position string. The coordinates are boxed Doubles, so
 * the constructor accepts null for them, while the setters take primitive doubles and autobox
 * them. toString prints all three fields and shows "null" for any that are unset.
 */
package com.jalnelio.android.bean.common;

import java.io.Serializable;

public class QcMapInfoEntity implements Serializable
{
	private Double geoLat;
	private Double geoLng;
	private String position;
	
	public QcMapInfoEntity(Double geoLat, Double geoLng, String position)
	{
		this.geoLat = geoLat;
		this.geoLng = geoLng;
		this.position = position;
	}
	
	/**
	 * Returns the boxed value; unboxing it straight into a double throws NullPointerException if
	 * it was constructed null.
	 */
	public Double getGeoLat()
	{
		return geoLat;
	}
	
	public Double getGeoLng()
	{
		return geoLng;
	}
	
	public String getPosition()
	{
		return position;
	}
	
	public void setGeoLat(double geoLat)
	{
		this.geoLat = geoLat;
	}
	
	public void setGeoLng(double geoLng)
	{
		this.geoLng = geoLng;
	}
	
	public void setPosition(String position)
	{
		this.position = position;
	}
	
	@Override
	public String toString()
	{
		return "QcMapInfoEntity [geoLat=" + geoLat + ", geoLng=" + geoLng + ", position=" + position + "]";
	}
}
