/*
 * Receives socket results as Android broadcasts, decodes their fixed-width binary bodies and
 * applies each result to shared app state, local database tables, queued follow-up requests,
 * toasts and notifications. onReceive reads the category ordinal, protocol ordinal and raw bytes
 * from the intent, stores them in fields, and dispatches to parseNMChat, parseNMChatERROR or
 * parseNMMax, which switch to one handler per protocol. Each handler walks the byte array with a
 * running offset that advances by every field's fixed width. Many handlers then enqueue a request
 * on MainApp.theApp.sendQueue whose reply comes back through this receiver. Chat bodies can arrive
 * in pieces and are reassembled in MainApp.theApp.sendImpl before doPaarse builds the message.
 */
package com.school.communication.Receiver;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mc.bean.GroupBean;
import com.mc.huangjingcloud.MainApp;
import com.mc.huangjingcloud.R;
import com.mc.huangjingcloud.SelectLoginActivity;
import com.mc.utils.System.TimeUtils;
import com.school.communication.Bean.ChatBean;
import com.school.communication.Bean.ClassTrendertailsContentBean;
import com.school.communication.Bean.DynamicBean;
import com.school.communication.Bean.EnumUtils;
import com.school.communication.Bean.EnumUtils.Category;
import com.school.communication.Bean.EnumUtils.NM_CHAT_ERROR_PROTOCOL;
import com.school.communication.Bean.EnumUtils.NM_CHAT_SERVER;
import com.school.communication.Bean.EnumUtils.eXiaoXinChatContentType;
import com.school.communication.Bean.EnumUtils.eXiaoXinChatType;
import com.school.communication.Bean.EnumUtils.eXiaoXinNewsTrendsType;
import com.school.communication.Bean.FriendBean;
import com.school.communication.Bean.PersonalInfoBaseBean;
import com.school.communication.ChatActivity;
import com.school.communication.CppBean.CppGetClassTrendsDetailsReq;
import com.school.communication.CppBean.CppGetGroupListReq;
import com.school.communication.CppBean.CppGetPersonInfoBean;
import com.school.communication.Impl.DynamicImpl;
import com.school.communication.Impl.MsgImpl;
import com.school.communication.Impl.SchoolDynamicImpl;
import com.school.communication.Queue.SendQueue;
import com.school.communication.Utils.AudioUtils;
import com.school.communication.Utils.BitmapNoCache;
import com.school.communication.Utils.DataBaseHelper;
import com.school.communication.Utils.GroupDataBaseHelper;
import com.school.communication.Utils.HeartUtils;
import com.school.communication.Utils.ParseSendUtils;
import com.school.communication.Utils.PathUtils;
import com.school.communication.Utils.StaticMember;
import com.school.communication.Utils.StreamUtils;
import com.school.communication.client.SocketClient;
import com.school.communication.newbean;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Handlers share the current broadcast's state through instance fields rather than parameters, so
 * onReceive must assign those fields before any parse method runs.
 */
public class SocketResultReceiver extends BroadcastReceiver {

	/**
	 * Context of the broadcast being handled. Handlers use it for toasts, preferences, database
	 * helpers, sending broadcasts and starting activities.
	 */
	private Context context;
	/**
	 * Protocol ordinal from the intent. parseNMChat and parseNMChatERROR use it as an index into
	 * their own enum's values().
	 */
	private int protocol;
	/**
	 * Category of the current broadcast. It is read only by the dispatch switch in onReceive.
	 */
	private Category category;

	@Override
	public void onReceive(Context context, Intent intent) {
		// The fields are overwritten on every broadcast, so handlers read them during this call
		// and keep nothing for a later one.
		this.context = context;

		// Missing extras default to 0. An intent without "category" is therefore treated as the
		// first Category constant, and one without "protocol" as the first protocol constant of
		// the chosen enum.
		int _category = intent.getIntExtra("category", 0);
		protocol = intent.getIntExtra("protocol", 0);
		byte[] array = intent.getByteArrayExtra("bytes");

		// The category is an ordinal index. A value outside values() throws
		// ArrayIndexOutOfBoundsException, which the catch below logs.
		category = EnumUtils.Category.values()[_category];

		// Any exception from a handler is caught here, so one malformed packet only produces a log
		// entry. This covers index errors from a short byte array and unknown protocol ordinals.
		try {
			switch (category) {
			case NM_CHAT:
				parseNMChat(array);
				break;
			case NM_CHAT_ERROR:
				parseNMChatERROR(array);
				break;
			case NM_MAX:
				parseNMMax(array);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			// The log includes the raw category and protocol numbers, so a failing packet can be
			// traced to its handler.
			Log.e("SocketResultReceiver", "parse error, category = " + _category + ", protocol = " + protocol, e);
		}

	}

	private void parseNMChat(byte[] array) throws Exception {
		// An ordinal outside NM_CHAT_SERVER throws and is logged by onReceive. Constants without a
		// case fall to default, and their packet is ignored.
		NM_CHAT_SERVER nm_chat_server = EnumUtils.NM_CHAT_SERVER.values()[protocol];
		switch (nm_chat_server) {
		case NM_CHAT_VERIFY_RES:// 验证返回
			parseNM_CHAT_VERIFY_RES(array);
			break;
		case NM_CHAT_GET_CONTACTS_RES:// 获取所有好友列表
			parseNM_CHAT_CONTACTS_RES(array);
			break;
		case NM_CHAT_DELETE_FRIEND_RES:// 删除好友的返回
			paresNM_CHAT_DELETE_FRIEND_RES(array);
			break;
		case NM_CHAT_MODIFY_NAME_RES:// 修改名字
			paresNM_CHAT_MODIFY_NAME_RES(array);
			break;
		case NM_CHAT_MODIFY_COURSE_RES:// 修改授课目
			paresNM_CHAT_MODIFY_COURSE_RES(array);
			break;
		case NM_CHAT_MODIFY_CHILDCLASS_RES:// 修改子女班级
			paresNM_CHAT_MODIFY_CHILDCLASS_RES(array);
			break;
		case NM_CHAT_ADDFRIENDS_SVRTOC2_RES:// 请求交友
			parseNM_CHAT_ADDFRIENDS_SVRTOC2_RES(array);
			break;
		case NM_CHAT_ADDFRIENDS_SVRTOC1_RES:// 同意交友，刷新列表
			parseNM_CHAT_ADDFRIENDS_SVRTOC1_RES(array);
			break;
		case NM_CHAT_GET_OFFLINE_MESSAGE_RES:// 获取离线消息
			// Offline messages share the live chat body layout. Both protocols therefore go
			// through parseNM_CHAT_CHAT_RES and its fragment reassembly.
			parseNM_CHAT_CHAT_RES(array);
			break;
		case NM_CHAT_GET_XIAOXIN_NEWSORTRENDSLIST_RES:// 动态
			parseNM_CHAT_GET_XIAOXIN_NEWSORTRENDSLIST_RES(array);
			break;
		case NM_CHAT_GET_CLASSTRENDSDETAILS_RES:// 班级动态数据返回
			parseNM_CHAT_GET_CLASSTRENDSDETAILS_RES(array);
			break;
		case NM_CHAT_GET_GROUPMEMDERSLIST_RES:// 群会员详情
			parseNM_CHAT_GET_GROUPMEMDERSLIST_RES(array);
			break;
		case NM_CHAT_ADD_SHIELDGROUP_RES:// 屏蔽群
			parseNM_CHAT_ADD_SHIELDGROUP_RES(array);
			break;
		case NM_CHAT_GET_PERSONALINFO_RES:// 个人信息
			parseNM_CHAT_GET_PERSONALINFO_RES(array);
			break;
		case NM_CHAT_PASSWORD_CHANGE_RES:// 修改密码
			parseNM_CHAT_PASSWORD_CHANGE_RES(array);
			break;
		case NM_CHAT_CHANGEMAIL_RES:// 修改邮箱
			paresNM_CHAT_CHANGEMAIL_RES(array);
			break;
		case NM_CHAT_CHAT_RES:// 聊天
			parseNM_CHAT_CHAT_RES(array);
			break;
		case NM_CHAT_UPDATEPHOTOS_RES:// 上传头像
			parseNM_CHAT_UPDATEPHOTOS_RES(array);
			break;
		case NM_CHAT_MODIFY_CLASS_RES:// 修改班级
			parseNM_CHAT_MODIFY_CLASS_RES(array);
			break;
		case NM_CHAT_GET_NEWSTRENDSDETAILS_RES:// 校信资讯返回
			parseNM_CHAT_GET_NEWSTRENDSDETAILS_RES(array);
			break;
		case NM_CHAT_GET_GROUP_RES:// 获取群列表
			parseNM_CHAT_GET_GROUP_RES(array);
			break;
		case NM_CHAT_HEARTBEAT_REQ:// 心跳返回
			// The heartbeat reply only records its arrival time. Its body is not read.
			parseNM_CHAT_HEARTBEAT_REQ(array);
			break;
		default:
			break;
		}
	}

	/**
	 * 服务器错误提醒
	 * 
	 * @param array
	 * @throws Exception
	 */
	private void parseNMChatERROR(byte[] array) throws Exception {
		// The toast is chosen from the protocol ordinal alone. No branch reads the byte array.
		NM_CHAT_ERROR_PROTOCOL nm_chat_error = EnumUtils.NM_CHAT_ERROR_PROTOCOL.values()[protocol];
		switch (nm_chat_error) {
		case ECEP_NONE:// 无效操作
			Toast.makeText(context, "无效操作！", Toast.LENGTH_SHORT).show();
			break;
		case ECEP_ADD_FRIEND_REPEAT:// 添加好友重复
			Toast.makeText(context, "添加好友重复！", Toast.LENGTH_SHORT).show();
			break;
		case ECEP_HAD_REGISTERED:// 该账号已注册
			Toast.makeText(context, "该账号已注册！", Toast.LENGTH_SHORT).show();
			break;
		case ECEP_EMAIL_HAD_EXISTS:// 该邮箱已存在
			Toast.makeText(context, "该邮箱已存在！", Toast.LENGTH_SHORT).show();
			break;
		case ECEP_PASSWORD_WRONG:// 密码错误
			Toast.makeText(context, "密码错误！", Toast.LENGTH_SHORT).show();
			break;
		case ECEP_NOT_TARGET_FRIEND:// 你不是对方好友，需要添加对方为好友才能聊天！
			Toast.makeText(context, "你不是对方好友，需要添加对方为好友才能聊天！", Toast.LENGTH_SHORT).show();
			break;
		case ECEP_NOT_FRIENDS:// 对方不是好友，需要相互成为好友才能聊天！
			Toast.makeText(context, "对方不是好友，需要相互成为好友才能聊天！", Toast.LENGTH_SHORT).show();
			break;
		case ECEP_INSERT_OFFLINE_MESSAGE_FAILED:// 离线消息插入数据库失败！
			Toast.makeText(context, "离线消息插入数据库失败！", Toast.LENGTH_SHORT).show();
			break;
		case ECEP_INSERT_OFFLINE_MESSAGE_FULL:// 用户离线消息数量已满！
			Toast.makeText(context, "用户离线消息数量已满！", Toast.LENGTH_SHORT).show();
			break;
		case ECEP_GET_GROUP_LIST_ERROR:// 获取群列表失败
			Toast.makeText(context, "获取群列表失败！", Toast.LENGTH_SHORT).show();
			break;
		case ECEP_INVALID_SROUP_OPERATION:// 无效的群操作
			Toast.makeText(context, "无效的群操作！", Toast.LENGTH_SHORT).show();
			break;
		// This branch tears down the session in a fixed order. It cancels the notification,
		// replaces the send queue, opens the login screen, stops push, logs out and finishes all
		// activities, closes the socket, and finally clears the saved login preferences.
		case ECEP_T_TARGET_REPEAT_LOADING: {// 异地登陆
			Toast.makeText(context, "该账号在别处登陆！", Toast.LENGTH_SHORT).show();
			Log.d("wg", "异地登录1");
			// 916916 is the same id that showNotification posts under. Cancelling it removes any
			// pending friend-request notification.
			MainApp.theApp.notificationManager.cancel(916916);
			/**
			 * 把消息清空
			 */
			MainApp.theApp.sendQueue = SendQueue.getInstance(MainApp.theApp);
			/**
			 * 跳转到登录页面
			 */
			Intent intent = new Intent();
			// FLAG_ACTIVITY_NEW_TASK is needed because this context belongs to a receiver, not to
			// an Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setClass(context, SelectLoginActivity.class);
			context.startActivity(intent);

			/**
			 * 关闭极光推送
			 */
			JPushInterface.stopPush(context.getApplicationContext());

			/**
			 * 关闭所有界面
			 */
			MainApp.theApp.mLoginUtils.backLogin();
			MainApp.theApp.exitAllActivity();
			/**
			 * 关闭Tcp链接
			 */
			if (MainApp.theApp.socketClient != null) {
				// Setting the field to null after closing it means later null checks skip the
				// closed client. parseNMMax is one such check.
				MainApp.theApp.socketClient.SocketClose();
				MainApp.theApp.socketClient = null;
			}
			Log.d("wg", "异地登录2");

			/**
			 * 清除之前登录得用户信息
			 */
			SharedPreferences sp = context.getSharedPreferences("login", Context.MODE_PRIVATE);
			// Sets isAuto to false and removes the stored _Id, _IP, _Port and _Type entries.
			// commit writes synchronously, so the values are gone before the receiver returns.
			Editor ed = sp.edit();
			ed.putBoolean("isAuto", false);
			ed.remove("_Id");
			ed.remove("_IP");
			ed.remove("_Port");
			ed.remove("_Type");
			ed.commit();
			Log.d("wg", "异地登录3");
			Log.d("wg", "异地登录4");

		}
			break;
		case ECEP_INFERFACE_ERROR:// 接口错误
			Toast.makeText(context, "接口错误！", Toast.LENGTH_SHORT).show();
			break;
		case ECEP_CLASS_IDXS_STRING_ERROR:// 班级ID字符串不对
			Toast.makeText(context, "班级ID字符串不对！", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the server's text in the app's shared dialog, then closes the socket and replaces it
	 * with the instance returned by SocketClient.getInstance.
	 */
	private void parseNMMax(byte[] array) throws Exception {
		String _message = "";
		try {
			// If decoding throws, _message keeps its empty default and the dialog shows no text.
			_message = new String(array, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		MainApp.theApp.dialog.setMessage(_message);
		MainApp.theApp.dialog.show();
		// The reconnect happens only when a client already exists. After the remote-login teardown
		// socketClient is null, so this branch is skipped.
		if (MainApp.theApp.socketClient != null) {
			MainApp.theApp.socketClient.SocketClose();
			MainApp.theApp.socketClient = SocketClient.getInstance(context);
		}
	}

	/**
	 * 验证返回
	 * 
	 * @param array
	 */
	private void parseNM_CHAT_VERIFY_RES(byte[] array) {
		Log.d("ludy", "收到验证讯息！！！！！");
		int startIndex = 0;
		// The body is a single four-byte result code. Only 0 leads to further work; any other
		// value is only logged.
		int result = StreamUtils.GetIntByStream(array, startIndex);// 验证返回结果
																	// 0
																	// 成功
																	// ，1
																	// 不是目标用户
		Log.i("wg", result + ":result");
		if (result == 0) {// 验证成功，请求离线消息
			byte[] body = new byte[0];

			// Offline messages are requested only after verification succeeds. The request has an
			// empty body, and its reply arrives as NM_CHAT_GET_OFFLINE_MESSAGE_RES, which is
			// parsed like a live chat message.
			MainApp.theApp.sendQueue.addMsg(MainApp.theApp, Category.NM_CHAT.get_id(),
					NM_CHAT_SERVER.NM_CHAT_GET_OFFLINE_MESSAGE_REQ.get_id(), body, null);
		}
		Log.d("wg", "NM_CHAT_VERIFY_RES result = " + result);

	}

	private void paresNM_CHAT_DELETE_FRIEND_RES(byte[] array) {
		int startIndex = 0;
		// Reads the deletion result code and returns without acting on it, so nothing local
		// changes here.
		int result = StreamUtils.GetIntByStream(array, startIndex);// 删除返回结果
																	// 0
																	// 成功
																	// ，1
																	// 失败
		startIndex += 4;

		return;
	}

	private void parseNM_CHAT_ADDFRIENDS_ANSWER_RES(byte[] array) {
		int startIndex = 0;
		// Reads the result code of a friend answer and returns without acting on it.
		int result = StreamUtils.GetIntByStream(array, startIndex);// 交友返回结果
																	// 0
																	// 成功
																	// ，1
																	// 失败
		startIndex += 4;

		return;
	}

	private void parseNM_CHAT_ADDFRIENDS_SVRTOC2_RES(byte[] array) {
		int startIndex = 0;

		// The layout starts with a fixed 986-byte profile block: 4 id, 12 phone, 204 name, 4 type,
		// 4 sex, 64 role, 101 avatar, 164 address, 404 school, 21 school number and 4 class count.
		// After it come 64 bytes per class name. With two classes, the names occupy bytes 986 to
		// 1113 and startIndex ends at 1114.
		int _userIdx = StreamUtils.GetIntByStream(array, startIndex);// 请求加为好友用户id
		startIndex += 4;
		String _userTel = StreamUtils.parseStringByCode(array, startIndex, 12, "US-ASCII");// 手机号码
		startIndex += 12;
		String _userName = StreamUtils.parseStringByCode(array, startIndex, 204, "UTF-16LE");// 用户名字
		startIndex += 204;
		int _userType = StreamUtils.GetIntByStream(array, startIndex);// 用户类型
		startIndex += 4;
		int _sex = StreamUtils.GetIntByStream(array, startIndex);// 性别
		startIndex += 4;
		String _messageRoleName = StreamUtils.parseStringByCode(array, startIndex, 64, "UTF-16LE");// 角色名字
		startIndex += 64;
		String _userUrl = StreamUtils.parseStringByCode(array, startIndex, 101, "US-ASCII");// 用户头像地址
		startIndex += 101;
		String _allAdddress = StreamUtils.parseStringByCode(array, startIndex, 164, "UTF-16LE");// 地址
		startIndex += 164;
		String _schoolName = StreamUtils.parseStringByCode(array, startIndex, 404, "UTF-16LE");// 学校名称
		startIndex += 404;
		String _schoolNumber = StreamUtils.parseStringByCode(array, startIndex, 21, "US-ASCII");// 学校编号
		startIndex += 21;
		int _classnum = StreamUtils.GetIntByStream(array, startIndex);// 班级数量
		startIndex += 4;
		String _chassName = "";
		// Class names are joined with commas, and the first has no leading comma. For example, "A"
		// and "B" give "A,B". A count of 0 leaves the string empty.
		for (int i = 0; i < _classnum; i++) {
			if (TextUtils.isEmpty(_chassName)) {
				_chassName = _chassName + StreamUtils.parseStringByCode(array, startIndex, 64, "UTF-16LE");// 班级名称
			} else {
				_chassName = _chassName + "," + StreamUtils.parseStringByCode(array, startIndex, 64, "UTF-16LE");// 班级名称
			}
			startIndex += 64;
		}
		// Copies every byte from the current offset to the end of the array. If the class count
		// moved startIndex past the array length, the size is negative and the exception is logged
		// by onReceive.
		byte[] byteSite = new byte[array.length - startIndex];
		for (int i = 0; i < array.length - startIndex; i++) {
			byteSite[i] = array[startIndex + i];
		}

		// Two one-byte steps skip two bytes before the embedded chat-style header, which begins
		// with the user idx.
		startIndex += 1;

		startIndex += 1;

		int _idx = StreamUtils.GetIntByStream(array, startIndex);// 用户idx
		Log.d("ludy", "parseNM_CHAT_CHAT_RES _idx = " + _idx);
		startIndex += 4;

		String _date = StreamUtils.parseStringByCode(array, startIndex, 32, "US-ASCII");// 消息时间
		Log.d("ludy", "parseNM_CHAT_CHAT_RES _date = " + _date);
		startIndex += 32;

		int targetType = StreamUtils.GetIntByStream(array, startIndex);// 目标类型
		Log.d("ludy", "parseNM_CHAT_CHAT_RES _targetType = " + targetType);
		startIndex += 4;

		int targetIdx = StreamUtils.GetIntByStream(array, startIndex);// 目标idx
		Log.d("ludy", "parseNM_CHAT_CHAT_RES _targetIdx = " + targetIdx);
		startIndex += 4;

		int _contentType = StreamUtils.GetIntByStream(array, startIndex);// 内容类型
		Log.d("ludy", "parseNM_CHAT_CHAT_RES _contentType = " + _contentType);
		startIndex += 4;

		int _contentLength = StreamUtils.GetIntByStream(array, startIndex);// 内容长度
		Log.d("ludy", "parseNM_CHAT_CHAT_RES _contentLength = " + _contentLength);
		startIndex += 4;

		int _messageType = StreamUtils.GetIntByStream(array, startIndex);// 回复/转发
		Log.d("ludy", "parseNM_CHAT_CHAT_RES _messageType = " + _messageType);
		startIndex += 4;

		int _fileLength = StreamUtils.GetIntByStream(array, startIndex);// 文件长度
		Log.d("ludy", "parseNM_CHAT_CHAT_RES _fileLength = " + _fileLength);
		startIndex += 4;

		String _fileformat = StreamUtils.parseStringByCode(array, startIndex, 6, "US-ASCII");// 文件格式
		Log.d("ludy", "parseNM_CHAT_CHAT_RES _fileformat = " + _fileformat);
		startIndex += 6;

		// The width of the content field comes from the packet's own length value, unlike the
		// fixed-width fields above it.
		String contect = StreamUtils.parseStringByCode(array, startIndex, _contentLength, "UTF-16LE");
		startIndex += _contentLength;

		// 创建聊天信息
		ChatBean bean = new ChatBean();
		// The system message combines fixed text with the requester's id, name and avatar. The
		// parsed chat header fields above are only logged.
		bean.setContent("请求加您为好友！");
		// Both id and userid hold the requester's id, so tapping the notification opens
		// ChatActivity with that value as ChatID and as UserID.
		bean.setId(new StringBuilder().append(_userIdx).toString());// 聊天id
		bean.setMethod(StaticMember.chat_add);
		bean.setMsgid(new StringBuilder().append(System.currentTimeMillis()).toString());
		bean.setOther_icon(_userUrl);
		bean.setOther_name(_userName);
		bean.setSend("1");
		bean.setSize("1");
		bean.setSubContent("ceshi");
		bean.setTime(TimeUtils.getFormatNowDate());
		bean.setType(StaticMember.chat_system);
		bean.setUserid(new StringBuilder().append(_userIdx).toString());// 用户
		bean.setRead("0");
		// The requester's name followed by fixed text becomes the notification body, under a fixed
		// title.
		showNotification(_userName + "请求添加您为好友！", "您有条新消息", bean);
		return;
	}

	private void parseNM_CHAT_ADDFRIENDS_SVRTOC1_RES(byte[] array) {
		// The agreement reply carries no fields to read. Queues a contacts request whose body is
		// the logged-in user's id as four bytes. parseNM_CHAT_CONTACTS_RES handles the reply and
		// rebuilds the directory.
		MainApp.theApp.sendQueue.addMsg(MainApp.theApp, Category.NM_CHAT.get_id(),
				NM_CHAT_SERVER.NM_CHAT_GET_CONTACTS_REQ.get_id(), StreamUtils.intToIntBuf(MainApp.theApp.loginUtils.getId()),
				null);
		return;
	}

	private void parseNM_CHAT_SUGGESTION_RES(byte[] array) {
		int startIndex = 0;
		// Reads the result code and returns without acting on it.
		int result = StreamUtils.GetIntByStream(array, startIndex);// 0
																	// 成功
																	// ，1
																	// 失败
		startIndex += 4;

		return;
	}

	private void parseNM_CHAT_PASSWORD_CHANGE_RES(byte[] array) {
		Log.d("ludy", "收到修改密码结果！！！！！");
		int startIndex = 0;
		int result = StreamUtils.GetIntByStream(array, startIndex);// 0 成功 ，1 不存在原密码
		Log.d("ludy", "paresNM_CHAT_DELETE_FRIEND_RES result = " + result);
		// Result 0 shows the mailbox toast. Any other value shows the wrong-password toast.
		if (result == 0) {
			Toast.makeText(context, "已提交申请，请到注册邮箱修改！", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(context, "密码输入错误！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 最新校属动态返回
	 * 
	 * @param array
	 */
	private void parseNM_CHAT_GET_XIAOXIN_NEWSORTRENDSLIST_RES(byte[] array) {
		int startIndex = 0;

		// Each entry after the count is 8 bytes: a 4-byte trend id and a 4-byte type.
		int _news_trends_count = StreamUtils.GetIntByStream(array, startIndex);// 数量
		startIndex += 4;

		// Counts outside 0 to 30 drop the whole packet before any entry is read. For example, 31
		// or -1 return immediately, while 0 simply skips the loop.
		if (_news_trends_count > 30 || _news_trends_count < 0) {
			return;
		}

		for (int i = 0; i < _news_trends_count; i++) {

			int _news_trends_idx = StreamUtils.GetIntByStream(array, startIndex);// 新闻动态ID
			startIndex += 4;

			int _news_trends_type = StreamUtils.GetIntByStream(array, startIndex);// 新闻动态类型
			startIndex += 4;

			// The offset has already advanced past this entry, so skipping a locally stored id
			// still leaves startIndex on the next entry. Only unseen ids go on to a detail
			// request.
			if (DynamicImpl.query(context, _news_trends_idx)) {
				continue;
			}
			// Each unseen trend gets its own NM_CHAT_GET_CLASSTRENDSDETAILS_REQ. The replies
			// arrive one per id in parseNM_CHAT_GET_CLASSTRENDSDETAILS_RES.
			CppGetClassTrendsDetailsReq bean = new CppGetClassTrendsDetailsReq();
			bean.set_trends(_news_trends_idx);
			bean.set_userIdx(MainApp.theApp.loginUtils.getId());
			MainApp.theApp.sendQueue.addMsg(MainApp.theApp, Category.NM_CHAT.get_id(),
					NM_CHAT_SERVER.NM_CHAT_GET_CLASSTRENDSDETAILS_REQ.get_id(), ParseSendUtils.getSendByte(bean), null);
		}
		return;
	}

	/**
	 * 获取班级动态/通知返回
	 * 
	 * @param array
	 */
	private void parseNM_CHAT_GET_CLASSTRENDSDETAILS_RES(byte[] array) {
		Log.d("ludy", "收到获取班级动态/通知！！！！！");
		int startIndex = 0;
		// The header is 361 bytes: 4 result, 4 own id, 204 name, 4 issuer id, 4 trend id, 4 type,
		// 101 avatar, 4 issuer type and 32 time. A 2002-byte UTF-16LE content field follows. The
		// result code is logged but not checked.
		int result = StreamUtils.GetIntByStream(array, startIndex);// 0 成功 ，1失败
		Log.d("ludy", "parseNM_CHAT_GET_CLASSTRENDSDETAILS_RES result = " + result);
		startIndex += 4;

		int _userIdx = StreamUtils.GetIntByStream(array, startIndex);// 本人id
		Log.d("ludy", "parseNM_CHAT_GET_CLASSTRENDSDETAILS_RES 本人 _userIdx = " + _userIdx);
		startIndex += 4;

		String _userName = StreamUtils.parseStringByCode(array, startIndex, 204, "UTF-16LE");// 名字
		Log.d("ludy", "parseNM_CHAT_GET_CLASSTRENDSDETAILS_RES _userName = " + _userName);
		startIndex += 204;

		int _issueUserIdx = StreamUtils.GetIntByStream(array, startIndex);// 发送者id
		Log.d("ludy", "parseNM_CHAT_GET_CLASSTRENDSDETAILS_RES 发送者 _issueUserIdx = " + _issueUserIdx);
		startIndex += 4;

		int _trends = StreamUtils.GetIntByStream(array, startIndex);// 动态id
		Log.d("ludy", "parseNM_CHAT_GET_CLASSTRENDSDETAILS_RES id _trends = " + _trends);
		startIndex += 4;

		int _type = StreamUtils.GetIntByStream(array, startIndex);// 类型
		Log.d("ludy", "parseNM_CHAT_GET_CLASSTRENDSDETAILS_RES 类型 _type = " + _type);
		startIndex += 4;

		String _headImg = StreamUtils.parseStringByCode(array, startIndex, 101, "US-ASCII");// 头像地址
		Log.d("ludy", "parseNM_CHAT_GET_CLASSTRENDSDETAILS_RES _headImg = " + _headImg);
		startIndex += 101;

		int _issueType = StreamUtils.GetIntByStream(array, startIndex);// 发送者类型
		Log.d("ludy", "parseNM_CHAT_GET_CLASSTRENDSDETAILS_RES _issueType = " + _issueType);
		startIndex += 4;

		String _issueTime = StreamUtils.parseStringByCode(array, startIndex, 32, "US-ASCII");// 发动态/通知时间
		Log.d("ludy", "parseNM_CHAT_GET_CLASSTRENDSDETAILS_RES _issueTime = " + _issueTime);
		startIndex += 32;

		// The content text is expected to be JSON matching ClassTrendertailsContentBean. Its text
		// and image fields feed the DynamicBean built below.
		String _content = StreamUtils.parseStringByCode(array, startIndex, 2002, "UTF-16LE");// 内容
		Log.d("ludy", "parseNM_CHAT_GET_CLASSTRENDSDETAILS_RES _content = " + _content);

		try {
			startIndex += 4004;
			Gson gson = new Gson();
			Type type = new TypeToken<ClassTrendertailsContentBean>() {
			}.getType();
			// Gson errors are caught locally and printed, so malformed content stores nothing. A
			// null result also stores nothing; empty content is one case that gives null.
			ClassTrendertailsContentBean bean = gson.fromJson(_content, type);
			if(bean != null) {
				DynamicBean dynamicBean = new DynamicBean();
				dynamicBean.setId(_trends);
				dynamicBean.setContent(bean.getText());
				dynamicBean.setSendId(new StringBuilder().append(_issueUserIdx).toString());
				// The displayed sender is the name field from the packet, while sendId holds the
				// issuer id.
				dynamicBean.setSender(_userName);
				dynamicBean.setIconUrl(_headImg);
				dynamicBean.setObject("");
				// eXXN_TRENDS maps to "作业" and eXXN_NOTICE maps to "通知". Every other type value
				// maps to "资讯".
				if(_type == eXiaoXinNewsTrendsType.eXXN_TRENDS.get_id()) {
					dynamicBean.setType("作业");
				} else if (_type == eXiaoXinNewsTrendsType.eXXN_NOTICE.get_id()) {
					dynamicBean.setType("通知");
				} else {
					dynamicBean.setType("资讯");
				}
				dynamicBean.setTime(_issueTime);
				// Non-empty image fields are joined in order 1 to 4 with ";" between them, and
				// empty ones are skipped. For example, image1 "a", image2 "" and image3 "c" give
				// "a;c".
				String img = "";
				if(!TextUtils.isEmpty(bean.getImage1())) {
					if(TextUtils.isEmpty(img)) {
						img = img + bean.getImage1();
					} else {
						img = img + ";" + bean.getImage1();
					}
				}
				if(!TextUtils.isEmpty(bean.getImage2())) {
					if(TextUtils.isEmpty(img)) {
						img = img + bean.getImage2();
					} else {
						img = img + ";" + bean.getImage2();
					}
				}
				if(!TextUtils.isEmpty(bean.getImage3())) {
					if(TextUtils.isEmpty(img)) {
						img = img + bean.getImage3();
					} else {
						img = img + ";" + bean.getImage3();
					}
				}
				if(!TextUtils.isEmpty(bean.getImage4())) {
					if(TextUtils.isEmpty(img)) {
						img = img + bean.getImage4();
					} else {
						img = img + ";" + bean.getImage4();
					}
				}
				dynamicBean.setImg(img);
				// The stored id is the trend id, which the list handler later checks with
				// DynamicImpl.query to avoid requesting the same details again.
				DynamicImpl.insert(context, dynamicBean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 修改名字返回
	 * 
	 * @param array
	 */
	private void paresNM_CHAT_MODIFY_NAME_RES(byte[] array) {
		Log.d("ludy", "收到修改名字！！！！！");
		int startIndex = 0;
		// On success, re-requests the user's own profile with the user's id as both myself and
		// target, plus the account phone. parseNM_CHAT_GET_PERSONALINFO_RES then refreshes
		// sUserInfo and broadcasts ModifyUserInfoAction.
		int result = StreamUtils.GetIntByStream(array, startIndex);// 0 成功 ，1 失败
		Log.d("ludy", "paresNM_CHAT_MODIFY_NAME_RES result = " + result);
		startIndex += 4;
		if (result == 0) {
			Toast.makeText(context, "修改成功！", Toast.LENGTH_SHORT).show();

			// 重新获取个人信息
			CppGetPersonInfoBean bean = new CppGetPersonInfoBean();
			bean.set_myselfIdx(MainApp.theApp.loginUtils.getId());
			bean.set_targetIdx(MainApp.theApp.loginUtils.getId());
			bean.set_tel(MainApp.theApp.loginUtils.getAccount());
			MainApp.theApp.sendQueue.addMsg(MainApp.theApp, Category.NM_CHAT.get_id(),
					NM_CHAT_SERVER.NM_CHAT_GET_PERSONALINFO_REQ.get_id(), ParseSendUtils.getSendByte(bean), null);

		} else {
			Toast.makeText(context, "修改名字失败！", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 修改授课目
	 * 
	 * @param array
	 */
	private void paresNM_CHAT_MODIFY_COURSE_RES(byte[] array) {
		int startIndex = 0;
		// Follows the same pattern as the name change: result 0 re-requests the own profile, and
		// any other value only shows a toast.
		int result = StreamUtils.GetIntByStream(array, startIndex);// 0 成功 ，1 失败
		startIndex += 4;
		if (result == 0) {
			Toast.makeText(context, "修改成功！", Toast.LENGTH_SHORT).show();

			// 重新获取个人信息
			CppGetPersonInfoBean bean = new CppGetPersonInfoBean();
			bean.set_myselfIdx(MainApp.theApp.loginUtils.getId());
			bean.set_targetIdx(MainApp.theApp.loginUtils.getId());
			bean.set_tel(MainApp.theApp.loginUtils.getAccount());
			MainApp.theApp.sendQueue.addMsg(MainApp.theApp, Category.NM_CHAT.get_id(),
					NM_CHAT_SERVER.NM_CHAT_GET_PERSONALINFO_REQ.get_id(), ParseSendUtils.getSendByte(bean), null);

		} else {
			Toast.makeText(context, "修改所教科目失败！", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 修改子女班级
	 * 
	 * @param array
	 */
	private void paresNM_CHAT_MODIFY_CHILDCLASS_RES(byte[] array) {
		Log.d("ludy", "收到修改孩子班级！！！！！");
		int startIndex = 0;
		// Success queues two requests in order: the own profile, then the group list. The group
		// reply rebuilds the local group table in parseNM_CHAT_GET_GROUP_RES.
		int result = StreamUtils.GetIntByStream(array, startIndex);// 0 成功 ，1 失败
		Log.d("ludy", "paresNM_CHAT_MODIFY_CHILDCLASS_RES result = " + result);
		startIndex += 4;
		if (result == 0) {
			Toast.makeText(context, "修改成功！", Toast.LENGTH_SHORT).show();

			// 重新获取个人信息
			CppGetPersonInfoBean bean = new CppGetPersonInfoBean();
			bean.set_myselfIdx(MainApp.theApp.loginUtils.getId());
			bean.set_targetIdx(MainApp.theApp.loginUtils.getId());
			bean.set_tel(MainApp.theApp.loginUtils.getAccount());
			MainApp.theApp.sendQueue.addMsg(MainApp.theApp, Category.NM_CHAT.get_id(),
					NM_CHAT_SERVER.NM_CHAT_GET_PERSONALINFO_REQ.get_id(), ParseSendUtils.getSendByte(bean), null);

			/**
			 * 请求群列表
			 */
			Log.d("ludy", "parseNM_CHAT_MODIFY_CLASS_RES 请求群");
			CppGetGroupListReq getGroupListReq = new CppGetGroupListReq();
			getGroupListReq.set_userIdx(MainApp.theApp.loginUtils.getId());
			getGroupListReq.set_userType(MainApp.theApp.loginUtils.getType());
			MainApp.theApp.sendQueue.addMsg(MainApp.theApp, Category.NM_CHAT.get_id(),
					NM_CHAT_SERVER.NM_CHAT_GET_GROUP_REQ.get_id(), ParseSendUtils.getSendByte(getGroupListReq), null);

		} else {
			Toast.makeText(context, "修改所在班级失败！", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 修改邮箱
	 * 
	 * @param array
	 */
	private void paresNM_CHAT_CHANGEMAIL_RES(byte[] array) {
		Log.d("ludy", "收到修改邮箱！！！！！");
		int startIndex = 0;
		// Result 0 shows the mailbox-confirmation toast. Any other value shows the failure toast,
		// and no request is queued in either case.
		int result = StreamUtils.GetIntByStream(array, startIndex);// 0 成功 ，1 失败
		Log.d("ludy", "paresNM_CHAT_CHANGEMAIL_RES result = " + result);
		startIndex += 4;
		if (result == 0) {
			Toast.makeText(context, "已提交申请，请到注册邮箱修改！", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(context, "修改注册邮箱失败！", Toast.LENGTH_SHORT).show();
		}
	}

	private void parseNM_CHAT_UPDATEPHOTOS_RES(byte[] array) {
		Log.d("ludy", "收到修改头像！！！！！");
		int startIndex = 0;
		int result = StreamUtils.GetIntByStream(array, startIndex);// 0 成功 ，1 失败
		Log.d("ludy", "parseNM_CHAT_UPDATEPHOTOS_RES result = " + result);
		startIndex += 4;
		if (result == 0) {
			Toast.makeText(context, "修改成功！", Toast.LENGTH_SHORT).show();

			// Deletes the cached 150x150 avatar stored under the current sUserInfo URL before the
			// profile request is sent. The profile reply overwrites UserUrl, so deleting
			// afterwards would target the new key instead of the old one.
			BitmapNoCache.delete(PathUtils.getUserImgPath(MainApp.theApp.loginUtils.getAccount()), StaticMember.sUserInfo.getUserUrl(), 150,
					150);
			CppGetPersonInfoBean bean = new CppGetPersonInfoBean();
			bean.set_myselfIdx(MainApp.theApp.loginUtils.getId());
			bean.set_targetIdx(MainApp.theApp.loginUtils.getId());
			bean.set_tel(MainApp.theApp.loginUtils.getAccount());
			MainApp.theApp.sendQueue.addMsg(MainApp.theApp, Category.NM_CHAT.get_id(),
					NM_CHAT_SERVER.NM_CHAT_GET_PERSONALINFO_REQ.get_id(), ParseSendUtils.getSendByte(bean), null);
		} else {
			Toast.makeText(context, "头像修改失败！", Toast.LENGTH_SHORT).show();
		}
	}

	private void parseNM_CHAT_GET_GROUPMEMDERSLIST_RES(byte[] array) {
		Log.d("ludy", "收到群成员反馈！！！！！");
		int startIndex = 0;
		// The 12-byte header holds result, group idx and count, and each member then takes 313
		// bytes: 4 idx, 4 type, 204 name and 101 avatar. Three members end at offset 951. The
		// result is not checked.
		int _result = StreamUtils.GetIntByStream(array, startIndex);// 成功0，失败1
		startIndex += 4;
		int _groupIdx = StreamUtils.GetIntByStream(array, startIndex);// 群idx
		startIndex += 4;
		int _count = StreamUtils.GetIntByStream(array, startIndex);// 个数
		startIndex += 4;

		List<PersonalInfoBaseBean> baseBeans = new ArrayList<PersonalInfoBaseBean>();
		for (int i = 0; i < _count; i++) {
			PersonalInfoBaseBean baseBean = new PersonalInfoBaseBean();
			int _idx = StreamUtils.GetIntByStream(array, startIndex);// idx
			startIndex += 4;
			baseBean.set_idx(_idx);
			int _userType = StreamUtils.GetIntByStream(array, startIndex);// 类型
			startIndex += 4;
			baseBean.set_userType(_userType);
			String _name = StreamUtils.parseStringByCode(array, startIndex, 204, "UTF-16LE");// 名字
			startIndex += 204;
			baseBean.set_name(_name);
			String _headImg = StreamUtils.parseStringByCode(array, startIndex, 101, "US-ASCII");// 头像地址
			startIndex += 101;
			baseBean.set_headImg(_headImg);

			baseBeans.add(baseBean);

		}

		// Replaces any earlier member list stored under this group id. The GroupDirectoryAction
		// broadcast then tells listeners the list changed.
		StaticMember.groupList.put(_groupIdx, baseBeans);
		Intent mIntent = new Intent("GroupDirectoryAction");
		context.sendBroadcast(mIntent);
	}

	/**
	 * 获取群列表返回
	 * 
	 * @param array
	 */
	private void parseNM_CHAT_GET_GROUP_RES(byte[] array) {
		Log.d("wg", "返回给客户端群列表！！！！！");
		int startIndex = 0;
		// The count is followed by a 4-byte shield count and five 4-byte shield slots, so group
		// records start at offset 28. Each group record is 68 bytes: a 4-byte id and a 64-byte
		// name. Two groups occupy bytes 28 to 163.
		int _count = StreamUtils.GetIntByStream(array, startIndex);// 群数量
		Log.d("wg", "parseNM_CHAT_GET_GROUP_REQ _count = " + _count);
		startIndex += 4;

		int _shieldClassCount = StreamUtils.GetIntByStream(array, startIndex);// 屏蔽群数量
		Log.d("wg", "parseNM_CHAT_GET_GROUP_REQ _shieldClassCount = " + _shieldClassCount);
		startIndex += 4;
		List<Integer> _shields = new ArrayList<Integer>();
		for (int i = 0; i < 5; i++) {
			int _shieldClass = StreamUtils.GetIntByStream(array, startIndex);// 被屏蔽的群id
			Log.d("wg", "parseNM_CHAT_GET_GROUP_REQ _shieldClass = " + _shieldClass);
			startIndex += 4;
			// All five slot values are added whatever the shield count says. The contains check
			// below therefore matches any of them.
			_shields.add(_shieldClass);
		}

		GroupDataBaseHelper dataBaseHelper = new GroupDataBaseHelper(context);
		// The local group table and the in-memory list are emptied before the loop, so the reply
		// fully replaces previous groups. A count of 0 leaves both empty.
		dataBaseHelper.delete();
		MainApp.theApp.grouplist.clear();

		for (int i = 0; i < _count; i++) {
			GroupBean bean = new GroupBean();
			int _group_id = StreamUtils.GetIntByStream(array, startIndex);// 群id
			Log.d("wg", "parseNM_CHAT_GET_GROUP_REQ _group_id = " + _group_id);
			startIndex += 4;
			String _group_name = StreamUtils.parseStringByCode(array, startIndex, 64, "UTF-16LE");// 群名字
			Log.d("wg", "parseNM_CHAT_GET_GROUP_REQ _group_name = " + _group_name);
			startIndex += 64;

			bean.setId(_group_id);
			bean.setName(_group_name);

			MainApp.theApp.grouplist.add(bean);
			// A group whose id appears in any shield slot is recorded with flag 1, and every other
			// group with flag 0.
			if (_shields.contains(_group_id)) {
				dataBaseHelper.doRecord(_group_id, _group_name, 1);
			} else {
				dataBaseHelper.doRecord(_group_id, _group_name, 0);
			}

		}
		// groupBeans is reloaded from the database only after all records are written, so it
		// reflects the new table including shield flags.
		MainApp.theApp.groupBeans = dataBaseHelper.getGroup();
	}

	/**
	 * 修改班级返回
	 * 
	 * @param array
	 */
	private void parseNM_CHAT_MODIFY_CLASS_RES(byte[] array) {
		Log.d("ludy", "修改班级反馈！！！！！");
		int startIndex = 0;
		int _result = StreamUtils.GetIntByStream(array, startIndex);// 成功0，失败1
		Log.d("ludy", "parseNM_CHAT_MODIFY_CLASS_RES result = " + _result);
		startIndex += 4;
		// Success re-requests the group list, so the in-memory groups and the database table are
		// rebuilt from the server's reply.
		if (_result == 0) {
			Toast.makeText(context, "修改成功！", Toast.LENGTH_SHORT).show();

			Log.d("ludy", "parseNM_CHAT_MODIFY_CLASS_RES 请求群");
			CppGetGroupListReq getGroupListReq = new CppGetGroupListReq();
			getGroupListReq.set_userIdx(MainApp.theApp.loginUtils.getId());
			getGroupListReq.set_userType(MainApp.theApp.loginUtils.getType());
			MainApp.theApp.sendQueue.addMsg(MainApp.theApp, Category.NM_CHAT.get_id(),
					NM_CHAT_SERVER.NM_CHAT_GET_GROUP_REQ.get_id(), ParseSendUtils.getSendByte(getGroupListReq), null);
		} else {
			Toast.makeText(context, "修改失败！", Toast.LENGTH_SHORT).show();

		}
	}

	/**
	 * 校信资讯返回
	 * 
	 * @param array
	 */
	private void parseNM_CHAT_GET_NEWSTRENDSDETAILS_RES(byte[] array) {
		Log.d("ludy", "校信资讯反馈！！！！！");
		int startIndex = 0;
		// Each item is 549 bytes: 4 id, 404 title, 4 area, 101 link, 32 date and 4 parent id. Two
		// items end at offset 1102. The count is not bounded, so a short array throws and
		// onReceive logs it after earlier items have already been inserted.
		int _count = StreamUtils.GetIntByStream(array, startIndex);// 个数
		Log.d("ludy", "parseNM_CHAT_GET_NEWSTRENDSDETAILS_RES _count = " + _count);
		startIndex += 4;

		for (int i = 0; i < _count; i++) {
			int _newsIdx = StreamUtils.GetIntByStream(array, startIndex);// 新闻资讯id
			Log.d("ludy", "parseNM_CHAT_GET_NEWSTRENDSDETAILS_RES _newsIdx = " + _newsIdx);
			startIndex += 4;

			String newsTitle = StreamUtils.parseStringByCode(array, startIndex, 404, "UTF-16LE");// 新闻标题
			Log.d("ludy", "parseNM_CHAT_GET_NEWSTRENDSDETAILS_RES newsTitle = " + newsTitle);

			startIndex += 404;
			int areaId = StreamUtils.GetIntByStream(array, startIndex);// 地区代码idx
			Log.d("ludy", "parseNM_CHAT_GET_NEWSTRENDSDETAILS_RES areaId = " + areaId);
			startIndex += 4;

			String titleUrl = StreamUtils.parseStringByCode(array, startIndex, 101, "US-ASCII");// 标题链接
			Log.d("ludy", "parseNM_CHAT_GET_NEWSTRENDSDETAILS_RES titleUrl = " + titleUrl);
			startIndex += 101;
			String createDate = StreamUtils.parseStringByCode(array, startIndex, 32, "US-ASCII");// 生成日期
			Log.d("ludy", "parseNM_CHAT_GET_NEWSTRENDSDETAILS_RES createDate = " + createDate);
			startIndex += 32;

			int parentNewsIdx = StreamUtils.GetIntByStream(array, startIndex);// 上一个消息id
			Log.d("ludy", "parseNM_CHAT_GET_NEWSTRENDSDETAILS_RES parentNewsIdx = " + parentNewsIdx);
			startIndex += 4;
			SchoolDynamicImpl.insert(context, _newsIdx, newsTitle, areaId, titleUrl, createDate, parentNewsIdx);
		}
	}

	/**
	 * 屏蔽群
	 * 
	 * @param array
	 */
	private void parseNM_CHAT_ADD_SHIELDGROUP_RES(byte[] array) {
		Log.d("ludy", "屏蔽群！！！！！");
		int startIndex = 0;
		int result = StreamUtils.GetIntByStream(array, startIndex);// 成功0，失败1
		Log.d("ludy", "parseNM_CHAT_ADD_SHIELDGROUP_RES result = " + result);
		startIndex += 4;
		// Success re-requests the group list, so the shield flags in the local table are reloaded
		// from the server.
		if (result == 0) {
			Toast.makeText(context, "操作成功！", Toast.LENGTH_SHORT).show();

			/**
			 * 请求群列表
			 */
			CppGetGroupListReq getGroupListReq = new CppGetGroupListReq();
			getGroupListReq.set_userIdx(MainApp.theApp.loginUtils.getId());
			getGroupListReq.set_userType(MainApp.theApp.loginUtils.getType());
			MainApp.theApp.sendQueue.addMsg(MainApp.theApp, Category.NM_CHAT.get_id(),
					NM_CHAT_SERVER.NM_CHAT_GET_GROUP_REQ.get_id(), ParseSendUtils.getSendByte(getGroupListReq), null);
		} else {
			Toast.makeText(context, "操作失败！", Toast.LENGTH_SHORT).show();

		}

	}

	/**
	 * 心跳回馈
	 * 
	 * @param array
	 */
	private void parseNM_CHAT_HEARTBEAT_REQ(byte[] array) {
		Log.d("ludy", "心跳反馈！！！！！");
		/**
		 * 保存接受消息的时间
		 */
		HeartUtils.saveRecvTime(context, System.currentTimeMillis());

	}

	private void parseNM_CHAT_CONTACTS_RES(byte[] array) {
		Log.d("ludy", "收到通讯录讯息！！！！！");
		int startIndex = 0;

		/**
		 * 服务器返回的结果
		 */
		int result = StreamUtils.GetIntByStream(array, startIndex);
		// The result code is only logged. The friend records are read whatever its value.
		startIndex += 4;
		Log.d("wgg", "NM_CHAT_VERIFY_RES result = " + result);
		/**
		 * 返回通讯录好友数量
		 */
		int friendCnt = StreamUtils.GetIntByStream(array, startIndex);
		startIndex += 4;

		Log.d("wgg", "NM_CHAT_CONTACTS_RES friendCnt = " + friendCnt);

		// The directory table is cleared before reinsertion. Each friend then takes 529 bytes: 4
		// idx, 4 type, 204 name, 101 avatar, 204 remark and 12 phone. Two friends end at offset
		// 1066.
		DataBaseHelper dataBaseHelper = new DataBaseHelper(context);
		dataBaseHelper.delete();
		int k = 0;
		for (int i = 0; i < friendCnt; i++) {
			newbean bean = new newbean();
			/**
			 * 用户id
			 */
			int idx = StreamUtils.GetIntByStream(array, startIndex);
			Log.d("ludy", "NM_CHAT_CONTACTS_RES _idx = " + idx);
			startIndex += 4;

			/**
			 * 用户类型
			 */
			int userType = StreamUtils.GetIntByStream(array, startIndex);
			Log.d("ludy", "NM_CHAT_CONTACTS_RES _userType = " + userType);
			startIndex += 4;

			/**
			 * 用户名字
			 */

			String name = StreamUtils.parseStringByCode(array, startIndex, 204, "UTF-16LE");
			Log.d("ludy", "NM_CHAT_CONTACTS_RES name通 = " + name);
			startIndex += 204;

			/**
			 * 头像地址
			 */
			String headImg = StreamUtils.parseStringByCode(array, startIndex, 101, "US-ASCII");
			Log.d("ludy", "NM_CHAT_CONTACTS_RES _headImg = " + headImg);
			startIndex += 101;

			/**
			 * 备注名字
			 */
			String markName = StreamUtils.parseStringByCode(array, startIndex, 204, "UTF-16LE");
			Log.d("ludy", "NM_CHAT_CONTACTS_RES _mark = " + markName);
			startIndex += 204;

			/**
			 * 手机号码
			 */
			String tel = StreamUtils.parseStringByCode(array, startIndex, 12, "US-ASCII");
			Log.d("ludy", "NM_CHAT_CONTACTS_RES _tel = " + tel);
			startIndex += 12;
			dataBaseHelper.doRecord(new StringBuilder().append(idx).toString(), new StringBuilder().append(userType).toString(), name, headImg,
					markName, tel);

			Log.d("wgg", headImg + "加入通讯录 = ");
			Log.d("wgg", idx + "加入通讯录 =id ");
			bean.setId(new StringBuilder().append(idx).toString());
			bean.setUrl(headImg);
			// Each friend's id and avatar are appended to MainApp.theApp.urlList. This method does
			// not clear the list first, so repeated replies add the entries again.
			MainApp.theApp.urlList.add(bean);

			k++;

		}
		Log.d("wgg", MainApp.theApp.urlList.size() + ":Jsize ");

		Log.d("wgg", k + ":k");
		// friendBeans is reloaded from the table after all records are written. The
		// DirectoryAction broadcast then signals that the directory changed.
		MainApp.theApp.friendBeans = dataBaseHelper.getDirectory();
		Intent mIntent = new Intent("DirectoryAction");
		context.sendBroadcast(mIntent);
	}

	private void parseNM_CHAT_CHAT_RES(byte[] array) {
		Log.d("ludy", "收到聊天讯息！！！！！");
		int startIndex = 0;

		// The header is 269 bytes: 4 idx, 101 avatar, 102 name, 32 date, six 4-byte ints and a
		// 6-byte format. That gives 4+101+102+32+24+6 = 269. The name field is 102 bytes here,
		// unlike the 204-byte names in other layouts.
		int _idx = StreamUtils.GetIntByStream(array, startIndex);// 用户idx
		Log.d("ludy", "parseNM_CHAT_CHAT_RES _idx = " + _idx);
		startIndex += 4;

		String _head_url = StreamUtils.parseStringByCode(array, startIndex, 101, "US-ASCII");// 头像地址
		startIndex += 101;
		Log.d("ludy", "parseNM_CHAT_CHAT_RES _head_url = " + _head_url);

		String _name = StreamUtils.parseStringByCode(array, startIndex, 102, "UTF-16LE");// 用户名字
		startIndex += 102;
		Log.d("ludy", "parseNM_CHAT_CHAT_RES _name = " + _name);

		String _date = StreamUtils.parseStringByCode(array, startIndex, 32, "US-ASCII");// 消息时间
		Log.d("ludy", "parseNM_CHAT_CHAT_RES _date = " + _date);
		startIndex += 32;

		int _targetType = StreamUtils.GetIntByStream(array, startIndex);// 目标类型
		Log.d("ludy", "parseNM_CHAT_CHAT_RES _targetType = " + _targetType);
		startIndex += 4;

		int _targetIdx = StreamUtils.GetIntByStream(array, startIndex);// 目标idx
		Log.d("ludy", "parseNM_CHAT_CHAT_RES _targetIdx = " + _targetIdx);
		startIndex += 4;

		int _contentType = StreamUtils.GetIntByStream(array, startIndex);// 内容类型
		Log.d("ludy", "parseNM_CHAT_CHAT_RES _contentType = " + _contentType);
		startIndex += 4;

		int _contentLength = StreamUtils.GetIntByStream(array, startIndex);// 内容长度
		Log.d("ludy", "parseNM_CHAT_CHAT_RES _contentLength = " + _contentLength);
		startIndex += 4;

		int _messageType = StreamUtils.GetIntByStream(array, startIndex);// 回复/转发
		Log.d("ludy", "parseNM_CHAT_CHAT_RES _messageType = " + _messageType);
		startIndex += 4;

		int _fileLength = StreamUtils.GetIntByStream(array, startIndex);// 文件长度
		Log.d("ludy", "parseNM_CHAT_CHAT_RES _fileLength = " + _fileLength);
		startIndex += 4;

		String _fileformat = StreamUtils.parseStringByCode(array, startIndex, 6, "US-ASCII");// 文件格式
		Log.d("ludy", "parseNM_CHAT_CHAT_RES _fileformat = " + _fileformat);
		startIndex += 6;

		// An eXXCCT_PARTIAL packet continues a message already in progress. It is dropped and the
		// buffer reset when nothing is pending, or when its file length differs from the length
		// recorded from the first packet.
		if (_contentType == eXiaoXinChatContentType.eXXCCT_PARTIAL.get_id()) {
			if (MainApp.theApp.sendImpl.getListCount() == 0) {
				MainApp.theApp.sendImpl.clean();
				return;
			} else {
				if (MainApp.theApp.sendImpl.getFileLen() != _fileLength) {
					MainApp.theApp.sendImpl.clean();
					return;
				}
			}
		} else {

			// Any other content type starts a new message. Leftover fragments are discarded, and
			// the content length and type are recorded as the expected total and the kind that
			// doPaarse decodes.
			if (MainApp.theApp.sendImpl.getListCount() != 0) {
				MainApp.theApp.sendImpl.clean();
			}
			if (_contentType == eXiaoXinChatContentType.eXXCCT_TEXT.get_id()) {
				MainApp.theApp.sendImpl.setFileLen(_contentLength);
			} else {
				MainApp.theApp.sendImpl.setFileLen(_contentLength);
			}
			MainApp.theApp.sendImpl.setType(_contentType);
		}
		// 消息头固定长度为269字节，内容紧随其后
		if (_contentLength < 0 || _contentLength > array.length - 269) {
			MainApp.theApp.sendImpl.clean();
			return;
		}
		byte[] body = new byte[_contentLength];
		for (int i = 0; i < _contentLength; i++) {
			body[i] = array[i + 269];
		}
		MainApp.theApp.sendImpl.doPacketSplicing(body);
		// A result of 1 means the buffer holds the whole message, and doPaarse builds it. A result
		// of -1 resets the buffer. Any other value keeps the buffered bytes until the next PARTIAL
		// packet arrives.
		switch (MainApp.theApp.sendImpl.isFull()) {
		case 1:// 数据完整
			doPaarse(_idx, _head_url, _date, _targetType, _targetIdx, _messageType, _fileformat, _name);
			break;
		case -1:// 数据错误
			MainApp.theApp.sendImpl.clean();
			break;
		default:
			break;
		}
	}

	private void doPaarse(int _idx, String _head_url, String _date, int _targetType, int _targetIdx, int _messageType, String _fileformat,
			String _name) {
		// Builds a ChatBean from the reassembled bytes in sendImpl. All three branches decode
		// getFileLen bytes as UTF-16LE; they differ only in method and subContent. For voice,
		// subContent is the duration that AudioUtils.getRcdDuration returns for the decoded
		// content.
		String content = "";
		ChatBean bean = new ChatBean();
		bean.setSubContent("");
		bean.setContent(content);
		if (MainApp.theApp.sendImpl.getType() == eXiaoXinChatContentType.eXXCCT_IMAGE.get_id()) {
			content = StreamUtils.parseStringByCode(MainApp.theApp.sendImpl.getBytes(), 0, MainApp.theApp.sendImpl.getFileLen(), "UTF-16LE");

			bean.setContent(content);
			bean.setSubContent("");
			bean.setMethod(StaticMember.chat_img);
		} else if (MainApp.theApp.sendImpl.getType() == eXiaoXinChatContentType.eXXCCT_VOICE.get_id()) {
			content = StreamUtils.parseStringByCode(MainApp.theApp.sendImpl.getBytes(), 0, MainApp.theApp.sendImpl.getFileLen(), "UTF-16LE");

			bean.setSubContent(new StringBuilder().append(AudioUtils.getRcdDuration(content)).toString());
			bean.setContent(content);
			bean.setMethod(StaticMember.chat_voice);
		} else {
			content = StreamUtils.parseStringByCode(MainApp.theApp.sendImpl.getBytes(), 0, MainApp.theApp.sendImpl.getFileLen(), "UTF-16LE");

			bean.setSubContent("");
			bean.setContent(content);
			bean.setMethod(StaticMember.chat_txt);
		}
		bean.setMsgid(new StringBuilder().append(System.currentTimeMillis()).toString());
		// For group chats the title comes from the group name lookup. Otherwise it is the local
		// friend's name when one is found, and the packet's name when none is.
		if (_targetType == eXiaoXinChatType.eXXCT_GROUP.get_id()) {
			bean.setOther_icon(_head_url);
			bean.setOther_name(StaticMember.getGroupNameById(_targetIdx));
		} else {
			FriendBean b = StaticMember.getFriendByID(context, _idx);
			if (b != null) {
				bean.setOther_icon(_head_url);
				bean.setOther_name(b.getName());
			} else {
				bean.setOther_icon(_head_url);
				bean.setOther_name(_name);
			}
		}
		bean.setSend("1");
		bean.setSize("1");
		bean.setTime(_date);
		Log.i("wg", _idx + ":_dx");
		Log.i("wg", MainApp.theApp.loginUtils.getId() + ":getid");
		// Messages whose sender idx equals the logged-in id are marked chat_my, and everything
		// else chat_other.
		if (_idx == MainApp.theApp.loginUtils.getId()) {
			bean.setType(StaticMember.chat_my);
		} else {
			bean.setType(StaticMember.chat_other);
		}
		bean.setUserid(new StringBuilder().append(_idx).toString());
		bean.setRead("0");
		// The conversation id is the group id with "g" appended for group chats, so 12 becomes
		// "12g". For direct chats it is the sender idx, such as "34".
		bean.setId(_targetType == eXiaoXinChatType.eXXCT_GROUP.get_id() ? new StringBuilder().append(_targetIdx).append("g").toString()
				: new StringBuilder().append(_idx).toString());
		bean.setGroup(_targetType == eXiaoXinChatType.eXXCT_GROUP.get_id() ? 1 : 0);
		bean.setNameStr(_name);
		// The packet's date set earlier is overwritten here with the local receive time.
		bean.setTime(TimeUtils.getFormatNowDate() + "");
		// Only messages from others are stored and trigger a vibration. The user's own echoed
		// messages are skipped entirely.
		if (bean.getType() != StaticMember.chat_my) {
			MsgImpl.insert(context, bean);
			if (_targetType == eXiaoXinChatType.eXXCT_GROUP.get_id()) {
				// 陌生群的消息不提醒
				if (StaticMember.getGroupNameById(Integer.valueOf(bean.getId().substring(0, bean.getId().length() - 1))).equals("陌生群")) {
					return;
				}
				// Every content type takes the same action, a vibration through move.
				if (MainApp.theApp.sendImpl.getType() == eXiaoXinChatContentType.eXXCCT_VOICE.get_id()) {
					move(context);
				} else if (MainApp.theApp.sendImpl.getType() == eXiaoXinChatContentType.eXXCCT_IMAGE.get_id()) {
					move(context);
				} else {
					move(context);
				}
			} else {
				if (MainApp.theApp.sendImpl.getType() == eXiaoXinChatContentType.eXXCCT_VOICE.get_id()) {
					move(context);
				} else if (MainApp.theApp.sendImpl.getType() == eXiaoXinChatContentType.eXXCCT_IMAGE.get_id()) {
					move(context);
				} else {
					move(context);

				}

			}
		}
	}

	private void move(Context context) {
		// Vibrates the device for 500 ms via VibratorUtil.
		VibratorUtil.Vibrate(context, 500L);
	}

	private void parseNM_CHAT_GET_PERSONALINFO_RES(byte[] array) {
		Log.d("ludy", "收到个人信息！！！！！");
		int startIndex = 0;

		// The fixed block is 990 bytes: 4 result, 4 id, 12 phone, 204 name, 4 sex, 4 role, 64 role
		// name, 101 avatar, 164 address, 404 school, 21 school number and 4 class count. Class
		// names of 64 bytes each follow, joined with commas as in the friend-request layout.
		int result = StreamUtils.GetIntByStream(array, startIndex);// 返回结果 0
																	// 成功 ，1
																	// 失败
		Log.d("ludy", "parseNM_CHAT_GET_PERSONALINFO_RES result = " + result);
		startIndex += 4;

		int _userIdx = StreamUtils.GetIntByStream(array, startIndex);// 用户id
		Log.d("ludy", "parseNM_CHAT_GET_PERSONALINFO_RES _userIdx = " + _userIdx);
		startIndex += 4;

		String _telPhone = StreamUtils.parseStringByCode(array, startIndex, 12, "US-ASCII");// 用户手机
		Log.d("ludy", "parseNM_CHAT_GET_PERSONALINFO_RES _telPhone = " + _telPhone);
		startIndex += 12;

		String _userName = StreamUtils.parseStringByCode(array, startIndex, 204, "UTF-16LE");// 名字
		Log.d("ludy", "parseNM_CHAT_GET_PERSONALINFO_RES _userName = " + _userName);
		startIndex += 204;

		int _usersex = StreamUtils.GetIntByStream(array, startIndex);// 性别
		Log.d("ludy", "parseNM_CHAT_GET_PERSONALINFO_RES _usersex = " + _usersex);
		startIndex += 4;

		int _roleType = StreamUtils.GetIntByStream(array, startIndex);// 角色
		Log.d("ludy", "parseNM_CHAT_GET_PERSONALINFO_RES _roleType = " + _roleType);
		startIndex += 4;

		String _rolename = StreamUtils.parseStringByCode(array, startIndex, 64, "UTF-16LE");// 角色名字
		Log.d("ludy", "parseNM_CHAT_GET_PERSONALINFO_RES _rolename = " + _rolename);
		startIndex += 64;

		String _userUrl = StreamUtils.parseStringByCode(array, startIndex, 101, "US-ASCII");// 头像
		Log.d("ludy", "parseNM_CHAT_GET_PERSONALINFO_RES _userUrl = " + _userUrl);
		startIndex += 101;

		String _allAdddress = StreamUtils.parseStringByCode(array, startIndex, 164, "UTF-16LE");// 地址
		Log.d("ludy", "parseNM_CHAT_GET_PERSONALINFO_RES _allAdddress = " + _allAdddress);
		startIndex += 164;

		String _schoolName = StreamUtils.parseStringByCode(array, startIndex, 404, "UTF-16LE");// 学校名称
		Log.d("ludy", "parseNM_CHAT_GET_PERSONALINFO_RES _schoolName = " + _schoolName);
		startIndex += 404;

		String _schoolNumber = StreamUtils.parseStringByCode(array, startIndex, 21, "US-ASCII");// 学校编号
		Log.d("ludy", "parseNM_CHAT_GET_PERSONALINFO_RES _schoolNumber = " + _schoolNumber);
		startIndex += 21;
		int _classnum = StreamUtils.GetIntByStream(array, startIndex);// 班级数量
		Log.d("ludy", "parseNM_CHAT_GET_PERSONALINFO_RES _classnum = " + _classnum);
		startIndex += 4;

		String _chassName = "";
		for (int i = 0; i < _classnum; i++) {

			if (TextUtils.isEmpty(_chassName)) {
				_chassName = _chassName + StreamUtils.parseStringByCode(array, startIndex, 64, "UTF-16LE");// 班级名称
			} else {
				_chassName = _chassName + "," + StreamUtils.parseStringByCode(array, startIndex, 64, "UTF-16LE");// 班级名称
			}
			Log.d("ludy", "parseNM_CHAT_GET_PERSONALINFO_RES _chassName = " + _chassName);
			startIndex += 64;
		}
		// Only the logged-in user's own profile updates the shared sUserInfo and the saved _Name
		// and _Icon preferences. Other users' profiles are only broadcast. Sex is broadcast but
		// not stored in sUserInfo.
		if (_userIdx == MainApp.theApp.loginUtils.getId()) {
			StaticMember.sUserInfo.setUserIdx(_userIdx);
			StaticMember.sUserInfo.setTelPhone(_telPhone);
			StaticMember.sUserInfo.setUserName(_userName);
			StaticMember.sUserInfo.setRoleType(_roleType);
			StaticMember.sUserInfo.setRolename(_rolename);
			StaticMember.sUserInfo.setUserUrl(_userUrl);
			StaticMember.sUserInfo.set_allAdddress(_allAdddress);
			StaticMember.sUserInfo.set_schoolName(_schoolName);
			StaticMember.sUserInfo.set_schoolNumber(_schoolNumber);
			StaticMember.sUserInfo.set_chassName(_chassName);

			SharedPreferences sp = context.getSharedPreferences("login", Context.MODE_PRIVATE);
			Editor ed = sp.edit();
			ed.putString("_Name", _userName);
			ed.putString("_Icon", _userUrl);
			ed.commit();
		}
		// The broadcast is sent for every reply, whatever the result code and whoever the profile
		// belongs to. Listeners must check "result" and "_userIdx" themselves.
		Intent mIntent = new Intent("ModifyUserInfoAction");
		mIntent.putExtra("result", result);
		mIntent.putExtra("_userIdx", _userIdx);
		mIntent.putExtra("_telPhone", _telPhone);
		mIntent.putExtra("_userName", _userName);
		mIntent.putExtra("_usersex", _usersex);
		mIntent.putExtra("_roleType", _roleType);
		mIntent.putExtra("_rolename", _rolename);
		mIntent.putExtra("_userUrl", _userUrl);
		mIntent.putExtra("_allAdddress", _allAdddress);
		mIntent.putExtra("_schoolName", _schoolName);
		mIntent.putExtra("_schoolNumber", _schoolNumber);
		mIntent.putExtra("_chassName", _chassName);
		context.sendBroadcast(mIntent);
	}

	/**
	 * 显示通知内容
	 * 
	 * @param articleContent
	 * @param articleTitle
	 */
	private void showNotification(String articleContent, String articleTitle, ChatBean bean) {
		/**
		 * 加载要显示的通知图标
		 */
		MainApp.theApp.notification.icon = R.drawable.ss_icon;
		/**
		 * 获取通知声音等设置
		 */
		MainApp.theApp.notification.defaults = Notification.DEFAULT_LIGHTS;
		/**
		 * 判断声音是否开启
		 */
		if (isNotificationSoundEnabled()) {
			// Edits the single shared MainApp.theApp.notification in place. The defaults start as
			// lights only, and sound is added here while vibration is added below.
			MainApp.theApp.notification.defaults |= Notification.DEFAULT_SOUND;
		}
		/**
		 * 判断震动是否开启
		 */
		if (isNotificationVibrateEnabled()) {
			MainApp.theApp.notification.defaults |= Notification.DEFAULT_VIBRATE;
		}

		// With auto-cancel set, the notification is removed when the user taps it.
		MainApp.theApp.notification.flags |= Notification.FLAG_AUTO_CANCEL;
		MainApp.theApp.notification.when = System.currentTimeMillis();
		String content;
		// Text longer than 30 characters is shortened for the ticker. Ideographic spaces are
		// removed, newlines become ideographic spaces, and the first 30 characters get "..."
		// appended, so a 45-character text gives a 33-character ticker. The untruncated text is
		// still used as the content text.
		if (articleContent.length() > 30) {
			content = articleContent.replace("\u3000", "");
			content = content.replace("\n", "\u3000");
			content = content.substring(0, 30) + "...";
		} else {
			content = articleContent;
		}
		MainApp.theApp.notification.tickerText = content;
		/**
		 * 显示led灯
		 */
		MainApp.theApp.notification.ledARGB = Color.GREEN;
		/**
		 * 亮起的时长和熄灭的时长
		 */
		MainApp.theApp.notification.ledOnMS = 300;
		// The green LED stays on for 300 ms and off for 1000 ms in each cycle.
		MainApp.theApp.notification.ledOffMS = 1000;
		MainApp.theApp.notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		/**
		 * 设置单击通知跳转的界面
		 */
		Intent intent = new Intent();
		intent.setClass(context, ChatActivity.class);
		// NEW_TASK is needed to start an activity from a receiver context. CLEAR_TOP removes any
		// activities above an existing ChatActivity so that instance receives the intent.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// ChatID and UserID both get the bean's id, which for a friend request is the requester's
		// id.
		intent.putExtra("ChatID", bean.getId());
		intent.putExtra("UserID", bean.getId());
		intent.putExtra("OtherName", bean.getOther_name());
		intent.putExtra("OtherIcon", bean.getOther_icon());
		intent.putExtra("isGroup", bean.getGroup() == 1 ? true : false);

		// With request code 0 and FLAG_UPDATE_CURRENT, the same PendingIntent is reused and its
		// extras are replaced. Because every notification is posted under id 916916, each new one
		// replaces the previous one.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		/**
		 * 设置通知的事件信息
		 */
		MainApp.theApp.notification = Notification.Builder.recoverBuilder(context, MainApp.theApp.notification).setContentTitle(articleTitle).setContentText(articleContent).setContentIntent(contentIntent).build();

		// 发出通知
		MainApp.theApp.notificationManager.notify(916916, MainApp.theApp.notification);

	}

	/**
	 * 返回声音通知是否开启 true:开启 false：关闭
	 * 
	 * @return
	 */
	private boolean isNotificationSoundEnabled() {
		// Returns true in every case, so sound is always added to the notification defaults.
		return true;
	}

	/**
	 * 返回震动是否开启 true:开启 false：关闭
	 * 
	 * @return
	 */
	private boolean isNotificationVibrateEnabled() {
		// Returns true in every case, so vibration is always added to the notification defaults.
		return true;
	}
}
