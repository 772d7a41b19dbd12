/*
 * Serializable bean for one exam question together with its answer: an Integer id and sixteen
 * String values covering the question text, answer, analysis, source, classification ids, creator,
 * and the difficult, master, important, pageStr and grad fields. Every accessor just reads or
 * writes its field; nothing is parsed, so ids and dates stay as text and callers convert them.
 */
package cn.torsalio.jx.protocol.thirdplatform.homework;

import java.io.Serializable;

public class ExamAnswer implements Serializable{
	/**
	 * Integer here while ExamQuestion uses a Long id, so an ExamQuestion id above 2147483647
	 * cannot be narrowed into this field without overflow.
	 */
	private Integer id;
	
	private String questiontitle;//题目
	
	private String questioncontent;//参考资料
	
	private String answer;//答案
	
	private String questiondesc;//题目解析
	
	private String questionsource;//题目来源
	
	/**
	 * examQuestionType, examKnowledgePoint and examChapter hold ids as Strings, matching
	 * ExamQuestion's String fields of the same names, so values copy across without conversion.
	 */
	private String examQuestionType;//题型Id
	
	private String examKnowledgePoint;//知识点Id
	
	private String examChapter;//知识章节Id
	
	private String examUnit;//单元Id，暂时用不到
	
	private String creator;//创建者Id
	
	/**
	 * Plain text with no format enforced, unlike the Long date fields in other beans here, so
	 * readers and writers must agree on a format.
	 */
	private String createdate;
	
	private String difficult;
	
	private String master;
	
	private String important;
	
	/**
	 * difficult, master, important, pageStr and grad are unvalidated Strings; ExamQuestion carries
	 * difficult, important and grad under the same names but keeps its mastery value in
	 * mastery_degree, not master.
	 */
	private String pageStr;
	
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

	public String getCreatedate() {
		return createdate;
	}

	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}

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

	public String getGrad() {
		return grad;
	}

	public void setGrad(String grad) {
		this.grad = grad;
	}
	
	
	
}
