/*
 * Serializable per-account settings record holding an account id and two settings, pubSelfInfo and
 * acceptParent, with plain accessors.
 */
package cn.torsalio.jx.uc.domain;

import java.io.Serializable;

public class UserPrivacy implements Serializable {
    private Long accountId;
    /**
     * Both settings are Strings rather than booleans, with no allowed values enforced here, and
     * both stay null until set.
     */
    private String pubSelfInfo;
    private String acceptParent;

    public String getAcceptParent() {
        return acceptParent;
    }

    public void setAcceptParent(String acceptParent) {
        this.acceptParent = acceptParent;
    }

    public Long getAccountId() {
        return accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    public String getPubSelfInfo() {
        return pubSelfInfo;
    }

    public void setPubSelfInfo(String pubSelfInfo) {
        this.pubSelfInfo = pubSelfInfo;
    }

    @Override
    public String toString() {
        // Includes all three fields, so the text shows the whole state of the object.
        return "UserPrivacy{" +
                "accountId=" + accountId +
                ", pubSelfInfo='" + pubSelfInfo + '\'' +
                ", acceptParent='" + acceptParent + '\'' +
                '}';
    }
}
