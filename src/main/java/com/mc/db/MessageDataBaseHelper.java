/*
 * Keeps three kinds of local records in one SQLite file, message.db: notices with a read flag,
 * suggestion records waiting to be synced, and schedule entries waiting to be synced. Each public
 * method opens the database, runs one insert, query, update or delete, and closes it again, so no
 * connection is held between calls. The two sync tables follow a read-then-delete cycle: a query
 * returns rows in ID order, and the caller passes the highest ID it sent to the matching delete
 * method, so rows inserted in the meantime stay. A schema version change drops and rebuilds all
 * three tables, and their rows are lost.
 */
package com.mc.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.mc.bean.MessageBean;
import com.mc.bean.ScheduleSyncData;
import com.mc.bean.SyncData;

import java.util.ArrayList;
import java.util.List;

public class MessageDataBaseHelper extends SQLiteOpenHelper{
	private Context context;
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade, which here drops and rebuilds every
	 * table.
	 */
	private static final int DATABASEVERSION = 2;
	//建議表
	private static final String TABLE_LOCAL = "syncdata";	
	/**
	 * Several column names are the same string in more than one table: COLUMN_CONTENT,
	 * COLUMN_CONTENT1 and COLUMN_CONTENT2 are all "content", and location and type repeat the same
	 * way.
	 */
	private static final String COLUMN_TYPE2 = "type2";
	private static final String COLUMN_THEME = "theme";
	private static final String COLUMN_CONTENT2 = "content";
	private static final String COLUMN_CREATETIME = "createTime";
	private static final String COLUMN_LOCATION = "location";
	private static final String COLUMN_LETTERLEVEL = "letterLevel";
	private static final String COLUMN_USERID = "userId";
	private static final String COLUMN_CREATEUSER = "createUser";
	private static final String COLUMN_FILEIDS = "fileIds";
	private static final String COLUMN_TYPE = "type";
	//日程表
	private static final String TABLE_LOCAL2 = "syncscheduledata";	
	private static final String COLUMN_IMPORTANCE2 = "importance";
	private static final String COLUMN_ALLDAY2 = "allDay";
	private static final String COLUMN_STARTDATE2 = "startDate";
	private static final String COLUMN_ENDDATE2 = "endDate";
	private static final String COLUMN_HASREMINDER2 = "hasReminder";
	private static final String COLUMN_LOCATION2 = "location";
	private static final String COLUMN_REMINDERDATE2 = "reminderDate";
	private static final String COLUMN_MANAGERID2 = "managerId";
	private static final String COLUMN_CONTENT = "content";
	//通告表
	private static final String TABLE_LOCAL1 = "message";	
	private static final String COLUMN_MESSAGE_ID1 = "message_id";
	private static final String COLUMN_TITLE1 = "title";
	private static final String COLUMN_CONTENT1 = "content";
	private static final String COLUMN_DATE1 = "time";
	private static final String COLUMN_UID1 = "uid";
	private static final String COLUMN_READ = "read";
	private static final String COLUMN_TYPE1 = "type";

	public MessageDataBaseHelper(Context context) {
		super(context, "message.db", null, DATABASEVERSION);
		this.context=context;
	}
	/**
	 * Uses IF NOT EXISTS so the same code serves first creation and the rebuilds after onUpgrade
	 * and doClear. Each table gets an ID INTEGER PRIMARY KEY that SQLite fills in on insert, and
	 * the sync tables use it for ordering and as the delete cutoff.
	 */
	private void createTable(SQLiteDatabase db)
	{

		String sql = "CREATE TABLE IF NOT EXISTS "
				+ TABLE_LOCAL1
				+ " (ID INTEGER PRIMARY KEY, "
				+ COLUMN_MESSAGE_ID1 + " TEXT, "
				+ COLUMN_TITLE1 + " TEXT,"
				+ COLUMN_CONTENT1 + " TEXT, "
				+ COLUMN_DATE1 + " TEXT,"
				+ COLUMN_UID1 + " TEXT,"
				+ COLUMN_READ + " INTEGER,"
				+ COLUMN_TYPE1 + " INTEGER)";
		
		String sql2 = "CREATE TABLE IF NOT EXISTS "
				+ TABLE_LOCAL
				+ " (ID INTEGER PRIMARY KEY, "
				+ COLUMN_THEME + " TEXT,"
				+ COLUMN_CONTENT2 + " TEXT,"
				+ COLUMN_TYPE2 + " TEXT,"
				+ COLUMN_CREATETIME + " TEXT,"
				+ COLUMN_LOCATION + " TEXT,"
				+ COLUMN_LETTERLEVEL + " TEXT,"
				+ COLUMN_USERID + " TEXT,"
				+ COLUMN_CREATEUSER + " TEXT,"
				+ COLUMN_FILEIDS + " TEXT,"
				+ COLUMN_TYPE + " INTEGER)";
		String sql3 = "CREATE TABLE IF NOT EXISTS "
				+ TABLE_LOCAL2
				+ " (ID INTEGER PRIMARY KEY, "
				+ COLUMN_CONTENT + " TEXT,"
				+ COLUMN_MANAGERID2 + " TEXT,"
				+ COLUMN_IMPORTANCE2 + " TEXT,"
				+ COLUMN_ALLDAY2 + " TEXT,"
				+ COLUMN_STARTDATE2 + " TEXT,"
				+ COLUMN_ENDDATE2 + " TEXT,"
				+ COLUMN_HASREMINDER2 + " TEXT,"
				+ COLUMN_LOCATION2 + " TEXT,"
				+ COLUMN_REMINDERDATE2 + " TEXT)";
		
		// A failing statement is only printed. Tables already made stay, and the statements after
		// it in this block are skipped.
		try
		{
			db.execSQL(sql);
			db.execSQL(sql2);
			db.execSQL(sql3);
		}
		catch (SQLException ex)
		{
			ex.printStackTrace();
		}
		
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		createTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion,int newVersion) {

		// The drop ignores oldVersion and newVersion, so every upgrade throws away stored notices
		// and unsynced records.
		db.execSQL("DROP TABLE IF EXISTS  "+ TABLE_LOCAL1);
		db.execSQL("DROP TABLE IF EXISTS  "+ TABLE_LOCAL);
		db.execSQL("DROP TABLE IF EXISTS  "+ TABLE_LOCAL2);
		createTable(db);

	}
	
	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		
	}
	
	
    /**
     * Empties all three tables by dropping and rebuilding them rather than deleting rows, so the
     * ID numbering starts over.
     */
    public void doClear()
    {
        SQLiteDatabase db = getWritableDatabase();
		db.execSQL("DROP TABLE IF EXISTS  "+ TABLE_LOCAL1);
		db.execSQL("DROP TABLE IF EXISTS  "+ TABLE_LOCAL);
		db.execSQL("DROP TABLE IF EXISTS  "+ TABLE_LOCAL2);
		createTable(db);

        db.close();
        
    }
    
    /**
     * 插入数据到本地数据库
     * @param user
     */
    public void doRecord(MessageBean user) {
		// Inserts without looking for an existing row, so recording the same notice twice stores
		// two rows, and deleteData and updateReadData then match both.
		SQLiteDatabase db = getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(COLUMN_MESSAGE_ID1, user.getId());// 通告id
		cv.put(COLUMN_TITLE1, user.getTitle());// 标题
		cv.put(COLUMN_CONTENT1, user.getContent());// 内容
		cv.put(COLUMN_DATE1, user.getTime());// 日期
		cv.put(COLUMN_TYPE1, user.getType());
		cv.put(COLUMN_UID1, user.getUserid());
		// Stored as given; getUnreadCount counts only rows where this is 0, and updateReadData
		// sets it to 1.
		cv.put(COLUMN_READ, user.getRead());
		db.insert(TABLE_LOCAL1, null, cv);
		db.close();

    }

	/**
	 *查询数据
	 */
	public List<MessageBean> getAllData(int type,String uid) {
		List<MessageBean> appinfo = new  ArrayList<MessageBean>();
		SQLiteDatabase db = getReadableDatabase();
		String[] columns = { COLUMN_MESSAGE_ID1, COLUMN_TITLE1, COLUMN_CONTENT1,
				COLUMN_DATE1, COLUMN_TYPE1, COLUMN_UID1, COLUMN_READ};
		// type is bound as its decimal text, so type 2 binds "2"; the INTEGER column's affinity
		// makes the comparison numeric. No orderBy is given, so row order is whatever SQLite
		// returns.
		String whither =  "type=? and uid=?";
		Cursor cursor = db.query(TABLE_LOCAL1, columns, whither,
				new String[] { type+"", uid }, null, null, null);
		// moveToFirst is false when nothing matches, so the result is an empty list.
		if (cursor.moveToFirst()) {
			do {
				MessageBean info = new MessageBean();
				// message_id is a TEXT column read with getInt, so a non-numeric id comes back as
				// 0.
				info.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_MESSAGE_ID1)));
				Log.e("appdebug", "--------cursor---------"+cursor.getInt(cursor.getColumnIndex(COLUMN_MESSAGE_ID1)));
				info.setTitle(cursor.getString(cursor.getColumnIndex(COLUMN_TITLE1)));
				info.setContent(cursor.getString(cursor.getColumnIndex(COLUMN_CONTENT1)));
				info.setTime(cursor.getString(cursor.getColumnIndex(COLUMN_DATE1)));
				info.setUserid(cursor.getString(cursor.getColumnIndex(COLUMN_UID1)));
				info.setType(cursor.getInt(cursor.getColumnIndex(COLUMN_TYPE1)));
				info.setRead(cursor.getInt(cursor.getColumnIndex(COLUMN_READ)));
				appinfo.add(info);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();

		return appinfo;

	}
	/**
	 *删除一条数据
	 */

	public boolean deleteData(MessageBean user) {
		SQLiteDatabase db = getWritableDatabase();
		// A row matches only when id, title, type and uid all equal the bean's values; a null
		// title or uid throws IllegalArgumentException when it is bound.
		String where= COLUMN_MESSAGE_ID1+"=? and "+COLUMN_TITLE1+"=? and "+COLUMN_TYPE1+"=? and "+COLUMN_UID1+"=?";
		db.delete(TABLE_LOCAL1, where,
				new String[] { user.getId()+"",user.getTitle(),user.getType()+"", user.getUserid() });
		db.close();
		// Returns true even when no row matched, because the count from delete is not used.
		return true;
	}
	public boolean updateReadData(MessageBean user) {
		SQLiteDatabase db = getWritableDatabase();
		String where= COLUMN_MESSAGE_ID1+"=? and "+COLUMN_TITLE1+"=? and "+COLUMN_TYPE1+"=? and "+COLUMN_UID1+"=?";
		ContentValues cv = new ContentValues();
		// Writes 1, the value getUnreadCount leaves out, to every row that matches on the same
		// four fields as deleteData.
		cv.put(COLUMN_READ, 1);
		db.update(TABLE_LOCAL1, cv, where,
				new String[] { user.getId()+"",user.getTitle(),user.getType()+"", user.getUserid() });
		db.close();
		return true;
	}
	public int getUnreadCount(int type,String uid) {
		SQLiteDatabase db = getReadableDatabase();
		String[] columns = { COLUMN_MESSAGE_ID1, COLUMN_TITLE1, COLUMN_CONTENT1,
				COLUMN_DATE1, COLUMN_TYPE1, COLUMN_UID1, COLUMN_READ};
		// Counts unread rows for this uid and type; "0" compares numerically against the INTEGER
		// read column, and a row whose read is null is not counted.
		String whither =  COLUMN_READ+"=? and "+COLUMN_UID1+"=? and "+COLUMN_TYPE1+"=?";
		Cursor cursor = db.query(TABLE_LOCAL1, columns, whither,
				new String[] { "0", uid,type+"" }, null, null, null);
		// The row count of the cursor is the result, so no match gives 0.
		int count = cursor ==null ? 0 : cursor.getCount();
		if (cursor != null)
			cursor.close();
		db.close();
		return count;
		
	}
    /**
     * 插入数据到本地数据库
     * @param syncData
     */
    public void doRecord(SyncData syncData) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues cv = new ContentValues();
	
		cv.put(COLUMN_THEME, syncData.getTheme());
		cv.put(COLUMN_CONTENT2, syncData.getContent());
		cv.put(COLUMN_TYPE2, syncData.getType2());
		cv.put(COLUMN_TYPE, syncData.getType());
		cv.put(COLUMN_LETTERLEVEL, syncData.getLetterLevel());
		cv.put(COLUMN_CREATETIME, syncData.getCreateTime());
		cv.put(COLUMN_CREATEUSER, syncData.getCreateUser());
		cv.put(COLUMN_LOCATION, syncData.getLocation());
		cv.put(COLUMN_USERID, syncData.getUserId());
		cv.put(COLUMN_FILEIDS, syncData.getFileIds());
		// ID is left out so SQLite assigns the next value, which getAllData sorts by and
		// deleteAllData uses as its cutoff.
		db.insert(TABLE_LOCAL, null, cv);

		db.close();

    }

	/**
	 *查询数据/userId=?
	 */
	public List<SyncData> getAllData(String userId) {
		// Returns the user's suggestion rows in ID order. letterLevel and type2 sit in TEXT
		// columns but are read with getInt, so a non-numeric value comes back as 0.
		List<SyncData> appinfo = new  ArrayList<SyncData>();
		SQLiteDatabase db = getReadableDatabase();
		String[] columns = { "ID", COLUMN_THEME, COLUMN_CONTENT2,
				COLUMN_TYPE2, COLUMN_CREATETIME, COLUMN_LOCATION, COLUMN_LETTERLEVEL, COLUMN_USERID,
				COLUMN_CREATEUSER, COLUMN_FILEIDS, COLUMN_TYPE};
		String whither =  COLUMN_USERID+"=?";
		Cursor cursor = db.query(TABLE_LOCAL, columns, whither,
				new String[] { userId }, null, null, "ID");
		if (cursor.moveToFirst()) {
			do {
				SyncData info = new SyncData();
				// The generated ID is passed back so the caller can hand the largest one to
				// deleteAllData once the upload has finished.
				info.setId(cursor.getInt(cursor.getColumnIndex("ID")));
				info.setTheme(cursor.getString(cursor.getColumnIndex(COLUMN_THEME)));
				info.setContent(cursor.getString(cursor.getColumnIndex(COLUMN_CONTENT2)));
				info.setCreateTime(cursor.getString(cursor.getColumnIndex(COLUMN_CREATETIME)));
				info.setCreateUser(cursor.getString(cursor.getColumnIndex(COLUMN_CREATEUSER)));
				info.setLetterLevel(cursor.getInt(cursor.getColumnIndex(COLUMN_LETTERLEVEL)));
				info.setFileIds(cursor.getString(cursor.getColumnIndex(COLUMN_FILEIDS)));
				info.setLocation(cursor.getString(cursor.getColumnIndex(COLUMN_LOCATION)));
				info.setType2(cursor.getInt(cursor.getColumnIndex(COLUMN_TYPE2)));
				info.setType(cursor.getInt(cursor.getColumnIndex(COLUMN_TYPE)));
				info.setUserId(cursor.getString(cursor.getColumnIndex(COLUMN_USERID)));
				appinfo.add(info);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();

		return appinfo;

	}
    /**
     * 根据uid删除已同步的纪录（ID不大于lastId），之后存入的留待下次同步
     */
    public boolean deleteAllData(String userId, int lastId) {
	// Removes this userId's suggestion rows up to lastId. Returns true whether or not any row existed.
	SQLiteDatabase db = getWritableDatabase();
	// lastId is bound as text, such as "57", and compared numerically against the integer key, so
	// for this userId rows 1 to 57 go and row 58 stays.
	db.delete(TABLE_LOCAL, COLUMN_USERID + " =? AND ID <= ?", new String[] { userId, String.valueOf(lastId) });
	db.close();
	return true;
    }
    
    public void doRecord(ScheduleSyncData syncData) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues cv = new ContentValues();
	
		cv.put(COLUMN_CONTENT, syncData.getContent());
		cv.put(COLUMN_MANAGERID2, syncData.getManagerId());
		// importance goes into a TEXT column; getAllScheduleData reads it back with getInt.
		cv.put(COLUMN_IMPORTANCE2, syncData.getImportance());
		// Booleans are written as 1 or 0 into TEXT columns; getAllScheduleData maps only 1 back to
		// true.
		if(syncData.isAllDay())
			cv.put(COLUMN_ALLDAY2, 1);
		else
			cv.put(COLUMN_ALLDAY2, 0);
		cv.put(COLUMN_STARTDATE2, syncData.getStartDate());
		cv.put(COLUMN_ENDDATE2, syncData.getEndDate());
		if(syncData.isHasReminder())
			cv.put(COLUMN_HASREMINDER2, 1);
		else
			cv.put(COLUMN_HASREMINDER2, 0);
		cv.put(COLUMN_REMINDERDATE2, syncData.getReminderDate());
		cv.put(COLUMN_LOCATION2, syncData.getLocation());
		// The generated ID is the order key and cutoff used by getAllScheduleData and
		// deleteScheduleAllData.
		db.insert(TABLE_LOCAL2, null, cv);

		db.close();

    }

	/**
	 *查询数据/managerId=?
	 */
	public List<ScheduleSyncData> getAllScheduleData(String managerId) {
		// Returns all schedule rows for this managerId in ID order. An unknown id gives an
		// empty list.
		List<ScheduleSyncData> appinfo = new  ArrayList<ScheduleSyncData>();
		SQLiteDatabase db = getReadableDatabase();
		String[] columns = { "ID", COLUMN_CONTENT, COLUMN_MANAGERID2,
				COLUMN_IMPORTANCE2, COLUMN_ALLDAY2, COLUMN_STARTDATE2, COLUMN_ENDDATE2, COLUMN_LOCATION2,
				COLUMN_HASREMINDER2, COLUMN_REMINDERDATE2};
		String whither =  COLUMN_MANAGERID2+"=?";
		Cursor cursor = db.query(TABLE_LOCAL2, columns, whither,
				new String[] { managerId }, null, null, "ID");
		if (cursor.moveToFirst()) {
			do {
				ScheduleSyncData info = new ScheduleSyncData();
				info.setId(cursor.getInt(cursor.getColumnIndex("ID")));
				info.setContent(cursor.getString(cursor.getColumnIndex(COLUMN_CONTENT)));
				info.setManagerId(cursor.getString(cursor.getColumnIndex(COLUMN_MANAGERID2)));
				// Read with getInt from a TEXT column, so a non-numeric importance comes back as
				// 0.
				info.setImportance(cursor.getInt(cursor.getColumnIndex(COLUMN_IMPORTANCE2)));
				// Any stored value other than 1, null included, since getInt turns it into 0,
				// gives false.
				if(cursor.getInt(cursor.getColumnIndex(COLUMN_ALLDAY2))==1)
					info.setAllDay(true);
				else
					info.setAllDay(false);
				info.setStartDate(cursor.getString(cursor.getColumnIndex(COLUMN_STARTDATE2)));
				info.setEndDate(cursor.getString(cursor.getColumnIndex(COLUMN_ENDDATE2)));
				info.setLocation(cursor.getString(cursor.getColumnIndex(COLUMN_LOCATION2)));
				// Same mapping as allDay: only a stored 1 turns the reminder on.
				if(cursor.getInt(cursor.getColumnIndex(COLUMN_HASREMINDER2))==1)
					info.setHasReminder(true);
				else
					info.setHasReminder(false);
				info.setReminderDate(cursor.getString(cursor.getColumnIndex(COLUMN_REMINDERDATE2)));
				appinfo.add(info);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();

		return appinfo;

	}
    /**
     * 根据managerId删除已同步的纪录（ID不大于lastId），之后存入的留待下次同步
     */
    public boolean deleteScheduleAllData(String managerId, int lastId) {
	// Deletes this managerId's schedule rows up to lastId. Returns true even if none matched.
	SQLiteDatabase db = getWritableDatabase();
	// With lastId 12, rows 1 to 12 for this managerId are removed, and a row stored as ID 13
	// during the upload stays.
	db.delete(TABLE_LOCAL2, COLUMN_MANAGERID2 + " =? AND ID <= ?", new String[] { managerId, String.valueOf(lastId) });
	db.close();
	return true;
    }
    
}
