/*
 * Serializable bean for a textbook: a String id, name and publisher text, plus a list of
 * ExamTextbookSign entries, all behind plain accessors.
 */
package cn.torsalio.jx.protocol.thirdplatform.homework;

import java.io.Serializable;
import java.util.List;

public class ExamTextbook implements Serializable {

	private String id;// 教材id
	private String tbookname;// 教材名词
	private String tbpublisher;// 版本
	/**
	 * Held by reference and null until set; the getter returns it without copying.
	 */
	private List<ExamTextbookSign> examTextbookSignList;// 册标记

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
