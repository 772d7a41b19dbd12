/*
 * Shows one expert's profile and decides whether the current user may go on to ask that expert a
 * question. onCreate reads the "userId" and "vipCheck" extras, then initData requests the expert
 * detail with the login token. A response with code "0000000" and a non-null body stores the
 * expert's own user id and the detail object, then setData fills the views and sets the VIP badge.
 * The ask button's handler reads that stored state, the saved account type and the login role, and
 * either blocks with a message or opens the ask screen with the stored expertId.
 */
package cn.torsalio.jiaxiao.ui;

import android.app.Activity;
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
import cn.torsalio.jiaxiao.ui.widget.DialogUtils;
import cn.torsalio.jiaxiao.utils.ImageLoaderUtil;
import cn.torsalio.jiaxiao.utils.LogUtils;
import cn.torsalio.jiaxiao.utils.SpUtils;
import cn.torsalio.jiaxiao.utils.ToastUtils;

import com.ralretec.banbantong.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import jx.protocol.backned.dto.protocol.vip.VipCheck;
import jx.protocol.op.dto.expert.add.ExpertUserDetailDto;
import jx.protocol.op.dto.expert.query.IdQuery;

import retrofit.RetrofitError;

public class OnLineExpertDetailsActivity extends BaseActivity {

    private ImageView expertHeader;
    private TextView expertName;
    private TextView expertAppell;
    private ImageView expertVip;
    private TextView expertTags;
    private TextView expertIntro;
    private Button btnAskQuestion;

    private DisplayImageOptions displayOptions;
    /**
     * Intent extra "userId", defaulting to 0; initData sends it as the IdQuery id.
     */
    private long userId;
    private String from;
    private Activity activity;
    /**
     * Taken from the response's userId rather than the intent; it stays 0 until a successful
     * response arrives, so a tap before loading passes 0.
     */
    private long expertId;
    /**
     * Null until a success response with a body; the click handler reads it to apply the VIP rule.
     */
    private ExpertUserDetailDto expertDetail;

    private VipCheck vipCheck = null;

    @Override
    protected String getTAG() {
        return OnLineExpertDetailsActivity.class.getSimpleName();
    }

    @Override
    protected void initView() {
        btnAskQuestion = (Button) findViewById(R.id.btn_ask_question);
        expertHeader = (ImageView) findViewById(R.id.expert_header);
        expertName = (TextView) findViewById(R.id.expert_name);
        expertAppell = (TextView) findViewById(R.id.expert_appell);
        expertVip = (ImageView) findViewById(R.id.expert_vip);
        expertTags = (TextView) findViewById(R.id.expert_tags);
        expertIntro = (TextView) findViewById(R.id.expert_intro);
        displayOptions = ImageLoaderUtil.getOptions(R.drawable.default_header_icon, 500);

        from = getIntent().getStringExtra("from");
        userId = getIntent().getLongExtra("userId", 0);

        actionbarTitle.setText("专家详情");
        backTitle.setText("");
    }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_expert_details_new);
        activity = this;
        // initView must run first: it reads userId for initData and finds btnAskQuestion for
        // setListener. vipCheck is read in readVipCheck before any response can reach setData.
        initView();
        readVipCheck();
        initData();
        setListener();
    };

    private void readVipCheck() {
        vipCheck = (VipCheck) getIntent().getSerializableExtra("vipCheck");
    }

    // 设置事件监听
    @Override
    protected void setListener() {
        btnAskQuestion.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A stored account type of "7" always stops here with a login dialog, before any
                // role or VIP check; null or any other value falls through.
                String accountType = SpUtils.getString(activity, "accountType", null);
                if(!TextUtils.isEmpty(accountType) && accountType.equals("7")){
                    DialogUtils.showMessageDialog(activity, "请登录后使用");
                    return;
                }

                // Only login role type 2 is subject to the VIP gate; every other role goes
                // straight to the ask screen.
                if(AppPreferences.getInstance().getLoginRoleType() == 2){
                    // vipCheck == null short-circuits, so a missing "vipCheck" extra blocks role
                    // type 2 without reading expertDetail. Otherwise it is blocked only when
                    // available is 0 and the expert's freeStatus is 1 or the detail is not loaded.
                    if(vipCheck == null || (vipCheck.getAvailable() == 0 && (expertDetail == null || expertDetail.getFreeStatus() == 1)) ){
                        ToastUtils.show(activity, "该专家为VIP专属专家，，成为VIP立即享受无限制问答");
                        return;
                    }
                }
                Intent intent = new Intent(OnLineExpertDetailsActivity.this,
                        OnLineExpertAskQuestionActivity.class);
                // The ask screen gets the id from the response, not the "userId" extra used to
                // query it.
                intent.putExtra("expertId", expertId);
                OnLineExpertDetailsActivity.this.startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {
        // 请求专家详情
        String token = AppPreferences.getInstance().getLoginToken();
        HttpRequestT httpRequestT = HttpRequestT.getInstance();
        IdQuery query = new IdQuery();
        query.setId(userId);
        httpRequestT.setData(query);
        JxServiceManager.getInstance(
                EndpointAwareImpl
                        .getInstance(AppEnum.EnumUrlService.OpUrl)).getExpertNewService()
                        .getExpertUserDetailNew(token, httpRequestT,
                        new RetrofitCallback<ExpertUserDetailDto>(this, true) {
                            @Override
                            public void onResponse(ResponseT<ExpertUserDetailDto> ResponseT) {
                                // Only "0000000" counts as success; any other code shows the
                                // server message, and a success with a null body leaves the views
                                // as laid out.
                                if (ResponseT.getRtnCode().equals("0000000")) {
                                    LogUtils.info(getTAG(),
                                            "ResponseT.toString() :" + ResponseT.getBizData());
                                    if (null != ResponseT.getBizData()) {
                                        expertId = ResponseT.getBizData().getUserId();
                                        // expertDetail is assigned before setData, so the click
                                        // handler sees the same object the screen shows.
                                        expertDetail = ResponseT.getBizData();
                                        setData(expertDetail);
                                    }
                                } else {
                                    ToastUtils.show(OnLineExpertDetailsActivity.this,
                                            ResponseT.getMsg());
                                }
                            }

                            @Override
                            public void onError(RetrofitError error) {
                                // Failures are only logged; the views and expertDetail stay unset.
                                System.out.println(error);
                                LogUtils.info(getTAG(), error.getMessage());
                            }
                        });
    }

    /**
     * Called only from the success branch with a non-null detail; a null icon is replaced by an
     * empty string so displayImage never gets null.
     */
    public void setData(ExpertUserDetailDto expert) {
        // 头像
        String imgUrl = (expert.getUserIcon() != null) ? expert.getUserIcon() : "";
        imageLoader.displayImage(imgUrl, expertHeader, displayOptions);

        // 专家姓名
        expertName.setText(expert.getUserName());
        expertAppell.setText(expert.getUserAppell());

        // 专长和介绍
        if (!TextUtils.isEmpty(expert.getTags()) && (expert.getTags() != null)) {
            expertTags.setText("擅长:" + expert.getTags());
        } else {
            expertTags.setText("擅长:");
        }
        if (!TextUtils.isEmpty(expert.getUserIntro()) && (expert.getUserIntro() != null)) {
            expertIntro.setText("个人介绍:" + expert.getUserIntro());
        } else {
            expertIntro.setText("个人介绍:");

        }
        // The badge is visible only for role type 2 when vipCheck is missing or available is 0 and
        // the expert's freeStatus is not 0. For example, available 0 with freeStatus 1 shows it,
        // while freeStatus 0 hides it.
        if(AppPreferences.getInstance().getLoginRoleType() == 2) {
            if (vipCheck == null || vipCheck.getAvailable() == 0) {
                expertVip.setVisibility(View.VISIBLE);
                if (expert.getFreeStatus() == 0) {
                    // 非vip专属专家
                    expertVip.setVisibility(View.INVISIBLE);
                }
            } else {
                expertVip.setVisibility(View.INVISIBLE);
            }
        }else{
            expertVip.setVisibility(View.INVISIBLE);
        }

    }

}
