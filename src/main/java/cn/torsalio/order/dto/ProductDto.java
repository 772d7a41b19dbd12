/*
 * Serializable product record with a name, a Long code and two BigDecimal prices, plus a toString
 * that lists all four fields.
 */
package cn.torsalio.order.dto;

import java.io.Serializable;
import java.math.BigDecimal;

public class ProductDto implements Serializable {

    private static final long serialVersionUID = 1037906438665689081L;

    private String name;

    /**
     * Boxed Long, so an unset code is null rather than 0.
     */
    private Long code;
    
    private BigDecimal price;

    /**
     * Separate from price, and nothing here enforces any relation between the two.
     */
    private BigDecimal marketPrice;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getCode() {
        return code;
    }

    public void setCode(Long code) {
        this.code = code;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public BigDecimal getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(BigDecimal marketPrice) {
        this.marketPrice = marketPrice;
    }


    /**
     * Null fields print as "null"; for example, a product with only its name set shows code=null,
     * price=null, marketPrice=null.
     */
    @Override
    public String toString() {
        return "ProductDto [name=" + name + ", code=" + code + ", price="
                + price + ", marketPrice=" + marketPrice + "]";
    }


}
