/*
 * Serializable bean reporting a user's arrears state and the prompt text to show for it; setters
 * store values unchanged.
 */
package cn.torsalio.jx.protocol.charge;

import java.io.Serializable;

public class UserChargeDto implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 是否已欠费: 0 表示无欠费, 存在值表示 n年n月起属欠费状态 (yyyyMM).
     */
    private Integer isArrears;

    /**
     * 欠费提示
     */
    private String arrearsPrompt;

    /**
     * Returns the boxed value, so check for null before comparing it with 0 or unboxing it.
     */
    public Integer getIsArrears() {
        return isArrears;
    }

    public void setIsArrears(Integer isArrears) {
        this.isArrears = isArrears;
    }

    public String getArrearsPrompt() {
        return arrearsPrompt;
    }

    public void setArrearsPrompt(String arrearsPrompt) {
        this.arrearsPrompt = arrearsPrompt;
    }
}
