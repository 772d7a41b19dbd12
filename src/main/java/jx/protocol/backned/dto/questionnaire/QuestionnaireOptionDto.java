/*
 * Describes one answer option of a questionnaire question: its id, the owning problem id, a vote
 * value, a sort key and its display name. The extra constructors set only the name, or the name
 * and id, and leave the rest null. QuestionAnswer.initOptions reads getId from these.
 */
package jx.protocol.backned.dto.questionnaire;

import java.io.Serializable;

public class QuestionnaireOptionDto implements Serializable{

	public QuestionnaireOptionDto() {
	}
	
	public QuestionnaireOptionDto( String optionName) {
		this.optionName=optionName;
	}
	
	public QuestionnaireOptionDto( String optionName,Long id) {
		this.optionName=optionName;
		this.id=id;
	}

	private Long id;
	//问题id
	private Long problemId;

	private Long vote;
	
	private Long createDate;
	//排序
	private String sortNum;
	//选项名
	private String optionName;

	private String voteOptions;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getProblemId() {
		return problemId;
	}

	public void setProblemId(Long problemId) {
		this.problemId = problemId;
	}

	public Long getVote() {
		return vote;
	}

	public void setVote(Long vote) {
		this.vote = vote;
	}

	public Long getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Long createDate) {
		this.createDate = createDate;
	}

	/**
	 * A String, so when compared as text "10" comes before "2".
	 */
	public String getSortNum() {
		return sortNum;
	}

	public void setSortNum(String sortNum) {
		this.sortNum = sortNum;
	}

	public String getOptionName() {
		return optionName;
	}

	public void setOptionName(String optionName) {
		this.optionName = optionName;
	}

	public String getVoteOptions() {
		return voteOptions;
	}

	public void setVoteOptions(String voteOptions) {
		this.voteOptions = voteOptions;
	}

}
