/*
 * Shows the terms of service, requested through TermsApi each time the activity is initialised,
 * with TermsCallback receiving this activity; termsView has package access, so classes in this
 * package can reach it.
 */
package com.ralretec.banbantong.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.ralretec.banbantong.R;
import com.ralretec.banbantong.api.TermsApi;
import com.ralretec.banbantong.ui.base.HeaderBaseActivity;

/**
 * 服务条款
 */
public class TermsOfServiceActivity extends HeaderBaseActivity {
    TextView termsView;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_terms_of_service;
	}

	@Override
	protected void setHeaderTitle(TextView titleView) {
		titleView.setText("服务条款");
	}

	@Override
	protected final void initActivity(Bundle savedInstanceState) {
		super.initActivity(savedInstanceState);
		// The view is looked up before the request is sent.
		termsView = (TextView) this.findViewById(R.id.terms_content);

        new TermsApi(this).getTerms(new TermsCallback(this));
	}
}
