/*
 * Holds one course search result: picture, name, play count, payment status, price and course id.
 */
package jx.protocol.video.dto;

import java.io.Serializable;

public class SearchCourseDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private String coursePic;
    private String courseName;
    /**
     * playTimes and payStatus are boxed Integers, so a missing value reads as null rather than 0.
     */
    private Integer playTimes;
    private Integer payStatus;
    private String price;
    /**
     * courseId is a String here but a Long in HistoryDto and PayRecordDetailDto, so passing it on
     * needs parsing, which fails on non-numeric text.
     */
    private String courseId;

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

    public Integer getPlayTimes() {
        return playTimes;
    }

    public void setPlayTimes(Integer playTimes) {
        this.playTimes = playTimes;
    }

    public Integer getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(Integer payStatus) {
        this.payStatus = payStatus;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }
}
