/*
 * Serializable bean that gathers a record's view in one object: subject, send time, description,
 * receivers text, units, questions, picture questions, per-student lists and summary figures.
 * Every list is stored and returned by reference with no copying, and no field is derived from
 * another.
 */
package cn.torsalio.jx.protocol.onlinework;

import jx.protocol.onlinework.dto.PictureQuestionDto;
import jx.protocol.onlinework.dto.StudentInfoDto;

import java.io.Serializable;
import java.util.List;

public class RecordDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<PictureQuestionDto> pictureQuestionDtoList;
    /**
     * averagePercent and averageTime are preformatted strings, and nothing here computes them from
     * detailList or the counts.
     */
    private String averagePercent;
    /**
     * finishNum and totalNum are set separately from the finish and unfinish lists. For instance,
     * a finish list of 5 students leaves finishNum null until the caller sets it.
     */
    private Integer finishNum;
    private Integer totalNum;
    private String averageTime;
    /**
     * detailList, unfinish and finish all hold StudentInfoDto. No code here keeps them disjoint or
     * checks that finish plus unfinish covers detailList.
     */
    private List<StudentInfoDto> detailList;
    private String subjectName;
    private String sendTime;
    private String desc;
    private List<String> units;
    /**
     * Uses QuestionDto from this package, while picture questions and student entries come from
     * jx.protocol.onlinework.dto.
     */
    private List<QuestionDto> questions;
    /**
     * A single string, not a list, and this class never splits or parses it.
     */
    private String recivers;
    private List<StudentInfoDto> unfinish;
    private List<StudentInfoDto> finish;
    /**
     * The Long id of a record detail, the same kind of value that RequestDto and StudentWorkDto
     * carry under the same name.
     */
    private Long recordDetailId;

    public List<PictureQuestionDto> getPictureQuestionDtoList() {
        return pictureQuestionDtoList;
    }

    public void setPictureQuestionDtoList(List<PictureQuestionDto> pictureQuestionDtoList) {
        this.pictureQuestionDtoList = pictureQuestionDtoList;
    }

    public String getAveragePercent() {
        return averagePercent;
    }

    public void setAveragePercent(String averagePercent) {
        this.averagePercent = averagePercent;
    }

    public Integer getFinishNum() {
        return finishNum;
    }

    public void setFinishNum(Integer finishNum) {
        this.finishNum = finishNum;
    }

    public Integer getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(Integer totalNum) {
        this.totalNum = totalNum;
    }

    public String getAverageTime() {
        return averageTime;
    }

    public void setAverageTime(String averageTime) {
        this.averageTime = averageTime;
    }

    public List<StudentInfoDto> getDetailList() {
        return detailList;
    }

    public void setDetailList(List<StudentInfoDto> detailList) {
        this.detailList = detailList;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public List<String> getUnits() {
        return units;
    }

    public void setUnits(List<String> units) {
        this.units = units;
    }

    public List<QuestionDto> getQuestions() {
        return questions;
    }

    public void setQuestions(List<QuestionDto> questions) {
        this.questions = questions;
    }

    public String getRecivers() {
        return recivers;
    }

    public void setRecivers(String recivers) {
        this.recivers = recivers;
    }

    public List<StudentInfoDto> getUnfinish() {
        return unfinish;
    }

    public void setUnfinish(List<StudentInfoDto> unfinish) {
        this.unfinish = unfinish;
    }

    public List<StudentInfoDto> getFinish() {
        return finish;
    }

    public void setFinish(List<StudentInfoDto> finish) {
        this.finish = finish;
    }

    public Long getRecordDetailId() {
        return recordDetailId;
    }

    public void setRecordDetailId(Long recordDetailId) {
        this.recordDetailId = recordDetailId;
    }
}
