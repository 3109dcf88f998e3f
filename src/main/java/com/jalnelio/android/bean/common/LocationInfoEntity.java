/*
 * Serializable location record with district, address, a mapXY string and a checked flag. It can
 * be built whole through the four-argument constructor, or empty and then filled through setters.
 * Only address and checked have getters, so district and mapXY are written here but read only
 * through serialization.
 */
package com.jalnelio.android.bean.common;

import java.io.Serializable;

public class LocationInfoEntity implements Serializable
{
	private String district;
	private String address;
	private String mapXY;
	private boolean checked;
	
	public LocationInfoEntity()
	{
	}
	
	public LocationInfoEntity(String district, String address, String mapXY, boolean checked)
	{
		this.district = district;
		this.address = address;
		this.mapXY = mapXY;
		this.checked = checked;
	}
	
	public String getAddress()
	{
		return address;
	}
	
	public boolean isChecked()
	{
		return checked;
	}
	
	public void setDistrict(String district)
	{
		this.district = district;
	}
	
	public void setAddress(String address)
	{
		this.address = address;
	}
	
	public void setMapXY(String mapXY)
	{
		this.mapXY = mapXY;
	}
	
	public void setChecked(boolean checked)
	{
		this.checked = checked;
	}
}
