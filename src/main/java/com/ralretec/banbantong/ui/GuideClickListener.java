/*
 * Holds the GuideActivity passed in and calls its finish on every click, whatever view fired the
 * click.
 */
package com.ralretec.banbantong.ui;

import android.view.View;

/**
 * A tap on the guide image closes the guide; keys cannot (GuideActivity consumes them).
 */
class GuideClickListener implements View.OnClickListener {
	private final GuideActivity activity;

	GuideClickListener(GuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
