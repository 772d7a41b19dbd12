/*
 * Extends the base user record with a credit balance and a contact Address, and can be built by
 * copying the fields of an existing base user record.
 */
package cn.torsalio.jx.uc.dto;

import java.io.Serializable;
import cn.torsalio.jx.uc.domain.BaseUserInfo;

public class UserProfile extends BaseUserInfo implements Serializable {

    /**
     * Primitive long, so it reads 0 when never set rather than null.
     */
    private long credit;
    private Address contactAddress;

    public UserProfile() {
    }

    /**
     * Copies eight inherited fields one by one while credit stays 0 and contactAddress null; any
     * base field not listed here is left at its default.
     */
    public UserProfile(BaseUserInfo baseUserInfo) {
        this.userId = baseUserInfo.getUserId();
        this.userIcon = baseUserInfo.getUserIcon();
        this.userIntro = baseUserInfo.getUserIntro();
        this.userName = baseUserInfo.getUserName();
        this.userSex = baseUserInfo.getUserSex();
        this.userType = baseUserInfo.getUserType();
        this.accountId = baseUserInfo.getAccountId();
        this.contactInfo = baseUserInfo.getContactInfo();
    }

    public long getCredit() {
        return credit;
    }

    public void setCredit(long credit) {
        this.credit = credit;
    }

    public Address getContactAddress() {
        return contactAddress;
    }

    public void setContactAddress(Address contactAddress) {
        this.contactAddress = contactAddress;
    }

    /**
     * Shows only credit and contactAddress, not the inherited user fields.
     */
    @Override
    public String toString() {
        return "UserProfile{" +
                "credit=" + credit +
                ", contactAddress=" + contactAddress +
                '}';
    }
}
