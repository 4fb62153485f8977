/*
 * Mirrors message summaries into the "base" store behind BaseContentProvider, keyed by message id
 * and scoped to the logged-in user's id in the _base column. insert fetches the summary through
 * MsgImpl.query and then checks whether a row with that id exists for the user. If one exists it
 * calls update, otherwise it inserts a new row. The read methods turn each row into a
 * MainMsgItemBean ordered by time: query returns only the current user's rows, while query2
 * returns every user's rows. Every method reads the user id from MainApp.theApp.loginUtils at the
 * time of the call.
 */
package com.school.communication.Impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.mc.huangjingcloud.MainApp;
import com.school.communication.Bean.MainMsgItemBean;
import com.school.communication.Utils.BaseContentProvider;

import java.util.ArrayList;
import java.util.List;

public class BaseImpl {

	/**
	 * 插入信息
	 * @param context
	 * @param id
	 */
	public static void insert(Context context,String id) {
		// The summary is fetched before the existence check, and if it is null neither branch
		// runs, so the call does nothing.
		MainMsgItemBean mlb = MsgImpl.query(context, id);
		if(!query(context, id)){
			if(mlb != null){
				ContentValues values = new ContentValues();
				values.put("_id", id);
				// Stamping the row with the current user's id lets update, delete(context, id),
				// query(context) and query(context, id) find only this user's rows.
				values.put("_base", MainApp.theApp.loginUtils.getId()+"");
				values.put("time", mlb.getTime());
				values.put("sid", mlb.getSendId());
				values.put("content", mlb.getContent());
				values.put("name", mlb.getName());
				values.put("unread", mlb.getUnRead());
				values.put("icon", mlb.getIcon());
				values.put("type", mlb.getType());
				values.put("method", mlb.getMethod());
				context.getContentResolver().insert(BaseContentProvider.MyUsers.User.CONTENT_URI, values);
			}
		}else if(mlb != null){
			update(context, id,mlb);
		}
	}

	/**
	 * 更新
	 * @param context
	 */
	public static void update(Context context,String id,MainMsgItemBean mlb) {
		// Writes every column again, including _id and _base, onto the row that matches both this
		// id and the current user. Rows of other users with the same id are left unchanged.
		ContentValues values = new ContentValues();
		values.put("_id", id);
		values.put("sid", mlb.getSendId());
		values.put("_base", MainApp.theApp.loginUtils.getId()+"");
		values.put("time", mlb.getTime());
		values.put("content", mlb.getContent());
		values.put("name", mlb.getName());
		values.put("unread", mlb.getUnRead());
		values.put("icon", mlb.getIcon());
		values.put("type", mlb.getType());
		values.put("method", mlb.getMethod());
		String where = "_id=? and _base=?";
		context.getContentResolver().update(BaseContentProvider.MyUsers.User.CONTENT_URI,values,where,new String[]{id,MainApp.theApp.loginUtils.getId()+""});
		
	}

	/**
	 * 删除
	 * @param context
	 */
	public static void delete(Context context, String id) {
		String where = "_id=? and _base=?";
		context.getContentResolver().delete(BaseContentProvider.MyUsers.User.CONTENT_URI,
				where, new String[]{id,MainApp.theApp.loginUtils.getId()+""});
	}
	
	/**
	 * 删除
	 * @param context
	 */
	public static void delete(Context context) {
		// No where clause is passed, unlike delete(context, id), so rows of all users are removed,
		// not only the current user's.
		context.getContentResolver().delete(BaseContentProvider.MyUsers.User.CONTENT_URI,
				null,null);
	}

	/**
	 * 查询基类信息
	 * @param context
	 * @return
	 */
	public static List<MainMsgItemBean> query(Context context) {
		List<MainMsgItemBean> models = new ArrayList<MainMsgItemBean>();
		String sql = "SELECT * FROM base where _base=? ORDER BY time";
		Cursor cursor = context.getContentResolver().query(BaseContentProvider.MyUsers.User.CONTENT_URI,
				null,sql, new String[]{MainApp.theApp.loginUtils.getId() + ""},null);
        // Columns are looked up by name on each row, and the loop ends when moveToNext passes the
        // last row, so an empty result gives an empty list.
        while (cursor.moveToNext()) {
        	MainMsgItemBean mlb = new MainMsgItemBean();
			mlb.setId(cursor.getString(cursor.getColumnIndex("_id")));
			mlb.setSendId(cursor.getString(cursor.getColumnIndex("sid")));
			mlb.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
			mlb.setMethod(cursor.getInt(cursor.getColumnIndex("method")));
			mlb.setContent(cursor.getString(cursor.getColumnIndex("content")));
			mlb.setName(cursor.getString(cursor.getColumnIndex("name")));
			mlb.setTime(cursor.getString(cursor.getColumnIndex("time")));
			mlb.setType(cursor.getInt(cursor.getColumnIndex("type")));
			mlb.setUnRead(cursor.getInt(cursor.getColumnIndex("unread")));
			models.add(mlb);
		} 
		cursor.close();
		return models;
	}

	/**
	 * 查询基类信息
	 * @param context
	 * @return
	 */
	public static List<MainMsgItemBean> query2(Context context) {
		List<MainMsgItemBean> models = new ArrayList<MainMsgItemBean>();
		// Uses the same row mapping as query(context) but passes no _base argument, so rows of
		// every user are returned.
		String sql = "SELECT * FROM base  ORDER BY time";
		Cursor cursor = context.getContentResolver().query(BaseContentProvider.MyUsers.User.CONTENT_URI,
				null,sql, null,null);
        while (cursor.moveToNext()) {
        	MainMsgItemBean mlb = new MainMsgItemBean();
			mlb.setId(cursor.getString(cursor.getColumnIndex("_id")));
			mlb.setSendId(cursor.getString(cursor.getColumnIndex("sid")));
			mlb.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
			mlb.setMethod(cursor.getInt(cursor.getColumnIndex("method")));
			mlb.setContent(cursor.getString(cursor.getColumnIndex("content")));
			mlb.setName(cursor.getString(cursor.getColumnIndex("name")));
			mlb.setTime(cursor.getString(cursor.getColumnIndex("time")));
			mlb.setType(cursor.getInt(cursor.getColumnIndex("type")));
			mlb.setUnRead(cursor.getInt(cursor.getColumnIndex("unread")));
			models.add(mlb);
		} 
		cursor.close();
		return models;
	}

	/**
	 *查询
	 * @param context
	 * @param id
	 * @return
	 */
	public static boolean query(Context context, String id) {
		boolean b = false;
		String sql = "SELECT * FROM base where _id =? and _base=?";
		Cursor cursor = context.getContentResolver().query(BaseContentProvider.MyUsers.User.CONTENT_URI,
				null,sql, new String[]{id,MainApp.theApp.loginUtils.getId() + ""},null);
        // A row counts as present only if the cursor has a first row and at least one column; if
        // either check fails the result is false.
        if (!cursor.moveToFirst() || cursor.getColumnCount() <= 0) {
			b = false;
		}else{
			b = true;
		}
        cursor.close();
		return b;
	}
	
}
