/*
 * Lets the user move the app between four backend environments, identified by the codes 1 (local),
 * 2 (test), 4 (pre-release) and 3 (release) held in MyApplication.serverVersion. A button click
 * compares its target code with the current one and either shows a toast or opens a confirmation
 * dialog. Confirming runs restartWithServerVersion, which wipes the stored login and local message
 * data, stops the service, saves the new code and relaunches the app from SplashActivity. It does
 * that relaunch by setting an alarm and then killing its own process.
 */
package cn.torsalio.jiaxiao.ui;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.torsalio.jiaxiao.AppManager;
import cn.torsalio.jiaxiao.MyApplication;
import cn.torsalio.jiaxiao.storage.db.dao.MessageRecordDAO;
import cn.torsalio.jiaxiao.storage.db.dao.SessionDAO;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.utils.FileUtil;
import cn.torsalio.jiaxiao.utils.ToastUtils;
import cn.torsalio.jiaxiao.utils.UiHelper;
import cn.torsalio.jiaxiao.xmpp.ServiceManager;

public class ServerConfigActivity extends BaseActivity implements View.OnClickListener{

    private Button btnRelease;
    private Button btnPreRelease;
    private Button btnDebug;
    private Button btnLocal;
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(com.ralretec.banbantong.R.layout.server_config_activity);
        setTitleName(actionbarTitle);
        initView();
        setListener();
    }

    /**
     * Picks the title from the current code. A code outside 1 to 4 matches no branch, so the title
     * is left as it was.
     */
    protected void setTitleName(TextView actionbarTitle) {
        if (MyApplication.serverVersion == 1) {
            actionbarTitle.setText("服务配置（本地环境）");
        } else if (MyApplication.serverVersion == 2) {
            actionbarTitle.setText("服务配置（测试环境）");
        } else if (MyApplication.serverVersion == 4) {
            actionbarTitle.setText("服务配置（预发布环境）");
        } else if (MyApplication.serverVersion == 3) {
            actionbarTitle.setText("服务配置（正式环境）");
        }
    }


    @Override
    public void onClick(View view) {
        // Each button has a fixed target code. Pressing the button for the code already in use
        // only shows a toast. For example, with serverVersion 2, btn_debug shows a toast, while
        // btn_local opens the dialog with target 1.
        switch (view.getId()) {
            case com.ralretec.banbantong.R.id.btn_release:
                if (MyApplication.serverVersion == 3) {
                    ToastUtils.show(this, "当前为正式库，无需切换");
                } else {
                    showSwitchDialog("是否切换到正式库？",3);
                }
                break;
            case com.ralretec.banbantong.R.id.btn_pre_release:
                if (MyApplication.serverVersion == 4) {
                    ToastUtils.show(this, "当前为正式库，无需切换");
                } else {
                    showSwitchDialog("是否切换到正式库？",4);
                }
                break;
            case com.ralretec.banbantong.R.id.btn_debug:
                if (MyApplication.serverVersion == 2) {
                    ToastUtils.show(this, "当前为测试库，无需切换");
                } else {
                    showSwitchDialog("是否切换到测试库？",2);
                }
                break;
            case com.ralretec.banbantong.R.id.btn_local:
                if (MyApplication.serverVersion == 1) {
                    ToastUtils.show(this, "当前为开发库，无需切换");
                } else {
                    showSwitchDialog("是否切换到开发库？",1);
                }
                break;
        }
    }

    /**
     * localVersion is final so that the positive-button listener can capture it. Cancel only
     * dismisses the dialog and changes nothing.
     */
    private void showSwitchDialog(final String message, final int localVersion) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(
                message);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                restartWithServerVersion(localVersion);
            }
        });
        builder.create().show();
    }

    /**
     * Order matters here. Old account data and service state are cleared first, the new code is
     * saved next, and restartApp comes last because it ends the process and nothing after it would
     * run.
     */
    private void restartWithServerVersion(int localVersion) {
        clearOldAccountData();
        stopServiceAndClearDaoData();
        AppPreferences.getInstance().setServerVersion(localVersion);
        restartApp();
    }

    /**
     * Clears the stored login flag, account and password so that credentials from the old
     * environment are not kept across the switch.
     */
    private void clearOldAccountData() {
        AppPreferences.getInstance().setIsLogin(false);
        AppPreferences.getInstance().setAccountNum("");
        AppPreferences.getInstance().setPassword("");

        // Also deletes the saved-image directory, all message record tables and both group and
        // non-group sessions.
        FileUtil.deleteFile(MyApplication.getInstance().getAppImageSaveDir());
        MessageRecordDAO.getInstance(this).clearAllTables();
        SessionDAO.getInstance(this).deleteGroupSessions();
        SessionDAO.getInstance(this).deleteNonGroupSessions();
    }

    private void stopServiceAndClearDaoData() {
        ServiceManager.getInstance(this).stopService();
        MyApplication.getInstance().clearDaoData();
    }

    /**
     * Relaunches through the system AlarmManager rather than starting the activity directly. The
     * pending alarm is held outside this process, so it still fires after killProcess below.
     */
    private void restartApp() {
        UiHelper.prepareRestart(MyApplication.getInstance().getApplicationContext());
        Intent intent = new Intent(MyApplication.getInstance().getApplicationContext(), SplashActivity.class);
        PendingIntent restartIntent = PendingIntent.getActivity(MyApplication.getInstance().getApplicationContext(),
                0, intent,
                Intent.FLAG_ACTIVITY_NEW_TASK);
        AlarmManager mgr = (AlarmManager) MyApplication.getInstance().getApplicationContext().getSystemService(
                ALARM_SERVICE);
        // The one-second RTC delay gives finishAllActivities and the process kill time to finish
        // before SplashActivity is launched.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, restartIntent);
        AppManager.getInstance().finishAllActivities();
        // Ends this process. Code placed after this line would not run.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
    @Override
    protected String getTAG() {
        return ServerConfigActivity.class.getSimpleName();
    }

    @Override
    protected void initView() {

        // Must run before setListener, which attaches listeners to these fields. onCreate keeps
        // that order.
        btnRelease = (Button) findViewById(com.ralretec.banbantong.R.id.btn_release);
        btnPreRelease = (Button) findViewById(com.ralretec.banbantong.R.id.btn_pre_release);
        btnDebug = (Button) findViewById(com.ralretec.banbantong.R.id.btn_debug);
        btnLocal = (Button) findViewById(com.ralretec.banbantong.R.id.btn_local);

    }

    @Override
    protected void setListener() {

        btnRelease.setOnClickListener(this);
        btnPreRelease.setOnClickListener(this);
        btnDebug.setOnClickListener(this);
        btnLocal.setOnClickListener(this);
    }

    /**
     * Left empty; this screen loads nothing up front.
     */
    @Override
    protected void initData() {

    }
}
