/*
 * Pairs a vip code with a phone number in a serializable bean. toString wraps each value in single
 * quotes, so an unset vipCode prints as vipCode='null'.
 */
package jx.protocol.backned.dto.protocol.vip;

import java.io.Serializable;

public class OfflineOrder implements Serializable{

    private String vipCode;//	String	会员码
    private String phone;	//String	手机号

    public String getVipCode() {
        return vipCode;
    }

    public void setVipCode(String vipCode) {
        this.vipCode = vipCode;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    public String toString() {
        return "OfflineOrder{" +
                "vipCode='" + vipCode + '\'' +
                ", phone='" + phone + '\'' +
                '}';
    }
}
