/*
 * Data holder for one history message entry: text, links, image, id, status and counters, each
 * exposed through a plain getter and setter with no validation. It is the element type of the list
 * carried by HistoryMessageResponse.
 */
package jx.protocol.message;

public class HistoryMessage  {
    private String content;
    private String contentUrl;
    /**
     * Kept as the raw string received; no date parsing happens here.
     */
    private String createDate;
    private String img;
    /**
     * Primitive int, so it is 0 until set; this class does not define what each value means.
     */
    private int imgState;
    /**
     * A String id, unlike the int id used in ThirdPushDto.
     */
    private String  messageId;
    private String messageStatus;
    private String  profile;
    /**
     * Counters are primitive ints, so an unset count reads 0 rather than null.
     */
    private  int  scanCount;
    private int   thumbUpCount;
    private String  title;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getImgState() {
        return imgState;
    }

    public void setImgState(int imgState) {
        this.imgState = imgState;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getMessageStatus() {
        return messageStatus;
    }

    public void setMessageStatus(String messageStatus) {
        this.messageStatus = messageStatus;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public int getScanCount() {
        return scanCount;
    }

    public void setScanCount(int scanCount) {
        this.scanCount = scanCount;
    }

    public int getThumbUpCount() {
        return thumbUpCount;
    }

    public void setThumbUpCount(int thumbUpCount) {
        this.thumbUpCount = thumbUpCount;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
