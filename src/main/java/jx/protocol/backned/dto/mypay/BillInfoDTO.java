/*
 * Serializable bean for one bill entry, holding time, name, amount and type, with a no-arg
 * constructor, accessors and a toString that lists every field.
 */
package jx.protocol.backned.dto.mypay;

import java.io.Serializable;

public class BillInfoDTO implements Serializable {
	
	/**
	 * A fixed serialVersionUID lets serialized forms be read back as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = -776745864143548810L;
	private long time;					//交易时间
	private String billName;		//交易内容
	/**
	 * The amount is kept as text, so its format and any arithmetic are left to callers.
	 */
	private String billAmount;	//交易金额
	private int type;						//交易类型
	
	public BillInfoDTO () {
		
	}
	
	public BillInfoDTO (long time, String billName, String billAmount, int type) {
		this.time = time;
		this.billName = billName;
		this.billAmount = billAmount;
		this.type = type;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getBillName() {
		return billName;
	}

	public void setBillName(String billName) {
		this.billName = billName;
	}

	public String getBillAmount() {
		return billAmount;
	}

	public void setBillAmount(String billAmount) {
		this.billAmount = billAmount;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public String toString() {
		return "BillInfoDTO [time=" + time + ", billName=" + billName + ", billAmount=" + billAmount + ", type=" + type + "]";
	}
	
}
