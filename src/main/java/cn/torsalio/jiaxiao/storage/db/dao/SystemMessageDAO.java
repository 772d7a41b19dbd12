/*
 * Stores server-pushed system messages in one SQLite table through a single shared DAO. save and
 * saveAll both go through saveMessage, which asks findRowId for the row holding the message id,
 * then updates that row or inserts a new one with the columns from getContentValues. The writers
 * and clearAll are synchronized on the instance, and saveAll also wraps its writes in one
 * transaction.
 */
package cn.torsalio.jiaxiao.storage.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.torsalio.jiaxiao.storage.db.DAOHelper;
import cn.torsalio.jiaxiao.storage.db.model.SystemMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * System messages pushed by the server, kept in the systemMessage table; the column id holds the
 * message id and _id is the local row id.
 */
public class SystemMessageDAO extends DAOHelper {

	private static final String TABLE = "systemMessage";

	private static SystemMessageDAO instance;

	private SystemMessageDAO(Context context) {
		super(context);
	}

	/**
	 * Only the Context passed on the first call is used. Later calls get the same instance.
	 */
	public static SystemMessageDAO getInstance(Context context) {
		// The outer check skips the lock once the instance exists; the inner one stops two threads
		// that both saw null from building two instances.
		if (instance == null) {
			synchronized (SystemMessageDAO.class) {
				if (instance == null) {
					instance = new SystemMessageDAO(context);
				}
			}
		}
		return instance;
	}

	/**
	 * Closes the database; a later getInstance opens the file of the account then logged in.
	 */
	public void closeInstance() {
		synchronized (SystemMessageDAO.class) {
			if (instance != null) {
				instance.close();
				instance = null;
			}
		}
	}

	/** Upsert on the message id; the saved message comes back with its row id. */
	public synchronized SystemMessage save(SystemMessage message) {
		if (message == null) {
			return null;
		}
		return saveMessage(getWritableDatabase(), message);
	}

	/** All messages in one transaction; when one fails nothing is kept and the error is printed. */
	public synchronized List<SystemMessage> saveAll(List<SystemMessage> messages) {
		List<SystemMessage> saved = new ArrayList<SystemMessage>();
		if (messages == null || messages.isEmpty()) {
			return saved;
		}
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			for (SystemMessage message : messages) {
				if (message != null) {
					// Null entries are skipped, so the returned list can be shorter than the
					// input.
					saved.add(saveMessage(db, message));
				}
			}
			// Without this mark, endTransaction rolls back every write of the loop, which is what
			// happens when an exception skips it.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
		return saved;
	}

	private SystemMessage saveMessage(SQLiteDatabase db, SystemMessage message) {
		// A message with no id gets -1 here, so it is always inserted as a new row and never
		// merged with another.
		long rowId = findRowId(db, message.getId());
		ContentValues cv = getContentValues(message);
		if (rowId != -1) {
			db.update(TABLE, cv, "_id = ?", new String[]{String.valueOf(rowId)});
			message.setSqliteId(rowId);
		} else {
			// insert returns the new row id, or -1 if SQLite rejected the row; either value is
			// stored on the message.
			message.setSqliteId(db.insert(TABLE, null, cv));
		}
		return message;
	}

	private long findRowId(SQLiteDatabase db, String id) {
		if (TextUtils.isEmpty(id)) {
			return -1;
		}
		Cursor cursor = null;
		try {
			// The limit "1" reads only the first matching row, so if several rows share an id only
			// that one is updated.
			cursor = db.query(TABLE, new String[]{"_id"}, "id = ?", new String[]{id}, null, null, null, "1");
			if (cursor.moveToFirst()) {
				return cursor.getLong(0);
			}
		} finally {
			closeCursor(cursor);
		}
		return -1;
	}

	private ContentValues getContentValues(SystemMessage message) {
		ContentValues cv = new ContentValues();
		cv.put(messageColumns[1], message.getId());
		cv.put(messageColumns[2], message.getAction());
		cv.put(messageColumns[3], message.getTime());
		cv.put(messageColumns[4], message.getTxt());
		cv.put(messageColumns[5], message.getImg());
		cv.put(messageColumns[6], message.getType());
		return cv;
	}

	public synchronized void clearAll() {
		getWritableDatabase().delete(TABLE, null, null);
	}
}
