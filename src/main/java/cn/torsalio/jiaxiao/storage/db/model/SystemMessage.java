/*
 * Holds one system notice with its id, action, time, text, image and type, and is serializable.
 * Session.transToSystemMsgSession turns it into the single "system" conversation row: its id
 * becomes the last message id and its text becomes the subtitle. The whole object is also stored
 * there as JSON.
 */
package cn.torsalio.jiaxiao.storage.db.model;

import java.io.Serializable;

public class SystemMessage implements Serializable{

	private static final long serialVersionUID = 6805349705142408673L;

	private Long sqliteId;

	private String id;

	private String action;

	/**
	 * Kept as a string, but Session parses it with Long.valueOf, so it must hold a whole decimal
	 * number when passed there.
	 */
	private String time;

	private String txt;

	private String img;

	private String type;

	public SystemMessage(){}

	public SystemMessage(Long sqliteId, String id, String action, String time,
			String txt, String img, String type) {
		super();
		this.sqliteId = sqliteId;
		this.id = id;
		this.action = action;
		this.time = time;
		this.txt = txt;
		this.img = img;
		this.type = type;
	}

	public Long getSqliteId() {
		return sqliteId;
	}

	public void setSqliteId(Long sqliteId) {
		this.sqliteId = sqliteId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTxt() {
		return txt;
	}

	public void setTxt(String txt) {
		this.txt = txt;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public String toString() {
		return "SystemMessage [sqliteId=" + sqliteId + ", id=" + id
				+ ", action=" + action + ", time=" + time + ", txt=" + txt
				+ ", img=" + img + ", type=" + type + "]";
	}


}
