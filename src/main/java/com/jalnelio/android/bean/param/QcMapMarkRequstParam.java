/*
 * Holds a map query payload of four coordinate strings, one for each edge: up, down, left and
 * right.
 */
package com.jalnelio.android.bean.param;

public class QcMapMarkRequstParam
{
	private String upXY;
	private String downXY;
	private String leftXY;
	private String rightXY;
	
	public QcMapMarkRequstParam(String upXY, String downXY, String leftXY, String rightXY)
	{
		this.upXY = upXY;
		this.downXY = downXY;
		this.leftXY = leftXY;
		this.rightXY = rightXY;
	}
}
