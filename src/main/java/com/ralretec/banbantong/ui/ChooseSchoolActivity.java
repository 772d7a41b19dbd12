/*
 * Shows a searchable list of schools. setupList uses a cached JSON string from UserPreferences
 * when one exists. Otherwise it shows a loading dialog and requests all schools from the server.
 * filterSchools swaps the adapter's data between the full list and a filtered copy, so schools
 * always holds the unfiltered list while schoolAdapter shows the current subset.
 */
package com.ralretec.banbantong.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.json.util.JsonUtils;
import com.ralretec.banbantong.R;
import com.ralretec.banbantong.api.ApiClient;
import com.ralretec.banbantong.api.model.School;
import com.ralretec.banbantong.storage.preference.UserPreferences;
import com.ralretec.banbantong.ui.adapter.SchoolListAdapter;
import com.ralretec.banbantong.ui.base.BaseActivity;
import com.ralretec.banbantong.ui.widget.LoadingDialog;
import com.ralretec.banbantong.ui.widget.LoadingDialogBuilder;
import com.umeng.analytics.b_2;

import java.util.ArrayList;
import java.util.List;

public class ChooseSchoolActivity extends BaseActivity {
	ListView schoolList;
	/**
	 * Full list; filtering never modifies it, only what the adapter shows.
	 */
	List<School> schools;
	SchoolListAdapter schoolAdapter;
	LoadingDialog loadingDialog;

	// 按学校名称（不区分大小写）过滤列表，关键字为空时显示全部
	static void filterSchools(ChooseSchoolActivity activity, String keyword) {
		if (!TextUtils.isEmpty(keyword)) {
			List<School> matched = new ArrayList<School>();
			String lowerKeyword = keyword.toLowerCase();
			for (int i = 0; i < activity.schools.size(); i++) {
				if (activity.schools.get(i).getSchoolName().toLowerCase().contains(lowerKeyword)) {
					matched.add(activity.schools.get(i));
				}
			}
			// The adapter gets a fresh list, so the full list stays intact for the next keyword.
			activity.schoolAdapter.setData(matched);
			return;
		}
		// A null or empty keyword restores the full list.
		activity.schoolAdapter.setData(activity.schools);
	}

	private void getIntentValue() {
		getIntent();
	}

	private void setupActionbar() {
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("选择学校");
		findViewById(R.id.left_button).setOnClickListener(new SchoolBackClickListener(this));
		findViewById(R.id.middle_button).setVisibility(View.GONE);
	}

	private void setupList() {
		schoolList = (ListView) findViewById(R.id.school_list);
		schoolList.setOnItemClickListener(new SchoolItemClickListener(this));
		String object = UserPreferences.getInstance().getAllSchool();
		// A missing or empty cache string triggers the network request instead of parsing.
		if (TextUtils.isEmpty(object) ) {
			loadingDialog = new LoadingDialogBuilder(this).show();
			ApiClient.getAllSchool(this, new AllSchoolResponseHandler(this));
		} else {
			// The cached string is a JSON array parsed into School objects.
			schools = JsonUtils.parseArray(object, School.class);
			// The adapter is created on first use; after that only its data is replaced.
			if (schoolAdapter == null) {
				schoolAdapter = new SchoolListAdapter(this, schools);
				schoolList.setAdapter(schoolAdapter);
			} else {
				schoolAdapter.setData(schools);
			}
		}
	}

	private void setupSearch() {
		EditText editText = (EditText) findViewById(R.id.search_key_word);
		editText.addTextChangedListener(new SchoolSearchWatcher(this));
	}

	@Override
	protected String getTAG() {
		return ChooseSchoolActivity.class.getSimpleName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getIntentValue();
		setContentView(R.layout.choose_school_layout);
		setupActionbar();
		setupList();
		setupSearch();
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
