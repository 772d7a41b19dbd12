/*
 * Stores education accounts in the Accounts table of the per-account database and reads back the
 * ones marked as followed. saveAccount looks up an existing row by account id, then either updates
 * rows with that id or inserts a new row and records its row id on the object. saveAll runs the
 * same path for a whole batch inside one transaction. The class is a lazily created singleton;
 * release closes it and clears the instance, so the next getInstance builds a helper that reads
 * the account id again.
 */
package cn.torsalio.jiaxiao.storage.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.torsalio.jiaxiao.api.model.LocalEducationAccount;
import cn.torsalio.jiaxiao.storage.db.DAOHelper;

import java.util.ArrayList;
import java.util.List;

import cn.torsalio.jx.protocol.eduplatform.dto.EducationAccountDto;

public class AccountDAO extends DAOHelper {

	private AccountDAO(Context context){
		super(context);
	}

	private static AccountDAO instance;
	/**
	 * Double-checked creation: only the first caller's context reaches the constructor, and later
	 * calls ignore their argument.
	 */
	public static AccountDAO getInstance(Context context){
		if(instance == null){
			synchronized(AccountDAO.class){
				if(instance == null){
					instance = new AccountDAO(context);
				}
			}
		}
		return instance;
	}

	/**
	 * Closes and clears the static instance, which is not necessarily the object it is called on.
	 */
	public void release(){
		if(instance != null){
			instance.close();
			instance = null;
		}
	}

	public LocalEducationAccount save(LocalEducationAccount localEaiducationAccount) {
		SQLiteDatabase db = getWritableDatabase();
		return saveAccount(db, localEaiducationAccount);
	}

	/**
	 * If a row with this account id exists, its _id is copied onto the object first. An object
	 * that already carries a sqlite id takes the update path even when no row matched, and that
	 * update then changes nothing.
	 */
	private LocalEducationAccount saveAccount(SQLiteDatabase db, LocalEducationAccount localEaiducationAccount) {
		long id = isExists(db, localEaiducationAccount.getAccountId()+"");
		if (id != -1) {
			localEaiducationAccount.setSqliteId(id);
		}

		if (localEaiducationAccount.getSqliteId() != null) {
			return updateAccount(db, localEaiducationAccount);
		} else {
			return insertAccount(db, localEaiducationAccount);
		}
	}


	/**
	 * Returns the _id of the first row whose id column equals the given text. Returns -1 when the
	 * text is empty, nothing matches or the query throws.
	 */
	private long isExists(SQLiteDatabase db, String accountId) {
		if (TextUtils.isEmpty(accountId)) {
			return -1;
		}
		Cursor cursor = null;
		try {
			cursor = db.query("Accounts", new String[] { "_id" },"id =?",
					new String[] { accountId }, null, null, null);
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

	private ContentValues getContentValues(LocalEducationAccount localEaiducationAccount) {
		ContentValues cv = new ContentValues();
		cv.put("id", localEaiducationAccount.getAccountId());
		cv.put("name", localEaiducationAccount.getName());
		cv.put("avatar", localEaiducationAccount.getAvatar());
		cv.put("signature", localEaiducationAccount.getSignature());
		cv.put("isAttention", localEaiducationAccount.getIsAttention());
		return cv;
	}

	/**
	 * db.insert returns -1 when the insert fails, and that -1 is stored as the sqlite id.
	 */
	private LocalEducationAccount insertAccount(SQLiteDatabase db, LocalEducationAccount registerResponse) {
		ContentValues cv = getContentValues(registerResponse);
		long sqliteId = db.insert("Accounts", null, cv);
		registerResponse.setSqliteId(sqliteId);
		return registerResponse;
	}

	/**
	 * Matches on the account id column rather than _id, so every row with that id is overwritten.
	 */
	private LocalEducationAccount updateAccount(SQLiteDatabase db, LocalEducationAccount registerResponse) {

		ContentValues cv = getContentValues(registerResponse);
		db.update("Accounts", cv, "id=?",
				new String[] { String.valueOf(registerResponse.getAccountId()) });

		return registerResponse;
	}

	/**
	 * The whole batch runs in one transaction. If any save throws, all of it is rolled back and
	 * the error is only printed. The returned list is then empty.
	 */
	public synchronized List<LocalEducationAccount> saveAll(List<LocalEducationAccount> registerEntityList) {
		List<LocalEducationAccount> accountList = new ArrayList<LocalEducationAccount>();
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			for (int i = 0; i < registerEntityList.size(); i++) {
				LocalEducationAccount eaRegEntity = registerEntityList.get(i);
				accountList.add(saveAccount(db, eaRegEntity));
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			accountList.clear();
		} finally {
			db.endTransaction();
		}

		return accountList;
	}


	/**
	 * Always returns an object: if no row matches or the query throws, it is a fresh
	 * LocalEducationAccount with nothing set. The "1" limit reads at most one row, and columns are
	 * read by position in accountColumns.
	 */
	public LocalEducationAccount getAccount(long accountId) {
		LocalEducationAccount localAccount = new LocalEducationAccount();
		Cursor c = null;
		try {
			SQLiteDatabase db = getWritableDatabase();
			c = db.query("Accounts", accountColumns, "id = ?",
					new String[] { String.valueOf(accountId)}, null, null, null, "1");
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				localAccount.setSqliteId(c.getLong(0));
				localAccount.setAccountId(c.getLong(1));
				localAccount.setName(c.getString(2));
				localAccount.setAvatar(c.getString(3));
				localAccount.setSignature(c.getString(4));
				localAccount.setIsAttention(c.getInt(5));
			}
		} catch (Exception e) {

		} finally {
			closeCursor(c);
		}
		return localAccount;
	}

	private static class SQLiteOperation {
		public SQLiteOperation() {
		}
	}

	/**
	 * Returns true when at least one row with this account id was deleted.
	 */
	public boolean deleteAccount(long accountId) {
		SQLiteDatabase db = getWritableDatabase();
		return deleteAccountRow(db, accountId);
	}
	/**
	 * 查询已关注的账号
	 * @return
	 */
	public List<EducationAccountDto> getAttentionAccounts() {
		List<EducationAccountDto> localAccountList = new ArrayList<EducationAccountDto>();
		Cursor c = null;
		// An exception is swallowed, and the method returns whatever rows were mapped before it.
		try {
			SQLiteDatabase db = getWritableDatabase();
			c = db.query("Accounts", accountColumns, "isAttention = ?",
					new String[] { String.valueOf(1)}, null, null, null);
			if (c != null && c.getCount() > 0) {
				// From the starting position before the first row, moveToPrevious leaves the
				// cursor there, so the loop's first moveToNext lands on row one.
				c.moveToPrevious();
				while (c.moveToNext()) {
					// _id is skipped, and the avatar column fills the DTO's icon.
					EducationAccountDto localAccount = new EducationAccountDto();
					localAccount.setId(c.getLong(1));
					localAccount.setName(c.getString(2));
					localAccount.setIcon(c.getString(3));
					localAccount.setSignature(c.getString(4));
					localAccount.setIsAttention(c.getInt(5));
					localAccountList.add(localAccount);
				}
			}
		} catch (Exception e) {

		} finally {
			closeCursor(c);
		}

		return localAccountList;
	}


	private boolean deleteAccountRow(SQLiteDatabase db, long accountId) {
		return db.delete("Accounts", "id = " + accountId, null) != 0;
	}

	/**
	 * Returns only followed accounts (isAttention = 1), not every stored row.
	 */
	public List<EducationAccountDto> getAccounts() {
		return getAttentionAccounts();
	}

	/**
	 * Public overload that goes through save, using the writable database without a transaction.
	 */
	public LocalEducationAccount saveAccount(LocalEducationAccount localEducationAccount) {
		return save(localEducationAccount);
	}
}
