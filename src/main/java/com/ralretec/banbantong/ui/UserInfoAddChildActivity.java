/*
 * Collects a child's name, optional student number, relation, school and class, then sends a
 * request to bind that child to the account. onInitView reads the gender extra, wires the views to
 * click listeners and starts loading the school list. Picker screens report back through
 * onActivityResult: request code 1 is the school, 2 is the class and 3 is the relation. Those
 * results fill the shared studentInfo and requestBean. isChildrenReady checks the required
 * choices. submitChild adds the typed name and card number, serialises requestBean and posts it
 * with TeacherApi.addChild, and AddChildCallback handles the reply.
 */
package com.ralretec.banbantong.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.a.a.a_2;
import com.ralretec.banbantong.R;
import com.ralretec.banbantong.api.SchoolApi;
import com.ralretec.banbantong.api.TeacherApi;
import com.ralretec.banbantong.bean.ChildBindRequest;
import com.ralretec.banbantong.bean.StudentInfo;
import com.ralretec.banbantong.common.ViewUtils;
import com.ralretec.banbantong.data.AccountManager;
import com.ralretec.banbantong.ui.base.HeaderBaseActivity;

/**
 * 添加孩子
 */
public class UserInfoAddChildActivity extends HeaderBaseActivity{
	
	
	
	LinearLayout pickerLayout; //学校和班级的输入区域<br/>
	//家长输入
	EditText childNameEdit; // 孩子姓名 <br/>
	EditText cardNumberEdit;
	private TextView relationView; // 与孩子的关系View<br/>
	TextView schoolView; //学校选择View
	private TextView classView; //班级选择View
	
	
	int gender; // 性别
	/**
	 * -1 means no relation has been chosen yet, and isChildrenReady refuses to pass while it stays
	 * -1. Only a request-code-3 result replaces it.
	 */
	int relationCode = -1; // 与孩子的关系的code <br/>
 
	/**
	 * Shared request object: onActivityResult case 3 sets its relation, and submitChild attaches
	 * studentInfo just before sending.
	 */
	ChildBindRequest requestBean = new ChildBindRequest(); // 请求的bean<br/>
	 
	/**
	 * Builds up across picker results: school id, class id and class and grade names. The name and
	 * student number are added only at submit time.
	 */
	StudentInfo studentInfo = new StudentInfo();
	
	/**
	 * 提交添加孩子的请求
	 */
	static void submitChild(UserInfoAddChildActivity activity) {
		String cardNumber = activity.cardNumberEdit.getText().toString().trim();
		// The text is already trimmed, so input that is only spaces is stored as "" just like an
		// empty field.
		if (TextUtils.isEmpty(cardNumber)) {
			activity.studentInfo.setXjh("");
		} else {
			activity.studentInfo.setXjh(cardNumber);
		}
		activity.studentInfo.setXm(activity.childNameEdit.getText().toString().trim());
		activity.requestBean.setStudent(activity.studentInfo);
		// The whole request bean, with relation and student, is turned into the string body that
		// addChild sends.
		String json = a_2.a(activity.requestBean);
		new TeacherApi(activity).addChild(json, new AddChildCallback(activity));
	}
	
	@Override
	protected final void onInitView(Bundle savedInstanceState) {
		super.onInitView(savedInstanceState);
		
		Intent intent = getIntent();
		if(intent!=null){
			// Defaults to -1 when the extra is absent; if there is no intent, gender keeps the
			// field default 0.
			gender = intent.getIntExtra("gender", -1);
		}
		
		
		cardNumberEdit = (EditText) findViewById(R.id.card_number_edit);
		pickerLayout = (LinearLayout) findViewById(R.id.picker_layout);
		
		childNameEdit = (EditText) findViewById(R.id.child_name_edit);
		relationView = (TextView) findViewById(R.id.child_relation_view);
		schoolView = (TextView) findViewById(R.id.child_school_view);
		classView = (TextView) findViewById(R.id.child_class_view);
		
		Button nextButton = (Button) findViewById(R.id.button_add_child_next);
		Button returnButton = (Button) findViewById(R.id.button_add_child_return);
		
		//与孩子的关系
		relationView.setOnClickListener(new AddChildClickListener(this, (byte) 0));
		//学校选择
		schoolView.setOnClickListener(new AddChildClickListener(this, (byte) 0));
		//班级
		classView.setOnClickListener(new AddChildClickListener(this, (byte) 0));
		
		//下一步
		nextButton.setOnClickListener(new AddChildClickListener(this, (byte) 0));
		returnButton.setOnClickListener(new AddChildClickListener(this, (byte) 0));

		// 获取焦点
		cardNumberEdit.setOnFocusChangeListener(new FocusChangeListener(this));
		
		// The school list is fetched as soon as the views exist, and SchoolListCallback receives
		// the result.
		getAllSchool();
	}
	
	
	/**
	 * 通过网络获取所有学校的列表
	 */
	private void getAllSchool(){
		SchoolApi schoolApi = new SchoolApi(UserInfoAddChildActivity.this);
		schoolApi.getAllSchool(new SchoolListCallback(UserInfoAddChildActivity.this));
	}
	
	
	  
	
	
	/**
	 * to check if the edit data is ready, the data is required
	 */
	final boolean isChildrenReady() {
		// Only when this first check returns true do the later checks run. They go in a fixed
		// order and stop at the first missing item with a single toast. For example, if the name,
		// relation and school are set but the class name is empty, only the class toast shows and
		// the method returns false.
		if (ViewUtils.isEditEmpty(this, childNameEdit, "请输入孩子名称")) {
			if (relationCode == -1) { //没有选择关系时
				ViewUtils.showToast(this, "请选择亲属关系");
			} else if (TextUtils.isEmpty(studentInfo.getSchoolid())) {
				ViewUtils.showToast(this, "请选择您孩子所在的学校");
			} else if (TextUtils.isEmpty(studentInfo.getClassName())) {
				ViewUtils.showToast(this, "请选择您孩子的班级信息");
			} else {
				return true;
			}
		}

		return false;
	}
	
	
	/* 
	 * @see com.ralretec.banbantong.ui.base.HeaderBaseActivity#getLayoutId()
	 */
	@Override
	protected int getLayoutId() {
		return 2130903174;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed picker results are ignored, but super.onActivityResult is still
		// called.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			
			//学校选择
			case 1:{
				String schoolName = data.getStringExtra("schoolName");
				// schoolId defaults to 0 if the extra is missing and is stored as the string "0".
				int schoolId = data.getIntExtra("schoolId", 0);
				// Reselecting the same school name keeps the current class. A different school
				// clears the class id (-1) and the class and grade names, so isChildrenReady
				// requires a new class choice.
				if(!schoolView.getText().equals(schoolName)){
					schoolView.setText(schoolName);
					studentInfo.setSchoolid(String.valueOf(schoolId));

					classView.setText("");
					studentInfo.setClassesId(-1);
					studentInfo.setClassName("");
					studentInfo.setGradeName("");
				}
			}
			break;
			//班级
			case 2:{
				String gradeName = data.getStringExtra("gradeName");
				int classId = data.getIntExtra("classId",0);
				// A class id of -1 leaves studentInfo unchanged. It only shows a toast and records
				// the school with an empty class in AccountManager.
				if(classId==-1){
					ViewUtils.showToast(UserInfoAddChildActivity.this, "班级数据错误,请重新添加孩子.");
					AccountManager.getInstance().setSchoolAndClass(schoolView.getText().toString(),"");
				}else{
					String className =  data.getStringExtra("className");
					// The displayed text joins the two names with no separator: for example,
					// "Grade 3" and "Class 2" show as "Grade 3Class 2".
					classView.setText(gradeName+className);
					studentInfo.setClassesId(classId);
					studentInfo.setClassName(className);
					studentInfo.setGradeName(gradeName);
					
				}
			}
			break;
			//与孩子的关系
			case 3:{
				// A missing relationCode extra gives -1, which keeps isChildrenReady blocking
				// submission.
				relationCode = data.getIntExtra("relationCode", -1);
				String relationName = data.getStringExtra("relation");
				relationView.setText(relationName);
				requestBean.setRelation(relationCode);
			}
			break;
		
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/* 
	 * @see com.ralretec.banbantong.ui.base.HeaderBaseActivity#setHeaderTitle(android.widget.TextView)
	 */
	@Override
	protected void setHeaderTitle(TextView titleView) {
		titleView.setText("个人信息");
	}
	
}
