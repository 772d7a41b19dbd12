/*
 * Drives an in-app upgrade in a set order. showUpdateDialog offers the new version, and its
 * confirm button calls startUpdate, which checks the network and external storage.
 * showDownloadDialog then opens a progress dialog, and downloadApk fetches the package into the
 * app's download folder and hands it to FileUtil.openFile. The dialogs, progress widgets and
 * HttpHandler sit in fields so the download callbacks and the cancel button reach the ones made
 * for the current download. The version type steers the flow: "1" is skipped when only forced
 * updates are wanted, and "3" closes every activity on cancel.
 */
package cn.torsalio.jiaxiao;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.torsalio.jiaxiao.utils.FileUtil;
import cn.torsalio.jiaxiao.utils.NetworkUtils;
import cn.torsalio.jiaxiao.utils.ToastUtils;

import com.ralretec.banbantong.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import jx.protocol.backned.dto.protocol.app.AppUpgradeInfo;

public class AppUpdateManager {
    final String TAG = getClass().getSimpleName();

    private Context context;

    /**
     * Bound to the views inflated in showDownloadDialog; onLoading writes to them, so they are
     * only usable once that dialog has been built.
     */
    private TextView progressText;
    private ProgressBar progressBar;
    private Dialog updateDialog;
    private Dialog downloadDialog;

    private HttpUtils httpUtils;
    /**
     * Handle for the running download, used by the cancel button to stop it; it stays null until
     * downloadApk has been called once.
     */
    private HttpHandler httpHandler;

    public AppUpdateManager(Context context) {
        this.context = context;
    }

    /**
     * url is used only as the file name for the saved package, not as a download address; the
     * address comes from appUpgradeInfo.getUpdateUrl() in showDownloadDialog. With no network a
     * dialog offers the application settings screen, and with no mounted external storage only a
     * toast appears and nothing is downloaded.
     */
    public void startUpdate(String url,final AppUpgradeInfo appUpgradeInfo){
        if(!NetworkUtils.isNetworkAvailable(context)){
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(R.string.app_update_check_settings);
            builder.setTitle("提示");
            builder.setPositiveButton("设置",
                    new android.content.DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_SETTINGS);
                            context.startActivity(intent);
                        }
                    });

            builder.setNegativeButton("取消",
                    new android.content.DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.create().show();
        }else{
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                showDownloadDialog(url,appUpgradeInfo);
            } else {
                ToastUtils.showToast(context, context.getString(R.string.sdcard_error));
            }
        }
    }

    //显示更新对话框
    public Dialog showUpdateDialog(final AppUpgradeInfo appUpgradeInfo,boolean onlyForce){
        // Returns null and shows nothing while a download is on screen, so a repeated check does
        // not stack an offer over the progress dialog.
        if (null!=downloadDialog&&downloadDialog.isShowing()){
            return null;
        }

        // With onlyForce set, version type "1" gets no dialog and null is returned, so callers
        // must handle a null result.
        if(onlyForce&&appUpgradeInfo.getVersionType().equalsIgnoreCase("1")){
            return  null;
        }

        String description = appUpgradeInfo.getVersionDescription();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("发现新版本");
        builder.setMessage(description);
        builder.setPositiveButton("更新",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        startUpdate(appUpgradeInfo.getApkName(), appUpgradeInfo);
                    }
                });

        builder.setNegativeButton("取消",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Declining a version of type "3" closes every activity tracked by
                        // AppManager instead of only dismissing the dialog.
                        if(appUpgradeInfo.getVersionType().equalsIgnoreCase("3")){
                            AppManager.getInstance().finishAllActivities();
                        }
                    }
                });
        updateDialog = builder.create();
        // Neither the back key nor a touch outside closes it, so only the two buttons can.
        updateDialog.setCancelable(false);
        updateDialog.setCanceledOnTouchOutside(false);
        updateDialog.show();
        return updateDialog;
    }

    private void showDownloadDialog(String fileName,final AppUpgradeInfo appUpgradeInfo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.UMToast_IsUpdating));
        final LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.update_progress_dialog, null);
        builder.setView(v);
        progressBar = (ProgressBar) v.findViewById(R.id.progressBarShow);
        progressText = (TextView) v.findViewById(R.id.textViewProgressShow);

        builder.setNegativeButton("取消",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The type "3" exit is nested inside this null check, so it runs only when
                        // a download handle exists.
                        if(null!=httpHandler){
                            httpHandler.cancel();
                            if(appUpgradeInfo.getVersionType().equalsIgnoreCase("3")){
                                AppManager.getInstance().finishAllActivities();
                            }
                        }
                    }
                });

        downloadDialog = builder.create();
        downloadDialog.setCancelable(false);
        downloadDialog.setCanceledOnTouchOutside(false);
        downloadDialog.show();

        // The download starts after show(), so the first progress callback finds progressBar and
        // progressText already bound.
        downloadApk(fileName,appUpgradeInfo.getUpdateUrl());
    }

    private void downloadApk(String fileName,String url){
        String uriAPI = url;
        try {
            uriAPI = URLEncoder.encode(url,"utf-8");
            uriAPI = uriAPI.replaceAll("\\+", "%20");
            uriAPI = uriAPI.replaceAll("%3A", ":").replaceAll("%2F", "/");
            uriAPI = uriAPI.replaceAll("%3F", "?").replaceAll("%3D", "=").replaceAll("%26", "&");
            uriAPI = uriAPI.replaceAll("%25", "%");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The folder path ends in "/", so the file name is appended directly.
        String fullPath = MyApplication.getInstance().getAppDownloadDir();
        final String saveFile = fullPath + fileName;
        // Refuses any name that resolves outside the download folder. For example, "../x.apk"
        // resolves to the app root, fails the check, closes the dialog and shows the error toast.
        if (!isInsideDir(fullPath, saveFile)) {
            downloadDialog.dismiss();
            ToastUtils.showToast(context, context.getString(R.string.app_update_error));
            return;
        }
        // Any earlier file with this name is removed before the download writes to it.
        FileUtil.deleteFile(saveFile);

        httpUtils=new HttpUtils();
        httpHandler = httpUtils.download(uriAPI, saveFile, true, true, new RequestCallBack<File>(){
            @Override
            public void onLoading(long total, long current,
                                  boolean isUploading) {
                // Percent of bytes received, plus one, on the bar. For example, 512 of 1024 bytes
                // gives 50, and the bar is set to 51.
                long progress = current * 100 / total;
                progressBar.setProgress(((int) progress) + 1);
                progressText.setText(String.format("%s/%s",
                        FileUtil.formatFileSize(current), FileUtil.formatFileSize(total)));
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                downloadDialog.dismiss();
                ToastUtils.showToast(context, context.getString(R.string.app_update_success));

                // The downloaded File from the response is handed to FileUtil.openFile after the
                // dialog is gone.
                FileUtil.openFile(context, responseInfo.result);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                downloadDialog.dismiss();
                ToastUtils.showToast(context, context.getString(R.string.app_update_error));
            }

        });
    }

    /**
     * True only while the progress dialog is on screen; success, failure and cancel all dismiss
     * it, which turns this false.
     */
    public boolean isShowDownloadDialog() {
        return downloadDialog != null && downloadDialog.isShowing();
    }

    /**
     * Both paths are resolved canonically, so ".." parts are folded before comparing. The added
     * separator makes a sibling folder such as "download2", or the folder itself, fail the prefix
     * test. An IOException while resolving counts as outside.
     */
    private static boolean isInsideDir(String dir, String path) {
        try {
            String base = new File(dir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
}
