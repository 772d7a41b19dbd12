/*
 * Shows a SunCard: one row per student with a name and an amount, followed by question and answer
 * rows. onCreate first renders a card cached as JSON in AppPreferences, or clears the container
 * when there is none. It then always requests the card from the server through
 * getStuSunCardByParentId. showSunCard rebuilds the container from scratch on each call.
 */
package com.ralretec.banbantong.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.json.parser.JsonConverter;
import com.ralretec.banbantong.R;
import com.ralretec.banbantong.api.ApiClient;
import com.ralretec.banbantong.api.model.SunCard;
import com.ralretec.banbantong.api.model.SunCardQuestion;
import com.ralretec.banbantong.api.model.SunCardStudent;
import com.ralretec.banbantong.storage.user.AppPreferences;
import com.ralretec.banbantong.ui.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

// 阳光成长卡
public class NewChildrenSunCardActivity extends BaseActivity {

	private LinearLayout container;
	private Context context;
	/**
	 * Card read from the cache; it stays null when no cached string exists.
	 */
	SunCard sunCard;

	final void showSunCard(SunCard card) {
		// Every call starts from an empty container, so calling it again with newer data replaces
		// the earlier rows instead of adding to them.
		container.removeAllViews();

		List<SunCardStudent> list = card.getStuCardJsons();
		// A null student list is treated as empty after the placeholder view is added.
		if (list == null) {
			list = new ArrayList<SunCardStudent>();
			View studentView = LayoutInflater.from(this).inflate(R.layout.v_child_sun_card_student_empty, null);
			container.addView(studentView);
		}

		int size = list.size();
		// Each student gets a row showing the name and the pay number text; an empty list shows
		// the placeholder layout instead.
		if (size > 0) {
			for (int index = 0; index < size; index++) {
				View studentView = LayoutInflater.from(this).inflate(R.layout.v_child_sun_card_student, null);

				TextView scTitle = (TextView) studentView.findViewById(R.id.id_stu_name);
				scTitle.setText(list.get(index).getStuName());
				TextView scAmount = (TextView) studentView.findViewById(R.id.id_amount);
				scAmount.setText(list.get(index).getPayNumber());

				container.addView(studentView);
			}
		} else {
			View studentView = LayoutInflater.from(this).inflate(R.layout.v_child_sun_card_student_empty, null);
			container.addView(studentView);
		}

		List<SunCardQuestion> questions = card.getQuestionJsons();
		// A null question list is treated as empty, so the card can end right after the student
		// rows.
		if (questions == null) {
			questions = new ArrayList<SunCardQuestion>();
		}

		size = questions.size();
		// Question rows always follow all student rows, in list order.
		for (int index = 0; index < size; index++) {
			View questionView = LayoutInflater.from(this).inflate(R.layout.v_child_sun_card_question, null);

			TextView questionTitle = (TextView) questionView.findViewById(R.id.id_question);
			questionTitle.setText(questions.get(index).getQuestion());
			TextView questionContent = (TextView) questionView.findViewById(R.id.id_answer);
			questionContent.setText(questions.get(index).getAnswer());

			container.addView(questionView);
		}
	}

	private void getStuSunCardByParentId() {
		ApiClient.getStuSunCardByParentId(this, new SunCardCallback(this));
	}

	@Override
	protected String getTAG() {
		return NewChildrenSunCardActivity.class.getSimpleName();
	}

	// 阳光成长卡
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_child_sun_card);
		context = this;
		TextView title = (TextView) findViewById(R.id.id_title);
		title.setText("阳光成长卡");
		findViewById(R.id.id_back).setOnClickListener(new SunCardBackListener(this));
		findViewById(R.id.id_right_btn1).setVisibility(View.GONE);
		container = (LinearLayout) findViewById(R.id.id_container);
		if (!TextUtils.isEmpty(AppPreferences.getInstance().getSunCard())) {
			sunCard = JsonConverter.fromJson(AppPreferences.getInstance().getSunCard(), SunCard.class);
		}
		if (sunCard != null) {
			showSunCard(sunCard);
		} else {
			container.removeAllViews();
		}
		// The request is sent whether or not a cached card was shown.
		getStuSunCardByParentId();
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
