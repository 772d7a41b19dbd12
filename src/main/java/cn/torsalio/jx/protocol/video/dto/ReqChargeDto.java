/*
 * Request body for the charge call in IVideoService, whose reply is a ResChargeDto. It names the
 * course and the encrypted user, and carries the amounts, the client IP, a pay type and a product
 * type; nothing in this class validates or converts them.
 */
package cn.torsalio.jx.protocol.video.dto;

import java.io.Serializable;

public class ReqChargeDto implements Serializable {

	private static final long serialVersionUID = -3141645403842684979L;
	/**
	 * 购买课程ID
	 */
	private Long    courseId;
	/**
	 * 加密过用户id
	 */
	private String  id;

	/**
	 * 订单总金额。10的倍数，例：1000。10代表10分。必须大于0
	 */
	private Float price;
	/**
	 * 使用的虚拟币数量*1000
	 */
	private Float preferentialPrice;
	/**
	 * 客户端ip地址，IPv6要去掉":"。管控平台用来做交易反洗钱检测的上送参数。如有真实的客户端ip，则上送真实的ip。
	 */
	private String  userIp;

    /** 支付类型*/
    private Integer payType;

	/** 购买课程类型 */
	private String products;

	public String getProducts() {
		return products;
	}

	public void setProducts(String products) {
		this.products = products;
	}

	/**
	 * Boxed Integer that is null when built through either constructor and never set.
	 */
	public Integer getPayType() {
		return payType;
	}

	public void setPayType(Integer payType) {
		this.payType = payType;
	}

	public ReqChargeDto() {
		super();
	}

	/**
	 * Fills the five core fields only; payType and products stay null unless their setters are
	 * called afterwards.
	 */
	public ReqChargeDto(Long courseId, String id, Float price, Float preferentialPrice, String userIp) {
		super();
		this.courseId = courseId;
		this.id = id;
		this.price = price;
		this.preferentialPrice = preferentialPrice;
		this.userIp = userIp;
	}

	public Long getCourseId() {
		return courseId;
	}

	public void setCourseId(Long courseId) {
		this.courseId = courseId;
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

	/**
	 * A Float holds whole numbers exactly only up to 16,777,216, so an amount such as 1000 is
	 * exact but much larger totals may round.
	 */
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
		return "ReqChargeDto [studentId=" + courseId + ", id=" + id + ", price=" + price + ", preferentialPrice="
				+ preferentialPrice + ", userIp=" + userIp + "]";
	}

}
