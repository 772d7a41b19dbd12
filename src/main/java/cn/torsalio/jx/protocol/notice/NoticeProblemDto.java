/*
 * Serializable carrier for one notice item: its ids, title and content, pictures and attachments,
 * type, source, link and action, vote and required flags, finish date, totals, sender icon, send
 * time and a list of options. Each field is set and read through its own accessors with no checks,
 * and sendCount alone has two accessor pairs. toString builds a one-line summary from part of the
 * fields.
 */
package cn.torsalio.jx.protocol.notice;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.List;

public class NoticeProblemDto implements Serializable{

	private String id;

	private String noticeId;

	private String title;

	private String content;

	private List<String> pics;

	private int noticeType;

	private String url;

	private String action;

	/**
	 * attachments holds strings while attachment holds a single AttachmentDto; they are
	 * independent fields, and setting one leaves the other as it was.
	 */
	private List<String> attachments;

	private AttachmentDto attachment;

	/**
	 * isVote and isRequired are Integers rather than booleans, so their getters keep the "is" in
	 * the property names isVote and isRequired, and both read null when unset.
	 */
	private Integer isVote;

	/**
	 * finishDate is a java.sql.Timestamp and may be null, while sendTime below is a primitive long
	 * that reads 0 until set.
	 */
	private Timestamp finishDate;

	private Integer totality;

	private Integer sendCount;

	private String sendUserIcon;

	private int noticeSource;

	/**
	 * isMore and isSend expose bean properties named more and send through isMore/setMore and
	 * isSend/setSend.
	 */
	private boolean isMore;

	private Integer isRequired;

	private boolean isSend;

	private long sendTime;

	private List<NoticeOptionDto> noticeOptionDtoList;

	public int getNoticeSource() {
		return noticeSource;
	}

	public void setNoticeSource(int noticeSource) {
		this.noticeSource = noticeSource;
	}

	public long getSendTime() {
		return sendTime;
	}

	public void setSendTime(long sendTime) {
		this.sendTime = sendTime;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public List<String> getPics() {
		return pics;
	}

	public void setPics(List<String> pics) {
		this.pics = pics;
	}

	public int getNoticeType() {
		return noticeType;
	}

	public void setNoticeType(int noticeType) {
		this.noticeType = noticeType;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public boolean isMore() {
		return isMore;
	}

	public void setMore(boolean isMore) {
		this.isMore = isMore;
	}

	public boolean isSend() {
		return isSend;
	}

	public void setSend(boolean isSend) {
		this.isSend = isSend;
	}

	public List<String> getAttachments() {
		return attachments;
	}

	public void setAttachments(List<String> attachments) {
		this.attachments = attachments;
	}

	public AttachmentDto getAttachment() {
		return attachment;
	}

	public void setAttachment(AttachmentDto attachment) {
		this.attachment = attachment;
	}

	public Integer getIsVote() {
		return isVote;
	}

	public void setIsVote(Integer isVote) {
		this.isVote = isVote;
	}

	public Timestamp getFinishDate() {
		return finishDate;
	}

	public void setFinishDate(Timestamp finishDate) {
		this.finishDate = finishDate;
	}

	public Integer getTotality() {
		return totality;
	}

	public void setTotality(Integer totality) {
		this.totality = totality;
	}

	/**
	 * getSentCount and setSentCount use the same sendCount field as getSendCount and setSendCount,
	 * so setSentCount(5) makes getSendCount() return 5.
	 */
	public Integer getSentCount() {
		return sendCount;
	}

	public void setSentCount(Integer sentCount) {
		this.sendCount = sentCount;
	}

	public String getSendUserIcon() {
		return sendUserIcon;
	}

	public void setSendUserIcon(String sendUserIcon) {
		this.sendUserIcon = sendUserIcon;
	}

	public Integer getSendCount() {
		return sendCount;
	}

	public void setSendCount(Integer sendCount) {
		this.sendCount = sendCount;
	}

	public Integer getIsRequired() {
		return isRequired;
	}

	public void setIsRequired(Integer isRequired) {
		this.isRequired = isRequired;
	}

	public String getNoticeId() {
		return noticeId;
	}

	public void setNoticeId(String noticeId) {
		this.noticeId = noticeId;
	}

	public List<NoticeOptionDto> getNoticeOptionDtoList() {
		return noticeOptionDtoList;
	}

	public void setNoticeOptionDtoList(List<NoticeOptionDto> noticeOptionDtoList) {
		this.noticeOptionDtoList = noticeOptionDtoList;
	}

	@Override
	public String toString() {
		// The summary is labelled NoticeInfoDto and covers id, content, pics, attachments,
		// noticeType, noticeSource, sendTime, sendUserIcon, url, action, isMore and sendCount;
		// title, votes, dates and options are left out.
		return "NoticeInfoDto{" + "id='" + id + '\'' + ", content='" + content + '\'' + ", pics=" + pics + ", attachments=" + attachments
				+ ", noticeType=" + noticeType + ", noticeSource=" + noticeSource + ", sendTime=" + sendTime + ", sendUserIcon='" + sendUserIcon
				+ '\'' + ", url='" + url + '\'' + ", action='" + action + '\'' + ", isMore=" + isMore + "sendCount=" + sendCount + '}';
	}
}
