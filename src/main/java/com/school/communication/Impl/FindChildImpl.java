/*
 * Saves a bound phone number in the "sos_phone" SharedPreferences under the key "phone". The
 * caller's last location and the child-location list are held only in fields, for the life of the
 * object.
 */
package com.school.communication.Impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FindChildImpl {
	private Context context;
	private String phone = null;
	private Double myGeoLat = 0.0;
	private Double myGeoLng = 0.0;
	private List<Map<String, Double>> child_list = new ArrayList<Map<String, Double>>();

	public FindChildImpl(Context context) {
		this.context = context;
	}

	/**
	 * 保存绑定手机
	 * 
	 * @param p
	 */
	public void saveBindingPhone(String p) {
		SharedPreferences preferences = context.getSharedPreferences(
				"sos_phone", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("phone", p);
		editor.commit();
	}

	/**
	 * 绑定手机
	 */
	public String getBindingPhone() {
		// Reads the stored number on every call and gets an empty string when none was saved, so
		// isBinding is false until a non-empty number is saved.
		this.phone = context
				.getSharedPreferences("sos_phone", Context.MODE_PRIVATE)
				.getString("phone", "");
		return this.phone;
	}

	public boolean isBinding() {
		return !TextUtils.isEmpty(this.getBindingPhone());
	}

	public void saveMyLocation(Double geoLat, Double geoLng) {
		this.myGeoLat = geoLat;
		this.myGeoLng = geoLng;
	}

	public Double getMyGeoLat() {
		return this.myGeoLat;
	}

	public Double getMyGeoLng() {
		return this.myGeoLng;
	}

	/**
	 * 判断当前位置是否已改变
	 * 
	 * @return
	 */
	public boolean isMyLocationChanged(Double geoLat, Double geoLng) {
		// Stored coordinates of 0 count as unset, so the result is true until saveMyLocation
		// stores non-zero values. After that, any difference counts: stored (30.1, 120.2) checked
		// against (30.1, 120.3) returns true.
		if (getMyGeoLat() == 0 || getMyGeoLng() == 0
				|| geoLat - getMyGeoLat() != 0 || geoLng - getMyGeoLng() != 0) {
			return true;
		}

		return false;
	}

	public List<Map<String, Double>> getChildLocation() {
		return this.child_list;
	}
}
