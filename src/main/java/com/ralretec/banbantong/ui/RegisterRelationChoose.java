/*
 * Wheel picker for a child's relation to the registering parent. The gender extra limits the
 * choices: -1 lists all five, 0 the male ones plus 其他, and 1 the female ones plus 其他.
 * relationCodes gives each label a fixed code from 0 to 4, whichever list is shown. The two step
 * buttons, confirm and cancel share RelationClickListener.
 */
package com.ralretec.banbantong.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ImageButton;

import com.ralretec.banbantong.R;
import com.ralretec.banbantong.common.ViewUtils;
import com.ralretec.banbantong.ui.widget.WheelTextAdapter;
import com.ralretec.banbantong.ui.widget.WheelView;

import java.util.HashMap;
import java.util.Map;

/**
 * description:用于选择孩子和家长的关系
 */
public class RegisterRelationChoose extends Activity {

	WheelView relationWheel;
	String[] relations;
	final Map<String, Integer> relationCodes = new HashMap<String, Integer>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_relation_choose);
		
		
		relationCodes.put("父亲", 0);
		relationCodes.put("母亲", 1);
		relationCodes.put("(外)祖父", 2);
		relationCodes.put("(外)祖母", 3);
		relationCodes.put("其他", 4);
		Intent intent = getIntent();
		if (intent != null) {
			int gender = intent.getIntExtra("gender", -1);
			switch (gender) {
			case -1:
				relations = new String[]{"父亲","母亲","(外)祖父","(外)祖母","其他"};
				break;
			case 0:
				relations = new String[]{"父亲","(外)祖父","其他"};
				break;
			case 1:
				relations = new String[]{"母亲","(外)祖母","其他"};
				break;

			default:
				break;
			}
		}
		ImageButton relationUp = (ImageButton) findViewById(R.id.choose_relation_up);
		ImageButton relationNext = (ImageButton) findViewById(R.id.choose_relation_next);
		Button confirm = (Button) findViewById(R.id.confirm);
		Button cancel = (Button) findViewById(R.id.cancel);
		//OnClick
		relationUp.setOnClickListener(new RelationClickListener(this));
		relationNext.setOnClickListener(new RelationClickListener(this));
		confirm.setOnClickListener(new RelationClickListener(this));
		cancel.setOnClickListener(new RelationClickListener(this));

		// relationCode picks the starting row as an index into the shown list, not as a code, and
		// an out-of-range value falls back to row 0. For example, gender 0 with relationCode 3
		// gives a three-row list, so row 0, 父亲, is selected.
		int code = getIntent().getIntExtra("relationCode", 0);
		
		relationWheel = (WheelView) findViewById(R.id.choose_relation);
		WheelTextAdapter<String> relationAdapter = new WheelTextAdapter<String>(relations);
		relationWheel.setAdapter(relationAdapter);
		relationWheel.setCyclic(true);
		if (code >= 0 && code < relations.length) {
			relationWheel.setCurrentItem(code);
		}else {
			relationWheel.setCurrentItem(0);
		}
		relationWheel.labelTextSize = ViewUtils.getWheelRelationTextSize(this);
		relationWheel.setVisibleItems(3);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return true;//禁止返回键
	}
}
