/*
 * Serializable record of one VIP card: owner and card ids, code, level, state and time, held in
 * plain fields with getters and setters. ChildVipDetailListDto and VipInfosDto hold lists of it.
 */
package cn.torsalio.jx.protocol.vip;

import java.io.Serializable;

/**
 * VIP卡详情 dto
 */
public class VipDetailDto implements Serializable{
    /**
     * userId, viperId and vipTime are boxed Long and stay null until set, while vipLevel and
     * vipState are int and read 0 if never set.
     */
    private Long userId;
    private Long viperId;
    //vip编号
    private String vipCode;
    //vip等级
    private int vipLevel;
    //vip状态
    private int vipState;

    //vip时间
    private Long vipTime;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getViperId() {
        return viperId;
    }

    public void setViperId(Long viperId) {
        this.viperId = viperId;
    }

    public String getVipCode() {
        return vipCode;
    }

    public void setVipCode(String vipCode) {
        this.vipCode = vipCode;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public Long getVipTime() {
        return vipTime;
    }

    public void setVipTime(Long vipTime) {
        this.vipTime = vipTime;
    }

    public int getVipState() {
        return vipState;
    }

    public void setVipState(int vipState) {
        this.vipState = vipState;
    }

    /**
     * Puts vipCode in single quotes, so an empty code prints as '' and does not disappear from the
     * output.
     */
    @Override
    public String toString() {
        return "VipDetailDto{" +
                "userId=" + userId +
                ", viperId=" + viperId +
                ", vipCode='" + vipCode + '\'' +
                ", vipLevel=" + vipLevel +
                ", vipState=" + vipState +
                ", vipTime=" + vipTime +
                '}';
    }
}
