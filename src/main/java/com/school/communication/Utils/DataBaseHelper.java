/*
 * Stores a per-user contact directory in a local SQLite table. Each row pairs the logged-in user's
 * id from MainApp.theApp.loginUtils, kept in _id, with a contact id in _idx, plus type, name,
 * avatar, signature and phone. Writes go through doRecord, which calls doCheckRecord first and
 * then inserts or updates. Reads, checks and deletes all filter on the current user's id, so each
 * login sees only its own rows. Methods open the database per call instead of holding one open.
 */
package com.school.communication.Utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mc.huangjingcloud.MainApp;
import com.school.communication.Bean.FriendBean;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述 数据库帮助
 */
public class DataBaseHelper extends SQLiteOpenHelper {
	private Context context;
	private static final String TABLE_LOCAL = "directory";
	private static final String COLUMN_ID = "_id";
	private static final String COLUMN_USERTYPE = "_userType";
	private static final String COLUMN_NAME = "_name";
	private static final String COLUMN_HEADIMG = "_headImg";
	private static final String COLUMN_MARK = "_mark";
	private static final String COLUMN_TEL = "_tel";
	private static final String COLUMN_IDX = "_idx";

	public DataBaseHelper(Context context) {
		// Version 1; raising this number runs onUpgrade, which drops the table and its data.
		super(context, "directory.db", null, 1);
		this.context = context;
	}

	private void createTable(SQLiteDatabase db) {
		// ID is the SQLite row key, while _id and _idx are TEXT, so both ids are stored and
		// compared as strings.
		String table1 = "CREATE TABLE IF NOT EXISTS " + TABLE_LOCAL + " ("
				+ "ID INTEGER PRIMARY KEY, " 
				+ COLUMN_ID + " TEXT, "
				+ COLUMN_IDX + " TEXT, " 
				+ COLUMN_USERTYPE + " TEXT, " 
				+ COLUMN_NAME + " TEXT, " 
				+ COLUMN_HEADIMG + " TEXT, " 
				+ COLUMN_MARK + " TEXT, " 
				+ COLUMN_TEL + " TEXT);";
		try {
			db.execSQL(table1);
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 创建通讯录表
		createTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrades discard every stored contact instead of migrating them.
		db.execSQL("DROP TABLE IF EXISTS  " + TABLE_LOCAL);
		createTable(db);
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
	}
	/**
	 * @描述 清空所有记录
	 */
	@SuppressWarnings("deprecation")
	public void doClear() {
		SQLiteDatabase localSQLiteDatabase = getWritableDatabase();
		// Dropping and recreating the table empties it for every user, unlike delete(), which
		// removes only the current user's rows.
		String sql = "DROP TABLE IF EXISTS  " + TABLE_LOCAL;
		localSQLiteDatabase.execSQL(sql);
		createTable(localSQLiteDatabase);
		localSQLiteDatabase.close();
	}

	/**
	 * @描述 信息记录
	 * @param _idx
	 *            用户ID;
	 * @param _userType
	 *            类型
	 * @param _name
	 *            名称
	 * @param _headImg
	 *            头像
	 * @param _mark
	 *            签名
	 * @param _tel
	 *            电话
	 */
	public void doRecord(String _idx, String _userType, String _name,String _headImg, String _mark, String _tel) {
		// Uniqueness of (_id, _idx) comes from this check, not from a table constraint. A repeated
		// call therefore updates the existing row instead of adding a second one.
		if (!doCheckRecord(_idx)) {
			SQLiteDatabase db = getWritableDatabase();
			ContentValues localContentValues = new ContentValues();
			localContentValues.put(COLUMN_ID, MainApp.theApp.loginUtils.getId());
			localContentValues.put(COLUMN_IDX, _idx);
			localContentValues.put(COLUMN_USERTYPE, _userType);
			localContentValues.put(COLUMN_NAME, _name);
			localContentValues.put(COLUMN_HEADIMG, _headImg);
			localContentValues.put(COLUMN_MARK, _mark);
			localContentValues.put(COLUMN_TEL, _tel);
			db.insert(TABLE_LOCAL, null, localContentValues);
			db.close();
		} else {
			SQLiteDatabase db = getWritableDatabase();
			ContentValues localContentValues = new ContentValues();
			localContentValues.put(COLUMN_ID, MainApp.theApp.loginUtils.getId());
			localContentValues.put(COLUMN_USERTYPE, _userType);
			localContentValues.put(COLUMN_NAME, _name);
			localContentValues.put(COLUMN_HEADIMG, _headImg);
			localContentValues.put(COLUMN_MARK, _mark);
			localContentValues.put(COLUMN_TEL, _tel);
			// _idx is not among the values because the row is matched on it.
			String str = "_id=? and _idx=?";
			db.update(TABLE_LOCAL, localContentValues, str, new String[] {
					MainApp.theApp.loginUtils.getId() + "", _idx });
		}
	}

	/**
	 * @描述 获取通讯录
	 * @return
	 */
	public List<FriendBean> getDirectory() {
		List<FriendBean> list = new ArrayList<FriendBean>();
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query(TABLE_LOCAL, new String[] { COLUMN_IDX,
				COLUMN_NAME,COLUMN_HEADIMG, COLUMN_TEL, COLUMN_MARK,
				COLUMN_USERTYPE }, "_id=?", new String[] { MainApp.theApp.loginUtils.getId() + "" }, null, null, null);
		// An empty result skips the loop and returns an empty list.
		if (cursor.moveToFirst()) {
			do {
				FriendBean mLoctionBean = new FriendBean();
				// _idx and _userType are parsed with Integer.valueOf, so a null or non-numeric
				// stored value throws NumberFormatException here.
				mLoctionBean.setId(Integer.valueOf(cursor.getString(cursor
						.getColumnIndex(COLUMN_IDX))));
				mLoctionBean.setName(cursor.getString(cursor
						.getColumnIndex(COLUMN_NAME)));
				mLoctionBean.set_headImg(cursor.getString(cursor
						.getColumnIndex(COLUMN_HEADIMG)));
				mLoctionBean.set_tel(cursor.getString(cursor
						.getColumnIndex(COLUMN_TEL)));
				mLoctionBean.set_mark(cursor.getString(cursor
						.getColumnIndex(COLUMN_MARK)));
				mLoctionBean.set_userType(Integer.valueOf(cursor
						.getString(cursor.getColumnIndex(COLUMN_USERTYPE))));
				list.add(mLoctionBean);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return list;
	}

	/**
	 * @描述 检查是否存在记录 true存在 false不存在
	 * @param _idx
	 * @return
	 */
	public boolean doCheckRecord(String _idx) {
		SQLiteDatabase db = getReadableDatabase();
		String str = "_id=? and _idx=?";
		Cursor cursor = db.query(TABLE_LOCAL, new String[] { COLUMN_ID,COLUMN_IDX }, str, new String[] {MainApp.theApp.loginUtils.getId() + "", _idx }, null, null,null);
		// Only whether a first row exists matters; the selected columns are never read.
		if (cursor.moveToFirst()) {
			cursor.close();
			db.close();
			return true;
		}
		cursor.close();
		db.close();
		return false;
	}
	/**
	 * Removes one contact of the current user; an _idx that is not stored deletes nothing.
	 */
	public void delete(String _idx) {
		SQLiteDatabase mSQLiteDatabase = getWritableDatabase();
		String str = "_id=? and _idx=?";
		mSQLiteDatabase.delete(TABLE_LOCAL, str,
				new String[] { MainApp.theApp.loginUtils.getId() + "", _idx });
		mSQLiteDatabase.close();
	}
	/**
	 * Removes all of the current user's contacts, keeping other users' rows and the table itself.
	 */
	public void delete() {
		SQLiteDatabase mSQLiteDatabase = getWritableDatabase();
		String str = "_id=?";
		mSQLiteDatabase.delete(TABLE_LOCAL, str, new String[] { MainApp.theApp.loginUtils.getId() + "" });
		mSQLiteDatabase.close();
	}
}
