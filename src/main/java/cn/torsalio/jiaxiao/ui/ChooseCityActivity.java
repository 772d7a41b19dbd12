/*
 * Lets the user pick a city from the area list returned by OpenPlatforApi and stores it as the
 * current city in AccountPreferences. onCreate builds the views, wires the item listener and then
 * requests the list; the answer replaces cities and sets the adapter. A tap stores the chosen
 * area's id and name, returns RESULT_OK and closes the activity.
 */
package cn.torsalio.jiaxiao.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.api.OpenPlatforApi;
import cn.torsalio.jiaxiao.api.model.CityInfo;
import cn.torsalio.jiaxiao.http.RetrofitCallback;
import cn.torsalio.jiaxiao.storage.preferences.AccountPreferences;
import cn.torsalio.jiaxiao.ui.adapter.ChooseCityAdapter;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.utils.LogUtils;
import cn.torsalio.jiaxiao.utils.ToastUtils;

import com.ralretec.banbantong.R;

import java.util.ArrayList;
import java.util.List;

import cn.torsalio.jx.protocol.eduplatform.dto.AreaCity;
import cn.torsalio.jx.protocol.eduplatform.dto.AreaCityBean;

import retrofit.RetrofitError;

public class ChooseCityActivity extends BaseActivity {
	private ListView cityListView;
	private ChooseCityAdapter cityAdapter;
	private List<AreaCity> cities;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_city);
		initWidgets();
		setListener();
		initData();
	}

	@Override
	protected String getTAG() {
		return ChooseCityActivity.class.getSimpleName();
	}

	protected void initWidgets() {
		actionbarTitle.setText("选择城市");
		backTitle.setText("返回");
		cityListView = (ListView) findViewById(R.id.listView_city);
		// When a city is already stored, a header row showing it is added here, before the
		// response callback sets the adapter; older ListView implementations require headers to be
		// added before setAdapter.
		CityInfo currentCity = AccountPreferences.getInstance().getCurrentCity();
		if (currentCity != null) {
			View view = LayoutInflater.from(this).inflate(R.layout.activity_choose_city_item, null);
			TextView tipTextView = (TextView) view.findViewById(R.id.tv_tip);
			TextView cityNameTextView = (TextView) view.findViewById(R.id.tv_city_name);
			tipTextView.setText("当前城市");
			cityNameTextView.setText(currentCity.getCityName());
			cityListView.addHeaderView(view);
		}
	}

	@Override
	protected void setListener() {
		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// the current-city header is only present when a city was already chosen
				int index = position - cityListView.getHeaderViewsCount();
				if (index >= 0) {
					AreaCity areaCity = cities.get(index);
					CityInfo cityInfo = new CityInfo();
					cityInfo.setAreaId(areaCity.getAreaId());
					cityInfo.setCityName(areaCity.getAreaName());
					AccountPreferences.getInstance().setCurrentCity(cityInfo);
				}
				setResult(RESULT_OK);
				finish();
			}
		});
	}

	@Override
	protected void initData() {
		// cities starts as an empty list so it is non-null before the response arrives; there are
		// no city rows until the adapter is set, so no tap can index it early.
		cities = new ArrayList<AreaCity>();

		OpenPlatforApi.getAreaCityList(new RetrofitCallback<AreaCityBean>(this, true, false
				, getString(R.string.string_load_data)) {
			@Override
			public void onError(RetrofitError error) {
				// A network error is only printed; the list stays empty apart from any
				// current-city header.
				System.out.println(error);
			}

			@Override
			public void onResponse(ResponseT<AreaCityBean> result) {
				// Only "0000000" counts as success; the areas in the answer replace cities, the
				// same list the adapter and the click handler read.
				if (result.getRtnCode().equals("0000000")) {
					LogUtils.debug("Login", "result.toString() :" + result.getBizData());
					AreaCityBean areaCityBean = result.getBizData();
					cities = areaCityBean.getAreas();

					cityAdapter = new ChooseCityAdapter(ChooseCityActivity.this, cities);
					cityListView.setAdapter(cityAdapter);
				} else {
					ToastUtils.show(ChooseCityActivity.this, result.getMsg());
				}
			}
		});
	}
}
