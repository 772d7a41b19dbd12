/*
 * Describes one questionnaire question with its subject, type, description, required flag and sort
 * key, and holds its options as QuestionnaireOptionDto entries. QuestionnaireInfoDto keeps a list
 * of these in problemDtoList. The type codes 1, 2 and 3 match the ones
 * QuestionAnswer.setQuestionType prepares holders for.
 */
package jx.protocol.backned.dto.questionnaire;

import java.io.Serializable;
import java.util.List;

public class QuestionnaireProblemDto implements Serializable {

	private Long id;

	private String subject;
	// 是否显示答案 0不显示 1 显示
	private Integer vote;

	private Long questionnaireId;
	// 问题类型 1 单选 2 多选 3 问答
	private Integer types;
	// 问题描述
	private String describes;
	// 是否必填 1 必填 0非必填
	private Integer required;

	private Long createDate;
	// 排序
	private String sortNum;

	/**
	 * A raw List beside the typed optionDtoList; its element type is unchecked, so readers must
	 * cast each element.
	 */
	private List voteOptionList;

	private List<QuestionnaireOptionDto> optionDtoList;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public Integer getVote() {
		return vote;
	}

	public void setVote(Integer vote) {
		this.vote = vote;
	}

	public Long getQuestionnaireId() {
		return questionnaireId;
	}

	public void setQuestionnaireId(Long questionnaireId) {
		this.questionnaireId = questionnaireId;
	}

	public Integer getTypes() {
		return types;
	}

	public void setTypes(Integer types) {
		this.types = types;
	}

	public String getDescribes() {
		return describes;
	}

	public void setDescribes(String describes) {
		this.describes = describes;
	}

	public Integer getRequired() {
		return required;
	}

	public void setRequired(Integer required) {
		this.required = required;
	}

	public Long getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Long createDate) {
		this.createDate = createDate;
	}

	/**
	 * A String, like the sortNum in QuestionAnswer and QuestionnaireVoteDto, so the same key
	 * passes between them without conversion.
	 */
	public String getSortNum() {
		return sortNum;
	}

	public void setSortNum(String sortNum) {
		this.sortNum = sortNum;
	}

	public List<QuestionnaireOptionDto> getOptionDtoList() {
		return optionDtoList;
	}

	public void setOptionDtoList(List<QuestionnaireOptionDto> optionDtoList) {
		this.optionDtoList = optionDtoList;
	}

	public List getVoteOptionList() {
		return voteOptionList;
	}

	public void setVoteOptionList(List voteOptionList) {
		this.voteOptionList = voteOptionList;
	}

}
