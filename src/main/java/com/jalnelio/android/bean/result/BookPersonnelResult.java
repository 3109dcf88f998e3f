/*
 * Holds two lists of BookPersonnelChildResult, superior and subordinate; either is null when the
 * response omits it.
 */
package com.jalnelio.android.bean.result;

import java.util.List;

public class BookPersonnelResult
{
	private List<BookPersonnelChildResult> superior;
	private List<BookPersonnelChildResult> subordinate;
	
	public List<BookPersonnelChildResult> getSuperior()
	{
		return superior;
	}
	
	public List<BookPersonnelChildResult> getSubordinate()
	{
		return subordinate;
	}
}
