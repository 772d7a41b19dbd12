/*
 * Groups a list of MessageNotice records with a times string.
 * IMessageService.getHistoryMessageList returns a list of these groups.
 */
package cn.torsalio.jx.message;

import cn.torsalio.jx.uc.domain.MessageNotice;

import java.util.List;

public class MessageNoticeDto {

    private List<MessageNotice> messageNoticelist;

    /**
     * Kept as a String, so any time or count formatting is left to whatever fills it.
     */
    private String times;

    public List<MessageNotice> getMessageNoticelist() {
        return messageNoticelist;
    }

    public void setMessageNoticelist(List<MessageNotice> messageNoticelist) {
        this.messageNoticelist = messageNoticelist;
    }

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }
}
