/*
 * Request object tying a user id to a product string and a nested TradeQuery that holds the
 * payment details.
 */
package cn.torsalio.order.query;

import java.io.Serializable;

public class OrderQuery implements Serializable {

    private Long userId;

    /**
     * A single String, so any list format inside it is left to whoever builds and reads the query.
     */
    private String products;

    private TradeQuery tradeQuery;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getProducts() {
        return products;
    }

    public void setProducts(String products) {
        this.products = products;
    }

    public TradeQuery getTradeQuery() {
        return tradeQuery;
    }

    public void setTradeQuery(TradeQuery tradeQuery) {
        this.tradeQuery = tradeQuery;
    }
}
