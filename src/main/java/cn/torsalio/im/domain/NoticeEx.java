/*
 * Carries in one object the message fields that Notice declares and the recipient fields that
 * NoticeInbox declares: user, class, affected child id, name, relation and icon, user icon and
 * confirm time, plus a status. It extends nothing and overrides neither equals, hashCode nor
 * toString, so two instances are equal only when they are the same object, and printing one gives
 * the default Object text. Most fields are primitives that read 0 until set; only the strings and
 * status can be null.
 */
package cn.torsalio.im.domain;

public class NoticeEx {
	private String messageId;
	/**
	 * int rather than the Integer that Notice uses, so passing a null Integer to setMessageType
	 * throws NullPointerException on unboxing.
	 */
	private int messageType;
	private String messageTittle;
	private String messageContent;
	private String messagePics;
	private String messageVoices;
	private String messageAttachment;
	/**
	 * messageSendTime, classId, sendUserId, affectChilId, userId and confirmTime are primitive
	 * long; a null Long passed to their setters fails with NullPointerException when unboxed.
	 */
	private long messageSendTime;
	private long classId;
	private int isHeader;
	private String teach;
	private String signedName;
	private long sendUserId;
	private long affectChilId;
	private long userId;
	private String affectChilName;
	private String affectChilRelation;
	/**
	 * Reads 0 when never set, which cannot be told apart from an explicit 0.
	 */
	private long confirmTime;
	private String userIcon;
	private String affectChilIdIcon;
	/**
	 * The only wrapper among the numeric fields, so it is null until set and can stay null.
	 */
	private Integer status;
	public long getUserId() {
		return userId;
	}
	public void setUserId(long userId) {
		this.userId = userId;
	}
	public Integer getStatus() {
		return status;
	}
	public void setStatus(Integer status) {
		this.status = status;
	}
	public long getAffectChilId() {
		return affectChilId;
	}
	public void setAffectChilId(long affectChilId) {
		this.affectChilId = affectChilId;
	}
	public String getAffectChilName() {
		return affectChilName;
	}
	public void setAffectChilName(String affectChilName) {
		this.affectChilName = affectChilName;
	}
	public String getAffectChilRelation() {
		return affectChilRelation;
	}
	public void setAffectChilRelation(String affectChilRelation) {
		this.affectChilRelation = affectChilRelation;
	}
	public long getConfirmTime() {
		return confirmTime;
	}
	public void setConfirmTime(long confirmTime) {
		this.confirmTime = confirmTime;
	}
	public int getIsHeader() {
		return isHeader;
	}
	public void setIsHeader(int isHeader) {
		this.isHeader = isHeader;
	}
	public String getTeach() {
		return teach;
	}
	public void setTeach(String teach) {
		this.teach = teach;
	}
	public String getSignedName() {
		return signedName;
	}
	public void setSignedName(String signedName) {
		this.signedName = signedName;
	}
	public String getMessageId() {
		return messageId;
	}
	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}
	public int getMessageType() {
		return messageType;
	}
	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}
	public String getMessageTittle() {
		return messageTittle;
	}
	public void setMessageTittle(String messageTittle) {
		this.messageTittle = messageTittle;
	}
	public String getMessageContent() {
		return messageContent;
	}
	public void setMessageContent(String messageContent) {
		this.messageContent = messageContent;
	}
	public String getMessagePics() {
		return messagePics;
	}
	public void setMessagePics(String messagePics) {
		this.messagePics = messagePics;
	}
	public String getMessageVoices() {
		return messageVoices;
	}
	public void setMessageVoices(String messageVoices) {
		this.messageVoices = messageVoices;
	}
	public long getMessageSendTime() {
		return messageSendTime;
	}
	public void setMessageSendTime(long messageSendTime) {
		this.messageSendTime = messageSendTime;
	}
	public long getClassId() {
		return classId;
	}
	public void setClassId(long classId) {
		this.classId = classId;
	}
	public long getSendUserId() {
		return sendUserId;
	}
	public void setSendUserId(long sendUserId) {
		this.sendUserId = sendUserId;
	}
	public String getMessageAttachment() {
		return messageAttachment;
	}
	public void setMessageAttachment(String messageAttachment) {
		this.messageAttachment = messageAttachment;
	}
	public String getUserIcon() {
		return userIcon;
	}
	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}
	public String getAffectChilIdIcon() {
		return affectChilIdIcon;
	}
	public void setAffectChilIdIcon(String affectChilIdIcon) {
		this.affectChilIdIcon = affectChilIdIcon;
	}
	
}
