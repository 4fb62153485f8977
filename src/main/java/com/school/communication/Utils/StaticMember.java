/*
 * Holds process-wide static state for the messaging client. This covers numeric codes for user
 * roles, message screens and chat message kinds, shared class, course and address lists, location,
 * the login endpoint and credentials, and group membership. Two helpers turn ids into display data
 * by scanning collections held on MainApp.theApp. All fields are public and non-final except
 * local_img, so every part of the app reads and changes the same values.
 */
package com.school.communication.Utils;

import android.content.Context;

import com.mc.huangjingcloud.MainApp;
import com.mc.util.AppDef;
import com.school.communication.Bean.FriendBean;
import com.school.communication.Bean.GroupListItemBean;
import com.school.communication.Bean.PersonalInfoBaseBean;
import com.school.communication.CppBean.CppAddressBean;
import com.school.communication.CppBean.CppClassBean;
import com.school.communication.CppBean.CppCourseBean;
import com.school.communication.CppBean.CppPerSonalInfoDetailsBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class StaticMember {
    //用户类型
    //家长
    public static int parent = 2;
    //学生
    public static int student = 3;
    //老师
    public static int teacher = 1;

    // 消息首页类型
    public static int XiaoXinMsg = 0;// 消息
    public static int ClassDynamics = 1;//班级动态
    public static int GroupChat = 2;// 群聊
    public static int NormalChat = 3;// 普通聊天

    // 请求消息的类型
    public static int ChatRequest = 1;// 正常聊天

    // 聊天状态类型
    public static int chat_other = 1;// 他人发来
    public static int chat_my = 0;// 我的消息
    public static int chat_system = 2;// 系统消息
    public static int chat_add = 3;// 添加好友

    // 消息类型
    public static int chat_img = 1;
    public static int chat_txt = 0;
    public static int chat_voice = 2;

    /**
     * These lists are shared across the app, and nothing here synchronizes access to them.
     */
    public static ArrayList<CppClassBean> classlist = new ArrayList<CppClassBean>();
    public static ArrayList<CppCourseBean> courselist = new ArrayList<CppCourseBean>();
    public static ArrayList<CppAddressBean> addresslist = new ArrayList<CppAddressBean>();

    //经纬度
    public static double Longitude = 0.0;
    public static double Latitude = 0.0;

    /**
     * Copied from AppDef._IP when this class is first loaded.
     */
    public static String LoginIP = AppDef._IP;
    public static int LoginPORT = 6002;

    public static String PHONE;
    public static String Password;

    public static CppPerSonalInfoDetailsBean sUserInfo = new CppPerSonalInfoDetailsBean();

    //存放分组信息
	public static Map<Integer,List<PersonalInfoBaseBean>> groupList = new HashMap<Integer, List<PersonalInfoBaseBean>>();

	//本地文件标识
    public static final String local_img = "http://localhost/";

    public static FriendBean getFriendByID(Context context, int id) {
        FriendBean f = null;
        // The logged-in user is not looked up in the friend list. A new FriendBean is built from
        // loginUtils with type, name and icon only; its id is not set here.
        if (id == MainApp.theApp.loginUtils.getId()) {
            f = new FriendBean();
            f.set_userType(MainApp.theApp.loginUtils.getType());
            f.setName(MainApp.theApp.loginUtils.getName());
            f.set_headImg(MainApp.theApp.loginUtils.getIcon());
        } else {
            // Linear scan that returns the list's own instance, so the caller's changes affect the
            // shared list. The result is null when no friend matches.
            if (MainApp.theApp.friendBeans.size() > 0) {
                Iterator<FriendBean> iterator = MainApp.theApp.friendBeans.iterator();
                while (iterator.hasNext()) {
                    FriendBean friendBean = iterator.next();
                    if (id == friendBean.getId()) {
                        f = friendBean;
                        break;
                    }
                }
            }
        }
        return f;
    }
    public static String getGroupNameById(int groupId) {
        // Fallback name, returned when no group has this id.
        String name = "事件群";
        if (MainApp.theApp.groupBeans.size() > 0) {
            Iterator<GroupListItemBean> iterator = MainApp.theApp.groupBeans.iterator();
            while (iterator.hasNext()) {
                GroupListItemBean groupBean = iterator.next();
                // The first matching group wins.
                if (groupId == groupBean.get_group_id()) {
                    name = groupBean.get_group_name();
                    break;
                }
            }
        }
        return name;
    }
}
