/*
 * Describes one question as a mutable, serializable bean. It holds the title, content, answer,
 * source, course and exam classification fields, the creator, the creation time and ratings such
 * as difficulty. Every field starts null, and each accessor reads or writes it directly with no
 * validation or conversion, so the rating fields hold whatever text the caller supplies.
 */
package cn.torsalio.jx.protocol.thirdplatform.homework;

import java.io.Serializable;

public class QuestionDetail implements Serializable {
	
	/**
	 * Boxed, so it can be null. getId returns null until setId is called, and unboxing that to int
	 * throws a NullPointerException.
	 */
	private Integer id;
	/**标题*/
	private String questiontitle;
	/**内容*/
	private String questioncontent;
	/**解答/备注*/
	private String answer;
	/**知识点*/
	private String questiondesc;
	/**来源*/
	private String questionsource;
	/**主课程*/
	private String easTimeTable;
	/**eas题型*/
	private String examQuestionType;
	/**eas知识点*/
	private String examKnowledgePoint;
	/**eas章*/
	private String examChapter;
	/**eas单元*/
	private String examUnit;
	/**创建者*/
	private String creator;
	/**创建时间*/
	private Long createdate;
	/**难度*/
	private String difficult;
	/**掌握*/
	private String master;
	/**重要*/
	private String important;
	/**小节*/
	private String pageStr;
	/**年级*/
	private String grad;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getQuestiontitle() {
		return questiontitle;
	}

	public void setQuestiontitle(String questiontitle) {
		this.questiontitle = questiontitle;
	}

	/**
	 * Content is stored as given, with no length limit or escaping applied here.
	 */
	public String getQuestioncontent() {
		return questioncontent;
	}

	public void setQuestioncontent(String questioncontent) {
		this.questioncontent = questioncontent;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getQuestiondesc() {
		return questiondesc;
	}

	public void setQuestiondesc(String questiondesc) {
		this.questiondesc = questiondesc;
	}

	public String getQuestionsource() {
		return questionsource;
	}

	public void setQuestionsource(String questionsource) {
		this.questionsource = questionsource;
	}

	public String getEasTimeTable() {
		return easTimeTable;
	}

	public void setEasTimeTable(String easTimeTable) {
		this.easTimeTable = easTimeTable;
	}

	public String getExamQuestionType() {
		return examQuestionType;
	}

	public void setExamQuestionType(String examQuestionType) {
		this.examQuestionType = examQuestionType;
	}

	public String getExamKnowledgePoint() {
		return examKnowledgePoint;
	}

	public void setExamKnowledgePoint(String examKnowledgePoint) {
		this.examKnowledgePoint = examKnowledgePoint;
	}

	public String getExamChapter() {
		return examChapter;
	}

	public void setExamChapter(String examChapter) {
		this.examChapter = examChapter;
	}

	public String getExamUnit() {
		return examUnit;
	}

	public void setExamUnit(String examUnit) {
		this.examUnit = examUnit;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	/**
	 * Returns the boxed creation time, which is null until set. Nothing here fixes its unit or
	 * time zone.
	 */
	public Long getCreatedate() {
		return createdate;
	}

	public void setCreatedate(Long createdate) {
		this.createdate = createdate;
	}

	/**
	 * Difficulty and the related master and important ratings are free text, and no range or
	 * allowed values are enforced here.
	 */
	public String getDifficult() {
		return difficult;
	}

	public void setDifficult(String difficult) {
		this.difficult = difficult;
	}

	public String getMaster() {
		return master;
	}

	public void setMaster(String master) {
		this.master = master;
	}

	public String getImportant() {
		return important;
	}

	public void setImportant(String important) {
		this.important = important;
	}

	public String getPageStr() {
		return pageStr;
	}

	public void setPageStr(String pageStr) {
		this.pageStr = pageStr;
	}

	/**
	 * Kept under the field name grad, so the bean property these accessors expose is grad.
	 */
	public String getGrad() {
		return grad;
	}

	public void setGrad(String grad) {
		this.grad = grad;
	}
}
