/*
 * Serializable record of one account's vote or answer: option and account ids, time, isUse flag,
 * the parent's name and photo URL, the child's name and the chosen options as text. The service's
 * vote-account and answer-account calls return lists of it, and QuestionnaireInfoDto holds it as
 * problemAnswerList.
 */
package cn.torsalio.jx.questionnaire;

import java.io.Serializable;
import java.sql.Timestamp;

public class OptionAccountDto implements Serializable {
    /**
     * optionId and accountId are Integer here, but QuestionnaireVoteDto types optionId as Long, so
     * copying a value between them needs a conversion.
     */
    private Integer optionId;
    private Integer accountId;
    /**
     * createTime is a java.sql.Timestamp, unlike the Long times in the other questionnaire
     * records.
     */
    private Timestamp createTime;
    private Integer isUse;
    private String parentUserName;
    private String parentPhotoUrl;
    private String childname;
    private String voteOptions;


    public Integer getOptionId() {
        return optionId;
    }

    public void setOptionId(Integer optionId) {
        this.optionId = optionId;
    }

    public Integer getAccountId() {
        return accountId;
    }

    public void setAccountId(Integer accountId) {
        this.accountId = accountId;
    }

    public Timestamp getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Timestamp createTime) {
        this.createTime = createTime;
    }

    public Integer getIsUse() {
        return isUse;
    }

    public void setIsUse(Integer isUse) {
        this.isUse = isUse;
    }

    public String getParentUserName() {
        return parentUserName;
    }

    public void setParentUserName(String parentUserName) {
        this.parentUserName = parentUserName;
    }

    public String getParentPhotoUrl() {
        return parentPhotoUrl;
    }

    public void setParentPhotoUrl(String parentPhotoUrl) {
        this.parentPhotoUrl = parentPhotoUrl;
    }

    public String getChildname() {
        return childname;
    }

    public void setChildname(String childname) {
        this.childname = childname;
    }

    public String getVoteOptions() {
        return voteOptions;
    }

    public void setVoteOptions(String voteOptions) {
        this.voteOptions = voteOptions;
    }
}
