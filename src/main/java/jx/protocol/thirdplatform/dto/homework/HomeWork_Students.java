/*
 * Holds one student's record for a homework: accuracy, submit time, whether it was posted, the
 * student's id and name, attached file paths and a remark value. HomeWorkSubmission keeps these in
 * its student list.
 */
package jx.protocol.thirdplatform.dto.homework;

import java.io.Serializable;

public class HomeWork_Students implements Serializable{

    //正确率
    private Integer accuracy;
    //交卷时间
    private Long crateTime;
    //是否提交
    private String isPost;
    private String sId;
    private String sName;
    //回顾
    private Object[] filePaths;
    //评语
    private Long remark;

    public Integer getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(Integer accuracy) {
        this.accuracy = accuracy;
    }

    public Long getCrateTime() {
        return crateTime;
    }

    public void setCrateTime(Long crateTime) {
        this.crateTime = crateTime;
    }

    public String getIsPost() {
        return isPost;
    }

    public void setIsPost(String isPost) {
        this.isPost = isPost;
    }

    /**
     * The getsId/getsName spelling keeps the s lowercase, which JavaBeans introspection reads as
     * properties sId and sName.
     */
    public String getsId() {
        return sId;
    }

    public void setsId(String sId) {
        this.sId = sId;
    }

    public String getsName() {
        return sName;
    }

    public void setsName(String sName) {
        this.sName = sName;
    }

    /**
     * The array reference is stored and returned as given, with no copy, so a caller who changes
     * its elements also changes this record.
     */
    public Object[] getFilePaths() {
        return filePaths;
    }

    public void setFilePaths(Object[] filePaths) {
        this.filePaths = filePaths;
    }

    public Long getRemark() {
        return remark;
    }

    public void setRemark(Long remark) {
        this.remark = remark;
    }
}
