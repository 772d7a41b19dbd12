/*
 * Wraps the Session table of the SQLite database behind one shared instance. Writes go through the
 * private saveSession, which looks up the row by sessionId, updates or inserts it, and then stores
 * the row id on the Session. Reads go through query and readSession, which apply one fixed sort
 * and map the columns by position. Public writing methods are synchronized on the instance, and
 * changes to several rows run in a transaction so they apply together or not at all. Many public
 * methods only forward to another under a second name.
 */
package cn.torsalio.jiaxiao.storage.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.torsalio.jiaxiao.storage.db.DAOHelper;
import cn.torsalio.jiaxiao.storage.db.model.Session;

import java.util.ArrayList;
import java.util.List;

/**
 * The conversations shown in the message list, kept in the Session table: one row per sessionId.
 * Private chats have type "chat", class groups "gchat", each public account "opChat" or
 * "opPublish", all public accounts together the one row "op", system messages the row "system".
 * Lists come newest first, pinned rows before the others.
 */
public class SessionDAO extends DAOHelper {

	private static final String TABLE = "Session";
	/**
	 * Pinned rows come first (higher isTop first), then the most recent; every list read and every
	 * single-row read uses this order, the limited ones included.
	 */
	private static final String ORDER = "isTop DESC, lastUpdateTime DESC";
	/**
	 * Shared by the list, the count and the latest-row queries, so all three agree on which rows
	 * are single public accounts.
	 */
	private static final String OP_ACCOUNT_TYPES = "sessionType IN ('opChat', 'opPublish')";

	private static SessionDAO instance;

	private SessionDAO(Context context) {
		super(context);
	}

	/**
	 * Only the Context passed on the first call is used. Later calls get the same instance.
	 */
	public static SessionDAO getInstance(Context context) {
		if (instance == null) {
			synchronized (SessionDAO.class) {
				if (instance == null) {
					instance = new SessionDAO(context);
				}
			}
		}
		return instance;
	}

	/**
	 * Closes the database; a later getInstance opens the file of the account then logged in.
	 */
	public void closeInstance() {
		synchronized (SessionDAO.class) {
			if (instance != null) {
				instance.close();
				instance = null;
			}
		}
	}

	// ------------------------------------------------------------------ writing

	/**
	 * Upsert on sessionId: every field of the session is written, the unread count included.
	 * A session without id or a null session is ignored.
	 */
	public synchronized Session save(Session session) {
		if (session == null || TextUtils.isEmpty(session.getSessionId())) {
			return session;
		}
		// Hands the writable database to the same helper that saveAll uses, so single and batch
		// saves write the same columns.
		return saveSession(getWritableDatabase(), session);
	}

	public Session saveSession(Session session) {
		return save(session);
	}

	public Session updateSession(Session session) {
		return save(session);
	}

	/**
	 * All sessions in one transaction; when one fails nothing is kept and the error is printed.
	 */
	public synchronized List<Session> saveAll(List<Session> sessions) {
		List<Session> saved = new ArrayList<Session>();
		if (sessions == null || sessions.isEmpty()) {
			return saved;
		}
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			for (Session session : sessions) {
				if (session == null || TextUtils.isEmpty(session.getSessionId())) {
					// Null or id-less entries are skipped and left out of the returned list.
					continue;
				}
				saved.add(saveSession(db, session));
			}
			// Reached only when every save succeeded; on an exception, endTransaction rolls back
			// all rows written in this call.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
		return saved;
	}

	private Session saveSession(SQLiteDatabase db, Session session) {
		// The lookup and the write are two separate steps; callers hold the instance lock, which
		// keeps another save of the same id from running between them.
		long rowId = findRowId(db, session.getSessionId());
		ContentValues cv = getContentValues(session);
		if (rowId != -1) {
			db.update(TABLE, cv, "_id = ?", new String[]{String.valueOf(rowId)});
			session.setSqliteId(rowId);
		} else {
			// insert returns -1 when the row could not be written, and the session then holds that
			// -1 as its row id.
			session.setSqliteId(db.insert(TABLE, null, cv));
		}
		return session;
	}

	private long findRowId(SQLiteDatabase db, String sessionId) {
		Cursor cursor = null;
		try {
			cursor = db.query(TABLE, new String[]{"_id"}, "sessionId = ?", new String[]{sessionId},
					null, null, null, "1");
			if (cursor.moveToFirst()) {
				return cursor.getLong(0);
			}
		} finally {
			closeCursor(cursor);
		}
		return -1;
	}

	/**
	 * Writes eleven columns by name, every one except _id; readSession reads the same values by
	 * position, so a new column needs an entry here, one there and one in SESSION_COLUMNS.
	 */
	private ContentValues getContentValues(Session session) {
		ContentValues cv = new ContentValues();
		cv.put("sessionId", session.getSessionId());
		cv.put("sessionType", session.getSessionType());
		cv.put("lastMessageId", session.getLastMessageId());
		cv.put("senderId", session.getSenderId());
		cv.put("receiverId", session.getReceiverId());
		cv.put("groupId", session.getGroupId());
		cv.put("lastUpdateTime", session.getLastUpdateTime());
		// The stored count is replaced by the session's own value, not added to it.
		cv.put("unreadCount", session.getUnreadCount());
		cv.put("msgRescordJson", session.getMsgRescordJson());
		cv.put("groupJson", session.getGroupJson());
		cv.put("isTop", session.getIsTop());
		return cv;
	}

	// ------------------------------------------------------------------ unread counts

	/** One more unread message in the session. */
	public synchronized void incrementUnread(String sessionId) {
		if (TextUtils.isEmpty(sessionId)) {
			return;
		}
		// Done in SQL so the add works on the stored value; when no row has this id, nothing
		// changes and no row is created.
		getWritableDatabase().execSQL("UPDATE Session SET unreadCount = unreadCount + 1 WHERE sessionId = ?",
				new Object[]{sessionId});
	}

	public synchronized void setUnreadToZero(String sessionId) {
		if (TextUtils.isEmpty(sessionId)) {
			return;
		}
		ContentValues cv = new ContentValues();
		cv.put("unreadCount", 0);
		getWritableDatabase().update(TABLE, cv, "sessionId = ?", new String[]{sessionId});
	}

	/** The class group's messages have been read (or cleared). */
	public void setGroupSessionUnreadToZero(String sessionId) {
		setUnreadToZero(sessionId);
	}

	/** Every class group's messages have been read (or cleared). */
	public synchronized void setGroupSessionUnreadToZero() {
		ContentValues cv = new ContentValues();
		cv.put("unreadCount", 0);
		// Clears every row of type "gchat" in one statement, whatever its id.
		getWritableDatabase().update(TABLE, cv, "sessionType = ?", new String[]{"gchat"});
	}

	/**
	 * The public account's conversation has been opened: its unread messages no longer count,
	 * neither on its own row nor in the "op" row that adds up all public accounts.
	 */
	public synchronized void setOpUnreadCount(String accountId) {
		if (TextUtils.isEmpty(accountId)) {
			return;
		}
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			// The account's count must be read before it is zeroed; in the other order, 0 would be
			// subtracted from the "op" row.
			Session account = getSession(db, accountId);
			if (account != null && account.getUnreadCount() > 0) {
				// MAX keeps the total from dropping below zero: with "op" at 5 and the account at
				// 7, the row becomes MAX(5 - 7, 0) = 0.
				db.execSQL("UPDATE Session SET unreadCount = MAX(unreadCount - ?, 0) WHERE sessionId = ?",
						new Object[]{account.getUnreadCount(), "op"});
			}
			ContentValues cv = new ContentValues();
			cv.put("unreadCount", 0);
			db.update(TABLE, cv, "sessionId = ?", new String[]{accountId});
			// Both updates commit together; if either one throws, neither is kept.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	// ------------------------------------------------------------------ reading

	/** The session with this id, or null. */
	public Session getBySessionId(String sessionId) {
		if (TextUtils.isEmpty(sessionId)) {
			return null;
		}
		return getSession(getWritableDatabase(), sessionId);
	}

	public Session getSession(String sessionId) {
		return getBySessionId(sessionId);
	}

	public Session getSessionById(String sessionId) {
		return getBySessionId(sessionId);
	}

	public Session querySession(String sessionId) {
		return getBySessionId(sessionId);
	}

	/** The row that stands for all public accounts together, or null. */
	public Session getOpSession() {
		return getBySessionId("op");
	}

	private Session getSession(SQLiteDatabase db, String sessionId) {
		List<Session> list = query(db, "sessionId = ?", new String[]{sessionId}, "1");
		return list.isEmpty() ? null : list.get(0);
	}

	public List<Session> getAll() {
		// A null selection and a null limit return every row, in the shared order.
		return query(getWritableDatabase(), null, null, null);
	}

	/** Every conversation of the message list. */
	public List<Session> getAllChatSessions() {
		return getAll();
	}

	public List<Session> getSessionsByType(String sessionType) {
		return query(getWritableDatabase(), "sessionType = ?", new String[]{sessionType}, null);
	}

	/** The conversations with single public accounts. */
	public List<Session> getOpChatSessions() {
		return query(getWritableDatabase(), OP_ACCOUNT_TYPES, null, null);
	}

	public List<Session> getSessions() {
		return getOpChatSessions();
	}

	public int countOpChatSessions() {
		Cursor cursor = null;
		try {
			// COUNT(*) always yields one row; the 0 fallback covers only a cursor with no rows.
			cursor = getWritableDatabase().rawQuery("SELECT COUNT(*) FROM Session WHERE " + OP_ACCOUNT_TYPES, null);
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} finally {
			closeCursor(cursor);
		}
	}

	public int getSessionCount() {
		return countOpChatSessions();
	}

	/** The public account conversation with the newest message, or null. */
	public Session getLatestOpChatSession() {
		// Because the shared order puts pinned rows first, a pinned account row comes back ahead
		// of an unpinned one with a newer time.
		List<Session> list = query(getWritableDatabase(), OP_ACCOUNT_TYPES, null, "1");
		return list.isEmpty() ? null : list.get(0);
	}

	public Session getFirstSession() {
		return getLatestOpChatSession();
	}

	private List<Session> query(SQLiteDatabase db, String selection, String[] args, String limit) {
		List<Session> sessions = new ArrayList<Session>();
		Cursor c = null;
		try {
			c = db.query(TABLE, SESSION_COLUMNS, selection, args, null, null, ORDER, limit);
			while (c.moveToNext()) {
				sessions.add(readSession(c));
			}
		} finally {
			closeCursor(c);
		}
		return sessions;
	}

	/** Reads by the index order of SESSION_COLUMNS. */
	private Session readSession(Cursor c) {
		// Index 0 is the row id; indexes 1 to 11 follow the same field order that getContentValues
		// writes.
		Session session = new Session();
		session.setSqliteId(c.getLong(0));
		session.setSessionId(c.getString(1));
		session.setSessionType(c.getString(2));
		session.setLastMessageId(c.getString(3));
		session.setSenderId(c.getString(4));
		session.setReceiverId(c.getString(5));
		session.setGroupId(c.getLong(6));
		session.setLastUpdateTime(c.getLong(7));
		session.setUnreadCount(c.getInt(8));
		session.setMsgRescordJson(c.getString(9));
		session.setGroupJson(c.getString(10));
		session.setIsTop(c.getInt(11));
		return session;
	}

	// ------------------------------------------------------------------ deleting

	/** True when a row was deleted. */
	public synchronized boolean deleteBySessionId(String sessionId) {
		if (TextUtils.isEmpty(sessionId)) {
			return false;
		}
		// delete returns the number of rows removed, so a result above 0 means the id existed.
		return getWritableDatabase().delete(TABLE, "sessionId = ?", new String[]{sessionId}) > 0;
	}

	public boolean deleteSession(String sessionId) {
		return deleteBySessionId(sessionId);
	}

	public synchronized void deleteSessions(List<Session> sessions) {
		if (sessions == null) {
			return;
		}
		SQLiteDatabase db = getWritableDatabase();
		// One transaction covers the whole list, so a failure partway through leaves every row in
		// place.
		db.beginTransaction();
		try {
			for (Session session : sessions) {
				// Only null is checked here, not empty, so an empty id still runs a delete, and
				// that delete matches nothing save could have written.
				if (session != null && session.getSessionId() != null) {
					db.delete(TABLE, "sessionId = ?", new String[]{session.getSessionId()});
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public synchronized void deleteGroupSessions() {
		// Removes only the rows whose type is exactly "gchat".
		getWritableDatabase().delete(TABLE, "sessionType = ?", new String[]{"gchat"});
	}

	/** Every conversation but the class groups. */
	public synchronized void deleteNonGroupSessions() {
		// The IS NULL test is needed because in SQL the comparison NULL <> 'gchat' is not true, so
		// rows with no type would survive without it.
		getWritableDatabase().delete(TABLE, "sessionType IS NULL OR sessionType <> ?", new String[]{"gchat"});
	}
}
