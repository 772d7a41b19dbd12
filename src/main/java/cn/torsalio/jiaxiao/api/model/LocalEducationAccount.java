/*
 * A locally stored account entry with an optional sqlite row id, signature, attention flag, id,
 * name and avatar. equals compares only signature and isAttention. The static getNo and getYes
 * return the constants 0 and 1.
 */
package cn.torsalio.jiaxiao.api.model;

import cn.torsalio.jiaxiao.utils.EqualUtils;

public class LocalEducationAccount {
	/**
	 * A boxed Long that stays null until setSqliteId is called; neither constructor sets it.
	 */
	private Long sqliteId;

	/**
	 * 教育号签名
	 */
	private String signature;

	/**
	 * 是否是关注
	 */
	private int isAttention;
	private long accountId;
	private String name;
	private String avatar;
	
	public LocalEducationAccount() {

	}
	
	/**
	 * isAttention arrives as an Integer and is unboxed when assigned, so a null argument throws
	 * NullPointerException.
	 */
	public LocalEducationAccount(long accountId,String name,String avatar,String signature, Integer isAttention) {
		this.signature = signature;
		this.isAttention = isAttention;
		this.accountId = accountId;
		this.name = name;
		this.avatar = avatar;
	}

	public Long getSqliteId() {
		return sqliteId;
	}

	public void setSqliteId(Long sqliteId) {
		this.sqliteId = sqliteId;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public int getIsAttention() {
		return isAttention;
	}

	public void setIsAttention(int isAttention) {
		this.isAttention = isAttention;
	}

	/**
	 * accountId, name and avatar are ignored here. For example, accounts with ids 1 and 2 are
	 * equal when both have the same signature and isAttention 1.
	 */
	@Override
	public boolean equals (Object o) {
		// super here is Object, whose equals is identity, so it is not used; the field values
		// decide equality.
		if (o instanceof LocalEducationAccount) {
			LocalEducationAccount account = (LocalEducationAccount) o;
			if (!EqualUtils.isEqual(this.signature, account.signature))  {return false;}
			if (!EqualUtils.isEqual(this.isAttention, account.isAttention))  {return false;}
			return true;
		}
		return false;
	}

	public long getAccountId() {
		return accountId;
	}
	public void setAccountId(long accountId) {
		this.accountId = accountId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public static int getNo() {
		return 0;
	}

	public static int getYes() {
		return 1;
	}
}
