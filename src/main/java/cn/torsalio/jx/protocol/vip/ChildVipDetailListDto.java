/*
 * Serializable wrapper for a list of VipDetailDto records, the same element type that VipInfosDto
 * holds as vipers; toString prints the list.
 */
package cn.torsalio.jx.protocol.vip;

import java.io.Serializable;
import java.util.List;

/**
 * VIP卡详情列表数据
 */
public class ChildVipDetailListDto implements Serializable{

    private List<VipDetailDto> viperInfos;

    public List<VipDetailDto> getViperInfos() {
        return viperInfos;
    }

    public void setViperInfos(List<VipDetailDto> viperInfos) {
        this.viperInfos = viperInfos;
    }

    @Override
    public String toString() {
        return "ChildVipDetailListDto{" +
                "viperInfos=" + viperInfos +
                '}';
    }
}
