/*
 * Shows an expert's detail from the newer expert API, keyed by the "userId" extra, and lets the
 * viewer ask that expert a question subject to a VIP check. The VIP state arrives ready-made as
 * the serializable "vipCheck" extra, so only the expert detail is fetched. Its reply stores expert
 * and expertUserId and renders the profile. The ask button reads vipCheck and expert at click time
 * and forwards expertUserId as "expertId" to OnLineExpertAskQuestionActivity. initViews must run
 * first because it reads the extras the request uses.
 */
package cn.torsalio.jiaxiao.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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
import jx.protocol.op.expert.ExpertApi;
import jx.protocol.op.dto.expert.add.ExpertUserDetailDto;
import jx.protocol.op.dto.expert.query.IdQuery;
import jx.protocol.backned.dto.protocol.vip.VipCheck;

import com.ralretec.banbantong.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import retrofit.RetrofitError;

public class OnLineExpertDetailsActivity2 extends BaseActivity{
	private Button askButton;
	private ImageView headerView;
	private TextView nameView;
	private TextView appellView;
	private TextView tagsView;
    private TextView introView;
	private ImageView vipView;
	/**
	 * Taken from the "userId" extra; when the extra is missing it is 0, and that id is what gets
	 * requested.
	 */
	private long userId;
	private DisplayImageOptions displayOptions;
	private ExpertUserDetailDto expert;
	private String source;
	private long expertUserId;

	/**
	 * Null when the launcher passed no "vipCheck"; the gate and the badge then treat the viewer as
	 * having no available VIP.
	 */
	private VipCheck vipCheck = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_online_expert_details_new);
		initViews();
		initData();
		loadExpertDetail();
		setListener();
	}

	@Override
	protected String getTAG() {
		return OnLineExpertDetailsActivity2.class.getSimpleName();
	}
	protected void initViews(){
		askButton = (Button) findViewById(R.id.btn_ask_question);
		headerView = (ImageView) findViewById(R.id.expert_header);
		nameView = (TextView) findViewById(R.id.expert_name);
		appellView = (TextView) findViewById(R.id.expert_appell);
        vipView = (ImageView) findViewById(R.id.expert_vip);
		tagsView = (TextView) findViewById(R.id.expert_tags);
		introView = (TextView) findViewById(R.id.expert_intro);


		displayOptions = ImageLoaderUtil.getDisplayOptions(R.drawable.default_header_icon,500);


		source =getIntent().getStringExtra("from");
		userId = getIntent().getLongExtra("userId", 0);

        titleTextView.setText("专家详情");
        backTextView.setText("");
	}

	protected void initData(){
		vipCheck = (VipCheck)getIntent().getSerializableExtra("vipCheck");


	}

	@Override
	protected void setListener(){
		askButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// && binds tighter than ||, so role 2 viewers are blocked if vipCheck is null, or
				// if available is 0 and the expert is unknown or has freeStatus 1. Example:
				// available 0 with freeStatus 0 opens the ask screen; a nonzero available always
				// does.
				if(AppPreferences.getInstance().getLoginRoleType() == 2 && (vipCheck == null ||vipCheck.getAvailable()==0&&(expert == null || expert.getFreeStatus() == 1))){
					UiHelper.showMessage(OnLineExpertDetailsActivity2.this, "该专家为VIP专属专家，成为VIP立即享受无限制问答");
				}
				else{
					Intent intent = new Intent(OnLineExpertDetailsActivity2.this,OnLineExpertAskQuestionActivity.class);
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

		ExpertApi expertService = JxServiceManager.getInstance(
				EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.OpUrl)).getExpertNewService();
		expertService.expertDetail(token, httpRequest,new RetrofitCallback<ExpertUserDetailDto>(this, true, false,"") {
			@Override
			public void onSuccess(ResponseT<ExpertUserDetailDto> responseT) {

				// Only "0000000" is success; other codes toast the server message and leave expert
				// null, which keeps role 2 viewers without available VIP gated.
				if (responseT.getRtnCode().equals("0000000")) {
					LogUtils.print("onSuccess", "ResponseT.toString() :" + responseT.getBizData());
					if (responseT.getBizData()!= null) {
						// Set before setData, so a click after rendering forwards the real expert
						// id rather than 0.
						expertUserId = responseT.getBizData().getUserId();
						expert = responseT.getBizData();
						setData(expert);
					}

				} else {
					ToastUtils.show(OnLineExpertDetailsActivity2.this, responseT.getMsg());
				}
			}

			@Override
			public void onFailure(RetrofitError e) {
				System.out.println(e);
			}
		});
	}

	public void setData(ExpertUserDetailDto expert){
		imageLoader.displayImage(expert.getUserIcon() != null ? expert.getUserIcon():"", headerView, displayOptions);
		nameView.setText(expert.getUserName());
		appellView.setText(expert.getUserAppell());
		// TextUtils.isEmpty already covers null, so an empty or missing value shows just the label
		// prefix.
		if(!TextUtils.isEmpty(expert.getTags()) && expert.getTags()!=null){
			tagsView.setText("擅长:"+expert.getTags());
		}else {
			tagsView.setText("擅长:");
		}
		if(!TextUtils.isEmpty(expert.getUserIntro()) && expert.getUserIntro()!=null){
			introView.setText("个人介绍:"+expert.getUserIntro());
		}
		else {
			introView.setText("个人介绍:");
		}

		// The VIP image is visible only to role type 2 viewers whose vipCheck is null or
		// unavailable, and only for experts whose freeStatus is not 0; INVISIBLE keeps its layout
		// space.
		if(AppPreferences.getInstance().getLoginRoleType() == 2){
			if(vipCheck != null && vipCheck.getAvailable() != 0 ){
				vipView.setVisibility(View.INVISIBLE);
			}
			else{
				vipView.setVisibility(View.VISIBLE);
				if(expert.getFreeStatus() == 0){
					vipView.setVisibility(View.INVISIBLE);
				}
			}
		}
		else {
			vipView.setVisibility(View.INVISIBLE);
		}

	}

}
