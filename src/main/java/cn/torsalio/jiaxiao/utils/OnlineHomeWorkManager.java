/*
 * Fetches the homework user's profile from the online homework service and passes the result to a
 * subclass. getHomeworUserInfo shows a loading dialog, builds the login request and sends it
 * asynchronously. The callback closes the dialog first and then calls onHomeWorkUserInfoLoaded. It
 * passes the business data on success, and null on a network failure or an unsuccessful return
 * code.
 */
package cn.torsalio.jiaxiao.utils;

import android.app.Activity;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.HttpRequestT;

import jx.protocol.thirdplatform.homework.HomeworkApi;
import jx.protocol.thirdplatform.dto.homework.CurrentUserDto;
import jx.protocol.thirdplatform.dto.homework.HomeWorkUserDTO;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 在线作业管理器.
 *
 */
public abstract class OnlineHomeWorkManager {

    public  void getHomeworUserInfo(String loginNo,String loginPwd,String userId,Integer userType,Activity mContext) {
        UiHelper.setDialogShow("同步信息加载中……",mContext);
        HttpRequestT<CurrentUserDto> userDtoHttpRequest = HttpRequestT.getInstance();
        CurrentUserDto currentUserDto = new CurrentUserDto();
        // userType must be non-null, because this comparison unboxes it. A value of 1 maps to the
        // type string "0"; any other value maps to "1".
        if(userType==1){
            currentUserDto.setUserType("0");
        }else{
            currentUserDto.setUserType("1");
        }
        currentUserDto.setLoginNumber(loginNo);
        currentUserDto.setAccountId(userId);
        currentUserDto.setPassWord(loginPwd);
        userDtoHttpRequest.setData(currentUserDto);

        JxServiceManager manager = JxServiceManager.getInstance(
                EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.OnlineHomeworkService));
        HomeworkApi service = manager.getOnlineHomeworkService();
        service.getTeacherHomeworkInfo(userDtoHttpRequest, new Callback<ResponseT<HomeWorkUserDTO>>() {
            @Override
            public void success(final ResponseT<HomeWorkUserDTO> result, final Response response) {
                this.handleResponse(result, response);
            }

            public void handleResponse(final ResponseT<HomeWorkUserDTO> result, final Response response) {
                UiHelper.setDialogDissMiss();
                // Success needs both a non-null result and this exact return code. Anything else
                // reaches the subclass as null, so implementations must handle null.
                if (result != null && "0000000".equals(result.getRtnCode())) {
                    HomeWorkUserDTO homeWorkUserInfo = result.getBizData();
                    onHomeWorkUserInfoLoaded(homeWorkUserInfo);
                } else {
                    onHomeWorkUserInfoLoaded(null);
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                // The dialog is closed on failure too, so it closes whichever way the request
                // ends.
                UiHelper.setDialogDissMiss();
                onHomeWorkUserInfoLoaded(null);
            }

        });
    }

    public abstract void onHomeWorkUserInfoLoaded(HomeWorkUserDTO info);
}
