/*
 * Adds to the inherited id a status, the ids of the creator and of the last modifier, and their
 * Date stamps; all are plain holders that callers fill.
 */
package cn.torsalio.common.domain;

import java.util.Date;

/**
 * Domain object that also records its status, who created and last changed it, and when.
 */
public class CreateBaseDomain extends BaseDomain {

    private static final long serialVersionUID = 1L;

    private Integer status;
    private Long creator;
    /**
     * The Date getters and setters pass the same Date objects without copying them, so changing a
     * returned Date also changes this object.
     */
    private Date createDate;
    private Long lastModifier;
    private Date lastModDate;

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Long getCreator() {
        return creator;
    }

    public void setCreator(Long creator) {
        this.creator = creator;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public Long getLastModifier() {
        return lastModifier;
    }

    public void setLastModifier(Long lastModifier) {
        this.lastModifier = lastModifier;
    }

    public Date getLastModDate() {
        return lastModDate;
    }

    public void setLastModDate(Date lastModDate) {
        this.lastModDate = lastModDate;
    }
}
