/*
 * Collects a child's name, gender, school and class, fills a ChildRequest with them and sends it
 * to the server as JSON. onCreate builds the empty request first. getIntentValue may then prefill
 * the fields from a passed ChildInfo, and only after that does setupViews copy those fields onto
 * the screen. Picker screens return through onActivityResult with request codes 1 to 3, which
 * update both the shared fields and their labels; submitChild later reads those same fields.
 */
package com.ralretec.banbantong.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.json.parser.JsonConverter;
import com.ralretec.banbantong.R;
import com.ralretec.banbantong.api.ApiClient;
import com.ralretec.banbantong.api.model.ChildInfo;
import com.ralretec.banbantong.api.model.ChildRequest;
import com.ralretec.banbantong.api.model.Student;
import com.ralretec.banbantong.ui.base.BaseActivity;
import com.ralretec.banbantong.ui.widget.LoadingDialog;
import com.ralretec.banbantong.ui.widget.LoadingDialogBuilder;
import com.ralretec.banbantong.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

public class NewAddChildActivity extends BaseActivity {

	/**
	 * Value stored in dataMode when a ChildInfo extra arrived; setupViews prefills the widgets
	 * only when dataMode equals it.
	 */
	private final int addMode = 10;
	int dataMode;
	EditText nameInput;
	TextView genderView;
	private TextView schoolView;
	private TextView classView;

	ChildRequest studentRequest;

	/**
	 * Selection state shared by the pickers and submitChild; an id of -1 or an empty name means
	 * nothing has been chosen yet.
	 */
	boolean isMale = true;
	String schoolName = "";
	int schoolId = -1;
	String gradeName = "";
	int classId = -1;
	String className = "";

	private String childName;
	ChildInfo childData;

	String teacherName = "";
	LoadingDialog loadingDialog;

	// 校验输入，通过后提交子女信息
	static void submitChild(NewAddChildActivity activity) {
		// Checks run in the order name, gender, school, class and stop at the first failure with
		// one toast. Each passed check already writes its value into the request's Student, so a
		// failed attempt can leave earlier values set.
		boolean isValid;
		if (TextUtils.isEmpty(activity.nameInput.getText().toString().trim())) {
			ToastUtil.show(activity, "请输入孩子姓名");
			isValid = false;
		} else {
			activity.studentRequest.getStudent().setXm(activity.nameInput.getText().toString().trim());
			if (TextUtils.isEmpty(activity.genderView.getText().toString())) {
				ToastUtil.show(activity, "请选择孩子性别");
				isValid = false;
			} else {
				// Gender is sent as "1" when isMale holds and "2" otherwise.
				activity.studentRequest.getStudent().setXbm(activity.isMale ? "1" : "2");
				if (TextUtils.isEmpty(activity.schoolName)) {
					ToastUtil.show(activity, "请选择孩子所在学校");
					isValid = false;
				} else {
					activity.studentRequest.getStudent().setSchoolid(String.valueOf(activity.schoolId));
					// Only className is checked here; gradeName and classId are copied as they
					// stand, so classId stays -1 if the class picker returned none.
					if (TextUtils.isEmpty(activity.className)) {
						ToastUtil.show(activity, "请选择孩子所在班级");
						isValid = false;
					} else {
						activity.studentRequest.getStudent().setClassName(activity.className);
						activity.studentRequest.getStudent().setGradeName(activity.gradeName);
						activity.studentRequest.getStudent().setClassesId(activity.classId);
						isValid = true;
					}
				}
			}
		}
		if (isValid) {
			activity.loadingDialog = new LoadingDialogBuilder(activity).build();
			// The request body is the whole ChildRequest serialized by JsonConverter, including
			// any id copied in by getIntentValue.
			ApiClient.addChild(activity, JsonConverter.toJson(activity.studentRequest), new AddChildCallback(activity));
		}
	}

	private void getIntentValue() {
		Intent intent = getIntent();
		if (intent != null) {
			childData = (ChildInfo) intent.getSerializableExtra("childData");
			if (childData != null) {
				dataMode = addMode;
				studentRequest.getStudent().setId(childData.getId());

				childName = childData.getName();
				// Gender code 0 maps to male and any other value to female, the same mapping
				// NewChildrenInfoActivity uses.
				isMale = childData.getGender() == 0 ? true : false;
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
		TextView title = (TextView) findViewById(R.id.id_title);
		title.setText("添加子女");
		findViewById(R.id.id_back).setOnClickListener(new BackClickListener2(this));
		findViewById(R.id.id_right_btn1).setVisibility(View.GONE);
		TextView submit = (TextView) findViewById(R.id.id_tv_edit);
		submit.setVisibility(View.VISIBLE);
		submit.setText("提交");
		submit.setOnClickListener(new SubmitClickListener(this));
	}

	private void setupViews() {
		nameInput = (EditText) findViewById(R.id.id_name);
		genderView = (TextView) findViewById(R.id.id_gender);
		genderView.setOnClickListener(new GenderClickListener(this));
		schoolView = (TextView) findViewById(R.id.id_school);
		schoolView.setOnClickListener(new SchoolClickListener(this));
		classView = (TextView) findViewById(R.id.id_class);
		classView.setOnClickListener(new ClassClickListener(this));

		if (dataMode == addMode) {
			if (!TextUtils.isEmpty(childName)) {
				nameInput.setText(childName);
			}
			genderView.setText(isMale ? "男" : "女");
			schoolView.setText(schoolName);
			// Grade and class names are joined with no separator, e.g. grade "G1" and class "C2"
			// display as "G1C2".
			classView.setText(gradeName + className);
		}
	}

	@Override
	protected String getTAG() {
		return NewAddChildActivity.class.getSimpleName();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// 选择性别
		case 1:
			if (resultCode == RESULT_OK && data != null) {
				isMale = data.getBooleanExtra("isMale", true);
				if (isMale) {
					genderView.setText("男");
				} else {
					genderView.setText("女");
				}
			}
			break;
		// 选择学校
		case 2:
			if (resultCode == RESULT_OK) {
				// Picking a school clears the grade, class and class id, so a class chosen under
				// the earlier school cannot be submitted with the new one.
				String schoolName = data.getStringExtra("schoolName");
				schoolId = data.getIntExtra("schoolId", -1);
				schoolView.setText(schoolName);
				this.schoolName = schoolName;
				classView.setText("");
				gradeName = "";
				className = "";
				classId = -1;
			}
			break;
		// 选择班级
		case 3:
			if (resultCode == RESULT_OK) {
				// These locals shadow the fields of the same names and are copied into them after
				// the label is set; headTeacherName is kept in teacherName.
				String gradeName = data.getStringExtra("gradeName");
				String className = data.getStringExtra("className");
				teacherName = data.getStringExtra("headTeacherName");
				int classId = data.getIntExtra("classId", -1);
				classView.setText(gradeName + className);
				this.gradeName = gradeName;
				this.className = className;
				this.classId = classId;
			}
			break;
		}
	}

	// 填写子女信息
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The request and its Student must exist before getIntentValue runs, because it writes the
		// child's id into the Student.
		studentRequest = new ChildRequest();
		studentRequest.setStudent(new Student());
		getIntentValue();
		setContentView(R.layout.a_add);
		setupActionbar();
		setupViews();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getTAG());
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getTAG());
	}
}
