/*
 * Sends two fire-and-forget statistics reports to backend services. Each method packs its fields
 * into a map and sets it as the data of a request object from HttpRequestT.getInstance(). It then
 * resolves a service through JxServiceManager for a specific endpoint from AppEnum.EnumUrlService
 * and submits asynchronously. The callbacks only write logs, so callers get no result and failures
 * are never rethrown.
 */
package cn.torsalio.jiaxiao.utils;

import android.app.Activity;
import android.content.Context;

import cn.torsalio.common.protocol.RequestT;
import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.HttpRequestT;
import cn.torsalio.jiaxiao.http.RetrofitCallback;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;

import java.util.HashMap;
import java.util.Map;

import retrofit.RetrofitError;

public class PvUvUtils {
    /**
     * Builds and posts a PV/UV record with the three given values under the keys userType,
     * actionType and userId. On success the reply's business data is logged; on error the failing
     * URL and both error messages are logged.
     */
    public static void reportPvUv(Context context,int userType,int actionType,long userId){
        RequestT requestData = HttpRequestT.getInstance();
        HashMap<String,Object> hashMap = new HashMap<String,Object>();
        hashMap.put("userType",userType);
        hashMap.put("actionType",actionType);
        hashMap.put("userId",userId);
        requestData.setData(hashMap);
        LogUtils.log("==userType==",""+userType);
        LogUtils.log("==actionType==",""+actionType);
        LogUtils.log("==userId==",""+userId);
        // Targets the PvUvUrl endpoint, which is separate from the OpUrl endpoint used for banner
        // statistics below.
        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.PvUvUrl)).getOpStatisticsService().submitPvUv(requestData, new RetrofitCallback<String>() {
            @Override
            public void onResponse(ResponseT<String> result) {
                LogUtils.log("=====PVUV成功=====result:", "" + result.getBizData());
            }

            @Override
            public void onError(RetrofitError error) {
                LogUtils.log("=====PVUV失败=====result01:", error.getUrl());
                LogUtils.log("=====PVUV失败=====result02:", error.getLocalizedMessage());
                LogUtils.log("=====PVUV失败=====result03:", error.getMessage());
            }
        });
    }

    /**
     * Banner广告统计
     * @param relationId
     * @param adType
     */
    public static void reportBannerStatistics(Activity activity,Long relationId,int adType){
        // Concatenating with "" turns a null login token into the text "null" rather than passing
        // null to the service.
        String token = "" + AppPreferences.getInstance().getLoginToken();
        HttpRequestT requestData = HttpRequestT.getInstance();
        Map<String,Object> hashMap = new HashMap<String,Object>();
        hashMap.put("relationId",relationId);
        hashMap.put("adType",adType);
        hashMap.put("clientType",2);
        requestData.setData(hashMap);
        // Uses the OpUrl endpoint and passes the token as a separate argument next to the request
        // body.
        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.OpUrl)).getAdvertisementService().submitAdStatistics(token, requestData, new RetrofitCallback<String>(activity,false,false,"") {
            @Override
            public void onResponse(ResponseT<String> response) {
                // Logs only when a response exists and its return code equals "0000000"; any other
                // code is ignored without a log line.
                if(response != null && "0000000".equals(response.getRtnCode())){
                    LogUtils.log("===banner统计成功===",""+response.getMsg());
                }
            }

            @Override
            public void onError(RetrofitError error) {
                LogUtils.log("===banner统计失败===",""+error.getLocalizedMessage());
            }
        });
    }

}
