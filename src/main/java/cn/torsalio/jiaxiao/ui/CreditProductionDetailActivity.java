/*
 * Shows one credit-shop item loaded from the backend by the id passed in the launching Intent, and
 * sends the exchange button down a different flow for each item type. onCreate sizes the picture
 * from the screen width, builds the views and requests the details; onResume requests them again,
 * so the request runs on first start and on every return to this screen. showProductionInfo stores
 * the returned item in productionInfo, which both the click handler and showExchangeResult read,
 * so clicks do nothing until a response arrives. Types 1 and 3 open a confirm-info screen, type 4
 * checks local credit and stock before opening a confirm-exchange screen, and type 2 posts the
 * exchange directly and reports the result in a dialog that closes this screen.
 */
package cn.torsalio.jiaxiao.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.torsalio.common.protocol.RequestT;
import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.HttpRequestT;
import cn.torsalio.jiaxiao.http.RetrofitCallback;
import cn.torsalio.jiaxiao.storage.preferences.AccountPreferences;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.ui.widget.CustomDialog;
import cn.torsalio.jiaxiao.utils.DeviceUtils;
import cn.torsalio.jiaxiao.utils.LogUtils;
import cn.torsalio.jiaxiao.utils.SpUtils;
import cn.torsalio.jiaxiao.utils.ToastUtils;
import cn.torsalio.jx.uc.domain.UserProfile;

import com.alibaba.fastjson.JSON;
import com.ralretec.banbantong.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import cn.torsalio.jx.protocol.credit.ProductionInfoDTO;

import retrofit.RetrofitError;

public class CreditProductionDetailActivity extends BaseActivity {

    /**
     * Item id read from the "productId" extra, or -1 when the extra is absent; that value is still
     * sent in the detail request.
     */
    int productionId;
    ImageView productionImageView;
    TextView productionNameView, productionStateView, needCreditView, stockNumView, restrictValueView, productionDetailView, exchangedView;
    private Context hostContext;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    /**
     * Last item returned by the server; null until the first successful detail response, which is
     * why the click handler checks it first.
     */
    private ProductionInfoDTO productionInfo;
    /**
     * The 640x300 defaults are replaced in onCreate before initView applies them to the image
     * view.
     */
    private int imageWidth = 640, imageHeight = 300;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostContext = this;
        imageLoader = ImageLoader.getInstance();
        // Shows a placeholder while loading or when the URI is empty and a separate image on
        // failure, caches in memory and on disk, and decodes as RGB_565 (no alpha channel, two
        // bytes per pixel).
        displayOptions = new DisplayImageOptions.Builder().resetViewBeforeLoading(true)
                .showImageOnLoading(R.drawable.default_image).showImageForEmptyUri(R.drawable.default_image)
                .showImageOnFail(R.drawable.fail_image).cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        // Must run before the detail request, which sends productionId.
        getIntentValues();
        // Scales a 640-wide design to the screen: a 1080-pixel screen gives wPercent 1.6875, so
        // the image is 1080 wide and 506 high (300 × 1.6875 = 506.25, truncated), keeping the
        // 640:300 ratio.
        float wPercent = DeviceUtils.getScreenWidth(hostContext) * 1.0f / 640 * 1.0f;
        imageWidth = DeviceUtils.getScreenWidth(hostContext);
        imageHeight = (int) (300 * wPercent);
        // The layout must be set, and the image size computed, before initView looks up views and
        // applies that size.
        setContentView(R.layout.activity_credit_product_detail);
        initView();
        getProductionDetail(productionId);
        setListener();
    }

    private void getIntentValues() {
        productionId = getIntent().getIntExtra("productId", -1);
    }

    @Override
    protected void initView() {
        titleView.setText(getResources().getString(R.string.string_credit_product_detail));
        productionImageView = (ImageView) findViewById(R.id.iv_production);
        productionImageView.setLayoutParams(new LinearLayout.LayoutParams(imageWidth, imageHeight));
        productionNameView = (TextView) findViewById(R.id.tv_productionName);
        productionStateView = (TextView) findViewById(R.id.tv_productionState);
        needCreditView = (TextView) findViewById(R.id.tv_needCredit);
        stockNumView = (TextView) findViewById(R.id.tv_stockNum);
        restrictValueView = (TextView) findViewById(R.id.tv_restrictValue);
        productionDetailView = (TextView) findViewById(R.id.tv_productionDetail);
        exchangedView = (TextView) findViewById(R.id.tv_exchanged);
    }

    @Override
    protected void setListener() {
        exchangedView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Disabled at once so repeated taps do not start a flow twice; the stock and
                // credit failures and both network callbacks turn it back on.
                exchangedView.setEnabled(false);
                if (productionInfo == null) {
                    exchangedView.setEnabled(true);
                    return;
                }
                // An account type of "8" stops the exchange with a toast saying real-name
                // verification is missing.
                String accountType = SpUtils.getString(hostContext, "accountType",null);

                if(!TextUtils.isEmpty(accountType) && accountType.equals("8")) {
                    ToastUtils.showLong(hostContext, "无实名认证，暂不支持积分兑换");
                    return;
                }

                // productionType selects the flow; values other than 1 to 4 do nothing.
                switch (productionInfo.getProductionType()) {
                    case 1:
                    case 3:
                        Intent it = new Intent(hostContext, CreditProductionConfirmInfoActivity.class);
                        // The whole item is serialized with fastjson so the next screen receives
                        // every field as one string extra.
                        it.putExtra("ProductionInfoDTO", JSON.toJSONString(productionInfo));
                        hostContext.startActivity(it);
                        break;
                    case 4: {
                        //判断用户当前积分是否够用
                        UserProfile mProfile = AccountPreferences.getInstance().getUserProfile();
                        if (mProfile != null) {
                            long currentCredit = mProfile.getCredit();
                            // Checks against the locally cached credit: 500 held and 300 needed
                            // leaves 200, which passes; 200 held fails with the not-enough-credit
                            // toast.
                            long needCredit = productionInfo.getScore();
                            if ((currentCredit - needCredit) >= 0) {
                                //判断商品剩余数量是否满足
                                if (productionInfo.getCount() - productionInfo.getExchangeCount() > 0) {
                                    //能兑换,跳转到兑换页面
                                    Intent i = new Intent(hostContext, CreditProductionConfirmExchangeActivity.class);
                                    // Only reached when count minus exchangeCount is above zero,
                                    // e.g. 10 stock and 9 exchanged leaves 1; the next screen gets
                                    // the needed credit as a long plus the item id.
                                    i.putExtra("needCredit", needCredit);
                                    i.putExtra("productId", productionId);
                                    hostContext.startActivity(i);
                                } else {
                                    exchangedView.setEnabled(true);
                                    ToastUtils.showLong(hostContext, "商品库存不足");
                                }
                            } else {
                                exchangedView.setEnabled(true);
                                ToastUtils.showLong(hostContext, "您的积分不足");
                            }
                        }
                    }
                    break;
                    //平台实物(自取)，网络请求代替界面跳转
                    case 2:
                        // Self-pickup items skip any confirm screen; the outcome is shown by
                        // showExchangeResult.
                        exchangeProduction(productionId);
                        break;
                }
            }
        });
    }

    @Override
    protected void onResume() {
        // Refreshing here updates stock, state and the exchanged flag after the user comes back
        // from a confirm screen.
        super.onResume();
        //获取商品详情
        getProductionDetail(productionId);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected String getTAG() {
        return CreditProductionDetailActivity.class.getSimpleName();
    }

    /**
     * A null response leaves the views and productionInfo unchanged.
     */
    private void showProductionInfo(ProductionInfoDTO pInfo) {
        if (pInfo == null) {
            return;
        }
        productionInfo = pInfo;
        // An exchangeTime of 1 marks the item as already exchanged: the button is disabled,
        // relabeled and greyed; any other value enables it.
        if (productionInfo.getExchangeTime() == 1) {
            //商品已兑换，按钮置灰
            exchangedView.setEnabled(false);
            exchangedView.setText("已兑换");
            exchangedView.setBackgroundColor(Color.rgb(200, 200, 200));
        } else {
            exchangedView.setEnabled(true);
        }
        String imageUrl = pInfo.getImage();
        // A null or empty URL shows a bundled background instead of starting a load.
        if (!TextUtils.isEmpty(imageUrl)) {
            imageLoader.displayImage(imageUrl, productionImageView, displayOptions);
        } else {
            productionImageView.setImageResource(R.drawable.guanggao_bg);
        }
        productionNameView.setText(pInfo.getProductionName());
        //商品状态: 1,2,3,4 分别为正在进行，未开始，过期，已抢光
        switch (pInfo.getType()) {
            // Type values outside 1 to 4 leave the state text as it was.
            case 1:
                productionStateView.setText("正在进行");
                break;
            case 2:
                productionStateView.setText("未开始");
                break;
            case 3:
                productionStateView.setText("已过期");
                break;
            case 4:
                productionStateView.setText("已抢光");
                break;
        }
        // Appending "" turns the number into text; setText with a bare int would be read as a
        // string resource id.
        needCreditView.setText(pInfo.getScore() + "");
        // Remaining stock is clamped at zero for display: 10 stocked and 12 exchanged gives -2,
        // shown as "0".
        int stockNumText = pInfo.getCount() - pInfo.getExchangeCount();
        if (stockNumText >= 0) {
            stockNumView.setText(stockNumText + "");
        } else {
            stockNumView.setText("0");
        }
        restrictValueView.setText(pInfo.getRestrict());
        productionDetailView.setText(pInfo.getComment());
    }

    /**
     * 获取商品详情
     */
    @SuppressWarnings("unchecked")
    private void getProductionDetail(int productionId) {
        // The request envelope carries only the item id as an int; the login token is passed
        // separately.
        RequestT<Map<String, Object>> maps = HttpRequestT.getInstance();
        Map<String, Object> otherParams = new HashMap<>();
        otherParams.put("productionId", productionId);
        maps.setData(otherParams);
        String accessToken = AppPreferences.getInstance().getLoginToken();
        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.BACKENDSERVICE)).getICreditService().getProductionDetail(accessToken, maps, new RetrofitCallback<ProductionInfoDTO>(CreditProductionDetailActivity.this, true) {
            @Override
            public void onResponse(ResponseT<ProductionInfoDTO> t) {
                // Only "0000000" counts as success; otherwise the server message is toasted, or a
                // generic load-error text when the message is empty.
                if (t.getRtnCode().equals("0000000")) {
                    ProductionInfoDTO pInfo = t.getBizData();
                    showProductionInfo(pInfo);
                } else {
                    if (!TextUtils.isEmpty(t.getMsg())) {
                        ToastUtils.showShort(hostContext, t.getMsg());
                    } else {
                        ToastUtils.showShort(hostContext, R.string.string_load_data_error);
                    }
                }
            }

            @Override
            public void onError(RetrofitError error) {
            }
        });
    }

    /**
     * 自取商品兑换
     */
    @SuppressWarnings("unchecked")
    private void exchangeProduction(final int productId) {
        LogUtils.info("自取商品的兑换", "正在进行！！！");
        RequestT<Object> maps = HttpRequestT.getInstance();
        Map<String, Object> otherParams = new HashMap<>();
        // Unlike the detail request, the id goes as a string here, next to an empty phone field.
        otherParams.put("phone", "");
        otherParams.put("productionId", productId + "");
        maps.setData(otherParams);
        String accessToken = AppPreferences.getInstance().getLoginToken();
        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.BACKENDSERVICE)).getICreditService().exchangeProduction(accessToken, maps, new RetrofitCallback<Map<String, Integer>>((Activity) hostContext, true, false, "正在兑换……") {
            @Override
            public void onResponse(ResponseT<Map<String, Integer>> t) {
                // Re-enabled on both success and failure so the user can try again after closing
                // the dialog.
                exchangedView.setEnabled(true);
                if (t.getRtnCode().equals("0000000")) {
                    // The exchange result code comes from the "exchangeResult" key of the response
                    // map; any non-success return code is treated as code 0.
                    int exchangeResult = t.getBizData().get("exchangeResult");
                    showExchangeResult(exchangeResult);
                } else {
                    showExchangeResult(0);
                }
            }

            @Override
            public void onError(RetrofitError error) {
                exchangedView.setEnabled(true);
                // Network errors are reported as the generic failure, code 0.
                showExchangeResult(0);
            }
        });
    }

    /**
     * 弹窗通知兑换结果
     * 0:失败，1:成功，2:积分不足，3:超出限制，4:库存不足，5:商品不存在，6:手机号本月已兑换
     */
    private void showExchangeResult(Integer exchangeResult) {
        // This default text remains only for codes outside 0 to 6, which fall through to the
        // default branch.
        String dialogMessage = "失败";
        switch (exchangeResult) {
            case 0:
                dialogMessage = "兑换失败";
                break;
            case 1:
                dialogMessage = "兑换成功";
                // Deducts the item's score from the cached profile so other screens show the new
                // balance without a refetch, e.g. 500 − 300 saves 200; productionInfo is non-null
                // because the click handler checked it before this request.
                UserProfile mProfile = AccountPreferences.getInstance().getUserProfile();
                if (mProfile != null) {
                    mProfile.setCredit(mProfile.getCredit() - productionInfo.getScore());//兑换成功扣除用户积分
                    AccountPreferences.getInstance().setUserProfile(mProfile);
                }
                // Broadcasts the item id so other components can react to the successful exchange.
                Intent intent = new Intent("cn.torsalio.jiaxiao.action.ACTION_PRODUCTION_EXCHANGE_SUCCESS");
                intent.putExtra("productId", productionId);
                hostContext.sendBroadcast(intent);
                break;
            case 2:
                dialogMessage = "您的积分不足";
                break;
            case 3:
                dialogMessage = "您已超过此商品兑换的限制";
                break;
            case 4:
                dialogMessage = "商品库存不足";
                break;
            case 5:
                dialogMessage = "商品不存在";
                break;
            case 6:
                dialogMessage = "该号码本月已经接受过兑换";
                break;
            default:
                break;
        }
        // The single button dismisses the dialog and finishes this screen, whatever the outcome.
        new CustomDialog.Builder(hostContext).setMessage(dialogMessage)
                .setNegativeButton((R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                }).create().show();
    }
}
