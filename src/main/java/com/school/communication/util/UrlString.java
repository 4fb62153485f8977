package com.school.communication.util;

public class UrlString {
	public static final String httpUrlImg = "http://203.0.113.10:8988/XX/Admin/android/";
	public static final String GetNewsByIdSocial_action = "http://203.0.113.10:8988/XX/phone/getNewsPageByID.action"; 
}
