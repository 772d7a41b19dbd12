/*
 * Serializable query holding a code string, a userType and an accountId, each a boxed or reference
 * type so it may be left null.
 */
package jx.protocol.op.dto.advertisement.query;

import java.io.Serializable;

public class AdvertisementNewQuery implements Serializable {

    private static final long serialVersionUID = 1L;

    private String code;
    private Integer userType;
    /**
     * A Long, matching the Long accountId of SendH5DataBean.
     */
    private Long accountId;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Integer getUserType() {
        return userType;
    }

    public void setUserType(Integer userType) {
        this.userType = userType;
    }

    public Long getAccountId() {
        return accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }
}
