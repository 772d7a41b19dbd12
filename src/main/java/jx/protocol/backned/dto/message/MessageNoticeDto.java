/*
 * Carries a times string together with a list of MessageNotice records; plain accessors only, no
 * logic.
 */
package jx.protocol.backned.dto.message;

import cn.torsalio.jx.uc.domain.MessageNotice;

import java.util.List;

public class MessageNoticeDto {
    private String times;
    private List<MessageNotice> messageNoticeList;

    /**
     * Accessor-based mappers name this property messageNoticelist, from the accessor spelling
     * rather than the field name.
     */
    public List<MessageNotice> getMessageNoticelist() {
        return messageNoticeList;
    }

    public void setMessageNoticelist(List<MessageNotice> messageNoticeList) {
        this.messageNoticeList = messageNoticeList;
    }

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }
}
