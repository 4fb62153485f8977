/*
 * Stores login, profile, settings and draft state in several private SharedPreferences files,
 * opening the file by name on every call and writing through synchronous commit. "logininfo" holds
 * account, password and photo; "login" holds user id, session id, name, phone and login type;
 * "settings" holds the auto and alarm flags; "evaluateinfo", "tempwork", "firstInfo_bx" and
 * "firstInfo_gov" hold one topic each. Each getter returns a fixed default when nothing was
 * stored. backLogin clears the stored session and the matching fields on MainApp.theApp together.
 */
package com.mc.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.mc.bean.TempWorkBean;
import com.mc.huangjingcloud.MainApp;

public class LoginUtils1 {
	
	private  Context mContext;
	
	public LoginUtils1(Context context)
	{
		mContext = context;
	}
	
 
	/**
	 * 保存评价类型
	 * @param type
	 */
	public void saveEvaluateInfo(int type) {
		SharedPreferences sp = mContext.getSharedPreferences(
				"evaluateinfo", Context.MODE_PRIVATE);
		Editor ed = sp.edit();
		ed.putInt("type", type);
		// commit writes to disk before returning; its success flag is ignored.
		ed.commit();
	}
	
	/**
	 * 获取评价类型
	 */
	public int getEvaluateType()
	{
		SharedPreferences sp = mContext.getSharedPreferences(
				"evaluateinfo", Context.MODE_PRIVATE);
		// -1 means no type saved, and is also what backLogin writes, so a cleared type and a
		// never-set type look the same.
		int type = sp.getInt("type", -1);
		
		return type;
	}

	/**
	 * 保存登录账户信息
	 * @param account
	 * @param password
	 */
	public void saveLoginInfo(String account,String password)
	{
		SharedPreferences sp = mContext.getSharedPreferences(
				"logininfo", Context.MODE_PRIVATE);
		Editor ed = sp.edit();
		ed.putString("account", account);
		ed.putString("password", password);
		ed.commit();
	}
	
	/**
	 * 获取登录账号
	 */
	public String getAccount()
	{
		SharedPreferences sp = mContext.getSharedPreferences(
				"logininfo", Context.MODE_PRIVATE);
		String account = sp.getString("account", "");
		
		return account;
	}
	
	/**
	 * 获取登录密码
	 */
	public String getPassword()
	{
		SharedPreferences sp = mContext.getSharedPreferences(
				"logininfo", Context.MODE_PRIVATE);
		String password = sp.getString("password", "");
		
		return password;
	}
	
	/**
	 * 保存用户信息
	 */
	public void saveUserInfo(String userid,String usersessionid,String username,String phone,int type) {
		SharedPreferences sp = mContext.getSharedPreferences(
				"login", Context.MODE_PRIVATE);
		Editor ed = sp.edit();
		ed.putString("userid", userid);
		ed.putString("usersessionid", usersessionid);
		ed.putString("username", username);
		ed.putString("phone", phone);
		// Login type is stored beside the ids in "login", not with the account in "logininfo";
		// getLoginType defaults to -1.
		ed.putInt("logintype", type);
		ed.commit();
	}
	
	/**
	 * 获取用户id
	 */
	public String getUserid()
	{
		SharedPreferences sp = mContext.getSharedPreferences(
				"login", Context.MODE_PRIVATE);
		String userid = sp.getString("userid", "");
		
		return userid;
	}
	
	/**
	 * 获取用户SessionId
	 */
	public String getUserSessionid()
	{
		SharedPreferences sp = mContext.getSharedPreferences(
				"login", Context.MODE_PRIVATE);
		String usersessionid = sp.getString("usersessionid", "");
		
		return usersessionid;
	}
	
	/**
	 * 获取用户名
	 */
	public String getUserName()
	{
		SharedPreferences sp = mContext.getSharedPreferences(
				"login", Context.MODE_PRIVATE);
		String username = sp.getString("username", "");
		
		return username;
	}
	
	/**
	 * 获取电话
	 */
	public String getUserPhone() {
		SharedPreferences sp = mContext.getSharedPreferences(
				"login", Context.MODE_PRIVATE);
		String phone = sp.getString("phone", "");
		
		return phone;
	}
	
	public int getLoginType()
	{
		SharedPreferences sp = mContext.getSharedPreferences(
				"login", Context.MODE_PRIVATE);
		int logintype = sp.getInt("logintype", -1);
		
		return logintype;
			
	}
	
	public void savePhoto(String photo)
	{
		SharedPreferences sp = mContext.getSharedPreferences(
				"logininfo", Context.MODE_PRIVATE);
		Editor ed = sp.edit();
		// The photo shares the "logininfo" file with account and password, not "login" with the
		// other profile fields.
		ed.putString("photo", photo);
		ed.commit();
	}
	
	public String getPhoto()
	{
		SharedPreferences sp = mContext.getSharedPreferences(
				"logininfo", Context.MODE_PRIVATE);
		String photo = sp.getString("photo", "");
		
		return photo;
		
	}
	
	/**
	 * 保存设置
	 */
	public void saveSettings(boolean auto)
	{
		SharedPreferences sp = mContext.getSharedPreferences(
				 "settings", Context.MODE_PRIVATE);
		Editor ed = sp.edit();
		ed.putBoolean("auto", auto);
		ed.commit();
	}
	
	public boolean getAuto()
	{
		SharedPreferences sp = mContext.getSharedPreferences(
				 "settings", Context.MODE_PRIVATE);
		// Both flags default to true, so a fresh install reports auto and alarm as on until
		// saveSettings or saveAlarmSettings writes false.
		boolean auto = sp.getBoolean("auto", true);
		
		return auto;
		
	}
	
	public void saveAlarmSettings(boolean alarm)
	{
		SharedPreferences sp = mContext.getSharedPreferences(
				"settings", Context.MODE_PRIVATE);
		Editor ed = sp.edit();
		ed.putBoolean("alarm", alarm);
		ed.commit();
	}
	
	public boolean getAlarm()
	{
		SharedPreferences sp = mContext.getSharedPreferences(
				 "settings", Context.MODE_PRIVATE);
		boolean auto = sp.getBoolean("alarm", true);
		
		return auto;
		
	}
	
	public void backLogin()
	{
		// The account is kept: it is read back and saved again with an empty password, so after
		// logout getAccount still returns it while getPassword returns "".
		String account = MainApp.theApp.mLoginUtils.getAccount();
		saveLoginInfo(account, "");
		// Writes "" and -1, the same values the getters return when nothing is stored, so
		// afterwards getUserid() is "" and getLoginType() is -1, as on a fresh install.
		saveUserInfo("", "", "", "", -1);
		savePhoto("");
		saveEvaluateInfo(-1);
		
		// The in-memory copies on MainApp.theApp are reset as well, since clearing the preferences
		// alone would leave the running app holding the old id and session.
		MainApp.theApp.userid = "";
		MainApp.theApp.userSessionId = "";
		MainApp.theApp.loginType = -1;
	}
	
	public void saveTempNewWork(TempWorkBean bean)
	{
		SharedPreferences sp = mContext.getSharedPreferences(
				"tempwork", Context.MODE_PRIVATE);
		Editor ed = sp.edit();
		ed.putString("userId", bean.getUserId());
		// type is stored as a long and typeMyClass as an int; getTempWork must read them with the
		// matching getLong and getInt, since a getter of another type throws ClassCastException.
		ed.putLong("type", bean.getType());
		ed.putString("title", bean.getTitle());
		ed.putString("theme", bean.getTheme());
		ed.putString("content", bean.getContent());
		ed.putString("color", bean.getColor());
		ed.putInt("typeMyClass", bean.getTypeMyClass());
		ed.commit();
	}
	
	public TempWorkBean getTempWork()
	{
		// Always returns a bean: with no draft saved every string is "" and both numbers are 0.
		TempWorkBean bean = new TempWorkBean();
		
		SharedPreferences sp = mContext.getSharedPreferences(
				"tempwork", Context.MODE_PRIVATE);
		bean.setUserId(sp.getString("userId", ""));
		bean.setContent(sp.getString("content", ""));
		bean.setTheme(sp.getString("theme", ""));
		bean.setType(sp.getLong("type", 0));
		bean.setTitle(sp.getString("title", ""));
		bean.setColor(sp.getString("color", ""));
		bean.setTypeMyClass(sp.getInt("typeMyClass", 0));
		
		
		return bean;
	}
	
	public void saveFirstBX(int firstUse)
	{
		SharedPreferences sp = mContext.getSharedPreferences(
				"firstInfo_bx", Context.MODE_PRIVATE);
		Editor ed = sp.edit();
		ed.putInt("firstUse", firstUse);
		ed.commit();
	}
	
	public int getFirstBX()
	{
		SharedPreferences sp = mContext.getSharedPreferences(
				"firstInfo_bx", Context.MODE_PRIVATE);
		// 0 is returned until saveFirstBX stores a value; the government counterpart uses the same
		// key in its own file, so the two flags never interfere.
		int firstUse = sp.getInt("firstUse", 0);
		return firstUse;
		
	}
	
	public void saveFirstGOV(int firstUse)
	{
		SharedPreferences sp = mContext.getSharedPreferences(
				"firstInfo_gov", Context.MODE_PRIVATE);
		Editor ed = sp.edit();
		ed.putInt("firstUse", firstUse);
		ed.commit();
	}
	
	public int getFirstGOV()
	{
		SharedPreferences sp = mContext.getSharedPreferences(
				"firstInfo_gov", Context.MODE_PRIVATE);
		int firstUse = sp.getInt("firstUse", 0);
		return firstUse;
		
	}
	
	

}
