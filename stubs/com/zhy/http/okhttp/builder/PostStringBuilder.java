package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Stand-in for okhttputils (com.zhy.http.okhttp, not served by Maven Central), over the served OkHttp 3.
 * A POST request whose body is one string.
 */
public class PostStringBuilder {

    private static final MediaType TEXT_PLAIN = MediaType.parse("text/plain;charset=utf-8");

    private String url;

    /**
     * Never set, so the id stays 0, unlike the library's builder, which takes one through id(int).
     */
    private int id;

    private String content = "";

    private MediaType mediaType = TEXT_PLAIN;

    public PostStringBuilder url(String url) {
        this.url = url;
        return this;
    }

    public PostStringBuilder content(String content) {
        this.content = content;
        return this;
    }

    public PostStringBuilder mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    public RequestCall build() {
        return new RequestCall(new Request.Builder().url(url).post(RequestBody.create(mediaType, content)).build(), id);
    }
}
