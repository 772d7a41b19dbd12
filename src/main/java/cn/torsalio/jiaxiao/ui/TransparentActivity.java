/*
 * Landing screen for a notification tap: it passes the huaWeiData intent extra to
 * CustomNotification.handleNotification, logs it, and finishes at once without showing content.
 */
package cn.torsalio.jiaxiao.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import cn.torsalio.jiaxiao.receiver.CustomNotification;

/**
 * huaWei 点击消息栏点击事件处理落地页
 */
public class TransparentActivity extends Activity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CustomNotification.handleNotification(TransparentActivity.this, getIntent().getStringExtra("huaWeiData"));//处理打开消息的方法
        Log.i("holo", "华为获取到数据为：" + getIntent().getStringExtra("huaWeiData"));
        // Finishes immediately, after handling, so nothing of this activity stays on the back
        // stack.
        finish();
    }
}
