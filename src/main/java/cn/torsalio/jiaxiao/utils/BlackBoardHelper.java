/*
 * An abstract helper: loadCheckStatus puts the record id and student id into a RequestDto and
 * sends it, with the login token, to the online-homework status call. On return code "0000000" it
 * calls onChecked with the record detail id when the work is marked done, and otherwise
 * onNotChecked. Any other code toasts the server's message and calls neither method. Subclasses
 * choose where each outcome leads.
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
import cn.torsalio.jx.protocol.onlinework.RequestDto;

import jx.protocol.onlinework.dto.CheckStatusDto;

import retrofit.RetrofitError;

/**
 * Opening an online homework from a notice: asks whether the child has already done it. Done work
 * goes to {@link #onChecked} with the child's record id, work still to do to {@link #onNotChecked}.
 */
public abstract class BlackBoardHelper {

    public abstract void onNotChecked();

    public abstract void onChecked(Long recordDetailId);

    /** recordId is the homework's record id as the notice carries it (its title). */
    public void loadCheckStatus(final Activity activity, String recordId, Long studentId) {
        RequestDto dto = new RequestDto();
        // parseLong throws NumberFormatException for a recordId that is not a whole number, before
        // any request is sent.
        dto.setRecordId(Long.parseLong(recordId));
        dto.setStudentId(studentId);
        HttpRequestT<RequestDto> request = HttpRequestT.getInstance();
        request.setData(dto);
        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.OnlineHomeworkService))
                .getOnlineWorkService()
                .checkStudentWorkStatus(AppPreferences.getInstance().getLoginToken(), request,
                        new RetrofitCallback<CheckStatusDto>(activity, true, false, "正在加载数据……") {
                            @Override
                            public void onResponse(ResponseT<CheckStatusDto> result) {
                                // A non-success code shows the server's message and ends without
                                // calling either abstract method.
                                if (!"0000000".equals(result.getRtnCode())) {
                                    ToastUtils.showToast(activity, result.getMsg());
                                    return;
                                }
                                CheckStatusDto status = result.getBizData();
                                // isCheck is a boxed Integer, so it is null-checked before the
                                // comparison. Only 1 counts as done; null data, a null flag or any
                                // other value goes to onNotChecked.
                                if (status != null && status.getIsCheck() != null && status.getIsCheck() == 1) {
                                    onChecked(status.getRecordDetailId());
                                } else {
                                    onNotChecked();
                                }
                            }

                            @Override
                            public void onError(RetrofitError error) {
                            }
                        });
    }
}
