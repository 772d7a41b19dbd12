/*
 * Stores chat message records in one SQLite table per session, named from the session type and id,
 * and creates each table on first use. Each per-session method resolves its table through
 * getTableName, most of them via ensureTable. A null name, from an unknown session type or an id
 * with characters other than ASCII letters, digits, underscores and hyphens, turns the call into a
 * no-op, a null or an empty result. Saves go through upsertRecord, which matches rows by message
 * id and chooses update or insert. readRecord depends on allColumns keeping the same order as the
 * MessageRecord constructor arguments, with _id first.
 */
package cn.torsalio.jiaxiao.storage.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.torsalio.jiaxiao.storage.db.DAOHelper;
import cn.torsalio.jiaxiao.storage.db.model.MessageRecord;
import cn.torsalio.jiaxiao.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class MessageRecordDAO extends DAOHelper {
    private static final String TAG = "MessageRecordDAO";

    private static MessageRecordDAO instance;
    /**
     * These column names are shared by the CREATE TABLE statement, the ContentValues mapping and
     * allColumns.
     */
    private String idColumn = "id";
    private String sessionIdColumn = "sessionId";
    private String senderIdColumn = "senderId";
    private String receiverIdColumn = "receiverId";
    private String groupIdColumn = "groupId";
    private String contentColumn = "content";
    private String typeColumn = "type";
    private String sendTimeColumn = "sendTime";
    private String sessionTypeColumn = "sessionType";
    private String isMyMessageColumn = "isMyMessage";
    private String senderJsonColumn = "senderJson";
    private String receiverJsonColumn = "receiverJson";
    private String groupJsonColumn = "groupJson";
    private String statusColumn = "status";
    private String thumbnailColumn = "thumbnail";
    private String previewColumn = "preview";
    private String progressColumn = "progress";
    private String recordNameColumn = "recordName";
    private String durationColumn = "duration";
    private String showSendTimeColumn = "showSendTime";
    private String extraColumn = "extra";
    /**
     * The order here fixes the cursor indexes that readRecord uses: index 0 is _id, 1 is id, and
     * so on up to 21 for extra. Adding a column means updating this array, the table definition
     * and readRecord together.
     */
    private String allColumns[] = new String[]{"_id", idColumn, sessionIdColumn, senderIdColumn,
            receiverIdColumn, groupIdColumn, contentColumn, typeColumn, sendTimeColumn, sessionTypeColumn,
            isMyMessageColumn, senderJsonColumn, receiverJsonColumn, groupJsonColumn, statusColumn,
            thumbnailColumn, previewColumn, progressColumn, recordNameColumn, durationColumn,
            showSendTimeColumn, extraColumn};

    private MessageRecordDAO(Context ctx) {
        super(ctx);
    }

    /**
     * Returns the session's table name after making sure the table exists, or null when no name
     * can be built. The sqlite_master check avoids running CREATE TABLE on every call, and IF NOT
     * EXISTS keeps the statement harmless if the table appears in between. Read methods call this
     * too, so querying a session not yet seen creates an empty table.
     */
    private String ensureTable(SQLiteDatabase db, String sessionType,
                               String sessionId) {

        String tableName = getTableName(sessionType, sessionId);
        if (tableName == null) {
            return null;
        }
        if (!isTableExist(db, tableName)) { // create table
            db.execSQL("CREATE TABLE IF NOT EXISTS " + tableName
                    + " ("
                    + "_id"
                    + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + idColumn + " TEXT, "
                    + sessionIdColumn + " TEXT, "
                    + senderIdColumn + " TEXT, "
                    + receiverIdColumn + " TEXT, "
                    + groupIdColumn + " INTEGER, "
                    + contentColumn + " TEXT, "
                    + typeColumn + " TEXT, "
                    + sendTimeColumn + " INTEGER, "
                    + sessionTypeColumn + " TEXT,"
                    + isMyMessageColumn + " INTEGER, "
                    + senderJsonColumn + " TEXT, "
                    + receiverJsonColumn + " TEXT, "
                    + groupJsonColumn + " TEXT, "
                    + statusColumn + " INTEGER ,"
                    + thumbnailColumn + " TEXT, "
                    + previewColumn + " TEXT, "
                    + progressColumn + " INTEGER, "
                    + recordNameColumn + " TEXT, "
                    + durationColumn + " INTEGER, "
                    + showSendTimeColumn + " INTEGER, "
                    + extraColumn + " TEXT );"
            );
        }
        return tableName;
    }

    /**
     * Counts sqlite_master entries of type table with exactly this name; a count above zero means
     * the table exists. A null name is reported as absent without running a query.
     */
    private boolean isTableExist(SQLiteDatabase db, String tableName) {
        boolean res = false;
        if (tableName == null)
            return false;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select count(*) as c from Sqlite_master where type ='table' and name =? ",
                    new String[]{tableName});
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    res = true;
                }
            }
        } finally {
            closeCursor(cursor);
        }
        return res;
    }

    /**
     * Hyphens become underscores, and then the whole id must match \w+ (letters, digits,
     * underscore), since the resulting name is concatenated into SQL. For example, chat with id
     * ab-12 gives mr_friend_ab_12. gchat gives the mr_group_ prefix, and opChat and opPublish
     * share mr_public_. Any other type, or an id such as a.b, yields null.
     */
    private String getTableName(String sessionType, String sessionId) {

        sessionId = sessionId.replaceAll("-", "_");
        if (!sessionId.matches("\\w+")) {
            return null;
        }
        if (sessionType.equals("chat")) {
            return "mr_friend_" + sessionId;
        } else if (sessionType.equals("gchat")) {
            return "mr_group_" + sessionId;
        } else if (sessionType.equals("opChat") || sessionType.equals("opPublish")) {
            return "mr_public_" + sessionId;
        }
        return null;
    }

    /**
     * Same double-checked lazy singleton as GroupDAO; only the first caller's context is used.
     */
    public static MessageRecordDAO getInstance(Context ctx) {
        if (instance == null) {
            synchronized (MessageRecordDAO.class) {
                if (instance == null) {
                    instance = new MessageRecordDAO(ctx);
                }
            }
        }
        return instance;
    }

    /**
     * Closes and drops the shared instance; the next getInstance call creates a new one.
     */
    public void releaseInstance() {
        if (instance != null) {
            instance.close();
            instance = null;
        }
    }

    /**
     * Returns null without writing when the session has no valid table name. Otherwise it returns
     * the same record with its sqlite id set.
     */
    public synchronized MessageRecord saveRecord(MessageRecord record) {
        SQLiteDatabase db = getWritableDatabase();
        String tableName = ensureTable(db, record.getSessionType(), record.getSessionId());
        if (tableName == null) {
            return null;
        }
        return upsertRecord(db, tableName, record);
    }

    /**
     * A stored row with the same message id wins: its _id replaces whatever sqlite id the record
     * carried. Any non-null sqlite id then means update. GroupDAO differs here, because it also
     * treats -1 as new.
     */
    private MessageRecord upsertRecord(SQLiteDatabase db, String tableName,
                                       MessageRecord record) {
        long sqliteId = isExists(db, tableName, record.getId());
        if (sqliteId != -1) {
            record.setSqliteId(sqliteId);
        }

        if (record.getSqliteId() != null) {
            record = updateRecord(db, tableName, record);
        } else {
            record = insertRecord(db, tableName, record);
        }

        LogUtils.d(TAG, "record:" + record);
        return record;
    }

    /**
     * Returns the _id of the first row whose id column equals the message id. It returns -1 for an
     * empty id, for no match, or for a query error. The cursor is closed on every path.
     */
    private long isExists(SQLiteDatabase db, String tableName, String id) {
        if (TextUtils.isEmpty(id)) {
            return -1;
        }
        Cursor cursor = null;
        try {
            cursor = db.query(tableName, new String[]{"_id"},
                    idColumn + " =?", new String[]{id}, null, null, null);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                return cursor.getLong(0);
            } else {
                return -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return -1;
    }

    private MessageRecord insertRecord(SQLiteDatabase db, String tableName,
                                       MessageRecord record) {
        ContentValues values = getContentValues(record);

        // Polls every 10 ms until no other thread holds the database lock, then inserts.
        // Interruptions are swallowed and the loop continues.
        while (db.isDbLockedByOtherThreads()) {
            LogUtils.d(TAG, "DbLockedByOtherThreads");
            try {
                Thread.sleep(10);
            } catch (Exception e) {
                //ignore
            }
        }
        // The new row's _id, or -1 if the insert fails, is stored on the record.
        long insertId = db.insert(tableName, null, values);
        record.setSqliteId(insertId);
        return record;
    }

    private MessageRecord updateRecord(SQLiteDatabase db, String tableName,
                                       MessageRecord record) {
        LogUtils.d(TAG, "Update msg record " + record.getId());
        // Same lock wait as in insertRecord before writing.
        while (db.isDbLockedByOtherThreads()) {
            LogUtils.d(TAG, "DbLockedByOtherThreads");
            try {
                Thread.sleep(10);
            } catch (Exception e) {
                //ignore
            }
        }

        // Every column is rewritten from the record, and the row is addressed by _id.
        db.update(tableName,
                getContentValues(record),
                "_id=?",
                new String[]{record.getSqliteId().toString()});
        return record;
    }

    /**
     * Maps every model field to its column. _id is omitted, so SQLite assigns it on insert and
     * update leaves it untouched.
     */
    private ContentValues getContentValues(MessageRecord record) {

        ContentValues values = new ContentValues();

        values.put(idColumn, record.getId());
        values.put(sessionIdColumn, record.getSessionId());
        values.put(senderIdColumn, record.getSenderId());
        values.put(receiverIdColumn, record.getReceiverId());
        values.put(groupIdColumn, record.getGroupId());
        values.put(contentColumn, record.getContent());
        values.put(typeColumn, record.getType());
        values.put(sendTimeColumn, record.getSendTime());
        values.put(sessionTypeColumn, record.getSessionType());
        values.put(isMyMessageColumn, record.getIsMyMessage());
        values.put(senderJsonColumn, record.getSenderJson());
        values.put(receiverJsonColumn, record.getReceiverJson());
        values.put(groupJsonColumn, record.getGroupJson());
        values.put(statusColumn, record.getStatus());
        values.put(thumbnailColumn, record.getThumbnail());
        values.put(previewColumn, record.getPreview());
        values.put(progressColumn, record.getProgress());
        values.put(recordNameColumn, record.getRecordName());
        values.put(durationColumn, record.getDuration());
        values.put(showSendTimeColumn, record.getShowSendTime());
        values.put(extraColumn, record.getExtra());
        return values;
    }

    /**
     * All records go in one transaction. Records whose session has no table name are skipped and
     * left out of the result. An exception rolls back every write and returns an empty list.
     */
    public synchronized List<MessageRecord> saveRecords(List<MessageRecord> records) {
        List<MessageRecord> ret = new ArrayList<>();
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (int i = 0; i < records.size(); i++) {
                MessageRecord mr = records.get(i);
                String tableName = ensureTable(db, mr.getSessionType(), mr.getSessionId());
                if (tableName == null) {
                    continue;
                }
                ret.add(upsertRecord(db, tableName, mr));
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            ret.clear();
        } finally {
            db.endTransaction();
        }
        return ret;
    }

    /**
     * Reads by fixed index, so the cursor must come from a query over allColumns in its declared
     * order. The constructor arguments follow that same order.
     */
    private MessageRecord readRecord(Cursor cursor) {
        long sqliteId;
        String id;
        String sessionId;
        String senderId;
        String receiverId;
        Long sendTime;
        long groupId;
        String content;
        String type;
        String sessionType;
        int isMyMessage;
        String senderJson;
        String receiverJson;
        String groupJson;
        int status;
        String thumbnail;
        String preview;
        int progress;
        String recordName;
        int duration;
        int showSendTime;
        String extra;

        sqliteId = cursor.getLong(0);
        id = cursor.getString(1);
        sessionId = cursor.getString(2);
        senderId = cursor.getString(3);
        receiverId = cursor.getString(4);
        groupId = cursor.getLong(5);
        content = cursor.getString(6);
        type = cursor.getString(7);
        sendTime = cursor.getLong(8);
        sessionType = cursor.getString(9);
        isMyMessage = cursor.getInt(10);
        senderJson = cursor.getString(11);
        receiverJson = cursor.getString(12);
        groupJson = cursor.getString(13);
        status = cursor.getInt(14);
        thumbnail = cursor.getString(15);
        preview = cursor.getString(16);
        progress = cursor.getInt(17);
        recordName = cursor.getString(18);
        duration = cursor.getInt(19);
        showSendTime = cursor.getInt(20);
        extra = cursor.getString(21);


        return new MessageRecord(sqliteId, id, sessionId, senderId, receiverId, groupId, content, type, sendTime, sessionType,
                isMyMessage, senderJson, receiverJson, groupJson, status, thumbnail, preview, progress,
                recordName, duration, showSendTime, extra);

    }

    /**
     * Returns up to number rows after skipping offset, passed to SQLite as the limit string
     * offset,number. For example, offset 20 and number 10 give 20,10, which returns rows 21 to 30.
     * No ORDER BY is given. An invalid session name yields an empty list, and a session not yet
     * seen gets its table created first.
     */
    public synchronized ArrayList<MessageRecord> queryRecords(int offset, int number,
                                                              String sessionType, String sessionId) {
        SQLiteDatabase db = getReadableDatabase();
        String tableName = ensureTable(db, sessionType, sessionId);
        ArrayList<MessageRecord> messageRecords = new ArrayList<MessageRecord>();
        if (tableName == null) {
            return messageRecords;
        }
        Cursor cursor = null;
        try {
            cursor = db.query(tableName, allColumns, null, null, null, null, null, String.valueOf(offset) + "," + String.valueOf(number));
            while (cursor.moveToNext()) {
                MessageRecord mr = readRecord(cursor);
                messageRecords.add(mr);
            }
        } finally {
            closeCursor(cursor);
        }
        LogUtils.d(TAG, "Found " + messageRecords.size() + " messages");
        return messageRecords;
    }

    /**
     * Counts rows by opening a cursor over every column and reading its row count. Returns 0 when
     * the session has no valid table name.
     */
    public synchronized int getTotalCount(String sessionType, String sessionId) {
        SQLiteDatabase db = getReadableDatabase();
        String tableName = ensureTable(db, sessionType, sessionId);
        if (tableName == null) {
            return 0;
        }
        Cursor cursor = null;
        int total = 0;
        try {
            cursor = db.query(tableName, allColumns, null, null, null, null, null);
            total = cursor.getCount();
        } finally {
            closeCursor(cursor);
        }
        LogUtils.d(TAG, tableName + " total:" + total);
        return total;
    }

    /**
     * Deletes the row whose _id equals sqliteId. Nothing happens when the session name is invalid.
     */
    public synchronized void deleteRecord(Long sqliteId, String sessionType, String sessionId) {
        SQLiteDatabase db = getWritableDatabase();
        String tableName = ensureTable(db, sessionType, sessionId);
        if (tableName == null) {
            return;
        }
        db.delete(tableName, "_id=?", new String[]{String.valueOf(sqliteId)});
    }

    /**
     * Empties, without dropping, each table returned by getMessageRecordTableNameList; a null list
     * does nothing. Unlike the save and query methods, it is not synchronized.
     */
    public void clearAllTables() {
        SQLiteDatabase db = getReadableDatabase();
        ArrayList<String> tableNameList = getMessageRecordTableNameList(db);
        if (tableNameList != null) {
            for (int i = 0; i < tableNameList.size(); i++) {
                LogUtils.d(TAG, "MessageRecord delete:" + tableNameList.get(i));
                deleteAllFromTable(tableNameList.get(i));
            }
        }
    }

    /**
     * Empties the session's table only if it already exists, so unlike the read paths it never
     * creates one. An invalid session name gives a null table name, which isTableExist reports as
     * absent.
     */
    public void clearTable(String sessionType, String sessionId) {
        String tableName = getTableName(sessionType, sessionId);
        SQLiteDatabase db = getReadableDatabase();
        if (isTableExist(db, tableName)) {
            deleteAllFromTable(tableName);
        }
    }

    /**
     * Same as clearTable, but it holds the instance lock, so it cannot interleave with the
     * synchronized saves and queries.
     */
    public synchronized void clearTableSync(String sessionType, String sessionId) {
        String tableName = getTableName(sessionType, sessionId);
        SQLiteDatabase db = getReadableDatabase();
        if (isTableExist(db, tableName)) {
            deleteAllFromTable(tableName);
        }
    }

    /**
     * A delete with a null where clause removes every row but keeps the table and its schema.
     */
    private void deleteAllFromTable(String tableName) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(tableName, null, null);
    }

    /**
     * Picks, via moveToLast, the last row returned among those with showSendTime equal to 1; no
     * ORDER BY is given. Returns null when no such row exists, when the session name is invalid,
     * or when the query throws. The cursor is closed on each path.
     */
    public MessageRecord getLastShowSendTimeRecord(String sessionType, String sessionId) {
        SQLiteDatabase db = getWritableDatabase();
        String tableName = ensureTable(db, sessionType, sessionId);
        if (tableName == null) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = db.query(tableName, allColumns, showSendTimeColumn + "=?", new String[]{String.valueOf(1)}, null, null, null);
            if (cursor.moveToLast()) {
                MessageRecord mr = readRecord(cursor);
                closeCursor(cursor);
                return mr;
            }
            closeCursor(cursor);
        } catch (Exception e) {
            e.printStackTrace();
            closeCursor(cursor);
        }
        return null;
    }

    /**
     * These aliases forward to the synchronized methods unchanged. deleteRecords maps to
     * clearTable, which empties the whole session table.
     */
    public ArrayList<MessageRecord> getMessageRecords(int offset, int number, String sessionType, String sessionId) {
        return queryRecords(offset, number, sessionType, sessionId);
    }

    public List<MessageRecord> insertMessageRecords(List<MessageRecord> records) {
        return saveRecords(records);
    }

    public MessageRecord updateMessageRecord(MessageRecord record) {
        return saveRecord(record);
    }

    public void deleteMessage(Long sqliteId, String sessionType, String sessionId) {
        deleteRecord(sqliteId, sessionType, sessionId);
    }

    public void deleteRecords(String sessionType, String sessionId) {
        clearTable(sessionType, sessionId);
    }
}
