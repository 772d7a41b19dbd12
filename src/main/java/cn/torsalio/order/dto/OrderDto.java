/*
 * Serializable carrier of an order number and its amount.
 */
package cn.torsalio.order.dto;

import java.io.Serializable;
import java.math.BigDecimal;

public class OrderDto implements Serializable {

    private static final long serialVersionUID = -9005719351510331315L;
    
    private String orderNo;
    
    /**
     * BigDecimal keeps the amount exact, avoiding the rounding a double would bring to decimal
     * money values.
     */
    private BigDecimal amount;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }
}
