/*
 * Holds the mobile number and name for adding a staff member, and treats two params as the same
 * person only by mobile number.
 */
package com.jalnelio.android.bean.param;

import java.util.Objects;

public class BookAddStaffParam
{
	private String mobile;
	private String truename;
	
	public BookAddStaffParam()
	{
	}
	
	public BookAddStaffParam(String mobile, String truename)
	{
		this.mobile = mobile;
		this.truename = truename;
	}
	
	public String getMobile()
	{
		return mobile;
	}
	
	public String getTruename()
	{
		return truename;
	}
	
	public void setMobile(String mobile)
	{
		this.mobile = mobile;
	}
	
	public void setTruename(String truename)
	{
		this.truename = truename;
	}
	
	/**
	 * Two params with the same mobile but different names are equal, so a HashSet keeps only the
	 * first one added; two null mobiles also compare equal.
	 */
	@Override
	public boolean equals(Object o)
	{
		return o instanceof BookAddStaffParam && Objects.equals(mobile, ((BookAddStaffParam) o).mobile);
	}
	
	/**
	 * Hashes only mobile to stay consistent with equals; a null mobile hashes to 0.
	 */
	@Override
	public int hashCode()
	{
		return Objects.hashCode(mobile);
	}
}
