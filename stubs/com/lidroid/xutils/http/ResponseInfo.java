package com.lidroid.xutils.http;

/**
 * Stand-in for xUtils 2 (com.lidroid.xutils, not served by Maven Central).
 * A successful answer: its status code and its result (the body text, or the saved file).
 */
public final class ResponseInfo<T> {

    public final T result;

    public final int statusCode;

    public final String reasonPhrase;

    public ResponseInfo(int statusCode, String reasonPhrase, T result) {
        this.statusCode = statusCode;
        this.reasonPhrase = reasonPhrase;
        this.result = result;
    }

    @Override
    public String toString() {
        return "ResponseInfo{statusCode=" + statusCode + ", reasonPhrase=" + reasonPhrase + ", result=" + result + "}";
    }
}
