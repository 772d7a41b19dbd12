/*
 * Serializable bean pairing a list of ExamChapter with a list of ExamPoint so both travel as one
 * object; the two lists are independent, and nothing here keeps their sizes or order aligned.
 */
package cn.torsalio.jx.protocol.thirdplatform.homework;

import java.io.Serializable;
import java.util.List;
import jx.protocol.thirdplatform.dto.homework.ExamChapter;
import jx.protocol.thirdplatform.dto.homework.ExamPoint;

public class ExamChapterAndExamPoint implements Serializable {

	private List<ExamChapter> examChapterList;
	private List<ExamPoint> examPointList;
	
	/**
	 * Both getters return the stored list itself, so a caller's edits change this object's
	 * contents.
	 */
	public List<ExamChapter> getExamChapterList() {
	
		return examChapterList;
	}

	public void setExamChapterList(List<ExamChapter> examChapterList) {
	
		this.examChapterList = examChapterList;
	}

	public List<ExamPoint> getExamPointList() {
	
		return examPointList;
	}

	public void setExamPointList(List<ExamPoint> examPointList) {
	
		this.examPointList = examPointList;
	}

	
}
