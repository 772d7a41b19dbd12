/*
 * Keeps the in-progress answer to one questionnaire question. setQuestionType must come first,
 * because it creates the holder the answer methods write into: an OptionHelper for type 1, a list
 * for type 2 or an empty string for type 3. For type 2, initOptions fills the list and
 * toggleOption flips entries, keeping selectedCount and answered in step.
 */
package jx.protocol.backned.dto.questionnaire;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存某一个问题答案的信息
 */
public class QuestionAnswer{
	private Integer questionType;				//保存问题类型(1单选-单选按钮，2多选-checkbox，3简答题-editText)
	private String simpleAnswerContent;			//保存简答题的答案内容
	private OptionHelper singleChoice;					//保存单选 选项信息
	private List<OptionHelper> multiChoiceList; 		//保存多选 选项信息，及选择状态(选中/不选中)
	private boolean answered = false;	//某一题是否已回答
	private int selectedCount = 0;		//选择的个数
	private Long questionId;	//保存该问题的id
	private String sortNum;
	
	public QuestionAnswer(){}
	public QuestionAnswer(Long questionId,String sortNum){
		this.questionId = questionId;
		this.sortNum = sortNum;
	}
	/**
	 * 针对单选类问题，设置选项的位置和选中状态信息
	 * @param index 选项的次序
	 * @param questionId 问题的id
	 * @param optionId 选项的id
	 */
	public void setSingleOptionPosition(int index,Long questionId,Long optionId){
		// Relies on singleChoice, which setQuestionType(1) or setSingleChoice creates. Index 0
		// gives label A and index 2 gives C, since 65 is the character code of A.
		answered = true;
		//保存选中的选项的次序到对应的单选控制对象中
		singleChoice.setOptionOrderStr(""+(char)(index+65));
		singleChoice.setOptionId(optionId);
	}
	
	public String getSortNum() {
		return sortNum;
	}
	public void setSortNum(String sortNum) {
		this.sortNum = sortNum;
	}
	public boolean isAnswered() {
		return answered;
	}
	public void setAnswered(boolean answered) {
		this.answered = answered;
	}
	public Long getQuestionId() {
		return questionId;
	}
	public void setQuestionId(Long questionId) {
		this.questionId = questionId;
	}
	//针对多选类问题，选中或未选中
	public void toggleOption(int index,Long questionId,Long optionId){
			
		//获取指定位置的选项信息
		OptionHelper option = multiChoiceList.get(index);
		//反转选中状态
		
		if(option.isSelected()){
			option.setSelected(false);
			selectedCount--;
		}else{
			option.setSelected(true);
			selectedCount++;
		}
		
		// answered follows the count: toggling one index twice gives selectedCount 1, then 0, so
		// answered ends false.
		if(selectedCount > 0)
			answered = true;
		else 
			answered = false;
	}
	
	
	public void setAnswerText(String content){
		simpleAnswerContent = content;
		// Whitespace-only text counts as unanswered; for example, "  " leaves answered false while
		// that untrimmed text stays stored.
		if(content == null || "".equals(content.trim()))
			answered = false;
		else
			answered = true;
	}
	public Integer getQuestionType() {
		return questionType;
	}


	/**
	 * Appends one unselected helper per option, labelled A, B, C in list order, without clearing
	 * the list first. multiChoiceList must already exist from setQuestionType(2).
	 */
	public void initOptions(List<QuestionnaireOptionDto> list){
		for(int i = 0,length = list.size();i<length;i++)	{
			QuestionnaireOptionDto optionsDto=list.get(i);
			OptionHelper option = new OptionHelper();
			option.setOptionId(optionsDto.getId());
			option.setSelected(false);
			option.setOptionOrderStr(""+(char)(i+65));
			multiChoiceList.add(option);
		}
	}
	

	public void setQuestionType(Integer questionType) {
		// A null type throws NullPointerException when unboxed in the comparisons below. Values
		// other than 1 to 3 create no holder, and existing holders are kept, so earlier answers
		// survive a repeat call.
		this.questionType = questionType;
		
		//根据问题类型不同，分别初始化
		if(questionType == 1){ //单选类
			if(singleChoice == null){
				singleChoice = new OptionHelper(false);
			}
		}else if(questionType == 2){ //多选
			if(multiChoiceList == null)
				multiChoiceList = new ArrayList<OptionHelper>();
		}else if(questionType == 3){ //简答
			if(simpleAnswerContent == null)
				simpleAnswerContent = "";
		}
	}

	
	public String getSimpleAnswerContent() {
		return simpleAnswerContent;
	}
	public void setSimpleAnswerContent(String simpleAnswerContent) {
		this.simpleAnswerContent = simpleAnswerContent;
	}
	public OptionHelper getSingleChoice() {
		return singleChoice;
	}
	public void setSingleChoice(OptionHelper singleChoice) {
		this.singleChoice = singleChoice;
	}
	public List<OptionHelper> getMultiChoiceList() {
		return multiChoiceList;
	}
	public void setMultiChoiceList(List<OptionHelper> multiChoiceList) {
		this.multiChoiceList = multiChoiceList;
	}
}
