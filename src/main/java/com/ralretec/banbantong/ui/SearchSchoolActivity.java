/*
 * Lets the user pick a school from a list that narrows as a keyword is typed. On start the schools
 * come from a JSON string cached in preferences, or, when that string is empty, from a server
 * request whose reply goes to AllSchoolCallback. The list view's adapter is created by
 * setSchoolShow the first time a list is shown and is afterwards only given new data. The helpers
 * and the listener and callback classes that receive this activity all share allSchools,
 * searchResults and schoolAdapter.
 */
package com.ralretec.banbantong.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.ralretec.banbantong.R;
import com.ralretec.banbantong.adapter.SchoolAdapter;
import com.ralretec.banbantong.api.SchoolApi;
import com.ralretec.banbantong.bean.School;
import com.ralretec.banbantong.data.AppPreferences;

import java.util.ArrayList;
import java.util.List;

public class SearchSchoolActivity extends Activity{
	
	/**
	 * Full list that filtering reads from; getSchoolData replaces it with the list parsed from the
	 * cached JSON.
	 */
	List<School> allSchools = new ArrayList<School>();
	/**
	 * Cleared and refilled for each keyword rather than reallocated, so an adapter given this list
	 * keeps holding the same object.
	 */
	List<School> searchResults = new ArrayList<School>();

    private EditText searchEdit;
    private ImageView clearButton;
    private ListView schoolListView;
    
    /**
     * Taken from the launching intent's "position" extra, 0 when the extra is absent.
     */
    int position;
    SchoolAdapter schoolAdapter;

	static void loadGradeAndClass(SearchSchoolActivity activity, int schoolId, String schoolName) {
		// The school name is stored with an empty second value before the grade request is sent,
		// so preferences already hold the choice while the reply is pending.
		AppPreferences.getInstance().setSchoolInfo(schoolName, "");
		new SchoolApi(activity).getGradeAndClass(String.valueOf(schoolId), new GradeAndClassCallback(activity, schoolName, schoolId));
	}

	// An empty keyword shows every school; otherwise only schools whose name contains it
	static void filterSchools(SearchSchoolActivity activity, String keyword) {
		if (!TextUtils.isEmpty(keyword)) {
			activity.searchResults.clear();
			// Matching is a case-insensitive substring test: with default-locale lowercasing,
			// keyword "Mid" matches "Riverside Middle School".
			String lowerKeyword = keyword.toLowerCase();
			for (int i = 0; i < activity.allSchools.size(); i++) {
				if (activity.allSchools.get(i).getSchoolName().toLowerCase().contains(lowerKeyword)) {
					activity.searchResults.add(activity.allSchools.get(i));
				}
			}
			// When nothing matches, the adapter is left unchanged, so the rows from the previous
			// keyword stay on screen.
			if (activity.searchResults.size() != 0) {
				if (activity.schoolAdapter == null) {
					activity.setSchoolShow(activity.searchResults);
					return;
				}
				activity.schoolAdapter.setSearchSchoolData(activity.searchResults);
			}
			return;
		}
		// Empty or null keyword: all schools are shown, and the adapter is created if none exists
		// yet.
		if (activity.schoolAdapter == null) {
			activity.setSchoolShow(activity.allSchools);
		} else {
			activity.schoolAdapter.setSearchSchoolData(activity.allSchools);
		}
	}

    private void getIntentValue() {
        Intent intent = getIntent();
        position = intent.getIntExtra("position", 0);
    }
	
	private void getSchoolData() {
		String json = AppPreferences.getInstance().getAllSchool();
		// No cached JSON: the list is requested from the server instead of parsed here.
		if(TextUtils.isEmpty(json)){
			new SchoolApi(this).getAllSchool(new AllSchoolCallback(this));			
		} else {
			allSchools = com.a.a.a_2.b(json, School.class);
			if( schoolAdapter == null ){
				setSchoolShow(allSchools);
			}else{
				schoolAdapter.setSearchSchoolData(allSchools);
			}
		}	
	}

	final void setSchoolShow(List<School> searchResults) {
		// Each call builds a new adapter over the given list; callers use it only while
		// schoolAdapter is null and otherwise call setSearchSchoolData.
		schoolAdapter = new SchoolAdapter(SearchSchoolActivity.this, searchResults);
	    schoolListView.setAdapter(schoolAdapter);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_school);
		getIntentValue();
		
	    // Views are looked up before the listeners are attached and before getSchoolData, because
	    // setSchoolShow uses schoolListView.
	    searchEdit = (EditText) findViewById(R.id.edit_keywords);
	    clearButton = (ImageView) findViewById(R.id.btn_clear_keywords);
	    schoolListView = (ListView) findViewById(R.id.school_list);
	    schoolListView.setOnItemClickListener(new SchoolItemClickListener(this, (byte) 0));
	    
	    searchEdit.addTextChangedListener(new SchoolSearchWatcher(this));
	    
		getSchoolData();
	}
	

	
}
