/*
 * Serializable price record for a product, holding an id, a product code, a name, a month count,
 * two BigDecimal amounts, a default flag, a status and a sort value, each reached through a plain
 * getter and setter. No field is checked or computed, and toString gathers every field into one
 * line for logging.
 */
package cn.torsalio.jx.protocol.market.dto;

import java.io.Serializable;
import java.math.BigDecimal;

public class ProductPriceDto implements Serializable{
    private Long id;
    private Long productCode;
    private String priceName;
    private Integer month;
    private BigDecimal price;
    private BigDecimal prePrice;
    private Integer isDefault;
    private Integer sort;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getProductCode() {
        return productCode;
    }

    public void setProductCode(Long productCode) {
        this.productCode = productCode;
    }

    public void setPriceName(String value) {
        this.priceName = value;
    }

    public String getPriceName() {
        return this.priceName;
    }

    public void setMonth(Integer value) {
        this.month = value;
    }

    public Integer getMonth() {
        return this.month;
    }

    /**
     * Prices are BigDecimal, so compare them with compareTo: equals also compares scale, which
     * makes 10.0 and 10.00 unequal even though compareTo returns 0 for them.
     */
    public void setPrice(BigDecimal value) {
        this.price = value;
    }

    public BigDecimal getPrice() {
        return this.price;
    }

    public void setPrePrice(BigDecimal value) {
        this.prePrice = value;
    }

    public BigDecimal getPrePrice() {
        return this.prePrice;
    }

    public void setIsDefault(Integer value) {
        this.isDefault = value;
    }

    public Integer getIsDefault() {
        return this.isDefault;
    }

    /**
     * status is declared here among the accessors but is an ordinary field like the others and is
     * printed by toString.
     */
    private Integer status;

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setSort(Integer value) {
        this.sort = value;
    }

    public Integer getSort() {
        return this.sort;
    }

    @Override
    public String toString() {
        // The text starts with ProductPrice{ and quotes only priceName; any null field prints as
        // null.
        return "ProductPrice{"
                + "id=" + id
                + ", productCode=" + productCode
                + ", priceName='" + priceName + '\''
                + ", month=" + month
                + ", price=" + price
                + ", prePrice=" + prePrice
                + ", isDefault=" + isDefault
                + ", status=" + status
                + ", sort=" + sort
                + '}';
    }
}
