/*
 * Shows a modal message whose tip and button text come from the intent, and whose single button
 * logs the user out completely. The fields must be read before initView, because initView writes
 * them into the views, and setListener must follow initView, because it needs sureTextView. Key
 * presses, including back, are swallowed and touches outside the window are consumed, so the
 * button is the only way to leave the screen.
 */
package cn.torsalio.jiaxiao.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import cn.torsalio.jiaxiao.AppManager;
import cn.torsalio.jiaxiao.MyApplication;
import cn.torsalio.jiaxiao.ThreadManager;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.base.BaseNoHeadActivity;
import cn.torsalio.jiaxiao.xmpp.ServiceManager;

import com.ralretec.banbantong.R;

public class DialogActivity extends BaseNoHeadActivity {

    TextView tipTextView;
    TextView sureTextView;
    private Context context;

    private String tipText;
    private String btnText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_dialog);
        getIntentValues();
        initView();
        initData();
        setListener();
    }


    /**
     * Either extra may be absent, which leaves its string null and its TextView empty.
     */
    public void getIntentValues(){
        Intent intent = getIntent();
        tipText = intent.getStringExtra("tipText");
        btnText = intent.getStringExtra("btnText");
    }

    @Override
    protected void initView() {
        tipTextView = (TextView) findViewById(R.id.text_tip);
        tipTextView.setText(tipText);
        sureTextView = (TextView) findViewById(R.id.tv_sure);
        sureTextView.setText(btnText);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {
        sureTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Records that the conflict was shown, then stops the messaging service and
                    // the shared thread pool before clearing the login state and local database,
                    // so no background work runs against the data being wiped.
                    AppPreferences.getInstance().setXmppConflictNotified(true);
                    ServiceManager.getInstance(context).stopService();
                    ThreadManager.getInstance().shutdown();
                    AppPreferences.getInstance().setIsLogin(false);
                    AppPreferences.getInstance().clearLoginToken();
                    // 在登出的时候把数据库内容干掉
                    MyApplication.getInstance().clearDaoData();
                    AppPreferences.getInstance().setIsFirstLogin(true);
                    AppPreferences.getInstance().setIsFromLoginForLoadOfflineMessage(true);
                    // All tracked activities are finished and background processes for this
                    // package are killed before the login screen is started.
                    AppManager.getInstance().finishAllActivities();
                    ActivityManager am = (ActivityManager) context
                            .getSystemService(Context.ACTIVITY_SERVICE);
                    am.killBackgroundProcesses(context.getPackageName());
                    Intent intent = new Intent(context, LoginActivity.class);
                    // CLEAR_TASK exists only from Honeycomb on; combined with NEW_TASK it starts
                    // the login screen in a fresh task, so back cannot return to the logged-out
                    // screens.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    }
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    finish();

                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected String getTAG() {
        return DialogActivity.class.getSimpleName();
    }


    /**
     * Returns true for every key, including back, so the dialog cannot be dismissed from the
     * keyboard.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 拦截所有按键
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 点击窗口外部时消费事件，不关闭对话框
        if (event.getAction() == MotionEvent.ACTION_DOWN
                && isOutOfBounds(this, event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Coordinates are relative to the window, so negative values or values past the decor view
     * size lie outside it, with the scaled window touch slop as a margin. Example: with a slop of
     * 16 and a width of 600, x = 620 counts as outside but x = 610 does not.
     */
    private boolean isOutOfBounds(Activity context, MotionEvent event) {

        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = context.getWindow().getDecorView();
        return (x < -slop) || (y < -slop)
                || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }
}
