/*
 * Describes one question as the question-list call returns it. Material, chapter, unit, point,
 * type, grade, difficulty, importance and mastery are all text, beside a Long id and the
 * question's content, source and title. Each accessor only reads or writes its own field.
 */
package jx.protocol.thirdplatform.dto.homework;

import java.io.Serializable;

/**
 * 题目信息
 */
public class ExamQuestion implements Serializable{

	/**
	 * Difficulty, importance and mastery are Strings, so ordering them needs a conversion by the
	 * caller.
	 */
	private String difficult;//难度
	/**
	 * Material, chapter, unit and point are plain Strings here, not the nested EasTimetableVo,
	 * ExamChapter or ExamPoint objects used elsewhere.
	 */
	private String easTimeTable;//教材
	private String examChapter;//章
	private String examKnowledgePoint;//知识点
	private String examQuestionType;//题目类型
	private String examUnit;//单元
	private String grad;//年级
	/**
	 * The id is a Long while the question-detail call in HomeworkApi takes questionId as a String,
	 * so the caller turns it into text before asking for details.
	 */
	private Long id;//id
	private String important;//重要程度
	/**
	 * Reached through getMastery_degree and setMastery_degree, so bean-based mappers see the
	 * property as mastery_degree.
	 */
	private String masteryDegree;//熟练度
	private String questioncontent;//题目内容
	private String questionsource;//题目来源
	private String questiontitle;//题目标题
	
	public String getDifficult() {
		return difficult;
	}
	public void setDifficult(String difficult) {
		this.difficult = difficult;
	}
	public String getEasTimeTable() {
		return easTimeTable;
	}
	public void setEasTimeTable(String easTimeTable) {
		this.easTimeTable = easTimeTable;
	}
	public String getExamChapter() {
		return examChapter;
	}
	public void setExamChapter(String examChapter) {
		this.examChapter = examChapter;
	}
	public String getExamKnowledgePoint() {
		return examKnowledgePoint;
	}
	public void setExamKnowledgePoint(String examKnowledgePoint) {
		this.examKnowledgePoint = examKnowledgePoint;
	}
	public String getExamQuestionType() {
		return examQuestionType;
	}
	public void setExamQuestionType(String examQuestionType) {
		this.examQuestionType = examQuestionType;
	}
	public String getExamUnit() {
		return examUnit;
	}
	public void setExamUnit(String examUnit) {
		this.examUnit = examUnit;
	}
	public String getGrad() {
		return grad;
	}
	public void setGrad(String grad) {
		this.grad = grad;
	}
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getImportant() {
		return important;
	}
	public void setImportant(String important) {
		this.important = important;
	}
	public String getMastery_degree() {
		return masteryDegree;
	}
	public void setMastery_degree(String masteryDegree) {
		this.masteryDegree = masteryDegree;
	}
	public String getQuestioncontent() {
		return questioncontent;
	}
	public void setQuestioncontent(String questioncontent) {
		this.questioncontent = questioncontent;
	}
	public String getQuestionsource() {
		return questionsource;
	}
	public void setQuestionsource(String questionsource) {
		this.questionsource = questionsource;
	}
	public String getQuestiontitle() {
		return questiontitle;
	}
	public void setQuestiontitle(String questiontitle) {
		this.questiontitle = questiontitle;
	}
	
	
}
