/*
 * Describes one user's vip record: the user and vip ids, the vip code, a numeric level, a state
 * and an expiry time. All of them are set and read through plain accessors.
 */
package jx.protocol.backned.dto.protocol.vip;

import java.io.Serializable;

/**
 * VIP详情
 */
public class VipDetailDto implements Serializable {

    private Long userId;//Long	用户Id
    private Long viperId;//	Long	VIP的Id
    private String vipCode;//	String	VIP的code
    /**
     * Because this is a primitive int, an unset level reads as 0, which is not one of the listed
     * levels.
     */
    private int vipLevel;//Integer	VIP等级，VIP等级信息对应如下：1. 拍照 1级VIP 2.推课 2级VIP  100.内部专业SVIP 4.白银会员 20000级VIP 5.黄金会员 60000级VIP  6.王牌会员 90000级VIP
    /**
     * Also a primitive int, so an unset state reads 0, the same value as the not-yet-claimed
     * state. A freshly built object therefore cannot be told apart from an unclaimed one.
     */
    private int vipState;//状态：1.邀新中 2.使用中 3.过期 0.未领取
    private Long vipTime; // vip到期时间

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
