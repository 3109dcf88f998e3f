/*
 * Holds the logged-in user record from the login response, including companyId and companyName.
 */
package com.jalnelio.android.bean.result;

public class CommonLoginResult
{
	/**
	 * id, gender and role are boxed, so they are null when the response omits them, and unboxing
	 * them then throws.
	 */
	private Integer id;
	private String username;
	private String face;
	private Integer gender;
	private String email;
	private String mobile;
	private String truename;
	/**
	 * Defaults to "", so a missing authGroup key gives an empty string rather than null.
	 */
	private String authGroup = "";
	private Integer role;
	private String signature;
	private int companyId;
	private String companyName;
	
	public Integer getId()
	{
		return id;
	}
	
	public String getUsername()
	{
		return username;
	}
	
	public String getFace()
	{
		return face;
	}
	
	public Integer getGender()
	{
		return gender;
	}
	
	public String getEmail()
	{
		return email;
	}
	
	public String getMobile()
	{
		return mobile;
	}
	
	public String getTruename()
	{
		return truename;
	}
	
	public String getAuthGroup()
	{
		return authGroup;
	}
	
	public Integer getRole()
	{
		return role;
	}
	
	public String getSignature()
	{
		return signature;
	}
	
	public int getCompanyId()
	{
		return companyId;
	}
	
	public String getCompanyName()
	{
		return companyName;
	}
	
	public void setFace(String face)
	{
		this.face = face;
	}
	
	/**
	 * Refreshes seven personal fields from a fetched profile, boxing gender from its int; id,
	 * role, authGroup, companyId and companyName keep their login values.
	 */
	public void updateInfo4BookDetailsResult(BookDetailsResult details)
	{
		face = details.getFace();
		signature = details.getSignature();
		username = details.getUsername();
		truename = details.getTruename();
		gender = details.getGender();
		mobile = details.getMobile();
		email = details.getEmail();
	}
}
