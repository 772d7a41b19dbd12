/*
 * An abstract helper: getClassListByAccountId sends the saved account id as text, with the login
 * token, to the relation service's class-list call. It passes the returned DTO to
 * onClassListLoaded. Return codes other than "0000000" toast the server's message instead.
 * Transport errors show a fixed failure message, so in neither case does the subclass hear
 * anything.
 */
package cn.torsalio.jiaxiao.utils;

import android.app.Activity;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.HttpRequestT;
import cn.torsalio.jiaxiao.http.RetrofitCallback;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jx.protocol.relation.bussiness.ClassInfoListDTO;

import retrofit.RetrofitError;

/**
 * Loads the classes of the logged-in account from the relation service and hands them to
 * {@link #onClassListLoaded}. A failed load shows a message and does not call back.
 */
public abstract class ClassListUtil {

    public abstract void onClassListLoaded(ClassInfoListDTO classInfoListDTO);

    public void getClassListByAccountId(final Activity activity) {
        HttpRequestT request = HttpRequestT.getInstance();
        // Concatenation turns the account id into a String, so the request carries text rather
        // than a number.
        request.setData("" + AppPreferences.getInstance().getAccountId());
        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.RelationService))
                .getContactService()
                .getClassInfoList(AppPreferences.getInstance().getLoginToken(), request,
                        new RetrofitCallback<ClassInfoListDTO>(activity, true, false, "正在加载数据……") {
                            @Override
                            public void onResponse(ResponseT<ClassInfoListDTO> result) {
                                // Only "0000000" counts as success. The biz data is passed on as
                                // it is, even if it is null.
                                if ("0000000".equals(result.getRtnCode())) {
                                    onClassListLoaded(result.getBizData());
                                } else {
                                    ToastUtils.showToast(activity, result.getMsg());
                                }
                            }

                            @Override
                            public void onError(RetrofitError error) {
                                // A transport error shows "class information failed to load" and
                                // does not call onClassListLoaded.
                                ToastUtils.showMessage(activity, "班级信息加载失败");
                            }
                        });
    }
}
