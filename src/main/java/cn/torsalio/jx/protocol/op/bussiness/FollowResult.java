/*
 * Maps follow outcome codes to constants: 0 is SUCCESS and 1 is DUPLICATE.
 */
package cn.torsalio.jx.protocol.op.bussiness;

import java.io.Serializable;

public enum FollowResult implements Serializable{
    SUCCESS(0),
    DUPLICATE(1)
    ;
    private final int value;
    private FollowResult(int value) {
        this.value = value;
    }
    public int getValue() {
        return value;
    }
    /**
     * Returns null for any code other than 0 or 1, so callers must check the result for null.
     */
    public static FollowResult findByValue(int value) {
        switch (value) {
            case 0:
                return SUCCESS;
            case 1:
                return DUPLICATE;
        }
        return null;
    }
}
