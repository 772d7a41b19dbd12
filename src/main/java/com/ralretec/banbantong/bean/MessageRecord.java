/*
 * Holds one chat row, which is a text, image or record message or a content item, and carries it
 * between Android components as a Parcelable. The static factories build records from a
 * ChatMessage or from a list of ContentItem values. The three get*Message factories ask MessageDao
 * for the last record in the same chat that showed its send time and set showSendTime from the
 * gap, so they read the database and depend on rows already stored. writeToParcel and the Parcel
 * constructor must keep the same field order.
 */
package com.ralretec.banbantong.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralretec.banbantong.BanbantongApp;
import com.ralretec.banbantong.api.protocol.ContentItem;
import com.ralretec.banbantong.common.ChatMessage;
import com.ralretec.banbantong.common.MediaUtils;
import com.ralretec.banbantong.data.MessageDao;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MessageRecord implements Parcelable {

	/**
	 * Boxed so that a record without a database row can hold null; writeToParcel uses writeValue
	 * for the same reason.
	 */
	private Long sqliteId;
	private int chatType;
	private long chatId;
	private int isMyMessage;
	private long senderId;
	private String text;
	private Date sendTime;
	private int duration;
	private String preview;
	private String thumbnail;
	private String recordName;
	private int isRead;
	private int status;
	private int type;
	private int showSendTime;
	private int progress;
	private String contentId;
	private String title;
	private Date createTime;
	private Date updateTime;
	private String contentUrl;
	private String coverUrl;

	public static final Creator<MessageRecord> CREATOR = new MessageRecordCreator();

	/**
	 * Leaves sqliteId null, so only the public constructors and setSqliteId fill it; chat and
	 * sender ids are long here.
	 */
	private MessageRecord(int chatType, long chatId, int isMyMessage,
			long senderId, int type, int status, Date sendTime, String text,
			String thumbnail, String preview, String recordName, int duration,
			int isRead, int showSendTime, int progress, String contentId,
			String title, Date createTime, Date updateTime, String contentUrl,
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
		this.contentId = contentId;
		this.title = title;
		this.createTime = createTime;
		this.updateTime = updateTime;
		this.contentUrl = contentUrl;
		this.coverUrl = coverUrl;
	}

	/**
	 * Passes the int chatId and senderId to the private constructor, which widens them to the long
	 * fields, then sets the database id.
	 */
	public MessageRecord(Long sqliteId, int chatType, int chatId,
			int isMyMessage, int senderId, int type, int status, Date sendTime,
			String text, String thumbnail, String preview, String recordName,
			int duration, int isRead, int showSendTime, int progress,
			String contentId, String title, Date createTime, Date updateTime,
			String contentUrl, String coverUrl) {
		this(chatType, chatId, isMyMessage, senderId, type, status, sendTime,
				text, thumbnail, preview, recordName, duration, isRead,
				showSendTime, progress, contentId, title, createTime,
				updateTime, contentUrl, coverUrl);
		this.sqliteId = sqliteId;
	}

	/**
	 * Copies every field from messageRecord and then replaces the copied id with sqliteId.
	 */
	public MessageRecord(Long sqliteId, MessageRecord messageRecord) {
		this(messageRecord);
		this.sqliteId = sqliteId;
	}

	/**
	 * Shallow copy: the Date fields are shared references, so mutating a Date through one record
	 * shows in the other.
	 */
	public MessageRecord(MessageRecord messageRecord) {
		this.sqliteId = messageRecord.sqliteId;
		this.chatType = messageRecord.chatType;
		this.chatId = messageRecord.chatId;
		this.isMyMessage = messageRecord.isMyMessage;
		this.senderId = messageRecord.senderId;
		this.type = messageRecord.type;
		this.text = messageRecord.text;
		this.sendTime = messageRecord.sendTime;
		this.duration = messageRecord.duration;
		this.thumbnail = messageRecord.thumbnail;
		this.preview = messageRecord.preview;
		this.recordName = messageRecord.recordName;
		this.isRead = messageRecord.isRead;
		this.status = messageRecord.status;
		this.showSendTime = messageRecord.showSendTime;
		this.progress = messageRecord.getProgress();
		this.contentId = messageRecord.contentId;
		this.title = messageRecord.title;
		this.createTime = messageRecord.createTime;
		this.updateTime = messageRecord.updateTime;
		this.contentUrl = messageRecord.contentUrl;
		this.coverUrl = messageRecord.coverUrl;
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them; readValue restores a null
	 * sqliteId, and sendTime comes back as a new Date built from epoch milliseconds.
	 */
	public MessageRecord(Parcel parcel) {
		this.sqliteId = (Long) parcel.readValue(Long.class.getClassLoader());
		this.chatType = parcel.readInt();
		this.chatId = parcel.readLong();
		this.isMyMessage = parcel.readInt();
		this.senderId = parcel.readLong();
		this.type = parcel.readInt();
		this.text = parcel.readString();
		this.sendTime = new Date(parcel.readLong());
		this.duration = parcel.readInt();
		this.thumbnail = parcel.readString();
		this.preview = parcel.readString();
		this.recordName = parcel.readString();
		this.isRead = parcel.readInt();
		this.status = parcel.readInt();
		this.showSendTime = parcel.readInt();
		this.progress = parcel.readInt();
		this.contentId = parcel.readString();
		this.title = parcel.readString();
		this.createTime = (Date) parcel.readSerializable();
		this.updateTime = (Date) parcel.readSerializable();
		this.contentUrl = parcel.readString();
		this.coverUrl = parcel.readString();
	}

	// Returns 2 when the last record that showed its send time is less than
	// three minutes older than sendDate, else 1
	private static int resolveShowSendTime(int chatType, int chatId,
			Date sendDate) {
		int result = 1;
		MessageDao messageDao = MessageDao.getInstance(BanbantongApp
				.getInstance().getApplicationContext());
		// The chatType argument receives the message type from the factories below, and the record
		// being built does not exist yet, so only earlier rows are searched.
		MessageRecord record = messageDao.getLastShowSendTimeRecord(
				chatType, chatId);
		if (record != null) {
			// getSendTime never returns null, so a stored record with no send time is compared as
			// if it were sent at the moment of this call.
			Date date = record.getSendTime();
			// Integer division truncates: last shown at 10:00:00 and sendDate 10:02:59 gives
			// 179000 ms, 179 s, 2 minutes, so 2; at 10:03:00 it is 3 and the result stays 1. A
			// sendDate earlier than the stored record gives a negative difference and also yields
			// 2.
			long diffMinutes = (sendDate.getTime() - date.getTime()) / 1000 / 60;
			if (diffMinutes < 3) {
				result = 2;
			}
		}
		return result;
	}

	public static MessageRecord fromChatMessage(int messageType,
			ChatMessage chatMessage, String recordName) {
		MessageRecord messageRecord = null;
		int chatId = chatMessage.getToId();
		int contentType = chatMessage.getContentType();
		int senderId = chatMessage.getFromId();
		Date sendTime = chatMessage.getSendTime();
		String content = chatMessage.getContent();
		// For message types other than 1 and 4 the chat is keyed by the sender: type 2 with fromId
		// 42 and toId 7 gives chatId 42, while type 1 keeps 7.
		if (messageType != 1 && messageType != 4) {
			chatId = senderId;
		}
		// All three branches set isMyMessage and isRead to 2; text gets status 1 and the other two
		// get status 3. Any content type other than 0, 1 or 2 returns null.
		if (contentType == 0) {
			messageRecord = getTextMessage(messageType, chatId, 2, senderId,
					sendTime, 1, content, 2);
		} else if (contentType == 1) {
			// Both sizes are built by appending suffixes to the content string, so content "abc"
			// gives thumbnail "abc!150.jpg" and preview "abc!1024.jpg".
			String thumbnail = content + "!150.jpg";
			String preview = content + "!1024.jpg";
			messageRecord = getImageMessage(messageType, chatId, 2, senderId,
					sendTime, 3, content, thumbnail, preview, 2);
		} else if (contentType == 2) {
			// The recordName argument is used only in this branch, and duration comes from
			// MediaUtils.getDuration on the content.
			messageRecord = getRecordMessage(messageType, chatId, 2, senderId,
					sendTime, 3, content, recordName,
					MediaUtils.getDuration(content), 2);
		}
		return messageRecord;
	}

	public static List<MessageRecord> fromContentItems(long chatId,
			long senderId, List<ContentItem> list) {
		// An empty input gives an empty list; a null list throws NullPointerException at size().
		List<MessageRecord> recordList = new ArrayList<MessageRecord>();
		for (int i = 0; i < list.size(); i++) {
			ContentItem contentItem = list.get(i);
			// Every item becomes chat type 5 and message type 3 with status 1, isMyMessage and
			// isRead 2, zero duration and progress, and empty media strings. showSendTime is
			// copied from the item instead of computed, so no database lookup happens here, and
			// each record gets its own new Date as send time.
			MessageRecord messageRecord = new MessageRecord(5, chatId, 2,
					senderId, 3, 1, new Date(),
					contentItem.getShortContent(), "", "", "", 0, 2,
					contentItem.getShowSendTime(), 0,
					contentItem.getContentId(), contentItem.getTitle(),
					contentItem.getCreateTime(), contentItem.getUpdateTime(),
					contentItem.getContentUrl(), contentItem.getCoverUrl());
			recordList.add(messageRecord);
		}
		return recordList;
	}

	public static MessageRecord getImageMessage(int messageType, int chatId,
			int isMyMessage, int senderId, Date sendTime, int status,
			String content, String thumbnail, String preview, int isRead) {
		// Builds a type 1 record whose text is the content; content-item strings are empty, create
		// and update times are null and sqliteId is unset.
		int showSendTime = resolveShowSendTime(messageType, chatId, sendTime);
		return new MessageRecord(null, messageType, chatId, isMyMessage,
				senderId, 1, status, sendTime, content, thumbnail, preview,
				null, 0, isRead, showSendTime, 0, "", "", null, null, "", "");
	}

	public static MessageRecord getRecordMessage(int messageType, int chatId,
			int isMyMessage, int senderId, Date sendTime, int status,
			String content, String recordName, int duration, int isRead) {
		// Type 2 record: keeps recordName and duration, leaves thumbnail and preview null.
		int showSendTime = resolveShowSendTime(messageType, chatId, sendTime);
		return new MessageRecord(null, messageType, chatId, isMyMessage,
				senderId, 2, status, sendTime, content, null, null, recordName,
				duration, isRead, showSendTime, 0, "", "", null, null, "", "");

	}

	public static MessageRecord getTextMessage(int messageType, int chatId,
			int isMyMessage, int senderId, Date sendTime, int status,
			String content, int isRead) {
		// Type 0 record: only the text is set, and every media field is null with duration 0.
		int showSendTime = resolveShowSendTime(messageType, chatId, sendTime);
		return new MessageRecord(null, messageType, chatId, isMyMessage,
				senderId, 0, status, sendTime, content, null, null, null, 0,
				isRead, showSendTime, 0, "", "", null, null, "", "");
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public long getChatId() {
		return chatId;
	}

	public int getChatType() {

		return chatType;
	}

	public String getContentId() {
		return contentId;
	}

	public String getContentUrl() {
		return contentUrl;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public int getDuration() {
		return duration;
	}

	public int getIsMyMessage() {
		return isMyMessage;
	}

	public int getIsRead() {
		return isRead;
	}

	public String getPreview() {
		return preview;
	}

	public int getProgress() {
		return progress;
	}

	public String getRecordName() {
		return recordName;
	}

	public Date getSendTime() {
		// A missing send time is replaced by the current moment and kept, so the first read fixes
		// the value and later reads return that same Date.
		if (sendTime == null) {
			sendTime = new Date();
		}
		return sendTime;
	}

	public long getSenderId() {
		return senderId;
	}

	public int getShowSendTime() {
		return showSendTime;
	}

	public Long getSqliteId() {
		return sqliteId;
	}

	public int getStatus() {
		return status;
	}

	public String getText() {
		return text;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public String getTitle() {
		return title;
	}

	public int getType() {
		return type;
	}

	public Date getUpdateTime() {
		return updateTime;
	}

	public void setChatId(long chatId) {
		this.chatId = chatId;
	}

	public void setChatType(int chatType) {
		this.chatType = chatType;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public void setContentUrl(String contentUrl) {
		this.contentUrl = contentUrl;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setIsMyMessage(int isMyMessage) {
		this.isMyMessage = isMyMessage;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}

	public void setPreview(String preview) {
		this.preview = preview;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public void setRecordName(String recordName) {
		this.recordName = recordName;
	}

	public void setSendTime(Date sendTime) {
		this.sendTime = sendTime;
	}

	public void setSenderId(long senderId) {
		this.senderId = senderId;
	}

	public void setShowSendTime(int showSendTime) {
		this.showSendTime = showSendTime;
	}

	public void setSqliteId(Long sqliteId) {
		this.sqliteId = sqliteId;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	@Override
	public void writeToParcel(Parcel dest, int arg1) {
		// Field order here must match the Parcel constructor exactly, and a new field has to go in
		// at the same position in both. sendTime is written as a long, while the other two dates
		// are written as Serializable.
		dest.writeValue(this.sqliteId);
		dest.writeInt(this.chatType);
		dest.writeLong(this.chatId);
		dest.writeInt(this.isMyMessage);
		dest.writeLong(this.senderId);
		dest.writeInt(this.type);
		dest.writeString(this.text);
		dest.writeLong(this.sendTime.getTime());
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
		dest.writeSerializable(this.createTime);
		dest.writeSerializable(this.updateTime);
		dest.writeString(this.contentUrl);
		dest.writeString(this.coverUrl);
	}
}
