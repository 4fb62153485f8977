package com.school.communication.Bean;

/**
 * Each enum keeps its number in _id, read through get_id(). Compare values with get_id(), not
 * ordinal(), because the two differ wherever ids skip or start above zero.
 */
public class EnumUtils {
	/**
	 * 协议大类
	 * 
	 */
	public enum Category {
		/**
		 * 错误类
		 */
		NM_ERROR(0),
		/**
		 * 登录类
		 */
		NM_LOGIN(1),

		/**
		 * 封包 服务器
		 */
		NM_PACKEDDATA(2),
		/**
		 * 用户协议
		 */
		NM_USER(3),
		/**
		 * 基本信息结构
		 */
		NM_COMMON_INFO(4),

		/**
		 * socket客户端协议
		 */
		NM_CHAT(5),
		/**
		 * 错误dui信息
		 */
		NM_CHAT_ERROR(6),
		/**
		 * 最大值
		 */
		NM_MAX(7);

		/**
		 * _id is neither final nor private, so code in this package can reassign it. get_id()
		 * returns whatever is stored at the time.
		 */
		int _id;

		Category(int id) {
			_id = id;
		}

		public int get_id() {
			return _id;
		}
	}

	/*
	 * 客户端的错误协议
	 */
	public enum NM_CHAT_ERROR_PROTOCOL {
		/**
		 * Ids run 0 to 14 with no gaps. A new constant goes at the end with the next free id, so
		 * existing numbers do not shift.
		 */
		ECEP_NONE(0),// 没有
		ECEP_EMPTY(1),// EMPTY
		ECEP_ADD_FRIEND_REPEAT(2),// 重复添加
		ECEP_HAD_REGISTERED(3),// 已经注册
		ECEP_EMAIL_HAD_EXISTS(4),// 邮箱已经存在
		ECEP_PASSWORD_WRONG(5),// 密码错误
		ECEP_NOT_TARGET_FRIEND(6),// 该名好友不存在
		ECEP_NOT_FRIENDS(7),// 不是好友
		ECEP_INSERT_OFFLINE_MESSAGE_FAILED(8),// 插入离线消息失败
		ECEP_INSERT_OFFLINE_MESSAGE_FULL(9),// 插入离线消息满
		ECEP_GET_GROUP_LIST_ERROR(10),// 获取群列表错误
		ECEP_INVALID_SROUP_OPERATION(11),// 群操作错误
		ECEP_T_TARGET_REPEAT_LOADING(12),// 重复登陆
		ECEP_INFERFACE_ERROR(13),//接口未定义
		ECEP_CLASS_IDXS_STRING_ERROR(14);

		int _id;

		NM_CHAT_ERROR_PROTOCOL(int id) {
			_id = id;
		}

		public int get_id() {
			return _id;
		}
	}

	/**
	 * 小新服务器 与客户端的socket通信 服务器 协议
	 */
	public enum NM_CHAT_SERVER {
		NM_CHAT_VERIFY_REQ(0),// 客户端验证的请求
		NM_CHAT_VERIFY_RES(1),// 客户端验证的回应
		NM_CHAT_GET_CONTACTS_REQ(2),// 获取联系人的请求
		NM_CHAT_GET_CONTACTS_RES(3),// 获取联系人的回应
		NM_CHAT_DELETE_FRIEND_REQ(4),// 删除好友的请求
		NM_CHAT_DELETE_FRIEND_RES(5),// 删除好友的回应
		NM_CHAT_MODIFY_CHILDNAME_REQ(6),// 修改小孩子名字的请求
		NM_CHAT_MODIFY_CHILDNAME_RES(7),// 修改小孩子名字的回应
		NM_CHAT_MODIFY_NAME_REQ(8),// 修改名字的请求
		NM_CHAT_MODIFY_NAME_RES(9),// 修改名字的回应
		NM_CHAT_MODIFY_COURSE_REQ(10),// 修改科目的请求
		NM_CHAT_MODIFY_COURSE_RES(11),// 修改科目的回应
		NM_CHAT_MODIFY_CHILDCLASS_REQ(12),// 修改小孩班级的请求
		NM_CHAT_MODIFY_CHILDCLASS_RES(13),// 修改小孩班级的回应
		NM_CHAT_MODIFY_PCR_REQ(14),// 修改家长电话的请求
		NM_CHAT_MODIFY_PCR_RES(15),// 修改家长电话的回应
		NM_CHAT_ADDFRIENDS_C1TOSVR_REQ(16),// 添加好友从一端到服务器的请求
		NM_CHAT_ADDFRIENDS_SVRTOC2_RES(17),// 添加好友从服务器到第二段的回应
		NM_CHAT_ADDFRIENDS_C2TOSVR_REQ(18),// 添加好友从第二段的服务器的请求
		NM_CHAT_ADDFRIENDS_SVRTOC1_RES(19),// 添加好友从服务器到第一段的回应(即最终两端都是好友)
		NM_CHAT_GET_OFFLINE_MESSAGE_REQ(20),// 客户端获取离线消息的请求
		NM_CHAT_GET_OFFLINE_MESSAGE_RES(21),// 客户端获取离线消息的回应
		NM_CHAT_GET_XIAOXIN_NEWSORTRENDSLIST_REQ(22),// 获取小新新闻动态列表的请求
		NM_CHAT_GET_XIAOXIN_NEWSORTRENDSLIST_RES(23),// 获取小新新闻动态列表的回应
		NM_CHAT_GET_CLASSTRENDSDETAILS_REQ(24),// 获取班级动态的详情的请求
		NM_CHAT_GET_CLASSTRENDSDETAILS_RES(25),// 获取班级动态的详情的回应
		NM_CHAT_GET_CHILDCLASSINFO_REQ(26),// 获取小孩的班级信息的请求
		NM_CHAT_GET_CHILDCLASSINFO_RES(27),// 获取小孩的班级信息的回应
		NM_CHAT_GET_TEACHERCLASSINFO_REQ(28),// 获取老师的班级信息的请求
		NM_CHAT_GET_TEACHERCLASSINFO_RES(29),// 获取老师的班级信息的回应
		NM_CHAT_DELETE_TEACHERCLASS_REQ(30),// 删除老师班级的请求
		NM_CHAT_DELETE_TEACHERCLASS_RES(31),// 删除老师班级的回应
		NM_CHAT_ADD_TEACHERCLASS_REQ(32),// 添加老师班级的请求
		NM_CHAT_ADD_TEACHERCLASS_RES(33),// 添加老师班级的回应
		NM_CHAT_GET_GROUPMEMDERSLIST_REQ(34),// 获取群成员列表的请求
		NM_CHAT_GET_GROUPMEMDERSLIST_RES(35),// 获取群成员列表的回应
		NM_CHAT_ADD_SHIELDGROUP_REQ(36),// 添加屏蔽群的请求
		NM_CHAT_ADD_SHIELDGROUP_RES(37),// 添加屏蔽群的回应
		NM_CHAT_GET_PERSONALINFO_REQ(38),// 获取个人信息的请求
		NM_CHAT_GET_PERSONALINFO_RES(39),// 获取个人信息的回应
		NM_CHAT_GET_VERSION_REQ(40),// 获取版本信息的请求
		NM_CHAT_GET_VERSION_RES(41),// 获取版本信息的回应
		NM_CHAT_PASSWORD_CHANGE_REQ(42),// 修改密码的请求
		NM_CHAT_PASSWORD_CHANGE_RES(43),// 修改密码的回应
		NM_CHAT_CHANGEMAIL_REQ(44),// 修改邮箱的请求
		NM_CHAT_CHANGEMAIL_RES(45),// 修改邮箱的回应
		NM_CHAT_CHAT_REQ(46),// 聊天请求
		NM_CHAT_CHAT_RES(47),// 聊天回应
		NM_CHAT_UPDATEPHOTOS_REQ(48),// 修改头像请求
		NM_CHAT_UPDATEPHOTOS_RES(49),// 修改头像回应
		NM_CHAT_INSERT_CLASSTREND_REQ(50),// 发布班级动态请求
		NM_CHAT_INSERT_CLASSTREND_RES(51),// 发布班级动态回应
		NM_CHAT_SUBMIT_SUGGESTION_REQ(52),// 提交建议请求
		/**
		 * This placeholder keeps id 53 taken so that 54 onward keep their numbers. The suggestion
		 * request just above has no paired response in this enum.
		 */
		NM_EMPTY_53(53),
		NM_CHAT_MODIFY_CLASS_REQ(54),// 修改老师班级请求
		NM_CHAT_MODIFY_CLASS_RES(55),// 修改老师班级回应
		NM_CHAT_GET_NEWSTRENDSDETAILS_REQ(56),// 获取新闻详情的请求
		NM_CHAT_GET_NEWSTRENDSDETAILS_RES(57),// 获取新闻详情的回应
		NM_CHAT_GET_GROUP_REQ(58),// 获取群的请求
		NM_CHAT_GET_GROUP_RES(59),// 获取群的回应
		/**
		 * This pair is reversed: the response has 60 and the request has 61. In every other pair
		 * the request has the even id.
		 */
		NM_CHAT_HEARTBEAT_RES(60),// 心跳保持在线
		NM_CHAT_HEARTBEAT_REQ(61),// 心跳保持在线
		NM_CHAT_GET_SAVEGROUP_REQ(62),// 获取保存的群的请求
		NM_CHAT_GET_SAVEGROUP_RES(63),// 获取保存的群的回应
		NM_CHAT_MSGER_GROUP_REQ(64),// 获取群的聊天记录的请求
		NM_CHAT_MSGER_GROUP_RES(65);// 获取群的聊天记录的回应

		int _id;

		NM_CHAT_SERVER(int id) {
			_id = id;
		}

		public int get_id() {
			return _id;
		}
	}

	/**
	 * 基本信息
	 */
	public enum NM_COMMON_INFORMATION {

		NM_CLASS_LIST_REQ(0), // 班级列表的请求
		NM_CLASS_LIST_RES(1), // 班级列表的回应
		NM_COURSE_LIST_REQ(2), // 课程列表的请求
		NM_COURSE_LIST_RES(3), // 课程列表的回应
		NM_ADDR_LIST_REQ(4), // 地址列表的请求
		NM_ADDR_LIST_RES(5);// 地址列表的回应

		int _id;

		NM_COMMON_INFORMATION(int id) {
			_id = id;
		}

		public int get_id() {
			return _id;
		}
	}
	/**
	 * 用户协议
	 */
	public enum NM_USER_PROTOCOL {
		NM_USER_LOGIN_REQ(0),// 登录请求
		NM_USER_LOGIN_RES(1),// 登录回应
		NM_SUER_VERIFY_REQ(2),// 验证请求
		NM_SUER_VERIFY_RES(3),// 验证回应
		NM_USER_SERVER_LIST_REQ(4),// 请求服务器列表
		/**
		 * SYN takes 6 and NM_EMPTY takes 7. After them the requests are even again (8, 10).
		 */
		NM_USER_SERVER_LIST_RES(5), NM_USER_SERVER_LIST_SYN(6),// 链接服务器
		NM_EMPTY(7),// 空
		NM_USER_CHANNEL_LIST_REQ(8),
		NM_USER_CHANNEL_LIST_RES(9),
		NM_USER_PASSWORD_FORGET_REQ(10),// 忘记密码请求
		NM_USER_PASSWORD_FORGET_RES(11),// 忘记密码回应
		NM_USER_MAX(12);// 最大值

		int _id;

		NM_USER_PROTOCOL(int id) {
			_id = id;
		}

		public int get_id() {
			return _id;
		}
	}
	
	/**
	 * 聊天的类型
	 */
	public enum eXiaoXinChatType
	{
		/**
		 * In each of these small enums, id 0 is a NONE or EMPTY value. An int field left at its
		 * default of 0 therefore matches that value.
		 */
		eXXCT_NONE(0),
		eXXCT_SINGLE(1),//单聊
		eXXCT_GROUP(2);//群聊
		int _id;
		eXiaoXinChatType(int id) {
			_id = id;
		}
		public int get_id() {
			return _id;
		}
	}
	/**
	 * 用户的类型
	 */
	public enum eXiaoXinUserType
	{
		eXXT_NONE(0),
		eXXT_TEACHER(1),//老师
		eXXT_PARENT(2),//家长
		eXXT_STUDENT(3);//学生	
		int _id;
		eXiaoXinUserType(int id) {
			_id = id;
		}
		public int get_id() {
			return _id;
		}
	}
	
	
	/**
	 * 聊天的消息的内容的类型
	 */
	public enum eXiaoXinChatContentType
	{
		eXXCCT_NONE(0),
		eXXCCT_TEXT(1),//文本
		eXXCCT_IMAGE(2),//图片
		eXXCCT_VOICE(3),//声音	
		eXXCCT_PARTIAL(4);//段消息
		int _id;
		eXiaoXinChatContentType(int id) {
			_id = id;
		}
		public int get_id() {
			return _id;
		}
	}
	

	/**
	 * 消息的类型
	 */
	public enum eXiaoXinChatMessageType
	{
		eMT_NONE(0),
		eMT_HOMEWORKNOTIFICATION(1),//作业通知
		eMT_CHATRECORD(2),//聊天记录
		eMT_FRIENDADD(3);//好友添加
		int _id;
		eXiaoXinChatMessageType(int id) {
			_id = id;
		}
		public int get_id() {
			return _id;
		}

	}
	
	/**
	 * 新闻动态的类型
	 */
	public enum eXiaoXinNewsTrendsType
	{
		eXXN_EMPTY(0),
		eXXN_NEWS(1),//新闻
		eXXN_TRENDS(2),//动态
		eXXN_NOTICE(3),//通告消息
		/**
		 * Per their comments, ids 4 and 5 select more than one kind at once rather than a single
		 * kind.
		 */
		eXXN_T_N(4),//新闻与动态
		eXXN_ALL(5);//所有
		int _id;
		eXiaoXinNewsTrendsType(int id) {
			_id = id;
		}
		public int get_id() {
			return _id;
		}

	}
}
