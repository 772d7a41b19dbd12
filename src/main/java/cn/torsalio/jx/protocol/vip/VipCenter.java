/*
 * Serializable holder that carries a list of VipOrder entries and a list of VipCode entries in one
 * object. Each list has its own setter, and nothing keeps the two lists the same length or links
 * their elements.
 */
package cn.torsalio.jx.protocol.vip;

import java.io.Serializable;
import java.util.List;
import jx.protocol.backned.dto.protocol.vip.VipCode;
import jx.protocol.backned.dto.protocol.vip.VipOrder;

public class VipCenter implements Serializable {
    //订单信息列表
    private List<VipOrder> orders;
    //vip信息列表
    private List<VipCode> vipInfos;

    public List<VipOrder> getOrders() {
        return orders;
    }

    public void setOrders(List<VipOrder> orders) {
        this.orders = orders;
    }

    public List<VipCode> getVipInfos() {
        return vipInfos;
    }

    public void setVipInfos(List<VipCode> vipInfos) {
        this.vipInfos = vipInfos;
    }

    @Override
    public String toString() {
        return "VipCenter{" +
                "orders=" + orders +
                ", vipInfos=" + vipInfos +
                '}';
    }
}
