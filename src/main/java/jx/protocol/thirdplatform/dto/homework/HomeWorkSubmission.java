/*
 * Holds one submission summary: an overall accuracy, a finish timestamp and a submitted-case text,
 * next to a list of per-student HomeWork_Students records. The accessors only store and return
 * what they are given.
 */
package jx.protocol.thirdplatform.dto.homework;

import java.util.List;

public class HomeWorkSubmission {

    //正确率
    private Integer accuracy;
    //交卷时间
    private Long finishTime;
    //已提交
    private String submittedCase;
    //作业学生列表
    private List<HomeWork_Students> homeWorkStudents;

    public Integer getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(Integer accuracy) {
        this.accuracy = accuracy;
    }

    public Long getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(Long finishTime) {
        this.finishTime = finishTime;
    }

    public String getSubmittedCase() {
        return submittedCase;
    }

    public void setSubmittedCase(String submittedCase) {
        this.submittedCase = submittedCase;
    }

    /**
     * The getter and setter are named after HomeWork_Students, not the field, so JavaBeans-based
     * mappers expose the list as property homeWork_Students rather than homeWorkStudents.
     */
    public List<HomeWork_Students> getHomeWork_Students() {
        return homeWorkStudents;
    }

    public void setHomeWork_Students(List<HomeWork_Students> homeWorkStudents) {
        this.homeWorkStudents = homeWorkStudents;
    }
}
