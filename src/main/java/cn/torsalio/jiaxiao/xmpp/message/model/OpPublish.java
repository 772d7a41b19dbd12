/*
 * Serializable bean holding an article's id, title, intro, links and creation time; setters store
 * values unchanged and toString prints them all.
 */
package cn.torsalio.jiaxiao.xmpp.message.model;

import java.io.Serializable;

/**
 * An article published by a public account.
 */
public class OpPublish implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Primitive long, so an unset id is 0, not null.
     */
    private long contentId;
    private String subject;
    private String intro;
    /**
     * Links are kept as plain Strings; nothing here checks their form or loads them.
     */
    private String contentUrl;
    private String coverUrl;
    /**
     * Primitive long; 0 when the payload gives no creation time.
     */
    private long createTime;

    public long getContentId() {
        return contentId;
    }

    public void setContentId(long contentId) {
        this.contentId = contentId;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    @Override
    public String toString() {
        // Prints every field, both links included, on one line for logging.
        return "OpPublish [" + "contentId=" + contentId + ", " + "subject=" + subject + ", " + "intro=" + intro + ", " + "contentUrl=" + contentUrl + ", " + "coverUrl=" + coverUrl + ", " + "createTime=" + createTime + "]";
    }
}
