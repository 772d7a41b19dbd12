/*
 * Screen for choosing a family relation that hands a relation code back to its caller as the
 * activity result. relation starts at 5 and nothing in this class changes it, so a back press
 * returns 5 with RESULT_OK. Page start and end are reported to Umeng's MobclickAgent on resume and
 * pause.
 */
package com.ralretec.banbantong.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ralretec.banbantong.R;
import cn.torsalio.jiaxiao.ui.base.BaseFragmentActivity;
import com.umeng.analytics.MobclickAgent;

public class ChooseRelationActivity extends BaseFragmentActivity {
	private int relation = 5;

	private void setupActionbar() {
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("亲属关系");
		findViewById(R.id.left_button).setOnClickListener(new RelationBackClickListener(this));
		findViewById(R.id.middle_button).setVisibility(View.GONE);
	}

	private void setupViews() {

	}

	/**
	 * Sets the result without finishing; the caller receives it once the activity closes.
	 */
	final void sendResult() {
		Intent result = new Intent();
		result.putExtra("relation", relation);
		setResult(RESULT_OK, result);
	}

	@Override
	protected String getTAG() {
		return ChooseRelationActivity.class.getSimpleName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_one_layout);
		setupActionbar();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The result is set before super handles the key, so it is already in place when the
		// default back handling closes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			sendResult();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getTAG());
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getTAG());
	}
}
