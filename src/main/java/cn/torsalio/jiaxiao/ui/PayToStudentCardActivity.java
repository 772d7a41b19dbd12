/*
 * Lets a user top up a student's card. The student comes from the launching intent, and the price
 * options are loaded from the backend. The user picks a price in a full-screen popup list, and the
 * top-up button places a charge order whose returned fields are handed to the Bestpay PaymentTask.
 * The pick lives in two places: the adapter's current index moves as rows are tapped, while
 * shownIndex changes only when a price is put on the page. If the payment plugin is missing, it is
 * downloaded first and the flow resumes through the Handler's messages.
 */
package cn.torsalio.jiaxiao.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.MyApplication;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.HttpRequestT;
import cn.torsalio.jiaxiao.http.RetrofitCallback;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.adapter.StudentCardPricesAdapter;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.ui.widget.CustomDialog;
import cn.torsalio.jiaxiao.ui.widget.CustomLoadDataDialog;
import cn.torsalio.jiaxiao.utils.DeviceUtils;
import cn.torsalio.jiaxiao.utils.FileUtil;
import cn.torsalio.jiaxiao.utils.LogUtils;
import cn.torsalio.jiaxiao.utils.ToastUtils;
import cn.torsalio.jiaxiao.utils.UiHelper;
import cn.torsalio.jx.mypay.IMyPayService;
import cn.torsalio.jx.mypay.PayPriceDetailDto;
import cn.torsalio.jx.mypay.PayPriceDetailListDto;
import jx.protocol.backned.dto.mypay.RequestChargeDto;
import cn.torsalio.jx.mypay.ResponseChargeDto;
import jx.protocol.backned.dto.mypay.StudentDto;

import com.alibaba.fastjson.JSON;
import com.bestpay.app.PaymentTask;
import com.ralretec.banbantong.R;

import java.util.List;

import retrofit.RetrofitError;

public class PayToStudentCardActivity extends BaseActivity implements
		View.OnClickListener {

	private LinearLayout studentInfoLayout;
	private LinearLayout moneyInfoLayout;
	private LinearLayout bestPayLayout;
	private TextView topUpButton;
	private TextView protocolText;
	private CheckBox agreeCheckBox;
	private ListView pricesListView;
	private StudentDto student;
	private String flag;
	private CustomLoadDataDialog loadDataDialog;
	private StudentCardPricesAdapter pricesAdapter;

	private PopupWindow popupWindow;
	private View rootView;
	View popupView;
	private TextView cancelText;
	private TextView okText;

	/**
	 * Backend price list; stays null until getPayDetail succeeds.
	 */
	private PayPriceDetailListDto payDetailList;
	private List<PayPriceDetailDto> payPriceDetails;
	/**
	 * Index the backend marks as default; it is shown first once the list loads.
	 */
	private Integer defaultIndex;
	/**
	 * Index of the price currently shown on the page; null until showPrice has succeeded once.
	 */
	private Integer shownIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_to_student_card);
		initViews();
		setListener();
		loadData();
	}

	@Override
	protected String getTAG() {
		return PayToStudentCardActivity.class.getSimpleName();
	}

	protected void initViews() {
		// The intent must carry a "student" extra holding StudentDto JSON, because its name and
		// school are read right below.
		flag = getIntent().getStringExtra("flag");
		student = JSON.parseObject(getIntent().getStringExtra("student"),
				StudentDto.class);

		titleView.setText(getResources().getString(R.string.top_up_student_card));

		studentInfoLayout = (LinearLayout) findViewById(R.id.ll_studentInfo_item);
		studentInfoLayout.findViewById(R.id.arrow).setVisibility(View.GONE);
		setItemData(studentInfoLayout, -1, student.getStudentName(),
				student.getSchoolName());

		moneyInfoLayout = (LinearLayout) findViewById(R.id.ll_money_info);
		moneyInfoLayout.setOnClickListener(this);

		bestPayLayout = (LinearLayout) findViewById(R.id.ll_bestPay);
		setItemData(bestPayLayout, R.drawable.bestpay_icon,
				"翼支付", "");
		bestPayLayout.findViewById(R.id.arrow).setVisibility(View.GONE);

		topUpButton = (TextView) findViewById(R.id.tv_top_up);
		topUpButton.setOnClickListener(this);
		protocolText = (TextView) findViewById(R.id.e_protocol);
		protocolText.setOnClickListener(this);
		agreeCheckBox = (CheckBox) findViewById(R.id.checkbox_i_agree);

		// initPopup runs before loadData, so the adapter is built while payDetailList is still
		// null and only gets its rows later through setData.
		initPopup();
	}

	/**
	 * An iconResource of -1 hides the left icon instead of setting a background; other values are
	 * used as a drawable resource.
	 */
	private void setItemData(LinearLayout layout, int iconResource,
							 String leftName, String rightName) {
		ImageView iv_left = (ImageView) layout.findViewById(R.id.iv_left);
		if (iconResource != (-1)) {
			iv_left.setBackgroundResource(iconResource);
		} else {
			iv_left.setVisibility(View.GONE);
		}
		TextView tv_left = (TextView) layout.findViewById(R.id.tv_left);
		tv_left.setText(leftName);
		TextView tv_right = (TextView) layout.findViewById(R.id.tv_right);
		tv_right.setText(rightName);
	}

	/**
	 * With a price of 100.0 and a preferential price of 95.0, Float concatenation shows "100.0元"
	 * on the left and "优惠价:95.0" on the right.
	 */
	private void showPrice(int index) {
		try {
			Float price = payDetailList.getPayDetails().get(index).getPrice();
			Float preferentialPrice = payDetailList.getPayDetails().get(index)
					.getPreferentialPrice();
			setItemData(moneyInfoLayout, -1, price + "元", "优惠价:"
					+ preferentialPrice);
			// Set only after both values were read, so a failed lookup leaves the old shownIndex.
			shownIndex = index;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_money_info:
				showPopup();
				break;
			case R.id.e_protocol: {
				Intent intent = new Intent(this, UserProtocolActivity.class);
				intent.putExtra("showButton", false);
				intent.putExtra("protocolName", "bestpay_protocol.txt");
				startActivity(intent);
				break;
			}
			case R.id.tv_top_up: {
				// 是否安装翼支付插件
				boolean isinstall = FileUtil.isAppInstalled(this, "com.chinatelecom.bestpayplugin");
				if (!isinstall) {
					CustomDialog dialog = new CustomDialog.Builder(this)
							.setMessage("请先安装翼支付插件，点击确认安装")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {

									dialog.dismiss();

									// Stored in the field so the Handler can dismiss it once the
									// download finishes.
									loadDataDialog = new CustomLoadDataDialog.Builder(PayToStudentCardActivity.this).setCanCancel(false).setMessage("").create();
									//下载apk文件代码
									FileUtil.downloadAndInstallApk(PayToStudentCardActivity.this, MyApplication.getInstance().getAppDownloadDir(), "bestpay.apk", "com.chinatelecom.bestpayplugin", handler);
								}
							})
							.create();
					dialog.show();
				}else{
					// The popup's dismiss listener resets the adapter to shownIndex, so once a
					// price has been shown, this item matches the price on the page.
					PayPriceDetailDto payPriceDetailDto = pricesAdapter.getCurItem();
					requestCharge(payPriceDetailDto);
				}

				break;
			}
		}

	}

	/**
	 * 初始化popupview
	 */
	private void initPopup() {
		rootView = findViewById(R.id.fl_parent_root);
		popupView = View.inflate(this, R.layout.layout_select_price, null);
		okText = (TextView) popupView.findViewById(R.id.tv_ok);
		cancelText = (TextView) popupView.findViewById(R.id.tv_cancel);
		pricesListView = (ListView) popupView
				.findViewById(R.id.listview_prices);
		pricesAdapter = new StudentCardPricesAdapter(this, payDetailList);
		pricesListView.setAdapter(pricesAdapter);
		pricesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Tapping only moves the highlight; the page price changes only when OK is
				// pressed.
				pricesAdapter.setCurIndex(position);
				pricesAdapter.notifyDataSetChanged();
			}
		});
		// Measured again after the data arrives, because the row count changes then.
		UiHelper.setListViewHeightBasedOnChildren(pricesListView);
		// Full-screen and focusable, so the whole screen sits under the popup while it is open.
		popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow.setOutsideTouchable(true);
		// Semi-transparent black fills the area around the bottom panel.
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Drops an unconfirmed tap on close, whether by cancel or outside touch, so the
				// highlight matches the shown price.
				if (shownIndex != null) {
					pricesAdapter.setCurIndex(shownIndex);
					pricesAdapter.notifyDataSetChanged();
				}
			}
		});

		okText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// OK commits the highlighted row to the page before closing. The dismiss listener
				// then resets to that same index.
				showPrice(pricesAdapter.getCurIndex());
				popupWindow.dismiss();
			}
		});
		cancelText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popupWindow.dismiss();
			}
		});
		// A release above the top of ll_bottom_view, in the dimmed area, closes the popup.
		// Returning true consumes every touch that reaches popupView itself.
		popupView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int height = popupView.findViewById(R.id.ll_bottom_view)
						.getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						popupWindow.dismiss();
					}
				}
				return true;
			}
		});

	}

	private void showPopup() {
		popupWindow.showAtLocation(rootView, Gravity.NO_GRAVITY, 0,
				Gravity.END);
	}

	protected void loadData() {
		getPayDetail();
	}

	public void getPayDetail() {
		String token = AppPreferences.getInstance().getLoginToken();
		IMyPayService myPayService = JxServiceManager.getInstance(
				EndpointAwareImpl
						.getInstance(AppEnum.EnumUrlService.BACKENDSERVICE))
				.getIMyPayService();
		myPayService.getPayDetail(token,
				new RetrofitCallback<PayPriceDetailListDto>(
						PayToStudentCardActivity.this, true, true,
						getResources().getString(R.string.string_load_data)) {

					@Override
					public void onSuccess(ResponseT<PayPriceDetailListDto> result) {
						// Only "0000000" counts as success; any other code leaves the page
						// unchanged with no message.
						if (result.getRtnCode().equals("0000000")) {
							try {
								payDetailList = result.getBizData();
								payPriceDetails = payDetailList.getPayDetails();
								defaultIndex = payDetailList.getDefaultIndex();
								// The adapter gets the new data and the list is remeasured before
								// the default price is shown.
								pricesAdapter.setData(payDetailList);
								UiHelper.setListViewHeightBasedOnChildren(pricesListView);
								// A null defaultIndex throws while unboxing to int and is
								// swallowed by the catch below, so no price is shown.
								showPrice(defaultIndex);
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					}

					@Override
					public void onFailure(RetrofitError error) {
						ToastUtils.showToast(
								PayToStudentCardActivity.this,
								R.string.string_server_connect_error,
								Toast.LENGTH_SHORT);
						LogUtils.error(getTAG(), error.getMessage());
					}
				});
	}

	public void requestCharge(PayPriceDetailDto payPriceDetailDto){
		String token = AppPreferences.getInstance().getLoginToken();
		RequestChargeDto requestChargeDto = new RequestChargeDto();
		// The student's id comes from the intent-supplied student and the rest from the chosen
		// price row.
		requestChargeDto.setStudentId(student.getStudentId());

		requestChargeDto.setId(payPriceDetailDto.getId());//明细id
		requestChargeDto.setPrice(payPriceDetailDto.getPrice());//充值金额(元)
		requestChargeDto.setPreferentialPrice(payPriceDetailDto.getPreferentialPrice());//优惠金额(元)
		requestChargeDto.setUserIp(DeviceUtils.getPhoneIP(this));//手机的ip地址


		HttpRequestT request=HttpRequestT.getInstance();
		request.setData(requestChargeDto);

		IMyPayService myPayService = JxServiceManager.getInstance(
				EndpointAwareImpl
						.getInstance(AppEnum.EnumUrlService.BACKENDSERVICE))
				.getIMyPayService();
		myPayService.charge(token,request,
				new RetrofitCallback<ResponseChargeDto>(PayToStudentCardActivity.this,true,true,getResources().getString(R.string.string_load_data)) {
					@Override
					public void onSuccess(ResponseT<ResponseChargeDto> result) {
						// A success code with null bizData does nothing and shows no toast.
						if (result.getRtnCode().equals("0000000")) {
							ResponseChargeDto responseChargeDto = result.getBizData();
							if(responseChargeDto!=null){
								// the merchant key is masked so it never reaches the log
								String mac = "MERCHANTID="+responseChargeDto.getMerchantiId()+"&ORDERSEQ="+responseChargeDto.getOrderSeq()+"&ORDERREQTRNSEQ="+responseChargeDto.getOrderReqtranSeq()+"&ORDERTIME="+responseChargeDto.getOrderTime()+"&KEY="+"***";
								LogUtils.debug(getTAG(),
										"responseChargeDto orderSeq : " + responseChargeDto.getOrderSeq());
								LogUtils.debug(getTAG(),
										"加密前 responseChargeDto mac : " + mac);
								LogUtils.debug(getTAG(),
										"加密后 responseChargeDto.getMac : " + responseChargeDto.getMac());
								//"翼支付启动代码"
								startBestPay(PayToStudentCardActivity.this, responseChargeDto);
								// Reports only that the order was created; the payment outcome
								// arrives later in onActivityResult.
								ToastUtils.show(PayToStudentCardActivity.this, "下单成功", Toast.LENGTH_SHORT);
							}
						}else{
							//下单失败
							ToastUtils.show(PayToStudentCardActivity.this, "下单失败", Toast.LENGTH_SHORT);
						}
					}

					@Override
					public void onFailure(RetrofitError error) {
						LogUtils.error(getTAG(), error.toString());
						ToastUtils.show(PayToStudentCardActivity.this, "下单失败",Toast.LENGTH_SHORT);
					}
				});
	}


	@Override
	protected void setListener() {
		// The top-up button's enabled state always mirrors the agreement checkbox.
		agreeCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
												 boolean isChecked) {
						if (isChecked) {
							topUpButton.setEnabled(true);
						} else {
							topUpButton.setEnabled(false);
						}
					}
				});
	}

	//"翼支付启动代码"
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1000 with result data is handled; any other result is ignored.
		if (requestCode == 1000 && data != null) {
			// 传入方式，处理支付结果
			String resMsg = data.getStringExtra("result");
			LogUtils.error(this.getTAG(), "requestCode:" + requestCode + " ----- resultCode :" + resultCode + "  resMsg: " + resMsg);
			showResultDialog("支付结果", resMsg);
		}
	}
	/**
	 * Shows resMsg as-is in a one-button dialog.
	 */
	public void showResultDialog(String title, String resMsg) {
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle(title)
				.setMessage(resMsg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		dialog.show();
	}
	public void startBestPay(Context context, ResponseChargeDto responseChargeDto) {
		PaymentTask paymentTask = new PaymentTask(this);
		// Every order field is joined as KEY=value pairs separated by "&", in this fixed order; a
		// null getter becomes the text "null".
		String parmars = "MERCHANTID=" + responseChargeDto.getMerchantiId() + "&SUBMERCHANTID=" + responseChargeDto.getSubmerchantId() + "&MERCHANTPWD=" + responseChargeDto.getMerchantPWD() + "&ORDERSEQ=" + responseChargeDto.getOrderSeq() + "&ORDERREQTRANSEQ=" + responseChargeDto.getOrderReqtranSeq() + "&ORDERTIME=" + responseChargeDto.getOrderTime() + "&ORDERVALIDITYTIME=" + responseChargeDto.getOrderValidityTime() + "&PRODUCTDESC=" + responseChargeDto.getProductDesc() + "&CUSTOMERID=" + responseChargeDto.getCustomerId() + "&ORDERAMOUNT=" + responseChargeDto.getOrderAmount() + "&PRODUCTAMOUNT=" + responseChargeDto.getProductAmount() + "&ATTACHAMOUNT=" + responseChargeDto.getAttachAmount() + "&CURTYPE=" + responseChargeDto.getCurType() + "&BACKMERCHANTURL=" + responseChargeDto.getBackMerchantUrl() + "&ATTACH=" + responseChargeDto.getAttach() + "&PRODUCTID=" + responseChargeDto.getProductId() + "&USERIP=" + responseChargeDto.getUserIp() + "&DIVDETAILS=" + responseChargeDto.getDivDetails() + "&KEY=" + responseChargeDto.getKey() + "&ACCOUNTID=" + responseChargeDto.getAccountId() + "&BUSITYPE=" + responseChargeDto.getBusiType() + "&MAC=" + responseChargeDto.getMac();
		paymentTask.pay(parmars);
	}
	/**
	 * Created with the activity on its thread, so messages from the download are handled on that
	 * thread.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Any download result first closes the loading dialog, if one is showing.
			if(loadDataDialog != null && loadDataDialog.isShowing()){
				loadDataDialog.dismiss();
			}
			switch(msg.what){
				// 1000 re-checks the install before ordering, so an install the user declined
				// still ends in the failure toast.
				case 1000:
					//检查翼支付插件是否成功安装
					boolean isinstall = FileUtil.isAppInstalled(PayToStudentCardActivity.this, "com.chinatelecom.bestpayplugin");
					if(isinstall){
						PayPriceDetailDto payPriceDetailDto = pricesAdapter.getCurItem();
						requestCharge(payPriceDetailDto);
					}else{
						ToastUtils.show(PayToStudentCardActivity.this, "安装翼支付插件失败", Toast.LENGTH_SHORT);
					}
					break;
				// 2000 is the download path's failure signal.
				case 2000:
					ToastUtils.show(PayToStudentCardActivity.this, "安装翼支付插件失败", Toast.LENGTH_SHORT);
					break;
			}
		}

	}; //"翼支付启动代码"结束
}
