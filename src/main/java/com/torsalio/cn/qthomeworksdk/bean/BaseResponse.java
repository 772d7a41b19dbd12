/*
 * A read-only envelope: the fields have no setters, so they get values only through reflective
 * filling such as JSON mapping, and T fixes the type of data.
 */
package com.torsalio.cn.qthomeworksdk.bean;

/**
 * 接口返回的外层结构：{code, message, data}
 */
public class BaseResponse<T> {
    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
