/*
 * Persists Group rows into the Groups table through one shared instance, matching existing rows by
 * group id so that a save either updates or inserts. Single and batch saves both go through
 * upsertGroup, which looks up the row's _id and then picks update or insert. The batch version
 * wraps all of its upserts in one transaction. Both save methods are synchronized on the instance,
 * so writes through it run one at a time.
 */
package cn.torsalio.jiaxiao.storage.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.torsalio.jiaxiao.storage.db.DAOHelper;
import cn.torsalio.jiaxiao.storage.db.model.Group;
import cn.torsalio.jiaxiao.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class GroupDAO extends DAOHelper {

    private static final String TAG = "GroupDAO";

    private static GroupDAO instance;

    private GroupDAO(Context context) {
        super(context);
    }

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner test stops two threads that both saw null from each building an instance. The context
     * passed on any call after the first is ignored.
     */
    public static GroupDAO getInstance(Context context) {
        if (instance == null) {
            synchronized (GroupDAO.class) {
                if (instance == null) {
                    instance = new GroupDAO(context);
                }
            }
        }
        return instance;
    }

    /**
     * Closes the shared instance and clears the static field, so the next getInstance call builds
     * a fresh one. Calling it through any reference affects the single shared instance.
     */
    public void releaseInstance() {
        if (instance != null) {
            instance.close();
            instance = null;
        }
    }

    public synchronized Group saveGroup(Group group) {
        SQLiteDatabase db = getWritableDatabase();

        return upsertGroup(db, group);
    }

    /**
     * Rows are matched by group id. If a match is found, its _id is copied onto the group so the
     * row is updated in place instead of duplicated. A group that already carries a sqlite id other
     * than -1 is updated even when no row matches.
     */
    private Group upsertGroup(SQLiteDatabase db, Group group) {
        long sqliteId = isExists(db, group.getGroupId() + "");
        if (sqliteId != -1) {
            group.setSqliteId(sqliteId);
        }

        if (group.getSqliteId() != null && group.getSqliteId() != -1) {
            group = updateGroup(db, group);
        } else {
            group = insertGroup(db, group);
        }

        return group;
    }

    /**
     * Returns the _id of the first Groups row whose group id column equals groupId. It returns -1
     * when groupId is empty, when no row matches, or when the query throws. The cursor is closed
     * in every case.
     */
    private long isExists(SQLiteDatabase db, String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return -1;
        }
        Cursor cursor = null;
        try {
            cursor = db.query("Groups", new String[]{"_id"},
                    groupIdColumn + " =?", new String[]{groupId}, null, null, null);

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

    private Group insertGroup(SQLiteDatabase db, Group group) {
        // db.insert returns -1 when the row can't be written, and that value is stored as the
        // sqlite id as it is.
        long id = db.insert("Groups", null, getContentValues(group));
        group.setSqliteId(id);
        return group;
    }

    private Group updateGroup(SQLiteDatabase db, Group group) {
        LogUtils.d(TAG, "Update friendinfo with id of " + group.getGroupId());
        // The row is addressed by _id, not by group id, so upsertGroup must already have set the
        // sqlite id.
        db.update(
                "Groups",
                getContentValues(group),
                "_id=?",
                new String[]{group.getSqliteId().toString()});

        return group;
    }

    /**
     * Only group id, name and icon are mapped. _id is left out so that insert lets SQLite assign
     * it and update leaves it unchanged.
     */
    private ContentValues getContentValues(Group group) {
        ContentValues values = new ContentValues();
        values.put(groupIdColumn, group.getGroupId());
        values.put(groupNameColumn, group.getGroupName());
        values.put(groupIconColumn, group.getGroupIcon());
        return values;
    }


    /**
     * Every upsert runs in one transaction, so an exception rolls back all rows. The returned list
     * is then empty.
     */
    public synchronized ArrayList<Group> saveGroups(List<Group> groups) {
        ArrayList<Group> ret = new ArrayList<>();
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (int i = 0; i < groups.size(); i++) {
                Group g = upsertGroup(db, groups.get(i));
                ret.add(g);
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

}
