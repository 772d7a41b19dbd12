/*
 * Opens the OrmLite-managed SQLite database, whose name and version come from app resources. On
 * first creation it builds the LocalDownInfo table, and it hands out one cached DAO for that table
 * until close clears it.
 */
package cn.torsalio.jiaxiao.storage.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.torsalio.jiaxiao.storage.db.model.LocalDownInfo;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.ralretec.banbantong.R;

import java.sql.SQLException;

public class AppDBHelper extends OrmLiteSqliteOpenHelper {

	/** 用来保存本地下载信息 */
	private Dao<LocalDownInfo, Object> localInfoDao = null;

	/**
	 * Name and version come from resources, so raising the version resource triggers onUpgrade,
	 * which leaves the existing schema untouched.
	 */
	public AppDBHelper(final Context context) {
		super(context, context.getString(R.string.db_name), null, context.getResources()
				.getInteger(R.integer.db_version));
	}

	@Override
	public void onCreate(final SQLiteDatabase db, final ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, LocalDownInfo.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(final SQLiteDatabase sqLiteDatabase,
			final ConnectionSource connectionSource, final int arg2, final int arg3) {
		// 升级时不做处理
	}

	/**
	 * Builds the DAO lazily on the first call. If getDao throws, the error is printed, null is
	 * returned, and the next call tries again.
	 */
	public Dao<LocalDownInfo, Object> getLocalInfoDao() {
		if (localInfoDao == null) {
			try {
				localInfoDao = getDao(LocalDownInfo.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return localInfoDao;
	}

	/**
	 * Clearing the cached DAO after closing makes a later getLocalInfoDao build a new one against
	 * the reopened helper.
	 */
	@Override
	public void close() {
		super.close();
		localInfoDao = null;
	}

}
