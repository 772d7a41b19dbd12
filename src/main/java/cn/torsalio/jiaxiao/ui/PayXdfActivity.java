/*
 * Lets the user buy a course at a yearly or monthly price through Bestpay, Alipay or WeChat Pay,
 * then swaps the purchase panel for a success panel. onCreate binds views and registers the WeChat
 * API, setData fills prices from the Intent, and setListener wires the controls. The pay click
 * validates input, builds a charge request and calls the method-specific order call, which
 * launches the matching SDK. Results return through payHandler for Alipay, onChanged for WeChat,
 * and onActivityResult plus a server query for Bestpay.
 */
package cn.torsalio.jiaxiao.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.HttpRequestT;
import cn.torsalio.jiaxiao.storage.db.dao.PayZfbResult;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.widget.DialogUtils;
import cn.torsalio.jiaxiao.utils.CryptTool;
import cn.torsalio.jiaxiao.utils.DeviceUtils;
import cn.torsalio.jiaxiao.utils.LogUtils;
import cn.torsalio.jiaxiao.utils.ObserverListener;
import cn.torsalio.jiaxiao.utils.ObserverManager;
import cn.torsalio.jiaxiao.utils.SpUtils;
import cn.torsalio.jiaxiao.utils.ToastUtils;
import cn.torsalio.jiaxiao.utils.UiHelper;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.bestpay.app.PaymentTask;
import com.ralretec.banbantong.R;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jx.protocol.video.api.VideoApi;
import cn.torsalio.jx.protocol.video.dto.ReqChargeDto;
import cn.torsalio.jx.protocol.video.dto.ResChargeDto;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PayXdfActivity extends Activity implements ObserverListener {

    //公共字段
    private TextView payButton;                   //支付按钮
    private TextView protocolText;                //视频购买协议链接
    private CheckBox protocolCheck;               //视频购买协议选择框
    private CheckBox yzfCheck;                    //翼支付选择框
    private CheckBox zfbCheck;                    //支付宝支付选择框
    private LinearLayout yzfLayout;               //翼支付布局
    private LinearLayout zfbLayout;               //支付宝支付布局
    /**
     * Static and overwritten by every new instance, so it refers to the most recently created
     * purchase screen.
     */
    public static Activity activity;              //当前activity
    private Context context;
    private LinearLayout payXdfLayout;            //新东方购买课程布局
    private LinearLayout wxLayout;                //微信支付布局
    private CheckBox wxCheck;                 //微信支付选择框

    private RadioButton yearWayButton;            //按年支付按钮
    private RadioButton monthWayButton;           //按月支付按钮
    private RadioGroup payWayGroup;               //价格选项的group标签
    private TextView actualAmountView;            //实际支付金额视图

    private LinearLayout paySuccessLayout;        //支付成功页面布局代码块
    /**
     * Amount shown on the success panel; reassigned from yearPrice or monthPrice on each pay
     * click, so it matches the option actually paid.
     */
    public Float price;                           //价格
    private ImageView closeButton;                //右上角关闭按钮，点击finish当前视频购买页面

    private String loginToken;
    /**
     * Sent as the charge payType: 2 when the yearly option is checked, 1 for monthly, as set in
     * the pay click handler.
     */
    private int payType = 2;
    /**
     * Sent as "reOrder" in the product JSON; stays 2 unless the Intent's isFirstPay extra is
     * false, which sets it to 1.
     */
    private int orderType = 2;
    /**
     * Set only by startBestpay from the MD5 of the Bestpay parameter string; if hashing throws,
     * the previous value is kept.
     */
    private String sign;
    private Float yearPrice;
    private Float monthPrice;
    private long courseId;
    /**
     * Bestpay order returned by payByBestpay; onActivityResult reads its order sequence for the
     * follow-up query, so it must be set before the Bestpay result arrives.
     */
    private ResChargeDto chargeDto;

    private boolean isFirstPay; //是否为首次支付
    /**
     * Created and registered in onCreate with the same app id later placed in PayReq.appId.
     */
    private IWXAPI wxApi = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xdf_pay);

        context = this;
        activity = this;
        payXdfLayout = (LinearLayout) findViewById(R.id.payXDF);
        paySuccessLayout = (LinearLayout) findViewById(R.id.paySuccess);
        actualAmountView = (TextView) paySuccessLayout.findViewById(R.id.actualAmount);
        payWayGroup = (RadioGroup) findViewById(R.id.PiceWay);
        monthWayButton = (RadioButton) payWayGroup.findViewById(R.id.monthWay);
        yearWayButton = (RadioButton) payWayGroup.findViewById(R.id.yearWay);
        yzfLayout = (LinearLayout) findViewById(R.id.ll_YZF);
        zfbLayout = (LinearLayout) findViewById(R.id.ll_ZFB);
        wxLayout = (LinearLayout) findViewById(R.id.ll_WX);
        yzfCheck = (CheckBox) yzfLayout.findViewById(R.id.ckYZF);
        zfbCheck = (CheckBox) zfbLayout.findViewById(R.id.ckZFB);
        wxCheck = (CheckBox) wxLayout.findViewById(R.id.ckWX);
        payButton = (TextView) findViewById(R.id.goToPayXDF);
        protocolCheck = (CheckBox) findViewById(R.id.isAgreenProtocol);
        protocolText = (TextView) findViewById(R.id.xdfProtocol);
        closeButton = (ImageView) findViewById(R.id.finishActivity);
        // Read once per creation and passed to every order and query call below.
        loginToken = AppPreferences.getInstance().getLoginToken();
        wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        // 默认选中支付宝
        zfbCheck.setChecked(true);
        // setData runs before setListener so the price labels and the orderType from the Intent
        // are in place before any click.
        setData();
        setListener();
    }

    @Override
    protected void onResume() {
        // The pay button is disabled while an order is in flight; returning to this screen from a
        // payment app or result screen makes it usable again.
        payButton.setClickable(true);
        super.onResume();
    }

    /**
     * @Desc 配置页面视图数据
     */
    protected void setData() {
        Intent intent = getIntent();
        // -1 marks a missing extra for courseId and both prices; isFirstPay defaults to true,
        // keeping orderType at 2.
        courseId = intent.getLongExtra("courseId", -1l);
        yearPrice = intent.getFloatExtra("yearPrice", -1.0f);
        monthPrice = intent.getFloatExtra("monthPrice", -1.0f);
        isFirstPay = intent.getBooleanExtra("isFirstPay", true);
        if (!isFirstPay) {
            orderType = 1;
        }
        // Labels are set only when both prices arrived. For example, 120.0 and 15.0 give "12个月
        // ￥120.0元" and "1个月 ￥15.0元". If either is missing, the labels keep their layout text,
        // though the pay click can still pick the -1 value.
        if (yearPrice.floatValue() != -1.0f
                && monthPrice.floatValue() != -1.0f) {
            price = yearPrice;
            monthWayButton.setChecked(true);
            yearWayButton.setText("12个月 ￥" + yearPrice + "元");
            monthWayButton.setText("1个月 ￥" + monthPrice + "元");
        }
    }

    /**
     * @Desc 设置有关ui的点击事件和页面间跳转
     */
    public void setListener() {

        // The three layouts act as one exclusive choice: tapping any row checks its box and clears
        // the other two.
        yzfLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yzfCheck.setChecked(true);
                zfbCheck.setChecked(false);
                wxCheck.setChecked(false);
            }
        });

        zfbLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yzfCheck.setChecked(false);
                zfbCheck.setChecked(true);
                wxCheck.setChecked(false);
            }
        });

        wxLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yzfCheck.setChecked(false);
                zfbCheck.setChecked(false);
                wxCheck.setChecked(true);
            }
        });
        protocolText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent webIntent = new Intent(context, InnerLinkWebActivity.class);
                webIntent.putExtra("url", "http://media.partner.example/4.0/VideoProtocol.htm");
                context.startActivity(webIntent);
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //是否为登录状态
                String accountType = SpUtils.getString(context, "accountType", null);
                if (!TextUtils.isEmpty(accountType) && accountType.equals("7")) {
                    DialogUtils.showTipDialog(context, "请登录后使用");
                    return;
                }
                // Checks run in a fixed order (price, payment method, agreement), and the first
                // failing one toasts and stops without disabling the button.
                if (!yearWayButton.isChecked() && !monthWayButton.isChecked()) {
                    ToastUtils.showShort(context, "请选择价格");
                    return;
                }
                if (!zfbCheck.isChecked() && !yzfCheck.isChecked() && !wxCheck.isChecked()) {
                    ToastUtils.showShort(context, "请选择支付方式");
                    return;
                }
                if (!protocolCheck.isChecked()) {
                    ToastUtils.showShort(context, "请阅读新东方视频购买协议并同意");
                    return;
                }
                // payType and price are taken from whichever radio button is checked, so the
                // charge request and the success panel use the same amount.
                if (yearWayButton.isChecked()) {
                    payType = 2;
                    price = yearPrice;
                } else if (monthWayButton.isChecked()) {
                    payType = 1;
                    price = monthPrice;
                }
                // Disabled here to stop a second order. Each failure path below sets it clickable
                // again, as do onActivityResult and onResume.
                payButton.setClickable(false);
                String products = buildProductsJson(courseId, price, orderType);
                if (TextUtils.isEmpty(products)) {
                    payButton.setClickable(true);
                    ToastUtils.showLong(context, "创建订单失败，请重试！");
                    return;
                }
                // The loading dialog is dismissed at the start of every order callback, success or
                // failure.
                UiHelper.setDialogShow("支付控件加载中……", PayXdfActivity.this);
                HttpRequestT<ReqChargeDto> requestT = HttpRequestT.getInstance();
                ReqChargeDto chargeDto = new ReqChargeDto();
                chargeDto.setPayType(payType);
                chargeDto.setUserIp(DeviceUtils.getPhoneIP(context));
                chargeDto.setPrice(price);
                chargeDto.setProducts(products);
                requestT.setData(chargeDto);
                VideoApi videoApi = JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.TestUrlService)).getVideoService();
                // If several boxes are checked, Bestpay wins over Alipay, and Alipay over WeChat.
                if (yzfCheck.isChecked()) {
                    payByBestpay(videoApi, requestT);
                } else if (zfbCheck.isChecked()) {
                    payByAlipay(videoApi, requestT);
                } else if (wxCheck.isChecked()) {
                    payByWechat(videoApi, requestT);
                }
            }
        });
    }

    /**
     * 构建订单商品参数
     *
     * @param courseId  课程id
     * @param unitPrice 单价
     * @param orderType 首次购买为2，续订为1
     */
    private String buildProductsJson(long courseId, Float unitPrice, int orderType) {
        // Builds a one-element JSON array. For course 42 at 15.0 as a first purchase, it holds one
        // object with courseId 42, unitPrice 15.0 and reOrder 2.
        List<Map<String, Object>> products = new ArrayList<Map<String, Object>>();
        Map<String, Object> product = new HashMap<String, Object>();
        product.put("courseId", courseId);
        product.put("unitPrice", unitPrice);
        product.put("reOrder", orderType);
        products.add(product);
        return JSON.toJSONString(products);
    }


    private void payByAlipay(VideoApi videoApi, HttpRequestT<ReqChargeDto> requestT) {
        // Only an rtnCode equal to "0000000" is treated as a created order; its bizData string is
        // the order info handed to the Alipay SDK.
        videoApi.alipayCharge(loginToken, requestT, new Callback<ResponseT<String>>() {
            @Override
            public void success(ResponseT<String> responseT, Response response) {
                UiHelper.setDialogDissMiss();
                if (!TextUtils.isEmpty(responseT.getRtnCode()) && responseT.getRtnCode().equals("0000000")) {
                    final String payInfo = responseT.getBizData();
                    if (!TextUtils.isEmpty(payInfo)) {
                        // PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new
                        // thread and posts the result map to payHandler for UI work on the main
                        // thread.
                        Runnable payRunnable = new Runnable() {

                            @Override
                            public void run() {
                                PayTask alipay = new PayTask((Activity) context);
                                Map<String, String> result = alipay.payV2(payInfo, true);
                                Log.i("msp", result.toString());

                                Message msg = new Message();
                                // what = 1 is the only case payHandler handles.
                                msg.what = 1;
                                msg.obj = result;
                                payHandler.sendMessage(msg);
                            }
                        };

                        Thread payThread = new Thread(payRunnable);
                        payThread.start();

                    }
                } else {
                    // Any other return code shows the server message and re-enables the button.
                    ToastUtils.showShort(context, "创建订单失败" + responseT.getMsg());
                    payButton.setClickable(true);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                UiHelper.setDialogDissMiss();
                ToastUtils.showShort(context, "创建订单失败" + error.toString());
                payButton.setClickable(true);
            }
        });
    }

    private void payByWechat(VideoApi videoApi, HttpRequestT<ReqChargeDto> requestT) {
        // Registered before the order so onChanged can receive the outcome posted through
        // ObserverManager; it is removed only after a "true" value.
        ObserverManager.getInstance().addListener(this);
        videoApi.createWeixinOrder(loginToken, requestT, new Callback<ResponseT<String>>() {
            @Override
            public void success(ResponseT<String> responseT, Response response) {
                UiHelper.setDialogDissMiss();
                if (!TextUtils.isEmpty(responseT.getRtnCode()) && responseT.getRtnCode().equals("0000000")) {
                    String payInfo = responseT.getBizData();
                    if (!TextUtils.isEmpty(payInfo)) {
                        // bizData is the order JSON parsed by startWechatPay; an empty bizData
                        // leaves the button disabled until onResume.
                        startWechatPay(context, payInfo);
                    }
                } else {
                    ToastUtils.showShort(context, "创建订单失败");
                    payButton.setClickable(true);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                UiHelper.setDialogDissMiss();
                ToastUtils.showShort(context, "创建订单失败");
                payButton.setClickable(true);
            }
        });
    }

    /**
     * 解析微信下单结果并调起微信支付
     */
    private void startWechatPay(Context context, String payInfo) {
        try {
            // A "retcode" key marks an error reply whose "retmsg" is shown. Otherwise every PayReq
            // field must be present, or getString throws and the catch below re-enables the
            // button.
            JSONObject json = new JSONObject(payInfo);
            if (null == json || json.has("retcode")) {
                payButton.setClickable(true);
                Log.d("PAY_GET", "返回错误" + json.getString("retmsg"));
                ToastUtils.showShort(context, "返回错误" + json.getString("retmsg") );
            } else {
                PayReq req = new PayReq();
                req.appId = "YOUR_WECHAT_APP_ID";
                req.partnerId = json.getString("partnerid");
                req.prepayId = json.getString("prepayid");
                req.nonceStr = json.getString("noncestr");
                req.timeStamp = json.getString("timestamp");
                req.packageValue = json.getString("package");
                req.sign = json.getString("sign");
                //将订单号加入缓存中
                SpUtils.putString(context, "ordeNumber", json.getString("outtradeno"));
                if (!wxApi.isWXAppInstalled()) {
                    ToastUtils.showShort(context, "您还没有安装微信");
                    payButton.setClickable(true);
                } else {
                    // After handing the request to WeChat, the button stays disabled until
                    // onResume; the outcome arrives through onChanged.
                    wxApi.sendReq(req);
                }
            }
        } catch (Exception e) {
            payButton.setClickable(true);
            Log.e("PAY_GET", "异常：" + e.getMessage());
            ToastUtils.showShort(context, "异常：" + e.getMessage());
        }
    }

    @Override
    public void onChanged(String data) {
        // Only the exact value "true" shows success, using the price field; any other value leaves
        // the listener registered.
        if (data.equals("true")) {
            showPaySuccess("" + price);
            ObserverManager.getInstance().removeListener(this);
        }
    }


    /**
     * 翼支付下单处理
     */
    private void payByBestpay(VideoApi videoApi, HttpRequestT<ReqChargeDto> requestT) {
        videoApi.bestpayCharge(loginToken, requestT, new Callback<ResponseT<ResChargeDto>>() {
            @Override
            public void success(ResponseT<ResChargeDto> responseT, Response response) {
                UiHelper.setDialogDissMiss();
                if (!TextUtils.isEmpty(responseT.getRtnCode()) && responseT.getRtnCode().equals("0000000")) {
                    // Kept in the field because onActivityResult needs its order sequence for the
                    // follow-up query.
                    chargeDto = responseT.getBizData();
                    if (chargeDto != null) {
                        startBestpay(context, chargeDto);
                    }
                } else {
                    ToastUtils.showShort(context, "创建订单失败" + responseT.getMsg());
                    payButton.setClickable(true);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                UiHelper.setDialogDissMiss();
                ToastUtils.showShort(context, "创建订单失败" + error.toString());
                payButton.setClickable(true);
            }
        });
    }

    /**
     * @Desc 设置签名参数，启动天翼支付
     */
    public void startBestpay(Context context, ResChargeDto dto) {
        //签名
        StringBuffer message = new StringBuffer();
        // Only these fields, in this order and ending with KEY, are hashed. The pay string below
        // carries further fields (PRODUCTAMOUNT, ATTACHAMOUNT, USERIP, BUSITYPE and others)
        // alongside the resulting SIGN.
        message.append("SERVICE=").append("mobile.security.pay")
                .append("&MERCHANTID=").append(dto.getMerchantiId())
                .append("&MERCHANTPWD=").append(dto.getMerchantPWD())
                .append("&SUBMERCHANTID=").append("")
                .append("&BACKMERCHANTURL=").append(dto.getBackMerchantUrl())
                .append("&ORDERSEQ=").append(dto.getOrderSeq())
                .append("&ORDERREQTRANSEQ=").append(dto.getOrderReqtranSeq())
                .append("&ORDERTIME=").append(dto.getOrderTime())
                .append("&ORDERVALIDITYTIME=").append(dto.getOrderValidityTime())
                .append("&CURTYPE=").append(dto.getCurType())
                .append("&ORDERAMOUNT=").append(dto.getOrderAmount())
                .append("&SUBJECT=").append("纯支付")
                .append("&PRODUCTID=").append(dto.getProductId())
                .append("&PRODUCTDESC=").append(dto.getProductDesc())
                .append("&CUSTOMERID=").append(dto.getCustomerId())
                .append("&SWTICHACC=").append("true")
                .append("&KEY=").append(dto.getKey());
        try {
            sign = CryptTool.md5(message.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // PaymentTask is started with this activity; its result is handled in onActivityResult
        // under request code 1000.
        PaymentTask asyncTask = new PaymentTask(this);
        asyncTask.pay("MERCHANTID=" + dto.getMerchantiId() + "&SUBMERCHANTID=&MERCHANTPWD=" + dto.getMerchantPWD() +
                "&ORDERSEQ=" + dto.getOrderSeq() + "&ORDERREQTRANSEQ=" + dto.getOrderReqtranSeq() +
                "&ORDERTIME=" + dto.getOrderTime() + "&ORDERVALIDITYTIME=" + dto.getOrderValidityTime() +
                "&PRODUCTDESC=" + dto.getProductDesc() + "&CUSTOMERID=" + dto.getCustomerId() +
                "&ORDERAMOUNT=" + dto.getOrderAmount() + "&PRODUCTAMOUNT=" + dto.getProductAmount() +
                "&ATTACHAMOUNT=" + dto.getAttachAmount() + "&CURTYPE=" + dto.getCurType() +
                "&BACKMERCHANTURL=" + dto.getBackMerchantUrl() + "&ATTACH=&PRODUCTID=" + dto.getProductId()
                + "&USERIP=" + DeviceUtils.getPhoneIP(PayXdfActivity.this)
                + "&DIVDETAILS=&ACCOUNTID=&BUSITYPE=04&SERVICE=mobile.security.pay&SIGNTYPE=MD5&SIGN=" + sign + "&SUBJECT=纯支付&SWTICHACC=true");
    }

    /**
     * 获取返回支付信息
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any returning activity makes the button usable again, whatever the request code.
        payButton.setClickable(true);
        if (requestCode == 1000) {
            // "result" carries the message shown for the cancel and 0x0200 cases.
            String msg = data.getStringExtra("result");
            // A successful return is not trusted alone: the order is queried on the server by
            // chargeDto's order sequence, and only a "0000000" reply shows success with the
            // server's bizData amount. Query failures are only logged.
            if (resultCode == Activity.RESULT_OK) {
                Map<String, String> map = new HashMap<>();
                map.put("orderNo", chargeDto.getOrderSeq());
                String json = JSON.toJSONString(map);
                HttpRequestT<String> requestT = HttpRequestT.getInstance();
                requestT.setData(json);
                JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.TestUrlService)).getVideoService()
                        .selectBestpayOrder(loginToken, requestT, new Callback<ResponseT<Double>>() {
                            @Override
                            public void success(ResponseT<Double> responseT, Response response) {
                                if (!TextUtils.isEmpty(responseT.getRtnCode()) && responseT.getRtnCode().equals("0000000")) {
                                    showPaySuccess(String.valueOf(responseT.getBizData()));
                                } else {
                                    LogUtils.e("失败", responseT.getMsg());
                                }
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                LogUtils.e("失败", error.toString());
                            }
                        });
            } else if (resultCode == Activity.RESULT_CANCELED) {
                //支付取消
                ToastUtils.showShort(context, msg);
            } else if (resultCode == Activity.RESULT_FIRST_USER) {
                //支付失败
                Intent intent = new Intent(context, PayFailActivity.class);
                // This flag makes PayFailActivity's confirm button just close that screen,
                // returning the user here.
                intent.putExtra("flag", "VideoDetialActivity");
                startActivity(intent);
            } else if (resultCode == 0x0200) {
                //提示返回的信息
                ToastUtils.showShort(context, msg);
            } else {
                //支付失败
                Intent intent = new Intent(context, PayFailActivity.class);
                // Every result code not matched above is handled like RESULT_FIRST_USER, as a
                // failure.
                intent.putExtra("flag", "VideoDetialActivity");
                startActivity(intent);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // 支付宝支付结果
    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {

        // The Handler has no explicit looper, so it binds to the thread that creates the activity,
        // and this method runs there.
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // PayZfbResult wraps the map returned by payV2 in the Alipay thread.
                    PayZfbResult payZfbResult = new PayZfbResult((Map<String, String>) msg.obj);

                    String resultStatus = payZfbResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Uses the price field set at click time, not an amount from the Alipay
                        // result; the button stays disabled after success.
                        showPaySuccess(price + "");
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        // 用户中途取消
                        payButton.setClickable(true);
                        ToastUtils.showShort(context, "订单取消");
                    } else {
                        payButton.setClickable(true);
                        // 其他状态按支付失败处理
                        Intent intent = new Intent(context, PayFailActivity.class);
                        // Failure screen with the same flag as the Bestpay path, so confirm there
                        // returns to this screen.
                        intent.putExtra("flag", "VideoDetialActivity");
                        startActivity(intent);
                    }
                    break;
            }
        }

    };

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 支付成功提示
     */
    private void showPaySuccess(String price) {
        // Hides the purchase panel and shows the success panel with the given amount, e.g. "15.0"
        // for a monthly price of 15.0.
        paySuccessLayout.setVisibility(View.VISIBLE);
        payXdfLayout.setVisibility(View.GONE);
        actualAmountView.setText("" + price);
    }

}
