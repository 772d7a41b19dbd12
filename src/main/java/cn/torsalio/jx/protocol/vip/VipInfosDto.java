/*
 * Serializable wrapper whose only field is a list of VipDetailDto records, named vipers.
 */
package cn.torsalio.jx.protocol.vip;

import java.io.Serializable;
import java.util.List;

/**
 * VIP卡列表dto
 */

public class VipInfosDto implements Serializable{

    private List<VipDetailDto> vipers;

    public List<VipDetailDto> getVipers() {
        return vipers;
    }

    public void setVipers(List<VipDetailDto> vipers) {
        this.vipers = vipers;
    }

}
