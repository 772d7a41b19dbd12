/*
 * Serializable request bean that collects every parameter an online-work call might send. These
 * include filters such as subject, edition, grade, unit, knowledge and difficulty, record and
 * student ids, and a time window. They also include answers, chosen question ids, question
 * conditions, units and picture questions. No field is required or checked, so which ones get
 * filled and which stay null is left to the code that builds and reads it.
 */
package cn.torsalio.jx.protocol.onlinework;

import jx.protocol.onlinework.dto.AnwserDto;
import jx.protocol.onlinework.dto.PictureQuestionDto;
import jx.protocol.onlinework.dto.QuesConditionDto;
import jx.protocol.onlinework.dto.UnitDto;

import java.io.Serializable;
import java.util.List;

public class RequestDto implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * An Integer with no range enforced. It shares its name and type with QuestionDto.diff, so
     * values can be copied across directly.
     */
    private Integer diff;
    private String unitName;
    private Long knowledgeId;
    /**
     * recordId and recordDetailId are separate Longs, and nothing here checks that a detail
     * belongs to the record.
     */
    private Long recordId;
    private Integer sendType;
    private Long studentId;
    private Long subjectId;
    private Long editionId;
    private Long gradeId;
    /**
     * Class ids travel as one string rather than a list, and this class never splits or validates
     * it.
     */
    private String classIds;
    private Long recordDetailId;
    /**
     * startTime and endTime are Longs with no ordering check, so an end before the start is
     * accepted as is.
     */
    private Long startTime;
    private Long endTime;
    /**
     * The bean property name is anwsers, matching AnwserDto, so any mapping by property name uses
     * that spelling.
     */
    private List<AnwserDto> anwsers;
    private Long questionId;
    private String desc;
    /**
     * Holds question ids as Longs, unlike the questions lists of QuestionDto objects in RecordDto
     * and StudentWorkDto.
     */
    private List<Long> questions;
    /**
     * A raw List, so elements of any type are accepted and reading them needs an unchecked cast.
     */
    private List knowledgeDtos;
    /**
     * chooseway, isOpen, op and sendType are bare Integers whose allowed values are not defined
     * here. Each is null until set, and unboxing null throws NullPointerException.
     */
    private Integer chooseway;
    private List<QuesConditionDto> quesConditionDtoList;
    /**
     * Holds UnitDto objects here, whereas RecordDto keeps units as plain strings.
     */
    private List<UnitDto> units;
    private Integer isOpen;
    private Integer op;
    /**
     * Has the same element type and property name as RecordDto's list, so the reference can be
     * passed between them unchanged.
     */
    private List<PictureQuestionDto> pictureQuestionDtoList;

    public Integer getDiff() {
        return diff;
    }

    public void setDiff(Integer diff) {
        this.diff = diff;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public Long getKnowledgeId() {
        return knowledgeId;
    }

    public void setKnowledgeId(Long knowledgeId) {
        this.knowledgeId = knowledgeId;
    }

    public Long getRecordId() {
        return recordId;
    }

    public void setRecordId(Long recordId) {
        this.recordId = recordId;
    }

    public Integer getSendType() {
        return sendType;
    }

    public void setSendType(Integer sendType) {
        this.sendType = sendType;
    }

    public Long getStudentId() {
        return studentId;
    }

    public void setStudentId(Long studentId) {
        this.studentId = studentId;
    }

    public Long getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(Long subjectId) {
        this.subjectId = subjectId;
    }

    public Long getEditionId() {
        return editionId;
    }

    public void setEditionId(Long editionId) {
        this.editionId = editionId;
    }

    public Long getGradeId() {
        return gradeId;
    }

    public void setGradeId(Long gradeId) {
        this.gradeId = gradeId;
    }

    public String getClassIds() {
        return classIds;
    }

    public void setClassIds(String classIds) {
        this.classIds = classIds;
    }

    public Long getRecordDetailId() {
        return recordDetailId;
    }

    public void setRecordDetailId(Long recordDetailId) {
        this.recordDetailId = recordDetailId;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public List<AnwserDto> getAnwsers() {
        return anwsers;
    }

    public void setAnwsers(List<AnwserDto> anwsers) {
        this.anwsers = anwsers;
    }

    public Long getQuestionId() {
        return questionId;
    }

    public void setQuestionId(Long questionId) {
        this.questionId = questionId;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public List<Long> getQuestions() {
        return questions;
    }

    public void setQuestions(List<Long> questions) {
        this.questions = questions;
    }

    public List getKnowledgeDtos() {
        return knowledgeDtos;
    }

    public void setKnowledgeDtos(List knowledgeDtos) {
        this.knowledgeDtos = knowledgeDtos;
    }

    public Integer getChooseway() {
        return chooseway;
    }

    public void setChooseway(Integer chooseway) {
        this.chooseway = chooseway;
    }

    public List<QuesConditionDto> getQuesConditionDtoList() {
        return quesConditionDtoList;
    }

    public void setQuesConditionDtoList(List<QuesConditionDto> quesConditionDtoList) {
        this.quesConditionDtoList = quesConditionDtoList;
    }

    public List<UnitDto> getUnits() {
        return units;
    }

    public void setUnits(List<UnitDto> units) {
        this.units = units;
    }

    public Integer getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(Integer isOpen) {
        this.isOpen = isOpen;
    }

    public Integer getOp() {
        return op;
    }

    public void setOp(Integer op) {
        this.op = op;
    }

    public List<PictureQuestionDto> getPictureQuestionDtoList() {
        return pictureQuestionDtoList;
    }

    public void setPictureQuestionDtoList(List<PictureQuestionDto> pictureQuestionDtoList) {
        this.pictureQuestionDtoList = pictureQuestionDtoList;
    }
}
