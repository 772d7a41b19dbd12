/*
 * Carries a homework publishing job for the student app. It holds the target school, user,
 * classes, groups and timetable, the question ids and counts, publish and timer flags, creator
 * data, attached class and timetable objects, and the same four statistics strings as
 * LoadHomworkDTO. It has no logic: each field has only a plain getter and setter.
 */
package jx.protocol.thirdplatform.dto.homework;

import java.io.Serializable;

/**
 * @Description:学生端app下载学生作业信息
 */
public class PublishJobDTO implements Serializable{
    //发布时间
    private String pubinseDate;
    //是否定时
    private String isTimer;
    //学校ID
    private String schId;
    //用户ID
    private String userId;
    //班级IDS
    private String classIds;
    //时间表ID
    private String timbleId;
    //作业名称
    private String howoName;
    //作业描述
    private String howoDesc;
    //作业备注
    private String howoRemark;
    //群IDS
    private String groupIds;
    //作业类型
    private String homeType;
    //题目IDS
    private String questionIds;
    //作业ID
    private String howoId;
    //是否是DIY题目
    private String isDiy;
    //题目总数
    private String qiestionCountNumber;
    //本地题目已更新总数
    private String questionIsUpdateNumber;
    //作业是否发布状态
    private String status;
    //创建时间
    private Long creatDate;
    //创建人
    private String  creator;
    //创建人姓名
    private String  creatorName;
    //班级
    private ClassVO easClass;
    //是否删除
    private String isPort;
    //时间表班级综合类
    private EasTimetableVo easTimetable;

    /**
     * These four statistics fields have the same names and String type as in LoadHomworkDTO, so
     * values can be copied between the two without conversion.
     */
    private String  totalNum;
    private String  submissionNum;
    private String  averageCorrectRate;
    private String  averageTime;
    //缺少的知识点
    private String  knowledgePoint;
    //创建时间
    private long createDate;

    /**
     * pubinseDate is a String, while creatDate and createDate are numeric, so the publish time
     * needs parsing before it can be compared with them.
     */
    public String getPubinseDate() {
        return pubinseDate;
    }

    public void setPubinseDate(String pubinseDate) {
        this.pubinseDate = pubinseDate;
    }

    /**
     * isTimer, isDiy, status and isPort are String flags. Nothing here limits which values they
     * may hold.
     */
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

    /**
     * classIds holds several class ids in one String. This class never splits it, so the separator
     * is up to whoever fills and reads the field.
     */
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

    /**
     * groupIds, like classIds and questionIds, packs several ids into a single String.
     */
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

    /**
     * questionIds packs many ids into one String. qiestionCountNumber is stored separately and is
     * not derived from it, so the two can disagree unless both are set together.
     */
    public String getQuestionIds() {
        return questionIds;
    }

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

    /**
     * The question total and the updated count are Strings, so a progress check such as 3 of 10
     * updated needs both parsed to numbers.
     */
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
     * creatDate, a nullable Long, and createDate, further down, are separate properties. Setting
     * one leaves the other unchanged.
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
     * easClass holds a single ClassVO object, while classIds can list many ids. Nothing here keeps
     * the two consistent.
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
     * createDate is a primitive long, so an object that never had it set returns 0 rather than
     * null.
     */
    public long getCreateDate() {
        return createDate;
    }

    /**
     * The parameter is a primitive long, so passing a null Long here unboxes and throws
     * NullPointerException.
     */
    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }
}
