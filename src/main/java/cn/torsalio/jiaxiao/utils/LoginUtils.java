/*
 * Logs out in one fixed sequence, ending on a fresh login screen.
 */
package cn.torsalio.jiaxiao.utils;

import android.content.Context;
import android.content.Intent;

import cn.torsalio.jiaxiao.AppManager;
import cn.torsalio.jiaxiao.MyApplication;
import cn.torsalio.jiaxiao.ThreadManager;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.LoginActivity;
import cn.torsalio.jiaxiao.xmpp.ServiceManager;

/**
 * Leaving the current account (or the guest session) for the login screen.
 */
public class LoginUtils {

    /**
     * Stops the chat service and the worker threads, clears the login state and the account's
     * stored data, closes every screen and opens the login screen in a fresh task. The same steps,
     * in the same order, as confirming a forced re-login.
     */
    public static void logout(Context context) {
        // The application context outlives the screens closed below, so it is used for both the
        // service call and starting the login screen.
        Context appContext = context.getApplicationContext();
        ServiceManager.getInstance(appContext).stopService();
        ThreadManager.getInstance().shutdown();
        // Login flags and stored data are cleared before the screens close, so nothing reopened
        // later sees the old account.
        AppPreferences.getInstance().setIsLogin(false);
        AppPreferences.getInstance().clearLoginToken();
        MyApplication.getInstance().clearDaoData();
        AppPreferences.getInstance().setIsFirstLogin(true);
        AppPreferences.getInstance().setIsFromLoginForLoadOfflineMessage(true);
        AppManager.getInstance().finishAllActivities();
        Intent intent = new Intent(appContext, LoginActivity.class);
        // Starting from the application context requires NEW_TASK. CLEAR_TASK removes anything
        // left in that task, so Back cannot return to an old screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        appContext.startActivity(intent);
    }
}
