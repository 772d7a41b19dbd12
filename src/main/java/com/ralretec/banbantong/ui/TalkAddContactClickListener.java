/*
 * Holds the TalkAddContactActivity it was given and calls finish on it for every click, whichever
 * view fired.
 */
package com.ralretec.banbantong.ui;

import android.view.View;

/**
 * Closes the contact-add screen.
 */
class TalkAddContactClickListener implements View.OnClickListener {
	private final TalkAddContactActivity activity;

	TalkAddContactClickListener(TalkAddContactActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
