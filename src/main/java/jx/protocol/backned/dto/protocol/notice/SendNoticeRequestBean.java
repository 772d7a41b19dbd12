/*
 * Request body for NoticeService.sendNotice. It holds the notice as a NoticeInfoDto, the target
 * class ids and children as Long lists, the options as NoticeOptionDto entries and a finish date.
 * Every field is optional at this level, and the setters keep the passed lists by reference
 * without copying them.
 */
package jx.protocol.backned.dto.protocol.notice;

import cn.torsalio.jx.protocol.notice.NoticeInfoDto;
import cn.torsalio.jx.protocol.notice.NoticeOptionDto;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.List;

public class SendNoticeRequestBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private NoticeInfoDto notice;
    private List<Long> classIds;
    private List<NoticeOptionDto> noticeOptionDtoList;
    /**
     * A java.sql.Timestamp, which is a subclass of java.util.Date that also holds nanoseconds.
     */
    private Timestamp finishDate;
    private List<Long> childs;

    public NoticeInfoDto getNotice() {
        return notice;
    }

    public void setNotice(NoticeInfoDto notice) {
        this.notice = notice;
    }

    public List<Long> getClassIds() {
        return classIds;
    }

    public void setClassIds(List<Long> classIds) {
        this.classIds = classIds;
    }

    public List<NoticeOptionDto> getNoticeOptionDtoList() {
        return noticeOptionDtoList;
    }

    public void setNoticeOptionDtoList(List<NoticeOptionDto> noticeOptionDtoList) {
        this.noticeOptionDtoList = noticeOptionDtoList;
    }

    public Timestamp getFinishDate() {
        return finishDate;
    }

    public void setFinishDate(Timestamp finishDate) {
        this.finishDate = finishDate;
    }

    public List<Long> getChilds() {
        return childs;
    }

    public void setChilds(List<Long> childs) {
        this.childs = childs;
    }
}
