/*
 * Decodes one framed socket packet. The constructor reads a 12-byte header into tlen, category2
 * and protocol2, and parseBody_new later strips that header and routes the body by category and
 * protocol. A login reply stores the server IP, port and id in the "login" SharedPreferences and
 * then reports through the listener. In parseBody, chat categories are re-broadcast as an Intent
 * instead. The header fields are instance state, so the body methods rely on the constructor
 * having run on the same bytes.
 */
package com.school.communication.Utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.mc.util.AppDef;
import com.school.communication.Bean.EnumUtils;
import com.school.communication.Bean.NewEnmuUtils;
import com.school.communication.client.SocketClientListener;

public class ParseUtils_new {
	private byte[] mbytes;
	private Context context;
	/**
	 * Taken from the header and exposed through getTlen; the body is not bounded by it and is
	 * simply everything after the header.
	 */
	private int tlen;
	private EnumUtils.Category category;
	private NewEnmuUtils.eLoginCategory category2;
	private int protocol;
	private NewEnmuUtils.ePLotocolLogin protocol2;
	private SocketClientListener listener;

	public ParseUtils_new(Context context, byte[] bytes) {
		this.context = context;
		mbytes = bytes;
		// The header is decoded here, before any body call. A null or short array leaves category2
		// and protocol2 null, so parseBody_new returns early.
		parse_new(mbytes);
	}

	public int getTlen() {
		return tlen;
	}

	public void parseBody(SocketClientListener listener) {
		this.listener = listener;
		// Six matches the short header read by parse: two flags, a two-byte length, one category
		// byte and one protocol byte.
		int offset = 6;
		if (mbytes == null || mbytes.length < offset || category == null) {
			return;
		}
		Log.d("netlog", "tlen = " + tlen + " mbytes.length = " + mbytes.length);
		Log.d("netlog", "category = " + category + " protocol = " + protocol);
		byte[] buf = new byte[mbytes.length - offset];
		for (int i = 0; i < mbytes.length - offset; i++) {
			buf[i] = mbytes[i + offset];
		}
		switch (category) {
		case NM_COMMON_INFO:
			parseInfo(buf);
			break;
		case NM_CHAT:
		case NM_CHAT_ERROR: {
			Intent intent = new Intent();
			// setPackage keeps the broadcast inside this app; the receiver gets the category id,
			// the raw protocol number and the body bytes.
			intent.setAction("com.school.communicatio.Receiver.SocketResultReceiver");
			intent.setPackage(context.getPackageName());
			intent.putExtra("category", category.get_id());
			intent.putExtra("protocol", protocol);
			intent.putExtra("bytes", buf);
			context.sendBroadcast(intent);
			break;
		}
		default:
		  break;
		}
	}

	public void parseBody_new(SocketClientListener listener) {
		this.listener = listener;
		// Twelve is the header size read in parse_new; a 20-byte packet leaves an 8-byte body,
		// bytes 12 to 19.
		int offset = 12;
		if (mbytes == null || mbytes.length < offset || category2 == null) {
			return;
		}

		Log.d("netlog", "tlen = " + tlen + " mbytes.length = " + mbytes.length);
		Log.d("netlog", "category2 = " + category2 + " protocol2 = " + protocol2);
		byte[] buf = new byte[mbytes.length - offset];
		for (int i = 0; i < mbytes.length - offset; i++) {
			buf[i] = mbytes[i + offset];
		}
		switch (category2) {
			case eLC_login:
				parseNMUser_new(buf);
				break;
			default:
				break;
		}
	}

	private void parse(byte[] bytes) {
		if (bytes == null || bytes.length < 6) {
			return;
		}
		int offset = 0;
		byte flag0 = bytes[offset++];
		byte flag1 = bytes[offset++];
		tlen = StreamUtils.GetShortByStream(bytes, offset);
		offset += 2;
		byte b = bytes[offset++];
		EnumUtils.Category[] categories = EnumUtils.Category.values();
		if (b >= 0 && b < categories.length) {
			category = categories[b];
		}
		// Stored as a signed byte, so values 0x80 and up become negative and are then rejected by
		// parseInfo's bounds check.
		protocol = bytes[offset++];
	}

	// 12-byte header: two flag bytes, a short, the body length (int), then category and protocol in two bytes each
	private void parse_new(byte[] bytes) {
		if (bytes == null || bytes.length < 12) {
			return;
		}
		int offset = 0;
		byte flag0 = bytes[offset++];
		byte flag1 = bytes[offset++];
		StreamUtils.GetShortByStream(bytes, offset);
		offset += 2;
		tlen = StreamUtils.GetIntByStream(bytes, offset);
		offset += 4;
		// Only the low byte of the two-byte category field is used. For example, 0x01 selects
		// categories[1], while a negative or too-large byte leaves category2 null.
		byte b = bytes[offset];
		NewEnmuUtils.eLoginCategory[] categories = NewEnmuUtils.eLoginCategory.values();
		if (b >= 0 && b < categories.length) {
			category2 = categories[b];
		}
		// Skips the category's second byte so the protocol's low byte, at offset 10, is read next.
		offset += 2;
		b = bytes[offset];
		NewEnmuUtils.ePLotocolLogin[] protocols = NewEnmuUtils.ePLotocolLogin.values();
		if (b >= 0 && b < protocols.length) {
			protocol2 = protocols[b];
		}
	}

	private void parseNMUser_new(byte[] bytes) {
		if (protocol2 == null) {
			return;
		}
		switch (protocol2) {
			case ePL_login_res:
				parseNM_USER_LOGIN_RES_NEW(bytes);
				break;
			case ePL_login_ree:
				parseNM_USER_LOGIN_REE_NEW(bytes);
			default:
				break;
		}
	}

	private void parseInfo(byte[] bytes) {
		EnumUtils.NM_COMMON_INFORMATION[] infos = EnumUtils.NM_COMMON_INFORMATION.values();
		if (protocol < 0 || protocol >= infos.length) {
			return;
		}
		EnumUtils.NM_COMMON_INFORMATION e = infos[protocol];
		switch (e) {
			default:
				break;
		}
	}

	private void parseNM_USER_LOGIN_RES_NEW(byte[] bytes) {
		Log.d("netlog", "收到登录返回值！！！！！");
		// The body needs 22 bytes: 16 for the IP, 2 for the port and 4 for the id.
		if (bytes.length < 22) {
			return;
		}
		int offset = 0;
		// The IP is ASCII in a fixed 16-byte slot and is cut at the first zero byte.
		String _IP = StreamUtils.parseStringByCode(bytes, offset, 16, StreamUtils.CHARSET_ASCII);
		Log.d("netlog", "parseNM_USER_LOGIN_RES_NEW _IP = " + _IP);
		offset += 16;
		int _Port = StreamUtils.GetShortByStream(bytes,offset);
		Log.d("netlog", "parseNM_USER_LOGIN_RES_NEW _Port = " + _Port);
		offset += 2;
		int _Id = StreamUtils.GetIntByStream(bytes,offset);
		Log.d("netlog", "parseNM_USER_LOGIN_RES_NEW _Id = " + _Id);
		offset += 8;
		// Nothing is saved unless a listener has been set.
		if (listener != null) {
			Intent intent = new Intent();
			intent.putExtra("result_new", 0);
			SharedPreferences preferences;
			preferences = context.getSharedPreferences("login",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("_IP", _IP);
			editor.putInt("_Port", _Port);
			editor.putInt("_Id", _Id);
			// commit writes synchronously, so the stored values are readable before OnResult
			// fires.
			editor.commit();

			listener.OnResult(category, protocol, intent);
		}
	}

	private void parseNM_USER_LOGIN_REE_NEW(byte[] bytes) {
		Log.d("netlog", "收到登录返回值！！！！！");
		// The body must hold at least the 4-byte little-endian result code.
		if (bytes.length < 4) {
			return;
		}
		int offset = 0;
		int result = StreamUtils.GetIntByStream(bytes,offset);
		Log.d("netlog", "parseNM_USER_LOGIN_RES result = " + result);
		offset += 4;
		if (listener != null) {
			Intent intent = new Intent();
			intent.putExtra("result", result);
			listener.OnResult(category, protocol, intent);
		}
	}

	private void parseNM_SUER_VERIFY_RES(byte[] bytes) {
		// Reads the 4-byte little-endian result at the start of the body and forwards it under
		// "result".
		int result = StreamUtils.GetIntByStream(bytes,0);
		if (listener != null) {
			Intent intent = new Intent();
			intent.putExtra("result", result);
			listener.OnResult(category, protocol, intent);
		}
	}

	private void parseNM_USER_PASSWORD_FORGET_RES(byte[] bytes) {
		Log.d("pwdlog", "收到忘记密码返回值！！！！！");
		int offset = 0;
		int result = StreamUtils.GetIntByStream(bytes,offset);
		Log.d("pwdlog", "parseNM_USER_PASSWORD_FORGET_RES result = " + result);
		if (listener != null) {
			Intent intent = new Intent();
			intent.putExtra("result", result);
			listener.OnResult(category, protocol, intent);
		}
	}

}
