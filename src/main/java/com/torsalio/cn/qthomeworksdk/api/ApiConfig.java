/*
 * Holds the mutable base addresses that HomeworkLauncher overwrites before requests and page URLs
 * are built.
 */
package com.torsalio.cn.qthomeworksdk.api;

/**
 * 描述：服务器接口、H5接口地址配置
 */
public class ApiConfig {
    public static String serverUrl = "http://service.homework.example/";
    public static String h5Url = "http://h5.homework.example/";

}
