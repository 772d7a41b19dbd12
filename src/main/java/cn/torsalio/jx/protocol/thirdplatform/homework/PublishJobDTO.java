/*
 * Gathers the data for publishing one homework as a mutable, serializable bean. It covers who
 * publishes it and where, which classes, groups and questions it covers, its text, flags, counts
 * and creation details. Flags, ids and counts are all held as strings, and nothing here parses or
 * checks them. Each accessor reads or writes one field directly with no validation, so any rule
 * linking fields is left to the code that fills the bean.
 */
package cn.torsalio.jx.protocol.thirdplatform.homework;

import java.io.Serializable;

public class PublishJobDTO implements Serializable {
    /**
     * Kept as a string, and no date format is parsed or checked here.
     */
    private String pubinseDate;
    /**
     * Held as a string rather than a boolean, so any text is accepted and null is possible.
     */
    private String isTimer;
    private String schId;
    private String userId;
    /**
     * A single string even if several ids are meant, and nothing in this class splits or counts
     * them.
     */
    private String classIds;
    private String timbleId;
    private String howoName;
    /**作业描述*/
    private String howoDesc;
    /**作业备注*/
    private String howoRemark;
    /**学习小组*/
    private String groupIds;
    /**作业类型id*/
    private String homeType;
    /**题目ids*/
    private String questionIds;
    /**作业id*/
    private String howoId;
    /**是否自选*/
    private String isDiy;
    /**题目数*/
    private String qiestionCountNumber;
    /**题目修改数*/
    private String questionIsUpdateNumber;
    /**状态*/
    private String status;
    /**创建时间*/
    private Long creatDate;
    /**创建者id*/
    private String creator;
    /**创建者name*/
    private String creatorName;
    /**对应eas班级*/
    private ClassVO easClass;
    /**对应eas课程的变量*/
    private EasTimetableVo easTimetable;
    /**作业总人数*/
    private String totalNum;
    /**作业完成人数*/
    private String submissionNum;
    /**是否必做*/
    private String isPort;
    /**平均水平*/
    private String averageCorrectRate;
    /**平均时间*/
    private String averageTime;
    /**知识点*/
    private String knowledgePoint;
    /**创建时间*/
    private long createDate;

    public String getPubinseDate() {
        return pubinseDate;
    }

    public void setPubinseDate(String pubinseDate) {
        this.pubinseDate = pubinseDate;
    }

    public String getIsTimer() {
        return isTimer;
    }

    public void setIsTimer(String isTimer) {
        this.isTimer = isTimer;
    }

    public String getSchId() {
        return schId;
    }

    public void setSchId(String schId) {
        this.schId = schId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getClassIds() {
        return classIds;
    }

    public void setClassIds(String classIds) {
        this.classIds = classIds;
    }

    public String getTimbleId() {
        return timbleId;
    }

    public void setTimbleId(String timbleId) {
        this.timbleId = timbleId;
    }

    public String getHowoName() {
        return howoName;
    }

    public void setHowoName(String howoName) {
        this.howoName = howoName;
    }

    public String getHowoDesc() {
        return howoDesc;
    }

    public void setHowoDesc(String howoDesc) {
        this.howoDesc = howoDesc;
    }

    public String getHowoRemark() {
        return howoRemark;
    }

    public void setHowoRemark(String howoRemark) {
        this.howoRemark = howoRemark;
    }

    public String getGroupIds() {
        return groupIds;
    }

    public void setGroupIds(String groupIds) {
        this.groupIds = groupIds;
    }

    public String getHomeType() {
        return homeType;
    }

    public void setHomeType(String homeType) {
        this.homeType = homeType;
    }

    public String getQuestionIds() {
        return questionIds;
    }

    /**
     * Stored exactly as given, and nothing here checks it against qiestionCountNumber.
     */
    public void setQuestionIds(String questionIds) {
        this.questionIds = questionIds;
    }

    public String getHowoId() {
        return howoId;
    }

    public void setHowoId(String howoId) {
        this.howoId = howoId;
    }

    public String getIsDiy() {
        return isDiy;
    }

    public void setIsDiy(String isDiy) {
        this.isDiy = isDiy;
    }

    public String getQiestionCountNumber() {
        return qiestionCountNumber;
    }

    public void setQiestionCountNumber(String qiestionCountNumber) {
        this.qiestionCountNumber = qiestionCountNumber;
    }

    public String getQuestionIsUpdateNumber() {
        return questionIsUpdateNumber;
    }

    public void setQuestionIsUpdateNumber(String questionIsUpdateNumber) {
        this.questionIsUpdateNumber = questionIsUpdateNumber;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Returns the boxed value, which stays null until setCreatDate is called. Callers unboxing it
     * to long get a NullPointerException in that case.
     */
    public Long getCreatDate() {
        return creatDate;
    }

    public void setCreatDate(Long creatDate) {
        this.creatDate = creatDate;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    /**
     * Returns the stored ClassVO object itself, so changes made through this reference affect the
     * bean.
     */
    public ClassVO getEasClass() {
        return easClass;
    }

    public void setEasClass(ClassVO easClass) {
        this.easClass = easClass;
    }

    public EasTimetableVo getEasTimetable() {
        return easTimetable;
    }

    public void setEasTimetable(EasTimetableVo easTimetable) {
        this.easTimetable = easTimetable;
    }

    /**
     * Counts are strings, so totalNum and submissionNum cannot be compared or summed without
     * parsing first. For example, "9" sorts after "10" as text even though 9 is less than 10.
     */
    public String getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(String totalNum) {
        this.totalNum = totalNum;
    }

    public String getSubmissionNum() {
        return submissionNum;
    }

    public void setSubmissionNum(String submissionNum) {
        this.submissionNum = submissionNum;
    }

    public String getIsPort() {
        return isPort;
    }

    public void setIsPort(String isPort) {
        this.isPort = isPort;
    }

    public String getAverageCorrectRate() {
        return averageCorrectRate;
    }

    public void setAverageCorrectRate(String averageCorrectRate) {
        this.averageCorrectRate = averageCorrectRate;
    }

    public String getAverageTime() {
        return averageTime;
    }

    public void setAverageTime(String averageTime) {
        this.averageTime = averageTime;
    }

    public String getKnowledgePoint() {
        return knowledgePoint;
    }

    public void setKnowledgePoint(String knowledgePoint) {
        this.knowledgePoint = knowledgePoint;
    }

    /**
     * Returns a primitive, so an unset value reads as 0 rather than null. This field is separate
     * from creatDate, and setting one does not change the other.
     */
    public long getCreateDate() {
        return createDate;
    }

    /**
     * Takes a primitive long, so null cannot be passed, and a caller holding a null Long fails
     * while unboxing before this runs.
     */
    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }
}
