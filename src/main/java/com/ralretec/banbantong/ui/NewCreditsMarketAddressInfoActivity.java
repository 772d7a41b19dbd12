/*
 * Shows one saved shipping address passed in the launching Intent under "address", with actions to
 * edit it, make it the default or delete it. onCreate reads the Intent first because setupViews
 * fills the read-only fields straight from address. The title-bar button's label is set by
 * setSaveOrEditViewContent, which also flips the editing flag on every call. The city list is
 * requested at startup for the same city and district popup used when adding an address, and the
 * delete and set-default requests go through ApiClient, each with its own callback.
 */
package com.ralretec.banbantong.ui;

import android.content.Context;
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
import com.ralretec.banbantong.ui.base.BaseActivity;
import com.ralretec.banbantong.ui.widget.ConfirmDialogBuilder;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewCreditsMarketAddressInfoActivity extends BaseActivity {
	Context context;

	TextView saveOrEditView;
	EditText accountNameInput, phoneInput, streetInput;
	TextView areaView;
	private TextView defaultButton;
	private TextView deleteButton;
	List<City> cities;
	List<Area> areas;
	/**
	 * Filled from the passed address in setupViews; opening the picker later replaces cityName
	 * with the first city.
	 */
	String cityName, areaName, province = "陕西省";
	/**
	 * Null until getIntentValues runs; setupViews reads it without a check, so the screen needs an
	 * Address extra.
	 */
	Address address = null;
	boolean editing = false;

	/** 城市地区选择弹窗 */
	void showPopWindow(View anchor) {
		// As on the add screen, a null or empty cities list makes the popup code throw here; the
		// exception is logged and nothing is shown.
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
			popupView.findViewById(2131493240).setOnClickListener(new AddressInfoPopupBackListener(this, popupWindow));
			((TextView) popupView.findViewById(2131493242)).setText("选择城市地区");
			popupView.findViewById(2131493241).setOnClickListener(new AddressInfoPopupCloseListener(this, popupWindow));
			List<HashMap<String, Object>> cityItems = new ArrayList<>();
			for (City city : cities) {
				HashMap<String, Object> item = new HashMap<>();
				item.put("id", city.getId());
				item.put("name", city.getName());
				cityItems.add(item);
			}
			ListView cityListView = (ListView) popupView.findViewById(2131493243);
			ListView areaListView = (ListView) popupView.findViewById(2131493244);
			AddressInfoCityAdapter cityAdapter = new AddressInfoCityAdapter(this, context, cities);
			cityListView.setAdapter(cityAdapter);
			cityListView.setOnItemClickListener(new AddressInfoCityItemClickListener(this, cityAdapter, areaListView));
			// Opening the picker resets the selection to the first city and its districts,
			// replacing the city taken from the address.
			cityAdapter.setSelected(0);
			cityName = cities.get(0).getName();
			areas = cities.get(0).getAreas();
			List<HashMap<String, Object>> areaItems = new ArrayList<>();
			for (Area area : areas) {
				HashMap<String, Object> item = new HashMap<>();
				item.put("id", area.getId());
				item.put("name", area.getName());
				areaItems.add(item);
			}
			areaListView.setAdapter(new SimpleAdapter(context, areaItems, 2130903139, new String[]{"name"},
					new int[]{2131493029}));
			areaListView.setOnItemClickListener(new AddressInfoAreaItemClickListener(this, popupWindow));
			popupWindow.showAtLocation(anchor, 51, 0, 0);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(getTAG(), "showPopWindow is Error! errorCode = " + e.getMessage());
		}
	}

	private void getIntentValues() {
		// getSerializableExtra returns null when the Intent has no "address" extra.
		address = (Address) getIntent().getSerializableExtra("address");
	}

	private void getTutorCityList(Context context) {
		ApiClient.getTutorCityList(context, new AddressInfoCityListCallback(this, context));
	}

	/**
	 * The label follows the argument: true shows 保存 (save) and false shows 编辑 (edit); editing is
	 * inverted whichever label is chosen.
	 */
	final void setSaveOrEditViewContent(boolean edited) {
		if (edited)
			saveOrEditView.setText("保存");
		else
			saveOrEditView.setText("编辑");
		// Trace from setupActionbar: editing starts false, so the label becomes 编辑 and editing
		// turns true; each later call flips it again.
		editing = !editing;
	}

	private void setupActionbar() {
		((TextView) findViewById(R.id.tv_title)).setText("收货地址");
		findViewById(R.id.iv_back).setOnClickListener(new AddressInfoBackClickListener(this));
		saveOrEditView = (TextView) findViewById(R.id.tv_save);
		saveOrEditView.setVisibility(View.VISIBLE);
		setSaveOrEditViewContent(editing);
		saveOrEditView.setOnClickListener(new AddressInfoSaveOrEditClickListener(this));
	}

	private void setupViews() {
		accountNameInput = (EditText) findViewById(R.id.tv_account);
		phoneInput = (EditText) findViewById(R.id.tv_phone);
		areaView = (TextView) findViewById(R.id.tv_area_content);
		streetInput = (EditText) findViewById(R.id.et_address_content);
		defaultButton = (TextView) findViewById(R.id.tv_default);
		deleteButton = (TextView) findViewById(R.id.tv_delete);

		// Every input starts disabled; the set-default button is hidden when isDefault is 1 and
		// shown for any other value.
		accountNameInput.setEnabled(false);
		phoneInput.setEnabled(false);
		areaView.setEnabled(false);
		streetInput.setEnabled(false);
		if(address.getIsDefault() == 1){
			defaultButton.setVisibility(View.GONE);
		} else {
			defaultButton.setVisibility(View.VISIBLE);
		}
		deleteButton.setVisibility(View.VISIBLE);
		
		accountNameInput.setText(address.getUserName());
		phoneInput.setText(address.getPhone());
		province = address.getProvice();
		cityName = address.getCity();
		areaName = address.getDistrict();
		// Joins the three parts with single spaces, so province 陕西省 with city X and district Y
		// shows "陕西省 X Y".
		String area = new StringBuilder().append(province).append(" ").append(cityName).append(" ").append(areaName).toString();
		areaView.setText(area);
		streetInput.setText(address.getStreet());

		areaView.setOnClickListener(new AddressInfoAreaClickListener(this));
		//设置默认
		defaultButton.setOnClickListener(new AddressInfoDefaultClickListener(this));
		//删除地址
		deleteButton.setOnClickListener(new AddressInfoDeleteClickListener(this));
	}

	/**
	 * Only builds and shows the dialog: confirming is handed to AddressInfoDeleteConfirmListener
	 * and cancelling to AddressInfoDeleteCancelListener, each given this activity.
	 */
	public final void showDeleteConfirm(){
		new ConfirmDialogBuilder(this)
		.setTitle("删除确认")
		.setMessage("您确定要删除地址信息吗？")
		.setPositiveButton("确定", new AddressInfoDeleteConfirmListener(this))
		.setNegativeButton("取消", new AddressInfoDeleteCancelListener(this)).create().show();
	}
	
	/**
	 * Sends the whole Address, while deleteAddressById below sends only a logistics id; each
	 * reports to its own callback.
	 */
	public final void deleteAddress(Context context, Address address) {
		ApiClient.deleteAddress(context, address, new AddressInfoDeleteAddressCallback(this, context));
	}
	
	public final void deleteAddressById(Context context, String logisticsId){
		ApiClient.deleteAddressById(context, logisticsId, new AddressInfoDeleteByIdCallback(this, context));
	}
	
	@Override
	protected String getTAG() {
		return NewCreditsMarketAddressInfoActivity.class.getSimpleName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.credits_market_address_info);
		// Must run before setupViews so that address is set when the fields are filled.
		getIntentValues();
		context = this;
		setupActionbar();
		setupViews();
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
	
	/**
	 * 设置默认收货地址
	 */
	public void setDefultAddress(Context context, String id){
		// Sends only the id; the reply is handled by AddressInfoSetDefaultCallback, which gets
		// this activity and the context.
		ApiClient.settingDefultAddress(context, id, new AddressInfoSetDefaultCallback(this, context));
	}
}
