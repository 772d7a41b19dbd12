/*
 * Describes one downloadable homework. It carries identity fields, name, description and remark,
 * the question list, DIY file paths keyed by file type, timetable links and per-homework
 * statistics, plus the list of submitting students. Every member is a plain accessor.
 */
package jx.protocol.thirdplatform.dto.homework;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 作业下载表
 */
public class LoadHomworkDTO implements Serializable {
    //作业下载主键ID
    private String uuId;
    private String creator;
    //作业主键ID
    private String hId;
    //作业文件DIY文件（MAP路径 例：doc:wwww.doc   ，ppt：www.ppt，pdf:www.pdf）
    private Map<String,String> homeFileDiyMap;
    //作业题目
    private List<HomeWork_QuestionVOs>  homeWorkQuestionVOs;
    //作业描述
    private String howoDesc;
    //作业名称
    private String howoName;
    //作业备注
    private String howoRemark;
    //是否DIY题目
    private String isDiy;
    //和时间周表关联表
    private Map<String,String> timbleMap;
    //总人数
    private String totalNum;
    //提交人数
    private String  submissionNum;
    //平均正确率
    private String  averageCorrectRate;
    //完成时间
    private String averageTime;

    //布置日期
    private Long releaseDate;
    //知识点
    private String knowledgePoint;

    /**
     * releaseDate is a Long while the averaged statistics below are Strings, so dates and counts
     * are stored in different forms within this one object.
     */
    public Long getReleaseDate() {
        return releaseDate;
    }

    public void setReleaseDate(Long releaseDate) {
        this.releaseDate = releaseDate;
    }

    public String getKnowledgePoint() {
        return knowledgePoint;
    }

    public void setKnowledgePoint(String knowledgePoint) {
        this.knowledgePoint = knowledgePoint;
    }

    //作业提交的学生信息
    public List<HomeWorkStudentsDto> getHomeWorkStudents() {
        return homeWorkStudents;
    }

    public void setHomeWorkStudents(List<HomeWorkStudentsDto> homeWorkStudents) {
        this.homeWorkStudents = homeWorkStudents;
    }

    /**
     * The field is declared after its accessors, and Java allows that. It holds
     * HomeWorkStudentsDto entries, not the HomeWork_Students type that HomeWorkSubmission uses.
     */
    private List<HomeWorkStudentsDto> homeWorkStudents;

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    /**
     * gethId/sethId keep the h lowercase, which JavaBeans introspection reads as property hId.
     */
    public String gethId() {
        return hId;
    }

    public void sethId(String hId) {
        this.hId = hId;
    }

    /**
     * The accessor names expose this map as bean property homeFile_diy_Map, not homeFileDiyMap.
     * Keys are file types and values are paths, for example key doc mapped to a .doc path.
     */
    public Map<String, String> getHomeFile_diy_Map() {
        return homeFileDiyMap;
    }

    public void setHomeFile_diy_Map(Map<String, String> homeFileDiyMap) {
        this.homeFileDiyMap = homeFileDiyMap;
    }

    /**
     * The accessors are named after the class HomeWork_QuestionVOs, so the bean property is
     * homeWork_QuestionVOs. Renaming the methods changes how mappers name the list.
     */
    public List<HomeWork_QuestionVOs> getHomeWork_QuestionVOs() {
        return homeWorkQuestionVOs;
    }

    public void setHomeWork_QuestionVOs(List<HomeWork_QuestionVOs> homeWorkQuestionVOs) {
        this.homeWorkQuestionVOs = homeWorkQuestionVOs;
    }

    public String getHowoDesc() {
        return howoDesc;
    }

    public void setHowoDesc(String howoDesc) {
        this.howoDesc = howoDesc;
    }

    public String getHowoName() {
        return howoName;
    }

    public void setHowoName(String howoName) {
        this.howoName = howoName;
    }

    public String getHowoRemark() {
        return howoRemark;
    }

    public void setHowoRemark(String howoRemark) {
        this.howoRemark = howoRemark;
    }

    public String getIsDiy() {
        return isDiy;
    }

    public void setIsDiy(String isDiy) {
        this.isDiy = isDiy;
    }

    /**
     * timbleMap is a String-to-String map. Nothing in this class fixes what its keys look like.
     */
    public Map<String, String> getTimbleMap() {
        return timbleMap;
    }

    public void setTimbleMap(Map<String, String> timbleMap) {
        this.timbleMap = timbleMap;
    }

    public String getUuId() {
        return uuId;
    }

    public void setUuId(String uuId) {
        this.uuId = uuId;
    }

    /**
     * totalNum and submissionNum are Strings, so comparing or adding them, such as submissions out
     * of total, means parsing them first.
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

    /**
     * averageCorrectRate and averageTime arrive as ready-made text, and no averaging happens in
     * this class.
     */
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
}
