/*
 * Shows the grades and classes of one school, looked up by the schoolId in the starting intent,
 * and hands the user's final choice back to its caller. onCreate wires the back button and list
 * clicks to listener objects, builds a loading dialog and requests the data through
 * GradeLoadCallback. When the screen opened with request code 1 returns RESULT_OK, its result
 * intent gets gradeName and gradeData added and becomes this screen's own result before it
 * finishes.
 */
package com.ralretec.banbantong.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.ralretec.banbantong.R;
import com.ralretec.banbantong.api.ApiClient;
import com.ralretec.banbantong.api.model.ChildInfo;
import com.ralretec.banbantong.ui.base.BaseActivity;
import com.ralretec.banbantong.ui.widget.LoadingDialog;
import com.ralretec.banbantong.ui.widget.LoadingDialogBuilder;
import com.umeng.analytics.b_2;

public class NewChooseGradeActivity extends BaseActivity {

	@Override
	protected String getTAG() {
		return NewChooseGradeActivity.class.getSimpleName();// 重写
	}

	/**
	 * Only a RESULT_OK for this code is forwarded to the caller; any other result goes to the
	 * superclass alone.
	 */
	private final int requestCode = 1;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK && requestCode == this.requestCode) {
			data.putExtra("gradeName", gradeName);
			data.putExtra("originData", gradeData);
			setResult(resultCode, data);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	ListView gradeListView;

	GradeAdapter gradeAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_choose_grade);

		TextView titleView = (TextView) findViewById(R.id.actionbar_title);
		titleView.setText("选择年级");
		findViewById(R.id.actionbar_back).setOnClickListener(
				new GradeBackClickListener(this));

		gradeListView = (ListView) findViewById(R.id.list_view);
		gradeListView.setOnItemClickListener(new GradeItemClickListener(this));

		// -1 is used when the caller gives no schoolId, and it is passed to the API unchanged.
		int schoolId = this.getIntent().getIntExtra("schoolId", -1);

		LoadingDialog dialog = new LoadingDialogBuilder(this).build();

		ApiClient.getGradeAndClass(this, schoolId, new GradeLoadCallback(this, dialog, this));

	}

	String gradeName;
	
	private ChildInfo gradeData;
	
	@Override
	public void onPause() {
		super.onPause();
		b_2.b(getTAG());
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		b_2.a(getTAG());
	}
}
