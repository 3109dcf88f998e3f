/*
 * Serializable record of one extra contact with eight strings, all set in the constructor. card
 * has no getter, so it travels only through serialization. QcOtherLinkmanAdapter shows name and
 * tel from these records.
 */
package com.jalnelio.android.bean.common;

import java.io.Serializable;

public class QcOtherContactDataEntity implements Serializable
{
	private String card;
	private String name;
	private String tel;
	private String email;
	private String weixin;
	private String department;
	private String position;
	private String birthday;
	
	public QcOtherContactDataEntity(String card, String name, String tel, String email, String weixin, String department, String position, String birthday)
	{
		this.card = card;
		this.name = name;
		this.tel = tel;
		this.email = email;
		this.weixin = weixin;
		this.department = department;
		this.position = position;
		this.birthday = birthday;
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
}
