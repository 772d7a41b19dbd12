/*
 * Carries an account id, two address strings and a phone number as a serializable bean, with plain
 * getters and setters and no validation.
 */
package jx.protocol.backned.dto.protocol.upload;

import java.io.Serializable;

/**
 * 登录
 */
public class Credentials  implements Serializable {
    //账户ID
    private long id;
    //地址1
    private String addressOne;
    //地址2
    private String addressTwo;
    //手机号
    private String cellPhoneNumber;

    /**
     * Returns 0 when setId was never called, because id is a primitive long; the String fields
     * instead stay null until set.
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getAddressOne() {
        return addressOne;
    }

    public void setAddressOne(String addressOne) {
        this.addressOne = addressOne;
    }

    public String getAddressTwo() {
        return addressTwo;
    }

    public void setAddressTwo(String addressTwo) {
        this.addressTwo = addressTwo;
    }

    public String getCellPhoneNumber() {
        return cellPhoneNumber;
    }

    public void setCellPhoneNumber(String cellPhoneNumber) {
        this.cellPhoneNumber = cellPhoneNumber;
    }
}
