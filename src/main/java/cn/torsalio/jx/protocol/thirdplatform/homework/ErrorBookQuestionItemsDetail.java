/*
 * Serializable bean of five String values for one question item: the expected answer beside
 * myAnswer, plus content, description and title text, all behind plain accessors.
 */
package cn.torsalio.jx.protocol.thirdplatform.homework;

import java.io.Serializable;

public class ErrorBookQuestionItemsDetail implements Serializable{
	private String answer;
	/**
	 * Kept apart from answer; nothing here compares the two, so any right-or-wrong judgement is
	 * left to callers.
	 */
	private String myAnswer;
	private String questioncontent;
	private String questiondesc;
	private String questiontitle;
	public String getAnswer() {
		return answer;
	}
	public void setAnswer(String answer) {
		this.answer = answer;
	}
	public String getMyAnswer() {
		return myAnswer;
	}
	public void setMyAnswer(String myAnswer) {
		this.myAnswer = myAnswer;
	}
	public String getQuestioncontent() {
		return questioncontent;
	}
	public void setQuestioncontent(String questioncontent) {
		this.questioncontent = questioncontent;
	}
	public String getQuestiondesc() {
		return questiondesc;
	}
	public void setQuestiondesc(String questiondesc) {
		this.questiondesc = questiondesc;
	}
	public String getQuestiontitle() {
		return questiontitle;
	}
	public void setQuestiontitle(String questiontitle) {
		this.questiontitle = questiontitle;
	}
	
}
