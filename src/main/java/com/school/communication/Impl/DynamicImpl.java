/*
 * Keeps a per-user cache of feed entries in the "dynamic" store behind DynamicContentProvider, and
 * every filter binds _dynamic to the logged-in user's id. insert adds an entry or updates it by
 * id, and new rows start with _read "0". queryByType(context, type) counts a type's unread rows.
 * The paged queryByType uses that count to choose between returning a page and marking the type
 * read through updateRead. queryFirst returns the entry with the highest _Id, and query(context,
 * id) reports whether an entry exists.
 */
package com.school.communication.Impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.mc.huangjingcloud.MainApp;
import com.school.communication.Bean.DynamicBean;
import com.school.communication.Utils.DynamicContentProvider;

import java.util.ArrayList;
import java.util.List;

public class DynamicImpl {
	
	/**
	 * 插入或更新
	 * @param context
	 * @param msg
	 */
	public static void insert(Context context,DynamicBean msg) {
		// When the entry already exists for this user its fields are overwritten, but _read is not
		// among the values, so its read flag is kept. Only the insert branch sets _read to "0".
		if(query(context, msg.getId())){
			ContentValues values = new ContentValues();
			values.put("_Id", msg.getId());
			values.put("_dynamic", MainApp.theApp.loginUtils.getId()+"");
			values.put("_sendId", msg.getSendId());
			values.put("_sender", msg.getSender());
			values.put("_iconUrl", msg.getIconUrl());
			values.put("_type", msg.getType());
			values.put("_content", msg.getContent());
			values.put("_img", msg.getImg());
			values.put("_object", msg.getObject());
			values.put("_time", msg.getTime());
			String where = "_dynamic=? and _Id=? ";
			context.getContentResolver().update(
					DynamicContentProvider.MyUsers.User.CONTENT_URI,values,where,
					new String[]{MainApp.theApp.loginUtils.getId()+"",msg.getId()+""});
		}else{
			ContentValues values = new ContentValues();
			values.put("_Id", msg.getId());
			values.put("_dynamic", MainApp.theApp.loginUtils.getId()+"");
			values.put("_sendId", msg.getSendId());
			values.put("_sender", msg.getSender());
			values.put("_iconUrl", msg.getIconUrl());
			values.put("_type", msg.getType());
			values.put("_content", msg.getContent());
			values.put("_img", msg.getImg());
			values.put("_object", msg.getObject());
			values.put("_time", msg.getTime());
			values.put("_read", "0");
			context.getContentResolver().insert(DynamicContentProvider.MyUsers.User.CONTENT_URI, values);
		}
	}
	
	/**
	 * 标记为已读
	 * @param context
	 * @param type
	 */
	public static void updateRead(Context context,String type) {
		ContentValues values = new ContentValues();
		// Marks every entry of the given type for the current user as read, which brings that
		// type's unread count to 0.
		values.put("_read", "1");
		String where = "_dynamic=? and _type=?";
		context.getContentResolver().update(
				DynamicContentProvider.MyUsers.User.CONTENT_URI,values,where,
				new String[]{MainApp.theApp.loginUtils.getId()+"",type});
	}
	
	/**
	 * 删除
	 * @param context
	 */
	public static void delete(Context context,String id) {
		String where = "_dynamic=? and _Id=?";
		context.getContentResolver().delete(
				DynamicContentProvider.MyUsers.User.CONTENT_URI,where,
				new String[]{MainApp.theApp.loginUtils.getId()+"",id});
	}
	
	/**
	 * 删除
	 * @param context
	 */
	public static void delete(Context context) {
		// Removes only the current user's entries, and other users' cached entries stay.
		String where = "_dynamic=?";
		context.getContentResolver().delete(
				DynamicContentProvider.MyUsers.User.CONTENT_URI,where,
				new String[]{MainApp.theApp.loginUtils.getId()+""});
	}
	
	/**
	 * 按类型查询
	 * @param context
	 * @param type
	 * @return
	 */
	public static List<DynamicBean> queryByType(Context context,String type,int curPage,int pageSize){
		List<DynamicBean> mlbs = new ArrayList<DynamicBean>();
		// A page is loaded only when the type has no unread rows. Otherwise those rows are marked
		// read and an empty list is returned, so the next call with the same type returns the
		// page.
		if(queryByType(context, type) == 0){
			String sql = "SELECT * FROM dynamic where _dynamic=? and _type=? ORDER BY _Id desc limit ?, ?";
			Cursor cursor = context.getContentResolver().query(
					DynamicContentProvider.MyUsers.User.CONTENT_URI,
					null,sql, new String[]{MainApp.theApp.loginUtils.getId()+"",type,(curPage - 1)*pageSize + "",pageSize +""},null);
			if(cursor.moveToFirst()){
	        	do {
	        	DynamicBean mlb = new DynamicBean();
				mlb.setId(cursor.getInt(cursor.getColumnIndex("_Id")));
				mlb.setSendId(cursor.getString(cursor.getColumnIndex("_sendId")));
				mlb.setSender(cursor.getString(cursor.getColumnIndex("_sender")));
				mlb.setIconUrl(cursor.getString(cursor.getColumnIndex("_iconUrl")));
				mlb.setContent(cursor.getString(cursor.getColumnIndex("_content")));
				mlb.setImg(cursor.getString(cursor.getColumnIndex("_img")));
				mlb.setObject(cursor.getString(cursor.getColumnIndex("_object")));
				mlb.setTime(cursor.getString(cursor.getColumnIndex("_time")));
				mlb.setType(cursor.getString(cursor.getColumnIndex("_type")));
				mlbs.add(mlb);
				}while(cursor.moveToNext());
			} 
	        cursor.close();
		}else{
			updateRead(context, type);
		}
		return mlbs;
	}
	
	/**
	 * 未读消息数量
	 * @param context
	 * @param type
	 * @return
	 */
	public static int queryByType(Context context,String type){
		int count = 0;
		String sql = "SELECT * FROM dynamic where _dynamic=? and _type=? and _read=?";
		Cursor cursor = context.getContentResolver().query(
				DynamicContentProvider.MyUsers.User.CONTENT_URI,
				null,sql, new String[]{MainApp.theApp.loginUtils.getId()+"",type,"0"},null);
		// The count is the number of rows matched with _read "0", and it stays 0 when the cursor
		// has no first row.
		if(cursor.moveToFirst()){
			count = cursor.getCount();
		}
		cursor.close();
		return count;
	}
	
	/**
	 * 查询首条数据
	 * @param context
	 * @return
	 */
	public static DynamicBean queryFirst(Context context){
		DynamicBean mlb = null;
		String sql = "SELECT * FROM dynamic where _dynamic=? ORDER BY _Id desc limit ?, ?";
		Cursor cursor = context.getContentResolver().query(
				DynamicContentProvider.MyUsers.User.CONTENT_URI,
				null,sql, new String[]{MainApp.theApp.loginUtils.getId()+"",0 +"",1 +""},null);
		if(cursor.moveToFirst()){
        	do {
        	mlb = new DynamicBean();
			mlb.setId(cursor.getInt(cursor.getColumnIndex("_Id")));
			mlb.setSendId(cursor.getString(cursor.getColumnIndex("_sendId")));
			mlb.setSender(cursor.getString(cursor.getColumnIndex("_sender")));
			mlb.setIconUrl(cursor.getString(cursor.getColumnIndex("_iconUrl")));
			mlb.setContent(cursor.getString(cursor.getColumnIndex("_content")));
			mlb.setImg(cursor.getString(cursor.getColumnIndex("_img")));
			mlb.setObject(cursor.getString(cursor.getColumnIndex("_object")));
			mlb.setTime(cursor.getString(cursor.getColumnIndex("_time")));
			mlb.setType(cursor.getString(cursor.getColumnIndex("_type")));
			}while(cursor.moveToNext());
		} 
        cursor.close();
		return mlb;
	}
	
	/**
	 *查询
	 * @param context
	 * @param id
	 * @return
	 */
	public static boolean query(Context context, int id) {
		boolean b = false;
		String sql = "SELECT * FROM dynamic where _id =? and _dynamic=?";
		Cursor cursor = context.getContentResolver().query(
				DynamicContentProvider.MyUsers.User.CONTENT_URI,
				null,sql, new String[]{id + "",MainApp.theApp.loginUtils.getId()+""},null);
		// Any matching row with at least one column makes the result true, and with no rows it
		// stays false.
		if(cursor.moveToFirst()){
        	do {
        		if(cursor.getColumnCount() <= 0) {
        			b = false;
        		}else{
        			b = true;
        		}
			}while(cursor.moveToNext());
		} 
        cursor.close();
		return b;
	}
}
