/*
 * Final registration page: it shows the account passed in the "account" extra, and both the
 * complete button and the back button just finish it. On creation it asks AppManager to finish the
 * parent-info page; the child-info page already finishes itself after starting this one.
 */
package cn.torsalio.jiaxiao.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.torsalio.jiaxiao.AppManager;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;

import com.ralretec.banbantong.R;

/**
 * 游客-报名提交成功
 * 
 */
public class TouristApplySucceedActivity extends BaseActivity {

	private TextView completeView;
	private TextView accountView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tourist_apply_succeed);
		// Runs before the views are set up, so the earlier registration page is closed as soon as
		// this page is created.
		AppManager.getInstance().finishActivity(TouristApplyParentInfoActivity.class);
		initViews();
		setListener();
	}

	@Override
	protected String getTAG() {
		return null;
	}

	protected void initViews() {
		titleView.setText(getString(R.string.tourist_apply_succeed));
		titleView.setVisibility(View.VISIBLE);
		accountView = (TextView) findViewById(R.id.tv_account_number);

		completeView = (TextView) findViewById(R.id.tv_complete);

		String account = getIntent().getStringExtra("account");
		// Without the extra, the account text keeps its layout default.
		if (account != null) {
			accountView.setText("初始账户为：" + account);
		}
	}

	@Override
	protected void setListener() {
		completeView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// Overrides the back view's click from BaseActivity so that it behaves exactly like the
		// complete button.
		backView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
}
