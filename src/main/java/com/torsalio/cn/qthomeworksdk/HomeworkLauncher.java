/*
 * Validates caller arguments, authenticates the user against the server, caches the returned user
 * info and opens the matching screen. Both open methods first overwrite ApiConfig's shared base
 * URLs and provinceCode, so every later HomeworkApi request and page URL uses the values of the
 * latest call. A failed check only shows a toast and returns. Otherwise a progress dialog is shown
 * and then dismissed in both the response and failure callbacks. Code 403 or 405 opens
 * ErrorActivity, 200 stores the user in QTHWBaseApplication and starts a browser or home activity,
 * and any other code shows a toast.
 */
package com.torsalio.cn.qthomeworksdk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.torsalio.cn.qthomeworksdk.api.ApiCallback;
import com.torsalio.cn.qthomeworksdk.api.ApiConfig;
import com.torsalio.cn.qthomeworksdk.api.HomeworkApi;
import com.torsalio.cn.qthomeworksdk.bean.BaseResponse;
import com.torsalio.cn.qthomeworksdk.bean.UserInfoBean;
import com.torsalio.cn.qthomeworksdk.ui.ErrorActivity;
import com.torsalio.cn.qthomeworksdk.ui.QTHWBrowserActivity;
import com.torsalio.cn.qthomeworksdk.ui.QTHWHomeActivity;
import com.torsalio.cn.qthomeworksdk.util.ProgressDialogHelper;

import okhttp3.Call;

/**
 * SDK调用入口类
 */
public class HomeworkLauncher {
    /**
     * Created on the first getInstance call and reused after that; the class keeps no per-instance
     * state.
     */
    private static HomeworkLauncher instance;
    /**
     * Province code of the most recent open call; it is written before validation, so it changes
     * even when that call returns early.
     */
    public static String provinceCode;

    /**
     * 获取实例
     */
    public static HomeworkLauncher getInstance() {
        if (instance == null) {
            instance = new HomeworkLauncher();
        }
        return instance;
    }

    /**
     * 开启作业列表
     * @param h5Url h5的请求路径
     * @param serverUrl 调取后台接口的路径
     * @param code 省份编码
     * @param userId 用户id
     * @param userType 用户类型
     * @param token 用户token
     */
    public void openHomeworkItems(final Activity activity, String h5Url, String
            serverUrl, String code, String userId, final int userType, String token) throws
            IllegalArgumentException {
        // The base URLs are replaced before any argument check, so even a rejected call changes
        // where later requests and pages point.
        ApiConfig.serverUrl = serverUrl;
        ApiConfig.h5Url = h5Url;
        provinceCode = code;
        final String userId2 = userId;
        Log.d("onResponse:", "执行了 startWithByUserInfo"+"用户id:"+userId2+"省份编码:"+provinceCode);
        //判断参数是否为空
        if (TextUtils.isEmpty(code)) {
            Toast.makeText(activity, "code is empty!", Toast.LENGTH_SHORT).show();
            return;
        }
        // userId must be non-empty for every code except 610100; with that code an empty userId
        // still goes on to authentication.
        if (!code.equals("610100")) {
            if (TextUtils.isEmpty(userId)) {
                Toast.makeText(activity, "userId is empty!", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        if (TextUtils.isEmpty(token)) {
            Toast.makeText(activity, "token is empty!", Toast.LENGTH_SHORT).show();
            return;
        }
        // This dialog is dismissed in onResponse and in onFailure, whichever one ends the request.
        ProgressDialogHelper.show(activity, "鉴权认证中,请稍后...");
        // The one-argument ApiCallback constructor leaves its own loading dialog off, so only the
        // helper's dialog appears.
        HomeworkApi.loginAuth(code, userId, token, new ApiCallback<BaseResponse<UserInfoBean>>(activity) {
            @Override
            public void onResponse(BaseResponse<UserInfoBean> response, int id) {
                ProgressDialogHelper.dismiss();
                Log.d("onResponse:", "token的值:" + response.getData());
                Log.d("onResponse:", "code的值：" + response.getCode());
                //服务器返回403或405时跳转错误页
                if (response.getCode()==403||response.getCode()==405) {
                    Intent intent=new Intent(activity, ErrorActivity.class);
                    // The server code reaches ErrorActivity as the int extra "code"; returning
                    // here skips both the 200 branch and the toast.
                    intent.putExtra("code",response.getCode());
                    activity.startActivity(intent);
                    return;
                }
                if (response.getCode() == 200) {
                    UserInfoBean userInfoBean = response.getData();
                    // The user info is cached for the rest of the SDK before any screen starts.
                    QTHWBaseApplication.setUserInfoBean(userInfoBean);
                    // The userType returned by the server, parsed as an int, picks the screen: 1
                    // opens the homework-items H5 page, any other value opens the native home
                    // screen.
                    if (Integer.parseInt(userInfoBean.getUserType()) == 1) {
                        String homworItemsUrl = ApiConfig.h5Url + "#/homeworkItems?token=" + userInfoBean.getToken() +
                                "&userId=" + userInfoBean.getUserId() + "&userType=" + userInfoBean.getUserType();
                        Intent intent=new Intent(activity, QTHWBrowserActivity.class);
                        intent.putExtra("url",homworItemsUrl);
                        intent.putExtra("title","布置作业");
                        activity.startActivity(intent);
                    } else {
                        Intent intent=new Intent(activity, QTHWHomeActivity.class);
                        activity.startActivity(intent);
                    }
                } else {
                    // Any code other than 200, 403 or 405 ends here with a toast and no
                    // navigation.
                    Toast.makeText(activity, "服务器异常,请稍后重试...", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
                ProgressDialogHelper.dismiss();
                Log.d("myError:", "异常数据为:" + e.getMessage());
            }
        });
    }

    /**
     * 开启布置作业或做作业
     * @param h5Url h5的请求路径
     * @param serverUrl 调取后台接口的路径
     * @param code 省份编码
     * @param userId 用户id
     * @param userType 用户类型(1时布置作业，否则做作业)
     * @param token 用户token
     * @param paperId 试卷id
     * @param subjectId 科目id
     */
    public void openHomeworkOrAnswer(Activity activity,String h5Url,String
            serverUrl, String code, String userId, final int userType,  String
            token,String paperId,String subjectId) throws IllegalArgumentException {
        // Shared configuration is written first, the same as in openHomeworkItems.
        ApiConfig.serverUrl = serverUrl;
        ApiConfig.h5Url = h5Url;
        provinceCode = code;
        final String userId2 = userId;
        Log.d("onResponse:", "执行了 startWithByUserInfo"+"用户id:"+userId2+"省份编码:"+provinceCode);
        //判断参数是否为空
        if (TextUtils.isEmpty(code)) {
            Toast.makeText(activity, "code is empty!", Toast.LENGTH_SHORT).show();
            return;
        }
        // Here only code and token are checked; userId is passed on as given.
        if (TextUtils.isEmpty(token)) {
            Toast.makeText(activity, "token is empty!", Toast.LENGTH_SHORT).show();
            return;
        }
        ProgressDialogHelper.show(activity, "鉴权认证中,请稍后...");
        // The userType argument chooses the flow. With 1, loginAuth runs and the assign-homework
        // page opens. With any other value, loginAuthAlt runs and the answer page opens for
        // paperId and subjectId.
        if(userType==1){
            HomeworkApi.loginAuth(code, userId, token, new ApiCallback<BaseResponse<UserInfoBean>> (activity) {
                @Override
                public void onResponse(BaseResponse<UserInfoBean> response, int id) {
                    ProgressDialogHelper.dismiss();
                    Log.d("onResponse:", "token的值:" + response.getData());
                    Log.d("onResponse:", "code的值：" + response.getCode());
                    //服务器返回403或405时跳转错误页
                    if (response.getCode() ==403||response.getCode() ==405) {
                        Intent intent=new Intent(activity, ErrorActivity.class);
                        intent.putExtra("code",response.getCode());
                        activity.startActivity(intent);
                        return;
                    }
                    if (response.getCode() == 200) {
                        UserInfoBean userInfoBean = response.getData();
                        QTHWBaseApplication.setUserInfoBean(userInfoBean);
                        // The assign page URL carries the token, userId and userType returned by
                        // the server, and it opens in the browser titled 布置作业.
                        String homworItemsUrl = ApiConfig.h5Url + "/#/issueHmwk?token=" + userInfoBean.getToken() +
                                "&userId=" + userInfoBean.getUserId() + "&userType=" +
                                userInfoBean.getUserType();
                        Intent intent = new Intent(activity, QTHWBrowserActivity.class);
                        intent.putExtra("url", homworItemsUrl);
                        intent.putExtra("title","布置作业");
                        activity.startActivity(intent);
                    } else {
                        Toast.makeText(activity, "服务器异常,请稍后重试...", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call call, Exception e, int id) {
                    ProgressDialogHelper.dismiss();
                    Log.d("myError:", "异常数据为:" + e.getMessage());
                }
            });
        }else{
            // loginAuthAlt posts the same body as loginAuth, but to a different endpoint.
            HomeworkApi.loginAuthAlt(code, userId, token, new ApiCallback<BaseResponse<UserInfoBean>> (activity) {
                @Override
                public void onResponse(BaseResponse<UserInfoBean> response, int id) {
                    ProgressDialogHelper.dismiss();
                    Log.d("onResponse:", "token的值:" + response.getData());
                    Log.d("onResponse:", "code的值：" + response.getCode());
                    //服务器返回403或405时跳转错误页
                    if (response.getCode() ==403||response.getCode() ==405) {
                        Intent intent=new Intent(activity, ErrorActivity.class);
                        intent.putExtra("code",response.getCode());
                        activity.startActivity(intent);
                        return;
                    }
                    if (response.getCode() == 200) {
                        UserInfoBean userInfoBean = response.getData();
                        QTHWBaseApplication.setUserInfoBean(userInfoBean);
                        // The server's userId goes out as studentId, with the caller's paperId and
                        // subjectId unchanged. Example: token "t", userId "u", paperId "p",
                        // subjectId "s" ends in
                        // "#/answer?token=t&studentId=u&paperId=p&subjectId=s".
                        String homworItemsUrl = ApiConfig.h5Url + "#/answer?token=" + userInfoBean.getToken() +
                                "&studentId=" + userInfoBean.getUserId() + "&paperId=" +
                                paperId + "&subjectId="+subjectId;

                        Intent intent = new Intent(activity, QTHWBrowserActivity.class);
                        intent.putExtra("url", homworItemsUrl);
                        intent.putExtra("title","做作业");
                        activity.startActivity(intent);
                    } else {
                        Toast.makeText(activity, "服务器异常,请稍后重试...", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call call, Exception e, int id) {
                    ProgressDialogHelper.dismiss();
                    Log.d("myError:", "异常数据为:" + e.getMessage());
                }
            });
        }
    }
    /**
     * 注册支付回调
     */
    public void setRegisterPayFuncationListener(ResultCallback callBack) {
        // Replaces any earlier registration, because CallbackDispatcher keeps only one callback.
        CallbackDispatcher.setCallBack(callBack);
    }
    /**
     * 将当前用户的会员等级设为1并保存
     */
    public void upgradeMemberLevel(){
        // Requires user info cached by a successful authentication; that same object is changed in
        // place and then stored back.
        QTHWBaseApplication.getUserInfo().setMemberLevel(1);
        QTHWBaseApplication.setUserInfoBean(QTHWBaseApplication.getUserInfo());
    }
}
