/*
 * Bundles what a notice screen needs. That is the NoticeInfo, whether confirmation is required
 * with confirmed and unconfirmed tallies, the child's inbox entry, the receiver inbox list, the
 * sender and a list of NoticeLimit entries. Every field is a plain mutable property with no
 * checks.
 */
package cn.torsalio.im.domain.business;

import cn.torsalio.im.domain.NoticeInbox;
import cn.torsalio.im.domain.NoticeLimit;

import java.io.Serializable;
import java.util.List;

public class NoticeDetail implements Serializable {
    private NoticeInfo notice;
    //是否需要确认
    private boolean isConfirm;
    /**
     * Set independently of receivers; nothing here keeps confirmCount plus unConfirmCount equal to
     * the list size.
     */
    private int confirmCount;
    private int unConfirmCount;
    //家长子女信息
    private NoticeInbox childInfo;
    private List<NoticeInbox> receivers;
    //发送者信息
    private Sender senderInfo;

    private List<NoticeLimit> limits;

    public NoticeInfo getNotice() {
        return notice;
    }

    public void setNotice(NoticeInfo notice) {
        this.notice = notice;
    }

    public boolean isConfirm() {
        return isConfirm;
    }

    /**
     * Named setConfirm to pair with isConfirm, so bean tools see the property as confirm rather
     * than isConfirm.
     */
    public void setConfirm(boolean isConfirm) {
        this.isConfirm = isConfirm;
    }

    public int getConfirmCount() {
        return confirmCount;
    }

    public void setConfirmCount(int confirmCount) {
        this.confirmCount = confirmCount;
    }

    public int getUnConfirmCount() {
        return unConfirmCount;
    }

    public void setUnConfirmCount(int unConfirmCount) {
        this.unConfirmCount = unConfirmCount;
    }

    public NoticeInbox getChildInfo() {
        return childInfo;
    }

    public void setChildInfo(NoticeInbox childInfo) {
        this.childInfo = childInfo;
    }

    public List<NoticeInbox> getReceivers() {
        return receivers;
    }

    public void setReceivers(List<NoticeInbox> receivers) {
        this.receivers = receivers;
    }

    public Sender getSenderInfo() {
        return senderInfo;
    }

    public void setSenderInfo(Sender senderInfo) {
        this.senderInfo = senderInfo;
    }

    public List<NoticeLimit> getLimits() {
        return limits;
    }

    public void setLimits(List<NoticeLimit> limits) {
        this.limits = limits;
    }
}
