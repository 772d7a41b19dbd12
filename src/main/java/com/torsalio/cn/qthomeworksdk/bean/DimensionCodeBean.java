package com.torsalio.cn.qthomeworksdk.bean;

/**
 * 二维码地址接口的返回数据
 */
public class DimensionCodeBean {
}
