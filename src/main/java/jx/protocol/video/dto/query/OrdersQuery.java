/*
 * Serializable order request holding products, remote IP and channel as plain Strings with getters
 * and setters. Nothing is parsed or validated here, so whatever format the products string uses is
 * left to the code that reads it.
 */
package jx.protocol.video.dto.query;

import java.io.Serializable;

public class OrdersQuery implements Serializable {

    private static final long serialVersionUID = 1L;

    private String products;
    private String remoteIp;
    private String channel;

    public String getProducts() {
        return products;
    }

    public void setProducts(String products) {
        this.products = products;
    }

    public String getRemoteIp() {
        return remoteIp;
    }

    public void setRemoteIp(String remoteIp) {
        this.remoteIp = remoteIp;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
