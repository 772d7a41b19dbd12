/*
 * Full-screen guide that shows the image named by the resId extra and hands taps to
 * GuideClickListener. The key extra is stored in a package-visible field.
 */
package com.ralretec.banbantong.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.ralretec.banbantong.R;

/**
 * description:新手引导界面
 */
public class GuideActivity extends Activity {
	String key;
	private int resId;

	private void getIntentValue() {
		Intent intent = getIntent();
		key = intent.getStringExtra("key");
		resId = intent.getIntExtra("resId", -1);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_activity);
		getIntentValue();
		ImageView contentContainer = (ImageView) findViewById(R.id.content_container);
		contentContainer.setBackgroundResource(resId);
		contentContainer.setOnClickListener(new GuideClickListener(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key, back included, is consumed, so the image tap is the only way to act on this
		// screen.
		return true;
	}
}
