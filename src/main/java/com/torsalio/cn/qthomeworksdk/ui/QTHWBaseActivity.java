/*
 * Common base for SDK screens: it hides the title bar, turns on hardware acceleration, copies the
 * application's user info into userInfoBean, and tracks every live instance in a static list so
 * all or named screens can be closed together.
 */
package com.torsalio.cn.qthomeworksdk.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import com.torsalio.cn.qthomeworksdk.QTHWBaseApplication;
import com.torsalio.cn.qthomeworksdk.bean.UserInfoBean;

import java.util.Iterator;
import java.util.LinkedList;

public class QTHWBaseActivity extends AppCompatActivity {
    public static LinkedList<Activity> QTAllActivitys = new LinkedList<Activity>();
    public UserInfoBean userInfoBean;
    public Context mContext;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT > 15) {
            // Acceleration is set for API 16 and up, except when the running component's class
            // name is exactly the string shown.
            if(!(this.getComponentName().getClassName().equals("com.ryg.dynamicload.DLProxyActivity"))){
                this.getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        }
        userInfoBean = QTHWBaseApplication.getUserInfo();
        mContext = this;
        QTAllActivitys.add(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        QTAllActivitys.remove(this);
    }
    /**
     * close all Activity
     */
    public static void finishAll() {
        Iterator<Activity> it = QTAllActivitys.iterator();
        while (it.hasNext()) {
            it.next().finish();
            // Entries are removed through the iterator while looping, so the list is empty
            // afterwards and each activity's later onDestroy remove finds nothing.
            it.remove();
        }
    }

    /**
     * 结束指定的Activity
     */
    public static void finish(String className) {
        Iterator<Activity> it = QTAllActivitys.iterator();
        while (it.hasNext()) {
            Activity activity = it.next();
            // Matches the runtime class's full name; matched entries stay in the list until each
            // activity's onDestroy removes it.
            if (activity.getClass().getName().equals(className)) {
                activity.finish();
            }
        }
    }

}
