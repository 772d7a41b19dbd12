/*
 * Holds the detail of one course purchase: the course's picture, name, id, play text and update
 * text, with the order number, payment channel, price and a status.
 */
package jx.protocol.video.dto;

import java.io.Serializable;

public class PayRecordDetailDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private String coursePic;
    private String courseName;
    private String playTimes;
    /**
     * price is a String here, unlike the Float prices in HistoryDto, so it is kept as received
     * with no numeric handling.
     */
    private String price;
    private String updateStatus;
    /**
     * orderNo and channel have the same names and types as in PayRecordDto, so values copy across
     * without conversion.
     */
    private String orderNo;
    private String channel;
    private Long courseId;
    /**
     * status is a boxed Integer with no values defined here; it reads as null until set.
     */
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

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getUpdateStatus() {
        return updateStatus;
    }

    public void setUpdateStatus(String updateStatus) {
        this.updateStatus = updateStatus;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public Long getCourseId() {
        return courseId;
    }

    public void setCourseId(Long courseId) {
        this.courseId = courseId;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
