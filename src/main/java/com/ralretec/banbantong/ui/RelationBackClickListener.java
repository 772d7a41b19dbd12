/*
 * Calls ChooseRelationActivity's sendResult before finish, so whatever sendResult records is
 * already in place when the activity starts closing.
 */
package com.ralretec.banbantong.ui;

import android.view.View;

/**
 * The header's back button: returns the chosen relation and closes the screen, as the back key
 * does.
 */
class RelationBackClickListener implements View.OnClickListener {
	private final ChooseRelationActivity activity;

	RelationBackClickListener(ChooseRelationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.sendResult();
		activity.finish();
	}
}
