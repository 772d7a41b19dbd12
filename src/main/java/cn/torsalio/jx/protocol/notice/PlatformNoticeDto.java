/*
 * Pairs a chat type string with a PlatformNoticeDataDto payload; toString prints both, the payload
 * through its own toString.
 */
package cn.torsalio.jx.protocol.notice;

import jx.protocol.backned.dto.questionnaire.PlatformNoticeDataDto;

import java.io.Serializable;

/**
 * 消息通知列表返回对象dto
 * 
 */
public class PlatformNoticeDto implements Serializable {

	/**
	 * chatType is free text, and nothing here limits which values it may hold.
	 */
	private String chatType;

	private PlatformNoticeDataDto publish;

	public String getChatType() {
		return chatType;
	}

	public void setChatType(String chatType) {
		this.chatType = chatType;
	}

	public PlatformNoticeDataDto getPublish() {
		return publish;
	}

	public void setPublish(PlatformNoticeDataDto publish) {
		this.publish = publish;
	}

	@Override
	public String toString() {
		return "PlatformNoticeDto [chatType=" + chatType + ", publish=" + publish + "]";
	}

}
