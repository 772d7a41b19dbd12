/*
 * Holds one chat message as it is cached in the local database, and carries it between Android
 * components as a Parcelable. Records are built either from explicit arguments, from an incoming
 * PushMessage, or from an OpenPlatformArticle. Each per-type factory asks MessageRecordDao for the
 * last record in the same chat that showed its send time, and uses it to decide whether this
 * record should show one. sqliteId stays null until a caller assigns the id from the database.
 * writeToParcel and the Parcel constructor must handle the same fields in the same order.
 */
package com.ralretec.banbantong.storage.db.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.ralretec.banbantong.BanbantongApp;
import com.ralretec.banbantong.api.model.OpenPlatformArticle;
import com.ralretec.banbantong.storage.db.MessageRecordDao;
import com.ralretec.banbantong.util.AudioUtil;
import com.ralretec.banbantong.xmpp.PushMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 聊天消息记录(缓存于db)
 */
public class MessageRecord implements Parcelable {
	/**
	 * Null until the record is stored; writeToParcel encodes null as -1 and the Parcel constructor
	 * turns -1 back into null.
	 */
	private Long sqliteId;

	/**
	 * Factories set 0 text, 1 image, 2 voice, 4 share, 5 guide; fromShareContent uses 3.
	 */
	private int type; // 消息类型
	private long senderId; // 消息发送者id

	private String text; // 文字消息的内容
	private String thumbnail; // 图片消息的拇指图片路径 (小图)
	private String preview; // 图片消息的预览图片路径 (大图)
	private String recordName; // (语音)本地保存的消息文件名
	private int duration; // (语音)消息文件的持续播放时间
	private String title; // (分享消息,家校指南)消息标题
	private String coverUrl; // (分享消息,家校指南)分享内容的封面
	private String contentUrl; // (分享消息,家校指南)要分享内容的网页
	private String contentId;   //消息id(家校指南)

	/**
	 * fromXmppMessage, fromShareContent and the getXxxMessage factories are given 2 by their
	 * callers, never 1, for incoming messages.
	 */
	private int isMyMessage; // 是否为自己的消息 1 是我的消息
	private int status; // 消息的状态
	private int isRead; // 此消息在UI上是否已读
	/**
	 * Filled by computeSendFlag in every per-type factory, but fromShareContent copies it from the
	 * article instead.
	 */
	private int showSendTime; // 是否需要在聊天记录中显示发送时间 1 显示 2 不显示
	private Date sendTime; // 消息发送时间
	private Date createTime; // (分享消息,家校指南)消息创建时间
	private Date updateTime; // (分享消息,家校指南)消息更新时间
	private int progress;  //文件传输进度，比如图片和音频文件
	private int chatType; // 聊天类型
	private long chatId; // 会话id

	// 构造函数
	private MessageRecord(int chatType, long chatId, int isMyMessage, long senderId, int type, int status,
			Date sendTime, String text, String thumbnail, String preview, String recordName, int duration, int isRead,
			int showSendTime, int progress, String contentId, String title, Date createTime,  Date updateTime, String contentUrl,
			String coverUrl) {
		this.chatType = chatType;
		this.chatId = chatId;
		this.isMyMessage = isMyMessage;
		this.senderId = senderId;
		this.type = type;
		this.text = text;
		this.sendTime = sendTime;
		this.duration = duration;
		this.thumbnail = thumbnail;
		this.preview = preview;
		this.recordName = recordName;
		this.status = status;
		this.isRead = isRead;
		this.showSendTime = showSendTime;
		this.progress = progress;
		this.contentId= contentId;
		this.title = title;
		this.createTime = createTime;
		this.updateTime = updateTime;
		this.contentUrl = contentUrl;
		this.coverUrl = coverUrl;
	}

	/** 复制构建函数 */
	public MessageRecord(MessageRecord record) {
		this.sqliteId = record.sqliteId;
		this.chatType = record.chatType;
		this.chatId = record.chatId;
		this.isMyMessage = record.isMyMessage;
		this.senderId = record.senderId;
		this.type = record.type;
		this.text = record.text;
		this.sendTime = record.sendTime;
		this.duration = record.duration;
		this.thumbnail = record.thumbnail;
		this.preview = record.preview;
		this.recordName = record.recordName;
		this.isRead = record.isRead;
		this.status = record.status;
		this.showSendTime = record.showSendTime;
		this.progress = record.getProgress();
		this.contentId = record.contentId;
		this.title = record.title;
		this.createTime = record.createTime;
		this.updateTime = record.updateTime;
		this.contentUrl = record.contentUrl;
		this.coverUrl = record.coverUrl;
	}

	public MessageRecord(Long sqliteId, int chatType, long chatId, int isMyMessage, long senderId, int type,
			int status, Date sendTime, String text, String thumbnail, String preview, String recordName, int duration,
			int isRead, int showSendTime,int progress,String contentId, String title, Date createTime, Date updateTime, String contentUrl,
			String coverUrl) {
		this(chatType, chatId, isMyMessage, senderId, type, status, sendTime, text, thumbnail, preview, recordName,
				duration, isRead, showSendTime,progress, contentId, title, createTime, updateTime, contentUrl, coverUrl);
		this.sqliteId = sqliteId;
	}

	/** 复制构建函数 */
	public MessageRecord(Long sqliteId, MessageRecord record) {
		this(record);
		this.sqliteId = sqliteId;
	}

	/**
	 * 计算该条消息是否该显示发送时间
	 */
	private static int computeSendFlag(int chatType, long chatId, Date sendTime) {
		int showSendTime = 1;
		Context context = BanbantongApp.getInstance().getApplicationContext();
		MessageRecordDao dao = MessageRecordDao.getInstance(context);
		MessageRecord lastRecord = dao.getLastShowSendTimeRecord(chatType, chatId);
		if (lastRecord != null) {
			Date lastShowSendTime = lastRecord.getSendTime();
			long dt = (sendTime.getTime() - lastShowSendTime.getTime()) / 1000 / 60;
			if (dt < 3) {
				showSendTime = 2;
			}
		}

		return showSendTime;
	}

	public static MessageRecord fromXmppMessage(int chatType, PushMessage xmppMessage, String recordName) {
		int toId = xmppMessage.getToId();
		int type = xmppMessage.getContentType();
		Number fromId = xmppMessage.getFromId();
		Date time = xmppMessage.getSendTime();
		String body = xmppMessage.getContent();

		// For chat types 1 and 4 the conversation is identified by the recipient id; for any other
		// type, by the sender id.
		long chatId = 0l;
		if (chatType == 1 || chatType == 4) {
			chatId = toId;
		} else {
			chatId = fromId.longValue();
		}
		// Content types 0, 1, 2, 4 and 5 map to the same record types; any other value returns
		// null, so callers must check for it.
		if (type == 0) {
			return getTextMessage(chatType, chatId, 2, fromId.longValue(), time, 1, body,
					2);
		} else if (type == 1) {
			// Thumbnail and preview are the body URL with a size suffix, for example body X gives
			// X!150.jpg and X!1024.jpg.
			return getImageMessage(chatType, chatId, 2, fromId.longValue(), time, 3, body,
					body + "!150.jpg", body + "!1024.jpg", 2);
		} else if (type == 2) {
			// The voice duration is read from the body through AudioUtil before building the
			// record; recordName is the local file name passed in by the caller.
			int duration = AudioUtil.getDuration(body);
			return getRecordMessage(chatType, chatId, 2, fromId.longValue(), time, 3,
					body, recordName, duration, 2);
		} else if (type == 4) {
			AudioUtil.getDuration(body);
			return getShareMessage(chatType, chatId, 2, fromId.longValue(), time, 1,
					body, 2);
		} else if (type == 5) {
			AudioUtil.getDuration(body);
			return getTutorMessage(chatType, chatId, 2, fromId.longValue(), time, 1, body,
					2);
		}
		return null;
	}

	/**
	 * Builds a chat type 5, record type 3 message stamped with the current time. The article
	 * supplies the text (its short content), the title, the URLs, the ids and the dates. Media
	 * fields are empty strings, and showSendTime is taken from the article without a database
	 * lookup.
	 */
	public static MessageRecord fromShareContent(long chatId, long senderId, OpenPlatformArticle share) {
		return new MessageRecord(5,chatId,2, senderId, 3, 1,
				new Date(), share.getShortContent(), "", "", "",
				0, 2, share.getShowSendTime(),0,share.getContentId(),share.getTitle(),
				share.getCreateTime(),share.getUpdateTime(),share.getContentUrl(),share.getCoverUrl());
	}
	/**
	 * Returns one record per article in list order, all sharing the same chat and sender; an empty
	 * list gives an empty result.
	 */
	public static List<MessageRecord> fromShareContentList(long chatId, long senderId, List<OpenPlatformArticle> share) {
		List<MessageRecord> list = new ArrayList<MessageRecord>();
		for(int i = 0;i<share.size();i++){
			list.add(fromShareContent(chatId, senderId,share.get(i)));
		}
		return list;
	}

	/**
	 * Every getXxxMessage factory below fixes the record type (1 here), sets progress to 0, fills
	 * the unused share fields with "" or null, and computes showSendTime from the database.
	 */
	public static MessageRecord getImageMessage(int chatType, long chatId, int isMyMessage, long senderId,
			Date sendTime, int status, String text, String thumbnail, String preview, int isRead) {
		int showSendTime = computeSendFlag(chatType, chatId, sendTime);
		return new MessageRecord(null, chatType, chatId, isMyMessage, senderId, 1, status, sendTime,
				text, thumbnail, preview, null, 0, isRead, showSendTime,0,"","",null,null,"","");
	}

	/**
	 * Voice record (type 2): keeps the file name and duration and leaves thumbnail and preview
	 * null.
	 */
	public static MessageRecord getRecordMessage(int chatType, long chatId, int isMyMessage, long senderId,
			Date sendTime, int status, String text, String recordName, int duration, int isRead) {
		int showSendTime = computeSendFlag(chatType, chatId, sendTime);
		return new MessageRecord(null, chatType, chatId, isMyMessage, senderId, 2, status, sendTime,
				text, null, null, recordName, duration, isRead, showSendTime,0,"","",null,null,"","");
	}

	/**
	 * Share record (type 4) from a push message: only the text carries the content.
	 */
	public static MessageRecord getShareMessage(int chatType, long chatId, int isMyMessage, long senderId,
												Date sendTime, int status, String text, int isRead) {
		int showSendTime = computeSendFlag(chatType, chatId, sendTime);
		return new MessageRecord(null, chatType, chatId, isMyMessage, senderId, 4, status, sendTime,
				text, null, null, null, 0, isRead, showSendTime,0,"","",null,null,"","");
	}

	public static MessageRecord getTextMessage(int chatType, long chatId, int isMyMessage, long senderId,
			Date sendTime, int status, String text, int isRead) {
		int showSendTime = computeSendFlag(chatType, chatId, sendTime);
		return new MessageRecord(null, chatType, chatId, isMyMessage, senderId, 0, status, sendTime,
				text, null, null, null, 0, isRead, showSendTime,0,"","",null,null,"","");
	}

	/**
	 * Guide record (type 5): the raw content is stored as the text.
	 */
	public static MessageRecord getTutorMessage(int chatType, long chatId, int isMyMessage, long senderId,
			Date sendTime, int status, String content, int isRead) {
		int showSendTime = computeSendFlag(chatType, chatId, sendTime);
		return new MessageRecord(null, chatType, chatId, isMyMessage, senderId, 5, status, sendTime, content, null, null, null, 0, isRead, showSendTime,0,"","",null,null,"","");
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// 未入库的消息没有sqliteId,用-1表示
		dest.writeLong(this.sqliteId == null ? -1L : this.sqliteId);
		// The order of every write below must match the reads in MessageRecord(Parcel); a mismatch
		// shifts every later field.
		dest.writeInt(this.chatType);
		dest.writeLong(this.chatId);
		dest.writeInt(this.isMyMessage);
		dest.writeLong(this.senderId);
		dest.writeInt(this.type);
		dest.writeString(this.text);
		// A null Date is written as -1 so the reader can restore it as null.
		if (this.sendTime == null) {
			dest.writeLong(-1L);
		} else {
			dest.writeLong(this.sendTime.getTime());
		}
		dest.writeInt(this.duration);
		dest.writeString(this.thumbnail);
		dest.writeString(this.preview);
		dest.writeString(this.recordName);
		dest.writeInt(this.isRead);
		dest.writeInt(this.status);
		dest.writeInt(this.showSendTime);
		dest.writeInt(this.progress);
		dest.writeString(this.contentId);
		dest.writeString(this.title);
		if (this.createTime == null) {
			dest.writeLong(-1L);
		} else {
			dest.writeLong(this.createTime.getTime());
		}
		if (this.updateTime == null) {
			dest.writeLong(-1L);
		} else {
			dest.writeLong(this.updateTime.getTime());
		}
		dest.writeString(this.contentUrl);
		dest.writeString(this.coverUrl);
	}

	/**
	 * Reads in exactly the order writeToParcel wrote, mapping the -1 markers back to null.
	 */
	public MessageRecord(Parcel in) {
		long tmpSqliteId = in.readLong();
		this.sqliteId = tmpSqliteId == -1 ? null : Long.valueOf(tmpSqliteId);
		this.chatType = in.readInt();
		this.chatId = in.readLong();
		this.isMyMessage = in.readInt();
		this.senderId = in.readLong();
		this.type = in.readInt();
		this.text = in.readString();
		long tmpSendTime = in.readLong();
		this.sendTime = tmpSendTime == -1 ? null : new Date(tmpSendTime);
		this.duration = in.readInt();
		this.thumbnail = in.readString();
		this.preview = in.readString();
		this.recordName = in.readString();
		this.isRead = in.readInt();
		this.status = in.readInt();
		this.showSendTime = in.readInt();
		this.progress = in.readInt();
		this.contentId = in.readString();
		this.title = in.readString();
		long tmpCreateTime = in.readLong();
		this.createTime = tmpCreateTime == -1 ? null:new Date(tmpCreateTime);
		long tmpUpdateTime = in.readLong();
		this.updateTime = tmpUpdateTime == -1 ? null:new Date(tmpUpdateTime);
		this.contentUrl = in.readString();
		this.coverUrl = in.readString();
	}

	/**
	 * Required by Parcelable so the system can rebuild records, or arrays of them, from a Parcel.
	 */
	public static final Parcelable.Creator<MessageRecord> CREATOR = new Parcelable.Creator<MessageRecord>() {
		public MessageRecord createFromParcel(Parcel source) {
			return new MessageRecord(source);
		}

		public MessageRecord[] newArray(int size) {
			return new MessageRecord[size];
		}
	};

	public Long getSqliteId() {
		return sqliteId;
	}
	public int getType() {
		return type;
	}
	public long getSenderId() {
		return senderId;
	}
	public String getText() {
		return text;
	}
	public String getThumbnail() {
		return thumbnail;
	}
	public String getPreview() {
		return preview;
	}
	public String getRecordName() {
		return recordName;
	}
	public int getDuration() {
		return duration;
	}
	public int getIsMyMessage() {
		return isMyMessage;
	}
	public int getStatus() {
		return status;
	}
	public int getIsRead() {
		return isRead;
	}
	public int getShowSendTime() {
		return showSendTime;
	}
	/**
	 * A null send time is replaced by the current time on the first read and then kept, so later
	 * calls return the same value.
	 */
	public Date getSendTime() {
		if (sendTime == null) {
			sendTime = new Date();
		}
		return sendTime;
	}
	public int getProgress() {
		return progress;
	}
	public void setSqliteId(Long sqliteId) {
		this.sqliteId = sqliteId;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setSenderId(long senderId) {
		this.senderId = senderId;
	}
	public void setText(String text) {
		this.text = text;
	}
	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}
	public void setPreview(String preview) {
		this.preview = preview;
	}
	public void setRecordName(String recordName) {
		this.recordName = recordName;
	}
	public void setDuration(int duration) {
		this.duration = duration;
	}
	public void setIsMyMessage(int isMyMessage) {
		this.isMyMessage = isMyMessage;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}
	public void setShowSendTime(int showSendTime) {
		this.showSendTime = showSendTime;
	}
	public void setSendTime(Date sendTime) {
		this.sendTime = sendTime;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}
	public int getChatType() {
		return chatType;
	}
	public void setChatType(int chatType) {
		this.chatType = chatType;
	}
	public long getChatId() {
		return chatId;
	}
	public void setChatId(long chatId) {
		this.chatId = chatId;
	}
	public String getContentId() {
		return contentId;
	}
	public void setContentId(String contentId) {
		this.contentId = contentId;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public Date getCreateTime() {
		return createTime;
	}
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
	public Date getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}
	public String getCoverUrl() {
		return coverUrl;
	}
	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}
	public String getContentUrl() {
		return contentUrl;
	}
	public void setContentUrl(String contentUrl) {
		this.contentUrl = contentUrl;
	}

}
