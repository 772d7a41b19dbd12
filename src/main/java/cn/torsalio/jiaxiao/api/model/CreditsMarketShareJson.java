/*
 * One share record for the credits market: user and share ids, type, subject, content, image,
 * score, link, target and activity type, rendered as JSON by toString.
 */
package cn.torsalio.jiaxiao.api.model;

import com.alibaba.fastjson.JSON;

/**
 * 学生家长百宝箱积分商城分享Json
 */
public class CreditsMarketShareJson {
	private long userId;
	private long shareId;
	private int shareType;
	private String subject;
	private String content;
	private String image;
	private int score;
	private String url;
	private int shareTo;
	private int activityType;

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public long getShareId() {
		return shareId;
	}

	public void setShareId(long shareId) {
		this.shareId = shareId;
	}

	public int getShareType() {
		return shareType;
	}

	public void setShareType(int shareType) {
		this.shareType = shareType;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getShareTo() {
		return shareTo;
	}

	public void setShareTo(int shareTo) {
		this.shareTo = shareTo;
	}

	public int getActivityType() {
		return activityType;
	}

	public void setActivityType(int activityType) {
		this.activityType = activityType;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	/**
	 * fastjson reads the getters, so each getter here becomes a JSON key. Under its default
	 * settings null strings are omitted, while the int and long fields always appear, as 0 when
	 * unset.
	 */
	@Override
	public String toString() {
		return JSON.toJSONString(this);
	}
	
}
