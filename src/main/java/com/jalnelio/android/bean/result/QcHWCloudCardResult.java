/*
 * Serializable result holding a code string and, for each field kind, a list of string values,
 * because a kind such as mobile or email can carry several entries. When the object is built
 * through its constructor, every list starts as an empty ArrayList. A kind that is absent from the
 * source therefore stays empty instead of null, unless a deserializer skips the constructor or
 * writes null over the field. The getters return these live lists, so changes made through them
 * change this record.
 */
package com.jalnelio.android.bean.result;

import java.io.Serializable;
import java.util.ArrayList;

public class QcHWCloudCardResult implements Serializable
{
	/**
	 * Has no initializer, so unlike the lists below it is null until set.
	 */
	private String code;
	/**
	 * Each list below follows the same pattern: it is an empty list from construction, and its
	 * getter returns that same instance.
	 */
	private ArrayList<String> name = new ArrayList<String>();
	private ArrayList<String> mobile = new ArrayList<String>();
	private ArrayList<String> comp = new ArrayList<String>();
	private ArrayList<String> im = new ArrayList<String>();
	private ArrayList<String> addr = new ArrayList<String>();
	private ArrayList<String> tel = new ArrayList<String>();
	private ArrayList<String> web = new ArrayList<String>();
	private ArrayList<String> email = new ArrayList<String>();
	private ArrayList<String> dept = new ArrayList<String>();
	private ArrayList<String> title = new ArrayList<String>();
	private ArrayList<String> other = new ArrayList<String>();
	private ArrayList<String> numOther = new ArrayList<String>();
	private ArrayList<String> fax = new ArrayList<String>();
	private ArrayList<String> post = new ArrayList<String>();
	private ArrayList<String> mbox = new ArrayList<String>();
	private ArrayList<String> htel = new ArrayList<String>();
	private ArrayList<String> extTel = new ArrayList<String>();
	
	public String getCode()
	{
		return code;
	}
	
	public ArrayList<String> getName()
	{
		return name;
	}
	
	public ArrayList<String> getMobile()
	{
		return mobile;
	}
	
	public ArrayList<String> getComp()
	{
		return comp;
	}
	
	public ArrayList<String> getIm()
	{
		return im;
	}
	
	public ArrayList<String> getAddr()
	{
		return addr;
	}
	
	public ArrayList<String> getTel()
	{
		return tel;
	}
	
	public ArrayList<String> getWeb()
	{
		return web;
	}
	
	public ArrayList<String> getEmail()
	{
		return email;
	}
	
	public ArrayList<String> getDept()
	{
		return dept;
	}
	
	public ArrayList<String> getTitle()
	{
		return title;
	}
	
	public ArrayList<String> getOther()
	{
		return other;
	}
	
	public ArrayList<String> getNumOther()
	{
		return numOther;
	}
	
	public ArrayList<String> getFax()
	{
		return fax;
	}
	
	public ArrayList<String> getPost()
	{
		return post;
	}
	
	public ArrayList<String> getMbox()
	{
		return mbox;
	}
	
	public ArrayList<String> getHtel()
	{
		return htel;
	}
	
	public ArrayList<String> getExtTel()
	{
		return extTel;
	}
}
