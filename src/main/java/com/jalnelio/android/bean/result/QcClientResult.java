/*
 * Serializable client record whose identity is its Integer id alone: two records with the same id
 * are equal even if their names or phone numbers differ.
 */
package com.jalnelio.android.bean.result;

import java.io.Serializable;
import java.util.Objects;

public class QcClientResult implements Serializable
{
	private Integer id;
	private String card;
	private String companyName;
	private String name;
	private String tel;
	/**
	 * Free per-instance slot; being transient, it is not written by Java serialization and reads
	 * back as null.
	 */
	public transient Object tag;
	
	public Integer getId()
	{
		return id;
	}
	
	public String getCard()
	{
		return card;
	}
	
	public String getCompanyName()
	{
		return companyName;
	}
	
	public String getName()
	{
		return name;
	}
	
	public String getTel()
	{
		return tel;
	}
	
	@Override
	public boolean equals(Object o)
	{
		// Objects.equals makes two records whose ids are both null equal to each other.
		return o instanceof QcClientResult && Objects.equals(id, ((QcClientResult) o).id);
	}
	
	@Override
	public int hashCode()
	{
		return Objects.hashCode(id);
	}
}
