/*
 * Lets the user pick one subject from a list passed in by the caller and hands it back as the
 * activity result. It reuses a school-selection layout with the unneeded parts hidden, reads the
 * list in initView, fills the adapter in initData and finishes on the first row tap.
 */
package cn.torsalio.jiaxiao.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.torsalio.jiaxiao.ui.adapter.ChooseSubjectAdapter;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;

import com.ralretec.banbantong.R;

import java.util.List;

import cn.torsalio.jx.tutor.dto.Subject;

public class ChooseSubjectActivity extends BaseActivity {

	private TextView schoolAllView;
	private LinearLayout submitLayout;
	private View dividerView;
	private ListView listView;
	private ChooseSubjectAdapter adapter;
	private List<Subject> subjects;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tutoring_select_school);
		this.initView();
		initData();
		this.setListener();
		
	}
	
	@Override
	protected String getTAG() {
		return ChooseSubjectActivity.class.getSimpleName();
	}
	@Override
	protected void initView() {
		schoolAllView = (TextView) findViewById(R.id.textViewSchoolAll);
		submitLayout = (LinearLayout) findViewById(R.id.linearSubmit);
		dividerView = findViewById(R.id.dividr_line);
		// The divider, the select-all text and the submit bar belong to the shared layout and play
		// no part in picking a subject.
		dividerView.setVisibility(View.GONE);
		schoolAllView.setVisibility(View.GONE);
		submitLayout.setVisibility(View.GONE);
		listView = (ListView) findViewById(R.id.listViewShowData);
		actionbarTitle.setText(getResources().getString(R.string.select_subject));
		
		// The list comes from the serializable extra subjectList; initData builds the adapter from
		// it, so initView has to run first.
		subjects = (List<Subject>) getIntent().getSerializableExtra("subjectList");
	}
	
	@Override
	protected void setListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Subject subject = adapter.getItem(position);
				// Rows whose item is null are ignored and the screen stays open.
				if(subject != null){
					// The result is the launching intent itself, with the chosen Subject added
					// under the key subject.
					Intent resultIntent = ChooseSubjectActivity.this.getIntent().putExtra("subject", subject);
					ChooseSubjectActivity.this.setResult(RESULT_OK, resultIntent);
					ChooseSubjectActivity.this.finish();
				}
				
			}
		});
	}
	@Override
	protected void initData() {
		adapter = new ChooseSubjectAdapter(this, subjects);
		listView.setAdapter(adapter);
	}
}
