/*
 * Shows the end-of-practice dialog for a ResultDto, with labelled right and wrong counts and the
 * remaind count passed to a NumberAnimTextVie. The dialog is centred horizontally, and the caller
 * wires the public sureButton to its own action.
 */
package cn.torsalio.jiaxiao.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralretec.banbantong.R;

import cn.torsalio.jx.protocol.onlinework.ResultDto;

public class PractiseEndDialog extends Dialog {
	public TextView rightCountView;
	private LinearLayout rootLayout;
	private TextView wrongCountView;
	private NumberAnimTextVie surplusErrorView;
	public Button sureButton;
	private ResultDto result;

	public PractiseEndDialog(Context context, ResultDto result) {
		super(context, R.style.PractiseEndDialog);
		setContentView(R.layout.dialog_end_practise);
		this.result = result;
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		// The modified attributes must be written back with setAttributes for the new gravity to
		// take effect.
		window.setAttributes(lp);
		rootLayout = (LinearLayout) findViewById(R.id.dialog_end_practise);
		rightCountView = (TextView) findViewById(R.id.tv_sure_subj);
		wrongCountView = (TextView) findViewById(R.id.tv_err_subj);
		surplusErrorView = (NumberAnimTextVie) findViewById(R.id.tv_surplus_error_subj);
		sureButton = (Button) findViewById(R.id.btn_sure);
		rightCountView.setText("正确：" + result.getRightCount() + "道题");
		wrongCountView.setText("错误：" + result.getWrongCount() + "道题");
		// Appending an empty string turns the count into text. For example, 3 becomes "3", which
		// is the form setNumberString takes.
		surplusErrorView.setNumberString(result.getRemaindCount() + "");
	}

}
