/*
 * Holds the signed payment parameters that the charge call in IVideoService returns for the client
 * to pass on to the payment page. Every field is a String, so amounts and times travel as text and
 * are neither parsed nor checked here. Build it either with the no-argument constructor and
 * setters, or with the 22-argument constructor. In both cases curType starts as "RMB" only until
 * overwritten, and switchAcc and subject stay null until their setters run.
 */
package cn.torsalio.jx.protocol.video.dto;

import java.io.Serializable;

public class ResChargeDto implements Serializable{
	/**
	 * 交换支付签名信息
	 */
	private String key;
	/**
	 * 货币类型。默认值：RMB。如果不送此参数，则默认接收RMB做为货币结算
	 */
    private String curType="RMB";
	/**
	 * 二级商户号。不参与签名
	 */
	private String merchantiId;
	/**
	 * 二级商户号。不参与签名
	 */
    private String submerchantId;
	/**
	 * 二级商户号明文。不参与签名
	 */
	private String merchantPWD;
	/**
	 * 商户流水号。16位，由一级商户自行定义，但必须确保唯一，标示当前的流水。举例：1000000000000001。（举例中的商户号仅仅是个示例，会根据一级商户号更换而更换，一级商户号在商户注册时由系统生成，请联系翼支付市场部获取）
	 */
	private String orderSeq;
	/**
	 *订单总金额。10的倍数，例：1000。10代表10分。必须大于0
	 */
	private String orderAmount;
	/**
	 * 支付产品的总金额。10的倍数，例：1000。10代表10分
	 */
	private String productAmount;
	/**
	 * 附加产品的总金额。10的倍数，例：1000。10代表10分
	 */
	private String attachAmount;
	/**
	 * 订单发起方请求时间。格式：yyyymmddhhmmss。12位月日|24小时制。例：20130802140101
	 */
	private String orderTime;
	/**
	 * 交易超时的绝对时间，UTC格式。例：20141231110903。如果到了此时间，订单被撤销
	 */
	private String orderValidityTime;
	/**
	 * 商品描述，由一级商户自行定义
	 */
	private String productDesc;
	/**
	 * 商户内部系统的客户号，长度不超过32个字符
	 */
	private String customerId;
	/**
	 * 不参与签名，支付成功跳回一级商户的地址。本参数不填，则不回支付成功跳回界面。如果本参数不填，没开通此通道的配置，则会出现中转跳回界面，需要重新点击“继续”按钮。
	 */
	private String backMerchantUrl;
	/**
	 * 不参与签名，附加数据,长度不限。商户定义，返回时原样返回。建议是json数据，方便扩展
	 */
	private String attach;
	/**
	 * 不参与签名,产品编号,由商户自行定义
	 */
	private String productId;
	/**
	 * 客户端ip地址[IPv6要去掉:],不参与签名
	 */
	private String userIp;
	/**
	 * 商户分账,必填
	 */
	private String divDetails;
	/**
	 * 校验码，计算规则。
	 */
	private String mac;
	/**
	 * 默认值：020。产品业务类型，020：一般消费业务；060：优惠购业务。按实际状况填写。
	 */
	private String busiType;
	/**
	 * 对于手机端、smga场景，订单发起方交易流水号。16位，由发起方自行定义，但必须确保唯一，标示当前的流水。
	 */
	private String orderReqtranSeq;
	/**
	 * 不参与签名,二级商户号对应的accountId.从翼支付获得
	 */
	private String accountId;
	/**
	 * 切换账号加密数据
	 */
    private String switchAcc;
	/**
	 * 订单摘要，支付页面展示时使用
	 */
    private String subject;

	/**
	 * Leaves every field null except curType, which keeps its field initializer value "RMB".
	 */
	public ResChargeDto() {
		super();
	}
	/**
	 * Parameter order differs from field declaration order: curType sits after customerId and key
	 * comes second to last, so swapping any two of these adjacent String arguments still compiles.
	 */
	public ResChargeDto(String merchantiId, String submerchantId, String merchantPWD, String orderSeq,
			String orderAmount, String productAmount, String attachAmount, String orderTime, String orderValidityTime,
			String productDesc, String customerId,String curType,
			String backMerchantUrl, String attach, String productId, String userIp, String divDetails, String mac,
			String busiType, String orderReqtranSeq, String key, String accountId) {
		super();
		this.merchantiId = merchantiId;
		this.submerchantId = submerchantId;
		this.merchantPWD = merchantPWD;
		this.orderSeq = orderSeq;
		// Amounts are stored as text; an orderAmount of "1000" stays the string "1000", and no
		// check here ties it to productAmount plus attachAmount.
		this.orderAmount = orderAmount;
		this.productAmount = productAmount;
		this.attachAmount = attachAmount;
		this.orderTime = orderTime;
		this.orderValidityTime = orderValidityTime;
		this.productDesc = productDesc;
		this.customerId = customerId;
        // Always overwrites the "RMB" default, so passing null here leaves curType null rather
        // than falling back to RMB.
        this.curType = curType;
		this.backMerchantUrl = backMerchantUrl;
		this.attach = attach;
		this.productId = productId;
		this.userIp = userIp;
		this.divDetails = divDetails;
		this.mac = mac;
		this.busiType = busiType;
		this.orderReqtranSeq = orderReqtranSeq;
		// key is assigned near the end, after orderReqtranSeq, although it is the first field
		// declared.
		this.key = key;
		this.accountId = accountId;
		this.switchAcc = switchAcc;
		this.subject = subject;
	}

    /**
     * Null until setSubject is called, whichever constructor built the object.
     */
    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    /**
     * Null until setSwitchAcc is called; neither constructor takes a switchAcc argument.
     */
    public String getSwitchAcc() {
        return switchAcc;
    }

    public void setSwitchAcc(String switchAcc) {
        this.switchAcc = switchAcc;
    }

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

	/**
	 * Stores the text as given; callers needing a number must parse it, and a non-numeric value
	 * fails only at that point.
	 */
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

	/**
	 * Stored verbatim; nothing here compares it with orderTime or the current clock.
	 */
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

	/**
	 * Returns "RMB" for an object from the no-argument constructor whose setter has not run.
	 */
	public String getCurType() {
		return curType;
	}

	/**
	 * Accepts any value including null; the "RMB" default applies only at construction.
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

	/**
	 * No removal of IPv6 colons happens here; the value is kept exactly as passed.
	 */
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

	/**
	 * Stored as given; the check code is neither computed nor verified in this class.
	 */
	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getBusiType() {
		return busiType;
	}

	/**
	 * Unlike curType, busiType has no initializer, so it stays null until set.
	 */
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

	/**
	 * Stored as given; nothing here derives it from the other fields.
	 */
	public void setKey(String key) {
		this.key = key;
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	/**
	 * Lists 22 fields in exactly the constructor's parameter order, which makes the output easy to
	 * match against a constructor call; switchAcc and subject are not printed.
	 */
	@Override
	public String toString() {
		return "ResChargeDto [merchantiId=" + merchantiId + ", submerchantId="
				+ submerchantId + ", merchantPWD=" + merchantPWD
				+ ", orderSeq=" + orderSeq + ", orderAmount=" + orderAmount
				+ ", productAmount=" + productAmount + ", attachAmount="
				+ attachAmount + ", orderTime=" + orderTime
				+ ", orderValidityTime=" + orderValidityTime + ", productDesc="
				+ productDesc + ", customerId=" + customerId + ", curType="
				+ curType + ", backMerchantUrl=" + backMerchantUrl + ", attach="
				+ attach + ", productId=" + productId + ", userIp=" + userIp
				+ ", divDetails=" + divDetails + ", mac=" + mac + ", busiType="
				+ busiType + ", orderReqtranSeq=" + orderReqtranSeq + ", key="
				+ key + ", accountId=" + accountId + "]";
	}
	

}
