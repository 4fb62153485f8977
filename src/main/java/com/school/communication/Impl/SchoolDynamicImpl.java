package com.school.communication.Impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mc.huangjingcloud.MainApp;
import com.school.communication.Bean.NewsBean;
import com.school.communication.Utils.SchoolDynamicContentProvider;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SchoolDynamicImpl {
	public static void insert(Context context,int _newsIdx,String newsTitle,int areaId,String titleUrl,String createDate,int parentNewsIdx){
		
			if(parentNewsIdx == 0){
				String json = query(context,_newsIdx);
				if(json!=null){
					ContentValues values = new ContentValues();
					values.put("_schooldynamic", Integer.valueOf(MainApp.theApp.loginUtils.getId()));
					values.put("_parentNewsIdx", _newsIdx);
					Gson gson = new Gson();
					Type type = new TypeToken<List<NewsBean>>() {}.getType();  
					List<NewsBean> list = gson.fromJson(json,type);
					if(!check(list,_newsIdx)){
						NewsBean bean = new NewsBean();
						bean.setNewsId(_newsIdx+"");
						bean.setTitle(newsTitle);
						bean.setTitle_pic_url(titleUrl);
						bean.setCreate_date(createDate);
						list.add(bean);
						values.put("_json", gson.toJson(list, type));
						values.put("_read",0);
						String where = "_schooldynamic=? and _parentNewsIdx=? ";
						context.getContentResolver().update(SchoolDynamicContentProvider.MyUsers.User.CONTENT_URI, values, where, new String[]{MainApp.theApp.loginUtils.getId()+"",_newsIdx+""});
					}
				}else{
					ContentValues values = new ContentValues();
					values.put("_schooldynamic",Integer.valueOf(MainApp.theApp.loginUtils.getId()));
					values.put("_parentNewsIdx",_newsIdx);
					NewsBean bean = new NewsBean();
					bean.setNewsId(_newsIdx+"");
					bean.setTitle(newsTitle);
					bean.setTitle_pic_url(titleUrl);
					bean.setCreate_date(createDate);
					Gson gson = new Gson();
					List<NewsBean> list = new ArrayList<NewsBean>();
					list.add(bean);
					Type type = new TypeToken<List<NewsBean>>() {}.getType();  
					values.put("_json",gson.toJson(list, type));
					values.put("_read",0);
					context.getContentResolver().insert(SchoolDynamicContentProvider.MyUsers.User.CONTENT_URI, values);
				}
				
			}else{
				String json = query(context,parentNewsIdx);
				if(json!=null){
					ContentValues values = new ContentValues();
					values.put("_schooldynamic", Integer.valueOf(MainApp.theApp.loginUtils.getId()));
					values.put("_parentNewsIdx", parentNewsIdx);
					Gson gson = new Gson();
					Type type = new TypeToken<List<NewsBean>>() {}.getType();  
					List<NewsBean> list = gson.fromJson(json,type);
					if(!check(list,_newsIdx)){
						NewsBean bean = new NewsBean();
						bean.setNewsId(_newsIdx+"");
						bean.setTitle(newsTitle);
						bean.setTitle_pic_url(titleUrl);
						bean.setCreate_date(createDate);
						list.add(bean);
						values.put("_json", gson.toJson(list, type));
						values.put("_read",0);
						String where = "_schooldynamic=? and _parentNewsIdx=? ";
						context.getContentResolver().update(SchoolDynamicContentProvider.MyUsers.User.CONTENT_URI, values, where, new String[]{MainApp.theApp.loginUtils.getId()+"",parentNewsIdx+""});
					}
				}else{
					ContentValues values = new ContentValues();
					values.put("_schooldynamic",Integer.valueOf(MainApp.theApp.loginUtils.getId()));
					values.put("_parentNewsIdx",parentNewsIdx);
					NewsBean bean = new NewsBean();
					bean.setNewsId(_newsIdx+"");
					bean.setTitle(newsTitle);
					bean.setTitle_pic_url(titleUrl);
					bean.setCreate_date(createDate);
					Gson gson = new Gson();
					List<NewsBean> list = new ArrayList<NewsBean>();
					list.add(bean);
					Type type = new TypeToken<List<NewsBean>>() {}.getType();  
					values.put("_json",gson.toJson(list, type));
					values.put("_read",0);
					context.getContentResolver().insert(SchoolDynamicContentProvider.MyUsers.User.CONTENT_URI, values);
				}
			}

	}
	private static boolean check(List<NewsBean> list,int id){
		boolean result = false;
		for(NewsBean b : list){
			if(b.getNewsId().equals(id+"")){
				result = true;
			}
		}
		return result;
	}
	public static void updateRead(Context context){
		ContentValues values = new ContentValues();
		values.put("_read", 1);
		String where = "_schooldynamic=? ";
		context.getContentResolver().update(SchoolDynamicContentProvider.MyUsers.User.CONTENT_URI, values, where, new String[]{MainApp.theApp.loginUtils.getId()+""});
	}
	public static void delete(Context context,int id){
		String where = "_schooldynamic=? and _parentNewsIdx=?";
		context.getContentResolver().delete(SchoolDynamicContentProvider.MyUsers.User.CONTENT_URI, where, new String[]{MainApp.theApp.loginUtils.getId()+"",id+""});
	}
	public static void delete(Context context){
		String where = "_schooldynamic=?";
		context.getContentResolver().delete(SchoolDynamicContentProvider.MyUsers.User.CONTENT_URI, where, new String[]{MainApp.theApp.loginUtils.getId()+""});
	}
	public static List<List<NewsBean>> queryList(Context context,int curPage,int pageSize){
		List<List<NewsBean>> result = new ArrayList<List<NewsBean>>();
		if(query(context) == 0){
			String sql = "SELECT * FROM schooldynamic where _schooldynamic=? ";
			sql += " ORDER BY _parentNewsIdx desc limit ?, ?";  
			Cursor cursor = context.getContentResolver().query(SchoolDynamicContentProvider.MyUsers.User.CONTENT_URI, null, sql, new String[]{MainApp.theApp.loginUtils.getId()+"",String.valueOf((curPage -1) * pageSize),String.valueOf(pageSize)}, null);
			if(cursor.moveToFirst()){
				do{
					String json = cursor.getString(cursor.getColumnIndex("_json"));
					Gson gson = new Gson();
					Type type = new TypeToken<List<NewsBean>>() {}.getType();  
					List<NewsBean> list = gson.fromJson(json,type);
					Collections.sort(list);
					result.add(list);
				}while(cursor.moveToNext());
			}
			cursor.close();

		}else{
			updateRead(context);
			return queryList(context, curPage, pageSize);
		}
		return result;
	}
	public static int query(Context context){
		int result = 0;
		String sql = "SELECT * FROM schooldynamic where _schooldynamic=? and _read=? ";
		Cursor cursor = context.getContentResolver().query(SchoolDynamicContentProvider.MyUsers.User.CONTENT_URI, null, sql, new String[]{MainApp.theApp.loginUtils.getId()+"","0"}, null);
		if(cursor.moveToFirst()){
			result = cursor.getCount();
		}
		cursor.close();
		return result;
	}
	public static NewsBean queryFirst(Context context){
		NewsBean b = null;
		String sql = "SELECT * FROM schooldynamic where _schooldynamic=? ORDER BY _parentNewsIdx desc limit ?, ?";
		Cursor cursor = context.getContentResolver().query(SchoolDynamicContentProvider.MyUsers.User.CONTENT_URI, null, sql, new String[]{MainApp.theApp.loginUtils.getId()+"",String.valueOf(0),String.valueOf(1)}, null);
		if(cursor.moveToFirst()){
			do{
				String json = cursor.getString(cursor.getColumnIndex("_json"));
				Gson gson = new Gson();
				Type type = new TypeToken<List<NewsBean>>() {}.getType();  
				List<NewsBean> list = gson.fromJson(json,type);
				Collections.sort(list);
				b = list.get(0);
			}while(cursor.moveToNext());
		}
		cursor.close();
		return b;
	}
	public static String query(Context context,int parentNewsIdx){
		String result =null;
		String sql = "SELECT * FROM schooldynamic where _schooldynamic=? and _parentNewsIdx=? ";
		Cursor cursor = context.getContentResolver().query(SchoolDynamicContentProvider.MyUsers.User.CONTENT_URI, null, sql, new String[]{MainApp.theApp.loginUtils.getId()+"",parentNewsIdx+""}, null);
		if(cursor.moveToFirst()){
			do{
				result = cursor.getString(cursor.getColumnIndex("_json"));
			}while(cursor.moveToNext());
		}
		cursor.close();
		return result;
	}

}
