/*
 * Serializable detail view of one notice: nested notice, sender and child DTOs, a confirmation
 * flag, send, read, unread and vote counts, and a list of receivers. Fields are only stored and
 * returned, and no count is checked against another.
 */
package cn.torsalio.jx.protocol.notice;

import java.io.Serializable;
import java.util.List;

public class DetailNoticeDto implements Serializable{

	private NoticeInfoDto noticeInfo;

	private SenderInfoDto senderInfo;

	private ChildInfoDto childInfo;

	/**
	 * 是否已确认
	 */
	private boolean isConfirm;

	// 发送总数
	private Integer sendCount;
	// 未读数量
	private Integer unreadCount;
	// 已读数量
	private Integer readCount;
	// 投票人数
	private Integer voteCount;

	private List<ReceiverInfoDto> receiverInfo;
	
	public NoticeInfoDto getNoticeInfo() {
		return noticeInfo;
	}

	public void setNoticeInfo(NoticeInfoDto noticeInfo) {
		this.noticeInfo = noticeInfo;
	}

	public SenderInfoDto getSenderInfo() {
		return senderInfo;
	}

	public void setSenderInfo(SenderInfoDto senderInfo) {
		this.senderInfo = senderInfo;
	}

	public ChildInfoDto getChildInfo() {
		return childInfo;
	}

	public void setChildInfo(ChildInfoDto childInfo) {
		this.childInfo = childInfo;
	}

	/**
	 * The accessors isConfirm and setConfirm form a bean property named confirm while the field is
	 * named isConfirm, so a serializer matching by accessor and one matching by field will use
	 * different keys.
	 */
	public boolean isConfirm() {
		return isConfirm;
	}

	public void setConfirm(boolean isConfirm) {
		this.isConfirm = isConfirm;
	}

	/**
	 * The counts are boxed Integers and read null when absent, unlike the boolean, which defaults
	 * to false.
	 */
	public Integer getSendCount() {
		return sendCount;
	}

	public void setSendCount(Integer sendCount) {
		this.sendCount = sendCount;
	}

	public Integer getUnreadCount() {
		return unreadCount;
	}

	public void setUnreadCount(Integer unreadCount) {
		this.unreadCount = unreadCount;
	}

	public Integer getReadCount() {
		return readCount;
	}

	public void setReadCount(Integer readCount) {
		this.readCount = readCount;
	}

	public List<ReceiverInfoDto> getReceiverInfo() {
		return receiverInfo;
	}

	public void setReceiverInfo(List<ReceiverInfoDto> receiverInfo) {
		this.receiverInfo = receiverInfo;
	}

	public Integer getVoteCount() {
		return voteCount;
	}

	public void setVoteCount(Integer voteCount) {
		this.voteCount = voteCount;
	}

	@Override
	public String toString() {
		// Nested DTOs print through their own toString; voteCount is not part of this text.
		return "DetailNoticeDto [noticeInfo=" + noticeInfo + ", senderInfo=" + senderInfo + ", childInfo=" + childInfo + ", isConfirm=" + isConfirm
				+ ", sendCount=" + sendCount + ", unreadCount=" + unreadCount + ", readCount=" + readCount + ", receiverInfo=" + receiverInfo + "]";
	}

}
