/*
 * Describes one class-circle share as decoded from GetShareResponseDto: the sender, the content,
 * the pictures, the praise state and count, the praise users and the comments. Every field is a
 * boxed or reference type, so any value the reply omits stays null rather than defaulting to zero
 * or false. The accessors store and return the given objects directly, so a list handed out is the
 * same instance this object holds.
 */
package jx.protocol.backned.dto.protocol.classcircle;

import cn.torsalio.jx.protocol.classcircle.Comment;
import cn.torsalio.jx.protocol.classcircle.PraiseUser;

import java.io.Serializable;
import java.util.List;

public class ClassCircleShare implements Serializable {

    private static final long serialVersionUID = 1L;

    private String sendUserIcon;
    private String sendUserName;
    /**
     * Held as a Long number, not a Date, so callers convert it themselves.
     */
    private Long createDate;
    private String content;
    private List<String> pics;
    /**
     * For a boxed Boolean the JavaBeans naming rule keeps the get prefix, so the isPraise property
     * is read through getIsPraise.
     */
    private Boolean isPraise;
    /**
     * Stored separately from praiseUsers, and nothing here keeps the count equal to that list's
     * size.
     */
    private Integer praiseCount;
    private Long shareId;
    private List<PraiseUser> praiseUsers;
    private List<Comment> comments;
    private Integer shareType;
    /**
     * Kept as raw text, so callers parse it if they need its structure.
     */
    private String shareJson;
    private Long sendUserId;

    public String getSendUserIcon() {
        return sendUserIcon;
    }

    public void setSendUserIcon(String sendUserIcon) {
        this.sendUserIcon = sendUserIcon;
    }

    public String getSendUserName() {
        return sendUserName;
    }

    public void setSendUserName(String sendUserName) {
        this.sendUserName = sendUserName;
    }

    public Long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Long createDate) {
        this.createDate = createDate;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<String> getPics() {
        return pics;
    }

    public void setPics(List<String> pics) {
        this.pics = pics;
    }

    public Boolean getIsPraise() {
        return isPraise;
    }

    public void setIsPraise(Boolean isPraise) {
        this.isPraise = isPraise;
    }

    public Integer getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(Integer praiseCount) {
        this.praiseCount = praiseCount;
    }

    public Long getShareId() {
        return shareId;
    }

    public void setShareId(Long shareId) {
        this.shareId = shareId;
    }

    public List<PraiseUser> getPraiseUsers() {
        return praiseUsers;
    }

    public void setPraiseUsers(List<PraiseUser> praiseUsers) {
        this.praiseUsers = praiseUsers;
    }

    public List<Comment> getComments() {
        return comments;
    }

    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }

    public Integer getShareType() {
        return shareType;
    }

    public void setShareType(Integer shareType) {
        this.shareType = shareType;
    }

    public String getShareJson() {
        return shareJson;
    }

    public void setShareJson(String shareJson) {
        this.shareJson = shareJson;
    }

    public Long getSendUserId() {
        return sendUserId;
    }

    public void setSendUserId(Long sendUserId) {
        this.sendUserId = sendUserId;
    }
}
