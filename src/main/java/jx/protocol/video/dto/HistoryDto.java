/*
 * Holds one course entry of a viewing history: picture, name, play and update text, payment
 * status, three prices, course id, an order value, a date string, learning status and a general
 * status. Each value is kept in the type it arrives in; nothing here converts between them.
 */
package jx.protocol.video.dto;

import java.io.Serializable;

public class HistoryDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private String coursePic;
    private String courseName;
    /**
     * playTimes is a String here but an Integer in SearchCourseDto, so the same value needs
     * converting when moved between the two.
     */
    private String playTimes;
    private String updateStatus;
    private Integer payStatus;
    /**
     * price, monthPrice and yearPrice are boxed Floats, while the record DTOs in this package
     * carry prices as Strings, so moving a price between them needs an explicit conversion and a
     * null check.
     */
    private Float price;
    private Long courseId;
    /**
     * The property is exposed through getOrder and setOrder, so renaming these accessors changes
     * the property name that bean-based serializers see.
     */
    private Integer order;
    private String dateTime;
    private String learnStatus;
    private Float monthPrice;
    private Float yearPrice;
    private Integer status;

    public String getCoursePic() {
        return coursePic;
    }

    public void setCoursePic(String coursePic) {
        this.coursePic = coursePic;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getPlayTimes() {
        return playTimes;
    }

    public void setPlayTimes(String playTimes) {
        this.playTimes = playTimes;
    }

    public String getUpdateStatus() {
        return updateStatus;
    }

    public void setUpdateStatus(String updateStatus) {
        this.updateStatus = updateStatus;
    }

    public Integer getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(Integer payStatus) {
        this.payStatus = payStatus;
    }

    public Float getPrice() {
        return price;
    }

    public void setPrice(Float price) {
        this.price = price;
    }

    public Long getCourseId() {
        return courseId;
    }

    public void setCourseId(Long courseId) {
        this.courseId = courseId;
    }

    public Integer getOrder() {
        return order;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getLearnStatus() {
        return learnStatus;
    }

    public void setLearnStatus(String learnStatus) {
        this.learnStatus = learnStatus;
    }

    public Float getMonthPrice() {
        return monthPrice;
    }

    public void setMonthPrice(Float monthPrice) {
        this.monthPrice = monthPrice;
    }

    public Float getYearPrice() {
        return yearPrice;
    }

    public void setYearPrice(Float yearPrice) {
        this.yearPrice = yearPrice;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
