/*
 * Pairs a questionnaire with its class and student target maps, a subset of the fields in
 * QuestionnaireRequestBean, as a serializable result.
 */
package jx.protocol.backned.dto.questionnaire;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class QuestionnaireResultDto implements Serializable {

	// 题目
	private QuestionnaireInfoDto questionnaireDto;
	// 班级ids
	private List<Map<String, Object>> classIds;
	// 学生ids
	private List<Map<String, Object>> childIds;

	public QuestionnaireInfoDto getQuestionnaireDto() {
		return questionnaireDto;
	}

	public void setQuestionnaireDto(QuestionnaireInfoDto questionnaireDto) {
		this.questionnaireDto = questionnaireDto;
	}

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

	@Override
	public String toString() {
		// Embeds the toString of questionnaireDto, which QuestionnaireInfoDto does not override,
		// so that part prints as a class name and hash code rather than its fields.
		return "QuestionnaireResultDto [questionnaireDto=" + questionnaireDto + ", classIds=" + classIds + ", childIds="+ childIds + "]";
	}
	
}
