/*
 * Describes one chapter with its description, id, name and the list of units it contains, and is
 * itself listed inside ExamChapterAndExamPoint.
 */
package jx.protocol.thirdplatform.dto.homework;

import java.io.Serializable;
import java.util.List;

/**
 * 章数据
 */
public class ExamChapter implements Serializable{
	private String cDesc;//描述
	private Integer chapterId;//章id
	private String chaptername;//章名称
	/**
	 * The setter keeps the caller's list, so a null list stays null and must be checked before
	 * iterating.
	 */
	private List<ExamChapterItem> examChapterItemList;//单元
	
	public List<ExamChapterItem> getExamChapterItemList() {
		return examChapterItemList;
	}
	public void setExamChapterItemList(List<ExamChapterItem> examChapterItemList) {
		this.examChapterItemList = examChapterItemList;
	}
	public String getcDesc() {
		return cDesc;
	}
	public void setcDesc(String cDesc) {
		this.cDesc = cDesc;
	}
	public Integer getChapterId() {
		return chapterId;
	}
	public void setChapterId(Integer chapterId) {
		this.chapterId = chapterId;
	}
	public String getChaptername() {
		return chaptername;
	}
	public void setChaptername(String chaptername) {
		this.chaptername = chaptername;
	}
	
}
