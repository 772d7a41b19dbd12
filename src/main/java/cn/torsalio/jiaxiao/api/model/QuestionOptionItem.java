/*
 * Mutable holder for one option's numeric id, message id, name and poll count. toString prints all
 * four fields for logging, and polls stays 0 until set.
 */
package cn.torsalio.jiaxiao.api.model;

public class QuestionOptionItem {

	private int id; 
	private String messageId;
	private String name;
	private int polls;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getMessageId() {
		return messageId;
	}
	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getPolls() {
		return polls;
	}
	public void setPolls(int polls) {
		this.polls = polls;
	}
	@Override
	public String toString() {
		return "QuestionOptionItem [id=" + id + ", messageId=" + messageId
				+ ", name=" + name + ", polls=" + polls + "]";
	}
}
