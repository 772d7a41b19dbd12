/*
 * Lists the grades and classes of a school. onCreate reads the "schoolId" extra (-1 when missing),
 * builds a loading dialog and asks ApiClient for the grades and classes, passing a
 * GradeClassCallback bound to this activity. The list, adapter and dialog are package-visible
 * fields.
 */
package com.ralretec.banbantong.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralretec.banbantong.R;
import com.ralretec.banbantong.api.ApiClient;
import com.ralretec.banbantong.ui.adapter.ClassListAdapter;
import com.ralretec.banbantong.ui.base.BaseActivity;
import com.ralretec.banbantong.ui.widget.LoadingDialog;
import com.ralretec.banbantong.ui.widget.LoadingDialogBuilder;

/**
 * 选择班级栏
 * 
 */
public class ChooseClassActivity extends BaseActivity {

	ListView classListView;
	ClassListAdapter classAdapter;
	LoadingDialog loadingDialog;

	/**
	 * 选择班级栏的actionbar
	 */
	private void setupActionbar() {
		TextView titleTextView = (TextView) findViewById(R.id.action_bar_title);
		titleTextView.setText("选择班级");
		// 返回
		findViewById(R.id.back_btn).setOnClickListener(
				new ClassBackClickListener(this));
		// 没有添加按钮
		findViewById(R.id.edit_option).setVisibility(View.GONE);
	}

	private void setupViews() {
		// Item clicks go to a listener that holds this activity.
		classListView = (ListView) findViewById(R.id.canteen_list_view);
		classListView.setOnItemClickListener(new ClassItemClickListener(this));
	}

	@Override
	protected String getTAG() {
		return ChooseClassActivity.class.getSimpleName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_class);
		// 加载actionbar
		setupActionbar();
		// 加载列表的views
		setupViews();

		Intent intent = getIntent();
		int schoolId = intent.getIntExtra("schoolId", -1);
		// The dialog is built here but not shown.
		loadingDialog = new LoadingDialogBuilder(this).build();
		// 获取班级信息,结果通过callback处理
		ApiClient.getGradeAndClass(this, schoolId,
				new GradeClassCallback(this));
	}
	
	@Override
	public void onPause() {
		super.onPause();
		com.umeng.analytics.b_2.b(getTAG());
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.analytics.b_2.a(getTAG());
	}
}
