/*
 * Shows one tutoring publish passed in the intent extra "TutorPublishTutorDTO", with edit and
 * delete buttons shown only when the "isEdit" extra is true. onCreate must run setupViews before
 * bindData, because bindData writes into the text view fields that setupViews looks up. Deletion
 * goes through the static deleteTutorPublish, which sends the request to ApiClient with a
 * DeletePublishCallback. The price line is built from the price and the negotiable flag, and the
 * delete button's visibility depends on the publish status.
 */
package com.ralretec.banbantong.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ralretec.banbantong.R;
import com.ralretec.banbantong.api.ApiClient;
import com.ralretec.banbantong.api.model.TutorPublish;
import com.ralretec.banbantong.ui.base.BaseActivity;
import com.ralretec.banbantong.util.AudioUtil;
import com.ralretec.banbantong.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 家教发布详情[编辑]
 * 
 */
public class TutoringPublishDetailActivity extends BaseActivity {

	Context context;
	TutorPublish publish;
	private TextView titleView;
	private TextView createTimeView;
	private TextView gradeView;
	private TextView lessonsView;
	private TextView priceView;
	private TextView timeView;
	private TextView addressView;
	private TextView contactView;
	private TextView notesView;
	// 是否可编辑
	private boolean isEdit = false;

	@Override
	protected String getTAG() {
		return TutoringPublishDetailActivity.class.getSimpleName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tutoring_publish_detail);

		context = this;

		setupActionbar();
		setupViews();
		// isEdit is read before bindData, which uses it at the end; a missing extra defaults to
		// false and hides both buttons.
		isEdit = getIntent().getBooleanExtra("isEdit", false);
		
		// getSerializableExtra returns null when the extra is absent, which sends bindData into
		// its failure branch.
		publish = (TutorPublish) getIntent().getSerializableExtra("TutorPublishTutorDTO");
		bindData();
	}

	/**
	 * 删除发布
	 */
	static void deleteTutorPublish(TutoringPublishDetailActivity activity, Context context, String publishId) {
		// The activity and the context are passed separately and both go to the callback.
		ApiClient.deleteTutorPublish(context, publishId, new DeletePublishCallback(activity, context));
	}

	/***
	 *  获取发布详情
	 */
	private void getTutorInfoOfParentsUrl(Context context, String publishId) {
		ApiClient.getTutorInfoOfParentsUrl(context, publishId, new ParentsInfoCallback(this, context));
	}

	
	final void bindData() {

		if (publish != null) {
			titleView.setText(publish.getTitle());
			createTimeView.setText(AudioUtil.getDateTimeAll(publish.getCreateTime()));
			gradeView.setText(publish.getChildrenGrade());
			lessonsView.setText(publish.getTutorialLessons());
			priceView.setText(publish.getPrice());
			
			// A negotiable flag of 1 replaces the price text: an empty price gives "可商议", and
			// "100" gives "100,可商议". Any other flag value keeps the plain price.
			if (publish.getNegotiable() == 1) {
				if (TextUtils.isEmpty(publish.getPrice())) {
					priceView.setText("可商议");
				} else {
					priceView.setText(publish.getPrice()+",可商议");
				}
			}
			timeView.setText(publish.getTutorialTime());
			// 地址
			addressView.setText(publish.getCityName() + publish.getAreaName() + publish.getTutorialAddress());
			contactView.setText(publish.getContactNum());
			notesView.setText(publish.getNotes());

			// INVISIBLE hides the delete button but keeps its space in the layout, while a status
			// other than 0 shows the button and removes the title arrow.
			if (publish.getStatus() == 0) { // status 0：隐藏删除按钮，标题后显示箭头图标
				findViewById(R.id.tutoring_publish_delete).setVisibility(View.INVISIBLE);
				titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_tutor_detail_after_title_arrow_up, 0);
			} else {
				findViewById(R.id.tutoring_publish_delete).setVisibility(View.VISIBLE);
				titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

			}

		} else {
			// Clearing every field keeps text from an earlier binding off the screen when no
			// publish is available.
			ToastUtils.show(context, "获取信息失败！");
			titleView.setText("");
			createTimeView.setText("");
			gradeView.setText("");
			lessonsView.setText("");
			priceView.setText("");
			timeView.setText("");
			addressView.setText("");
			contactView.setText("");
			notesView.setText("");
		}

		// This runs after both branches and overrides the delete visibility set above, so the
		// status-based visibility only matters when isEdit is true.
		if (!isEdit) {
			findViewById(R.id.tutoring_publish_edit).setVisibility(View.GONE);
			findViewById(R.id.tutoring_publish_delete).setVisibility(View.GONE);
		}

	}

	private void setupActionbar() {
		((TextView) findViewById(R.id.tv_actionbar_title)).setText("发布详情");
		// 返回
		findViewById(R.id.iv_actionbar_left).setOnClickListener(new PublishDetailBackClickListener(this));

		findViewById(R.id.iv_actionbar_right_second).setVisibility(View.GONE); // 右侧按钮不显示
	}

	private void setupViews() {
		// Listeners are attached before the publish is bound, so both buttons respond once they
		// are shown.
		findViewById(R.id.tutoring_publish_edit).setOnClickListener(new EditClickListener(this));
		findViewById(R.id.tutoring_publish_delete).setOnClickListener(new DeleteClickListener2(this));

		titleView = (TextView) findViewById(R.id.tutor_publish_title);
		createTimeView = (TextView) findViewById(R.id.tutor_publish_time);
		gradeView = (TextView) findViewById(R.id.tutor_publish_part1_grade);
		lessonsView = (TextView) findViewById(R.id.tutor_publish_part1_subject);
		priceView = (TextView) findViewById(R.id.tutor_publish_part2_rate);
		timeView = (TextView) findViewById(R.id.tutor_publish_part2_time);
		addressView = (TextView) findViewById(R.id.tutor_publish_part2_address);
		contactView = (TextView) findViewById(R.id.tutor_publish_part3_phone);
		notesView = (TextView) findViewById(R.id.tutor_publish_part3_remark);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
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
