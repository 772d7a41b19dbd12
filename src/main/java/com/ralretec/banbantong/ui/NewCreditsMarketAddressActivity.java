/*
 * Lists the user's saved shipping addresses and reloads them from the server when a child screen
 * returns success. onCreate inflates the layout, wires the title bar and list, then calls
 * getAddressList, which sends the request through ApiClient.getAddressJsons with an
 * AddressListCallback holding this activity. setupViews builds the adapter once, and on any later
 * call it pushes addressList into that adapter with setData instead of replacing it. Page start
 * and end are reported to MobclickAgent in onResume and onPause.
 */
package com.ralretec.banbantong.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralretec.banbantong.R;
import com.ralretec.banbantong.api.ApiClient;
import com.ralretec.banbantong.api.model.Address;
import com.ralretec.banbantong.ui.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class NewCreditsMarketAddressActivity extends BaseActivity {
	Context context;
	ListView listView;
	List<Address> addressList;
	AddressListAdapter adapter;
	
	private void setupActionbar(){
		((TextView)findViewById(R.id.tv_title)).setText("收货地址管理");
		findViewById(R.id.iv_back).setOnClickListener(new AddressListBackClickListener(this));
		findViewById(R.id.btn_confirm).setVisibility(View.GONE);
	}
	
	private void setupViews(){
		findViewById(R.id.tv_add_address).setOnClickListener(new AddressListAddClickListener(this));
		listView = (ListView)findViewById(R.id.listview);
		listView.setOnItemClickListener(new AddressListItemClickListener(this));
		// When onCreate calls this, getAddressList has not run yet and nothing has assigned
		// addressList, so the adapter is first built with a null list.
		if(adapter == null){
			adapter = new AddressListAdapter(context, addressList);
			listView.setAdapter(adapter);
		} else {
			adapter.setData(addressList);
		}
	}
	
	public void getAddressList(Context context){
		ApiClient.getAddressJsons(context, new AddressListCallback(this, context));
	}
	
	@Override
	protected String getTAG() {
		return NewCreditsMarketAddressActivity.class.getSimpleName();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK with request code 1000 or 2000 sends a fresh request; other results keep
		// the current list, and the base handler runs in every case.
		if(android.app.Activity.RESULT_OK == resultCode){
			switch(requestCode){
				case 1000:
				case 2000:
					getAddressList(NewCreditsMarketAddressActivity.this);
					break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.credits_market_address);
		context = this;
		setupActionbar();
		setupViews();
		getAddressList(context);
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
