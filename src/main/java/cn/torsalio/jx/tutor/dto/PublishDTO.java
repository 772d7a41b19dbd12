/*
 * Plain mutable holder for the fields of a supply or demand posting. Every getter and setter reads
 * or writes one field directly, with no validation or conversion, so the object carries whatever
 * the caller sets. Id fields are primitive longs and the negotiable flag is an int, so anything
 * left unset reads as 0, not null.
 */
package cn.torsalio.jx.tutor.dto;

/**
 * 供需发布时的实体
 *
 */
public class PublishDTO {

    /**
     * A primitive long, so a posting whose sender was never set reports 0.
     */
    private long fromId;

    private String permit;

    private String parentName;

    private String title;

    private String tutorialAddress;

    /**
     * Held as free text; nothing here parses it as a number or checks its range.
     */
    private String price;

    private String tutorialTime;

    private String contactNum;

    /**
     * A String id, unlike the long cityId and areaId beside it.
     */
    private String lessonId;

    private long cityId;

    private long areaId;

    /**
     * An int flag with no range check; it stays 0 until set.
     */
    private int negotiable;

    private String notes;
    //供应id
    private long tutorId;

    public long getFromId() {
        return fromId;
    }

    public void setFromId(long fromId) {
        this.fromId = fromId;
    }

    public String getPermit() {
        return permit;
    }

    public void setPermit(String permit) {
        this.permit = permit;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTutorialAddress() { return tutorialAddress; }

    public void setTutorialAddress(String tutorialAddress) { this.tutorialAddress = tutorialAddress; }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTutorialTime() { return tutorialTime; }

    public void setTutorialTime(String tutorialTime) { this.tutorialTime = tutorialTime; }

    public String getContactNum() { return contactNum; }

    public void setContactNum(String contactNum) { this.contactNum = contactNum; }

    public String getLessonId() {
        return lessonId;
    }

    public void setLessonId(String lessonId) {
        this.lessonId = lessonId;
    }

    public long getCityId() { return cityId; }

    public void setCityId(long cityId) { this.cityId = cityId; }


    public long getAreaId() {
        return areaId;
    }

    public void setAreaId(long areaId) {
        this.areaId = areaId;
    }

    public int getNegotiable() { return negotiable; }

    public void setNegotiable(int negotiable) { this.negotiable = negotiable; }

    public String getNotes() { return notes; }

    public void setNotes(String notes) { this.notes = notes; }

    public long getTutorId() {
        return tutorId;
    }

    public void setTutorId(long tutorId) {
        this.tutorId = tutorId;
    }
}
