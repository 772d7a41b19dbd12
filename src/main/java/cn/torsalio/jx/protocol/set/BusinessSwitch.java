/*
 * Pairs a switch state with a code in a serializable bean.
 */
package cn.torsalio.jx.protocol.set;

import java.io.Serializable;

public class BusinessSwitch implements Serializable {
    /**
     * Per its note, 0 means off and 1 means on; as an Integer it may also be null, which unboxing
     * turns into a NullPointerException.
     */
    private Integer on;//新旧版本的标识。0 -- 关闭；1 -- 开启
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
