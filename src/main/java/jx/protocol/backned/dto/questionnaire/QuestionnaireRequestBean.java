/*
 * Bundles what a questionnaire request carries: the questionnaire itself, its target classes,
 * students and teachers, names, problem and option ids, and the single-choice and multiple-choice
 * votes as QuestionnaireVoteDto lists. Every field is set and returned as the same reference with
 * no checks, so any part that was not supplied reads null.
 */
package jx.protocol.backned.dto.questionnaire;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class QuestionnaireRequestBean implements Serializable{
	//题目
	private QuestionnaireInfoDto questionnaireDto;
	//班级ids
	private List<Map<String,Object>>classIds;
	//学生ids
	private List<Map<String,Object>>childIds;
	// 老师ids
	private List<Map<String,Object>> userIds;
	//学生名词
	private List<String>names;
	//问题ids
	private List<Long>problemIds;
	//选项ids
	private List<Long>optionIds;
	//单选保存集合
	private List<QuestionnaireVoteDto> radioAnswerVotelist;
	//多选保存集合
	private List<QuestionnaireVoteDto> multiselectVotelist;
	
	
	public QuestionnaireInfoDto getQuestionnaireDto() {
		return questionnaireDto;
	}
	public void setQuestionnaireDto(QuestionnaireInfoDto questionnaireDto) {
		this.questionnaireDto = questionnaireDto;
	}
	/**
	 * Each target is a map of string keys to untyped values, so key names and value types are
	 * agreed with the callers rather than enforced here.
	 */
	public List<Map<String, Object>> getClassIds() {
		return classIds;
	}
	public void setClassIds(List<Map<String, Object>> classIds) {
		this.classIds = classIds;
	}
	public List<Map<String, Object>> getChildIds() {
		return childIds;
	}
	public void setChildIds(List<Map<String, Object>> childIds) {
		this.childIds = childIds;
	}
	public List<Long> getProblemIds() {
		return problemIds;
	}
	public void setProblemIds(List<Long> problemIds) {
		this.problemIds = problemIds;
	}
	public List<Long> getOptionIds() {
		return optionIds;
	}
	public void setOptionIds(List<Long> optionIds) {
		this.optionIds = optionIds;
	}
	public List<String> getNames() {
		return names;
	}
	public void setNames(List<String> names) {
		this.names = names;
	}
	/**
	 * Single-choice and multiple-choice votes go in separate lists even though both hold
	 * QuestionnaireVoteDto, whose types field also records the kind.
	 */
	public List<QuestionnaireVoteDto> getRadioAnswerVotelist() {
		return radioAnswerVotelist;
	}
	public void setRadioAnswerVotelist(List<QuestionnaireVoteDto> radioAnswerVotelist) {
		this.radioAnswerVotelist = radioAnswerVotelist;
	}
	public List<QuestionnaireVoteDto> getMultiselectVotelist() {
		return multiselectVotelist;
	}
	public void setMultiselectVotelist(List<QuestionnaireVoteDto> multiselectVotelist) {
		this.multiselectVotelist = multiselectVotelist;
	}
	public List<Map<String, Object>> getUserIds() {
		return userIds;
	}
	public void setUserIds(List<Map<String, Object>> userIds) {
		this.userIds = userIds;
	}
	
	
}
