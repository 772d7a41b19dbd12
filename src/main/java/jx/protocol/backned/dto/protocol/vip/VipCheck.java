/*
 * Answers whether something can be claimed: available carries the yes/no code and message carries
 * the prompt shown with it.
 */
package jx.protocol.backned.dto.protocol.vip;

import java.io.Serializable;

public class VipCheck implements Serializable{


    /**
     * Null when unset; only 1 and 2 are documented, and nothing here rejects other values.
     */
    private Integer available;//	Integer	是否可领取	1能 2不能
    private String message;//String	领取提示

    public Integer getAvailable() {
        return available;
    }

    public void setAvailable(Integer available) {
        this.available = available;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "VipCheck{" +
                "available=" + available +
                ", message='" + message + '\'' +
                '}';
    }
}
