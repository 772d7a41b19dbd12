/*
 * Body payload extending BodyDataDto with confirmation details: when it happened, which user and
 * child confirmed, the child's name, the relation text and the notice id.
 */
package cn.torsalio.jx.protocol.chat.backend;

import java.io.Serializable;

public class ConfirmBodyDto extends BodyDataDto implements Serializable {

    /**
     * Primitive long, so an unset time reads as 0; this class does not fix the unit of the
     * timestamp.
     */
    private long confirmTime;
    /**
     * Both ids are Integer and stay null when absent, unlike confirmTime.
     */
    private Integer confirmUserId;
    private Integer confirmChildId;
    private String confirmChildName;
    private String confirmRelation;
    /**
     * The notice id is a String, while the user and child ids are Integer.
     */
    private String noticeId;

    public long getConfirmTime() {
        return confirmTime;
    }

    public void setConfirmTime(long confirmTime) {
        this.confirmTime = confirmTime;
    }

    public Integer getConfirmUserId() {
        return confirmUserId;
    }

    public void setConfirmUserId(Integer confirmUserId) {
        this.confirmUserId = confirmUserId;
    }

    public Integer getConfirmChildId() {
        return confirmChildId;
    }

    public void setConfirmChildId(Integer confirmChildId) {
        this.confirmChildId = confirmChildId;
    }

    public String getConfirmChildName() {
        return confirmChildName;
    }

    public void setConfirmChildName(String confirmChildName) {
        this.confirmChildName = confirmChildName;
    }

    public String getConfirmRelation() {
        return confirmRelation;
    }

    public void setConfirmRelation(String confirmRelation) {
        this.confirmRelation = confirmRelation;
    }

    public String getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }
}
