/*
 * Mutable holder for a finish date, title, content and an int total. The date is kept as a plain
 * string, so no format is parsed or checked here. toString prints all four fields.
 */
package cn.torsalio.jiaxiao.api.model;

public class QuestionnaireInfo {
	private String finishDate;
	private String title;
	private String content;
	private int totality;
	
	public String getFinishDate() {
		return finishDate;
	}
	public void setFinishDate(String finishDate) {
		this.finishDate = finishDate;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public int getTotality() {
		return totality;
	}
	public void setTotality(int totality) {
		this.totality = totality;
	}
	@Override
	public String toString() {
		return "QuestionnaireInfo [finishDate=" + finishDate + ", title="
				+ title + ", content=" + content + ", totality=" + totality
				+ "]";
	}
	
}
