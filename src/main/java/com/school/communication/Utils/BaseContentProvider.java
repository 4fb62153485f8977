/*
 * Content provider over one SQLite file with four tables; each subclass overrides getTable to
 * choose which table insert, update and delete work on. The open helper is static and created once
 * under a class lock, so all four providers share it. Queries ignore the URI and the table and run
 * the selection string as raw SQL. Every write notifies observers of the URI that was passed in.
 */
package com.school.communication.Utils;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * 消息首页会话表 base 的 ContentProvider；Msg/Dynamic/SchoolDynamicContentProvider 继承它，
 * 只换表名与 URI。四张表同在 school.db。query 把 selection 当作完整的 SQL 语句执行
 * （selectionArgs 为其参数）；每次增删改都通知该 URI 的观察者。
 */
public class BaseContentProvider extends ContentProvider {
	public static final class MyUsers {
		public static final class User {
			public static final Uri CONTENT_URI = Uri.parse("content://com.school.communication.Utils.BaseContentProvider");
		}
	}

	/**
	 * Static, so every provider subclass shares this helper; whichever provider's onCreate runs
	 * first creates it.
	 */
	private static SQLiteOpenHelper helper;

	protected String getTable() {
		return "base";
	}

	@Override
	public boolean onCreate() {
		synchronized (BaseContentProvider.class) {
			if (helper == null) {
				// onCreate runs only when school.db does not yet exist and onUpgrade is empty, so
				// all four tables are created together on the first open.
				helper = new SQLiteOpenHelper(getContext(), "school.db", null, 1) {
					@Override
					public void onCreate(SQLiteDatabase db) {
						db.execSQL("CREATE TABLE base (_id TEXT, _base TEXT, time TEXT, sid TEXT, content TEXT, name TEXT,"
								+ " unread INTEGER, icon TEXT, type INTEGER, method INTEGER)");
						db.execSQL("CREATE TABLE msg (_id TEXT, _msg TEXT, msgId INTEGER, userId TEXT, other_name TEXT,"
								+ " other_icon TEXT, type INTEGER, method INTEGER, content TEXT, subcontent TEXT, isgroup INTEGER,"
								+ " time TEXT, isRead TEXT, isSend TEXT, namestr TEXT)");
						db.execSQL("CREATE TABLE dynamic (_Id INTEGER, _dynamic TEXT, _sendId TEXT, _sender TEXT, _iconUrl TEXT,"
								+ " _type TEXT, _content TEXT, _img TEXT, _object TEXT, _time TEXT, _read TEXT)");
						db.execSQL("CREATE TABLE schooldynamic (_schooldynamic TEXT, _parentNewsIdx INTEGER, _json TEXT, _read INTEGER)");
					}

					@Override
					public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
					}
				};
			}
		}
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// projection, sortOrder and the URI are ignored, so the caller passes a complete SELECT
		// naming its table, e.g. selection "SELECT * FROM msg WHERE isRead=?" with args {"0"}.
		return helper.getReadableDatabase().rawQuery(selection, selectionArgs);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = helper.getWritableDatabase().insert(getTable(), null, values);
		getContext().getContentResolver().notifyChange(uri, null);
		// The row id from insert is appended to the URI; SQLiteDatabase.insert returns -1 on
		// failure, which gives a URI ending in /-1.
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = helper.getWritableDatabase().update(getTable(), values, selection, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = helper.getWritableDatabase().delete(getTable(), selection, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
