/*
 * Serializable pair of an account id and a goods type. Both are boxed, so either may be left null.
 */
package jx.protocol.homeworkbean;

import java.io.Serializable;

public class SendH5DataBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long accountId;
    private Integer goodsType;

    public Long getAccountId() {
        return accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    public Integer getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(Integer goodsType) {
        this.goodsType = goodsType;
    }
}
