/*
 * Serializable bean carrying a charge request: a student id, an item id, a price, a preferential
 * price and the user's IP, with bean accessors and a toString.
 */
package jx.protocol.backned.dto.mypay;

import java.io.Serializable;

public class RequestChargeDto implements Serializable {
	
	private static final long serialVersionUID = -3141645403842684979L;
	/**
	 * Boxed types, so studentId, price and preferentialPrice can be null when unset, unlike
	 * primitives.
	 */
	private Long studentId;
	private String id;
	/**
	 * Float holds amounts in binary floating point, so values such as 0.1 are not stored exactly.
	 */
	private Float price;
	private Float preferentialPrice;
	private String userIp;
	
	public RequestChargeDto() {
		
	}
	
	/**
	 * Assigns every field as given, with no checks on nulls or on how the two prices relate.
	 */
	public RequestChargeDto(Long studentId, String id, Float price, Float preferentialPrice, String userIp) {
		this.studentId = studentId;
		this.id = id;
		this.price = price;
		this.preferentialPrice = preferentialPrice;
		this.userIp = userIp;
	}

	public Long getStudentId() {
		return studentId;
	}

	public void setStudentId(Long studentId) {
		this.studentId = studentId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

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

	public String getUserIp() {
		return userIp;
	}

	public void setUserIp(String userIp) {
		this.userIp = userIp;
	}

	@Override
	public String toString() {
		return "RequestChargeDto [studentId=" + studentId + ", id=" + id + ", price=" + price
				+ ", preferentialPrice=" + preferentialPrice + ", userIp=" + userIp + "]";
	}
	
}
