/*
 * Serializable record of one user who gave praise, holding a Long id, a display name and an int
 * type; each accessor stores or returns its field unchanged, with no checks.
 */
package cn.torsalio.jx.protocol.classcircle;

import java.io.Serializable;

public class PraiseUser implements Serializable {
    private Long praiseUserId;
    private String praiseUserName;
    /**
     * This is a primitive int, so an unset type reads as 0, while the Long id reads as null.
     */
    private int praiseUserType;

    public Long getPraiseUserId() {
        return praiseUserId;
    }

    public void setPraiseUserId(Long praiseUserId) {
        this.praiseUserId = praiseUserId;
    }

    public String getPraiseUserName() {
        return praiseUserName;
    }

    public void setPraiseUserName(String praiseUserName) {
        this.praiseUserName = praiseUserName;
    }

    public int getPraiseUserType() {
        return praiseUserType;
    }

    public void setPraiseUserType(int praiseUserType) {
        this.praiseUserType = praiseUserType;
    }

    @Override
    public String toString() {
        // The name is wrapped in single quotes so log output tells the two cases apart: an empty
        // name shows as '' and a null name shows as 'null'.
        return "PraiseUser{" +
                "praiseUserId=" + praiseUserId +
                ", praiseUserName='" + praiseUserName + '\'' +
                ", praiseUserType=" + praiseUserType +
                '}';
    }


}
