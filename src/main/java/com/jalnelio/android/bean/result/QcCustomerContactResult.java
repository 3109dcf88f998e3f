/*
 * Serializable contact person record made of plain string fields and a list of
 * QcCustomerOtherResult title/value pairs. There are no setters, but getCustomerOthers returns the
 * stored list itself, so changes to that list show up in this object. The list has no initializer
 * and stays null until filled.
 */
package com.jalnelio.android.bean.result;

import java.io.Serializable;
import java.util.ArrayList;

public class QcCustomerContactResult implements Serializable
{
	private String card;
	private String name;
	private String tel;
	private String email;
	private String weixin;
	private String department;
	private String position;
	private String birthday;
	private ArrayList<QcCustomerOtherResult> customerOthers;
	
	public String getCard()
	{
		return card;
	}
	
	public String getName()
	{
		return name;
	}
	
	public String getTel()
	{
		return tel;
	}
	
	public String getEmail()
	{
		return email;
	}
	
	public String getWeixin()
	{
		return weixin;
	}
	
	public String getDepartment()
	{
		return department;
	}
	
	public String getPosition()
	{
		return position;
	}
	
	public String getBirthday()
	{
		return birthday;
	}
	
	public ArrayList<QcCustomerOtherResult> getCustomerOthers()
	{
		return customerOthers;
	}
}
