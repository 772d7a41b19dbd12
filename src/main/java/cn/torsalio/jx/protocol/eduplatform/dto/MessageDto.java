/*
 * Serializable bean for one message entry: content id, cover and content URLs, title, send time
 * and short content, each stored and returned unchanged.
 */
package cn.torsalio.jx.protocol.eduplatform.dto;

import java.io.Serializable;

public class MessageDto implements Serializable {

    /**
     * Fixed at 1L, so Java serialization accepts streams written before the field list changed
     * instead of rejecting them.
     */
    private static final long serialVersionUID = 1L;

    private Long contentId;
    private String coverUrl;
    private String title;
    private String contentUrl;
    /**
     * Kept as a String, so no date parsing or format check happens here. Anyone comparing or
     * sorting by send time must parse it first.
     */
    private String sendTime;
    private String shortContent;

    public Long getContentId() {
        return contentId;
    }

    public void setContentId(Long contentId) {
        this.contentId = contentId;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public String getShortContent() {
        return shortContent;
    }

    public void setShortContent(String shortContent) {
        this.shortContent = shortContent;
    }
}
