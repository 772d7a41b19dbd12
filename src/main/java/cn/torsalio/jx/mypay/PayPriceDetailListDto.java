/*
 * Carries the payment detail list that IMyPayService.getPayDetail returns, together with a
 * defaultIndex value.
 */
package cn.torsalio.jx.mypay;

import java.util.List;

/**
 * 缴费明细展示类
 */
public class PayPriceDetailListDto {

	/**
	 * Boxed Integer, so it stays null until a constructor or setter assigns it, and callers that
	 * unbox it must check for null first.
	 */
	private Integer defaultIndex;

	/**
	 * Stored as given, without copying.
	 */
	private List<PayPriceDetailDto> payDetails;
	
	public PayPriceDetailListDto() {

	}

	public PayPriceDetailListDto(Integer defaultIndex, List<PayPriceDetailDto> payDetails) {
		this.defaultIndex = defaultIndex;
		this.payDetails = payDetails;
	}

	public Integer getDefaultIndex() {
		return defaultIndex;
	}
	public void setDefaultIndex(Integer defaultIndex) {
		this.defaultIndex = defaultIndex;
	}
	public List<PayPriceDetailDto> getPayDetails() {
		return payDetails;
	}
	public void setPayDetails(List<PayPriceDetailDto> payDetails) {
		this.payDetails = payDetails;
	}
	@Override
	public String toString() {
		return "PayPriceDetailListDto [defaultIndex=" + defaultIndex
				+ ", payDetails=" + payDetails + "]";
	}
	
}
