/*
 * Describes one textbook with an id, name, publisher and its list of versions, each an
 * ExamTextbookSign, and the textbook-list call in HomeworkApi returns these.
 */
package jx.protocol.thirdplatform.dto.homework;

import java.io.Serializable;
import java.util.List;

/**
 * 教材信息
 */
public class ExamTextbook implements Serializable{
	
	private String id;
	private String tbookname;//教材名称
	private String tbpublisher;//教材出版社
	/**
	 * The setter keeps the caller's list itself, and a null is stored as is.
	 */
	private List<ExamTextbookSign> examTextbookSignList;//教材版本
	
	public List<ExamTextbookSign> getExamTextbookSignList() {
		return examTextbookSignList;
	}
	public void setExamTextbookSignList(List<ExamTextbookSign> examTextbookSignList) {
		this.examTextbookSignList = examTextbookSignList;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTbookname() {
		return tbookname;
	}
	public void setTbookname(String tbookname) {
		this.tbookname = tbookname;
	}
	public String getTbpublisher() {
		return tbpublisher;
	}
	public void setTbpublisher(String tbpublisher) {
		this.tbpublisher = tbpublisher;
	}
	
}
