/*
 * Maps follow role codes 0, 1 and 2 to ALL, TEACHER and PARENT; findByValue returns null for any
 * other code.
 */
package cn.torsalio.jx.protocol.op.bussiness;

import java.io.Serializable;

public enum FollowRole implements Serializable{

    /**
     * Declared in reverse code order, so ordinal() differs from getValue(): PARENT has ordinal 0
     * but value 2.
     */
    PARENT (2),
    TEACHER (1),
    ALL (0);


    private final int value;
    private FollowRole(int value) {
        this.value = value;
    }
    public int getValue() {
        return value;
    }
    public static FollowRole findByValue(int value) {
        switch (value) {
            case 0:
                return ALL;
            case 1:
                return TEACHER;
            case 2:
                return PARENT;
        }
        return null;
    }

}
