/*
 * Keeps a per-user list of chat groups in a local SQLite table, storing the logged-in user's id in
 * _id alongside each group's id, shield value and name. doRecord looks for an existing (_id,
 * _groupId) row and then inserts or updates it. getGroup lists the current user's groups, and the
 * two delete methods remove either one group or all of them. As in the contact helper, uniqueness
 * is kept by the check-then-write order, not by a constraint.
 */
package com.school.communication.Utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mc.huangjingcloud.MainApp;
import com.school.communication.Bean.GroupListItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述 数据库帮助
 */
public class GroupDataBaseHelper extends SQLiteOpenHelper {
	private Context context;
	private static final String TABLE_LOCAL = "scGroup";
	private static final String COLUMN_ID = "_id";
	private static final String COLUMN_GROUP_ID = "_groupId";
	private static final String COLUMN_GROUP_SHIELD = "_groupShield";
	private static final String COLUMN_GROUP_NAME = "_groupName";

	public GroupDataBaseHelper(Context context) {
		// Uses a database file separate from the contact directory; version 1, and any higher
		// version triggers onUpgrade.
		super(context, "scGroup.db", null, 1);
		this.context = context;
	}

	private void createTable(SQLiteDatabase db) {
		// Group id and shield are INTEGER columns, unlike the contact table where ids are TEXT;
		// _id stays TEXT.
		String table1 = "CREATE TABLE IF NOT EXISTS " + TABLE_LOCAL + " ("
				+ "ID INTEGER PRIMARY KEY, " 
				+ COLUMN_ID + " TEXT, "
				+ COLUMN_GROUP_ID + " INTEGER, " 
				+ COLUMN_GROUP_SHIELD + " INTEGER, " 
				+ COLUMN_GROUP_NAME
				+ " TEXT);";
		try {
			db.execSQL(table1);
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 创建群组表
		createTable(db);
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrades drop all stored groups and recreate an empty table.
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
		// Clears the groups of every user, whereas delete() limits itself to the current user.
		String sql = "DROP TABLE IF EXISTS  " + TABLE_LOCAL;
		localSQLiteDatabase.execSQL(sql);
		createTable(localSQLiteDatabase);
		localSQLiteDatabase.close();
	}

	/**
	 * @描述 群组记录
	 * @param _group_id
	 * @param _group_name
	 * @param _shieldClass
	 */
	public void doRecord(int _group_id, String _group_name, int _shieldClass) {
		// The int id is turned into text to fit doCheckRecord's String parameter; for example, 42
		// becomes "42".
		if (!doCheckRecord(_group_id + "")) {
			SQLiteDatabase db = getWritableDatabase();
			ContentValues localContentValues = new ContentValues();
			localContentValues.put(COLUMN_ID, MainApp.theApp.loginUtils.getId());
			localContentValues.put(COLUMN_GROUP_ID, _group_id);
			localContentValues.put(COLUMN_GROUP_SHIELD, _shieldClass);
			localContentValues.put(COLUMN_GROUP_NAME, _group_name);
			db.insert(TABLE_LOCAL, null, localContentValues);
			db.close();
		} else {
			SQLiteDatabase db = getWritableDatabase();
			ContentValues localContentValues = new ContentValues();
			localContentValues.put(COLUMN_ID, MainApp.theApp.loginUtils.getId());
			// Unlike the contact helper, the update also rewrites the group id, using the same
			// value the row is matched on.
			localContentValues.put(COLUMN_GROUP_ID, _group_id);
			localContentValues.put(COLUMN_GROUP_SHIELD, _shieldClass);
			localContentValues.put(COLUMN_GROUP_NAME, _group_name);
			String str = "_id=? and _groupId=?";
			db.update(TABLE_LOCAL, localContentValues, str, new String[] {MainApp.theApp.loginUtils.getId() + "", _group_id + "" });
		}
	}

	/**
	 * @描述 获取群组列表
	 * @return
	 */
	public List<GroupListItemBean> getGroup() {
		List<GroupListItemBean> list = new ArrayList<GroupListItemBean>();
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query(TABLE_LOCAL, new String[] { COLUMN_GROUP_ID,COLUMN_GROUP_NAME, COLUMN_GROUP_SHIELD }, "_id=?",new String[] { MainApp.theApp.loginUtils.getId() + "" }, null, null,null);
		// When no rows match, the list stays empty.
		if (cursor.moveToFirst()) {
			do {
				GroupListItemBean mLoctionBean = new GroupListItemBean();
				// Group id and shield are read with getInt, so they come back as numbers, while
				// the name is read as text.
				mLoctionBean.set_group_id(cursor.getInt(cursor.getColumnIndex(COLUMN_GROUP_ID)));
				mLoctionBean.set_group_name(cursor.getString(cursor.getColumnIndex(COLUMN_GROUP_NAME)));
				mLoctionBean.set_shieldClass(cursor.getInt(cursor.getColumnIndex(COLUMN_GROUP_SHIELD)));
				list.add(mLoctionBean);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return list;
	}

	/**
	 * @描述 检查是否存在记录 true存在 false不存在
	 * @param _group_id
	 * @return
	 */
	public boolean doCheckRecord(String _group_id) {
		SQLiteDatabase db = getReadableDatabase();
		String str = "_id=? and _groupId=?";
		Cursor cursor = db.query(TABLE_LOCAL, new String[] { COLUMN_ID,COLUMN_GROUP_ID }, str, new String[] {MainApp.theApp.loginUtils.getId() + "", _group_id }, null, null,null);
		// Returns true as soon as a first matching row exists.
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
	 * Takes the group id as text, for example "42", so it can be bound directly into the where
	 * clause.
	 */
	public void delete(String _group_id) {
		SQLiteDatabase mSQLiteDatabase = getWritableDatabase();
		String str = "_id=? and _groupId=?";
		mSQLiteDatabase.delete(TABLE_LOCAL, str, new String[] {MainApp.theApp.loginUtils.getId() + "", _group_id });
		mSQLiteDatabase.close();
	}
	/**
	 * Removes every group of the current user, leaving the table in place.
	 */
	public void delete() {
		SQLiteDatabase mSQLiteDatabase = getWritableDatabase();
		String str = "_id=?";
		mSQLiteDatabase.delete(TABLE_LOCAL, str, new String[] {MainApp.theApp.loginUtils.getId() + "" });
		mSQLiteDatabase.close();
	}
}
