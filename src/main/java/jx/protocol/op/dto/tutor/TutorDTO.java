/*
 * Carries one tutor's listing as a flat bean: the tutor's user identity and profile, school
 * details, lessons and price offered, contact data, a verification marker and the listing's own
 * id. Fields are independent; setters store what they are given without checks, and every field is
 * a reference type that reads as null until set.
 */
package jx.protocol.op.dto.tutor;

import java.io.Serializable;

public class TutorDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * userId and id are separate Longs, so the listing's id and its owner's user id must not be
     * swapped when building or reading one.
     */
    private Long userId;
    private String userName;
    private String userLogo;
    /**
     * sex and userGrade are free Strings rather than enums, so any text is accepted and compared
     * only as given.
     */
    private String sex;
    private String userGrade;
    private String title;
    private Long createTime;
    private String campus;
    private String faculty;
    private String profession;
    private String enjoyLessons;
    /**
     * As in ParentTutorInfoDTO, price is a String and negotiable an Integer, so the two classes
     * can exchange these values without conversion.
     */
    private String price;
    private Integer negotiable;
    private String tutorialTime;
    private String contactNum;
    private String notes;
    /**
     * isVerify is a String despite its prefix, so its getter is getIsVerify and callers compare
     * text rather than test a boolean.
     */
    private String isVerify;
    private Long id;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserLogo() {
        return userLogo;
    }

    public void setUserLogo(String userLogo) {
        this.userLogo = userLogo;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getUserGrade() {
        return userGrade;
    }

    public void setUserGrade(String userGrade) {
        this.userGrade = userGrade;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public String getCampus() {
        return campus;
    }

    public void setCampus(String campus) {
        this.campus = campus;
    }

    public String getFaculty() {
        return faculty;
    }

    public void setFaculty(String faculty) {
        this.faculty = faculty;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getEnjoyLessons() {
        return enjoyLessons;
    }

    public void setEnjoyLessons(String enjoyLessons) {
        this.enjoyLessons = enjoyLessons;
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

    public String getTutorialTime() {
        return tutorialTime;
    }

    public void setTutorialTime(String tutorialTime) {
        this.tutorialTime = tutorialTime;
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

    public String getIsVerify() {
        return isVerify;
    }

    public void setIsVerify(String isVerify) {
        this.isVerify = isVerify;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
