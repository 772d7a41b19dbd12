package cn.torsalio.jiaxiao.ui.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import cn.torsalio.jiaxiao.AppManager;
import cn.torsalio.jiaxiao.utils.UiHelper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

/**
 * Registers with AppManager like BaseActivity, but reports only session-level pause and
 * resume. It has no relogin check and no close-dialog receiver.
 */
public class BaseFragmentActivity extends FragmentActivity {
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	protected String getTAG() {
		return BaseFragmentActivity.class.getSimpleName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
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
        UiHelper.init(getApplicationContext());
    }
}
