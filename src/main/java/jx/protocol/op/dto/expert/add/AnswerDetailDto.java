/*
 * Serializable answer detail for one user: userId, userName and userIcon, an answerTime, and the
 * answers as a list of QuestionContentDto.
 */
package jx.protocol.op.dto.expert.add;

import java.io.Serializable;
import java.util.List;

public class AnswerDetailDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long userId;
    /**
     * QuestionContentDto resolves from this same package; the list is null when no answers are
     * set.
     */
    private List<QuestionContentDto> answers;
    private String userIcon;
    private String userName;
    /**
     * Held as an Integer, so unboxing a missing value throws NullPointerException.
     */
    private Integer answerTime;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public List<QuestionContentDto> getAnswers() {
        return answers;
    }

    public void setAnswers(List<QuestionContentDto> answers) {
        this.answers = answers;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public Integer getAnswerTime() {
        return answerTime;
    }

    public void setAnswerTime(Integer answerTime) {
        this.answerTime = answerTime;
    }
}
