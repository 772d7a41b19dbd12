/*
 * Shows a list of service records in a pull-to-refresh list, filled from the three fixed records
 * that getData builds. onCreate attaches the adapter and the refresh, scroll and item-click
 * listeners, each built around this activity. Tapping the back icon closes the screen through
 * onClick.
 */
package com.ralretec.banbantong.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralretec.banbantong.R;
import com.ralretec.banbantong.api.model.ServiceRecord;
import com.ralretec.banbantong.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务记录
 *
 */
public class OpServiceRecordActivity extends BaseActivity implements View.OnClickListener{
	private ImageView backButton;
	private TextView titleView;
	PullToRefreshListView listView;
	Context context;
	ServiceRecordAdapter adapter;
	/**
	 * Package-visible page counter that starts at 0; no code in this class changes it.
	 */
	int currentPage = 0;

	@Override
	protected String getTAG() {
		return OpServiceRecordActivity.class.getSimpleName();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_service_record);
		this.context = this;
		backButton = (ImageView) findViewById(R.id.back_icon);
		titleView = (TextView) findViewById(R.id.title_view);
		titleView.setText("服务记录");
		// The list is looked up by a raw resource id rather than an R constant.
		listView = (PullToRefreshListView) findViewById(2131493077);
		// Because the adapter is built over this fixed list, every launch shows the same three
		// records.
		List<ServiceRecord> recordList = this.getData();
		adapter = new ServiceRecordAdapter(this,recordList);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		
		backButton.setOnClickListener(this);
		listView.setOnRefreshListener(new ServiceRecordRefreshListener(this));
		listView.setOnScrollListener(new ServiceRecordScrollListener(this));
		listView.setOnItemClickListener(new ServiceRecordItemClickListener(this));
	}
	
	@Override
	public void onClick(View v) {
		// Only the back icon is handled; any other view id reaches default and does nothing.
		switch (v.getId()) {
		case R.id.back_icon:
			this.finish();
			break;

		default:
			break;
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.analytics.b_2.a(getTAG());
	}
	
	
	@Override
	public void onPause() {
	super.onPause();
		com.umeng.analytics.b_2.b(getTAG());
	}
	
	/**
	 * 生成固定的服务记录数据
	 */
	final List<ServiceRecord>  getData(){
		// Builds the records in descending start-time order, with status values 2, 0 and 1 in that
		// order; the adapter decides how each status is shown.
		List<ServiceRecord> list = new ArrayList<ServiceRecord>();
		ServiceRecord record1 = new ServiceRecord();
		// The service count is stored as display text, such as a per-session price, not as a
		// number.
		record1.setServiceCount("免费");
		record1.setServiceRecordDescript("学大教育");
		record1.setServiceRecordName("线下英语一对一");
		record1.setStartTime("2014-09-05 10:33");
		record1.setStatus(2);
		list.add(record1);
		
		ServiceRecord record2 = new ServiceRecord();
		record2.setServiceCount("100元/次");
		record2.setServiceRecordDescript("学功夫，强身健体");
		record2.setServiceRecordName("跆拳道暑假培训班");
		record2.setStartTime("2014-08-05 10:33");
		record2.setStatus(0);
		list.add(record2);
		
		ServiceRecord record3 = new ServiceRecord();
		record3.setServiceCount("200元/次");
		record3.setServiceRecordDescript("小星星艺术培训班");
		record3.setServiceRecordName("少儿美术培训中心");
		record3.setStartTime("2014-08-01 10:33");
		record3.setStatus(1);
		list.add(record3);
		
		return list;
	}
}
