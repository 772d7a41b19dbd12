/*
 * Shows either a single paid-video order or a list of purchasable products, then runs an
 * order-then-pay sequence. initViews reads the intent extras and chooses the mode. For a paid
 * video, the confirm button builds a one-item JSON with buildProductsJson and calls createOrder.
 * Otherwise loadProducts fills an OnLinePayAdapter. A successful createOrder starts the in-package
 * ".wxapi.WXPayEntryActivity" with request code 1001. onActivityResult then hands the returned
 * pay_result to handlePayResult, which picks the next screen from flag. The handler field receives
 * plugin-install outcomes started from showPayDialog.
 */
package cn.torsalio.jiaxiao.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import cn.torsalio.jiaxiao.ui.adapter.OnLinePayAdapter;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.ui.widget.CustomDialog;
import cn.torsalio.jiaxiao.ui.widget.CustomLoadDataDialog;
import cn.torsalio.jiaxiao.utils.FileUtil;
import cn.torsalio.jiaxiao.utils.LogUtils;
import cn.torsalio.jiaxiao.utils.NetworkUtils;
import cn.torsalio.jiaxiao.utils.ToastUtils;
import cn.torsalio.jiaxiao.utils.UiHelper;
import jx.protocol.common.ListWrapper;
import jx.protocol.video.api.VideoApi;
import jx.protocol.video.dto.query.OrdersQuery;
import cn.torsalio.order.IProductService;
import cn.torsalio.order.dto.ProductDto;
import cn.torsalio.order.query.ProductQuery;

import com.alibaba.fastjson.JSON;
import com.ralretec.banbantong.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class OnLinePayActivity extends BaseActivity {

    private ListView listView;// 支付产品列表
    private LinearLayout orderSectionLayout; // 订单信息Lay
    private TextView videoIdText, videoNameText, videoPriceText; // 视频ID、名称、金额
    private Button payConfirmButton; // 支付
    private OnLinePayAdapter adapter;
    /**
     * Set from the intent with -1 as the default when the extra is absent; the -1 sentinel is
     * checked before an order JSON is built.
     */
    private long sectionId; // 视频ID
    private double unitPrice; // 支付金额
    private String sectionName; // 视频名称
    /**
     * Alias of this activity so the anonymous click and Retrofit callbacks can use it as a Context
     * and call startActivityForResult.
     */
    private Activity activity;
    private String payStyle; // 支付方式
    /**
     * Compared with literal screen names such as "VideoDetaisActivity", "VIPActivity" and
     * "onLineExpert" to choose both the layout mode and where handlePayResult navigates.
     */
    private String flag, flag01; // 判断来自哪个页面 
    private CustomLoadDataDialog loadDataDialog;
    /**
     * Stays null until the confirm button is clicked with both sectionId and unitPrice present;
     * createOrder sends whatever value it holds.
     */
    private String productsJson = null; // 创建订单的Json串

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_pay_layout);
        initViews();
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected String getTAG() {
        return OnLinePayActivity.class.getSimpleName();
    }

    protected void initViews() {
        activity = this;
        listView = (ListView) findViewById(R.id.listview);
        orderSectionLayout = (LinearLayout) findViewById(R.id.video_secction_order);
        videoIdText = (TextView) findViewById(R.id.tv_video_id);
        videoNameText = (TextView) findViewById(R.id.tv_video_name);
        videoPriceText = (TextView) findViewById(R.id.tv_video_price);
        payConfirmButton = (Button) findViewById(R.id.btn_pay_confirm);
        Intent intent = getIntent();
        sectionName = intent.getStringExtra("sectionName");
        sectionId = intent.getLongExtra("sectionId", -1);
        unitPrice = intent.getDoubleExtra("unitPrice", -1);
        flag = intent.getStringExtra("flag");
        flag01 = intent.getStringExtra("flag01");
        payStyle = intent.getStringExtra("payStyle");
        
        // 来自收费视频时显示订单信息
        if("VideoDetaisActivity".equals(flag) && !"VIPActivity".equals(flag01)){
            orderSectionLayout.setVisibility(View.VISIBLE);
            titleText.setText(getResources().getString(R.string.video_section_order));
            orderSectionLayout.setVisibility(View.VISIBLE);
            videoIdText.setText("视  频  ID：" + sectionId);
            videoNameText.setText("视频名称：" + sectionName);
            videoPriceText.setText("支付金额：¥" + unitPrice + "元");
            payConfirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 构建创建订单的Json串
                    if(sectionId != -1 && unitPrice != -1){
                        productsJson = buildProductsJson(sectionId, unitPrice);
                    }
                    if (productsJson != null) {
                        // 第一步：先创建订单，拿到ping++ 返回的组串
                        createOrder();
                    } else {
                        ToastUtils
                                .showPrompt(activity, "创建订单失败，请重试！");
                    }

                }
            });
        } else {
            // Product-list mode: the list is shown, the order block is hidden, and products are
            // fetched right away, so the confirm button listener is never set here.
            titleText.setText(getResources().getString(R.string.online_pay));
            listView.setVisibility(View.VISIBLE);
            orderSectionLayout.setVisibility(View.GONE);
            loadProducts(); 
        }
    }

    @Override
    protected void setListener() {

    }

    public void loadProducts() {
        // Requests product type 1000 with the start and end sizes 1 and 100 set below, wrapped in
        // the shared HttpRequestT instance.
        String token = "YOUR_PRODUCT_SERVICE_TOKEN";
        HttpRequestT<ProductQuery> httpRequest = HttpRequestT.getInstance();
        ProductQuery productQuery = new ProductQuery();
        productQuery.setType(1000);
        productQuery.setStartSize(1);
        productQuery.setEndSize(100);
        httpRequest.setData(productQuery);
        IProductService produceService = JxServiceManager.getInstance(
                EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.ProductService)).getIProductService();
        // The RetrofitCallback shows a loading message while the request runs. The list is shown
        // only when rtnCode equals "0000000"; any other code or a failure leaves the list empty,
        // and the failure message goes only to stdout.
        produceService.queryProducts(token, httpRequest,
                new RetrofitCallback<ListWrapper<ProductDto>>(this, true, true, getResources()
                        .getString(R.string.string_load_data)) {

                    @Override
                    public void onSuccess(ResponseT<ListWrapper<ProductDto>> listResponseT) {

                        if (listResponseT.getRtnCode().equals("0000000")) {
                            showProducts(listResponseT.getBizData().getLists());
                        }
                    }

                    @Override
                    public void onFailure(RetrofitError retrofitError) {
                        System.out.println(retrofitError.getMessage());
                    }
                });
    }

    /**
     * 显示产品列表
     * 
     * @param products
     *            产品列表信息
     */
    private void showProducts(List<ProductDto> products) {
        // The adapter is created once and reused on later loads, with the current payStyle passed
        // along each time.
        if (adapter == null) {
            adapter = new OnLinePayAdapter(this, products, payStyle);
            listView.setAdapter(adapter);
        } else {
            adapter.setData(products, payStyle);
        }
        // Recomputes the ListView height from its children after each data change so all rows are
        // measured.
        UiHelper.setListViewHeightBasedOnChildren(listView);
    }

    // 支付结果的回调函数
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 支付页面返回处理
        if (requestCode == 1001) {
            if (resultCode == Activity.RESULT_OK) {
                // Reads the result keys put by the payment screen; a null data intent on RESULT_OK
                // would throw here.
                String result = data.getExtras().getString("pay_result");
                /**
                 * 处理返回值 "success" - payment succeed "fail" - payment failed
                 * "cancel" - user canceld "invalid" - payment plugin not
                 * installed
                 */
                String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
                String extraMsg = data.getExtras().getString("extra_msg"); // 附加信息
                handlePayResult(result, errorMsg, extraMsg); // 处理支付结果(页面调转)
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // 支付取消
                handlePayResult("User canceled", "", "");
            }
        }
    }

    /**
     * 处理支付后的页面调转
     */
    public void handlePayResult(String payResult, String errorMsg, String extraMsg) {
        // Shows the raw result string as a toast before routing, whatever its value.
        ToastUtils.showMessage(getApplicationContext(), payResult);
        LogUtils.debug("===OnLinePayActivity===", errorMsg + "==" + extraMsg);
        Intent intent;
        // On success this activity opens PaySuccessActivity but is not finished, so it stays on
        // the back stack.
        if ("success".equals(payResult)) {
            intent = new Intent(OnLinePayActivity.this, PaySuccessActivity.class);
            intent.putExtra("flag", flag);
            startActivity(intent);

        } else if ("cancel".equals(payResult)) {
            if ("onLineExpert".equals(flag)) {
                this.finish();
                intent = new Intent(this, OnLineExpertActivity.class);
                startActivity(intent);
            } else if ("VideoDetaisActivity".equals(flag)) {
                intent = new Intent(this, VideoDetaisActivity.class);
                intent.putExtra("flag", "OnLinePayActivity");
                intent.putExtra("payStatus", "cancel");
                this.finish();
                startActivity(intent);
            } else if ("VideoDetaisActivity".equals(flag)) {
                intent = new Intent(this, OnLineExpertActivity.class);
                startActivity(intent);
            } else {
                startActivity(new Intent(this, VIPActivity.class));
            }
            this.finish();
        } else if ("fail".equals(payResult)) {
            if ("onLineExpert".equals(flag)) {
                this.finish();
                intent = new Intent(this, OnLineExpertActivity.class);
                startActivity(intent);
            } else if ("VideoDetaisActivity".equals(flag)) {
                intent = new Intent(this, VideoDetaisActivity.class);
                intent.putExtra("flag", "OnLinePayActivity");
                intent.putExtra("payStatus", "fail");
                startActivity(intent);
            } else {
                startActivity(new Intent(this, VIPActivity.class));
            }
            this.finish();
        } else if ("invalid".equals(payResult) && "wx_app_not_installed".equals(errorMsg)) {
            Toast.makeText(this, "您当前没有安装微信!", Toast.LENGTH_SHORT).show();
        } else if ("invalid".equals(payResult) && "unionpay_plugin_not_found".equals(errorMsg)) {
            // dialogCode is 3, which is the only case in showPayDialog that starts the plugin
            // install.
            showPayDialog(dialogCode, "支付结果", "您当前没有安装银联支付控件，点击确认安装!");
        } else {
            // Any other result, including the cancel string from onActivityResult, leads to
            // PayFailActivity carrying the origin flag.
            intent = new Intent(this, PayFailActivity.class);
            intent.putExtra("flag", flag);
            startActivity(intent);
        }
    }

    private int dialogCode = 3;

    /**
     * The positive button acts on resultCode. Case 3 creates a non-cancelable load dialog and
     * starts installing the bundled APK. Other codes do nothing, and the dialog is dismissed in
     * every case.
     */
    public void showPayDialog(final int resultCode, String title, String msg) {
        CustomDialog customDialog = new CustomDialog.Builder(this).setMessage(msg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (resultCode) {
                        case 3:
                            loadDataDialog = new CustomLoadDataDialog.Builder(OnLinePayActivity.this)
                                    .setCanCancel(false).setMessage("").create();

                            // The install result comes back through handler messages, so the load
                            // dialog is dismissed there rather than here.
                            FileUtil.installApk(
                                    OnLinePayActivity.this,
                                    MyApplication.getInstance().getAppDownloadDir(),
                                    "UPPayPluginExPro.apk", "com.unionpay.uppay", handler);
                            break;
                        default:
                            break;
                        }
                        dialog.dismiss();
                    }
                }).create();
        customDialog.show();
    }

    /**
     * Created on the thread that builds the activity, so handleMessage runs there. It first
     * dismisses any showing load dialog, whatever the message code.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (loadDataDialog != null && loadDataDialog.isShowing()) {
                loadDataDialog.dismiss();
            }

            switch (msg.what) {
            case 1000:
                // For code 1000 the package is checked again, and a failure toast is shown only if
                // it is still not installed. Code 2000 always shows the failure toast.
                boolean isinstall = FileUtil.isAppInstalled(
                        OnLinePayActivity.this, "com.unionpay.uppay");
                if (!isinstall) {
                    ToastUtils.showToast(OnLinePayActivity.this, "安装支付插件失败", Toast.LENGTH_SHORT);
                    return;
                }

                break;
            case 2000:
                ToastUtils.showToast(OnLinePayActivity.this, "安装支付插件失败", Toast.LENGTH_SHORT);

                break;

            }
        }
    };

    /** 创建订单 */
    private void createOrder() {
        // Uses the stored login token, unlike loadProducts, which sends a fixed token string.
        String token = AppPreferences.getInstance().getLoginToken();

        HttpRequestT<OrdersQuery> httpRequest = HttpRequestT.getInstance();
        OrdersQuery ordersQuery = new OrdersQuery();
        ordersQuery.setProducts(productsJson);
        ordersQuery.setRemoteIp(NetworkUtils.getLocalIpAddress(activity).toString()); // 获取IP地址
        LogUtils.debug("==支付方式", payStyle);
        // payStyle comes from the launching intent, so an absent extra sends a null channel.
        ordersQuery.setChannel(payStyle); // 设置支付方式(upacp 银联、alipay 支付宝、wx 微信)
        httpRequest.setData(ordersQuery);
        VideoApi videoService = JxServiceManager.getInstance(
                EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.VideoService)).getVideoService();

        // Raw Retrofit callback; the body is cast unchecked to ResponseT<String>, whose bizData
        // carries the charge string for the payment screen.
        videoService.createOrders(token, httpRequest, new retrofit.Callback() {
            @SuppressWarnings("unchecked")
            @Override
            public void success(Object arg0, Response arg1) {
                ResponseT<String> responseT = (ResponseT<String>) arg0;
                handleCreateOrderResult(responseT, arg1);
            }

            @Override
            public void failure(RetrofitError arg0) {
                LogUtils.error("====收费视频创建订单=====", arg0.toString());
                ToastUtils.showToast(activity, "创建订单失败！" + arg0.getMessage(), Toast.LENGTH_SHORT);
            }

            /**
             * 创建订单结果
             */
            public void handleCreateOrderResult(ResponseT<String> responseT, Response arg1) {
                // Both a "0000000" return code and a non-empty bizData are required; otherwise the
                // server message is shown and nothing is launched.
                if (responseT.getRtnCode().equals("0000000") && !TextUtils.isEmpty(responseT.getBizData())) {
                    String data = responseT.getBizData();
                    LogUtils.debug("=====创建订单成功后返回的字符串====", data + "");
                    // 第二步：调用ping++ SDK 调用支付；
                    Intent intent = new Intent();
                    String packageName = activity.getPackageName();
                    // The target class name is derived from the running package. For a package p,
                    // it is p.wxapi.WXPayEntryActivity, with the charge passed under the SDK's
                    // CHARGE extra key.
                    ComponentName componentName = new ComponentName(packageName, packageName
                            + ".wxapi.WXPayEntryActivity");// 包名 + 支付页面类名

                    intent.setComponent(componentName);
                    intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", data);
                    activity.startActivityForResult(intent, 1001);
                    // Disables the confirm button after launch so a second order cannot be created
                    // while payment is in progress.
                    payConfirmButton.setClickable(false); // 按钮失效
                } else {
                    ToastUtils.showToast(activity, "创建订单失败！" + responseT.getMsg(),
                            Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * 构建创建订单的Json串
     * 
     * @param sectionId
     *            视频段落id
     * @param unitPrice
     *            金额
     * @return json串
     */
    private String buildProductsJson(long sectionId, double unitPrice) {
        // Wraps one product in a list. For example, sectionId 12 and unitPrice 9.9 serialize to
        // [{"sectionId":12,"unitPrice":9.9}], with the key order following the HashMap.
        List<Map<String, Object>> products = new ArrayList<Map<String, Object>>();
        Map<String, Object> product = new HashMap<String, Object>();
        product.put("sectionId", sectionId);
        product.put("unitPrice", unitPrice);
        products.add(product);
        String ret = JSON.toJSONString(products);
        LogUtils
                .debug("=====创建订单的Json字符串====", ret + "");
        return ret;
    }

}
