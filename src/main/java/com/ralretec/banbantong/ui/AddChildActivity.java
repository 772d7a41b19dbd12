/*
 * Form for adding a child, or editing one when the launching intent carries a ChildInfo under
 * "childData". Gender, school and grade/class are picked in separate screens whose results come
 * back through onActivityResult under request codes 1, 2 and 3. Submitting checks the fields in
 * order, fills the Student inside childRequest, and posts it as JSON through ApiClient.addChild.
 * The list of all schools is requested when the screen is created.
 */
package com.ralretec.banbantong.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.json.core.JsonMapper;
import com.ralretec.banbantong.R;
import com.ralretec.banbantong.api.ApiClient;
import com.ralretec.banbantong.api.model.ChildInfo;
import com.ralretec.banbantong.api.model.ChildRequest;
import com.ralretec.banbantong.api.model.Student;
import com.ralretec.banbantong.ui.base.BaseActivity;
import com.ralretec.banbantong.ui.widget.LoadingDialog;
import com.ralretec.banbantong.ui.widget.LoadingDialogBuilder;
import com.ralretec.banbantong.util.ToastUtil;

public class AddChildActivity extends BaseActivity {
	EditText nameInput;
	TextView genderText;
	private TextView schoolText;
	private TextView gradeClassText;
	ChildInfo childData;
	ChildRequest childRequest;
	/**
	 * Equals editModeValue (10) only when existing child data was passed in; otherwise it stays 0.
	 */
	int editMode;
	private final int editModeValue = 10;
	boolean isMale = true;
	String schoolName = "";
	/**
	 * -1 means no school chosen; classId below uses the same rule.
	 */
	int schoolId = -1;
	String gradeName = "";
	int classId = -1;
	String className = "";
	String teacherName = "";
	private String childName;

	LoadingDialog loadingDialog;
	
	@Override
	protected String getTAG() {
		return AddChildActivity.class.getSimpleName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// childRequest must exist before getIntentValue, which writes the child's id into its
		// Student.
		childRequest = new ChildRequest();
		childRequest.setStudent(new Student());
		// Runs before setupViews, which fills the inputs from these fields when in edit mode.
		getIntentValue();
		setContentView(R.layout.activity_add_child);
		setupActionbar();
		setupViews();
		getAllSchool();
	}

	@Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data){  
        switch(requestCode){  
        case 1:
        	if(resultCode == RESULT_OK && data != null){
        	isMale = data.getBooleanExtra("isMale", true);
        	// A missing extra falls back to male.
        	if(isMale)
        		genderText.setText("男");
        	else
        		genderText.setText("女");
        	}
            break;  
        // Choosing a school clears the grade and class, since a class picked for the old school no
        // longer applies.
        case 2:
        	if(resultCode == RESULT_OK){
            	String schoolName = data.getStringExtra("schoolName");
            	schoolId = data.getIntExtra("schoolId", -1);
        		schoolText.setText(schoolName);
        		this.schoolName = schoolName;
        		gradeClassText.setText("");
        		gradeName = "";
        		className = "";
        		classId = -1;
            }
        	break;
        // The grade and class names are joined for display, for example "Grade 3" + "Class 2"
        // shows "Grade 3Class 2".
        case 3:
        	if(resultCode == RESULT_OK){
	        	String gradeClassName = data.getStringExtra("gradeName");
	        	String classNameString = data.getStringExtra("className");
	        	teacherName = data.getStringExtra("headTeacherName");
	        	int classIDInteger = data.getIntExtra("classId", -1);
	    		gradeClassText.setText(gradeClassName+classNameString);
	    		gradeName = gradeClassName;
	    		className = classNameString;
	    		classId = classIDInteger;
        	}
        	break;
        default:  
            break;  
        } 
    }
	
	/**
	 * In edit mode the stored student id is kept so the submit request refers to the existing
	 * child.
	 */
	private void getIntentValue(){
		Intent intent = getIntent();
		if(intent!=null){
			childData = (ChildInfo)intent.getSerializableExtra("childData");
			if(childData!=null){
				editMode = editModeValue;
				childRequest.getStudent().setId(childData.getId());
				
				childName = childData.getName();
				// Gender 0 in ChildInfo is read as male; any other value is female.
				isMale = childData.getGender() == 0;
				schoolId = childData.getSchoolId();
        		schoolName = childData.getSchoolName();
        		gradeName = childData.getGradeName();
        		className = childData.getClassName();
        		classId = childData.getClassId();
        		teacherName = childData.getTeacherName();
			}
		}
	}
	
	private void setupActionbar() {
		((TextView) findViewById(R.id.text_title)).setText("添加子女");
		findViewById(R.id.goto_left).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AddChildActivity.this.finish();
			}
		});
		findViewById(R.id.goto_right).setVisibility(View.GONE);
		TextView actionbarRight = (TextView) findViewById(R.id.text_right);
		actionbarRight.setVisibility(View.VISIBLE);
		actionbarRight.setText("提交");
		actionbarRight.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				submitChild();
			}
		});
	}

	private void setupViews() {
		nameInput = (EditText) findViewById(R.id.name_input);
		genderText = (TextView) findViewById(R.id.gender_text);
		genderText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent maleActivity = new Intent(AddChildActivity.this, MaleActivity.class);
				maleActivity.putExtra("isMale", isMale);
				startActivityForResult(maleActivity, 1);
			}
		});
		schoolText = (TextView) findViewById(R.id.school_text);
		schoolText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent schoolListActivity = new Intent(AddChildActivity.this, SchoolListActivity.class);
				startActivityForResult(schoolListActivity, 2);
			}
		});
		gradeClassText = (TextView) findViewById(R.id.grade_class_text);
		gradeClassText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A school must be chosen first because the class list is fetched with schoolId.
				if(TextUtils.isEmpty(schoolText.getText().toString())){
					Toast.makeText(AddChildActivity.this, "请选择学校", Toast.LENGTH_SHORT).show();
					return;
				}
				Intent schoolListActivity = new Intent(AddChildActivity.this, GradeClassListActivity.class);
				schoolListActivity.putExtra("schoolId", schoolId);
				startActivityForResult(schoolListActivity, 3);
			}
		});
		if(editMode == editModeValue){
			if (!TextUtils.isEmpty(childName) ) {
		        nameInput.setText(childName);
		    }
			genderText.setText(isMale?"男":"女");
			schoolText.setText(schoolName);
			gradeClassText.setText(gradeName+className);
		}
	}

	/**
	 * Checks name, gender, school and class in that order, stopping with a toast at the first that
	 * is missing. Fields already copied into the reused childRequest stay there and are
	 * overwritten on the next attempt. The name is trimmed, so whitespace alone counts as empty.
	 */
	private void submitChild() {
		if (TextUtils.isEmpty(nameInput.getText().toString().trim())) {
			ToastUtil.show(this, "请输入孩子姓名");
			return;
		}
		childRequest.getStudent().setXm(nameInput.getText().toString().trim());
		if (TextUtils.isEmpty(genderText.getText().toString())) {
			ToastUtil.show(this, "请选择孩子性别");
			return;
		}
		// Male is sent as "1" and female as "2", not the 0-based value read from ChildInfo.
		childRequest.getStudent().setXbm(isMale ? "1" : "2");
		if (TextUtils.isEmpty(schoolName)) {
			ToastUtil.show(this, "请选择孩子所在学校");
			return;
		}
		// Sent as a string; if schoolName is set, the school picker or the child data supplied the
		// id.
		childRequest.getStudent().setSchoolid(String.valueOf(schoolId));
		if (TextUtils.isEmpty(className)) {
			ToastUtil.show(this, "请选择孩子所在班级");
			return;
		}
		childRequest.getStudent().setClassName(className);
		childRequest.getStudent().setGradeName(gradeName);
		childRequest.getStudent().setClassesId(classId);
		// The dialog is created before the request and passed nowhere else;
		// AddChildResponseHandler gets this activity.
		loadingDialog = new LoadingDialogBuilder(this).create();
		ApiClient.addChild(this, JsonMapper.toJson(childRequest), new AddChildResponseHandler(this));
	}
	
	/**
	 * The result is handled by AllSchoolResponseHandler, which receives this activity.
	 */
	private void getAllSchool(){
		ApiClient.getAllSchool(AddChildActivity.this, new AllSchoolResponseHandler(this));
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
