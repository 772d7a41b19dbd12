/*
 * Persists Friend rows in the Friend table of the per-account database and reads them back by
 * their id column. save and saveAll share saveFriend, which finds an existing row by that id,
 * copies its _id onto the object and updates by _id, or else inserts and stores the new row id.
 * saveAll wraps a whole list in one transaction. Reading maps a cursor built from friendColumns
 * into a Friend by fixed column positions. The class is a lazily created singleton that release
 * closes and clears.
 */
package cn.torsalio.jiaxiao.storage.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.torsalio.jiaxiao.storage.db.DAOHelper;
import cn.torsalio.jiaxiao.storage.db.model.Friend;
import cn.torsalio.jiaxiao.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class FriendDAO extends DAOHelper {

	private static final String TAG = FriendDAO.class.getSimpleName();

	private FriendDAO(Context context) {
		super(context);
	}

	private static FriendDAO instance;

	/**
	 * Only the first caller's context builds the helper; later arguments are ignored.
	 */
	public static FriendDAO getInstance(Context context) {
		if (instance == null) {
			synchronized (FriendDAO.class) {
				if (instance == null) {
					instance = new FriendDAO(context);
				}
			}
		}
		return instance;
	}

	/**
	 * The next getInstance after this reopens the database under the account id current at that
	 * moment.
	 */
	public void release() {
		if (instance != null) {
			instance.close();
			instance = null;
		}
	}

	/**
	 * Synchronized on the instance, so a single save cannot interleave with saveAll on the same
	 * object.
	 */
	public synchronized Friend save(Friend friendinfo) {
		SQLiteDatabase db = getWritableDatabase();
		return saveFriend(db, friendinfo);
	}

	/**
	 * An object that already has a sqlite id is updated by that _id even when no row carries its
	 * id; an update of a missing _id changes nothing.
	 */
	private Friend saveFriend(SQLiteDatabase db, Friend friendinfo) {
		long id = isExists(db, friendinfo.getId());
		if (id != -1) {
			friendinfo.setSqliteId(id);
		}

		if (friendinfo.getSqliteId() != null) {
			return updateFriend(db, friendinfo);
		} else {
			return insertFriend(db, friendinfo);
		}
	}

	/**
	 * An empty or null id returns -1 without querying. Otherwise it returns the _id of the first
	 * matching row, or -1 if none match or the query throws.
	 */
	private long isExists(SQLiteDatabase db, String id) {
		if (TextUtils.isEmpty(id)) {
			return -1;
		}
		Cursor cursor = null;
		try {
			cursor = db.query(friendTableName, new String[] { "_id" },
					friendIdColumn + " =?", new String[] { id }, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				return cursor.getLong(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
		}
		return -1;
	}

	private Friend insertFriend(SQLiteDatabase db, Friend friendinfo) {
		ContentValues cv = getContentValues(friendinfo);
		// insert returns -1 on failure and that value becomes the sqlite id. Because it is not
		// null, a later save of the same object takes the update path.
		long userId = db.insert(friendTableName, null, cv);
		friendinfo.setSqliteId(userId);
		return friendinfo;
	}

	private Friend updateFriend(SQLiteDatabase db, Friend friendinfo) {
		LogUtils.d(TAG, "Update friendinfo with id of " + friendinfo.getId());

		ContentValues cv = getContentValues(friendinfo);
		// Updates by _id rather than by the friend id, so only the row that was found or already
		// recorded changes.
		db.update(friendTableName, cv, "_id=?", new String[] { friendinfo.getSqliteId().toString() });

		return friendinfo;
	}

	private ContentValues getContentValues(Friend friendinfo) {
		ContentValues cv = new ContentValues();
		cv.put(friendIdColumn, friendinfo.getId());
		cv.put(friendUserIdColumn, friendinfo.getUserId());
		cv.put(friendUserNameColumn, friendinfo.getUserName());
		cv.put(friendIconColumn, friendinfo.getIcon());
		cv.put(friendChildIdColumn, friendinfo.getChildId());
		cv.put(friendChildIconColumn, friendinfo.getChildIcon());
		cv.put(friendChildNameColumn, friendinfo.getChildName());
		cv.put(friendRelationColumn, friendinfo.getRelation());
		cv.put(friendTeachColumn, friendinfo.getTeach());
		cv.put(friendUserTypeColumn, friendinfo.getUserType());
		cv.put(friendIsHeaderColumn, friendinfo.getIsHeader());
		return cv;
	}

	/**
	 * Shares this instance's lock with save. On an exception the writes are rolled back and null
	 * is returned.
	 */
	public synchronized ArrayList<Friend> saveAll(List<Friend> list) {
		ArrayList<Friend> listfriend = new ArrayList<Friend>();
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			for (int i = 0; i < list.size(); i++) {
				Friend friendinfo = list.get(i);
				listfriend.add(saveFriend(db, friendinfo));
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			db.endTransaction();
		}

		return listfriend;
	}

	/**
	 * There is no catch, so query errors reach the caller once the cursor is closed. Returns null
	 * when no row has this id.
	 */
	public Friend getFriend(String friendId) {
		Cursor c = null;
		try {
			SQLiteDatabase db = getReadableDatabase();
			c = db.query(friendTableName, friendColumns,
					friendIdColumn + " =?", new String[] { friendId }, null, null, null);
			if (c != null && c.getCount() > 0 && c.moveToFirst()) {
				return readFriend(c);
			}
		} finally {
			closeCursor(c);
		}

		return null;
	}

	/**
	 * Reads by position in friendColumns: 0 _id, 1 id, 2 userId, 3 userName, 4 icon, 5 childId, 6
	 * childIcon, 7 childName, 8 relation, 9 teach, 10 userType, 11 isHeader.
	 */
	private Friend readFriend(Cursor c) {
		long sqliteId = c.getLong(0);
		String id = c.getString(1);
		long userId = c.getLong(2);
		String userName = c.getString(3);
		String icon = c.getString(4);
		long childId = c.getLong(5);
		String childIcon = c.getString(6);
		String childName = c.getString(7);
		String relation = c.getString(8);
		String teach = c.getString(9);
		int userType = c.getInt(10);
		int isHeader = c.getInt(11);
		return new Friend(sqliteId, id, userId, userName, icon, childId, childIcon, childName, relation, teach, userType, isHeader);
	}
}
