/*
 * Holds one questionnaire with its sending, status and counting data, its questions as
 * QuestionnaireProblemDto entries, its collected answers as OptionAccountDto entries, and lists of
 * the accounts that have and have not voted. Every member is a plain field behind a getter and
 * setter; nothing here computes or checks values. The fixed serialVersionUID keeps the serialized
 * form readable across recompiles as long as the fields stay compatible.
 */
package jx.protocol.backned.dto.questionnaire;

import java.io.Serializable;
import java.util.List;

public class QuestionnaireInfoDto implements Serializable{

	private static final long serialVersionUID = -4499252112996801370L;
	//id
	private Long id;
	//发送者(是不是发送,发送人(教师)用来记录接收消息的班级)
	private Long sendUserId;
	//消息id(公告id)
	private String noticeId;

	/**
	 * noticeType and receiverType are nullable Integers whose codes are not interpreted in this
	 * class.
	 */
	private Integer noticeType;

	private Integer receiverType;
	//标题
	private String questionnaireTitle;
	//内容
	private String questionnaireContent;
	//公告状态 0 草稿箱，1已发送
	private Integer status;
	//是否公开  0 不公开，1公开给家长
	private Integer isPublic;
	//发送时间
	private Long sendTime;
	//是否有被家长查看
	private Integer isSend;
	//已阅读的家长人数 如果阅读时更新失败
	private Integer sentCount;
	//已投票的人数  更新失败不影响投票
	private Integer voteCount;
	//来源 0-APP 1-PC
	private Integer source;
	//创建人--创建问卷调查的教师
	private Long creator;
	//序号
	private Integer sortNumber;
	
	/**
	 * Held as a Long, like sendTime and lastModDate. Note that lastModifier is an Integer while
	 * creator is a Long, so the two person ids differ in type.
	 */
	private Long createDate;
	//最后修改人
	private Integer lastModifier;
	//最后修改时间
	private Long lastModDate;

	/**
	 * An Integer like the other flags here, so it reads null, not 0, until it is set.
	 */
	private Integer isVote;

	//公告内容列表
	private List<QuestionnaireProblemDto> problemDtoList;
	
	/**
	 * Each element is the per-account vote record that carries parent and child names.
	 */
	private List<OptionAccountDto> problemAnswerList;
	
	//已投票的发送班
	private List alreadyAccountList;
	
	//未投票的发送班
	private List notattendAccountList;

	/**
	 * Stored as text, together with monthType; no date parsing or validation happens here.
	 */
	private String month;        //执行时间

	private String monthType;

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

	/**
	 * These accessors spell the property questionnairecontent in lower case, so JavaBeans-based
	 * mappers expose it under that name rather than under the field name questionnaireContent.
	 */
	public String getQuestionnairecontent() {
		return questionnaireContent;
	}

	public void setQuestionnairecontent(String questionnaireContent) {
		this.questionnaireContent = questionnaireContent;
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

	public void setIsPublic(Integer isPublic) {
		this.isPublic = isPublic;
	}

	public Long getSendTime() {
		return sendTime;
	}

	public void setSendTime(Long sendTime) {
		this.sendTime = sendTime;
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

	public List<QuestionnaireProblemDto> getProblemDtoList() {
		return problemDtoList;
	}

	public void setProblemDtoList(List<QuestionnaireProblemDto> problemDtoList) {
		this.problemDtoList = problemDtoList;
	}

	public Integer getIsVote() {
		return isVote;
	}

	public void setIsVote(Integer isVote) {
		this.isVote = isVote;
	}

	public List<OptionAccountDto> getProblemAnswerList() {
		return problemAnswerList;
	}

	public void setProblemAnswerList(List<OptionAccountDto> problemAnswerList) {
		this.problemAnswerList = problemAnswerList;
	}

	/**
	 * A raw List, so the element type is unchecked: readers must cast, and a wrong element type
	 * fails only at that cast.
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
