/*
 * Shows a fixed set of three service records in a pull-to-refresh list, with a back button that
 * closes the screen. onCreate builds the records, hands them to the adapter, then attaches
 * refresh, scroll and item-click listeners. Each listener is given this activity, through which it
 * can reach the package-visible fields such as listView, adapter and context.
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

public class MoreServiceActivity extends BaseActivity implements View.OnClickListener {

	int selectedPosition = 0;
	Context context;
	PullToRefreshListView listView;
	ServiceListAdapter adapter;
	private ImageView backButton;
	private TextView titleView;

	/**
	 * A fresh ServiceRecord is created for each entry, so reassigning the variable does not change
	 * the one already added. Insertion order is display order: status 2, then 0, then 1.
	 */
	final List<ServiceRecord> getData() {
		List<ServiceRecord> serviceRecords = new ArrayList<ServiceRecord>();
		ServiceRecord serviceRecord = new ServiceRecord();
		serviceRecord.setServiceCount("免费");
		serviceRecord.setServiceRecordDescript("学大教育");
		serviceRecord.setServiceRecordName("线下英语一对一");
		serviceRecord.setStartTime("2014-09-05 10:33");
		serviceRecord.setStatus(2);
		serviceRecord.setFree(false);
		serviceRecords.add(serviceRecord);

		serviceRecord = new ServiceRecord();
		serviceRecord.setServiceCount("100元/次");
		serviceRecord.setServiceRecordDescript("学功夫，强身健体");
		serviceRecord.setServiceRecordName("跆拳道暑假培训班");
		serviceRecord.setStartTime("2014-08-05 10:33");
		serviceRecord.setStatus(0);
		serviceRecord.setFree(true);
		serviceRecords.add(serviceRecord);

		serviceRecord = new ServiceRecord();
		serviceRecord.setServiceCount("200元/次");
		serviceRecord.setServiceRecordDescript("小星星艺术培训班");
		serviceRecord.setServiceRecordName("少儿美术培训中心");
		serviceRecord.setStartTime("2014-08-01 10:33");
		serviceRecord.setStatus(1);
		serviceRecord.setFree(false);
		serviceRecords.add(serviceRecord);
		return serviceRecords;
	}

	/**
	 * The same tag goes to the paired calls in onResume and onPause, so both calls use one key for
	 * this screen.
	 */
	@Override
	protected String getTAG() {
		return MoreServiceActivity.class.getSimpleName();
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.button_back:
			finish();
			break;
		default:
			break;
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_moreservice);
		// context is set before the listeners are built, so any listener that reads it through the
		// activity finds it assigned.
		this.context = this;
		backButton = (ImageView) findViewById(R.id.button_back);
		titleView = (TextView) findViewById(R.id.text_title);
		titleView.setText("更多服务");
		listView = (PullToRefreshListView) findViewById(R.id.activity_list);
		adapter = new ServiceListAdapter(this, getData());
		listView.setAdapter(adapter);
		// The list is built before the adapter is attached, so all three rows are present on the
		// first layout.
		adapter.notifyDataSetChanged();
		backButton.setOnClickListener(this);
		listView.setOnRefreshListener(new ServiceRefreshListener(this));
		listView.setOnScrollListener(new ServiceScrollListener(this));
		listView.setOnItemClickListener(new ServiceItemClickListener(this));
	}

	public void onPause() {
		super.onPause();
		com.umeng.analytics.b_2.b(getTAG());
	}

	protected void onResume() {
		super.onResume();
		com.umeng.analytics.b_2.a(getTAG());
	}
}
