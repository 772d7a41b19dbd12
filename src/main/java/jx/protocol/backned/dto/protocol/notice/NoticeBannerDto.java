/*
 * One home-page banner from the list returned by PlatformNoticeService.getHomeBannerlist: an id, a
 * link address and the message text. The id is a String, so it passes through as text.
 */
package jx.protocol.backned.dto.protocol.notice;

import java.io.Serializable;

public class NoticeBannerDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String linkAddress;
    private String messageContent;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLinkAddress() {
        return linkAddress;
    }

    public void setLinkAddress(String linkAddress) {
        this.linkAddress = linkAddress;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }
}
