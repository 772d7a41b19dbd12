package com.lidroid.xutils.http;

import org.apache.http.HttpEntity;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for xUtils 2 (com.lidroid.xutils, not served by Maven Central).
 * What one request sends: a whole body entity, or form fields and files (sent as multipart).
 */
public class RequestParams {

    private String contentType;

    private HttpEntity bodyEntity;

    private final Map<String, Object> bodyParams = new LinkedHashMap<String, Object>();

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getContentType() {
        return contentType;
    }

    public void setBodyEntity(HttpEntity bodyEntity) {
        this.bodyEntity = bodyEntity;
    }

    public HttpEntity getBodyEntity() {
        return bodyEntity;
    }

    public void addBodyParameter(String name, File file) {
        bodyParams.put(name, file);
    }

    public void addBodyParameter(String name, String value) {
        // A repeated name replaces its earlier value here, whereas xUtils keeps every text field
        // that is added.
        bodyParams.put(name, value);
    }

    public Map<String, Object> getBodyParams() {
        return bodyParams;
    }
}
