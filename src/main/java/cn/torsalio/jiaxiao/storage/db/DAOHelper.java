/*
 * Base SQLiteOpenHelper for a per-account database: the file name is the current account id plus
 * ".db", so each account gets its own file. onCreate builds the Friend, Session, Groups, Accounts
 * and systemMessage tables in one transaction. onUpgrade hands off to upgradeTables, which drops
 * tables, including every table matched by the mr_% name pattern, and then reruns onCreate.
 * Subclasses reuse the column-name fields and column arrays, whose order fixes the cursor indexes
 * they read by, and closeCursor for cleanup that tolerates null.
 */
package cn.torsalio.jiaxiao.storage.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.utils.LogUtils;

import java.util.ArrayList;

public abstract class DAOHelper extends SQLiteOpenHelper implements DatabaseConstants {

	/**
	 * Lists the Session columns in the order onCreate declares them, with the SQLite _id first.
	 */
	public static final String[] SESSION_COLUMNS = { "_id", "sessionId", "sessionType", "lastMessageId", "senderId", "receiverId",
			"groupId", "lastUpdateTime", "unreadCount", "msgRescordJson", "groupJson", "isTop" };

	protected String friendTableName = "Friend";
	protected String friendIdColumn = "id";
	protected String friendUserIdColumn = "userId";
	protected String friendUserNameColumn = "userName";
	protected String friendIconColumn = "icon";
	protected String friendChildIdColumn = "childId";
	protected String friendChildIconColumn = "childIcon";
	protected String friendChildNameColumn = "childName";
	protected String friendRelationColumn = "relation";
	protected String friendTeachColumn = "teach";
	protected String friendUserTypeColumn = "userType";
	protected String friendIsHeaderColumn = "isHeader";

	/**
	 * Field initializers run in textual order, so the names above are already set when this array
	 * is built; moving it above them would fill it with nulls. Its order (0 _id, 1 id, 2 userId …
	 * 11 isHeader) is the index order FriendDAO.readFriend reads by, so any reordering needs a
	 * matching change there.
	 */
	protected String[] friendColumns = { "_id", friendIdColumn, friendUserIdColumn, friendUserNameColumn, friendIconColumn, friendChildIdColumn, friendChildIconColumn, friendChildNameColumn, friendRelationColumn, friendTeachColumn, friendUserTypeColumn, friendIsHeaderColumn};

	protected String groupIdColumn = "id";
	protected String groupNameColumn = "name";
	protected String groupIconColumn = "icon";
	protected String[] groupColumns = { "_id", groupIdColumn, groupNameColumn, groupIconColumn};

	/**
	 * Index order read by AccountDAO: 0 _id, 1 id, 2 name, 3 avatar, 4 signature, 5 isAttention.
	 */
	protected String[] accountColumns = { "_id", "id", "name", "avatar", "signature", "isAttention"};

	protected String[] messageColumns = { "_id", "id", "action", "time", "txt", "img", "type" };

	/**
	 * The account id is read once, at construction, so account 42 opens "42.db" for this helper's
	 * whole life. 35 is the schema version that onUpgrade receives as newVersion.
	 */
	public DAOHelper(Context context) {
		super(context, AppPreferences.getInstance().getAccountId() + ".db", null, 35);
		LogUtils.i("DAOHelper", "account id is: "+ AppPreferences.getInstance().getAccountId());
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		LogUtils.d("db_update", "onCreate---");
		// All CREATE statements commit together. If one throws, the error is printed and
		// endTransaction rolls back every table created so far, because setTransactionSuccessful
		// was never reached.
		try {
			db.beginTransaction();
			LogUtils.d("db_beginTransaction", "beginTransaction---");
			// IF NOT EXISTS lets upgradeTables call onCreate again without failing on tables it
			// did not drop, such as Friend on the below-23 path.
			db.execSQL("CREATE TABLE IF NOT EXISTS "
					+ friendTableName
					+ " ("
					+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ friendIdColumn + " INTEGER, "
					+ friendUserIdColumn + " INTEGER, "
					+ friendUserNameColumn + " TEXT, "
					+ friendIconColumn + " TEXT, "
					+ friendChildIdColumn + " INTEGER, "
					+ friendChildIconColumn + " TEXT, "
					+ friendChildNameColumn + " TEXT, "
					+ friendRelationColumn + " TEXT, "
					+ friendTeachColumn + " TEXT, "
					+ friendUserTypeColumn+" INTEGER, "
					+ friendIsHeaderColumn+" INTEGER "

					+ ");");

			db.execSQL("CREATE TABLE IF NOT EXISTS Session (_id INTEGER PRIMARY KEY AUTOINCREMENT, sessionId TEXT, sessionType TEXT, lastMessageId TEXT, "
					+ "senderId TEXT, receiverId TEXT, groupId INTEGER, lastUpdateTime INTEGER, unreadCount INTEGER, msgRescordJson TEXT, groupJson TEXT, isTop INTEGER );");

			db.execSQL("CREATE TABLE IF NOT EXISTS Groups (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ groupIdColumn + " INTEGER, " + groupNameColumn + " TEXT, "
					+ groupIconColumn + " TEXT "
					+ " );");

			db.execSQL("CREATE TABLE IF NOT EXISTS Accounts (_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER, name TEXT, avatar TEXT,"
					+ " signature TEXT, isAttention INTEGER);");

			db.execSQL("CREATE TABLE IF NOT EXISTS systemMessage (_id INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT, action"
					+ " TEXT, time TEXT, txt TEXT, img TEXT, type TEXT );");

			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			db.endTransaction();

		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		upgradeTables(db, oldVersion, newVersion);
	}

	/**
	 * Takes one of two paths. Below version 23 it drops the legacy tables and the mr_ tables,
	 * recreates the schema and returns before the preference reset. From 23 upward with a
	 * different version it also drops every current table, so all local data is rebuilt, and then
	 * resets the list state. Example: an upgrade from 30 to 35 takes the second path and ends with
	 * both list checks true and their cached JSON empty.
	 */
	private void upgradeTables(SQLiteDatabase db, int oldVersion, int newVersion) {
		LogUtils.d("db_update", "upgrade---");
		LogUtils.d("db_update", "oldVersion:" + oldVersion);
		LogUtils.d("db_update", "newVersion:" + newVersion);
		if (oldVersion < 23) {
			db.execSQL("DROP TABLE IF EXISTS Groups");
			db.execSQL("DROP TABLE IF EXISTS board");
			db.execSQL("DROP TABLE IF EXISTS Friends");
			db.execSQL("DROP TABLE IF EXISTS RecentMessages");
			db.execSQL("DROP TABLE IF EXISTS apply_message");
			db.execSQL("DROP TABLE IF EXISTS GroupMember");
			// A null list means the sqlite_master query threw; in that case no mr_ table is
			// dropped.
			ArrayList<String> mrTableNameList = getMessageRecordTableNameList(db);
			if(mrTableNameList!=null){
				for(int i=0;i<mrTableNameList.size();i++){
					db.execSQL("DROP TABLE IF EXISTS " + mrTableNameList.get(i));
				}
			}
			onCreate(db);
			// 旧版本升级后不重置用户检查状态
			return;
		} else if (oldVersion != newVersion) {
			db.execSQL("DROP TABLE IF EXISTS Groups");
			db.execSQL("DROP TABLE IF EXISTS board");
			db.execSQL("DROP TABLE IF EXISTS Friends");
			db.execSQL("DROP TABLE IF EXISTS RecentMessages");
			db.execSQL("DROP TABLE IF EXISTS apply_message");
			db.execSQL("DROP TABLE IF EXISTS GroupMember");
			db.execSQL("DROP TABLE IF EXISTS Talks");
			db.execSQL("DROP TABLE IF EXISTS TalkMember");
			db.execSQL("DROP TABLE IF EXISTS " + friendTableName);
			db.execSQL("DROP TABLE IF EXISTS Session");
			db.execSQL("DROP TABLE IF EXISTS Groups");
			db.execSQL("DROP TABLE IF EXISTS Accounts");
			db.execSQL("DROP TABLE IF EXISTS systemMessage");
			ArrayList<String> mrTableNameList = getMessageRecordTableNameList(db);
			if(mrTableNameList!=null){
				for(int i=0;i<mrTableNameList.size();i++){
					db.execSQL("DROP TABLE IF EXISTS " + mrTableNameList.get(i));
				}
			}
			onCreate(db);
		}

		// update user check state.
		AppPreferences.getInstance().setParentListCheck(true);
		AppPreferences.getInstance().setTeacherListCheck(true);
		AppPreferences.getInstance().setParentListJson("");
		AppPreferences.getInstance().setTeacherListJson("");
	}

	/**
	 * Does nothing for a null cursor, so callers can call it in finally blocks even when the query
	 * never ran.
	 */
	public static void closeCursor(Cursor cursor) {
		if(cursor!=null){
			cursor.close();
		}
	}

	/**
	 * Reads from sqlite_master the names of tables matching LIKE "mr_%", where the underscore
	 * matches any single character, so "mrx1" matches as well as "mr_1". Returns an empty list
	 * when there are none, and null when the query throws.
	 */
	protected ArrayList<String> getMessageRecordTableNameList(SQLiteDatabase db){
		ArrayList<String> mrTableNameList = new ArrayList<String>();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select name from sqlite_master where type=\"table\" and name like \"mr_%\"", null);
			if (cursor.moveToFirst()) {
				mrTableNameList.add(cursor.getString(0));
				while (cursor.moveToNext()) {
					mrTableNameList.add(cursor.getString(0));
				}
			}
		} catch (Exception e) {
			closeCursor(cursor);
			mrTableNameList = null;
		}
		return mrTableNameList;
	}
}
