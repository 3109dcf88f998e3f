/*
 * Read-only map marker whose equality and hash rest only on the int id, so markers with the same
 * id collapse into one entry in a HashSet or as HashMap keys.
 */
package com.jalnelio.android.bean.result;

public class QcMapMarkResult
{
	private int id;
	private String mapAddress;
	private String companyName;
	private String mapXY;
	
	public int getId()
	{
		return id;
	}
	
	public String getMapAddress()
	{
		return mapAddress;
	}
	
	public String getCompanyName()
	{
		return companyName;
	}
	
	public String getMapXY()
	{
		return mapXY;
	}
	
	@Override
	public boolean equals(Object o)
	{
		return o instanceof QcMapMarkResult && ((QcMapMarkResult) o).id == id;
	}
	
	@Override
	public int hashCode()
	{
		// Returning the id itself as the hash keeps hashCode consistent with equals.
		return id;
	}
}
