/*
 * Serializable bundle of a UserAccount, a BaseUserInfo and an Address, each read and replaced
 * through plain accessors.
 */
package cn.torsalio.jx.uc.domain;

import java.io.Serializable;

public class UserAccountAndInfo implements Serializable{
   private UserAccount userAccount;
   private BaseUserInfo baseUserInfo;
   /**
    * Filled per instance from Address.getDefaultAddress(), so each new object already holds its
    * own non-null address with the fixed default province and city. setAddress(null) can still
    * clear it.
    */
   private Address address = Address.getDefaultAddress();

   public UserAccount getUserAccount() {
      return userAccount;
   }

   public void setUserAccount(UserAccount userAccount) {
      this.userAccount = userAccount;
   }

   public BaseUserInfo getBaseUserInfo() {
      return baseUserInfo;
   }

   public void setBaseUserInfo(BaseUserInfo baseUserInfo) {
      this.baseUserInfo = baseUserInfo;
   }

   public Address getAddress() {
      return address;
   }

   public void setAddress(Address address) {
      this.address = address;
   }
}
