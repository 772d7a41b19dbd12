/*
 * Lists the universities passed in under "univerSityList" and returns the choice with RESULT_OK.
 * Picking a row returns that university's campus id under "schoolId". The "all" view returns the
 * string "0" under the same key, so the caller tells the two cases apart by that value alone.
 * Results are added to the launching intent, so its original extras return as well.
 */
package cn.torsalio.jiaxiao.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.torsalio.jiaxiao.ui.adapter.SelectSchoolAdapter;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jx.tutor.domain.University;

import com.ralretec.banbantong.R;

import java.util.List;

public class SelectSchoolActivity extends BaseActivity {

    private List<University> universities;
    private TextView allSchoolView;
    private ListView schoolListView;
    private SelectSchoolAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutoring_select_school);
        initView();
        initData();
        setListener();
    }

    @Override
    protected String getTAG() {
        return SelectSchoolActivity.class.getSimpleName();
    }

    @Override
    protected void initView() {
        allSchoolView = (TextView) findViewById(R.id.textViewSchoolAll);
        schoolListView = (ListView) findViewById(R.id.listViewShowData);
        actionbarTitle.setText(getResources().getString(R.string.select_school));
        // A missing extra leaves universities null, and that null is handed straight to the
        // adapter.
        universities = (List<University>) getIntent().getSerializableExtra("univerSityList");
    }

    @Override
    protected void initData() {
        adapter = new SelectSchoolAdapter(this, universities);
        schoolListView.setAdapter(adapter);
    }

    @Override
    protected void setListener() {
        allSchoolView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored as a String, so a caller must read schoolId as a string to see this
                // value.
                Intent intent = getIntent().putExtra("schoolId", "0");
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        schoolListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                University school = adapter.getItem(position);
                // Rows for which the adapter returns no university do nothing and keep the screen
                // open.
                if(school != null) {
                    Intent intent = getIntent().putExtra("schoolId", school.getCampusId());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }
}
