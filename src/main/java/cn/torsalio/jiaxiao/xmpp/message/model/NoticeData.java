/*
 * Mutable holder filled from a pushed notice payload; each setter stores its argument unchanged,
 * and toString prints every field for logging.
 */
package cn.torsalio.jiaxiao.xmpp.message.model;

import cn.torsalio.jiaxiao.storage.db.model.Friend;

import java.io.Serializable;

/**
 * The data of a pushed notice or question count: how many are unread, and for a confirmation the
 * notice and who confirmed it.
 */
public class NoticeData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String noticeId;
    /**
     * Primitive int, so a payload without a count leaves 0 here, which cannot be told apart from a
     * real count of zero.
     */
    private int unReadCounter;
    /**
     * Stays null when the payload names no confirming user.
     */
    private Friend confrimUser;

    public String getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }

    public int getUnReadCounter() {
        return unReadCounter;
    }

    public void setUnReadCounter(int unReadCounter) {
        this.unReadCounter = unReadCounter;
    }

    public Friend getConfrimUser() {
        return confrimUser;
    }

    public void setConfrimUser(Friend confrimUser) {
        this.confrimUser = confrimUser;
    }

    @Override
    public String toString() {
        return "NoticeData [" + "noticeId=" + noticeId + ", " + "unReadCounter=" + unReadCounter + ", " + "confrimUser=" + confrimUser + "]";
    }
}
