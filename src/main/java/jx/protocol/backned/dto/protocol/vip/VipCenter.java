/*
 * Groups a member's past vip orders with their list of vip entitlements. Both lists are stored and
 * returned as the same reference, and toString relies on the toString of each VipOrder and VipCode
 * element.
 */
package jx.protocol.backned.dto.protocol.vip;

import java.io.Serializable;
import java.util.List;

/**
 * VIP中心
 */
public class VipCenter implements Serializable{

    private List<VipOrder> orders;// [VipOrder]	历史开通记录
    private List<VipCode> vipInfos;//	[VipCode]	权益列表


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
