/*
 * Turns each push broadcast into a MessageBean in the local message table and then alerts the UI.
 * The extras JSON must parse and hold integer type and id; otherwise the push is dropped with
 * nothing stored or broadcast. The title, message text and receive time fill the remaining fields.
 */
package com.mc.huangjingcloud;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mc.bean.MessageBean;
import com.mc.db.MessageDataBaseHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import cn.jpush.android.api.JPushInterface;

/**
 * 推送消息接收：附加字段 {"type":类型,"id":通知/事件/任务id}，按用户与类型存入 message 表
 * （类型1 通知对所有用户，uid 记 "0"），标记政务消息列表需重读，再发 com.mc.push 广播刷新未读数。
 */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		MessageBean bean = new MessageBean();
		try {
			JSONObject extra = new JSONObject(intent.getStringExtra(JPushInterface.EXTRA_EXTRA));
			bean.setType(extra.getInt("type"));
			bean.setId(extra.getInt("id"));
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		bean.setTitle(intent.getStringExtra(JPushInterface.EXTRA_TITLE));
		bean.setContent(intent.getStringExtra(JPushInterface.EXTRA_MESSAGE));
		// Uses the receive time from the device clock, not a time sent in the push.
		bean.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		bean.setUserid(bean.getType() == 1 ? "0" : MainApp.theApp.userid);
		new MessageDataBaseHelper(context).doRecord(bean);
		// Raised before the broadcast goes out, so receivers already see the flag set.
		MainApp.theApp.refreshFlag = true;
		context.sendBroadcast(new Intent(MainPeopleCloudActivity.ACTION_NAME));
	}
}
