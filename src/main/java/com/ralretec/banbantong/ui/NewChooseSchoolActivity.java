/*
 * Lets the user pick a school in one area, with a search box that filters the list as they type.
 * onCreate reads areaId from the intent before building the views, then requests every school in
 * that area. SchoolLoadCallback hands the schools to setSchoolData, which keeps the full list and
 * creates the adapter only on the first delivery. searchSchool always filters that stored full
 * list, not what the adapter currently shows, so both narrowing and widening a keyword work.
 */
package com.ralretec.banbantong.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralretec.banbantong.R;
import com.ralretec.banbantong.api.ApiClient;
import com.ralretec.banbantong.api.model.School;
import com.ralretec.banbantong.ui.adapter.SchoolListAdapter;
import com.ralretec.banbantong.ui.base.BaseActivity;
import com.umeng.analytics.b_2;

import java.util.ArrayList;
import java.util.List;

public class NewChooseSchoolActivity extends BaseActivity {

	@Override
	protected String getTAG() {
		return NewChooseSchoolActivity.class.getSimpleName();// 重写
	}

	SchoolListAdapter schoolAdapter;

	ListView schoolListView;

	List<School> schools;

	private long areaId;

	/**
	 * 按关键字筛选学校，关键字为空时显示全部
	 */
	void searchSchool(String keyword) {
		// Returns without changing anything until the first load has set both schools and the
		// adapter. Matching is a case-insensitive substring test on the school name, e.g. keyword
		// "No" becomes "no" and matches "Second North School".
		if (schools == null || schoolAdapter == null) {
			return;
		}
		if (!TextUtils.isEmpty(keyword)) {
			List<School> result = new ArrayList<School>();
			String lowerKeyword = keyword.toLowerCase();
			for (int i = 0; i < schools.size(); i++) {
				if (schools.get(i).getSchoolName().toLowerCase().contains(lowerKeyword)) {
					result.add(schools.get(i));
				}
			}
			schoolAdapter.setData(result);
			return;
		}
		schoolAdapter.setData(schools);
	}

	/**
	 * Later deliveries reuse the existing adapter through setData, so the list view keeps the same
	 * adapter.
	 */
	void setSchoolData(List<School> schools) {
		this.schools = schools;
		if (schoolAdapter == null) {
			schoolAdapter = new SchoolListAdapter(this, schools);
			schoolListView.setAdapter(schoolAdapter);
		} else {
			schoolAdapter.setData(schools);
		}
	}

	/**
	 * 获取该地区的所有学校
	 */

	private void getAllSchoolInArea(Context context, long code) {
		// The request uses the areaId field filled by getIntentValue, and results arrive later in
		// SchoolLoadCallback.
		ApiClient.getAllSchoolByAreaId(context, areaId,
				new SchoolLoadCallback(this, context));
	}

	private void getIntentValue() {
		Intent intent = getIntent();
		if (intent != null) {
			// 0 is kept when the intent carries no areaId.
			areaId = intent.getLongExtra("areaId", 0);
		}
	}

	private void setupActionbar() {
		TextView titleView = (TextView) findViewById(R.id.actionbar_title);
		titleView.setText("选择学校");

		findViewById(R.id.actionbar_back).setOnClickListener(
				new SchoolBackClickListener(this));
		findViewById(R.id.actionbar_right).setVisibility(View.GONE);
	}

	private void setupList() {
		schoolListView = (ListView) findViewById(R.id.list_view);
		schoolListView.setOnItemClickListener(new SchoolItemClickListener(this));
	}

	private void setupSearch() {
		((EditText) findViewById(R.id.actionbar_search_text))
				.addTextChangedListener(new SchoolSearchWatcher(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getIntentValue();

		setContentView(R.layout.activity_new_choose_school);

		setupActionbar();

		setupList();

		setupSearch();

		getAllSchoolInArea(this, areaId);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 return super.onKeyDown(keyCode, event);
	}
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
