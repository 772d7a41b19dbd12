/*
 * Shows a horizontally centred end-of-practice dialog filled from a ResultDto: the right and wrong
 * counts as labelled text, and the remaind count with a percent sign. The caller attaches its own
 * action to the public sureButton.
 */
package cn.torsalio.jiaxiao.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.ralretec.banbantong.R;

import cn.torsalio.jx.protocol.onlinework.ResultDto;

public class PractiseEnd2Dialog extends Dialog {
	public TextView rightCountView;
	private TextView wrongCountView;
	private TextView reviewRateView;
	public Button sureButton;
	private ResultDto result;

	public PractiseEnd2Dialog(Context context, ResultDto result) {
		// The window look comes from the PractiseEndDialog style, which this class shares with
		// PractiseEndDialog.
		super(context, R.style.PractiseEndDialog);
		setContentView(R.layout.dialog_end_two_practise);
		this.result = result;
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// Only the horizontal gravity is set here, so the vertical position is left to the style
		// and the window defaults.
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		window.setAttributes(lp);
		rightCountView = (TextView) findViewById(R.id.tv_right_subj_num);
		wrongCountView = (TextView) findViewById(R.id.tv_err_subj_num);
		reviewRateView = (TextView) findViewById(R.id.overall_review_rate);
		sureButton = (Button) findViewById(R.id.btn_two_sure);
		rightCountView.setText("正确：" + result.getRightCount() + "道题");
		wrongCountView.setText("错误：" + result.getWrongCount() + "道题");
		// The remaind count is shown as a percentage. For example, a count of 75 is displayed as
		// "75%".
		reviewRateView.setText(result.getRemaindCount() + "%");
	}
}
