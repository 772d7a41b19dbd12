/*
 * Base Retrofit callback that ties a network call to its loading UI and routes the outcome to
 * subclass hooks. The constructor chooses one of two loading styles: a CustomLoadDataDialog, or
 * the BaseActivity's in-page loading layout with a looping three-image animation. When the call
 * ends, success or failure first tears down that loading UI, and if the dialog was cancelled the
 * result is dropped and no hook runs. Otherwise success records the server timestamp, logs and
 * calls onResponse, while failure shows a toast by error kind and calls onError. By default those
 * two forward to onSuccess and onFailure.
 */
package cn.torsalio.jiaxiao.http;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.MyApplication;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.DialogActivity;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.ui.widget.CustomLoadDataDialog;
import cn.torsalio.jiaxiao.utils.DateUtils;
import cn.torsalio.jiaxiao.utils.LogUtils;
import cn.torsalio.jiaxiao.utils.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.ralretec.banbantong.R;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class RetrofitCallback<T> implements Callback {

    /**
     * Only startLoading sets this. When showLoading is true it must be non-null, because both
     * handlers toggle its views.
     */
    private BaseActivity activity;
    private boolean showLoading;
    /**
     * Set to null once a response or failure arrives, so a dialog is never reused across calls.
     */
    private CustomLoadDataDialog loadingDialog;

    /**
     * The cast to ResponseT happens here, outside handleSuccess's try, so a body of another type
     * throws ClassCastException out of this method.
     */
    @Override
    public void success(Object o, Response response) {
        handleSuccess((ResponseT<T>) o, response);
    }

    /**
     * Always returns the base class's name, so logs from every subclass share one tag.
     */
    private final String getTAG() {
        return RetrofitCallback.class.getSimpleName();
    }

    public void handleSuccess(ResponseT<T> t, Response response) {
        LogUtils.i(getTAG(), "********    success   **********");
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // A cancelled dialog means the result is discarded: the reference is cleared and
            // onResponse is skipped.
            if (loadingDialog != null && loadingDialog.isCanceled()) {
                loadingDialog = null;
                return;
            } else {
                loadingDialog = null;
            }
            if (showLoading) {
                activity.loadingLayout.setVisibility(View.GONE);
                activity.baseContent.setVisibility(View.VISIBLE);
            }

            // Reads t unconditionally. Any exception from here through onResponse, including one
            // from subclass code, is printed by the catch and not passed on.
            AppPreferences.getInstance().setDiffTime(t.getTs());
            LogUtils.i(getTAG(), " result.getTs() :" + DateUtils.getStrDateFormatByTimeStamp(t.getTs(), DateUtils.FORMAT_DATE_TIME));
            LogUtils.i(getTAG(), "result.getRtnCode() :" + t.getRtnCode() + "   , result.getMsg():" + t.getMsg()
            );
            LogUtils.i(getTAG(), " requset url :" + response.getUrl()
                    + "\n response status :" + response.getStatus()
                    + "\n response.getReason() :" + response.getReason()
            );
            if (t != null)
                LogUtils.i(getTAG(), "===================result :" + JSON.toJSONString(t.getBizData()));
            else
                LogUtils.i(getTAG(), "===================result :result is null ");
            LogUtils.i(getTAG(), "\r\r\n\r\n\r");
            onResponse(t);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void failure(RetrofitError error) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Follows the same cancel rule as success: a cancelled dialog gets no toast and no
        // onError.
        if (loadingDialog != null && loadingDialog.isCanceled()) {
            loadingDialog = null;
            return;
        } else {
            loadingDialog = null;
        }

        if (showLoading) {
            activity.loadingLayout.setVisibility(View.GONE);
            activity.baseContent.setVisibility(View.VISIBLE);
        }

        LogUtils.i(getTAG(), "********    failure   **********");
        LogUtils.i(getTAG(), "error.getUrl() :" + error.getUrl() + " error msg :" + error.getMessage());
        LogUtils.i(getTAG(), "error.toString() :" + error.toString());
        // A null kind skips all toasts but still reaches onError.
        if (error.getKind() != null) {
            switch (error.getKind()) {
                case NETWORK:
                    // Network errors before the app is ready show no toast; onError still runs.
                    if (!MyApplication.getInstance().appReady) break;
                    ToastUtils.showToast(MyApplication.getInstance().getApplicationContext(), R.string.string_network_bad);
                    break;
                case CONVERSION:
                    ToastUtils.showToast(MyApplication.getInstance().getApplicationContext(), R.string.string_server_connect_error00);
                    break;
                case HTTP:
                    //针对error类型做具体的处理
                    if (error == null || error.getResponse() == null) {
                        ToastUtils.showToast(MyApplication.getInstance().getApplicationContext(), R.string.string_server_connect_error02);
                    } else if (error.getResponse().getStatus() == 401) {
                        Context mContext = MyApplication.getInstance().getApplicationContext();
                        Intent intent = new Intent(mContext, DialogActivity.class);
                        intent.putExtra("tipText", mContext.getString(R.string.login_token_overdue));
                        intent.putExtra("btnText", mContext.getString(R.string.string_sure));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    } else {
                        // Other HTTP statuses show a toast only once the app is ready, the same
                        // rule as in the NETWORK case.
                        if (MyApplication.getInstance().appReady)
                            ToastUtils.showToast(MyApplication.getInstance().getApplicationContext(), R.string.string_server_connect_error01);
                    }
                    break;
                case UNEXPECTED:
                    ToastUtils.showToast(MyApplication.getInstance().getApplicationContext(), R.string.string_server_connect_error03);
                    break;
            }
        }
        // Runs for every kind, including NETWORK errors whose toast was suppressed.
        onError(error);
    }

    /**
     * Callbacks written with the other pair of names get the same calls: onResponse hands the
     * result to onSuccess and onError hands the error to onFailure, unless a subclass overrides
     * onResponse or onError itself.
     */
    public void onResponse(ResponseT<T> result) {
        onSuccess(result);
    }

    public void onError(RetrofitError error) {
        onFailure(error);
    }

    /**
     * Empty defaults, so a subclass can override only the hook it needs.
     */
    public void onSuccess(ResponseT<T> result) {
    }

    public void onFailure(RetrofitError error) {
    }

    /**
     * Shows no loading UI: showLoading stays false, so the handlers skip the view toggle.
     */
    public RetrofitCallback() {

    }

    /**
     * Only builds the dialog and leaves activity and showLoading unset, so the in-page layout is
     * not touched when the call ends. A null activity means no dialog.
     */
    public RetrofitCallback(Activity activity, boolean showLoading, boolean canCancel, String message) {
        if (activity != null) {
            showDialog(activity, showLoading, canCancel, message);
        }
    }

    public RetrofitCallback(BaseActivity baseActivity, boolean startLoading) {
        if (baseActivity != null) {
            startLoading(baseActivity, startLoading);
        }
    }

    /**
     * Builds a dialog only when showLoading is true and no dialog is currently showing.
     */
    public void showDialog(Activity activity, boolean showLoading, boolean canCancel, String message) {
        if (showLoading) {
            if (loadingDialog == null || !loadingDialog.isShowing()) {
                loadingDialog = new CustomLoadDataDialog.Builder(activity)
                        .setCanCancel(canCancel)
                        .setMessage(message)
                        .create();
            }
        }
    }

    /**
     * Must run before the call ends, because the handlers read activity and showLoading to restore
     * baseContent.
     */
    public void startLoading(final BaseActivity baseActivity, boolean showLoading) {
        // Assigned first because the animation listeners below read this field, not the
        // baseActivity parameter.
        this.activity = baseActivity;
        this.showLoading = showLoading;
        if (showLoading) {

            baseActivity.baseContent.setVisibility(View.GONE);
            baseActivity.loadingLayout.setVisibility(View.VISIBLE);

            // the three animations hand over to each other in a loop: red -> blue -> orange -> red
            baseActivity.scaleAnimation = AnimationUtils.loadAnimation(baseActivity, R.anim.loading_data_scale_anim);
            baseActivity.scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    activity.blueCycleImage.startAnimation(activity.fadeOutAnimation);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            // All three animations load the same resource; they differ only in the image each runs
            // on and the listener chain.
            baseActivity.fadeOutAnimation = AnimationUtils.loadAnimation(baseActivity, R.anim.loading_data_scale_anim);
            baseActivity.fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    activity.orangeCycleImage.startAnimation(activity.slideAnimation);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            baseActivity.slideAnimation = AnimationUtils.loadAnimation(baseActivity, R.anim.loading_data_scale_anim);
            baseActivity.slideAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    activity.redCycleImage.startAnimation(activity.scaleAnimation);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            // Starting the red image begins the cycle, which has no end condition in this class.
            baseActivity.redCycleImage.startAnimation(baseActivity.scaleAnimation);

        } else {
            // Shows the content and hides the loading layout explicitly, undoing any loading state
            // an earlier call left behind.
            baseActivity.baseContent.setVisibility(View.VISIBLE);
            baseActivity.loadingLayout.setVisibility(View.GONE);
        }
    }
}
