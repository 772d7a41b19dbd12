/*
 * Carries a platform notice as three strings: a content id, a subject and a content URL. toString
 * prints them unquoted, so a null field shows as the bare word null.
 */
package jx.protocol.backned.dto.questionnaire;

import java.io.Serializable;

public class PlatformNoticeDataDto implements Serializable{

	private String contentId;
	private String subject;
	private String contentUrl;
	public String getContentId() {
		return contentId;
	}
	public void setContentId(String contentId) {
		this.contentId = contentId;
	}
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public String getContentUrl() {
		return contentUrl;
	}
	public void setContentUrl(String contentUrl) {
		this.contentUrl = contentUrl;
	}
	@Override
	public String toString() {
		return "PlatformNoticeDataDto [contentId=" + contentId + ", subject=" + subject + ", contentUrl=" + contentUrl
				+ "]";
	}
	
}
