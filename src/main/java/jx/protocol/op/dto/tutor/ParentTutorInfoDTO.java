/*
 * Carries one tutoring request as a flat bean: display text fields, the matching location, grade
 * and lesson ids, and creation and status values. Nothing ties a name to its id: cityName and
 * cityId, areaName and areaId are set separately and can disagree if only one of a pair is
 * changed. Every field is a reference type, so any field left unset reads as null.
 */
package jx.protocol.op.dto.tutor;

import java.io.Serializable;

public class ParentTutorInfoDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long tutorId;
    private String title;
    private String tutorialAddress;
    private String tutorialTime;
    /**
     * price is kept as a String, so no numeric parsing or rounding happens here; negotiable is a
     * separate Integer whose values this class does not check.
     */
    private String price;
    private Integer negotiable;
    private String contactNum;
    private String notes;
    private String cityName;
    private String areaName;
    private String childrenGrade;
    private String tutorialLessons;
    /**
     * These ids are Long while lessonId is a String, so lesson ids pass through as text and any
     * caller that needs a number must parse it.
     */
    private Long cityId;
    private Long areaId;
    private Long gradeId;
    private String lessonId;
    /**
     * createTime is a Long with no unit or time zone enforced here; it is stored and returned
     * exactly as set.
     */
    private Long createTime;
    /**
     * status is an Integer whose meanings are not defined in this class, so any value, including
     * null, is accepted.
     */
    private Integer status;

    public Long getTutorId() {
        return tutorId;
    }

    public void setTutorId(Long tutorId) {
        this.tutorId = tutorId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTutorialAddress() {
        return tutorialAddress;
    }

    public void setTutorialAddress(String tutorialAddress) {
        this.tutorialAddress = tutorialAddress;
    }

    public String getTutorialTime() {
        return tutorialTime;
    }

    public void setTutorialTime(String tutorialTime) {
        this.tutorialTime = tutorialTime;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public Integer getNegotiable() {
        return negotiable;
    }

    public void setNegotiable(Integer negotiable) {
        this.negotiable = negotiable;
    }

    public String getContactNum() {
        return contactNum;
    }

    public void setContactNum(String contactNum) {
        this.contactNum = contactNum;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getChildrenGrade() {
        return childrenGrade;
    }

    public void setChildrenGrade(String childrenGrade) {
        this.childrenGrade = childrenGrade;
    }

    public String getTutorialLessons() {
        return tutorialLessons;
    }

    public void setTutorialLessons(String tutorialLessons) {
        this.tutorialLessons = tutorialLessons;
    }

    public Long getCityId() {
        return cityId;
    }

    public void setCityId(Long cityId) {
        this.cityId = cityId;
    }

    public Long getAreaId() {
        return areaId;
    }

    public void setAreaId(Long areaId) {
        this.areaId = areaId;
    }

    public Long getGradeId() {
        return gradeId;
    }

    public void setGradeId(Long gradeId) {
        this.gradeId = gradeId;
    }

    public String getLessonId() {
        return lessonId;
    }

    public void setLessonId(String lessonId) {
        this.lessonId = lessonId;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
