/*
 * Serializable notice holding message text and a link address, both unchecked strings; null is
 * accepted for either.
 */
package cn.torsalio.jx.uc.domain;

import java.io.Serializable;

public class MessageNotice implements Serializable {

    private static final long serialVersionUID = 1L;

    private String messageContent;
    /**
     * Stored exactly as given; it is not parsed or validated as an address.
     */
    private String linkAddress;

    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public String getLinkAddress() {
        return linkAddress;
    }

    public void setLinkAddress(String linkAddress) {
        this.linkAddress = linkAddress;
    }
}
