/*
 * Serializable result of one questionnaire: the questionnaire itself plus two lists of untyped
 * maps, returned by the service's result call.
 */
package cn.torsalio.jx.questionnaire;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 问卷调查结果
 */
public class QuestionnaireResultDto implements Serializable{
    //问卷的详情
    private QuestionnaireInfoDto questionnaireDto;
    /**
     * Each entry is a Map<String,Object> whose keys this class does not define, so readers must
     * know the keys and cast the values.
     */
    private List<Map<String,Object>> classIds;
    private List<Map<String,Object>> childIds;
    public QuestionnaireInfoDto getQuestionnaireDto() {
        return questionnaireDto;
    }
    public void setQuestionnaireDto(QuestionnaireInfoDto questionnaireDto) {
        this.questionnaireDto = questionnaireDto;
    }
    public List<Map<String, Object>> getClassIds() {
        return classIds;
    }
    public void setClassIds(List<Map<String, Object>> classIds) {
        this.classIds = classIds;
    }
    public List<Map<String, Object>> getChildIds() {
        return childIds;
    }
    public void setChildIds(List<Map<String, Object>> childIds) {
        this.childIds = childIds;
    }
    /**
     * Prints questionnaireDto through its toString, which that class does not override, so only
     * its type and hash appear.
     */
    @Override
    public String toString() {
        return "QuestionnaireResultDto [questionnaireDto=" + questionnaireDto
                + ", classIds=" + classIds + ", childIds=" + childIds + "]";
    }



}
