/*
 * Carries a product code, child id and order item id as a mutable, serializable bean.
 */
package cn.torsalio.jx.protocol.thirdplatform.mall;

import java.io.Serializable;

public class QueryDto implements Serializable {

    /**
     * Primitive longs default to 0, so an unset id cannot be told apart from an explicit 0.
     */
    private long productCode;

    private long childId;

    private long orderItemId;

    public long getProductCode() {
        return productCode;
    }

    public void setProductCode(long productCode) {
        this.productCode = productCode;
    }

    public long getChildId() {
        return childId;
    }

    public void setChildId(long childId) {
        this.childId = childId;
    }

    public long getOrderItemId() {
        return orderItemId;
    }

    public void setOrderItemId(long orderItemId) {
        this.orderItemId = orderItemId;
    }
}
