/*
 * Serializable record of one questionnaire or vote: ids, sender and creator, public and sent
 * flags, counts, title and content, status, times, its problem list, its answer records, and lists
 * of the children who did and did not take part. The service returns it from the saved-list and
 * detail calls, and QuestionnaireResultDto nests it. A separate block of fields (month type,
 * notice type and receiver type) is marked as added on the client side. Every member is a plain
 * field with a getter and setter, and no method checks or derives a value.
 */
package cn.torsalio.jx.questionnaire;

import java.io.Serializable;
import java.util.List;
import jx.protocol.backned.dto.questionnaire.QuestionnaireProblemDto;

/**
 * 单个的投票问卷详情
 */
public class QuestionnaireInfoDto implements Serializable {
    /**
     * Fixed so that serialized instances stay readable across compatible class changes.
     */
    private static final long serialVersionUID = -4499252112996801370L;
    /**
     * Boxed fields here stay null until set, so unboxing one, such as comparing isVote or isSend
     * with an int, throws NullPointerException on a fresh instance.
     */
    private Long id;
    private Long sendUserId;
    //上学期或者下学期
    private Integer sortNumber;
    // 是否公开(1表示公开 0表示不公开)
    private Integer isPublic;
    // 是否已发送(1表示已发送 0表示未发送)
    private Integer isSend;
    /**
     * sendTime, lastModDate and createDate are held as Long values, not as date types.
     */
    private Long sendTime;
    // 已发送的答卷总数
    private Integer sentCount;
    //是否被投票[1:投票 2:调查]
    private Integer isVote;
    //参与问卷的人数
    private Integer voteCount;
    private String questionnairecontent;
    private Integer status;
    private String questionnaireTitle;
    private Long lastModDate;
    private Long creator;
    // 问卷来源
    private Integer source;
    //问题列表
    private List<QuestionnaireProblemDto> problemDtoList;
    //问题答案列表
    private List<OptionAccountDto> problemAnswerList;
    /*其他字段*/
    private Long createDate;
    /**
     * lastModifier is Integer while creator is Long, so the two ids cannot be compared or copied
     * without a conversion.
     */
    private Integer lastModifier;
    //已参与的孩子列表
    private List alreadyAccountList;
    //未参与的孩子列表
    private List notattendAccountList;
    private String month;

    /**
     * 前端动态添加的字段
     */
    //月份：本半年，上半年，或者下半年
    private String monthType;
    //类型 1：作业  2：通知  3：成绩
    private Integer noticeType;
    //接受者的类型 1:孩子    2：父母   3: 老师  4：其他
    private Integer receiverType;



    /**
     * noticeId is a String, as in QuestionnaireVoteDto, unlike the Long id.
     */
    private String noticeId;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getSortNumber() {
        return sortNumber;
    }

    public void setSortNumber(Integer sortNumber) {
        this.sortNumber = sortNumber;
    }

    public Long getSendUserId() {
        return sendUserId;
    }

    public void setSendUserId(Long sendUserId) {
        this.sendUserId = sendUserId;
    }

    public String getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }

    public String getQuestionnaireTitle() {
        return questionnaireTitle;
    }

    public void setQuestionnaireTitle(String questionnaireTitle) {
        this.questionnaireTitle = questionnaireTitle;
    }

    public String getQuestionnairecontent() {
        return questionnairecontent;
    }

    public void setQuestionnairecontent(String questionnairecontent) {
        this.questionnairecontent = questionnairecontent;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getIsPublic() {
        return isPublic;
    }

    public void setIsPublic(Integer ispublic) {
        this.isPublic = ispublic;
    }

    public Long getSendTime() {
        return sendTime;
    }

    public void setSendTime(Long sendtime) {
        this.sendTime = sendtime;
    }

    public Integer getIsSend() {
        return isSend;
    }

    public void setIsSend(Integer isSend) {
        this.isSend = isSend;
    }

    public Integer getSentCount() {
        return sentCount;
    }

    public void setSentCount(Integer sentCount) {
        this.sentCount = sentCount;
    }

    public Integer getVoteCount() {
        return voteCount;
    }

    public void setVoteCount(Integer voteCount) {
        this.voteCount = voteCount;
    }

    public Integer getSource() {
        return source;
    }

    public void setSource(Integer source) {
        this.source = source;
    }

    public Long getCreator() {
        return creator;
    }

    public void setCreator(Long creator) {
        this.creator = creator;
    }

    public Long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Long createDate) {
        this.createDate = createDate;
    }

    public Integer getLastModifier() {
        return lastModifier;
    }

    public void setLastModifier(Integer lastModifier) {
        this.lastModifier = lastModifier;
    }

    public Long getLastModDate() {
        return lastModDate;
    }

    public void setLastModDate(Long lastModDate) {
        this.lastModDate = lastModDate;
    }

    /**
     * Getters and setters pass the list reference itself, so a caller who edits a returned list
     * changes this object's contents.
     */
    public List<QuestionnaireProblemDto> getProblemDtoList() {
        return problemDtoList;
    }

    public void setProblemDtoList(List<QuestionnaireProblemDto> problemDtoList) {
        this.problemDtoList = problemDtoList;
    }

    /**
     * isVote uses the same codes as QuestionnaireVoteDto.types: 1 for a vote, 2 for a survey.
     */
    public Integer getIsVote() {
        return isVote;
    }

    public void setIsVote(Integer isVote) {
        this.isVote = isVote;
    }

    /**
     * Holds OptionAccountDto records, the same type that the vote-account and answer-account calls
     * return.
     */
    public List<OptionAccountDto> getProblemAnswerList() {
        return problemAnswerList;
    }

    public void setProblemAnswerList(List<OptionAccountDto> problemAnswerList) {
        this.problemAnswerList = problemAnswerList;
    }

    /**
     * These two lists are raw, so their elements come back as Object and callers must cast them to
     * their real type.
     */
    public List getAlreadyAccountList() {
        return alreadyAccountList;
    }

    public void setAlreadyAccountList(List alreadyAccountList) {
        this.alreadyAccountList = alreadyAccountList;
    }

    public List getNotattendAccountList() {
        return notattendAccountList;
    }

    public void setNotattendAccountList(List notattendAccountList) {
        this.notattendAccountList = notattendAccountList;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getMonthType() {
        return monthType;
    }

    public void setMonthType(String monthType) {
        this.monthType = monthType;
    }

    public Integer getNoticeType() {
        return noticeType;
    }

    public void setNoticeType(Integer noticeType) {
        this.noticeType = noticeType;
    }

    public Integer getReceiverType() {
        return receiverType;
    }

    public void setReceiverType(Integer receiverType) {
        this.receiverType = receiverType;
    }
}
