/*
 * Tracks one answer option for QuestionAnswer: its letter label, its id and whether it is
 * selected. It serves singly for single-choice questions and in a list for multiple choice.
 */
package jx.protocol.backned.dto.questionnaire;

/**
 * 保存某个选项的信息
 */
public class OptionHelper  {
	private String optionOrderStr;	//保存选项的序号(A,B,C,D,...)
	private Long optionId; 		//保存选项的id
	
	private boolean selected;	//保存该选项是否选中(选中为true,不选中为false)	
	
	public OptionHelper(){}
	
	public OptionHelper(boolean selected){
		this.selected = selected;
	}
	
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getOptionOrderStr() {
		return optionOrderStr;
	}

	public void setOptionOrderStr(String optionOrderStr) {
		this.optionOrderStr = optionOrderStr;
	}

	public Long getOptionId() {
		return optionId;
	}

	public void setOptionId(Long optionId) {
		this.optionId = optionId;
	}

	@Override
	public String toString() {
		// Prints only the label and the id and leaves out selected, so two helpers that differ
		// only in selection print the same.
		return "OptionHelperDto [optionOrderStr=" + optionOrderStr + ", optionId=" + optionId + "]";
	}
	
	
}
