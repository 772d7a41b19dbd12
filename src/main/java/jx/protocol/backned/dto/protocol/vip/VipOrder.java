/*
 * Records one opening of a vip membership with its code, name, remaining time and channel.
 * VipCenter keeps a list of these as the opening history, and toString prints all four fields.
 */
package jx.protocol.backned.dto.protocol.vip;

import java.io.Serializable;

/**
 * VIP 订单
 */
public class VipOrder implements Serializable {

    private String vipCode;//	String	会员码(拍照，推课，专业SVIP,白银会员，黄金会员，王牌会员)
    private String vipName;//	String	会员名称
    /**
     * Per its comment this holds a duration in seconds, not a point in time; for example, 86400
     * would mean one day remains.
     */
    private Long vipDeadline;//	Long	剩余时间（秒）
    /**
     * Nullable; only 1 to 3 are listed.
     */
    private Integer channel;// 1:线上开通 2:线下开通 3:合作方开通


    public String getVipCode() {
        return vipCode;
    }

    public void setVipCode(String vipCode) {
        this.vipCode = vipCode;
    }

    public String getVipName() {
        return vipName;
    }

    public void setVipName(String vipName) {
        this.vipName = vipName;
    }

    public Long getVipDeadline() {
        return vipDeadline;
    }

    public void setVipDeadline(Long vipDeadline) {
        this.vipDeadline = vipDeadline;
    }

    public Integer getChannel() {
        return channel;
    }

    public void setChannel(Integer channel) {
        this.channel = channel;
    }

    @Override
    public String toString() {
        return "VipOrder{" +
                "vipCode='" + vipCode + '\'' +
                ", vipName='" + vipName + '\'' +
                ", vipDeadline=" + vipDeadline +
                ", channel=" + channel +
                '}';
    }
}
