/*
 * Serializable bean holding the fields of a charge response: merchant and sub-merchant ids, order
 * numbers, amounts and times, product and customer details, a back URL, MAC, key and account
 * settings. Every field is a String, so formats are fixed by whoever fills them, and the class
 * only stores and returns them. It offers an empty constructor, a constructor over twenty-two of
 * the fields, getter and setter pairs, and a toString.
 */
package jx.protocol.backned.dto.mypay;

import java.io.Serializable;

public class ResponseChargeDto implements Serializable {

	/**
	 * Exposed through getMerchantiId and setMerchantiId and printed as merchantiId by toString, so
	 * the accessor names differ from the field name.
	 */
	private String merchantId;
	private String submerchantId;
	private String merchantPWD;
	private String orderSeq;
	/**
	 * Amounts are held as text; nothing here parses them or checks that orderAmount relates to
	 * productAmount and attachAmount.
	 */
	private String orderAmount;
	private String productAmount;
	private String attachAmount;
	/**
	 * Order time and validity time are also plain strings, and this class enforces no format on
	 * them.
	 */
	private String orderTime;
	private String orderValidityTime;
	private String productDesc;
	private String customerId;
	/**
	 * Holds "RMB" only after the no-arg constructor; the full constructor overwrites it with its
	 * curType argument, even when that argument is null.
	 */
	private String curType = "RMB";
	private String backMerchantUrl;
	/**
	 * attach and divDetails are free text here; nothing parses their contents.
	 */
	private String attach;
	private String productId;
	private String userIp;
	private String divDetails;
	/**
	 * Stored as given; this class neither computes nor verifies it.
	 */
	private String mac;
	private String busiType;
	private String orderReqtranSeq;
	private String key;
	private String accountId;
	private String switchAcc;
	private String subject;
	
	/**
	 * Leaves every field null except curType, which stays "RMB"; setters fill in the rest.
	 */
	public ResponseChargeDto() {
		
	}
	
	/**
	 * Takes twenty-two values in the order listed; the parameter merchantiId fills the merchantId
	 * field.
	 */
	public ResponseChargeDto(String merchantiId, String submerchantId, String merchantPWD, String orderSeq, String orderAmount,
			String productAmount, String attachAmount, String orderTime, String orderValidityTime, String productDesc, String customerId,
			String curType, String backMerchantUrl, String attach, String productId, String userIp, String divDetails, 
			String mac, String busiType, String orderReqtranSeq, String key, String accountId) {
		
		this.merchantId = merchantiId;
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
		this.switchAcc = switchAcc;
		this.subject = subject;
	}
	
	/**
	 * subject and switchAcc are not among the constructor's parameters, so these setters are the
	 * way to give them values.
	 */
	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getSwitchAcc() {
		return switchAcc;
	}

	public void setSwitchAcc(String switchAcc) {
		this.switchAcc = switchAcc;
	}

	/**
	 * Returns merchantId; the extra i appears only in the accessor names and the constructor
	 * parameter.
	 */
	public String getMerchantiId() {
		return merchantId;
	}

	public void setMerchantiId(String merchantiId) {
		this.merchantId = merchantiId;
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
		// Prints the twenty-two constructor fields, labelling merchantId as merchantiId; subject
		// and switchAcc are not included.
		return "ResponseChargeDto [merchantiId=" + merchantId + ", submerchantId=" + submerchantId + ", merchantPWD=" + merchantPWD + ", orderSeq="
				+ orderSeq + ", orderAmount=" + orderAmount + ", productAmount=" + productAmount + ", attachAmount=" + attachAmount + ", orderTime="
				+ orderTime + ", orderValidityTime=" + orderValidityTime + ", productDesc=" + productDesc + ", customerId=" + customerId + ", curType="
				+ curType + ", backMerchantUrl=" + backMerchantUrl + ", attach=" + attach + ", productId=" + productId + ", userIp=" + userIp
				+ ", divDetails=" + divDetails + ", mac=" + mac + ", busiType=" + busiType + ", orderReqtranSeq=" + orderReqtranSeq + ", key=" + key
				+ ", accountId=" + accountId + "]";
	}
}
