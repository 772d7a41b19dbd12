/*
 * Holds one published article and can fill itself from an incoming OpData message.
 * getArticleMessage copies the fields of the message's publish block into this object and returns
 * it. toString lists every field for logging.
 */
package cn.torsalio.jiaxiao.api.model;

import cn.torsalio.jiaxiao.xmpp.message.model.OpData;
import cn.torsalio.jiaxiao.xmpp.message.model.OpPublish;

import java.util.Date;

public class ArticleMessage {
	private long contentId;
	private String title;
	private String shortContent;
	private long createTime;
	private long updateTime;
	private long sendTime;

	private String contentUrl;
	private String coverUrl;
	/**
	 * getArticleMessage never sets this, so it keeps the value given through its setter, or 0.
	 */
	private int showSendTime;
	public long getContentId() {
		return contentId;
	}
	public void setContentId(long contentId) {
		this.contentId = contentId;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getShortContent() {
		return shortContent;
	}
	public void setShortContent(String shortContent) {
		this.shortContent = shortContent;
	}
	public long getCreateTime() {
		return createTime;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	public long getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}
	public long getSendTime() {
		return sendTime;
	}
	public void setSendTime(long sendTime) {
		this.sendTime = sendTime;
	}
	public String getContentUrl() {
		return contentUrl;
	}
	public void setContentUrl(String contentUrl) {
		this.contentUrl = contentUrl;
	}
	
	public String getCoverUrl() {
		return coverUrl;
	}
	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}
	public int getShowSendTime() {
		return showSendTime;
	}
	public void setShowSendTime(int showSendTime) {
		this.showSendTime = showSendTime;
	}
	@Override
	public String toString() {
		return "ArticleMessage [contentId=" + contentId + ", title=" + title
				+ ", shortContent=" + shortContent + ", createTime="
				+ createTime + ", updateTime=" + updateTime + ", sendTime="
				+ sendTime + ", contentUrl=" + contentUrl + ", coverUrl="
				+ coverUrl + ", showSendTime=" + showSendTime + "]";
	}
	
	/**
	 * Fills this object in place and returns this, so it can be chained after new
	 * ArticleMessage(). If data has no publish block, nothing changes. data itself is dereferenced
	 * at once, so it must not be null.
	 */
	public ArticleMessage getArticleMessage(OpData data){
		OpPublish p = data.getPublish();
		if(p !=null){
			this.contentId = p.getContentId();
			this.title = p.getSubject();
			this.shortContent = p.getIntro();
			// createTime is the local clock at parse time in milliseconds. updateTime is the
			// publish block's own creation time, and sendTime is the message time from OpData.
			this.createTime = new Date().getTime();
			this.updateTime = p.getCreateTime();
			this.sendTime = data.getTime();
			this.contentUrl = p.getContentUrl();
			this.coverUrl = p.getCoverUrl();
		}
		return this;
	}
}
