/*
 * Serializable bean for one notice: id, title, content, type, send flag, send time, finish date,
 * picture list and one AttachmentDto, all stored and returned as given.
 */
package cn.torsalio.jx.protocol.notice;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.List;

public class NoticeInfoDto implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A Long rather than a date type, while finishDate below is a Timestamp. The two are never
     * converted or compared here.
     */
    private Long sendTime;
    private String content;
    private Integer noticeType;
    /**
     * The getter returns the same list object the setter received, so changes made through either
     * reference are seen by both.
     */
    private List<String> pics;
    private String title;
    /**
     * java.sql.Timestamp is mutable and is handed out directly, so a caller that changes it alters
     * this notice too.
     */
    private Timestamp finishDate;
    private Boolean send;
    private String id;
    private AttachmentDto attachment;

    public Long getSendTime() {
        return sendTime;
    }

    public void setSendTime(Long sendTime) {
        this.sendTime = sendTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Integer getNoticeType() {
        return noticeType;
    }

    public void setNoticeType(Integer noticeType) {
        this.noticeType = noticeType;
    }

    public List<String> getPics() {
        return pics;
    }

    public void setPics(List<String> pics) {
        this.pics = pics;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Timestamp getFinishDate() {
        return finishDate;
    }

    public void setFinishDate(Timestamp finishDate) {
        this.finishDate = finishDate;
    }

    public Boolean getSend() {
        return send;
    }

    public void setSend(Boolean send) {
        this.send = send;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public AttachmentDto getAttachment() {
        return attachment;
    }

    public void setAttachment(AttachmentDto attachment) {
        this.attachment = attachment;
    }
}
