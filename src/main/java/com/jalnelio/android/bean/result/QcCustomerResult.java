/*
 * Serializable full customer record: company data, map position, a set of flat contact fields, a
 * rank and a remark, plus two nested lists. The class offers no setters, but both lists are
 * returned as stored, so edits made through the getters change this record. Both nested types are
 * Serializable as well, so Java serialization can write a whole customer with its contacts and
 * their extra pairs.
 */
package com.jalnelio.android.bean.result;

import java.io.Serializable;
import java.util.ArrayList;

public class QcCustomerResult implements Serializable
{
	private int id;
	private String companyName;
	private String companyTel;
	private String address;
	private String website;
	private String mapXY;
	private String mapAddress;
	private String card;
	private String name;
	private String tel;
	private String email;
	private String weixin;
	private String department;
	private String position;
	private String birthday;
	private String rank;
	private String remark;
	/**
	 * Further contact records, each with its own fields and extra pairs. The field has no
	 * initializer and stays null until filled.
	 */
	private ArrayList<QcCustomerContactResult> customerContacts;
	/**
	 * Extra title/value pairs at customer level, kept separate from the pairs inside each contact.
	 */
	private ArrayList<QcCustomerOtherResult> customerOthers;
	
	public int getId()
	{
		return id;
	}
	
	public String getCompanyName()
	{
		return companyName;
	}
	
	public String getCompanyTel()
	{
		return companyTel;
	}
	
	public String getAddress()
	{
		return address;
	}
	
	public String getWebsite()
	{
		return website;
	}
	
	public String getMapXY()
	{
		return mapXY;
	}
	
	public String getMapAddress()
	{
		return mapAddress;
	}
	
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
	
	public String getRank()
	{
		return rank;
	}
	
	public String getRemark()
	{
		return remark;
	}
	
	public ArrayList<QcCustomerContactResult> getCustomerContacts()
	{
		return customerContacts;
	}
	
	public ArrayList<QcCustomerOtherResult> getCustomerOthers()
	{
		return customerOthers;
	}
}
