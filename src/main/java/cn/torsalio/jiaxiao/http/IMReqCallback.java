/*
 * Callback contract pairing a typed ResponseT success path with a RetrofitError failure path.
 */
package cn.torsalio.jiaxiao.http;

import cn.torsalio.common.protocol.ResponseT;

import retrofit.RetrofitError;

/**
 * Retrofit请求callback
 */
public interface IMReqCallback<T> {

    void onSuccess(ResponseT<T> responseT);

    void onFailure(RetrofitError error);
}
