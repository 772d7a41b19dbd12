/*
 * Lets the user pick a gender and hands it back to the caller as the boolean "isMale" extra with
 * RESULT_OK. The starting choice comes from the intent's "isMale" extra, defaulting to true, and
 * the check image of the unselected item is hidden. On the back key, returnGenderResult runs
 * before the default handling, so the result is set before the activity finishes.
 */
package com.ralretec.banbantong.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralretec.banbantong.R;
import com.ralretec.banbantong.ui.base.BaseActivity;

public class ChooseGenderActivity extends BaseActivity {

	ImageView maleCheck;
	ImageView femaleCheck;
	boolean isMale = true;

	/**
	 * Only sets the result; it does not finish the activity.
	 */
	final void returnGenderResult() {
		Intent i = new Intent();
		i.putExtra("isMale", isMale);
		setResult(RESULT_OK, i);
	}

	/**
	 * 加载性别选择栏的actionbar
	 */
	private void setupActionbar() {
		TextView titleTextView = (TextView) findViewById(R.id.action_bar_title);
		titleTextView.setText("性别");
		// 返回
		findViewById(R.id.back_btn).setOnClickListener(
				new ChooseGenderBackClickListener(this));
		// 没添加按钮
		findViewById(R.id.edit_option).setVisibility(View.GONE);
	}

	/**
	 * 加载性别选择栏的content view
	 */
	private void setupViews() {
		// 项目
		View maleItem = findViewById(R.id.gender_male_item);
		View femaleItem = findViewById(R.id.gender_female_item);
		// 小图片
		maleCheck = (ImageView) maleItem.findViewById(R.id.item_switch);
		femaleCheck = (ImageView) femaleItem.findViewById(R.id.item_switch);

		// 设置文本
		TextView maleTextView = (TextView) findViewById(R.id.gender_male_item)
				.findViewById(R.id.item_text1);
		maleTextView.setText("男");
		TextView femaleTextView = (TextView) findViewById(R.id.gender_female_item)
				.findViewById(R.id.item_text1);
		femaleTextView.setText("女");

		// Male is assumed when the caller passes no "isMale" extra.
		isMale = getIntent().getBooleanExtra("isMale", true);
		if (isMale) {
			femaleCheck.setVisibility(View.INVISIBLE);
		} else {
			maleCheck.setVisibility(View.INVISIBLE);
		}

		// Each item has its own listener holding this activity.
		maleItem.setOnClickListener(new MaleItemClickListener(this));
		femaleItem.setOnClickListener(new FemaleItemClickListener(this));
	}

	@Override
	protected String getTAG() {
		return ChooseGenderActivity.class.getSimpleName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_gender);
		// 加载actionbar布局
		setupActionbar();
		// 加载主中的views
		setupViews();
	}

	/**
	 * 按返回键时返回所选性别
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key sets the result, and every key is still passed on to super.onKeyDown.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			returnGenderResult();
			break;
		}
		return super.onKeyDown(keyCode, event);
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
