/*
 * Keeps attachment download records in an ORMLite table through one shared instance, keyed by the
 * pair of attachment_url and child_id. A save inserts or replaces the row by that pair, each
 * update changes one column of the matching row, and the deletes remove rows. A row has to be
 * saved before its length, progress or status can be updated, because an update that matches no
 * row changes nothing. Every method that touches the table is synchronized on the one instance.
 */
package cn.torsalio.jiaxiao.download.utils;

import cn.torsalio.jiaxiao.MyApplication;
import cn.torsalio.jiaxiao.storage.db.AppDBHelper;
import cn.torsalio.jiaxiao.storage.db.model.LocalDownInfo;
import cn.torsalio.jiaxiao.utils.LogUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The stored state of notice attachment downloads: one row per attachment address and child,
 * with its status (1 downloading, 2 paused, 3 finished), the bytes written and the file length.
 */
public class DownLoadLocalManager {

    private static final String TAG = "DownLoadLocalManager";

    private static DownLoadLocalManager instance;

    private final AppDBHelper dbHelper;

    private DownLoadLocalManager() {
        // The helper is built on the application object, which must already exist the first time
        // getInstance runs.
        dbHelper = new AppDBHelper(MyApplication.getInstance());
    }

    /**
     * Created lazily under the class lock, so every caller shares one helper.
     */
    public static synchronized DownLoadLocalManager getInstance() {
        if (instance == null) {
            instance = new DownLoadLocalManager();
        }
        return instance;
    }

    private Dao<LocalDownInfo, Object> dao() {
        return dbHelper.getLocalInfoDao();
    }

    /** The row of this attachment and child, or null. */
    public synchronized LocalDownInfo getDownLoadInfo(String url, long childId) {
        try {
            // The url goes in through SelectArg, so ORMLite binds it as a statement parameter
            // instead of putting the text into the SQL. When several rows share the pair, the
            // first one returned is used.
            List<LocalDownInfo> list = dao().queryBuilder().where()
                    .eq("attachment_url", new SelectArg(url)).and().eq("child_id", childId).query();
            return list.isEmpty() ? null : list.get(0);
        } catch (SQLException e) {
            LogUtils.e(TAG, "getDownLoadInfo: " + e);
            return null;
        }
    }

    public synchronized List<LocalDownInfo> getAllResourceList() {
        try {
            return dao().queryForAll();
        } catch (SQLException e) {
            LogUtils.e(TAG, "getAllResourceList: " + e);
            // A failed query gives an empty list, never null, so callers can loop over the result
            // without a check.
            return new ArrayList<LocalDownInfo>();
        }
    }

    /** Stores the row, replacing the one of the same attachment and child. */
    public synchronized void saveDownInfo(LocalDownInfo info) {
        if (info == null) {
            return;
        }
        try {
            // This nested call to the synchronized getDownLoadInfo works because the lock is
            // reentrant.
            LocalDownInfo stored = getDownLoadInfo(info.getAttachmentUrl(), info.getChildId());
            if (stored != null) {
                // Copies the stored row's id onto the caller's object so that update targets that
                // row; the caller's info keeps this id afterwards.
                info.setId(stored.getId());
                dao().update(info);
            } else {
                dao().create(info);
            }
        } catch (SQLException e) {
            LogUtils.e(TAG, "saveDownInfo: " + e);
        }
    }

    public void saveDownLoadInfo(LocalDownInfo info) {
        saveDownInfo(info);
    }

    /** Records the file length once it is known. */
    public void updateEndPos(String url, long childId, int endPos) {
        // Mind the argument order: url and child come first here but last in the other two update
        // methods.
        update("end_pos", endPos, url, childId);
    }

    /** Records the bytes written so far. */
    public void updateProgressSize(int progressSize, String url, long childId) {
        update("progress_size", progressSize, url, childId);
    }

    /** Records the status: 1 downloading, 2 paused, 3 finished. */
    public void updateStatus(int status, String url, long childId) {
        update("download_status", status, url, childId);
    }

    private synchronized void update(String column, int value, String url, long childId) {
        try {
            UpdateBuilder<LocalDownInfo, Object> builder = dao().updateBuilder();
            // Sets one column on every row of the pair; the value is an int, so a length above
            // Integer.MAX_VALUE cannot be stored.
            builder.updateColumnValue(column, value);
            builder.where().eq("attachment_url", new SelectArg(url)).and().eq("child_id", childId);
            builder.update();
        } catch (SQLException e) {
            LogUtils.e(TAG, "update " + column + ": " + e);
        }
    }

    public synchronized void deleteDownInfo(String url, long childId) {
        try {
            DeleteBuilder<LocalDownInfo, Object> builder = dao().deleteBuilder();
            builder.where().eq("attachment_url", new SelectArg(url)).and().eq("child_id", childId);
            builder.delete();
        } catch (SQLException e) {
            LogUtils.e(TAG, "deleteDownInfo: " + e);
        }
    }

    public void deleteDownLoadInfo(String url, long childId) {
        deleteDownInfo(url, childId);
    }

    /** Forgets every download. */
    public synchronized void clearAll() {
        try {
            // A delete builder with no where clause removes every row of the table.
            dao().deleteBuilder().delete();
        } catch (SQLException e) {
            LogUtils.e(TAG, "clearAll: " + e);
        }
    }

    public void clearAllResources() {
        clearAll();
    }
}
