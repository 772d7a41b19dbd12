/*
 * Serializable request bean for a tutoring entry: title, logo, address, time, price, contact
 * number and notes, region and grade ids, a lesson id, sender fields (fromId, userType, clientId,
 * permit) and tutorId. It has no logic; every field is optional, starts as null and is set and
 * read one by one through its accessors, so a caller must fill whatever the receiving side needs.
 */
package cn.torsalio.jx.tutor.domain;

import java.io.Serializable;

public class TutorInfoRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    private String parentName;
    private String logo;
    private String title;
    private String tutorialAddress;
    private String tutorialTime;
    /**
     * A String, so the price is not parsed or range-checked here; any numeric handling belongs to
     * the caller.
     */
    private String price;
    /**
     * An Integer rather than a boolean, so the class does not limit it to two values, and it may
     * be null.
     */
    private Integer negotiable;
    private String contactNum;
    private String notes;
    /**
     * areaId, cityId and gradeId are boxed Longs while lessonId below is a String, so the ids in
     * this request do not share one type.
     */
    private Long areaId;
    private Long cityId;
    private Long gradeId;
    private String lessonId;
    private Long fromId;
    private String userType;
    private String clientId;
    /**
     * Carried unchanged like every other field; nothing here checks or derives it.
     */
    private String permit;
    /**
     * Independent of fromId; the class does not relate the two.
     */
    private Long tutorId;

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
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

    public Long getAreaId() {
        return areaId;
    }

    public void setAreaId(Long areaId) {
        this.areaId = areaId;
    }

    public Long getCityId() {
        return cityId;
    }

    public void setCityId(Long cityId) {
        this.cityId = cityId;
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

    public Long getFromId() {
        return fromId;
    }

    public void setFromId(Long fromId) {
        this.fromId = fromId;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getPermit() {
        return permit;
    }

    public void setPermit(String permit) {
        this.permit = permit;
    }

    public Long getTutorId() {
        return tutorId;
    }

    public void setTutorId(Long tutorId) {
        this.tutorId = tutorId;
    }
}
