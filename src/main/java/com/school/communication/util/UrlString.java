/*
 * Joins AppDef._IP with port 8988 and fixed paths to make two HTTP addresses.
 */
package com.school.communication.util;

import com.mc.util.AppDef;

public class UrlString {
	public static final String httpUrlImg = "http://" + AppDef._IP + ":8988/XX/Admin/android/";
	public static final String GetNewsByIdSocial_action = "http://" + AppDef._IP + ":8988/XX/phone/getNewsPageByID.action"; 
}
