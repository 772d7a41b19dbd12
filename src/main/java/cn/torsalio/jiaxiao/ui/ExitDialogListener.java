/*
 * Closes the clicked dialog, then finishes the activity field, which must be assigned first.
 */
package cn.torsalio.jiaxiao.ui;

import android.content.DialogInterface;

class ExitDialogListener implements DialogInterface.OnClickListener {
	OnLineExpertActivity2 activity;
	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		arg0.dismiss();
		activity.finish();
	}
	
}
