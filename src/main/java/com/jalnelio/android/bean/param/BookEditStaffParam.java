/*
 * Builds an edit-staff request body by copying ten fields from a fetched BookDetailsResult. The
 * values are copied at construction time, so later setter calls on that result do not reach this
 * param, and face, the display names and role are never copied.
 */
package com.jalnelio.android.bean.param;

import com.jalnelio.android.bean.result.BookDetailsResult;

public class BookEditStaffParam
{
	private int id;
	private String username;
	private String truename;
	private int gender;
	private String mobile;
	private String email;
	private int department;
	private int position;
	private String superior;
	private String signature;
	
	public BookEditStaffParam(BookDetailsResult details)
	{
		id = details.getId();
		username = details.getUsername();
		truename = details.getTruename();
		gender = details.getGender();
		mobile = details.getMobile();
		email = details.getEmail();
		department = details.getDepartment();
		position = details.getPosition();
		superior = details.getSuperior();
		signature = details.getSignature();
	}
}
