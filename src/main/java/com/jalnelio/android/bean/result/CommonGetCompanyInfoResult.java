/*
 * Holds a company profile as returned by the server, with both a cityName string and an int city
 * code. Every field has a setter so the object can be changed in place, but city has no getter.
 */
package com.jalnelio.android.bean.result;

public class CommonGetCompanyInfoResult
{
	private String logo;
	private String name;
	private String fullname;
	private String cityName;
	private int city;
	private String tel;
	private String fax;
	private String address;
	private String website;
	
	public String getLogo()
	{
		return logo;
	}
	
	public String getName()
	{
		return name;
	}
	
	public String getFullname()
	{
		return fullname;
	}
	
	public String getCityName()
	{
		return cityName;
	}
	
	public String getTel()
	{
		return tel;
	}
	
	public String getFax()
	{
		return fax;
	}
	
	public String getAddress()
	{
		return address;
	}
	
	public String getWebsite()
	{
		return website;
	}
	
	public void setLogo(String logo)
	{
		this.logo = logo;
	}
	
	public void setName(String name)
	{
		this.name = name;
	}
	
	public void setFullname(String fullname)
	{
		this.fullname = fullname;
	}
	
	/**
	 * Changes only the displayed name; the numeric city is set separately through setCity, and
	 * nothing here keeps the two matched.
	 */
	public void setCityName(String cityName)
	{
		this.cityName = cityName;
	}
	
	public void setCity(int city)
	{
		this.city = city;
	}
	
	public void setTel(String tel)
	{
		this.tel = tel;
	}
	
	public void setFax(String fax)
	{
		this.fax = fax;
	}
	
	public void setAddress(String address)
	{
		this.address = address;
	}
	
	public void setWebsite(String website)
	{
		this.website = website;
	}
}
