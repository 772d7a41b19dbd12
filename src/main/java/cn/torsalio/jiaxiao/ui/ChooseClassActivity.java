/*
 * Shows the choose-class layout and adds no behaviour of its own; setListener is an empty
 * override.
 */
package cn.torsalio.jiaxiao.ui;

import android.os.Bundle;

import cn.torsalio.jiaxiao.ui.base.BaseActivity;

import com.ralretec.banbantong.R;

public class ChooseClassActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_class);

	}


	@Override
	protected String getTAG() {
		return ChooseClassActivity.class.getSimpleName();
	}

	@Override
	protected void setListener() {
	}
}
