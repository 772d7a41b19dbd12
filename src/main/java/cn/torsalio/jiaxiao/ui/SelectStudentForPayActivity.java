/*
 * Lists the students passed in the launching intent as a JSON array. Tapping one opens
 * PayToStudentCardActivity with that student serialized back to JSON under the "student" extra,
 * which that screen parses in its initViews.
 */
package cn.torsalio.jiaxiao.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.torsalio.jiaxiao.ui.adapter.StudentAdapter;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.utils.UiHelper;
import jx.protocol.backned.dto.mypay.StudentDto;

import com.alibaba.fastjson.JSON;
import com.ralretec.banbantong.R;

import java.util.List;

public class SelectStudentForPayActivity extends BaseActivity {
	private ListView studentListView;
	private List<StudentDto> students;
	private StudentAdapter adapter;
	private String flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_student_for_pay);
		getIntentValue();
		initViews();

	}

	private void getIntentValue() {
		Intent intent = getIntent();
		flag = intent.getStringExtra("flag");
		// The "students" extra must hold a JSON array of StudentDto; the adapter is built from
		// this list in initViews.
		students = JSON.parseArray(intent.getStringExtra("students"), StudentDto.class);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected String getTAG() {
		return SelectStudentForPayActivity.class.getSimpleName();
	}

	protected void initViews() {
		titleView.setText(getResources().getString(R.string.select_student));
		studentListView = (ListView) findViewById(R.id.listview_students);
		adapter = new StudentAdapter(this, students);
		studentListView.setAdapter(adapter);
		// Called after setAdapter so the helper measures the rows that are actually bound.
		UiHelper.setListViewHeightBasedOnChildren(studentListView);
		studentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The cast relies on the adapter's items being StudentDto objects.
				StudentDto studentDto = (StudentDto) parent
						.getItemAtPosition(position);
				Intent intent = new Intent(
						SelectStudentForPayActivity.this,
						PayToStudentCardActivity.class);
				// Only the chosen student is forwarded, as the JSON string the payment screen
				// expects.
				intent.putExtra("student", JSON.toJSONString(studentDto));
				startActivity(intent);
			}
		});
	}

	@Override
	protected void setListener() {
	}
}
