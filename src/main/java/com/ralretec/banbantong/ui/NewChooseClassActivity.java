/*
 * Shows a class list passed in by the caller and lets the user pick one. The list arrives as the
 * serializable classList extra, is cast to a raw ArrayList and is handed to a ClassListAdapter
 * once, in onCreate; taps go to ClassItemClickListener.
 */
package com.ralretec.banbantong.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralretec.banbantong.R;
import com.ralretec.banbantong.ui.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

// 添加子女之编辑信息之选择班级
public class NewChooseClassActivity extends BaseActivity {

	ClassListAdapter adapter;
	private ListView listView;

	private void setupActionbar() {
		TextView title = (TextView) findViewById(R.id.id_title);
		title.setText("选择班级");
		findViewById(R.id.id_back).setOnClickListener(new ClassBackListener(this));
		findViewById(R.id.id_right_btn1).setVisibility(View.GONE);
	}

	private void setupViews() {
		listView = (ListView) findViewById(R.id.id_listview);
		listView.setOnItemClickListener(new ClassItemClickListener(this));
	}

	@Override
	protected String getTAG() {
		return NewChooseClassActivity.class.getSimpleName();
	}

	// 添加子女之编辑信息之选择班级
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_select_class);
		setupActionbar();
		setupViews();
		// setupViews must run first so that listView exists. The adapter is built once and never
		// refreshed, and a missing extra passes null to it.
		adapter = new ClassListAdapter(this, (ArrayList) getIntent().getSerializableExtra("classList"));
		listView.setAdapter(adapter);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getTAG());
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getTAG());
	}
}
