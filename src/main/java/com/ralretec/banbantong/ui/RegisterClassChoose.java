/*
 * Picker with two linked wheels, grade and class, for the school named in the intent. The grades
 * come from AccountManager's stored grade-and-class string for that school, parsed into GradeInfo
 * objects. The grade wheel lists their names, and the class wheel lists the classes of whichever
 * grade is current. Grade wheel changes go to GradeWheelListener, and all six buttons share
 * ChooseClickListener. The intent's position extra, defaulting to 0, is kept in a field.
 */
package com.ralretec.banbantong.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ImageButton;

import com.a.a.a_2;
import com.ralretec.banbantong.R;
import com.ralretec.banbantong.api.protocol.ReceiverEntry;
import com.ralretec.banbantong.bean.GradeInfo;
import com.ralretec.banbantong.common.ViewUtils;
import com.ralretec.banbantong.data.AccountManager;
import com.ralretec.banbantong.ui.widget.WheelTextAdapter;
import com.ralretec.banbantong.ui.widget.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * description:用于选择班级
 */
public class RegisterClassChoose extends Activity {

	WheelView gradeWheel, classWheel;
	private String[] gradeNames;
	private String[] classNames;
	List<GradeInfo> grades = new ArrayList<GradeInfo>();
	private WheelTextAdapter<String> classAdapter;
	int position;

	/** 获取意图传过来的值 */
	private void getIntentValue() {
		Intent intent = getIntent();
		String schoolName = intent.getStringExtra("schoolName");
		position = intent.getIntExtra("position", 0);
		String gradesStr = AccountManager.getInstance().getGradeAndClasses(schoolName);
		grades = a_2.b(gradesStr, GradeInfo.class);
	}

	/** 设置班级滚动条 */
	final void setClassWheelViewShow() {
		// The class wheel is rebuilt from the grade at the grade wheel's current index, so grades
		// must hold an entry there. It must be called again whenever that index changes to keep
		// the two wheels in step. For example, a grade with classes 一班 and 二班 gives a two-row
		// class wheel.
		int gradePos = gradeWheel.getCurrentItem();
		GradeInfo aGrade = grades.get(gradePos);
		List<ReceiverEntry> classesList = aGrade.getClassesList();
		classNames = new String[classesList.size()];
		for (int i = 0; i < classesList.size(); i++) {
			classNames[i] = classesList.get(i).getName();
		}
		classAdapter = new WheelTextAdapter<String>(classNames);
		classWheel.setAdapter(classAdapter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_class_choose);
		getIntentValue();
		// 获取年级名称
		gradeNames = new String[grades.size()];
		for (int i = 0; i < grades.size(); i++) {
			gradeNames[i] = grades.get(i).getGradeName();
		}
		gradeWheel = (WheelView) findViewById(R.id.choose_grade);
		classWheel = (WheelView) findViewById(R.id.choose_class);
		// Both wheels wrap around, show three rows and take their text size from ViewUtils.
		gradeWheel.setCyclic(true);
		gradeWheel.labelTextSize = ViewUtils.getWheelClassTextSize(this);
		gradeWheel.setVisibleItems(3);
		WheelTextAdapter<String> gradeAdapter = new WheelTextAdapter<String>(
				gradeNames);

		gradeWheel.setAdapter(gradeAdapter);

		classWheel.setCyclic(true);
		classWheel.labelTextSize = ViewUtils.getWheelClassTextSize(this);
		// 设置可见范围
		classWheel.setVisibleItems(3);
		// This must come after the grade wheel gets its adapter, because it reads the grade
		// wheel's current item.
		setClassWheelViewShow();

		gradeWheel.addChangingListener(new GradeWheelListener(this));

		// 控件
		ImageButton gradeUp = (ImageButton) findViewById(R.id.choose_grade_up);
		ImageButton gradeNext = (ImageButton) findViewById(R.id.choose_grade_next);
		ImageButton calssUp = (ImageButton) findViewById(R.id.choose_class_up);
		ImageButton classNext = (ImageButton) findViewById(R.id.choose_class_next);
		Button confirm = (Button) findViewById(R.id.confirm);
		Button cancel = (Button) findViewById(R.id.cancel);

		gradeUp.setOnClickListener(new ChooseClickListener(this));
		gradeNext.setOnClickListener(new ChooseClickListener(this));
		calssUp.setOnClickListener(new ChooseClickListener(this));
		classNext.setOnClickListener(new ChooseClickListener(this));
		confirm.setOnClickListener(new ChooseClickListener(this));
		cancel.setOnClickListener(new ChooseClickListener(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key, back included, is swallowed, so the screen can only be left through its
		// buttons' listener.
		return true;
	}
}
