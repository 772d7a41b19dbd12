/*
 * Shows the phone numbers passed in by the caller and places an offline VIP order for the one the
 * user picks. onCreate reads the intent extras in initViews, fills the list in loadData, then
 * binds the next button. The button sends the selected number through placeOrder with the stored
 * login token. On a success return code it opens either the online-expert page or the VIP page,
 * chosen by the "flag" extra, and closes itself.
 */
package cn.torsalio.jiaxiao.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.api.model.TelePhone;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.HttpRequestT;
import cn.torsalio.jiaxiao.http.RetrofitCallback;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.adapter.TelephonePayAdapter;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.utils.ToastUtils;
import cn.torsalio.jiaxiao.utils.UiHelper;
import jx.protocol.backned.dto.protocol.vip.OfflineOrder;
import jx.protocol.backned.vip.VipApi;

import com.ralretec.banbantong.R;

import java.util.List;

import retrofit.RetrofitError;

/**
 * 手机号支付页面
 * 
 */
public class TelephonePayActivity extends BaseActivity {

	private ListView listView;
	private TextView nextView;
	private TelephonePayAdapter adapter;
	/**
	 * Read from the "list" extra in initViews; getSerializableExtra returns null when that extra
	 * is absent.
	 */
	private List<TelePhone> telePhones = null;
	/**
	 * Only the value "onLineExpert" changes behaviour: it picks the page opened after a successful
	 * order, and any other value, null included, leads to VIPActivity.
	 */
	private String flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before initViews so that findViewById can find the list and the
		// button.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_telephone_pay_layout);
		// initViews has to run before loadData, because loadData uses both listView and
		// telePhones, which initViews assigns.
		initViews();
		// 展示数据
		loadData();
		// 绑定事件
		setListener();
	}

	@Override
	protected String getTAG() {
		return TelephonePayActivity.class.getSimpleName();
	}

	protected void initViews() {
		listView = (ListView) findViewById(R.id.listview);
		nextView = (TextView) findViewById(R.id.tv_next);
		titleView.setText(getResources().getString(R.string.phone_start));
		telePhones = (List<TelePhone>) getIntent().getSerializableExtra("list");
		flag = getIntent().getStringExtra("flag");
	}

	@Override
	protected void setListener() {
		nextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The adapter is created in loadData during onCreate, so this check only matters
				// if a click arrives before that.
				if (adapter != null) {
					// An empty or null selection shows a prompt instead of sending an order.
					if (TextUtils.isEmpty(adapter.getPhone())) {
						Toast.makeText(TelephonePayActivity.this, "请选择要支付的手机号码!", Toast.LENGTH_SHORT).show();
					} else {
						placeOrder(adapter.getPhone());
					}
				}

			}
		});
	}

	protected void loadData() {
		setAdapterData(telePhones);
	}

	private void setAdapterData(List<TelePhone> list) {
		// The first call creates the adapter and attaches it to the list; later calls reuse it and
		// only swap its data.
		if (adapter == null) {
			adapter = new TelephonePayAdapter(this, list);
			listView.setAdapter(adapter);
		} else {
			adapter.setData(list);
		}
		UiHelper.setListViewHeightBasedOnChildren(listView);
	}

	/***
	 * 
	 * 确定下单
	 * 
	 */
	public void placeOrder(String phone) {
		// The token is read again on every order and passed as the first argument of the service
		// call.
		String token = AppPreferences.getInstance().getLoginToken();
		HttpRequestT<OfflineOrder> httpRequest = HttpRequestT.getInstance();
		OfflineOrder offlineOrder = new OfflineOrder();
		offlineOrder.setPhone(phone);
		// The VIP code is fixed here, so every order from this page requests the same code
		// whichever phone is chosen.
		offlineOrder.setVipCode("VIP10001");
		httpRequest.setData(offlineOrder);
		VipApi iVipService = JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.BACKENDSERVICE)).getVipService();
		iVipService.orderOfflineVip(token, httpRequest, new RetrofitCallback<Object>(this, true, false, "") {
					@Override
					public void onSuccess(ResponseT<Object> result) {
						// Only an exact match of this return code takes the success path; any
						// other code shows the server's message, or a fixed failure text when that
						// message is empty.
						if (result.getRtnCode().equals("0000000")) {
							ToastUtils.showToast(TelephonePayActivity.this, "交易成功!");
							// The constant is compared first, so a null flag safely falls through
							// to VIPActivity.
							if ("onLineExpert".equals(flag)) {
								startActivity(new Intent(TelephonePayActivity.this, OnLineExpertActivity.class));
							} else {
								startActivity(new Intent(TelephonePayActivity.this, VIPActivity.class));
							}
							// Finishing removes the pay page, so pressing back on the next page
							// does not return here.
							finish();
						} else {
							ToastUtils.showToast(TelephonePayActivity.this, TextUtils.isEmpty(result.getMsg()) ? "交易失败！" : result.getMsg());
						}
					}

					@Override
					public void onFailure(RetrofitError retrofitError) {
						// A transport failure is only printed to standard output; the user sees no
						// message.
						System.out.println(retrofitError);
					}
				});
	}
}
