/*
 * Pairs one NoticeMsg with the list of Profile entries for its receipts. The setter keeps the list
 * reference it is given, and the class defines no equals or hashCode.
 */
package cn.torsalio.im.domain;

import cn.torsalio.im.domain.inner.Profile;

import java.util.List;

public class ReceiptMsgDetail {
	
	private NoticeMsg msg;
	
	private List<Profile> receiptorList;
	
	

	public NoticeMsg getMsg() {
		return msg;
	}

	public void setMsg(NoticeMsg msg) {
		this.msg = msg;
	}

	public List<Profile> getReceiptorList() {
		return receiptorList;
	}

	public void setReceiptorList(List<Profile> receiptorList) {
		this.receiptorList = receiptorList;
	}
	
	

}
