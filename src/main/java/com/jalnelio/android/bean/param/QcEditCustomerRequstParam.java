/*
 * Holds the edit-customer payload, which is every field of the add payload plus the customer id.
 * Gson also writes inherited private fields, so the JSON carries id next to all eighteen add
 * fields.
 */
package com.jalnelio.android.bean.param;

import com.jalnelio.android.bean.common.QcContactinfoEntity;
import com.jalnelio.android.bean.common.QcOtherContactDataEntity;

import java.util.ArrayList;

public class QcEditCustomerRequstParam extends QcAddCustomerRequstParam
{
	private int id;
	
	public QcEditCustomerRequstParam(int id, String companyName, String companyTel, String address, String website,
			String mapXY, String mapAddress, String card, String name, String tel, String email, String weixin,
			String department, String position, String birthday, String rank, String remark,
			ArrayList<QcContactinfoEntity> otherData, ArrayList<QcOtherContactDataEntity> contactData)
	{
		// Java requires the superclass to be built first, so id is assigned afterwards; the
		// arguments after id keep the add constructor's exact order.
		super(companyName, companyTel, address, website, mapXY, mapAddress, card, name, tel, email, weixin,
				department, position, birthday, rank, remark, otherData, contactData);
		this.id = id;
	}
}
