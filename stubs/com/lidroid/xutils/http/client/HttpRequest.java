package com.lidroid.xutils.http.client;

/**
 * Stand-in for xUtils 2 (com.lidroid.xutils, not served by Maven Central).
 */
public class HttpRequest {

    public enum HttpMethod {
        GET, POST, PUT, DELETE, HEAD
    }
}
