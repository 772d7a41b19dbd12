/*
 * Collects a new shipping address (recipient name, phone, city and district, street) and sends it
 * through ApiClient.addAddress. onCreate prefills the name and phone from UserPreferences, wires
 * the title bar's save button, and requests the city list with an AddressAddCityListCallback.
 * showPopWindow reads the cities field to build a city list and a district list in a popup, and
 * records the first city in cityName when it opens. finishWithOk and setMyResult set a result for
 * the caller and close the screen.
 */
package com.ralretec.banbantong.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.ralretec.banbantong.api.ApiClient;
import com.ralretec.banbantong.api.model.Address;
import com.ralretec.banbantong.api.model.Area;
import com.ralretec.banbantong.api.model.City;
import com.ralretec.banbantong.storage.user.UserPreferences;
import com.ralretec.banbantong.ui.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewCreditsMarketAddressAddActivity extends BaseActivity {
	Context context;
	private static final String logTag = NewCreditsMarketAddressAddActivity.class.getSimpleName();
	
	EditText accountNameInput, phoneInput, streetInput;
	TextView areaView;
	List<City> cities;
	List<Area> areas;
	/**
	 * province starts as a fixed value and nothing in this class changes it; cityName is set when
	 * the picker opens.
	 */
	String cityName, areaName, province = "陕西省";
	
	/** 城市地区选择弹窗 */
	void showPopWindow(View anchor){
		// Any exception while building the popup is only logged, and no popup is shown; for
		// example a null cities list fails in the loop and an empty one fails at cities.get(0).
		try {
			View popupView = View.inflate(context, 2130903138, null);
			PopupWindow popupWindow = new PopupWindow(context);
			popupWindow.setContentView(popupView);
			popupWindow.setWidth(-1);
			popupWindow.setHeight(-1);
			popupWindow.setFocusable(true);
			popupWindow.setTouchable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setAnimationStyle(android.R.anim.fade_in);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setInputMethodMode(1);
			popupWindow.setSoftInputMode(16);
			popupView.findViewById(2131493240).setOnClickListener(new AddressAddPopupBackListener(this, popupWindow));
			((TextView)popupView.findViewById(2131493242)).setText("选择城市地区");
			popupView.findViewById(2131493241).setOnClickListener(new AddressAddPopupCloseListener(this, popupWindow));
			List<HashMap<String, Object>> cityItems = new ArrayList<>();
			for(City city : cities){
				HashMap<String, Object> item = new HashMap<>();
				item.put("id", city.getId());
				item.put("name", city.getName());
				cityItems.add(item);
			}
			ListView cityListView = (ListView)popupView.findViewById(2131493243);
			ListView areaListView = (ListView)popupView.findViewById(2131493244);
			AddressAddCityAdapter cityAdapter = new AddressAddCityAdapter(this, context, cities);
			cityListView.setAdapter(cityAdapter);
			cityListView.setOnItemClickListener(new AddressAddCityItemClickListener(this, cityAdapter, areaListView));
			// Each opening preselects the first city and overwrites cityName and areas, so that
			// city's districts fill the area list before the user taps anything; the city click
			// listener receives the adapter and the area ListView.
			cityAdapter.setSelected(0);
			cityName = cities.get(0).getName();
			areas = cities.get(0).getAreas();
			List<HashMap<String, Object>> areaItems = new ArrayList<>();
			for(Area area : areas){
				HashMap<String, Object> item = new HashMap<>();
				item.put("id", area.getId());
				item.put("name", area.getName());
				areaItems.add(item);
			}
			// Area rows bind only the name entry of each map to a text view; the id stays in the
			// map but is not shown.
			areaListView.setAdapter(new SimpleAdapter(context, areaItems, 2130903139, new String[]{"name"},
					new int[]{2131493029}));
			areaListView.setOnItemClickListener(new AddressAddAreaItemClickListener(this, popupWindow));
			popupWindow.showAtLocation(anchor, 51, 0, 0);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(getTAG(), "showPopWindow is Error! errorCode = " + e.getMessage());
		}
	}
	
	private void getTutorCityList(Context context){
		ApiClient.getTutorCityList(context, new AddressAddCityListCallback(this, context));
	}
	
	void finishWithOk(){
		setMyResult(-1, null);
	}
	
	/**
	 * setResult comes before finish so the result is in place when the screen closes; finishWithOk
	 * passes -1 with no data Intent.
	 */
	final void setMyResult(int resultCode, Intent intent){
		setResult(resultCode, intent);
		finish();
	}
	
	private void setupActionbar(){
		((TextView)findViewById(R.id.tv_title)).setText("添加地址");
		findViewById(R.id.iv_back).setOnClickListener(new AddressAddBackClickListener(this));
		findViewById(R.id.btn_confirm).setVisibility(View.GONE);
		TextView saveView = (TextView)findViewById(R.id.tv_save);
		saveView.setVisibility(View.VISIBLE);
		saveView.setText("保存");
		saveView.setOnClickListener(new AddressAddSaveClickListener(this));
	}
	
	private void setupViews(){
		accountNameInput = (EditText)findViewById(R.id.tv_account);
		phoneInput = (EditText)findViewById(R.id.tv_phone);
		areaView = (TextView)findViewById(R.id.tv_area_content);
		streetInput = (EditText)findViewById(R.id.et_address_content);
		
		String loginName = UserPreferences.getInstance().getLoginName();
		// A login name longer than 11 characters loses its first 5 before it is shown as the
		// phone: a 16-character name keeps its last 11, and a name of 11 or fewer is shown whole.
		if(loginName.length() > 11)loginName = loginName.substring(5);
		phoneInput.setText(loginName);
		accountNameInput.setText(UserPreferences.getInstance().getAccountName());
		areaView.setOnClickListener(new AddressAddAreaClickListener(this));
	}
	
	
	public final void saveAddress(Context context, Address address){
		ApiClient.addAddress(context, address, new AddressAddCallback(this, context));
	}
	
	@Override
	protected String getTAG() {
		return NewCreditsMarketAddressAddActivity.class.getSimpleName();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.credits_market_address_setting);
		context = this;
		setupActionbar();
		setupViews();
		// The city request is sent at startup because showPopWindow builds its lists from cities.
		getTutorCityList(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		/** 友盟 */
		MobclickAgent.onPageEnd(getTAG());
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		/** 友盟 */
		MobclickAgent.onPageStart(getTAG());
	}
}
