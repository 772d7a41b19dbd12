/*
 * Reply of NoticeService.getReceiverDetailList: a list of ReceiverInfoDto plus read and unread
 * counts. The counts are separate fields, so nothing here keeps them in step with the list. For
 * example, a list of 3 receivers with counts of 10 and 20 passes through unchanged.
 */
package jx.protocol.backned.dto.protocol.notice;

import cn.torsalio.jx.protocol.notice.ReceiverInfoDto;

import java.io.Serializable;
import java.util.List;

public class ReceiverDetailListDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<ReceiverInfoDto> receivers;
    private Integer unreadCount;
    private Integer readCount;

    public List<ReceiverInfoDto> getReceivers() {
        return receivers;
    }

    public void setReceivers(List<ReceiverInfoDto> receivers) {
        this.receivers = receivers;
    }

    public Integer getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(Integer unreadCount) {
        this.unreadCount = unreadCount;
    }

    public Integer getReadCount() {
        return readCount;
    }

    public void setReadCount(Integer readCount) {
        this.readCount = readCount;
    }
}
