/*
 * Holds the payload for creating a customer: company details, map position, a primary contact,
 * rank and remark, plus two lists of extra entries. QcEditCustomerRequstParam extends it and adds
 * an id.
 */
package com.jalnelio.android.bean.param;

import com.jalnelio.android.bean.common.QcContactinfoEntity;
import com.jalnelio.android.bean.common.QcOtherContactDataEntity;

import java.util.ArrayList;

public class QcAddCustomerRequstParam
{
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
	 * Holds QcContactinfoEntity items; the list passed in is stored by reference.
	 */
	private ArrayList<QcContactinfoEntity> otherData;
	/**
	 * Holds QcOtherContactDataEntity items, also stored by reference.
	 */
	private ArrayList<QcOtherContactDataEntity> contactData;
	
	/**
	 * Sixteen string parameters come before the two lists and are matched only by position. A
	 * caller that swaps, say, tel and email still compiles, and the two values are then sent under
	 * each other's names.
	 */
	public QcAddCustomerRequstParam(String companyName, String companyTel, String address, String website, String mapXY, String mapAddress, String card, String name, String tel, String email, String weixin, String department, String position, String birthday, String rank, String remark, ArrayList<QcContactinfoEntity> otherData, ArrayList<QcOtherContactDataEntity> contactData)
	{
		this.companyName = companyName;
		this.companyTel = companyTel;
		this.address = address;
		this.website = website;
		this.mapXY = mapXY;
		this.mapAddress = mapAddress;
		this.card = card;
		this.name = name;
		this.tel = tel;
		this.email = email;
		this.weixin = weixin;
		this.department = department;
		this.position = position;
		this.birthday = birthday;
		this.rank = rank;
		this.remark = remark;
		this.otherData = otherData;
		this.contactData = contactData;
	}
}
