/*
 * Serializable bean for one comment in a class circle thread: its id, the author's id and name,
 * the text, and the name and id of the reply target.
 */
package cn.torsalio.jx.protocol.classcircle;

import java.io.Serializable;

public class Comment implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * All ids are boxed Longs: compare them with equals, since == on Long matches only cached
     * small values.
     */
    private Long commentId;
    private Long commentUserId;
    private String commentContent;
    private String commentUserName;
    /**
     * Nothing here keeps replyUserName and replyId consistent; either can be null independently of
     * the other.
     */
    private String replyUserName;
    private Long replyId;

    public Long getCommentId() {
        return commentId;
    }

    public void setCommentId(Long commentId) {
        this.commentId = commentId;
    }

    public Long getCommentUserId() {
        return commentUserId;
    }

    public void setCommentUserId(Long commentUserId) {
        this.commentUserId = commentUserId;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public String getCommentUserName() {
        return commentUserName;
    }

    public void setCommentUserName(String commentUserName) {
        this.commentUserName = commentUserName;
    }

    public String getReplyUserName() {
        return replyUserName;
    }

    public void setReplyUserName(String replyUserName) {
        this.replyUserName = replyUserName;
    }

    public Long getReplyId() {
        return replyId;
    }

    public void setReplyId(Long replyId) {
        this.replyId = replyId;
    }
}
