/*
 * Serializable bean with a price, a preferential price and an id, all nullable; setters store
 * values unchanged.
 */
package cn.torsalio.jx.mypay;

import java.io.Serializable;

public class PayPriceDetailDto implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Float is binary floating point, so amounts such as 0.1 are not exact and sums or comparisons
     * can show rounding errors; both prices are boxed and may be null.
     */
    private Float price;
    private Float preferentialPrice;
    private String id;

    public Float getPrice() {
        return price;
    }

    public void setPrice(Float price) {
        this.price = price;
    }

    public Float getPreferentialPrice() {
        return preferentialPrice;
    }

    public void setPreferentialPrice(Float preferentialPrice) {
        this.preferentialPrice = preferentialPrice;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
