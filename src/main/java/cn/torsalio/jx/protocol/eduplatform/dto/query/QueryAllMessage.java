/*
 * Serializable request holder for a message-list query: callers fill account ids, message ids, a
 * count and a type through setters and read them back through getters, with no checks or defaults
 * applied.
 */
package cn.torsalio.jx.protocol.eduplatform.dto.query;

import java.io.Serializable;

/**
 * 获取系统消息通知列表Dto
 * 
 */
public class QueryAllMessage implements Serializable {
	private static final long serialVersionUID = -8839643117612718126L;
	/**
	 * 用户id
	 */
	private String accountIds;
	/**
	 * 消息id，以","分隔
	 */
	private String messageIds;
	/**
	 * 获取条数
	 */
	private Integer maxSize;
	/**
	 * 消息类型
	 */
	private Integer type;
	
	public String getAccountIds() {
		return accountIds;
	}
	public void setAccountIds(String accountIds) {
		this.accountIds = accountIds;
	}
	public String getMessageIds() {
		return messageIds;
	}
	public void setMessageIds(String messageIds) {
		this.messageIds = messageIds;
	}
	/**
	 * maxSize and type are boxed Integers, so an unset value reads back as null rather than 0, and
	 * callers that unbox them must check for null first.
	 */
	public Integer getMaxSize() {
		return maxSize;
	}
	public void setMaxSize(Integer maxSize) {
		this.maxSize = maxSize;
	}
	public Integer getType() {
		return type;
	}
	public void setType(Integer type) {
		this.type = type;
	}
	
}
