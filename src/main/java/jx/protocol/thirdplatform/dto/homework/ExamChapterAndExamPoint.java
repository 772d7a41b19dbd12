/*
 * Bundles the chapter tree and the flat knowledge-point list that the chapter-and-point call in
 * HomeworkApi returns together, holding both lists by reference.
 */
package jx.protocol.thirdplatform.dto.homework;

import java.io.Serializable;
import java.util.List;

/**
 * 章节知识点信息
 */
public class ExamChapterAndExamPoint implements Serializable{
	
	private List<ExamChapter> examChapterList;//章信息
	/**
	 * Points sit beside the chapters, not inside them.
	 */
	private List<ExamPoint> examPointList;//知识点
	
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
