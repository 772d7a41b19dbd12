/*
 * Wraps a list of BillInfoDTO records in one serializable object, which IMyPayService.getBillInfo
 * names as the data type inside its ResponseT.
 */
package cn.torsalio.jx.mypay;

import java.io.Serializable;
import java.util.List;
import jx.protocol.backned.dto.mypay.BillInfoDTO;

/**
 * 账单列表
 */
public class BillInfoDtoList implements Serializable {

    /**
     * Holds the list passed to the constructor or setter without copying it, and stays null after
     * the no-argument constructor.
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
