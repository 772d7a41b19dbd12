/*
 * One entry of InformationResponse.bizData: a messageId, a title, an image address with its
 * imgState, a contentUrl, the thumbUpCount and scanCount counters, and a createDate string. Every
 * field is a boxed or reference type, so any of them may be null when the reply omits it.
 */
package jx.protocol.information;

import java.io.Serializable;

public class InformationDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long messageId;
    private String title;
    private String img;
    private String contentUrl;
    private Integer imgState;
    /**
     * The counters are Integer, so unboxing a missing count throws NullPointerException.
     */
    private Integer thumbUpCount;
    private Integer scanCount;
    /**
     * Kept as the string the server sends, so parse it before comparing or sorting dates.
     */
    private String createDate;

    public Long getMessageId() {
        return messageId;
    }

    public void setMessageId(Long messageId) {
        this.messageId = messageId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public Integer getImgState() {
        return imgState;
    }

    public void setImgState(Integer imgState) {
        this.imgState = imgState;
    }

    public Integer getThumbUpCount() {
        return thumbUpCount;
    }

    public void setThumbUpCount(Integer thumbUpCount) {
        this.thumbUpCount = thumbUpCount;
    }

    public Integer getScanCount() {
        return scanCount;
    }

    public void setScanCount(Integer scanCount) {
        this.scanCount = scanCount;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }
}
