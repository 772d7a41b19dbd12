/*
 * Plain holder for one announcement: id, title, description, creation time, content address and
 * image address, each a public field that also has a getter and setter.
 */
package cn.torsalio.jiaxiao.api.model;

/**
 * 获取通知公告消息
 */
public class AnnouncementInfo {

	//消息ID
	public long id;
	//消息标题
	public String title;
	//消息描述
	public String describeMsg;
	//消息创建时间
	public long createTime;
	
	//消息内容地址
	public String contentUrl;
	
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getDescribeMsg() {
		return describeMsg;
	}
	public void setDescribeMsg(String describeMsg) {
		this.describeMsg = describeMsg;
	}
	public long getCreateTime() {
		return createTime;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	public String getContentUrl() {
		return contentUrl;
	}
	public void setContentUrl(String contentUrl) {
		this.contentUrl = contentUrl;
	}
	/**
	 * imageUrl is declared after the accessors but is an ordinary public field like the others.
	 */
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	//图片地址
	public String imageUrl;
	
}
