/*
 * Records one vote: the account and child, the option, problem and questionnaire chosen, the
 * choice text and the time. It is the element type of both vote lists in QuestionnaireRequestBean.
 */
package jx.protocol.backned.dto.questionnaire;

import java.io.Serializable;

public class QuestionnaireVoteDto  implements Serializable{

	private Long id;

	private Long optionId;

	private Long questionnaireId;
	//账号ID
	private Integer accountId;
	// 投票选择情况
	private String voteOptions;
	//投票时间
	private Long createDate;
	//问题类型 1单选 2多选 3问答
	private Integer types;
	//公告id
	private String noticeId;

	private Long problemId;
	//问题排序号
	private String sortNum;

	private Integer childId;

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
	/**
	 * accountId and childId are Integers while the other ids are Longs. OptionAccountDto also uses
	 * Integer for accountId, so the two match without conversion.
	 */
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
	/**
	 * createDate is a Long here but createTime is a Timestamp in OptionAccountDto, so copying a
	 * vote time across needs conversion.
	 */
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
