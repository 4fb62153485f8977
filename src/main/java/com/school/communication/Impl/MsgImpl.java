package com.school.communication.Impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.mc.huangjingcloud.MainApp;
import com.school.communication.Bean.ChatBean;
import com.school.communication.Bean.MainMsgItemBean;
import com.school.communication.Utils.MsgContentProvider;
import com.school.communication.Utils.StaticMember;

import java.util.ArrayList;
import java.util.List;

public class MsgImpl {
	public static void insert(Context context,ChatBean bean){
		insert(context, bean.getId(), bean.getMsgid(), bean.getUserid(), bean.getOther_name(), bean.getOther_icon(), bean.getType(), bean.getMethod(), bean.getContent(), bean.getSubContent(), bean.getTime(), bean.getSend(), bean.getRead(), bean.getGroup(), bean.getNameStr());
		BaseImpl.insert(context, bean.getId());
	}
	private static void insert(Context context,String id,String msgid,String userid,String other_name,String other_icon,int type,int method,String content,String subcontent,String time,String send,String read,int isGroup,String nameStr){
		ContentValues values = new ContentValues();
		values.put("_id", id);
		values.put("_msg",MainApp.theApp.loginUtils.getId()+"");
		values.put("msgId",msgid);
		values.put("userId",userid);
		values.put("other_name",other_name);
		values.put("other_icon",other_icon);
		values.put("type",type);
		values.put("method",method);
		values.put("content",content);
		values.put("subcontent",subcontent);
		values.put("isgroup",isGroup);
		values.put("time",time);
		values.put("isRead",read);
		values.put("isSend",send);
		values.put("namestr",nameStr);
		context.getContentResolver().insert(MsgContentProvider.MyUsers.User.CONTENT_URI, values);
	}
	public static void updateSend(Context context,ChatBean bean){
		ContentValues values = new ContentValues();
		values.put("isSend","1");
		String where = "_msg=? and _id=? and msgId=?";
		context.getContentResolver().update(MsgContentProvider.MyUsers.User.CONTENT_URI, values, where, new String[]{MainApp.theApp.loginUtils.getId()+"",bean.getId(),bean.getMsgid()});
		BaseImpl.insert(context, bean.getId());
	}
	public static void updateRead(Context context,String id){
		ContentValues values = new ContentValues();
		values.put("isRead","1");
		String where = "_msg=? and _id=?";
		context.getContentResolver().update(MsgContentProvider.MyUsers.User.CONTENT_URI, values, where, new String[]{MainApp.theApp.loginUtils.getId()+"",id});
		BaseImpl.insert(context, id);
	}
	public static void updateRead(Context context){
		ContentValues values = new ContentValues();
		values.put("isRead","1");
		String where = "_msg=?";
		context.getContentResolver().update(MsgContentProvider.MyUsers.User.CONTENT_URI, values, where, new String[]{MainApp.theApp.loginUtils.getId()+""});
	}
	public static void updateRead(Context context,String id,String msg_id){
		ContentValues values = new ContentValues();
		values.put("isRead","1");
		String where = "_msg=? and _id=? and msgId=?";
		context.getContentResolver().update(MsgContentProvider.MyUsers.User.CONTENT_URI, values, where, new String[]{MainApp.theApp.loginUtils.getId()+"",id,msg_id});
		BaseImpl.insert(context, id);
	}
	public static void delete(Context context,String id,String msg_id){
		String where = "_msg=? and _id=? and msgId=?";
		context.getContentResolver().delete(MsgContentProvider.MyUsers.User.CONTENT_URI, where, new String[]{MainApp.theApp.loginUtils.getId()+"",id,msg_id});
		BaseImpl.delete(context, id);
	}
	public static void delete(Context context,String id){
		String where = "_msg=? and _id=?";
		context.getContentResolver().delete(MsgContentProvider.MyUsers.User.CONTENT_URI, where, new String[]{MainApp.theApp.loginUtils.getId()+"",id});
		BaseImpl.delete(context, id);
	}
	public static void delete(Context context){
		String where = "_msg=?";
		context.getContentResolver().delete(MsgContentProvider.MyUsers.User.CONTENT_URI, where, new String[]{MainApp.theApp.loginUtils.getId()+""});
		BaseImpl.delete(context);
	}
	public static List<ChatBean> query(Context context,String id,int curPage,int pageSize){
		List<ChatBean> list = new ArrayList<ChatBean>();
		if(queryUnread(context, id) != 0){
			updateRead(context, id);
		}else{
			String sql = "SELECT * FROM msg WHERE _msg=? and _id =? ";
			sql += " ORDER BY msgId desc limit ?, ?";  
			Cursor cursor = context.getContentResolver().query(MsgContentProvider.MyUsers.User.CONTENT_URI, null,sql, new String [] {MainApp.theApp.loginUtils.getId()+"",id,String.valueOf((curPage -1) * pageSize),String.valueOf(pageSize)},null);
			if(cursor.moveToFirst()){
				do{
					ChatBean bean = new ChatBean();
					bean.setId(cursor.getString(cursor.getColumnIndex("_id")));
					bean.setMsgid(cursor.getString(cursor.getColumnIndex("msgId")));
					bean.setUserid(cursor.getString(cursor.getColumnIndex("userId")));
					bean.setOther_name(cursor.getString(cursor.getColumnIndex("other_name")));
					bean.setOther_icon(cursor.getString(cursor.getColumnIndex("other_icon")));
					bean.setType(cursor.getInt(cursor.getColumnIndex("type")));
					bean.setMethod(cursor.getInt(cursor.getColumnIndex("method")));
					bean.setContent(cursor.getString(cursor.getColumnIndex("content")));
					bean.setSubContent(cursor.getString(cursor.getColumnIndex("subcontent")));
					bean.setTime(cursor.getString(cursor.getColumnIndex("time")));
					bean.setRead(cursor.getString(cursor.getColumnIndex("isRead")));
					bean.setGroup(cursor.getInt(cursor.getColumnIndex("isgroup")));
					bean.setSend(cursor.getString(cursor.getColumnIndex("isSend")));
					bean.setNameStr(cursor.getString(cursor.getColumnIndex("namestr")));
					list.add(bean);
				}while(cursor.moveToNext());
			}
			cursor.close();
		}
		return list;
	}
	public static MainMsgItemBean query(Context context,String id){
		MainMsgItemBean bean = null;
		String sql = "SELECT * FROM msg WHERE _msg=? and _id =? and isRead =?";
		Cursor cursor = context.getContentResolver().query(MsgContentProvider.MyUsers.User.CONTENT_URI, null,sql, new String [] {MainApp.theApp.loginUtils.getId()+"",id,"0"},null);
		if(cursor.moveToLast()){
			bean = new MainMsgItemBean();
			bean.setUnRead(cursor.getCount());
			bean.setName(cursor.getString(cursor.getColumnIndex("other_name")));
			bean.setIcon(cursor.getString(cursor.getColumnIndex("other_icon")));
			bean.setTime(cursor.getString(cursor.getColumnIndex("time")));
			bean.setSendId(cursor.getString(cursor.getColumnIndex("userId")));
			bean.setMethod(cursor.getInt(cursor.getColumnIndex("method")));
			if(bean.getMethod() == StaticMember.chat_voice){
				bean.setContent("[语音]");
			}else if(bean.getMethod() == StaticMember.chat_img){
				bean.setContent("[图片]");
			}else{
				bean.setContent(cursor.getString(cursor.getColumnIndex("content")));	
			}
			bean.setType(cursor.getInt(cursor.getColumnIndex("isgroup")) ==1  ? 2 : 3);
			bean.setId(id);
		}else{
			cursor.close();
			sql = "SELECT * FROM msg WHERE _msg=? and _id =?";
			cursor = context.getContentResolver().query(MsgContentProvider.MyUsers.User.CONTENT_URI, null,sql, new String [] {MainApp.theApp.loginUtils.getId()+"",id},null);
			if(cursor.moveToLast()){
				bean = new MainMsgItemBean();
				bean.setUnRead(0);
				bean.setName(cursor.getString(cursor.getColumnIndex("other_name")));
				bean.setIcon(cursor.getString(cursor.getColumnIndex("other_icon")));
				bean.setTime(cursor.getString(cursor.getColumnIndex("time")));
				bean.setSendId(cursor.getString(cursor.getColumnIndex("userId")));
				bean.setMethod(cursor.getInt(cursor.getColumnIndex("method")));
				if(bean.getMethod() == StaticMember.chat_voice){
					bean.setContent("[语音]");
				}else if(bean.getMethod() == StaticMember.chat_img){
					bean.setContent("[图片]");
				}else{
					bean.setContent(cursor.getString(cursor.getColumnIndex("content")));	
				}
				bean.setType(cursor.getInt(cursor.getColumnIndex("isgroup")) ==1  ? 2 : 3);
				bean.setId(id);
			}
		}
		cursor.close();
		return bean;
	}
	public static int queryUnread(Context context,String id){
		int result =0;
		String sql = "SELECT * FROM msg WHERE _msg=? and _id =? and isRead =?";
		Cursor cursor = context.getContentResolver().query(MsgContentProvider.MyUsers.User.CONTENT_URI, null,sql, new String [] {MainApp.theApp.loginUtils.getId()+"",id,"0"},null);
		if(cursor.moveToLast()){
			result = cursor.getCount();
		}
		cursor.close();
		return result;
	}
}
