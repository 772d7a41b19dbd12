/*
 * Holds the in-progress answer to one question and whether it counts as answered. setQuestionType
 * must run first; it creates the single-choice holder, the multi-choice list or empty text, to
 * match the type, and the multi-choice list then needs initOptionHelper. setSingleOptionPosition,
 * onOptionClick and updateAnswerContent record the input, and each sets isAnswered by its own
 * rule.
 */
package cn.torsalio.jx.questionnaire;

import java.util.ArrayList;
import java.util.List;
import jx.protocol.backned.dto.questionnaire.QuestionnaireOptionDto;

/**
 * 问卷 答案生成泛型
 */
public class QuestionAnswerDto {

    /**
     * Any other code is stored by setQuestionType but creates no holder.
     */
    public static final int TYPE_SINGLE = 1;
    public static final int TYPE_MULTI = 2;
    public static final int TYPE_SIMPLE = 3;

    private Integer questionType;
    private String simpleAnswerContent;
    private OptionHelperDto singleChoice;                      //单选题
    private List<OptionHelperDto> multiChoiceList;                        //多选题
    /**
     * A single choice sets it true; it stays true while any multi-choice option is selected or
     * while the text answer is non-blank.
     */
    private boolean isAnswered = false;                        //是否回答了问题
    /**
     * Count of the selected multi-choice options, changed only by onOptionClick, so items marked
     * selected through setMultiChoiceList are not counted.
     */
    private int multiQptionClickFlag = 0;                      //标记多选题

    private Long questionId;                                            //问题id
    private String sortNum;


    public QuestionAnswerDto() {
    }

    public QuestionAnswerDto(Long qid,String sortNum) {
        this.questionId = qid;
        this.sortNum = sortNum;
    }

    /**
     * 单选,对选择结果更新
     */
    public void setSingleOptionPosition(int position,Long questionId,Long optionId) {
        // Needs singleChoice from setQuestionType(TYPE_SINGLE) or setSingleChoice. Position 0
        // gives 'A', and position 2 gives 65+2=67, which is 'C'.
        isAnswered = true;
        singleChoice.setOptionOrderStr(String.valueOf((char) (65 + position)));
        singleChoice.setOptionId(optionId);
    }

    public String getSortNum() {
        return sortNum;
    }

    public void setSortNum(String sortNum) {
        this.sortNum = sortNum;
    }

    public boolean isAnswered() {
        return this.isAnswered;
    }

    public void setAnswered(boolean isAnswered) {
        this.isAnswered = isAnswered;
    }

    public Long getQuestionId() {
        return questionId;
    }

    public void setQuestionId(Long questionId) {
        this.questionId = questionId;
    }

    /**
     * 多选确认按钮,对选择结果更新
     *
     */
    public void onOptionClick(int position,Long questionId,Long optionId) {
        // Toggles one option and moves the counter with it: clicking option 1 makes the count 1
        // and marks the question answered; clicking it again brings the count back to 0 and
        // unanswered.
        OptionHelperDto helperDto = multiChoiceList.get(position);
        if (helperDto.isSelected()) {
            helperDto.setSelected(false);
            multiQptionClickFlag -= 1;
        } else {
            helperDto.setSelected(true);
            multiQptionClickFlag += 1;
        }
        if (multiQptionClickFlag > 0) {
            isAnswered = true;
        } else {
            isAnswered = false;
        }
    }


    /**
     * 简单回答内容更新
     * @param content 要修改成的内容
     */
    public void updateAnswerContent(String content) {
        simpleAnswerContent = content;
        // Null or whitespace-only text counts as unanswered, but the raw content is still stored.
        if (content == null || "".equals(content.trim())) {
            isAnswered = false;
        } else {
            isAnswered = true;
        }
    }

    public Integer getQuestionType() {
        return questionType;
    }


    public void initOptionHelper(List<QuestionnaireOptionDto> issueDtoList) {
        // Needs the list created by setQuestionType(TYPE_MULTI). Appends one unselected helper per
        // option, lettered from 'A', and does not clear the list first, so a second call adds
        // duplicates.
        int optionNum = issueDtoList.size();
        for (int i = 0; i < optionNum; i++) {
            QuestionnaireOptionDto optionDto = issueDtoList.get(i);
            OptionHelperDto helperDto = new OptionHelperDto();
            helperDto.setOptionId(optionDto.getId());
            helperDto.setSelected(false);
            helperDto.setOptionOrderStr(String.valueOf((char) (65 + i)));
            multiChoiceList.add(helperDto);
        }
    }

    /**
     * 设置答案类型,顺便初始化相关内容
     */
    public void setQuestionType(Integer questionType) {
        this.questionType = questionType;
        // Unboxes questionType, so a null argument throws NullPointerException. A holder that
        // already exists is reused, and holders made for an earlier type are kept.
        if (questionType == TYPE_SINGLE) {
            if (singleChoice == null) {
                singleChoice = new OptionHelperDto(false);
            }
        } else if (questionType == TYPE_MULTI) {
            if (multiChoiceList == null) {
                multiChoiceList = new ArrayList<>();
            }
        } else if (questionType == TYPE_SIMPLE) {
            if (simpleAnswerContent == null) {
                simpleAnswerContent = "";
            }
        }
    }

    public String getSimpleAnswerContent() {
        return simpleAnswerContent;
    }

    public void setSimpleAnswerContent(String simpleAnswerContent) {
        this.simpleAnswerContent = simpleAnswerContent;
    }

    public OptionHelperDto getSingleChoice() {
        return singleChoice;
    }

    public void setSingleChoice(OptionHelperDto singleChoice) {
        this.singleChoice = singleChoice;
    }

    public List<OptionHelperDto> getMultiChoiceList() {
        return multiChoiceList;
    }

    public void setMultiChoiceList(List<OptionHelperDto> multiChoiceList) {
        this.multiChoiceList = multiChoiceList;
    }


}
