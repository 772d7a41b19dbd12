/*
 * Shows one expert's profile, fetched by the user id from the launching intent, and gates asking
 * that expert a question on the viewer's VIP status. onCreate reads the intent extras first. It
 * then gets the VIP list, either from the backend when "from" is "teacher" or from the serialized
 * "viperInfos" extra. Next it requests the expert detail and finally wires the send button. Both
 * network replies write fields on this activity (vipInfos, expert, expertUserId). setData renders
 * the badge from vipInfos as it stands when the detail arrives, while the send button reads all
 * three at click time.
 */
package cn.torsalio.jiaxiao.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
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
import cn.torsalio.jiaxiao.utils.ImageLoaderUtil;
import cn.torsalio.jiaxiao.utils.LogUtils;
import cn.torsalio.jiaxiao.utils.ToastUtils;
import cn.torsalio.jiaxiao.utils.UiHelper;
import cn.torsalio.jx.expert.IExpertService;
import cn.torsalio.jx.expert.dto.ExpertDto;
import jx.protocol.op.dto.expert.query.IdQuery;
import cn.torsalio.jx.protocol.vip.ChildVipDetailListDto;
import cn.torsalio.jx.protocol.vip.VipDetailDto;
import cn.torsalio.jx.vip.IVipService;

import com.ralretec.banbantong.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.ApacheClient;

public class ExpertTeamDetalisActivity extends BaseActivity{
	private ImageView iconView;
	private TextView nameView;
	private TextView appellView;
	private TextView tagsView;
	private TextView experienceView;
	private TextView vipView;
	private TextView introView;
	private LinearLayout sendLayout;
	
	/**
	 * Id of the expert to look up, from the "userId" extra; 0 when the extra is absent.
	 */
	private long userId;
	private DisplayImageOptions displayOptions;
	private ExpertDto expert;
	private String from;
	/**
	 * Expert's user id from the detail reply, forwarded as "expertId" to SendAskActivity; stays 0
	 * until that reply arrives.
	 */
	private long expertUserId;
	
	private View dividerView;
	
	/**
	 * Null means no VIP list is known; the click gate treats null as non-VIP, while an empty list
	 * can still reach free experts.
	 */
	private List<VipDetailDto> vipInfos = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_expert_team_details_layout);
		initViews();
		initData();
		loadExpertDetail();
		setListener();
	}

	@Override
	protected String getTAG() {
		return ExpertTeamDetalisActivity.class.getSimpleName();
	}
	protected void initViews(){
		titleTextView.setText(getResources().getString(R.string.online_expert));
		iconView = (ImageView) findViewById(R.id.imageViewIcon);
		nameView = (TextView) findViewById(R.id.textViewName);
		experienceView = (TextView) findViewById(R.id.textViewExperience);
		appellView = (TextView) findViewById(R.id.lecturerLevel);
		tagsView = (TextView) findViewById(R.id.textViewAnswer);
		vipView = (TextView) findViewById(R.id.is_vip);
		dividerView = findViewById(com.baidu.wallet.R.id.divider);
		introView = (TextView) findViewById(R.id.person_introduce);
		
		sendLayout = (LinearLayout) findViewById(R.id.linearLayoutSend);
		displayOptions = ImageLoaderUtil.getDisplayOptions(R.drawable.default_header_icon,15);
		 
		
		// Must run before initData, which branches on from and uses userId.
		from=	getIntent().getStringExtra("from");
		userId = getIntent().getLongExtra("userId", 0);
	}
	
	protected void initData(){
		// The teacher entry fetches the VIP list asynchronously; other entries must supply the
		// "viperInfos" extra, otherwise vipInfos stays null.
		if("teacher".equals(from)){
			getChildVipInfos(userId);
		}else{
			vipInfos = (List<VipDetailDto>) getIntent().getSerializableExtra("viperInfos");
		}
	}
	
	@Override
	protected void setListener(){
		sendLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Only role type 2 is gated. Example: role 2 with an empty list and an expert with
				// freeStatus 0 opens SendAskActivity; role 2 with a null list always gets the VIP
				// message; any non-empty list passes.
				if(AppPreferences.getInstance().getLoginRoleType() == 2 && (vipInfos == null || (vipInfos.size() == 0 && (expert == null || expert.getFreeStatus() == 1)))){
					UiHelper.showMessage(ExpertTeamDetalisActivity.this, "该专家为VIP专属专家，成为VIP立即享受无限制问答");
				}
				else{
					Intent intent = new Intent(ExpertTeamDetalisActivity.this,SendAskActivity.class);
					intent.putExtra("expertId", expertUserId);
					startActivity(intent);
				}
			}
		});
		
	}
	
	protected void loadExpertDetail() {
		String token = AppPreferences.getInstance().getLoginToken();
		
		HttpRequestT<IdQuery> httpRequest = HttpRequestT.getInstance();
		IdQuery idQuery = new IdQuery();
		idQuery.setId(userId);
		httpRequest.setData(idQuery);

		IExpertService expertService = JxServiceManager.getInstance(
				EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.OpUrl)).getExpertService();
		expertService.expertDetail(token, httpRequest,new RetrofitCallback<ExpertDto>(this, true, false,"") {
			@Override
			public void onSuccess(ResponseT<ExpertDto> responseT) {

				// Only return code "0000000" is handled as success; any other code shows the
				// server message as a toast.
				if (responseT.getRtnCode().equals("0000000")) {
					LogUtils.print("onSuccess", "ResponseT.toString() :" + responseT.getBizData());
					if (responseT.getBizData()!= null) {
						// Both fields are set before setData, so later clicks see the same expert
						// that was rendered.
						expertUserId = responseT.getBizData().getUserId();
						expert = responseT.getBizData();
						setData(expert);
					}

				} else {
					ToastUtils.show(ExpertTeamDetalisActivity.this, responseT.getMsg());
				}
			}

			@Override
			public void onFailure(RetrofitError e) {
				System.out.println(e);
			}
		});
	}
	
	public void setData(ExpertDto expert){
		imageLoader.displayImage(expert.getUserIcon() != null ? expert.getUserIcon():"", iconView, displayOptions);
		nameView.setText(expert.getUserName());
		appellView.setText(expert.getUserAppell());
		experienceView.setText("咨询经验:"+expert.getAdvisoryAge()+"年");
		tagsView.setText("擅长:"+expert.getTags());
		introView.setText(expert.getUserIntro());
		
		// The badge is for role type 2 viewers without a non-empty VIP list; it reads "免费" for
		// freeStatus 0 and "VIP专属" otherwise, and the divider follows its visibility.
		if(AppPreferences.getInstance().getLoginRoleType() == 2){
			if(vipInfos != null && vipInfos.size() != 0){
				dividerView.setVisibility(View.GONE);
				vipView.setVisibility(View.GONE);
			}
			else{
				dividerView.setVisibility(View.VISIBLE);
				vipView.setVisibility(View.VISIBLE);
				if(expert.getFreeStatus() == 0){
					vipView.setText("免费");
				}
				else{
					vipView.setText("VIP专属");
				}
			}
		}
		else {
			dividerView.setVisibility(View.GONE);
			vipView.setVisibility(View.GONE);
		}
		
	}
	
	public void getChildVipInfos(long userId) {
		String token = AppPreferences.getInstance().getLoginToken();

		// VIP data comes from the backend endpoint rather than the op endpoint used for the expert
		// detail, through a service built with an ApacheClient.
		IVipService vipService = JxServiceManager.getInstance(
				EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.BACKENDSERVICE)).create(IVipService.class, new ApacheClient());
		
		vipService.getChildVipInfos(token, new RetrofitCallback<ChildVipDetailListDto>(this, false, false,"") {

			@Override
			public void onSuccess(ResponseT<ChildVipDetailListDto> responseT) {

				if (responseT.getRtnCode().equals("0000000")) {
					LogUtils.print("onSuccess", "ResponseT.toString() :" + responseT.getBizData());
					 // Replaces the list wholesale; setData is not rerun, so the badge reflects
					 // this list only if the expert detail arrives afterwards.
					 vipInfos = responseT.getBizData().getViperInfos();
				} else {
					ToastUtils.show(ExpertTeamDetalisActivity.this, responseT.getMsg());
				}
			}

			@Override
			public void onFailure(RetrofitError e) {
				System.out.println(e.getMessage());
			}
		});
	}
}
