/*
 * Serializable bean of one exam question with a Long id and twelve String attributes, each exposed
 * by a plain getter and setter. Classification fields such as chapter, knowledge point and type
 * are bare Strings with no lookup, so their meaning depends entirely on the values callers store.
 */
package cn.torsalio.jx.protocol.thirdplatform.homework;

import java.io.Serializable;

/**
 * Has no answer or analysis field, unlike ExamAnswer, so converting an ExamAnswer into this type
 * drops answer and questiondesc, and the reverse leaves them null.
 */
public class ExamQuestion implements Serializable {
	/**
	 * 题目难度
	 */
	private String difficult;

	/**
	 * 目录节点
	 */
	private String easTimeTable;

	/**
	 * 知识章节
	 */
	private String examChapter;

	/**
	 * 知识点
	 */
	private String examKnowledgePoint;

	/**
	 * 题型
	 */
	private String examQuestionType;

	/**
	 * 单元
	 */
	private String examUnit;

	/**
	 * 年级
	 */
	private String grad;

	/**
	 * id 题目唯一id
	 */
	private Long id;

	/**
	 * 重点
	 */
	private String important;

	/**
	 * 掌握程度
	 */
	private String mastery_degree;

	/**
	 * 参考资料
	 */
	private String questioncontent;

	/**
	 * 题目来源
	 */
	private String questionsource;

	/**
	 * 题目标题内容
	 */
	private String questiontitle;

	public String getDifficult() {
		return difficult;
	}

	public void setDifficult(String difficult) {
		this.difficult = difficult;
	}

	/**
	 * A single String, not an EasTimetableVo object as in EasHomework, so only whatever text form
	 * the caller chooses is kept.
	 */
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

	/**
	 * Long id, wider than ExamAnswer's Integer id; values above 2147483647 fit here but not there.
	 */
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

	/**
	 * The accessors keep the underscore, so bean-style property discovery exposes the property as
	 * mastery_degree. Renaming the field without renaming these methods leaves that exposed name
	 * unchanged.
	 */
	public String getMastery_degree() {
		return mastery_degree;
	}

	public void setMastery_degree(String mastery_degree) {
		this.mastery_degree = mastery_degree;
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
