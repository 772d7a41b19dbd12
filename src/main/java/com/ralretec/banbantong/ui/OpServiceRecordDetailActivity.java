/*
 * Shows the detail screen for one service record. onCreate looks up the name, category, icon,
 * count, start-time, description, join and status views and sets the title. onClick routes taps:
 * the back icon finishes the screen and the join view opens OpApplyJoinActivity.
 */
package com.ralretec.banbantong.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralretec.banbantong.R;
import cn.torsalio.jiaxiao.ui.base.BaseFragmentActivity;

/**
 * 服务详情
 *
 */
public class
OpServiceRecordDetailActivity extends BaseFragmentActivity implements View.OnClickListener{
	private TextView nameView;
	private TextView categoryView;
	private ImageView iconView;
	private TextView countView;
	private TextView timeView;
	private TextView descriptionView;
	private TextView joinButton;
	private TextView statusView;
	private ImageView backIcon;
	private TextView titleView;

	@Override
	protected String getTAG() {
		return OpServiceRecordDetailActivity.class.getSimpleName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_service_record_detail);
		nameView = (TextView) findViewById(R.id.record_detail_name);
		categoryView = (TextView) findViewById(R.id.record_detail_category);
		iconView = (ImageView) findViewById(R.id.record_detail_icon);
		countView = (TextView) findViewById(R.id.record_detail_count);
		timeView = (TextView) findViewById(R.id.record_detail_start_time);
		descriptionView = (TextView) findViewById(R.id.record_detail_description);
		joinButton = (TextView) findViewById(R.id.record_detail_join);
		statusView = (TextView) findViewById(R.id.record_detail_status);
		backIcon = (ImageView) findViewById(R.id.back_icon);
		titleView = (TextView) findViewById(R.id.title_view);
		
		titleView.setText("服务内容");
		
		joinButton.setOnClickListener(this);
		// This view is registered for clicks, but onClick has no case for its id, so a tap reaches
		// the default branch.
		statusView.setOnClickListener(this);
		backIcon.setOnClickListener(this);
	}

	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
	super.onPause();
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the id of the tapped view; the cases cover only the back icon and the join
		// view.
		switch (v.getId()) {
		case R.id.back_icon:
			this.finish();
			break;
		case R.id.record_detail_join:
			//申请加入活动
			Intent intent = new Intent(OpServiceRecordDetailActivity.this,OpApplyJoinActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
}
