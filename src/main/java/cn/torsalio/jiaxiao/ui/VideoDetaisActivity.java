/*
 * Shows one video course's details, catalog and recommendations, and handles playback, caching,
 * collecting and payment for it. onCreate reads the course id, list position and recommendation
 * list from the Intent. onResume fetches the course detail, and the result, courseDetail, drives
 * the header, the catalog adapter and the pay status checked before playback. Paying builds a
 * products JSON and creates an order on the chosen channel. Alipay's result comes back through
 * payHandler, while WeChat's arrives through onChanged from ObserverManager. payButton stays
 * disabled while an order is in flight and is re-enabled on every failure path, on resume and on
 * return from the player.
 */
package cn.torsalio.jiaxiao.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.HttpRequestT;
import cn.torsalio.jiaxiao.http.RetrofitCallback;
import cn.torsalio.jiaxiao.storage.db.dao.PayZfbResult;
import cn.torsalio.jiaxiao.storage.preferences.AccountPreferences;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.adapter.VideoCourseListAdapter;
import cn.torsalio.jiaxiao.ui.adapter.VideoListAdapter;
import cn.torsalio.jiaxiao.ui.base.BaseNoHeadActivity;
import cn.torsalio.jiaxiao.ui.widget.CustomDialog;
import cn.torsalio.jiaxiao.ui.widget.DialogUtils;
import cn.torsalio.jiaxiao.ui.widget.RoundedImageView;
import cn.torsalio.jiaxiao.utils.LogUtils;
import cn.torsalio.jiaxiao.utils.NetworkUtils;
import cn.torsalio.jiaxiao.utils.NoDoubleClickListener;
import cn.torsalio.jiaxiao.utils.ObserverListener;
import cn.torsalio.jiaxiao.utils.ObserverManager;
import cn.torsalio.jiaxiao.utils.SpUtils;
import cn.torsalio.jiaxiao.utils.StringUtils;
import cn.torsalio.jiaxiao.utils.ToastUtils;
import cn.torsalio.jiaxiao.utils.UiHelper;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.ralretec.banbantong.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jx.protocol.video.api.VideoApi;
import jx.protocol.video.dto.CourseDetailDto;
import jx.protocol.video.dto.CourseDto;
import jx.protocol.video.dto.SectionDto;
import jx.protocol.video.dto.SectionPlayDto;
import jx.protocol.video.dto.query.OrdersQuery;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * @Description : 视频课程详情
 */
public class VideoDetaisActivity extends BaseNoHeadActivity implements ObserverListener {

    private TextView titleView;
    private TextView priceView;
    private TextView payButton;
    private TextView teacherNameView;
    private TextView teacherInfoView;
    private TextView ownerTypeView;
    private View divider;
    private RoundedImageView avatarImage;
    private RelativeLayout teacherInfoLayout;
    private LinearLayout firstPayLayout;
    private LinearLayout secondPayLayout;
    private LinearLayout alipayLayout;
    private LinearLayout weixinLayout;
    private ImageView payStyleIcon;
    private TextView payStyleName;

    private TextView videoNameView;
    private TextView playTimesView;
    private TextView collectionCountView;
    private TextView videoInfoView;

    // 视频课程id
    private long courseId;
    // 视频课程价格
    private float coursePrice;

    private ImageLoader imageLoader;

    private VideoCourseListAdapter courseListAdapter;

    private ImageView backButton;

    /**
     * Intent extra read in initView. The values "PaySuccessActivity" and "PayFailActivity" make
     * initData restore position, course id and recommendations from AppPreferences instead of
     * taking them from the Intent.
     */
    private String flag;
    private String payStatus;
    //课程详情页面切换的三个tab
    // 课程详情页、课程目录、精品推荐
    //课程详情
    private LinearLayout detailTabLayout;
    private TextView detailTabText;
    private View detailTabLine;
    //课程目录
    private LinearLayout catalogTabLayout;
    private TextView catalogTabText;
    private View catalogTabLine;
    //精品推荐
    private LinearLayout recommendTabLayout;
    private TextView recommendTabText;
    private View recommendTabLine;
    //无数据的布局
    private RelativeLayout noDataLayout;
    private TextView noDataText;
    //课程详情布局
    private LinearLayout detailContentLayout;
    //课程目录页面
    private ListView catalogListView;
    //精品推荐的listview
    private ListView recommendListView;

    private ImageView cacheButton;
    private ImageView collectButton;
    private TextView attendButton;

    private Activity activity;
    private String loginToken;
    private String accountId;
    private String noWifiSetting;
    /**
     * Pay status copied from the course detail, 0 when absent. When it is 1, only the section at
     * index 0 opens the player and any other section opens the pay dialog. A successful payment
     * sets it to 2.
     */
    private int videoPayStatus;
    private List<CourseDto> recommendList;
    private VideoListAdapter recommendAdapter;
    private RelativeLayout thumbnailLayout;
    private TextView selectedSectionNameView;
    private LinearLayout payDialogLayout;
    private LinearLayout payStyleLayout;
    private LinearLayout paySuccessLayout;
    private Button sureButton;
    private ImageView payCancelButton;
    private ImageView styleTip1Image;
    private ImageView styleTip2Image;
    private TextView expandButton;

    //collected 为true时收藏数加1， 为false时收藏数减1
    private int collectCount = 0;
    /**
     * Flipped on every successful add or remove, so it is true after an odd number of toggles in
     * this screen. refreshCollectView hands it to AppPreferences together with accountId.
     */
    private boolean collectChanged = false;

    /**
     * Channel sent with the order, either "alipay" or "wx". setPayStyle switches it, and
     * createOrder picks the payment path from it. New screens start on Alipay.
     */
    private String payChannel = "alipay";
    // 收藏，true为已收藏；false为未收藏
    private boolean collected = false;

    /**
     * Tracks whether the intro text is fully shown. The expand button flips it, and the collapsed
     * state clamps the text to four lines.
     */
    private boolean expanded = false;

    /**
     * Holds the last products JSON built by the pay button and passed to createOrder.
     */
    private String productsJson = null;
    //推荐课程的位置
    private int position = -1;

    /**
     * Created and registered in onCreate. launchWeixinPay uses it to check that WeChat is
     * installed and to send the pay request.
     */
    private IWXAPI wxApi = null;

    //网络请求返回的详情数据
    CourseDetailDto courseDetail = null;

    /**
     * Receives Alipay results that the worker thread in getAlipay posts with what 1 and the SDK's
     * result map, so the views are touched on the main thread. Status "9000" sets pay status 2,
     * unlocks the catalog adapter and shows the success layer. "6001" re-enables the button with a
     * cancel toast. Any other status opens PayFailActivity, passing a flag.
     */
    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                PayZfbResult payResult = new PayZfbResult((Map<String, String>) msg.obj);
                String resultStatus = payResult.getResultStatus();
                if (TextUtils.equals(resultStatus, "9000")) {
                    videoPayStatus = 2;
                    courseListAdapter.setVideoPayStatus(videoPayStatus);
                    paySuccessLayout.setVisibility(View.VISIBLE);
                } else if (TextUtils.equals(resultStatus, "6001")) {
                    payButton.setClickable(true);
                    ToastUtils.show(activity, "订单取消");
                } else {
                    payButton.setClickable(true);
                    Intent intent = new Intent(activity, PayFailActivity.class);
                    intent.putExtra("flag", "VideoDetialActivity");
                    startActivity(intent);
                }
            }
        }
    };

    //在播放中退出时记录播放记录后的回调数据
    long resultSectionId = -1;
    /**
     * All four values stay -1 until the player returns RESULT_OK with data. The back button
     * reports the list position only when both the section id and the location differ from -1.
     */
    long resultLocation = -1;
    long resultStartTime = -1;
    long resultStopTime = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vidoe_details_layout_new);
        activity = this;
        loginToken = AppPreferences.getInstance().getLoginToken();
        noWifiSetting = AccountPreferences.getInstance().getNoWifiSetting();
        // The same app id is later written into PayReq.appId in launchWeixinPay.
        wxApi = WXAPIFactory.createWXAPI(activity, "YOUR_WEIXIN_APP_ID");
        wxApi.registerApp("YOUR_WEIXIN_APP_ID");
        initView();
        setListener();
        initData();
    }

    @Override
    protected void onResume() {
        payButton.setClickable(true);
        getCourseDetail();
        super.onResume();
    }

    @Override
    protected String getTAG() {
        return VideoDetaisActivity.class.getSimpleName();
    }

    @Override
    protected void initView() {
        // Starts as an empty list so the field is never null before initData assigns the Intent or
        // restored list.
        recommendList = new ArrayList<CourseDto>();
        accountId = AppPreferences.getInstance().getAccountId() + "";

        thumbnailLayout = (RelativeLayout) findViewById(R.id.relative_video_thumbnail_image);
        selectedSectionNameView = (TextView) findViewById(R.id.tv_selected_section_name);
        //在线支付
        payDialogLayout = (LinearLayout) findViewById(R.id.ll_dialog_video_pay01);
        payStyleLayout = (LinearLayout) findViewById(R.id.ll_video_pay_style);
        paySuccessLayout = (LinearLayout) findViewById(R.id.ll_pay_success);
        sureButton = (Button) paySuccessLayout.findViewById(R.id.btn_sure);
        payCancelButton = (ImageView) findViewById(R.id.iv_pay_cancle);
        firstPayLayout = (LinearLayout) findViewById(R.id.ll_dialog_video_pay_first);
        secondPayLayout = (LinearLayout) findViewById(R.id.ll_dialog_video_pay_second);
        alipayLayout = (LinearLayout) findViewById(R.id.ll_video_pay_style_alipay);
        weixinLayout = (LinearLayout) findViewById(R.id.ll_video_pay_style_weixin);
        //支付的样式
        payStyleIcon = (ImageView) findViewById(R.id.iv_pay_style_icon);
        payStyleName = (TextView) findViewById(R.id.tv_pay_style_name);
        styleTip1Image = (ImageView) findViewById(R.id.iv_style_tip01);
        styleTip2Image = (ImageView) findViewById(R.id.iv_style_tip02);

        titleView = (TextView) findViewById(R.id.tv_video_title);
        priceView = (TextView) findViewById(R.id.tv_video_price);
        payButton = (TextView) findViewById(R.id.tv_pay_confirm);

        teacherNameView = (TextView) findViewById(R.id.tv_teacher_name);
        teacherInfoView = (TextView) findViewById(R.id.tv_teacher_info);
        ownerTypeView = (TextView) findViewById(R.id.tv_dispyay_type);
        teacherInfoLayout = (RelativeLayout) findViewById(R.id.rl_teacher_info);
        divider = findViewById(R.id.info_diliver);
        avatarImage = (RoundedImageView) findViewById(R.id.avatar);

        videoNameView = (TextView) findViewById(R.id.video_name);
        playTimesView = (TextView) findViewById(R.id.tv_video_play_times);
        collectionCountView = (TextView) findViewById(R.id.tv_video_collection_count);
        videoInfoView = (TextView) findViewById(R.id.video_info);

        backButton = (ImageView) findViewById(R.id.back);

        Intent intent = getIntent();
        // A missing extra gives course id 0, which is still sent to the detail request.
        courseId = intent.getLongExtra("courseId", 0);
        // -1 when the caller passed no position. In that case the back button never sets a result.
        position = intent.getIntExtra("position", -1);
        flag = intent.getStringExtra("flag");
        payStatus = intent.getStringExtra("payStatus");

        imageLoader = ImageLoader.getInstance();

        //课程详情
        detailTabLayout = (LinearLayout) findViewById(R.id.ll_tab_video_detail);
        detailTabText = (TextView) findViewById(R.id.tv_tab_video_detail);
        detailTabLine = findViewById(R.id.view_tab_video_detail);
        //课程目录
        catalogTabLayout = (LinearLayout) findViewById(R.id.ll_tab_video_catalog);
        catalogTabText = (TextView) findViewById(R.id.tv_tab_video_catalog);
        catalogTabLine = findViewById(R.id.view_tab_video_catalog);
        //精品推荐
        recommendTabLayout = (LinearLayout) findViewById(R.id.ll_tab_video_recommend);
        recommendTabText = (TextView) findViewById(R.id.tv_tab_video_recommend);
        recommendTabLine = findViewById(R.id.view_tab_video_recommend);
        //无数据的布局
        noDataLayout = (RelativeLayout) findViewById(R.id.rl_noTodayData);
        noDataText = (TextView) findViewById(R.id.tv_nodata_tip);
        //课程详情
        detailContentLayout = (LinearLayout) findViewById(R.id.ll_tab_video_detail_content);
        //课程目录
        catalogListView = (ListView) findViewById(R.id.lv_tab_video_catalog_content);
        //精品推荐
        recommendListView = (ListView) findViewById(R.id.lv_tab_video_recommend_content);

        cacheButton = (ImageView) findViewById(R.id.iv_video_cache);
        collectButton = (ImageView) findViewById(R.id.iv_video_collect);
        attendButton = (TextView) findViewById(R.id.tv_attend_courses);
        expandButton = (TextView) findViewById(R.id.tv_display_status);

    }

    @Override
    protected void setListener() {
        //弹出层关闭
        sureButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                paySuccessLayout.setVisibility(View.GONE);
                payDialogLayout.setVisibility(View.GONE);
            }
        });

        // Toggles between the full intro, with no ellipsis and unlimited lines, and a four-line
        // clamp ending in an ellipsis. showCourseDetail sets the starting state and disables this
        // button when the intro already fits in four lines.
        expandButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expanded == false) {
                    videoInfoView.setEllipsize(null);
                    videoInfoView.setMaxLines(Integer.MAX_VALUE);
                    expandButton.setText("收起");
                    expanded = true;
                } else {
                    videoInfoView.setEllipsize(TextUtils.TruncateAt.END);
                    videoInfoView.setMaxLines(4);
                    expandButton.setText("展开");
                    expanded = false;
                }
            }
        });

        // 缓存按钮
        cacheButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                List<SectionDto> list = new ArrayList<SectionDto>();
                if (courseDetail == null) {
                    ToastUtils.show(activity, "抱歉，此课程下没有视频", Toast.LENGTH_SHORT);
                    return;
                }
                List<SectionDto> sections = courseDetail.getSections();

                Intent intent = new Intent(activity, CacheVideoChooseActivity.class); // 缓存选择Acitvity
                Bundle bundle = new Bundle();
                bundle.putSerializable("courseSections", (Serializable) sections);
                intent.putExtras(bundle);
                startActivity(intent);

                overridePendingTransition(R.anim.push_bottom_2_top_enter, 0);
            }
        });

        // Account type "7" gets a login prompt and nothing else happens. Otherwise the button is
        // made unclickable before the order request so repeated taps cannot start a second order.
        // The products JSON is a one-element array holding a map with courseId and unitPrice.
        payButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String accountType = SpUtils.getString(activity, "accountType", null);
                if (!TextUtils.isEmpty(accountType) && accountType.equals("7")) {
                    DialogUtils.showTipDialog(activity, "请登录后使用");
                    return;
                }
                payButton.setClickable(false);
                productsJson = buildProductsJson(courseId, coursePrice);
                if (productsJson != null) {
                    createOrder(productsJson);
                } else {
                    ToastUtils.showTip(activity, "创建订单失败，请重试！");
                }
            }
        });

        // Sends a remove (0) when the course is already collected and an add (1) otherwise. The
        // button stays unclickable until toggleCollect's callback returns, on success or failure.
        collectButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String accountType = SpUtils.getString(activity, "accountType", null);
                if (!TextUtils.isEmpty(accountType) && accountType.equals("7")) {
                    DialogUtils.showTipDialog(activity, "请登录后使用");
                    return;
                }
                collectButton.setClickable(false);
                if (collected) {
                    toggleCollect(courseId, 0);
                } else {
                    toggleCollect(courseId, 1);
                }
            }
        });

        // Reuses the thumbnail's click path, which covers the detail check, the network prompt and
        // playback. NoDoubleClickListener filters rapid repeat taps.
        attendButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                thumbnailLayout.performClick();
            }
        });

        payCancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                payDialogLayout.setVisibility(View.GONE);
            }
        });

        // Swaps to the channel picker and ticks the row that matches the current payChannel: tip 2
        // for "wx", tip 1 for anything else.
        payStyleLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                firstPayLayout.setVisibility(View.GONE);
                secondPayLayout.setVisibility(View.VISIBLE);
                //支付方式显示
                if ("wx".equals(payChannel)) {
                    styleTip1Image.setVisibility(View.GONE);
                    styleTip2Image.setVisibility(View.VISIBLE);
                } else {
                    styleTip1Image.setVisibility(View.VISIBLE);
                    styleTip2Image.setVisibility(View.GONE);
                }
            }
        });

        // setPayStyle swaps the same two layouts again, so the picker closes and the summary row
        // shows WeChat.
        weixinLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                secondPayLayout.setVisibility(View.GONE);
                firstPayLayout.setVisibility(View.VISIBLE);
                setPayStyle(2);
            }
        });

        // Picking Alipay closes the picker through setPayStyle(1), which sets payChannel back to
        // "alipay".
        alipayLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                secondPayLayout.setVisibility(View.GONE);
                firstPayLayout.setVisibility(View.VISIBLE);
                setPayStyle(1);
            }
        });


        // Each of the three tab handlers colours its own label black, shows only its own underline
        // and shows only its own content. The catalog and recommendation tabs fall back to
        // noDataLayout with a message when their data is empty.
        detailTabLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                detailTabText.setTextColor(getResources().getColor(R.color.text_color_black));
                catalogTabText.setTextColor(getResources().getColor(R.color.text_gray_color));
                recommendTabText.setTextColor(getResources().getColor(R.color.text_gray_color));

                detailTabLine.setVisibility(View.VISIBLE);
                catalogTabLine.setVisibility(View.INVISIBLE);
                recommendTabLine.setVisibility(View.INVISIBLE);

                noDataLayout.setVisibility(View.GONE);
                detailContentLayout.setVisibility(View.VISIBLE);
                catalogListView.setVisibility(View.GONE);
                recommendListView.setVisibility(View.GONE);
            }
        });

        catalogTabLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                detailTabText.setTextColor(getResources().getColor(R.color.text_gray_color));
                catalogTabText.setTextColor(getResources().getColor(R.color.text_color_black));
                recommendTabText.setTextColor(getResources().getColor(R.color.text_gray_color));
                detailTabLine.setVisibility(View.INVISIBLE);
                catalogTabLine.setVisibility(View.VISIBLE);
                recommendTabLine.setVisibility(View.INVISIBLE);

                detailContentLayout.setVisibility(View.GONE);
                // courseDetail is null until the first detail response arrives, so tapping this
                // tab earlier shows the placeholder even for courses that have sections.
                if (courseDetail == null || courseDetail.getSections() == null || courseDetail.getSections().size() <= 0) {
                    catalogListView.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                    noDataText.setText("此主题视频暂未上传，待后期更新");
                } else {
                    catalogListView.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.GONE);
                }
                recommendListView.setVisibility(View.GONE);
            }
        });

        recommendTabLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                detailTabText.setTextColor(getResources().getColor(R.color.text_gray_color));
                catalogTabText.setTextColor(getResources().getColor(R.color.text_gray_color));
                recommendTabText.setTextColor(getResources().getColor(R.color.text_color_black));
                detailTabLine.setVisibility(View.INVISIBLE);
                catalogTabLine.setVisibility(View.INVISIBLE);
                recommendTabLine.setVisibility(View.VISIBLE);

                noDataLayout.setVisibility(View.GONE);
                detailContentLayout.setVisibility(View.GONE);
                catalogListView.setVisibility(View.GONE);
                // recommendList comes from the Intent or from AppPreferences in initData and may
                // be null. Both null and empty show the "no recommendations" message.
                if (recommendList == null || recommendList.size() <= 0) {
                    recommendListView.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                    noDataText.setText("暂时没有可推荐的视频");
                } else {
                    recommendListView.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.GONE);
                }
            }
        });

        // Relaunches this activity with the launching Intent, now carrying the chosen course id
        // and its list index, so the "recommend" extra carries over. Removing "flag" stops the new
        // instance from restoring payment-return state. Calling finish before startActivity with
        // zero animations makes the swap look in place.
        recommendListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CourseDto course = (CourseDto) parent.getAdapter().getItem(position);
                Intent intent = getIntent();
                intent.removeExtra("flag");
                intent.putExtra("courseId", course.getCourseId());
                intent.putExtra("position", position);
                overridePendingTransition(0, 0);
                finish();
                overridePendingTransition(0, 0);
                startActivity(intent);
            }

        });

        thumbnailLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // playSelectedSection dereferences courseDetail, so nothing can play until the
                // detail request has succeeded.
                if (courseDetail == null) {
                    ToastUtils.show(activity, "抱歉，此课程下没有视频", Toast.LENGTH_SHORT);
                    return;
                }
                //判断是否为wifi环境，不是则提示用户
                if (NetworkUtils.getNetworkType() != 1 && "0".equals(noWifiSetting)) {
                    CustomDialog cdialog = new CustomDialog.Builder(activity).setMessage("当前网络环境是非Wifi环境，可能耗费流量，是否继续？").setNegativeButton("否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            playSelectedSection();

                        }
                    }).create();
                    cdialog.setCanceledOnTouchOutside(false);
                    cdialog.show();
                } else {
                    playSelectedSection();

                }

            }
        });

        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result reuses the launching Intent with position set. Without a saved play
                // record, the activity finishes with the default result.
                if (resultSectionId != -1 && resultLocation != -1 && position != -1) {
                    // 有播放记录变化时把位置回传给上一页
                    Intent intent = getIntent();
                    intent.putExtra("position", position);
                    setResult(RESULT_OK, intent);

                }
                finish();
            }
        });

    }

    //设置支付方式
    private void setPayStyle(int style) {
        // Style 1 selects Alipay and style 2 selects WeChat, each with its own icon and label. Any
        // other value only swaps the layouts and leaves payChannel unchanged. playSelectedSection
        // calls this with 1, so the pay dialog always opens on Alipay.
        secondPayLayout.setVisibility(View.GONE);
        firstPayLayout.setVisibility(View.VISIBLE);
        switch (style) {
            case 1:
                payChannel = "alipay";
                payStyleIcon.setImageResource(R.drawable.icon_alipay);
                payStyleName.setText("支付宝钱包");
                break;
            case 2:
                payChannel = "wx";
                payStyleIcon.setImageResource(R.drawable.icon_weixin_pay);
                payStyleName.setText("微信支付");
                break;
            default:
                break;
        }
    }

    /**
     * 定位选中的小节，未付费时弹出支付，否则进入播放
     */
    private void playSelectedSection() {
        // Finds the index of courseDetail's selectId in the sections. The index is 0 when selectId
        // is null or not found. For example, sections with ids 11, 12 and 13 and selectId 12 give
        // currentPosition 1.
        List<SectionDto> sections = courseDetail.getSections();
        if (sections != null && sections.size() > 0) {
            int currentPosition = 0;
            if (null != courseDetail.getSelectId()) {
                for (int i = 0, size = sections.size(); i < size; i++) {
                    if (sections.get(i).getSectionId().equals(courseDetail.getSelectId())) {
                        currentPosition = i;
                        break;
                    }
                }
            }

            // With pay status 1, only index 0 reaches the player. In the example above, index 1
            // opens the pay dialog, while selectId 11 would start playback.
            if (videoPayStatus == 1 && currentPosition != 0) {
                payDialogLayout.setVisibility(View.VISIBLE);
                setPayStyle(1);
            } else {
                Intent intent = new Intent(activity, VideoPlayerActivity.class);
                // The sections travel as a fastjson string together with the start index. Request
                // code 1 is what onActivityResult checks before it uploads play history.
                intent.putExtra("sections", JSON.toJSONString(sections));
                intent.putExtra("curPosition", currentPosition);
                intent.putExtra("videoPayStatus", videoPayStatus);
                intent.putExtra("courseId", courseId);
                startActivityForResult(intent, 1);
            }

        } else {
            ToastUtils.show(activity, "抱歉，此课程下没有视频", Toast.LENGTH_SHORT);
        }
    }

    /**
     * 构造订单商品列表的JSON
     */
    private String buildProductsJson(long courseId, double coursePrice) {
        // The single course is wrapped in a list, so the JSON is an array of product maps.
        // coursePrice arrives widened from float to double, so a price such as 19.9f serializes
        // with float rounding digits.
        List<Map<String, Object>> courses = new ArrayList<Map<String, Object>>();
        Map<String, Object> course = new HashMap<String, Object>();
        course.put("courseId", courseId);
        course.put("unitPrice", coursePrice);
        courses.add(course);
        return JSON.toJSONString(courses);
    }

    @Override
    protected void initData() {
        //判断是否是支付成功的返回
        if ("PaySuccessActivity".equals(flag)) {
            restoreSavedState();
        } else if ("PayFailActivity".equals(flag)) {
            ToastUtils.show(activity, "支付失败");
            restoreSavedState();
        } else {
            //获取精品推荐的列表数据
            recommendList = (List<CourseDto>) getIntent().getSerializableExtra("recommend");
        }
        recommendAdapter = new VideoListAdapter(activity, recommendList);
        recommendListView.setAdapter(recommendAdapter);
        UiHelper.setListViewHeightBasedOnChildren(recommendListView);
        recommendAdapter.notifyDataSetChanged();
        //获取精品推荐的列表数据
        if (recommendList == null) {
            recommendList = (List<CourseDto>) getIntent().getSerializableExtra("recommend");
        }
        recommendAdapter = new VideoListAdapter(activity, recommendList);
        recommendListView.setAdapter(recommendAdapter);
        UiHelper.setListViewHeightBasedOnChildren(recommendListView);
        recommendAdapter.notifyDataSetChanged();

        // These are the three keys that restoreSavedState reads back.
        AppPreferences.getInstance().setIntConfig("videoListPosition", position);
        AppPreferences.getInstance().setLongConfig("courseId", courseId);
        try {
            // StringUtils.serializeCourses can throw IOException. The state is then not saved, and
            // the user sees a tip.
            AppPreferences.getInstance().setStringConfig("recommandVideoList", StringUtils.serializeCourses(recommendList));
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtils.showTip(activity, "状态保存失败！");
        }
    }

    private void restoreSavedState() {
        // A missing key gives position 0 and course id 189. If deserializing fails, recommendList
        // keeps its previous value and a tip is shown.
        position = AppPreferences.getInstance().getIntConfig("videoListPosition", 0);
        courseId = AppPreferences.getInstance().getLongConfig("courseId", 189L);
        try {
            recommendList = StringUtils.deserializeCourses(AppPreferences.getInstance().getStringConfig("recommandVideoList", ""));
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showTip(activity, "获取状态失败！");
        }
    }

    /**
     * 显示视频课程详情
     */
    private void showCourseDetail(CourseDetailDto courseDetail) {
        // Copies the collected flag, the pay status and the price into fields first, with a null
        // pay status or price becoming 0. refreshCollectView, the catalog adapter and the pay
        // button read these fields.
        CourseDto course = courseDetail.getCourse();
        collected = course.isCollected();
        videoPayStatus = course.getPayStatus() == null ? 0 : course.getPayStatus().intValue();
        coursePrice = course.getPrice() == null ? 0 : course.getPrice().floatValue();

        // Runs while collectCount still holds its earlier value. Its plus-or-minus-one change and
        // its text are then overwritten by the server count set below.
        refreshCollectView();

        videoNameView.setText(course.getCourseName());
        selectedSectionNameView.setText(course.getCourseName() + "  即将播放");
        playTimesView.setText(course.getPlayTimes() + "人学过");
        collectCount = course.getCollectionCount();
        collectionCountView.setText("|  " + collectCount + "人收藏");
        videoInfoView.setText(course.getCourseIntro());

        // An intro of four lines or fewer clears and disables the expand control. A longer intro
        // starts collapsed at four lines with an ellipsis.
        if (videoInfoView.getLineCount() <= 4) {
            expandButton.setText("");
            expandButton.setClickable(false);
            videoInfoView.setEllipsize(null);
        } else {
            expandButton.setText("展开");
            expandButton.setClickable(true);
            videoInfoView.setEllipsize(TextUtils.TruncateAt.END);
            videoInfoView.setMaxLines(4);
        }

        // A positive play status changes the button text to "continue watching". Nothing on this
        // screen changes it back.
        if (course.getPlayStatus() != null && course.getPlayStatus() > 0) {
            attendButton.setText("继续观看");
        }

        titleView.setText(course.getCourseName());
        // The price line is HTML so that Html.fromHtml keeps the non-breaking spaces and shows the
        // amount in red. A null price is printed as "null".
        String price = "价&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;格：&nbsp;&nbsp;&nbsp;&nbsp;<font color='#ff0000'>" + course.getPrice() + "</font>&nbsp;&nbsp;元";
        priceView.setText(Html.fromHtml(price));
        teacherNameView.setText(course.getTeacherName());
        teacherInfoView.setText(course.getTeacherIntro());
        imageLoader.displayImage(course.getTeacherIcon() + "!200", avatarImage);
        // Owner type -1 hides the owner label, the teacher block and the divider. 1 labels the
        // owner as an institution, and any other non-null value as a lecturer. A null owner type
        // leaves these views unchanged.
        Integer ownerType = course.getOwerType();
        if (ownerType != null) {
            if (ownerType == -1) {
                ownerTypeView.setVisibility(View.GONE);
                teacherInfoLayout.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
            } else if (ownerType == 1) {
                ownerTypeView.setText("机构");
            } else {
                ownerTypeView.setText("讲师");
            }
        }

        // A null selectId becomes 0, which matches only a section whose id is 0. Otherwise the
        // label keeps the course name.
        Long selectId = courseDetail.getSelectId() == null ? 0L : courseDetail.getSelectId();
        List<SectionDto> sections = courseDetail.getSections();
        if (sections != null && sections.size() > 0) {
            for (SectionDto section : sections) {
                if (selectId.equals(section.getSectionId())) {
                    selectedSectionNameView.setText(section.getSectionName() + "  即将播放");
                }
            }
        }

        // The adapter is created once, with the year and month prices and the pay dialog layout.
        // Later refreshes, on every onResume, only replace its sections, selection and pay status.
        if (null == courseListAdapter) {
            courseListAdapter = new VideoCourseListAdapter(course.getYearPrice(), course.getMonthPrice(), videoPayStatus,
                    courseId, this, courseDetail.getSections(), selectId, payDialogLayout);
            catalogListView.setAdapter(courseListAdapter);
        } else {
            courseListAdapter.setData(courseDetail.getSections(), selectId, videoPayStatus);
            courseListAdapter.notifyDataSetChanged();
        }

        // The height is recomputed after every data change so that all catalog rows are measured
        // into the list.
        UiHelper.setListViewHeightBasedOnChildren(catalogListView);
    }

    /**
     * 创建订单并按所选渠道发起支付
     */
    private void createOrder(String productJson) {

        // Each failure path below dismisses this loading dialog, and onPause dismisses it as well.
        UiHelper.setDialogShow("支付控件加载中……", activity);
        // 封装请求Entity
        HttpRequestT<OrdersQuery> request = HttpRequestT.getInstance();
        String ip = NetworkUtils.getLocalIpAddress(activity).toString();
        OrdersQuery query = new OrdersQuery();
        query.setProducts(productJson);
        query.setRemoteIp(ip);
        // payChannel decides both the server channel and which payment call runs below.
        query.setChannel(payChannel);

        request.setData(query);

        JxServiceManager jxManager = null;
        VideoApi videoService = null;
        jxManager = JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.TestUrlService));
        videoService = jxManager.getVideoService();
        //支付宝支付
        if (payChannel.equals("alipay")) {
            getAlipay(videoService, request);
        } else if (payChannel.equals("wx")) { // 微信支付
            // The activity registers with ObserverManager before the WeChat request so that
            // onChanged can receive the result. onChanged unregisters it only on success.
            ObserverManager.getInstance().addListener(this);
            getWeixin(videoService, request);
        }
    }

    /**
     * 阿里在线支付
     */
    private void getAlipay(VideoApi service, HttpRequestT<OrdersQuery> request) {
        // Success requires rtnCode "0000000" and a non-empty bizData, which becomes the order
        // string for PayTask. payV2 runs on a new thread, and its result map is posted to
        // payHandler with what 1.
        service.getAlipay(loginToken, request, new retrofit.Callback<ResponseT<String>>() {
            @Override
            public void success(ResponseT<String> result, Response response) {
                if (result.getRtnCode().equals("0000000") && !TextUtils.isEmpty(result.getBizData())) {
                    final String payInfo = result.getBizData();
                    Runnable payRunnable = new Runnable() {

                        @Override
                        public void run() {
                            PayTask alipay = new PayTask(activity);
                            Map<String, String> result = alipay.payV2(payInfo, true);
                            Log.i("msp", result.toString());
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = result;
                            payHandler.sendMessage(msg);
                        }
                    };

                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                } else {
                    payButton.setClickable(true);
                    UiHelper.setDialogDissMiss();
                    ToastUtils.show(activity, "创建订单失败");
                }
            }

            @Override
            public void failure(RetrofitError error) {
                payButton.setClickable(true);
                UiHelper.setDialogDissMiss();
                ToastUtils.show(activity, "创建订单失败");
            }

        });
    }

    /**
     * 微信支付
     */
    private void getWeixin(VideoApi service, HttpRequestT<OrdersQuery> request) {
        // bizData is a JSON string with the WeChat prepay fields, which launchWeixinPay parses. A
        // failed response shows the server message, and a network failure shows the error text.
        service.getWeixin(loginToken, request, new retrofit.Callback<ResponseT<String>>() {
            @Override
            public void success(ResponseT<String> result, Response response) {
                if (result.getRtnCode().equals("0000000") && !TextUtils.isEmpty(result.getBizData())) {
                    final String payInfo = result.getBizData();
                    if (!TextUtils.isEmpty(payInfo)) {
                        launchWeixinPay(activity, payInfo);
                    }
                } else {
                    payButton.setClickable(true);
                    UiHelper.setDialogDissMiss();
                    ToastUtils.show(activity, result.getMsg() + "");
                }

            }

            @Override
            public void failure(RetrofitError error) {
                payButton.setClickable(true);
                UiHelper.setDialogDissMiss();
                ToastUtils.show(activity, error.toString() + "");
            }

        });
    }

    /**
     * 调用微信支付
     */
    private void launchWeixinPay(Context ctx, String payInputJson) {
        // A "retcode" key marks an error payload, whose "retmsg" is shown. Otherwise partnerid,
        // prepayid, noncestr, timestamp, package and sign are copied into PayReq. A missing key
        // throws, and the catch below re-enables the button and shows the message.
        try {
            JSONObject param = new JSONObject(payInputJson);
            if (param == null || param.has("retcode")) {
                payButton.setClickable(true);
                Log.d("PAY_GET", "返回错误" + param.getString("retmsg"));
                ToastUtils.show(ctx, "返回错误" + param.getString("retmsg"));
                return;
            }

            PayReq payRequestEntity = new PayReq();
            payRequestEntity.appId = "YOUR_WEIXIN_APP_ID";
            payRequestEntity.partnerId = param.getString("partnerid");
            payRequestEntity.prepayId = param.getString("prepayid");
            payRequestEntity.nonceStr = param.getString("noncestr");
            payRequestEntity.timeStamp = param.getString("timestamp");
            payRequestEntity.packageValue = param.getString("package");
            payRequestEntity.sign = param.getString("sign");

            String partnerOutTradeNo = param.getString("outtradeno");
            // The trade number is stored under "ordeNumber" before the request is sent.
            SpUtils.putString(ctx, "ordeNumber", partnerOutTradeNo);

            if (!wxApi.isWXAppInstalled()) {
                ToastUtils.show(ctx, "您还没有安装微信");
                payButton.setClickable(true);
            } else {
                // sendReq only hands the request to WeChat. The payment outcome arrives later
                // through onChanged.
                wxApi.sendReq(payRequestEntity);
            }
        } catch (Exception e) {
            payButton.setClickable(true);
            Log.e("PAY_GET", "异常：" + e.getMessage());
            ToastUtils.show(ctx, "异常：" + e.getMessage());
        }
    }

    @Override
    public void onChanged(String result) {
        if (result.equals("true")) {
            videoPayStatus = 2;
            courseListAdapter.setVideoPayStatus(videoPayStatus);
            paySuccessLayout.setVisibility(View.VISIBLE);
            ObserverManager.getInstance().removeListener(this);
        }
    }

    /**
     * Posts the course id. If rtnCode is "0000000" and bizData is non-null, the body is stored in
     * courseDetail and rendered. A null body or any other code shows a tip, and a network error is
     * only printed.
     */
    public void getCourseDetail() {
        HttpRequestT<Object> tRequestT = HttpRequestT.getInstance();
        Map<String, Long> params = new HashMap<String, Long>();
        params.put("courseId", courseId);
        tRequestT.setData(params);
        VideoApi videoService = JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService
                .TestUrlService)).getVideoService();
        videoService.findSectionListByCourseId(loginToken, tRequestT, new RetrofitCallback<CourseDetailDto>(activity,
                true, false, "") {

            @Override
            public void onResponse(ResponseT<CourseDetailDto> rt) {
                if (null != rt && "0000000".equals(rt.getRtnCode())) {
                    courseDetail = rt.getBizData();
                    if (null != courseDetail) {
                        showCourseDetail(courseDetail);
                    }
                } else {
                    ToastUtils.showTip(activity, "详情获取异常");
                }
            }

            @Override
            public void onError(RetrofitError error) {
                System.out.println("===========" + error.toString());
            }
        });
    }

    /**
     * 视频播放结束回调
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        LogUtils.debug(getTAG(), "onActivityResult   sectionId:" + resultSectionId + ",  location:" + resultLocation);
        payButton.setClickable(true);
        if (requestCode != 1 || resultCode != RESULT_OK) {
            resultSectionId = -1;
            resultLocation = -1;
            initData();
        } else if (data != null) {
            resultSectionId = data.getLongExtra("sectionId", -1);
            resultLocation = data.getLongExtra("location", -1);
            resultStartTime = data.getLongExtra("startTime", -1);
            resultStopTime = data.getLongExtra("stopTime", -1);
            savePlayHistory(resultSectionId, resultLocation, resultStartTime, resultStopTime);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * This call uses the VideoService endpoint, while the other requests here use TestUrlService.
     * On success the personal center is marked for refresh. Both outcomes rerun initData.
     */
    public void savePlayHistory(Long sectionId, Long location, Long startTime, Long stopTime) {
        HttpRequestT<Object> tRequestT = HttpRequestT.getInstance();
        SectionPlayDto sectionPlay = new SectionPlayDto();
        sectionPlay.setCourseId(courseId);
        sectionPlay.setLocation(location);
        sectionPlay.setSectionId(sectionId);
        sectionPlay.setStartTime(startTime);
        sectionPlay.setStopTime(stopTime);
        tRequestT.setData(sectionPlay);

        JxServiceManager jxManager = null;
        jxManager = JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.VideoService));
        VideoApi videoService = jxManager.getVideoService();
        videoService.savePlayHistory(loginToken, tRequestT, new RetrofitCallback<Object>(activity, false, false, "") {
            @Override
            public void onResponse(ResponseT<Object> rt) {
                LogUtils.debug(getTAG(), "savePlayHistory success");
                AppPreferences.getInstance().setIsPernalCenterNeedRefresh(true, accountId);
                initData();
            }

            @Override
            public void onError(RetrofitError error) {
                LogUtils.error(getTAG(), "savePlayHistory failure");
                initData();
            }

        });

    }

    /**
     * collect 0 removes the course from the collection and 1 adds it. Only these two values send a
     * request.
     */
    public void toggleCollect(long courseId, int collect) {
        HttpRequestT<Object> tRequestT = HttpRequestT.getInstance();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("courseId", courseId);
        tRequestT.setData(params);
        VideoApi videoService = JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.TestUrlService)).getVideoService();
        if (collect == 0) {
            videoService.delFromCollectionList(loginToken, tRequestT, new retrofit.Callback<ResponseT<Boolean>>() {
                @Override
                public void success(ResponseT<Boolean> result, Response response) {
                    // Only a response whose bizData is true updates collected, flips
                    // collectChanged and refreshes the view. The button is re-enabled in every
                    // case.
                    if (result != null && result.getBizData()) {
                        ToastUtils.show(VideoDetaisActivity.this.activity, "取消收藏", Toast.LENGTH_SHORT);
                        collected = false;
                        collectChanged = !collectChanged;
                        refreshCollectView();
                    }
                    collectButton.setClickable(true);
                }

                @Override
                public void failure(RetrofitError error) {
                    collectButton.setClickable(true);
                }


            });
        } else if (collect == 1) {
            videoService.insertCollectionList(loginToken, tRequestT, new retrofit.Callback<ResponseT<Boolean>>() {
                @Override
                public void success(ResponseT<Boolean> result, Response response) {
                    if (result != null && result.getBizData()) {
                        ToastUtils.show(VideoDetaisActivity.this.activity, "已收藏", Toast.LENGTH_SHORT);
                        collected = true;
                        collectChanged = !collectChanged;
                        refreshCollectView();
                    }
                    collectButton.setClickable(true);
                }

                @Override
                public void failure(RetrofitError error) {
                    collectButton.setClickable(true);
                }


            });
        }
    }

    /**
     * Moves the count one step toward the new state. With 10 collectors, becoming collected shows
     * 11 and becoming uncollected shows 9. The current collectChanged is then passed to
     * AppPreferences for this account.
     */
    private void refreshCollectView() {
        if (collected) {
            collectButton.setImageResource(R.drawable.zan_press);
            collectCount++;
        } else {
            collectButton.setImageResource(R.drawable.zan_normal);
            collectCount--;
        }

        collectionCountView.setText("|  " + collectCount + "人收藏");
        AppPreferences.getInstance().setIsPernalCenterNeedRefreshNumber(collectChanged, accountId);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key goes through backButton so the play-record result is set the same way as
        // for the on-screen back button.
        if (KeyEvent.KEYCODE_BACK == keyCode && KeyEvent.ACTION_UP == event.getAction()) {
            backButton.performClick();
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onPause() {
        // Dismisses the loading dialog from createOrder when another app or screen takes over.
        super.onPause();
        UiHelper.setDialogDissMiss();
    }
}
