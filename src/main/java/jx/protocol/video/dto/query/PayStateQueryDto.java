/*
 * Serializable holder of a single order-number String, which is null until setOrderNo is called.
 */
package jx.protocol.video.dto.query;

import java.io.Serializable;

public class PayStateQueryDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private String orderNo;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
