/*
 * Holds the full profile of one staff member, with numeric ids for department and position beside
 * their display names, and a superior string beside superiorName. Setters let the object be
 * changed in place; BookEditStaffParam copies ten of its fields and
 * CommonLoginResult.updateInfo4BookDetailsResult copies seven.
 */
package com.jalnelio.android.bean.result;

import java.io.Serializable;

public class BookDetailsResult implements Serializable
{
	private int id;
	private String face;
	private String truename;
	private String username;
	private int department;
	private String departmentName;
	private String email;
	private int gender;
	private String mobile;
	private int position;
	private String positionName;
	private int role;
	/**
	 * Starts as an empty string. Gson runs field initialisers through the default constructor, so
	 * a response without a superior key leaves "" here instead of null, while an explicit JSON
	 * null still overwrites it.
	 */
	private String superior = "";
	private String superiorName;
	private String signature;
	
	public int getId()
	{
		return id;
	}
	
	public String getFace()
	{
		return face;
	}
	
	public String getTruename()
	{
		return truename;
	}
	
	public String getUsername()
	{
		return username;
	}
	
	public int getDepartment()
	{
		return department;
	}
	
	public String getDepartmentName()
	{
		return departmentName;
	}
	
	public String getEmail()
	{
		return email;
	}
	
	public int getGender()
	{
		return gender;
	}
	
	public String getMobile()
	{
		return mobile;
	}
	
	public int getPosition()
	{
		return position;
	}
	
	public String getPositionName()
	{
		return positionName;
	}
	
	public int getRole()
	{
		return role;
	}
	
	public String getSuperior()
	{
		return superior;
	}
	
	public String getSuperiorName()
	{
		return superiorName;
	}
	
	public String getSignature()
	{
		return signature;
	}
	
	public void setTruename(String truename)
	{
		this.truename = truename;
	}
	
	public void setUsername(String username)
	{
		this.username = username;
	}
	
	/**
	 * Changes only the id; departmentName is a separate field and has to be set alongside it to
	 * stay matched.
	 */
	public void setDepartment(int department)
	{
		this.department = department;
	}
	
	public void setDepartmentName(String departmentName)
	{
		this.departmentName = departmentName;
	}
	
	public void setEmail(String email)
	{
		this.email = email;
	}
	
	public void setGender(int gender)
	{
		this.gender = gender;
	}
	
	public void setMobile(String mobile)
	{
		this.mobile = mobile;
	}
	
	/**
	 * Like setDepartment, this updates the id only; positionName is set separately.
	 */
	public void setPosition(int position)
	{
		this.position = position;
	}
	
	public void setPositionName(String positionName)
	{
		this.positionName = positionName;
	}
	
	/**
	 * superior is a string, unlike the int department and position ids.
	 */
	public void setSuperior(String superior)
	{
		this.superior = superior;
	}
	
	public void setSuperiorName(String superiorName)
	{
		this.superiorName = superiorName;
	}
	
	public void setSignature(String signature)
	{
		this.signature = signature;
	}
}
