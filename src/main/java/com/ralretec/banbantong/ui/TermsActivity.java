/*
 * Shows a terms text in a single TextView under a titled action bar with a back button. onCreate
 * assigns termsContent and builds loadingDialog before posting TermsLoadTask to a Handler created
 * on the calling thread. The posted task runs only after onCreate returns, so both fields are
 * already set when it starts.
 */
package com.ralretec.banbantong.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.ralretec.banbantong.R;
import com.ralretec.banbantong.ui.base.BaseActivity;
import com.ralretec.banbantong.ui.widget.LoadingDialog;
import com.ralretec.banbantong.ui.widget.LoadingDialogBuilder;
import com.umeng.analytics.b_2;

public class TermsActivity extends BaseActivity {

	TextView termsContent;
	LoadingDialog loadingDialog;

	private void setupActionbar() {
		((TextView) findViewById(R.id.actionbar_title)).setText("服务条款");
		findViewById(R.id.actionbar_back).setOnClickListener(
				new TermsBackClickListener(this));
		findViewById(R.id.actionbar_image).setVisibility(View.GONE);
	}

	@Override
	protected String getTAG() {
		return TermsActivity.class.getSimpleName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before termsContent and the action bar views are looked up, or
		// findViewById would find none of them.
		setContentView(R.layout.activity_terms);

		termsContent = (TextView) findViewById(R.id.terms_content);

		setupActionbar();

		loadingDialog = new LoadingDialogBuilder(this).build();

		Handler handler = new Handler();
		handler.post(new TermsLoadTask(this));
	}

	@Override
	public void onPause() {
		super.onPause();
		b_2.b(getTAG());
	}

	@Override
	protected void onResume() {
		super.onResume();
		b_2.a(getTAG());
	}
}
