/*
 * Serializable query bean with one optional account id; the id is a boxed Long, so it stays null
 * when unset.
 */
package cn.torsalio.jx.advertisement.query;

import java.io.Serializable;

public class AdvertisementQuery implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long accountId;

    public Long getAccountId() {
        return accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }
}
