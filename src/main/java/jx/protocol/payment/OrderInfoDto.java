/*
 * Holds one order record as returned by OrderInfoApi: the goods id, payment type, status, amount
 * and time, order number and user name.
 */
package jx.protocol.payment;

import java.io.Serializable;

public class OrderInfoDto implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * goodsId and payStatus are boxed Integers, so absent values read as null and must be checked
     * before unboxing.
     */
    private Integer goodsId;
    private String payType;
    private Integer payStatus;
    /**
     * payMoney and payTime are Strings, so amounts and times are kept as the text received, with
     * no parsing, rounding or time-zone handling here.
     */
    private String payMoney;
    private String payTime;
    private String orderNum;
    private String userName;

    public Integer getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(Integer goodsId) {
        this.goodsId = goodsId;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public Integer getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(Integer payStatus) {
        this.payStatus = payStatus;
    }

    public String getPayMoney() {
        return payMoney;
    }

    public void setPayMoney(String payMoney) {
        this.payMoney = payMoney;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
