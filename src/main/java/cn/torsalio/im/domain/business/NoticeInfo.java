/*
 * Holds one notice's data: sender and notice ids, title, body, send time, class-label flag, type,
 * deletion status, signature, and picture, voice and attachment fields each kept as one string. It
 * has no logic beyond a getter and setter for every field.
 */
package cn.torsalio.im.domain.business;

import java.io.Serializable;

public class NoticeInfo implements Serializable {

	/**
	 * Primitive long, so an unset sender id reads as 0 rather than null.
	 */
	private long senderId;


	private String noticeId;
	// 标题
	private String tittle;

	// 内容
	private String content;

	// 发送时间
	private long sendTime;

	// 是否显示班级标签
	private boolean isHeader;

	private String teach;

	private int noticeType;
	/**
	 * 0:未删除，1：已删除
	 */
	private Integer status;

	private String signName;

	/**
	 * Pictures, voices and attachments are each a single String, not a list; any splitting into
	 * several items is left to callers.
	 */
	private String pics;
	private String voices;
	private String attachments;
	private int messageSource;

	public long getSenderId() {
		return senderId;
	}

	public void setSenderId(long senderId) {
		this.senderId = senderId;
	}

	/**
	 * Returns null when status was never set, because the field is a boxed Integer; callers
	 * testing for 0 or 1 must allow for that.
	 */
	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getPics() {
		return pics;
	}

	public void setPics(String pics) {
		this.pics = pics;
	}

	public String getVoices() {
		return voices;
	}

	public void setVoices(String voices) {
		this.voices = voices;
	}

	public String getSignName() {
		return signName;
	}

	public void setSignName(String signName) {
		this.signName = signName;
	}

	public int getNoticeType() {
		return noticeType;
	}

	public void setNoticeType(int noticeType) {
		this.noticeType = noticeType;
	}

	public String getTittle() {
		return tittle;
	}

	public void setTittle(String tittle) {
		this.tittle = tittle;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getSendTime() {
		return sendTime;
	}

	public void setSendTime(long sendTime) {
		this.sendTime = sendTime;
	}

	public boolean isHeader() {
		return isHeader;
	}

	public void setHeader(boolean isHeader) {
		this.isHeader = isHeader;
	}

	public String getTeach() {
		return teach;
	}

	public void setTeach(String teach) {
		this.teach = teach;
	}

	public String getNoticeId() {
		return noticeId;
	}

	public void setNoticeId(String noticeId) {
		this.noticeId = noticeId;
	}

	public String getAttachments() {
		return attachments;
	}

	public void setAttachments(String attachments) {
		this.attachments = attachments;
	}

	public int getMessageSource() {
		return messageSource;
	}

	public void setMessageSource(int messageSource) {
		this.messageSource = messageSource;
	}
}
