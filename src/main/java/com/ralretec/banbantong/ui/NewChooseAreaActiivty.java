/*
 * Lists the areas for a city and relays the result of the next step back to its own caller.
 * onCreate reads cityId and the child being edited from the intent, then asks
 * ApiClient.getAllChildArea for the areas, which showAreas puts into the list. When the screen
 * opened with request code 1 returns RESULT_OK, the result is forwarded with the original child
 * attached as originData, and this screen finishes.
 */
package com.ralretec.banbantong.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.ralretec.banbantong.R;
import com.ralretec.banbantong.api.ApiClient;
import com.ralretec.banbantong.api.model.ChildInfo;
import com.ralretec.banbantong.ui.adapter.AreaListAdapter;
import com.ralretec.banbantong.ui.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

// 添加子女之编辑信息之选择区域
public class NewChooseAreaActiivty extends BaseActivity {

	/**
	 * Request code used for the next screen; the onActivityResult parameter of the same name
	 * shadows it there.
	 */
	private final int requestCode = 1;
	AreaListAdapter adapter;
	ListView listView;
	private int cityId;
	private ChildInfo childData;

	// 首次创建适配器，之后只更新数据
	static void showAreas(NewChooseAreaActiivty activity, List list) {
		if (activity.adapter == null) {
			activity.adapter = new AreaListAdapter(activity, list);
			activity.listView.setAdapter(activity.adapter);
		} else {
			activity.adapter.setData(list);
		}
	}

	private void getIntentValue() {
		Intent intent = getIntent();
		if (intent != null) {
			// 34 is the city id used when the intent has no cityId extra.
			cityId = intent.getIntExtra("cityId", 34);
			childData = (ChildInfo) intent.getSerializableExtra("childData");
		}
	}

	@Override
	protected String getTAG() {
		return NewChooseAreaActiivty.class.getSimpleName();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				// originData lets the caller find the entry that was edited;
				// NewChildrenInfoActivity reads it when handling request code 4.
				data.putExtra("originData", childData);
				setResult(resultCode, data);
				finish();
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 添加子女之编辑信息之选择区域
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_select_area);
		getIntentValue();

		findViewById(R.id.id_back).setOnClickListener(new AreaBackListener(this));
		listView = (ListView) findViewById(R.id.id_listview);
		listView.setOnItemClickListener(new AreaItemClickListener(this));
		ApiClient.getAllChildArea(this, cityId, new AreaListCallback(this));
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
