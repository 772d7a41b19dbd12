/*
 * Extends BaseUserInfo with a credit value and a contact Address, and can be seeded from an
 * existing BaseUserInfo through the copying constructor.
 */
package cn.torsalio.jx.uc.domain;

import java.io.Serializable;

public class UserProfile extends BaseUserInfo implements Serializable{
    /**
     * A primitive long, so credit is 0 unless set, even after the copying constructor, which never
     * touches it.
     */
    private long credit;
    private Address contactAddress;

    public Address getContactAddress() {
        return contactAddress;
    }

    public void setContactAddress(Address contactAddress) {
        this.contactAddress = contactAddress;
    }

    public UserProfile() {
    }

    /**
     * Reads nine values through the source's getters and assigns them straight to the inherited
     * non-private fields; contactAddress stays null. Any inherited field not listed keeps its
     * default, and a null argument throws NullPointerException.
     */
    public UserProfile(BaseUserInfo baseUserInfo) {
        userId=baseUserInfo.getUserId();
        userIcon=baseUserInfo.getUserIcon();
        userIntro=baseUserInfo.getUserIntro();
        userName=baseUserInfo.getUserName();
        userSex=baseUserInfo.getUserSex();
        userType = baseUserInfo.getUserType();
        accountId=baseUserInfo.getAccountId();
        contactInfo=baseUserInfo.getContactInfo();
        accountType=baseUserInfo.getAccountType();
    }

    public long getCredit() {
        return credit;
    }

    public void setCredit(long credit) {
        this.credit = credit;
    }

    @Override
    public String toString() {
        // Prints only credit and contactAddress, none of the copied user fields, so different
        // users can print identical text.
        return "UserProfile{" +
               "credit=" + credit +
               ", contactAddress=" + contactAddress +
               '}';
    }
}
