/*
 * Serializable bean describing an attachment by name and URL, plus four Integer values for
 * download status, progress size and start and end positions.
 */
package cn.torsalio.jx.protocol.notice;

import java.io.Serializable;

public class AttachmentDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private String attachmentName;
    private String attachmentUrl;
    /**
     * None of these Integer fields is checked or related by code here. For example, nothing
     * enforces startPos <= endPos or keeps progressSize within their span, so callers must keep
     * them consistent.
     */
    private Integer downLoadStatus;
    private Integer progressSize;
    /**
     * All four are null until set, so reading one into an int throws NullPointerException.
     */
    private Integer startPos;
    private Integer endPos;

    public String getAttachmentName() {
        return attachmentName;
    }

    public void setAttachmentName(String attachmentName) {
        this.attachmentName = attachmentName;
    }

    public String getAttachmentUrl() {
        return attachmentUrl;
    }

    public void setAttachmentUrl(String attachmentUrl) {
        this.attachmentUrl = attachmentUrl;
    }

    public Integer getDownLoadStatus() {
        return downLoadStatus;
    }

    public void setDownLoadStatus(Integer downLoadStatus) {
        this.downLoadStatus = downLoadStatus;
    }

    public Integer getProgressSize() {
        return progressSize;
    }

    public void setProgressSize(Integer progressSize) {
        this.progressSize = progressSize;
    }

    public Integer getStartPos() {
        return startPos;
    }

    public void setStartPos(Integer startPos) {
        this.startPos = startPos;
    }

    public Integer getEndPos() {
        return endPos;
    }

    public void setEndPos(Integer endPos) {
        this.endPos = endPos;
    }
}
