/*
 * Shows a student's name and payment number from a card passed in the launching Intent. Tapping
 * the send row posts a VIP request for that student to the backend. onCreate must set the layout,
 * find views and read the card, fill the text, then wire the click, since each step uses fields
 * the previous one set. A success reply shows a pending-review toast and closes the screen.
 */
package cn.torsalio.jiaxiao.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.HttpRequestT;
import cn.torsalio.jiaxiao.http.RetrofitCallback;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.utils.LogUtils;
import cn.torsalio.jiaxiao.utils.ToastUtils;
import jx.protocol.backned.dto.protocol.vip.SunCardDto;
import cn.torsalio.jx.protocol.vip.VipDetailDto;

import com.ralretec.banbantong.R;

import java.util.Date;

import retrofit.RetrofitError;

public class BecomeVIPActivity extends BaseActivity {

	private TextView nameText, phoneText;
	private LinearLayout sendLayout;

	private SunCardDto sunCard;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_become_vip);
		initViews();
		bindData();
		setListener();
	}

	@Override
	protected String getTAG() {
		return BecomeVIPActivity.class.getSimpleName();
	}

	protected void initViews() {
		titleTextView.setText(getResources().getString(R.string.become_vip));

		nameText = (TextView)findViewById(R.id.textViewName);
		phoneText = (TextView)findViewById(R.id.sunPhone);
		sendLayout = (LinearLayout)findViewById(R.id.linearLayoutSend);

		// Stays null when no sunCard extra was passed; bindData and submitVip both check for that
		// and then do nothing.
		sunCard = (SunCardDto)getIntent().getSerializableExtra("sunCard");
	}

	@Override
	protected void setListener() {
		sendLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				submitVip();
			}
		});
	}

	protected void bindData() {
		if(sunCard != null) {
			nameText.setText(sunCard.getStuName());
			phoneText.setText(sunCard.getPayNumber());
		}
	}

	/** 添加VIP */
	public void submitVip() {
		if (sunCard == null) {
			return;
		}


		String token = AppPreferences.getInstance().getLoginToken();

		HttpRequestT<VipDetailDto> httpRequest = HttpRequestT.getInstance();
		VipDetailDto vipDetailDto = new VipDetailDto();
		vipDetailDto.setViperId(sunCard.getStuId());
		// The VIP code and level are fixed values, and the time is the current device clock in
		// epoch milliseconds.
		vipDetailDto.setVipCode("VIP10001");
		vipDetailDto.setVipLevel(1);
		vipDetailDto.setVipTime((new Date()).getTime());
		httpRequest.setData(vipDetailDto);

		// Sent with the stored login token to the backend service endpoint; the reply arrives
		// through the callback below.
		JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.BACKENDSERVICE)).getVipService().addChildVip(token,httpRequest,
				new RetrofitCallback<Object>(this, false, false, "") {


					@Override
					public void onSuccess(ResponseT<Object> result) {
						// Only the exact code 0000000 counts as success; any other code shows the
						// server's message and leaves the screen open.
						if (result.getRtnCode()
								.equals("0000000")) {
							LogUtils.log("onSuccess",
									"ResponseT.toString() :"
											+ result.getBizData());
							ToastUtils.showToast(BecomeVIPActivity.this, "正在审核中...");
							BecomeVIPActivity.this.finish();
						} else {
							ToastUtils.showToast(BecomeVIPActivity.this,
									result.getMsg());
						}
					}

					@Override
					public void onError(RetrofitError e) {

					}

				});
	}

}
