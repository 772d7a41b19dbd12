/*
 * Describes a question and the user who asked it, with identity fields and a list of
 * QuestionContentDto parts, each held as given with no copying or validation.
 */
package jx.protocol.op.dto.expert.add;

import java.io.Serializable;
import java.util.List;

public class QuestionDetailDto implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * userId is a primitive long, unlike the boxed ids in the other DTOs, so an unset id reads as
     * 0 and null can never be passed to setUserId.
     */
    private long userId;
    private Integer disableStatus;
    private String userName;
    private String userIcon;
    private List<QuestionContentDto> questions;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public Integer getDisableStatus() {
        return disableStatus;
    }

    public void setDisableStatus(Integer disableStatus) {
        this.disableStatus = disableStatus;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public List<QuestionContentDto> getQuestions() {
        return questions;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later edits to that list change this
     * object, and a null list stays null.
     */
    public void setQuestions(List<QuestionContentDto> questions) {
        this.questions = questions;
    }
}
