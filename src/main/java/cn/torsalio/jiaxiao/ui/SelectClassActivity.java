/*
 * Two-pane picker: the left list holds the classes passed in under "classList", and the right list
 * holds the grades of the selected class. initData binds the class adapter, registers this
 * activity as its selection listener and shows the first class's grades. The incoming list
 * therefore needs at least one class. Each selection reloads the right pane, and tapping a grade
 * returns it under "grade" with RESULT_OK.
 */
package cn.torsalio.jiaxiao.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.torsalio.jiaxiao.ui.adapter.SelectGradesAdapter;
import cn.torsalio.jiaxiao.ui.adapter.SelectLevelAdapter;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;

import com.ralretec.banbantong.R;

import java.util.List;

import cn.torsalio.jx.tutor.dto.Grade;

public class SelectClassActivity extends BaseActivity implements SelectLevelAdapter.OnSelectLevelListener {

    private List<jx.protocol.op.dto.tutor.Class> classList;
    private ListView    classListView;

    private ListView gradeListView;

    private SelectLevelAdapter levelAdapter;
    private SelectGradesAdapter gradesAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutoring_select_subject);
        initView();
        initData();
    }


    @Override
    protected String getTAG() {
        return SelectClassActivity.class.getSimpleName();
    }

    @Override
    protected void initView() {
        classListView = (ListView) findViewById(R.id.list_class);
        gradeListView = (ListView) findViewById(R.id.list_subject);
        actionbarTitle.setText(getResources().getString(R.string.select_class));
        // The list arrives serialized in the launching intent. If the extra is missing, classList
        // stays null and initData fails on it.
        classList = (List<jx.protocol.op.dto.tutor.Class>) getIntent().getSerializableExtra("classList");
    }

    @Override
    protected void initData() {
        levelAdapter = new SelectLevelAdapter(this, classList);
        classListView.setAdapter(levelAdapter);
        levelAdapter.setOnSelectLevelListener(this);
        // Preloads the first class so the grade pane is filled on open. An empty list throws
        // IndexOutOfBoundsException here.
        loadGrades(classList.get(0).getGrades(), classList.get(0).getId());
    }

    @Override
    protected void setListener() {

    }

    @Override
    public void onLevelSelected(SelectLevelAdapter adapter, int position) {
        jx.protocol.op.dto.tutor.Class clazz = adapter.getItem(position);
        if(clazz != null) {
            loadGrades(clazz.getGrades(), clazz.getId());
        }
    }

    private void loadGrades(List<Grade> grades, long classId){
        // The grade adapter and its click listener are built on the first call only. Later calls
        // just replace its data, so the one listener always reads the current grades.
        if(gradesAdapter == null) {
            gradesAdapter = new SelectGradesAdapter(this, grades);
            gradesAdapter.setSelectLevelAdapter(levelAdapter);
            gradeListView.setAdapter(gradesAdapter);
            gradeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Grade grade = gradesAdapter.getItem(position);
                    if(grade != null) {
                        // The result reuses the launching intent, so any extras the caller sent
                        // come back along with the grade.
                        Intent intent = getIntent().putExtra("grade", grade);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            });
        } else {
            gradesAdapter.setData(grades);
        }
    }
}
