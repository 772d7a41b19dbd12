/*
 * Lets the user pick a payment method and forwards the choice. Alipay, WeChat and bank rows open
 * OnLinePayActivity with payStyle "alipay", "wx" or "upacp". The phone row opens
 * TelephonePayActivity with the verified phone list. initViews reads the intent extras, and when
 * flag is "VideoDetaisActivity" only the alipay and wechat rows respond, forwarding the paid-video
 * extras. Whenever status is not 1, getValidChildSunCards rebuilds telePhones and toggles the
 * phone row; on first launch it runs from both initViews and onResume. getPayStyle shows or hides
 * the wechat and bank rows from server flags.
 */
package cn.torsalio.jiaxiao.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.api.UserApi;
import cn.torsalio.jiaxiao.api.model.PayStyle;
import cn.torsalio.jiaxiao.api.model.TelePhone;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.HttpReqCallBack;
import cn.torsalio.jiaxiao.http.ResponseData;
import cn.torsalio.jiaxiao.http.RetrofitCallback;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.utils.LogUtils;
import jx.protocol.common.ListWrapper;
import jx.protocol.backned.vip.VipApi;

import com.alibaba.fastjson.JSON;
import com.ralretec.banbantong.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;

public class PayActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout phoneLayout, alipayLayout, wechatLayout, upmpLayout;
    private Context context;
    private Intent intent = null;
    /**
     * Read from the "status" extra, default 0. A value of 1 hides the phone row and skips the
     * verified-phone lookup.
     */
    private int status = 0;
    private List<String> validCardPhones = null;
    /**
     * Filled by getValidChildSunCards and handed to TelephonePayActivity as a Serializable
     * ArrayList.
     */
    List<TelePhone> telePhones = new ArrayList<TelePhone>();
    private TextView descriptText;
    /**
     * Passed on unchanged to OnLinePayActivity, which uses the same values to decide its mode and
     * return navigation.
     */
    private String flag, flag01; // 判断来自哪个页面 
    private double unitPrice;
    private long sectionId;
    private String sectionName;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        initViews();
        setListener();
    }

    @Override
    public void onClick(View view) {
        // 判断是否来自VideoDetaisActivity
        if ("VideoDetaisActivity".equals(flag)) { // 来自付费视频
            switch (view.getId()) {
            case R.id.linearlayout_alipay:
                intent = new Intent(context, OnLinePayActivity.class);
                intent.putExtra("payStyle", "alipay");
                intent.putExtra("flag", flag);
                intent.putExtra("flag01", flag01);
                intent.putExtra("unitPrice", unitPrice); // 价格
                intent.putExtra("sectionId", sectionId); // 视频ID
                intent.putExtra("sectionName", sectionName); // 视频名称
                startActivity(intent);
                break;
            case R.id.linearlayout_wechat:
                intent = new Intent(context, OnLinePayActivity.class);
                intent.putExtra("payStyle", "wx");
                intent.putExtra("flag", flag);
                intent.putExtra("flag01", flag01);
                intent.putExtra("unitPrice", unitPrice);
                intent.putExtra("sectionId", sectionId);
                intent.putExtra("sectionName", sectionName);
                startActivity(intent);
                break;
            }
        } else { // 来自其他页面
            // Other origins forward only payStyle and flag, so OnLinePayActivity shows its product
            // list instead of a single order.
            switch (view.getId()) {
            case R.id.linearlayout_phone:
                intent = new Intent(context, TelephonePayActivity.class);
                intent.putExtra("flag", flag);
                // The cast works because telePhones is an ArrayList, which is Serializable.
                intent.putExtra("list", (Serializable) telePhones);
                startActivity(intent);
                break;

            case R.id.linearlayout_alipay:
                intent = new Intent(context, OnLinePayActivity.class);
                intent.putExtra("payStyle", "alipay");
                intent.putExtra("flag", flag);
                startActivity(intent);
                break;

            case R.id.linearlayout_wechat:
                intent = new Intent(context, OnLinePayActivity.class);
                intent.putExtra("payStyle", "wx");
                intent.putExtra("flag", flag);
                startActivity(intent);
                break;

            // This row is hidden in initViews, so it responds only after getPayStyle has made it
            // visible.
            case R.id.linearlayout_upmp:
                intent = new Intent(context, OnLinePayActivity.class);
                intent.putExtra("payStyle", "upacp");
                intent.putExtra("flag", flag);
                startActivity(intent);
                break;

            default:
                break;
            }
        }
    }

    @Override
    protected void onResume() {
        // Re-applied on every resume, so returning from another screen refreshes the phone row
        // from the server when status is not 1.
        if (status == 1) {
            phoneLayout.setVisibility(View.GONE);
            descriptText.setVisibility(View.GONE);
        } else {
            // 获取验证通过的手机号
            getValidChildSunCards();
        }

        super.onResume();
    }

    @Override
    protected String getTAG() {
        return PayActivity.class.getSimpleName();
    }

    protected void initViews() {

        phoneLayout = (LinearLayout) findViewById(R.id.linearlayout_phone);
        alipayLayout = (LinearLayout) findViewById(R.id.linearlayout_alipay);
        wechatLayout = (LinearLayout) findViewById(R.id.linearlayout_wechat);
        upmpLayout = (LinearLayout) findViewById(R.id.linearlayout_upmp);
        // Hidden by default; getPayStyle is the only code here that can show it again.
        upmpLayout.setVisibility(View.GONE);
        context = this;
        titleText.setText(getResources().getString(R.string.pay_style));

        descriptText = (TextView) findViewById(R.id.descript);
        status = getIntent().getIntExtra("status", 0);
        
        // 收费视频传递的数据
        Intent intent = getIntent();
        flag = intent.getStringExtra("flag");
        flag01 = intent.getStringExtra("flag01");
        // Defaults of -1 are forwarded unchanged, and OnLinePayActivity treats -1 as "no order
        // data".
        unitPrice = intent.getDoubleExtra("unitPrice", -1); // 价格
        sectionId = intent.getLongExtra("sectionId", -1); // 视频ID
        sectionName = intent.getStringExtra("sectionName"); // 视频名称
        LogUtils.debug("====PayActivity====flag", flag + "");
        LogUtils.debug("====PayActivity====unitPrice", unitPrice + "");
        LogUtils.debug("====PayActivity====sectionId", sectionId + "");
        LogUtils.debug("====PayActivity====sectionName", sectionName + "");
        LogUtils.debug("====PayActivity====status", status + "");
        
        
        if (status != 1) {
            // 获取验证通过的手机号
            getValidChildSunCards();
        }

    }

    @Override
    protected void setListener() {

        phoneLayout.setOnClickListener(this);
        alipayLayout.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);
        upmpLayout.setOnClickListener(this);
    }

    /**
     * 获取验证通过的手机号
     */
    private void getValidChildSunCards() {

        String token = AppPreferences.getInstance().getLoginToken();

        VipApi vipService = JxServiceManager.getInstance(
                EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.BACKENDSERVICE)).getVipService();

        vipService.getValidChildSunCards(token, new RetrofitCallback<ListWrapper<String>>(this,
                false, false, "") {

            @Override
            public void onSuccess(ResponseT<ListWrapper<String>> responseT) {
                
                validCardPhones = responseT.getBizData().getLists();
                // Cleared before rebuilding so that repeated calls from onResume do not duplicate
                // numbers.
                telePhones.clear();
                // An empty or null list hides both the phone row and its description. Otherwise
                // each number becomes an unchecked TelePhone entry.
                if (validCardPhones != null && validCardPhones.size() > 0) {

                    for (String phone : validCardPhones) {
                        TelePhone telphone = new TelePhone();
                        telphone.setChecked(false);
                        telphone.setTelephone(phone);
                        telePhones.add(telphone);
                    }

                    phoneLayout.setVisibility(View.VISIBLE);
                    descriptText.setVisibility(View.VISIBLE);
                } else {
                    phoneLayout.setVisibility(View.GONE);
                    descriptText.setVisibility(View.GONE);
                }

            }

            // A failed request leaves telePhones and the row visibility as they were.
            @Override
            public void onFailure(RetrofitError arg0) {

            }
        });
    }

    /**
     * Parses the raw response with fastjson. Only a successful ResponseData updates the wechat and
     * bank rows, and any parse exception is printed and ignored.
     */
    public void getPayStyle() {
        UserApi.getPayWay(this, new HttpReqCallBack() {

            @Override
            public void onErrorResult(String errorCode, String msg) {
                LogUtils.info(PayActivity.this.getTAG(), " onFailure : getPayStyle");
            }

            @Override
            public void onResult(String str) {
                LogUtils.info(PayActivity.this.getTAG(), " onSuccess : getPayStyle");
                try {
                    ResponseData responsedata = JSON.parseObject(str, ResponseData.class);
                    if (responsedata != null && responsedata.isSuccess(responsedata.getRtnCode())) {
                        PayStyle payStyle = JSON.parseObject(responsedata.getBizData(),
                                PayStyle.class);
                        // A flag value of exactly 1 shows the row; any other value hides it.
                        if (1 == payStyle.getWxPay()) {
                            wechatLayout.setVisibility(View.VISIBLE);
                        } else {
                            wechatLayout.setVisibility(View.GONE);
                        }
                        if (1 == payStyle.getBankPay()) {
                            upmpLayout.setVisibility(View.VISIBLE);
                        } else {
                            upmpLayout.setVisibility(View.GONE);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
