/*
 * Shows the VIP center: an online VIP module, a student-card top-up entry and a list of orders.
 * These are filled from two backend calls made with the stored login token. loadData runs in
 * onResume, so both calls repeat every time the screen returns to the foreground. getVipCenter
 * fills the views through showVipInfo, while getPayStudentInfo only stores the students list that
 * the student-card click reads later. The two responses are independent callbacks, and no order
 * between them is enforced.
 */
package cn.torsalio.jiaxiao.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.RetrofitCallback;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.adapter.VIPAdapter;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.utils.LogUtils;
import cn.torsalio.jiaxiao.utils.ToastUtils;
import cn.torsalio.jx.mypay.IMyPayService;
import jx.protocol.backned.dto.mypay.StudentDto;
import jx.protocol.backned.dto.mypay.StudentDtoList;
import jx.protocol.backned.dto.protocol.vip.VipCenter;
import jx.protocol.backned.dto.protocol.vip.VipCode;
import jx.protocol.backned.dto.protocol.vip.VipOrder;
import jx.protocol.backned.vip.VipApi;

import com.alibaba.fastjson.JSON;
import com.ralretec.banbantong.R;

import java.util.List;

import retrofit.RetrofitError;

public class VIPActivity extends BaseActivity implements View.OnClickListener {
	private TextView moduleName, moduleMoney, moduleDescript, moduleBuy, moduleAlreadyBuy;
	private TextView studentCardTopUp, studentCardDesc;
	private ListView vipListView;
	private VIPAdapter adapter;
	/**
	 * Overwritten for each entry walked in showVipInfo, so after the loop it holds the last
	 * entry's code.
	 */
	private String vipCode;
	private LinearLayout faceLayout;
	private RelativeLayout onlineLayout, studentCardLayout;
	private String flag;
	//可为学生卡充值的学生
	private List<StudentDto> students;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vip_layout);
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadData();
	}

	@Override
	protected String getTAG() {
		return VIPActivity.class.getSimpleName();
	}

	protected void initViews() {
		titleView.setText(getResources().getString(R.string.vip_center));
		moduleName = (TextView) findViewById(R.id.module_name);
		moduleMoney = (TextView) findViewById(R.id.module_money);
		moduleDescript = (TextView) findViewById(R.id.module_descript);
		moduleBuy = (TextView) findViewById(R.id.module_buy);
		moduleAlreadyBuy = (TextView) findViewById(R.id.module_aleardy_buy);
		vipListView = (ListView) findViewById(R.id.listView);
		faceLayout = (LinearLayout) findViewById(R.id.linearlayout_face);
		onlineLayout = (RelativeLayout) findViewById(R.id.linearlayout_online);
		studentCardLayout = (RelativeLayout)findViewById(R.id.rl_studentcard);
		studentCardTopUp = (TextView)findViewById(R.id.tv_topUp_studentCard);
		studentCardDesc = (TextView)findViewById(R.id.tv_studentcard_des);
	}

	@Override
	protected void setListener() {

	}

	protected void loadData() {
		// Re-read on every resume and passed both to the adapter and to UserProtocolActivity.
		flag = getIntent().getStringExtra("flag");
		getVipCenter();
		getPayStudentInfo();
	}

	/**
	 * 获取VIP相关信息
	 */
	private void getVipCenter() {
		String token = AppPreferences.getInstance().getLoginToken();
		VipApi vipService = JxServiceManager
				.getInstance(
						EndpointAwareImpl
								.getInstance(AppEnum.EnumUrlService.BACKENDSERVICE))
				.getVipService();
		vipService.getVipCenter(token,
				new RetrofitCallback<VipCenter>(this, true) {
					@Override
					public void onSuccess(ResponseT<VipCenter> ResponseT) {
						// 获取成功
						if (ResponseT.getRtnCode().equals("0000000")) {
							LogUtils.d("onSuccess", "ResponseT.toString() :" + ResponseT.getBizData());
							showVipInfo(ResponseT.getBizData().getOrders(), ResponseT.getBizData().getVipInfos());
						} else {
							ToastUtils.showToast(VIPActivity.this, ResponseT.getMsg());
						}
					}

					@Override
					public void onFailure(RetrofitError arg0) {
						System.out.println(arg0);
					}
				});
	}

	private void showVipInfo(List<VipOrder> orders, List<VipCode> vipCodes) {
		// The adapter is created once and then reused. Later resumes swap its data through setData
		// instead of replacing the list's adapter.
		if (adapter == null) {
			adapter = new VIPAdapter(this, orders, flag);
			vipListView.setAdapter(adapter);
		} else {
			adapter.setData(orders, flag);
		}

		// The listener is cleared first and set again only if a VIP10001 entry is present and no
		// matching order is found. This way a listener left from an earlier load does not survive.
		onlineLayout.setOnClickListener(null);

		if (vipCodes != null && vipCodes.size() > 0) {
			// Entries are matched by code. VIP10001 fills and enables the online module, XSK10001
			// fills and shows the student-card row, and other codes are ignored. A view whose code
			// is absent from a non-empty list keeps whatever visibility it had before.
			for (int i = 0; i < vipCodes.size(); i++) {
				vipCode = vipCodes.get(i).getVipCode();
				if ("VIP10001".equals(vipCode)) {
					moduleName.setText(vipCodes.get(i).getVipName());
					moduleMoney.setText(vipCodes.get(i).getVipPriceDesc());
					moduleDescript.setText(vipCodes.get(i).getVipDesc());

					moduleAlreadyBuy.setVisibility(View.GONE);
					onlineLayout.setVisibility(View.VISIBLE);
					onlineLayout.setOnClickListener(this);
				} else if("XSK10001".equals(vipCode)){//学生卡
					studentCardTopUp.setText(vipCodes.get(i).getVipName());
					studentCardDesc.setText(vipCodes.get(i).getVipDesc());
					studentCardLayout.setOnClickListener(this);
					studentCardLayout.setVisibility(View.VISIBLE);
				}
			}

			// This runs after the code loop so that an order can override it. When an order's code
			// is found within "VIP10001", the module switches to the already-bought label and
			// loses its click handler.
			if (orders != null && orders.size() > 0) {
				for (int j = 0; j < orders.size(); j++) {
					if ("VIP10001".contains(orders.get(j).getVipCode())) {
						onlineLayout.setOnClickListener(null);
						moduleBuy.setVisibility(View.GONE);
						moduleAlreadyBuy.setVisibility(View.VISIBLE);
					}
				}
			}
		} else {
			// A null or empty code list hides both the online module and the student-card row.
			onlineLayout.setVisibility(View.GONE);
			studentCardLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
		case R.id.linearlayout_online:
			intent = new Intent(VIPActivity.this, UserProtocolActivity.class);
			intent.putExtra("flag", flag);
			startActivity(intent);
			break;
		case R.id.rl_studentcard:
			// Reads the list stored by getPayStudentInfo. If that call has not returned yet or
			// failed on first load, the list is null and the no-students toast appears.
			payByStudentCard(students);
			break;
		default:
			break;
		}
	}

	private void payByStudentCard(List<StudentDto> students){

		// The branch is chosen by count. For example, two students open the picker with the whole
		// list as JSON, one student goes straight to the top-up screen with that student as JSON,
		// and null or empty shows a toast.
		if(students != null && students.size() > 1){
			Intent intent = new Intent(this,SelectStudentForPayActivity.class);
			intent.putExtra("students", JSON.toJSONString(students));
			this.startActivity(intent);
		}else if(students != null && students.size() == 1){
			Intent intent = new Intent(this,PayToStudentCardActivity.class);
			intent.putExtra("student", JSON.toJSONString(students.get(0)));
			this.startActivity(intent);
		}else{
			ToastUtils.showToast(this,"没有可以充值的学生",Toast.LENGTH_SHORT);
		}

	}
	public void getPayStudentInfo() {
		String token = AppPreferences.getInstance().getLoginToken();
		IMyPayService myPayService = JxServiceManager
				.getInstance(
						EndpointAwareImpl
								.getInstance(AppEnum.EnumUrlService.BACKENDSERVICE))
				.getIMyPayService();
		myPayService.getPayStudentInfo(token, new RetrofitCallback<StudentDtoList>(this, false,true, getResources().getString(R.string.string_load_data)){

			@Override
			public void onSuccess(ResponseT<StudentDtoList> ResponseT) {
				// On a non-success code the previously stored students are kept, not cleared, so
				// an earlier successful list still drives the student-card click.
				if(ResponseT.getRtnCode().equals("0000000")){
					students = ResponseT.getBizData().getStudents();
				}else{
					ToastUtils.showToast(VIPActivity.this, R.string.string_load_data_error, Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onFailure(RetrofitError arg0) {
				// A connection failure shows a toast and logs the error message under this
				// activity's tag, leaving students unchanged.
				ToastUtils.showToast(VIPActivity.this,
						R.string.string_server_connect_error,
						Toast.LENGTH_SHORT);
				LogUtils.e(VIPActivity.this.getTAG(), arg0.getMessage());
			}

		});
	}


}
