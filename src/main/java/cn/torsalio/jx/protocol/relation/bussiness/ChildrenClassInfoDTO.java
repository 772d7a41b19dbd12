/*
 * Serializable bean pairing a child with a class and grade, plus three integer status fields;
 * every field is boxed, so each one is null when the sender leaves it out.
 */
package cn.torsalio.jx.protocol.relation.bussiness;

import java.io.Serializable;

public class ChildrenClassInfoDTO implements Serializable {

    /**
     * Kept at 1 so that adding a field does not change the stream version; a field absent from an
     * older stream deserializes here as null.
     */
    private static final long serialVersionUID = 1L;

    private Integer workStatus;
    private Long childId;
    private String childName;
    private Long classId;
    /**
     * Like workStatus and zlStatus, this is an unchecked Integer, so its range is up to whoever
     * fills it, and it must be checked for null before unboxing to int.
     */
    private Integer sfjystatus;
    private Long gradeId;
    private Integer zlStatus;
    private String className;

    public Integer getWorkStatus() {
        return workStatus;
    }

    public void setWorkStatus(Integer workStatus) {
        this.workStatus = workStatus;
    }

    public Long getChildId() {
        return childId;
    }

    public void setChildId(Long childId) {
        this.childId = childId;
    }

    public String getChildName() {
        return childName;
    }

    public void setChildName(String childName) {
        this.childName = childName;
    }

    public Long getClassId() {
        return classId;
    }

    public void setClassId(Long classId) {
        this.classId = classId;
    }

    public Integer getSfjystatus() {
        return sfjystatus;
    }

    public void setSfjystatus(Integer sfjystatus) {
        this.sfjystatus = sfjystatus;
    }

    public Long getGradeId() {
        return gradeId;
    }

    public void setGradeId(Long gradeId) {
        this.gradeId = gradeId;
    }

    public Integer getZlStatus() {
        return zlStatus;
    }

    public void setZlStatus(Integer zlStatus) {
        this.zlStatus = zlStatus;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }
}
