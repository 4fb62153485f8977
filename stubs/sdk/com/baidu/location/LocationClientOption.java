/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves: the options
 * LocationClient reads (mode, repeat interval, whether to look up an address). The coordinate
 * type is kept but not applied: fixes stay in WGS84.
 */
package com.baidu.location;

/** Location request options. */
public class LocationClientOption {

	/** Hight_Accuracy uses GPS and network, Battery_Saving network only, Device_Sensors GPS only. */
	public enum LocationMode {
		Hight_Accuracy, Battery_Saving, Device_Sensors
	}

	LocationMode mode = LocationMode.Hight_Accuracy;
	String coorType = "gcj02";
	int scanSpan;
	boolean needAddress;

	public void setLocationMode(LocationMode mode) {
		this.mode = mode;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	/** Interval between fixes in ms; below 1000 only one fix is delivered. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}
}
