/*
 * Holds the payment order parameters that IMyPayService.charge returns inside its ResponseT, all
 * as plain strings. Amounts and times are text too, so nothing here parses, rounds or checks their
 * format, and a reader must interpret them. An instance is filled either by the no-argument
 * constructor followed by setters, or by the 22-argument constructor. Each getter returns the
 * stored value unchanged. curType is the only field with a default value.
 */
package cn.torsalio.jx.mypay;

import java.io.Serializable;

/**
 * Implements Serializable so an instance can go through Java serialization; every field is a
 * String, which is itself serializable.
 */
public class ResponseChargeDto implements Serializable {

	/**
	 * 商户号
	 */
	private String merchantiId;

	/**
	 * 子商户号
	 */
	private String submerchantId;

	/**
	 * 订单金额
	 */
	private String orderAmount;

	/**
	 * 商品金额
	 */
	private String productAmount;

	/**
	 * 优惠金额
	 */
	private String attachAmount;

	/**
	 * 订单发起的时间
	 */
	private String orderTime;

	/**
	 * 订单有效截止时间
	 */
	private String orderValidityTime;

	/**
	 * 商品名称
	 */
	private String productDesc;

	/**
	 * 支付人标识
	 */
	private String customerId;

	/**
	 * 币种类型
	 */
	private String curType = "RMB";

	/**
	 * backMerchantUrl, attach and productId have no default and stay null until the constructor or
	 * their setters fill them.
	 */
	private String backMerchantUrl;

	private String attach;

	private String productId;

	/**
	 * 用户IP地址
	 */
	private String userIp;

	/**
	 * key最大长度：50； value最大长度：1024
	 */
	private String divDetails;

	/**
	 * 签名
	 */
	private String mac;

	/**
	 * 业务类别
	 */
	private String busiType;

	/**
	 * 商户订单号
	 */
	private String orderReqtranSeq;

	/**
	 * 设备号
	 */
	private String key;

	/**
	 * 易宝支付用户ID
	 */
	private String accountId;

	/**
	 * merchantPWD and orderSeq are declared here, but in the 22-argument constructor they come
	 * third and fourth, right after submerchantId.
	 */
	private String merchantPWD;
	
	private String orderSeq;
	
	/**
	 * 易宝支付调用方式
	 */
	private String switchAcc;
	
	/**
	 * switchAcc and subject are not among the constructor's parameters, so their setters are the
	 * way to give them a value.
	 */
	private String subject;

	/**
	 * Leaves every field null except curType, which keeps its default.
	 */
	public ResponseChargeDto() {

	}

	/**
	 * Stores the arguments in the order listed, which differs from the declaration order. With 22
	 * String parameters the compiler cannot catch two swapped arguments, so callers must match
	 * positions exactly. Passing null for curType replaces the default with null.
	 */
	public ResponseChargeDto(String merchantiId, String submerchantId, String merchantPWD, String orderSeq, String orderAmount, String productAmount,
			String attachAmount, String orderTime, String orderValidityTime, String productDesc, String customerId, String curType, String backMerchantUrl, String attach,
			String productId, String userIp, String divDetails, String mac, String busiType, String orderReqtranSeq, String key, String accountId) {
		super();
		this.merchantiId = merchantiId;
		this.submerchantId = submerchantId;
		this.merchantPWD = merchantPWD;
		this.orderSeq = orderSeq;
		this.orderAmount = orderAmount;
		this.productAmount = productAmount;
		this.attachAmount = attachAmount;
		this.orderTime = orderTime;
		this.orderValidityTime = orderValidityTime;
		this.productDesc = productDesc;
		this.customerId = customerId;
		this.curType = curType;
		this.backMerchantUrl = backMerchantUrl;
		this.attach = attach;
		this.productId = productId;
		this.userIp = userIp;
		this.divDetails = divDetails;
		this.mac = mac;
		this.busiType = busiType;
		this.orderReqtranSeq = orderReqtranSeq;
		this.key = key;
		this.accountId = accountId;
		this.switchAcc=switchAcc;
		this.subject=subject;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getSwitchAcc() {
		return switchAcc;
	}

	/**
	 * Assigns switchAcc, which no constructor argument sets.
	 */
	public void setSwitchAcc(String switchAcc) {
		this.switchAcc = switchAcc;
	}

	/**
	 * The getter and setter keep the field's spelling merchantiId, so any property name derived
	 * from them has that spelling too.
	 */
	public String getMerchantiId() {
		return merchantiId;
	}

	public void setMerchantiId(String merchantiId) {
		this.merchantiId = merchantiId;
	}

	public String getSubmerchantId() {
		return submerchantId;
	}

	public void setSubmerchantId(String submerchantId) {
		this.submerchantId = submerchantId;
	}

	public String getMerchantPWD() {
		return merchantPWD;
	}

	public void setMerchantPWD(String merchantPWD) {
		this.merchantPWD = merchantPWD;
	}

	public String getOrderSeq() {
		return orderSeq;
	}

	public void setOrderSeq(String orderSeq) {
		this.orderSeq = orderSeq;
	}

	public String getOrderAmount() {
		return orderAmount;
	}

	public void setOrderAmount(String orderAmount) {
		this.orderAmount = orderAmount;
	}

	public String getProductAmount() {
		return productAmount;
	}

	public void setProductAmount(String productAmount) {
		this.productAmount = productAmount;
	}

	public String getAttachAmount() {
		return attachAmount;
	}

	public void setAttachAmount(String attachAmount) {
		this.attachAmount = attachAmount;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public String getOrderValidityTime() {
		return orderValidityTime;
	}

	public void setOrderValidityTime(String orderValidityTime) {
		this.orderValidityTime = orderValidityTime;
	}

	public String getProductDesc() {
		return productDesc;
	}

	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}

	public String getCustomerId() {
		return customerId;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public String getCurType() {
		return curType;
	}

	/**
	 * Replaces the default currency type; nothing checks the new value.
	 */
	public void setCurType(String curType) {
		this.curType = curType;
	}

	public String getBackMerchantUrl() {
		return backMerchantUrl;
	}

	public void setBackMerchantUrl(String backMerchantUrl) {
		this.backMerchantUrl = backMerchantUrl;
	}

	public String getAttach() {
		return attach;
	}

	public void setAttach(String attach) {
		this.attach = attach;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getUserIp() {
		return userIp;
	}

	public void setUserIp(String userIp) {
		this.userIp = userIp;
	}

	public String getDivDetails() {
		return divDetails;
	}

	public void setDivDetails(String divDetails) {
		this.divDetails = divDetails;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getBusiType() {
		return busiType;
	}

	public void setBusiType(String busiType) {
		this.busiType = busiType;
	}

	public String getOrderReqtranSeq() {
		return orderReqtranSeq;
	}

	public void setOrderReqtranSeq(String orderReqtranSeq) {
		this.orderReqtranSeq = orderReqtranSeq;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	@Override
	public String toString() {
		// Builds a bracketed name=value list of the 22 fields in constructor order, printing null
		// for unset fields; switchAcc and subject are not included.
		return "ResponseChargeDto [merchantiId=" + merchantiId + ", submerchantId=" + submerchantId + ", merchantPWD=" + merchantPWD + ", orderSeq=" + orderSeq
				+ ", orderAmount=" + orderAmount + ", productAmount=" + productAmount + ", attachAmount=" + attachAmount + ", orderTime=" + orderTime
				+ ", orderValidityTime=" + orderValidityTime + ", productDesc=" + productDesc + ", customerId=" + customerId + ", curType=" + curType
				+ ", backMerchantUrl=" + backMerchantUrl + ", attach=" + attach + ", productId=" + productId + ", userIp=" + userIp + ", divDetails=" + divDetails
				+ ", mac=" + mac + ", busiType=" + busiType + ", orderReqtranSeq=" + orderReqtranSeq + ", key=" + key + ", accountId=" + accountId + "]";
	}
}
