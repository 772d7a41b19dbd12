/*
 * Loads a list of advertisements for the logged-in user and shows them in a list view. Tapping an
 * entry passes that advertisement to SystemCommonFunction.handleAdvertisementClick. initData
 * starts getADList, whose callback stores the returned list in adList and calls showAdList.
 * showAdList creates the adapter on the first load and refreshes it afterwards.
 */
package cn.torsalio.jiaxiao.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.HttpRequestT;
import cn.torsalio.jiaxiao.http.RetrofitCallback;
import cn.torsalio.jiaxiao.storage.preferences.AccountPreferences;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.adapter.AdverismentAdapter;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.utils.LogUtils;
import cn.torsalio.jiaxiao.utils.SystemCommonFunction;
import cn.torsalio.jiaxiao.utils.ToastUtils;

import com.ralretec.banbantong.R;

import java.util.List;

import jx.protocol.op.dto.advertisement.dto.AdvertisementDto;
import jx.protocol.op.dto.advertisement.dto.AdvertisementTypeDto;
import jx.protocol.op.dto.advertisement.query.AdvertisementNewQuery;

import retrofit.RetrofitError;

public class AdvertisementActivity extends BaseActivity{

	private ListView listView;
	private AdverismentAdapter adapter;
	/**
	 * Null until the first successful response; the list has no rows, and so no item clicks,
	 * before that.
	 */
	private List<AdvertisementDto> adList = null;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advertisement_layout);
		initView();
		initData();
		setListener();
	}
	@Override
	protected String getTAG() {
		return AdvertisementActivity.class.getSimpleName();
	}
	@Override
	protected void initView() {
		listView = (ListView) findViewById(R.id.listview);
		titleView.setText("活动");
	}
	@Override
	protected void setListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position indexes the adapter's data, which is the adList from the most
				// recent successful load.
				SystemCommonFunction.handleAdvertisementClick(AdvertisementActivity.this, adapter.getItem(position));
			}
		});
	}
	@Override
	protected void initData() {
		getADList();
	}

	private void showAdList(){
		// The first load creates and attaches the adapter; later loads reuse it through setData
		// instead of attaching a new one.
		if(adapter == null){
			adapter =new AdverismentAdapter(AdvertisementActivity.this,adList);
			listView.setAdapter(adapter);
		}else {
			adapter.setData(adList);
		}
	}
	private void getADList(){
		final String token = AppPreferences.getInstance().getLoginToken();
		final HttpRequestT requestT= HttpRequestT.getInstance();
		AdvertisementNewQuery query=new AdvertisementNewQuery();
		query.setCode("hb");
		query.setUserType(AppPreferences.getInstance().getLoginRoleType());
		// The account id field is filled with the city id from the saved profile's contact
		// address. The profile, its address and its city must all be present before this screen
		// loads.
		query.setAccountId(AccountPreferences.getInstance().getUserProfile().getContactAddress().getCity().getId());
		requestT.setData(query);

		JxServiceManager
				.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.OpUrl))
				.getAdvertisementService().getAdvertisementList(token, requestT, new RetrofitCallback<AdvertisementTypeDto>(AdvertisementActivity.this,true) {
					@Override
					public void onResponse(ResponseT<AdvertisementTypeDto> ResponseT) {
						// A "0000000" code replaces adList and redraws the list. Any other code
						// shows the server's message in a toast and keeps the current list.
						if(ResponseT.getRtnCode().equals("0000000")){
							LogUtils.log("onSuccess","ResponseT.toString() :" +String.valueOf(ResponseT.getBizData()));
							adList = ResponseT.getBizData().getAdvertisements();
							showAdList();

						}else{
							ToastUtils.showToast(AdvertisementActivity.this, ResponseT.getMsg());
						}
					}

					@Override
					public void onError(RetrofitError error) {
						// Errors are only printed; the list keeps its previous content and the
						// user sees no message.
						System.out.println(error);
					}

				});

	}
}
