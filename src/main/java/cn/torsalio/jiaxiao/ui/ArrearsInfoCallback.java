/*
 * Shows a one-button dialog with the server's arrears prompt on the home screen; error replies and
 * network errors show nothing.
 */
package cn.torsalio.jiaxiao.ui;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.http.RetrofitCallback;
import cn.torsalio.jiaxiao.ui.widget.CustomDialog;
import cn.torsalio.jx.protocol.charge.UserChargeDto;

import retrofit.RetrofitError;

/**
 * Tells the user on the home screen of the arrears the server reports (isArrears other than 0).
 */
class ArrearsInfoCallback extends RetrofitCallback<UserChargeDto> {
	private final HomeActivity activity;

	ArrearsInfoCallback(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(ResponseT<UserChargeDto> result) {
		UserChargeDto charge = result.getBizData();
		// isArrears is checked for null before the comparison with 0, because unboxing null would
		// throw; a finishing activity can no longer host a dialog.
		if (!"0000000".equals(result.getRtnCode()) || charge == null || charge.getIsArrears() == null
				|| charge.getIsArrears() == 0 || activity.isFinishing()) {
			return;
		}
		new CustomDialog.Builder(activity).setTitle("欠费提醒").setMessage(charge.getArrearsPrompt())
				.setPositiveButton("确定", null).create().show();
	}

	@Override
	public void onError(RetrofitError error) {
	}
}
