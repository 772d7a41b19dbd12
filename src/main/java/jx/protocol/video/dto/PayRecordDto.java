/*
 * Holds one payment record: order id and number, payment channel, course name, amount, discount
 * amount and creation date.
 */
package jx.protocol.video.dto;

import java.io.Serializable;

public class PayRecordDto implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * orderId is a Long and orderNo a String; they are set separately and nothing here keeps them
     * consistent.
     */
    private Long orderId;
    private String channel;
    private String orderNo;
    private String courseName;
    /**
     * amount and discountAmount are Strings, so any arithmetic such as subtracting the discount
     * needs parsing by the caller.
     */
    private String amount;
    private String discountAmount;
    /**
     * createDate is a Long with no unit enforced here, while HistoryDto keeps its date as a
     * String.
     */
    private Long createDate;

    public Long getOrderId() {
        return orderId;
    }

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(String discountAmount) {
        this.discountAmount = discountAmount;
    }

    public Long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Long createDate) {
        this.createDate = createDate;
    }
}
