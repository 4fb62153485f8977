/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves: one position
 * fix as LocationClient hands it on (from Android's own LocationManager; coordinates are WGS84,
 * not converted to Baidu's bd09ll).
 */
package com.baidu.location;

/** One position fix with an optional address line. */
public class BDLocation {
	private final double latitude, longitude;
	private final String addrStr;

	public BDLocation(double latitude, double longitude, String addrStr) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.addrStr = addrStr;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** Address text, or null when none was asked for or found. */
	public String getAddrStr() {
		return addrStr;
	}
}
