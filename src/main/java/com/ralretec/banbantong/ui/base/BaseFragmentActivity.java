package com.ralretec.banbantong.ui.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.c.a.b.f_2;
import com.ralretec.banbantong.ActivityManager2;
import com.ralretec.banbantong.util.ViewUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.c_2;

/**
 * Registers with ActivityManager2 like BaseActivity, but reports only session-level pause and
 * resume. It has no relogin check and no close-dialog receiver.
 */
public class BaseFragmentActivity extends FragmentActivity {
	protected f_2 imageLoader = f_2.getInstance();

	protected String getTAG() {
		return BaseFragmentActivity.class.getSimpleName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager2.getAppManager();
		ActivityManager2.addActivity(this);
		new c_2(this).a();
	}

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        ViewUtil.init(getApplicationContext());
    }
}
