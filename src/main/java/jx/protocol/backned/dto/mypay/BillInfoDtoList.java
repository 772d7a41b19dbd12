/*
 * Serializable wrapper around a list of BillInfoDTO, with bean accessors and a toString that
 * prints the list.
 */
package jx.protocol.backned.dto.mypay;

import java.io.Serializable;
import java.util.List;

public class BillInfoDtoList implements Serializable {
	
	/**
	 * Stored as passed in, with no copy, and null after the no-arg constructor.
	 */
	private List<BillInfoDTO> billInfoDTOs;
	
	public BillInfoDtoList() {
		
	}
	
	public BillInfoDtoList(List<BillInfoDTO> billInfoDTOs) {
		this.billInfoDTOs = billInfoDTOs;
	}

	public List<BillInfoDTO> getBillInfoDTOs() {
		return billInfoDTOs;
	}

	public void setBillInfoDTOs(List<BillInfoDTO> billInfoDTOs) {
		this.billInfoDTOs = billInfoDTOs;
	}

	@Override
	public String toString() {
		return "BillInfoDtoList [billInfoDTOs=" + billInfoDTOs + "]";
	}

}
