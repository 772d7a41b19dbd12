/*
 * Serializable bundle of payment-request fields: subject, body, channel, order number, remote IP,
 * description, currency and amount. Each is kept as a String with no checks or conversion, and an
 * OrderQuery holds one of these as a nested object.
 */
package cn.torsalio.order.query;

import java.io.Serializable;

public class TradeQuery implements Serializable {

    private String subject;

    private String body;

    private String channel;

    /**
     * Nothing here links this value to OrderDto.orderNo; any matching value has to be set by the
     * caller.
     */
    private String orderNo;

    private String remoteIp;

    private String desc;

    private String currency;

    /**
     * Unlike the BigDecimal amount in OrderDto, this is a String, so a value like "12.50" passes
     * through unparsed and unvalidated.
     */
    private String amount;


    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getRemoteIp() {
        return remoteIp;
    }

    public void setRemoteIp(String remoteIp) {
        this.remoteIp = remoteIp;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

}
