/*
 * Holds a business switch as two nullable Integer values, on and code, with plain accessors.
 * toString prints both and shows null for any field that was never set.
 */
package jx.protocol.backned.dto.protocol.set;

import java.io.Serializable;

/**
 * 业务开关
 */
public class BusinessSwitch implements Serializable {
    private Integer on;
    private Integer code;

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public Integer getOn() {
        return on;
    }

    public void setOn(Integer on) {
        this.on = on;
    }

    @Override
    public String toString() {
        return "BusinessSwitch{" +
                "on=" + on +
                ", code=" + code +
                '}';
    }
}
