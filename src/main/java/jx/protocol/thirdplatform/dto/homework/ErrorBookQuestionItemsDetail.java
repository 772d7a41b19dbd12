/*
 * Holds one error-book question: the correct answer beside the user's own answer, plus the
 * question's content, description and title, all as Strings. HomeworkApi returns it from the
 * error-book detail call.
 */
package jx.protocol.thirdplatform.dto.homework;

import java.io.Serializable;

/**
 * 错本题目详情
 */
public class ErrorBookQuestionItemsDetail implements Serializable{
	/**
	 * answer and myAnswer are stored separately and never compared here, so deciding whether they
	 * match is left to the caller.
	 */
	private String answer;//答案
	private String myAnswer;//我的答案
	private String questioncontent;//题目内容
	private String questiondesc;//题目描述
	private String questiontitle;//题目标题
	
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
