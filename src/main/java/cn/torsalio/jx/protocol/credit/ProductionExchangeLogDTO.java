/*
 * Serializable bean for one entry of an exchange log: product type and name, order and process
 * status codes, credit and comment text, and several dates. Types are mixed: createDate is a Long,
 * while orderArriceDate, processDate and credit are Strings, so callers must convert before
 * computing with them.
 */
package cn.torsalio.jx.protocol.credit;

import java.io.Serializable;

public class ProductionExchangeLogDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Type and status codes are boxed Integers whose values are not defined here; unboxing a null
     * one throws NullPointerException.
     */
    private Integer productionType;
    private Integer orderStatus;
    private String productionName;
    /**
     * Credit is held as text, so arithmetic on it needs parsing, and parsing non-numeric content
     * throws NumberFormatException.
     */
    private String credit;
    private String comment;
    /**
     * Boxed Long, while the other two dates are Strings, so comparing dates across these fields
     * needs a conversion first.
     */
    private Long createDate;
    private String orderArriceDate;
    private Integer processStatus;
    private String processDate;

    public Integer getProductionType() {
        return productionType;
    }

    public void setProductionType(Integer productionType) {
        this.productionType = productionType;
    }

    public Integer getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(Integer orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getProductionName() {
        return productionName;
    }

    public void setProductionName(String productionName) {
        this.productionName = productionName;
    }

    public String getCredit() {
        return credit;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public Long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Long createDate) {
        this.createDate = createDate;
    }

    public String getOrderArriceDate() {
        return orderArriceDate;
    }

    public void setOrderArriceDate(String orderArriceDate) {
        this.orderArriceDate = orderArriceDate;
    }

    public Integer getProcessStatus() {
        return processStatus;
    }

    public void setProcessStatus(Integer processStatus) {
        this.processStatus = processStatus;
    }

    public String getProcessDate() {
        return processDate;
    }

    public void setProcessDate(String processDate) {
        this.processDate = processDate;
    }
}
