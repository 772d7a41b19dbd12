/*
 * Two-pane picker: the left list shows the education levels passed in under "educationList", and
 * the right list shows the subjects of the chosen level. initData binds the level adapter with
 * this activity as its selection listener and preloads the first level's subjects, so the incoming
 * list must not be empty. Choosing another level swaps the subject data. Tapping a subject returns
 * its id under "subjectId" with RESULT_OK.
 */
package cn.torsalio.jiaxiao.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.torsalio.jiaxiao.ui.adapter.SelectClassAdapter;
import cn.torsalio.jiaxiao.ui.adapter.SelectSubjectAdapter;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;

import com.ralretec.banbantong.R;

import java.util.List;

import cn.torsalio.jx.tutor.dto.Education;
import cn.torsalio.jx.tutor.dto.Subject;

public class SelectSubjectActivity extends BaseActivity implements SelectClassAdapter.OnSelectClassListener {

    private List<Education> educations;
    private ListView educationListView;

    private ListView subjectListView;

    private SelectClassAdapter classAdapter;
    private SelectSubjectAdapter subjectAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutoring_select_subject);
        initView();
        initData();
    }


    @Override
    protected String getTAG() {
        return SelectSubjectActivity.class.getSimpleName();
    }

    @Override
    protected void initView() {
        // The layout's list_class view holds the education levels here, and list_subject holds
        // their subjects.
        educationListView = (ListView) findViewById(R.id.list_class);
        subjectListView = (ListView) findViewById(R.id.list_subject);
        actionbarTitle.setText(getResources().getString(R.string.select_subject));
        educations = (List<Education>) getIntent().getSerializableExtra("educationList");
    }

    @Override
    protected void initData() {
        classAdapter = new SelectClassAdapter(this, educations);
        educationListView.setAdapter(classAdapter);
        classAdapter.setOnSelectClassifiedListener(this);
        // A missing or empty education list throws here, before the screen is shown.
        loadSubjects(educations.get(0).getSubjects(), educations.get(0).getId());
    }

    @Override
    protected void setListener() {

    }


    @Override
    public void onClassSelected(SelectClassAdapter adapter, int position) {
        Education eduction = adapter.getItem(position);
        if(eduction != null) {
            // Only a non-null level replaces the contents of the subject pane.
            loadSubjects(eduction.getSubjects(), eduction.getId());
        }
    }

    private void loadSubjects(List<Subject> subjects, long classId){
        // The adapter and its click listener are built once. Later calls pass new subjects to the
        // same adapter, and the same listener reads them.
        if(subjectAdapter == null) {
            subjectAdapter = new SelectSubjectAdapter(this, subjects);
            subjectAdapter.setSelectClassAdapter(classAdapter);
            subjectListView.setAdapter(subjectAdapter);
            subjectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Subject subject = subjectAdapter.getItem(position);
                    if(subject != null) {
                        // Only the subject id is returned, added to the launching intent along
                        // with its original extras.
                        Intent intent = getIntent().putExtra("subjectId", subject.getId());
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            });
        } else {
            subjectAdapter.setData(subjects);
        }
    }
}
