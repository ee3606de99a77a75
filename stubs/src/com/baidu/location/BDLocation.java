// Stand-in for the Baidu location SDK, which can't be had here: one fix.
package com.baidu.location;

public class BDLocation {
	private final double latitude;
	private final double longitude;
	private final String city;
	private final String addr;

	BDLocation(double latitude, double longitude, String city, String addr) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.city = city;
		this.addr = addr;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getCity() {
		return city;
	}

	public String getAddrStr() {
		return addr;
	}
}
