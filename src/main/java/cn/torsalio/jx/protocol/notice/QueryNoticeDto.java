/*
 * Serializable row for one notice in a query result. It repeats DetailNoticeDto's nested notice,
 * sender and child DTOs, its confirmation flag, and its send, read and unread counts. It adds a
 * user id, a view-range string, an open extension map, receiver limits, receiver info, an edit
 * time and a third-party URL, all kept as plain storage behind getters and setters.
 */
package cn.torsalio.jx.protocol.notice;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 消息 表数据Dto
 * 
 */
public class QueryNoticeDto implements Serializable {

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

	/**
	 * userId and editTime are boxed Longs, so rows without them read null; unbox them only after a
	 * null check.
	 */
	private Long userId;

	// 查看范围
	private String showLimit;

	// 扩展字段
	private Map<String, Object> extend;

	// 接收者具体信息
	private List<NoticeLimit> limits;
	
	// 接收者信息
	private List<ReceiverInfoDto> receiverInfo;
	
	// 编辑时间
	private Long editTime;
	
	/**
	 * Unlike DetailNoticeDto, this class does not override toString, so logging it prints Object's
	 * class-name-and-hash form.
	 */
	private String thirdUrl;
	
	public NoticeInfoDto getNoticeInfo() {
		return noticeInfo;
	}

	public String getThirdUrl() {
		return thirdUrl;
	}

	public void setThirdUrl(String thirdUrl) {
		this.thirdUrl = thirdUrl;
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
	 * As in DetailNoticeDto, the isConfirm field surfaces as a bean property named confirm.
	 */
	public boolean isConfirm() {
		return isConfirm;
	}

	public void setConfirm(boolean isConfirm) {
		this.isConfirm = isConfirm;
	}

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

	public List<NoticeLimit> getLimits() {
		return limits;
	}

	public void setLimits(List<NoticeLimit> limits) {
		this.limits = limits;
	}

	public String getShowLimit() {
		return showLimit;
	}

	public void setShowLimit(String showLimit) {
		this.showLimit = showLimit;
	}

	public List<ReceiverInfoDto> getReceiverInfo() {
		return receiverInfo;
	}

	public void setReceiverInfo(List<ReceiverInfoDto> receiverInfo) {
		this.receiverInfo = receiverInfo;
	}

	public Long getEditTime() {
		return editTime;
	}

	public void setEditTime(Long editTime) {
		this.editTime = editTime;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	/**
	 * extend is returned as held, so a caller that changes the returned map changes this object's
	 * map.
	 */
	public Map<String, Object> getExtend() {
		return extend;
	}

	public void setExtend(Map<String, Object> extend) {
		this.extend = extend;
	}
}
