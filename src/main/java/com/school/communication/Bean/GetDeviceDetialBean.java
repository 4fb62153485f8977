/*
 * Carries one device's status snapshot: its identity and icon, three latitude/longitude pairs,
 * speed and course, battery and signal levels, alarm text, phone number, and two state codes.
 * Every field has a plain getter and setter, and no setter validates or converts its value.
 */
package com.school.communication.Bean;

public class GetDeviceDetialBean {

	String DeviceIcon;
	String Serialnumber;
	int DeviceTypeID;
	String DeviecName;
	String Address;
	/**
	 * The three times are kept as raw Strings and are never parsed, so comparing or formatting
	 * them is left to the caller.
	 */
	String GpsTime;
	String OutTime;
	String LastAcitivtyTime;
	/**
	 * BLat/BLng, Lat/Lng and OffsetLat/OffsetLng are stored independently. Nothing here converts
	 * or derives one pair from another, so each pair must be set on its own.
	 */
	double BLat;
	double BLng;
	double Lat;
	double Lng;
	int Lty;
	double OffsetLat;
	double OffsetLng;
	/**
	 * Speed and course are stored as set, with no unit or range applied.
	 */
	double Speed;
	double Course;
	String AlarmStr;
	/**
	 * Both are Java shorts, so their setters take values from -32768 to 32767. No narrower range,
	 * such as 0 to 100, is enforced.
	 */
	short Electricity;
	short Signal;
	/**
	 * These are two distinct int state codes with no link between them in this class.
	 */
	int DeviceOnLineState;
	String TelPhoneNum;
	int DeviceState;

	public String getDeviceIcon() {
		return DeviceIcon;
	}

	/**
	 * The fields start with a capital letter, so the lowercase parameters never shadow them and
	 * each setter can assign without this.
	 */
	public void setDeviceIcon(String deviceIcon) {
		DeviceIcon = deviceIcon;
	}

	public String getSerialnumber() {
		return Serialnumber;
	}

	public void setSerialnumber(String serialnumber) {
		Serialnumber = serialnumber;
	}

	public int getDeviceTypeID() {
		return DeviceTypeID;
	}

	public void setDeviceTypeID(int deviceTypeID) {
		DeviceTypeID = deviceTypeID;
	}

	public String getDeviecName() {
		return DeviecName;
	}

	public void setDeviecName(String deviecName) {
		DeviecName = deviecName;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public String getGpsTime() {
		return GpsTime;
	}

	public void setGpsTime(String gpsTime) {
		GpsTime = gpsTime;
	}

	public String getOutTime() {
		return OutTime;
	}

	public void setOutTime(String outTime) {
		OutTime = outTime;
	}

	public String getLastAcitivtyTime() {
		return LastAcitivtyTime;
	}

	public void setLastAcitivtyTime(String lastAcitivtyTime) {
		LastAcitivtyTime = lastAcitivtyTime;
	}

	public double getBLat() {
		return BLat;
	}

	public void setBLat(double bLat) {
		BLat = bLat;
	}

	public double getBLng() {
		return BLng;
	}

	public void setBLng(double bLng) {
		BLng = bLng;
	}

	public double getLat() {
		return Lat;
	}

	public void setLat(double lat) {
		Lat = lat;
	}

	public double getLng() {
		return Lng;
	}

	public void setLng(double lng) {
		Lng = lng;
	}

	public int getLty() {
		return Lty;
	}

	public void setLty(int lty) {
		Lty = lty;
	}

	public double getOffsetLat() {
		return OffsetLat;
	}

	public void setOffsetLat(double offsetLat) {
		OffsetLat = offsetLat;
	}

	public double getOffsetLng() {
		return OffsetLng;
	}

	public void setOffsetLng(double offsetLng) {
		OffsetLng = offsetLng;
	}

	public double getSpeed() {
		return Speed;
	}

	public void setSpeed(double speed) {
		Speed = speed;
	}

	public double getCourse() {
		return Course;
	}

	public void setCourse(double course) {
		Course = course;
	}

	public String getAlarmStr() {
		return AlarmStr;
	}

	public void setAlarmStr(String alarmStr) {
		AlarmStr = alarmStr;
	}

	public short getElectricity() {
		return Electricity;
	}

	public void setElectricity(short electricity) {
		Electricity = electricity;
	}

	public short getSignal() {
		return Signal;
	}

	public void setSignal(short signal) {
		Signal = signal;
	}

	public int getDeviceOnLineState() {
		return DeviceOnLineState;
	}

	public void setDeviceOnLineState(int deviceOnLineState) {
		DeviceOnLineState = deviceOnLineState;
	}

	public String getTelPhoneNum() {
		return TelPhoneNum;
	}

	public void setTelPhoneNum(String telPhoneNum) {
		TelPhoneNum = telPhoneNum;
	}

	public int getDeviceState() {
		return DeviceState;
	}

	public void setDeviceState(int deviceState) {
		DeviceState = deviceState;
	}
}
