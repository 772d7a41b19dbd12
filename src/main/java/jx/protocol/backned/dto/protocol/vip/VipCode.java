/*
 * Describes one vip entitlement by code, display name, benefit description and price text. The
 * four strings are stored and returned as given, without checks, and VipCenter holds a list of
 * these.
 */
package jx.protocol.backned.dto.protocol.vip;

import java.io.Serializable;

/**
 * 权益列表
 */
public class VipCode implements Serializable{
    private String vipCode;//	String	会员码(拍照，推课，专业SVIP,白银会员，黄金会员，王牌会员)
    private String vipName;//	String	会员名称
    private String vipDesc;//	String	会员权益描述
    /**
     * The price is kept as display text, not as a number, so no arithmetic or currency handling
     * happens on it here.
     */
    private String vipPriceDesc;//	String	描述价格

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

    public String getVipDesc() {
        return vipDesc;
    }

    public void setVipDesc(String vipDesc) {
        this.vipDesc = vipDesc;
    }

    public String getVipPriceDesc() {
        return vipPriceDesc;
    }

    public void setVipPriceDesc(String vipPriceDesc) {
        this.vipPriceDesc = vipPriceDesc;
    }

    @Override
    public String toString() {
        return "VipCode{" +
                "vipCode='" + vipCode + '\'' +
                ", vipName='" + vipName + '\'' +
                ", vipDesc='" + vipDesc + '\'' +
                ", vipPriceDesc='" + vipPriceDesc + '\'' +
                '}';
    }
}
