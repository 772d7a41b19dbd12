/*
 * Serializable bundle that carries one account's details, an Integer code for how that account was
 * changed, and a list of MessageDto entries together in one object. The accessors do no copying or
 * validation.
 */
package cn.torsalio.jx.protocol.eduplatform.dto;

import java.io.Serializable;
import java.util.List;

/**
 * 信息大集合，账户信息，消息列表
 */
public class AllMessage implements Serializable {
    private static final long serialVersionUID = -1289800584228337326L;

    /**
     * 账户信息
     */
    private EducationAccountDto account;
    
    /**
     * 账户信息修改方式
     */
    private Integer accountUpdateType;

    /**
     * 消息列表
     */
    private List<MessageDto> messageDtos;

	/**
	 * The account is returned as the stored reference and is null until setAccount is called.
	 */
	public EducationAccountDto getAccount() {
		return account;
	}

	public void setAccount(EducationAccountDto account) {
		this.account = account;
	}

	public List<MessageDto> getMessageDtos() {
		return messageDtos;
	}

	public void setMessageDtos(List<MessageDto> messageDtos) {
		this.messageDtos = messageDtos;
	}

	/**
	 * This is a boxed Integer, so a missing update type reads as null instead of 0, and callers
	 * must check for null before unboxing.
	 */
	public Integer getAccountUpdateType() {
        return accountUpdateType;
    }

    public void setAccountUpdateType(Integer accountUpdateType) {
        this.accountUpdateType = accountUpdateType;
    }
}
