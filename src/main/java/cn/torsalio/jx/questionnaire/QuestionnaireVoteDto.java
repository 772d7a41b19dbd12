/*
 * Serializable record of one vote or survey answer: the option, account, questionnaire, problem
 * and child it belongs to, when it was made, its type code, and its sort and option text. It only
 * holds values; nothing links them or checks them.
 */
package cn.torsalio.jx.questionnaire;

import java.io.Serializable;

/**
 * 投票问卷表（投票记录）
 */
public class QuestionnaireVoteDto implements Serializable{
    private Long id;
    /**
     * The id types are mixed: id, optionId, questionnaireId and problemId are Long, but accountId
     * and childId are Integer, so matching them against other records may need a conversion.
     */
    private Long optionId;
    private Integer accountId;
    private Long questionnaireId;
    /**
     * createDate is a Long, unlike the Timestamp createTime in OptionAccountDto.
     */
    private Long createDate;
    //1:投票   2：问卷调查
    private Integer types;

    private String noticeId;

    private Long problemId;
    private Integer childId;
    /**
     * sortNum and voteOptions are free text, and QuestionAnswerDto carries a String sortNum of the
     * same kind.
     */
    private String sortNum;
    private String voteOptions;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getOptionId() {
        return optionId;
    }

    public void setOptionId(Long optionId) {
        this.optionId = optionId;
    }

    public Integer getAccountId() {
        return accountId;
    }

    public void setAccountId(Integer accountId) {
        this.accountId = accountId;
    }

    public String getVoteOptions() {
        return voteOptions;
    }

    public void setVoteOptions(String voteOptions) {
        this.voteOptions = voteOptions;
    }

    public Long getQuestionnaireId() {
        return questionnaireId;
    }

    public void setQuestionnaireId(Long questionnaireId) {
        this.questionnaireId = questionnaireId;
    }

    public Long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Long createDate) {
        this.createDate = createDate;
    }

    public Integer getTypes() {
        return types;
    }

    public void setTypes(Integer types) {
        this.types = types;
    }

    public String getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }

    public Long getProblemId() {
        return problemId;
    }

    public void setProblemId(Long problemId) {
        this.problemId = problemId;
    }

    public Integer getChildId() {
        return childId;
    }

    public void setChildId(Integer childId) {
        this.childId = childId;
    }

    public String getSortNum() {
        return sortNum;
    }

    public void setSortNum(String sortNum) {
        this.sortNum = sortNum;
    }
}
