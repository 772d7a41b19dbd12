/*
 * Request body for ClassCircleService.addComment: shareId names the share the comment attaches to,
 * and the other fields describe the comment itself. All fields are boxed, so unset ones stay null,
 * and Retrofit's default Gson converter leaves null fields out of the JSON.
 */
package jx.protocol.backned.dto.protocol.classcircle;

import java.io.Serializable;

public class AddCommentRequestDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long shareId;
    private Integer commentType;
    /**
     * Separate from shareId; the two Long values are set independently.
     */
    private Long commentId;
    private String commentUrl;
    private String commentContent;

    public Long getShareId() {
        return shareId;
    }

    public void setShareId(Long shareId) {
        this.shareId = shareId;
    }

    public Integer getCommentType() {
        return commentType;
    }

    public void setCommentType(Integer commentType) {
        this.commentType = commentType;
    }

    public Long getCommentId() {
        return commentId;
    }

    public void setCommentId(Long commentId) {
        this.commentId = commentId;
    }

    public String getCommentUrl() {
        return commentUrl;
    }

    public void setCommentUrl(String commentUrl) {
        this.commentUrl = commentUrl;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }
}
