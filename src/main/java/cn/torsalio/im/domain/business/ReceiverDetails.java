/*
 * Groups a list of receiver inbox entries under one message id, with counts of how many have and
 * have not confirmed.
 */
package cn.torsalio.im.domain.business;

import cn.torsalio.im.domain.NoticeInbox;

import java.io.Serializable;
import java.util.List;

public class ReceiverDetails implements Serializable {
    private String messageId;

    /**
     * Both counts default to zero and are stored apart from receivers; nothing recomputes them
     * when the list changes.
     */
    private int unconfrimCount;
    private int confrimCount;

    private List<NoticeInbox> receivers;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public int getUnconfrimCount() {
        return unconfrimCount;
    }

    public void setUnconfrimCount(int unconfrimCount) {
        this.unconfrimCount = unconfrimCount;
    }

    public int getConfrimCount() {
        return confrimCount;
    }

    public void setConfrimCount(int confrimCount) {
        this.confrimCount = confrimCount;
    }

    public List<NoticeInbox> getReceivers() {
        return receivers;
    }

    public void setReceivers(List<NoticeInbox> receivers) {
        this.receivers = receivers;
    }

}
