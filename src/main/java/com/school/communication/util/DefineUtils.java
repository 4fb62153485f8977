/*
 * Holds int constants shared across the client: two group-message shield flags and message type
 * codes 0 through 4, from NM_ERROR to NM_CHAT. It also holds a connection timeout, a packet chunk
 * size, and maximum lengths and counts for text fields and arrays. These are static final
 * primitives initialised with literals, so Java inlines them into the classes that use them, and
 * changing a value means recompiling those classes. CLIENTTTL is 600000 ms, and FILE_CHIP is 20480
 * bytes, which is 20 KiB.
 */
package com.school.communication.util;

public class DefineUtils {
	/**
	 * The shield and unshield flags are 1 and 2, so a value of 0 matches neither.
	 */
	public static final int MACRO_SHIELDGROUP = 1; // 屏蔽群消息
	public static final int MACRO_UNSHIELDGROUP = 2; // 群消息不屏蔽

	/** 最大IP地址字符串长度 */
	public static final int MAXIPLEN = 16;
	/** 客户端连接逻辑连接超时时间 */
	public static final int CLIENTTTL = 600000;// 1000*60*10; //10分钟

	/** 内容长度 */
	public static final int CONTENTLEN = 2002;
	/** 打包发送数据时网络包分包粒度,防止缓冲区不足时溢出 */
	public static final int FILE_CHIP = 20480;// 1024*20

	// 发送网络包通信消息
	/** 错误消息 */
	public static final int NM_ERROR = 0;
	/** 被文件分片消息（NM_NEWCHIPINFO和NM_JOBPACKET） */
	public static final int NM_PACKEDDATA = 1;
	/** 用户消息（注册，登陆，退出，客户端更新数据等） */
	public static final int NM_USER = 2;
	/** 群等一般消息 */
	public static final int NM_COMMON_INFO = 3;
	/** 聊天消息 */
	public static final int NM_CHAT = 4;

	/** 昵称长度 */
	public static final int NICKNAMELEN = 32;
	/** 姓名长度 */
	public static final int NAMELEN = 102;
	/** 老师邮箱地址长度 */
	public static final int EMAILLEN = 31;
	/** 老师电话长度 */

	public static final int TELNUMBERLEN = 12;
	/** 任课班级数组最大长度 */
	public static final int TEACHERCLASSNUMMAX = 5;
	/** 学校地址长度 */
	public static final int ALLADDRESS = 82;
	/** 时间字符串长度 */
	public static final int TIMESTRINGLEN = 32;
	/** 学校或单位名称长度 */
	public static final int SCHOOLNAMELEN = 202;
	/** 课程长度 */
	public static final int COURSENAMELEN = 52;
	/** 省份名称长度 */
	public static final int PROVINCENAMELEN = 32;
	/** 城市名称长度 */
	public static final int CITYNAMELEN = 52;
	/** 图片保存地址长度 */
	public static final int IMGURLLEN = 101;
	public static final int TRENDMAXCOUNT = 30;
	public static final int NEWSLEN = 181;
	/** 班级名称长度 */
	public static final int CLASSNAMELEN = 32;
	/** 新闻标题最大长度 */
	public static final int NEWSTITLELEN = 202;
	/** 注册帐号学校编号长度 */
	public static final int SCHOOLNUMBERLEN = 21;
	/** 新闻标题链接长度 */
	public static final int NEWSTITLEURLLEN = 101;
	/** 建议长度 */
	public static final int SUGGESTIONLEN = 202;
	/** 角色长度 */
	public static final int ROLENAMELEN = 32;
	/** 下载地址长度 */
	public static final int VERSIONURL = 51;
	/** 版本内容长度 */
	public static final int VERSIONCONTENT = 1002;
	/** 好友备注长度 */
	public static final int FRIENDMARKLEN = 102;
	/** 图片最大个数 */
	public static final int IMGCOUNTMAX = 6;
	/** 文件类型长度 */
	public static final int FILEFORMATLEN = 6;
	/**
	 * OTHERNAME has the same value, 102, as NAMELEN and FRIENDMARKLEN. They are separate
	 * constants, so changing one leaves the others unchanged.
	 */
	public static final int OTHERNAME = 102;
	/** 密码最大长度 */
	public static final int PASSWORDMAXLEN = 26;
	/** 密码最小长度 */
	public static final int PASSWORDMINLEN = 7;
}
