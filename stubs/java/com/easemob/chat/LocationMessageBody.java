// Stand-in for the EaseMob chat SDK, written for this project from its callers.
package com.easemob.chat;

public class LocationMessageBody {
	private final String address;
	private final double latitude;
	private final double longitude;

	public LocationMessageBody(String address, double latitude, double longitude) {
		this.address = address;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public String getAddress() {
		return address;
	}

	@Override
	public String toString() {
		return "location:" + address + ",lat:" + latitude + ",lng:" + longitude;
	}
}
