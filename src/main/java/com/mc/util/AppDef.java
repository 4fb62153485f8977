package com.mc.util;

public class AppDef {	
	
	// 系统属性 hjc.host 把服务器地址指向别处（如本机的替代服务器），缺省为原地址
	public final static String _IP = System.getProperty("hjc.host", "203.0.113.10");

	/**
	 * Reads the same hjc.host property as _IP, so once that property is set both hosts, and with
	 * them HTTP_URL1 and HTTP_URL, name the same server; only their defaults differ.
	 */
	public final static String _IP1 = System.getProperty("hjc.host", "203.0.113.1");
	
	/**
	 * Not used in building any URL here; the URLs below carry port 5678 in their own text.
	 */
	public final static int _Port = 6003 ;

	/**
	 * Built by concatenation from _IP, which is not a compile-time constant, so this value is
	 * fixed when AppDef initializes and a later change to hjc.host has no effect within the same
	 * process.
	 */
	public final static String HTTP_URL = "http://"+_IP+":5678/HJ_Nutz_Cloud_Mobile";

	/**
	 * Same expression as HTTP_URL, so the two strings are always equal.
	 */
	public final static String HTTP_URL2 = "http://"+_IP+":5678/HJ_Nutz_Cloud_Mobile";

	/**
	 * Built from _IP1, so it differs from HTTP_URL only while hjc.host is unset.
	 */
	public final static String HTTP_URL1 = "http://"+_IP1+":5678/HJ_Nutz_Cloud_Mobile";

	/**
	 * Host and port only, without the /HJ_Nutz_Cloud_Mobile application path that the other base
	 * URLs carry.
	 */
	public final static String DOEN_URL = "http://"+_IP+":5678";


	/**
	 * 获取验证码
	 */
	public final static String SENDSMSCODE = "/login/sendSmsCode";
	
	/**
	 * 注册完成
	 */
	public final static String REGISTER = "/regist/personalRegister";
	
	/**
	 * 验证验证码
	 */
	public final static String VERIFYCODE = "/login/verifyCode";
	/**
	 * 登录
	 */
	public final static String LOGIN = "/login/login";
	/**
	 * Like the other path literals, this is a compile-time constant, so classes that use it copy
	 * its value in when they are compiled; changing a path means recompiling its callers as well.
	 */
	public final static String LOGOUT = "/login/logout";
	/**
	 * 上传图片
	 */
	public final static String UPLOADIMG = "/regist/uploadimg";
	
	/**
	 * 用户方面接口开始
	 */
	
	public final static String ADDFEEDBACK= "/op/addFeedback";
	//修改密码
	public final static String CHANGEPWD = "/login/changePwd";
	
	public final static String CHANGEPWD2 = "/login/changePwd2";
	
	//收信箱分类接口
	public final static String GETDICTIONARIES = "/BX/getDictionaries";
	//收信箱分类接口（政务）
	public final static String GETDICTIONARIESGOV = "/admin/getDictionaries";
	//加好友
	public final static String ADDFRIEND = "/BX/addFriend";
	//发送邀请
	public final static String SENDFRIENDREQUEST = "/BX/sendFriendRequest";
	//删除好友请求
	public final static String DELETEFRIENDREQUEST = "BX/deleteFriendRequest";
	//删除好友
	public final static String DELETEFRIEND = "/BX/deleteFriend";
	//获取好友列表
	public final static String GETFRIENDLIST = "/BX/getFriendList";
	//获取好友请求列表
	public final static String GETFRIENDREQUESTLIST = "/BX/getFriendRequestList";
	//添加信件
	public final static String ADDLETTER = "/BX/addLetter";
	//上传pj文件
	public final static String LETTERUPLOAD = "/BX/letterUpload";
	//取pj文件名、文件大小、文件类型、扩展
	public final static String GETPJOFLETTER = "/BX/getPJofLetter";
	//获取文件
	public final static String SERVERPJ = "/BX/serverPJ";
	//获取信件列表
	public final static String GETLETTERLIST = "/BX/getLetterList";
	//获取回收站列表
	public final static String GETRECYCLELIST = "/BX/getrecycleList";
	//还原信件到收信箱
	public final static String RESTORELETTER = "/BX/restoreLetter";
	//删除信件
	public final static String DELETELETTER = "/BX/deleteLetter";
	//设置提醒信件
	public final static String SETLEVEL = "/BX/setLevel";
	//设置提醒信件(政务）
	public final static String GOVSETLEVEL = "/admin/setLevel";
	//设置信件分类
	public final static String SETTYPE = "/BX/setType";
	//设置分类（政务）
	public final static String GOVSETTYPE = "/admin/setGroup";
	//同步
	public final static String SYNC = "/BX/sync";
	//添加信件提醒
	public final static String ADDLETTERREMINDER = "/BX/addLetterReminder";
	//拒收详情
	public final static String THUI_STRING = "/BX/refuseDetail";
	//获取历史信件
	public final static String BXHISTORY = "/BX/history";
	//获取信件详情
	public final static String BXDETAIL = "/BX/detail";
	/**
	 * 用户方面接口结束
	 */
	
	
	/**
	 * 政务方面接口开始
	 */
	
	//行政通知栏信息接口
	public final static String GETTASKLIST = "/admin/getTaskList";
	
	//行政通知栏信息接口--->详情
	public final static String GETTASKDETAIL = "/admin/getTaskDetail";

	//沟通接口	
	public final static String TRANSACT = "/admin/getParticipants";
	
	//办结接口		
	public final static String NEXTSTEP = "/admin/res";
			
	//获取归档列表
	public final static String RESLIST = "/admin/resList";
			
	//归档
	public final static String UPDATERES = "/admin/updateRes";
	
	//删除归档资料	
	public final static String DELETERES = "/admin/deleteRes";	

	//获取部门列表
	public final static String GETDEPTLIST = "/admin/getDeptList";
	
	//行政搜索
	public final static String SEARCHGOV = "/admin/search";
	
	//政务内部管理
	public final static String INTERNAL = "/admin/internal";
	
	//查询
	public final static String GETINTERNAL = "/admin/getInternal";
	
	//获取历史红头文件列表/getHisList
	public final static String GETHISLIST = "/admin/getHisList";
	
	//获取pj/getPj
	public final static String GETPJ = "/admin/getPj";

			
	//删除日程
	public final static String GOVDELETE = "/admin/calendar/delete";
	//添加日程
	public final static String ADDSCHEDULE = "/admin/calendar/add";
	//获取日程
	public final static String GETCAL = "/admin/calendar/getCal";
	//日程同步
	public final static String SCHEDULESYNC = "/admin/calendar/sync";
	//获取日程分组
	public final static String GETCALENDARS = "/admin/calendar/getCalendars";

	
	/**
	 * 政务方面接口结束
	 */
	
	
	/**
	 * 公共服务接口开始
	 */
	
	//获取公告通知
	public final static String GETNOTICE  = "/op/getNotice";	
	//查看公告
	public final static String SHOWNOTICE = "/op/notice";
	//获取版本
	public final static String GETVERSION = "/op/getVersion";

	/**
	 * 公共服务接口结束
	 */
	
	
	/**
	 * 群组接口开始
	 */
	
	//获取群组		
	public final static String GETGROUPS = "/group/getGroups";

	//获取政务群组		
	public final static String GETGOVGROUPS = "/admin/getGroups";
	
	//后台聊天添加群组		
	public final static String SETNEW = "/chat/addGroup";
			
	//后台聊天删除群组		
	public final static String DELETEGROUP = "/group/deleteGroup";
		
	//后台聊天添加人		
	public final static String ADDMAN = "/chat/addUserToGroup";
	
	//获取历史群组消息		
	public final static String HISGROUPS = "/chat/getGroupMessage";
	
	/**
	 * 群组接口结束
	 */
	
	/**
	 * 共享接口开始
	 */
	
	public final static String DELATESTR = "/BX/delFile";
	
	public final static String SHAREFRIEND = "/BX/share";
	
	public final static String GETSHARELIST = "/BX/getShareList";
	
    public final static String DELETESHARE = "BX/deleteShare";
    
	public final static String POLICYLIST = "/BX/policyList";
	
	public final static String SEARCH = "/BX/search";
	
	/**
	 * 共享接口结束
	 */
	
	/**
	 * 我的模块接口开始
	 */
	
	public final static String SETBEIZHU = "/BX/setBeizhu";
	/**
	 * 我的模块接口结束
	 */


}
