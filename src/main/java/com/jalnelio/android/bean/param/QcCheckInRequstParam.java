/*
 * Holds a check-in payload of an int time plus mapCity, mapAddress and mapXY strings.
 */
package com.jalnelio.android.bean.param;

public class QcCheckInRequstParam
{
	private int time;
	private String mapCity;
	private String mapAddress;
	private String mapXY;
	
	public QcCheckInRequstParam(int time, String mapCity, String mapAddress, String mapXY)
	{
		this.time = time;
		this.mapCity = mapCity;
		this.mapAddress = mapAddress;
		this.mapXY = mapXY;
	}
}
