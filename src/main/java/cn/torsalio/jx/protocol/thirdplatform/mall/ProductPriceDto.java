/*
 * Holds one price entry for a product code as a mutable, serializable bean with plain accessors
 * and a readable toString.
 */
package cn.torsalio.jx.protocol.thirdplatform.mall;

import java.io.Serializable;
import java.math.BigDecimal;

public class ProductPriceDto implements Serializable {
	
	private Long id;

	private Long productCode;

	private String priceName;

	private Integer month;

	private BigDecimal price;

	private BigDecimal prePrice;

	private Boolean isDefault;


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

	/**
	 * Boxed, so it may be null. JavaBeans recognises is-getters only for primitive boolean, hence
	 * getIsDefault.
	 */
	public void setIsDefault(Boolean value) {
		this.isDefault = value;
	}

	public Boolean getIsDefault() {
		return this.isDefault;
	}

	@Override
	public String toString() {
		// The output is labelled ProductPrice, not the class name. Null fields print as null, and
		// BigDecimal uses its own toString, so a price built from "1E+3" shows as 1E+3.
		return "ProductPrice{" +
				"id=" + id +
				", productCode=" + productCode +
				", priceName='" + priceName + '\'' +
				", month=" + month +
				", price=" + price +
				", prePrice=" + prePrice +
				", isDefault=" + isDefault +
				'}';
	}
}
