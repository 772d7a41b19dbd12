/*
 * Builds the home tab screen: a promotional banner, a grid of function entries, two
 * recommended-article slots, a "discover" news list and, for parents, today's notices and online
 * homework. onCreate reads the login session from preferences, finds the views, starts the network
 * loads and wires the listeners. onResume rebuilds the function grid from stored red-point state
 * and reloads the parent-only lists. The role fields isTeacher and isGuest, set during view setup,
 * decide which requests run and how grid taps are routed. Online homework needs two steps: an
 * authentication call fills authData, and only then can the homework list be fetched. A broadcast
 * receiver, registered in onResume and removed in onPause, lights red points on grid items as push
 * messages arrive.
 */
package cn.torsalio.jiaxiao.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.AppManager;
import cn.torsalio.jiaxiao.api.BaseURL;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.api.model.ClassInfos;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.EndpointAwareImplNew;
import cn.torsalio.jiaxiao.http.HttpRequestT;
import cn.torsalio.jiaxiao.http.RetrofitCallback;
import cn.torsalio.jiaxiao.storage.preferences.AccountPreferences;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.adapter.GvFunctionModuleAdpater;
import cn.torsalio.jiaxiao.ui.adapter.HomeWorkTodayAdpater;
import cn.torsalio.jiaxiao.ui.adapter.InformationAdpater;
import cn.torsalio.jiaxiao.ui.adapter.NoticeAdpater;
import cn.torsalio.jiaxiao.ui.questionnaire.TeacherSendQuestionnaireActivityNew;
import cn.torsalio.jiaxiao.ui.widget.DialogUtils;
import cn.torsalio.jiaxiao.ui.widget.ListViewForScrollView;
import cn.torsalio.jiaxiao.ui.widget.TipsPopuWindow;
import cn.torsalio.jiaxiao.utils.ImageLoaderUtil;
import cn.torsalio.jiaxiao.utils.ListViewUtility;
import cn.torsalio.jiaxiao.utils.LogUtils;
import cn.torsalio.jiaxiao.utils.LoginUtils;
import cn.torsalio.jiaxiao.utils.SpUtils;
import cn.torsalio.jiaxiao.utils.SystemCommonFunction;
import cn.torsalio.jiaxiao.utils.ToastUtils;
import cn.torsalio.jiaxiao.utils.UiHelper;
import cn.torsalio.jiaxiao.xmpp.message.model.MomentsPushNews;
import cn.torsalio.jiaxiao.xmpp.message.model.NoticeData;

import com.alibaba.fastjson.JSON;
import com.ralretec.banbantong.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torsalio.cn.qthomeworksdk.HomeworkLauncher;
import com.torsalio.cn.qthomeworksdk.ResultCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jx.protocol.information.InformationDto;
import jx.protocol.information.InformationListResponse;
import cn.torsalio.jx.protocol.notice.QueryNoticeDto;
import cn.torsalio.jx.protocol.notice.QueryNoticeListDto;
import jx.protocol.bean.FunctionModule;
import jx.protocol.homeworkbean.AuthenticationBean;
import jx.protocol.homeworkbean.ChildTodayHomeWorkBean;
import jx.protocol.op.dto.advertisement.dto.AdvertisementDto;
import jx.protocol.op.dto.advertisement.dto.AdvertisementTypeDto;
import jx.protocol.op.dto.advertisement.query.AdvertisementNewQuery;
import cn.torsalio.jx.protocol.relation.bussiness.ChildrenBaseInfoDTO;
import cn.torsalio.jx.protocol.relation.bussiness.ChildrenBaseInfoLetterListDTO;
import cn.torsalio.jx.protocol.relation.bussiness.ChildrenClassInfoDTO;
import cn.torsalio.jx.protocol.relation.bussiness.ChildrenClassInfoListDTO;
import cn.torsalio.jx.protocol.relation.bussiness.ClassInfoDTO;
import cn.torsalio.jx.protocol.relation.bussiness.ClassInfoListDTO;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The activity is its own click listener for views and list items, and also the banner's adapter
 * and delegate. Banner pages are therefore drawn through fillBannerItem and their taps handled
 * through onBannerItemClick.
 */
public class TabNewsDynamicActivity1 extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, BGABanner.Adapter<ImageView, AdvertisementDto>, BGABanner.Delegate<ImageView, AdvertisementDto> {

    /**
     * Always this activity. It is kept so anonymous callbacks and the inner receiver can pass it
     * where a Context or Activity is needed.
     */
    private Context context;
    private SwipeRefreshLayout refreshLayout;
    private GridView functionGrid;
    private ListView todayNoticeList;
    private ListView todayHomeWorkList;
    private ImageView newsImage;
    /**
     * Mirrors the stored feedback red-point flag. It is re-read from preferences in onResume and
     * on each feedback broadcast before newsImage is shown or hidden.
     */
    private boolean hasFeedBackRedPoint;
    /**
     * Non-null only while registered. onPause unregisters it and clears the field, so the next
     * onResume registers a fresh one.
     */
    private FeedBackBroadCastReceiver feedBackReceiver;
    /**
     * Login role from preferences. The value 1 makes the screen act for a teacher and also selects
     * which questionnaire counter is read for the red point.
     */
    private int roleType;

    //轮播图
    private BGABanner banner;
    // 图片加载
    private ImageLoader imageLoader;

    /**
     * Image options with the video_bg drawable. Only banner pages use them; the
     * recommended-article images load without options.
     */
    private DisplayImageOptions displayOptions;

    // 令牌
    private String loginToken;

    /**
     * Set in initViews when roleType is 1 and never reset. It must be set before initData runs,
     * because loadChildInfo and the homework checks branch on it.
     */
    private boolean isTeacher; // true:老师 false:家长
    /**
     * True only when accountType is "7". Such users may open just the last grid entry, and they
     * see the login area instead of the service entry.
     */
    private boolean isGuest;
    private ImageView sendBlackMsgImage;
    private TipsPopuWindow tipsPopup;
    /**
     * Read from shared preferences with an empty default, so the equals("7") checks elsewhere
     * never see null.
     */
    private String accountType;
    /**
     * Holds whichever intent was built last, for sending a notice or questionnaire or by the
     * payment callback. Each use overwrites it.
     */
    private Intent pendingIntent;
    private LinearLayout moreInformationLayout;
    private ImageView tjwImageOne;
    private ImageView tjwImageTwo;
    private LinearLayout tjwLayout;
    /**
     * Ads behind the two recommended-article images, taken from the first two items of the "tjw"
     * query and handed to the shared ad click handler when an image is tapped. The second stays
     * null when only one item came back.
     */
    private AdvertisementDto tjwAdvertisementOne;
    private AdvertisementDto tjwAdvertisementTwo;
    private RelativeLayout myServiceLayout;
    private TextView sendNoticeText;
    private TextView sendHomeworkText;
    private TextView sendQuestionnaireText;
    // 加载布局
    private LayoutInflater layoutInflater;
    /**
     * Recreated each time the blackboard dialog opens, and dropped in onPause after dismissal.
     */
    private Dialog popupDialog;
    /**
     * Inflated once with no parent and reused as the content of every new blackboard dialog. Its
     * three text views get their listeners once, in setListener.
     */
    private View sendMsgDialogView;
    private LinearLayout loginLayout;
    /**
     * Teacher-only homework switch from the server. The value "0" makes homework entries show a
     * coming-soon toast; null or any other value lets the homework SDK open.
     */
    private String homeWorkStatus; //作业功能状态
    /**
     * The parent's children with their class and work status. It stays null until the request in
     * loadChildInfo returns, and openFunctionModule treats null or empty as having no child info.
     */
    private List<ChildrenClassInfoDTO> childrenClassList;
    /**
     * Replaced on every onResume. replaceItem later swaps single grid entries by index, so those
     * indexes must match the order of functionModuleNames.
     */
    private GvFunctionModuleAdpater functionModuleAdapter;
    /**
     * Grid labels in display order. Indexes 0 to 4 are also the click positions handled in
     * onItemClick and openFunctionModule, and the indexes passed to replaceItem.
     */
    private String[] functionModuleNames = {"班级圈", "在线作业", "作业通知", "调查问卷", "更多"};
    private Long userId;
    private Long accountId;
    private ListView newsHistoryList;
    /**
     * Filled only after a successful homework authentication. Its token, not loginToken,
     * authorizes the today's-homework request, and while it is null that request is skipped on
     * resume and refresh.
     */
    private AuthenticationBean.DataBean authData; //作业鉴权数据


    /**
     * 弹出操作指南
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 0 is sent with a 500 ms delay by showTipsPopup, so the guide appears after
            // onCreate has returned. It is centered over the linearlayout_share view, and nothing
            // happens if no guide was created.
            if (msg.what == 0) {
                if (tipsPopup != null) {
                    tipsPopup.showAtLocation(TabNewsDynamicActivity1.this.findViewById(R.id.linearlayout_share), Gravity.CENTER, 0, 0);
                }

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_news_dynamic1_layout);
        AppManager.getInstance().addActivity(this);

        // Order matters. initParams supplies the role and account type that initViews reads,
        // initViews sets the isTeacher and isGuest flags that initData branches on, and
        // setListener needs the views initViews found.
        initParams();
        initViews();
        initData();
        setListener();
    }

    private void initParams() {
        context = this;
        layoutInflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();
        displayOptions = ImageLoaderUtil.getDisplayImageOptions(R.drawable.video_bg);
        // loginToken and the role are read once here. getInformationdata and the parent branch of
        // loadChildInfo read the token from preferences again on each call.
        loginToken = AppPreferences.getInstance().getLoginToken();
        accountType = SpUtils.getString(context, "accountType", "");
        roleType = AppPreferences.getInstance().getLoginRoleType();
        userId = AppPreferences.getInstance().getUserId();
        accountId = AppPreferences.getInstance().getAccountId();
    }

    /**
     * 初始化控件
     *
     */
    protected void initViews() {
        //广告条
        banner = (BGABanner) findViewById(R.id.banner);
        // The banner calls back into this activity: fillBannerItem for each page and
        // onBannerItemClick for each tap.
        banner.setAdapter(this);
        banner.setDelegate(this);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh);
        // The swipe-refresh spinner is red on a white disc.
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light);
        refreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);

        //首页九宫格
        functionGrid = (GridView) findViewById(R.id.gv_function_module);

        //游客登陆区域
        loginLayout = (LinearLayout) findViewById(R.id.ll_login);

        //发现
        newsHistoryList = (ListView) findViewById(R.id.lv_news_history);

        moreInformationLayout = (LinearLayout) findViewById(R.id.ll_more_information);

        //推荐文区域
        tjwLayout = (LinearLayout) findViewById(R.id.ll_tjw);

        //推荐文1
        tjwImageOne = (ImageView) findViewById(R.id.iv_tjw1);

        //推荐文2
        tjwImageTwo = (ImageView) findViewById(R.id.iv_tjw2);

        //我的服务
        myServiceLayout = (RelativeLayout) findViewById(R.id.tv_my_service);

        //红点
        newsImage = (ImageView) findViewById(R.id.iv_news);

        //老师黑板
        sendBlackMsgImage = (ImageView) findViewById(R.id.iv_send_black_msg);

        //黑板弹窗
        sendMsgDialogView = layoutInflater.inflate(R.layout.dialog_send_msg, null);
        // The three send options live in the dialog view inflated just above, not in the activity
        // layout, so they must be looked up on that view.
        sendNoticeText = (TextView) sendMsgDialogView.findViewById(R.id.tv_send_notice);
        sendHomeworkText = (TextView) sendMsgDialogView.findViewById(R.id.tv_send_homework);
        sendQuestionnaireText = (TextView) sendMsgDialogView.findViewById(R.id.tv_send_questionnaire);

        //作业通知
        todayNoticeList = (ListViewForScrollView) findViewById(R.id.lv_today_notice);

        //今日作业
        todayHomeWorkList = (ListViewForScrollView) findViewById(R.id.lv_today_homeWork);

        // An account type of "7" marks a guest: the login area is shown and the my-service entry
        // is hidden. isGuest then limits grid taps in openFunctionModule.
        if (!TextUtils.isEmpty(accountType) && accountType.equals("7")) //游客显示登陆状态
        {
            isGuest = true;
            loginLayout.setVisibility(View.VISIBLE);
            myServiceLayout.setVisibility(View.GONE);
        }
        // Teacher accounts get the blackboard send button, which opens the send dialog.
        if (roleType == 1) {
            sendBlackMsgImage.setVisibility(View.VISIBLE);
            isTeacher = true;
        }
        //提示操作指南
        showTipsPopup();
    }

    /**
     * Each call starts its own asynchronous request. Homework authentication runs only for parents
     * who are not guests, and on success it chains into getOnlineHomeWorkData.
     */
    protected void initData() {
        // Teachers load the homework switch here and parents load their children list. Both
        // results go into fields that are read later, on grid taps.
        loadChildInfo();
        if (!isTeacher && !accountType.equals("7")) {
            loadHomeWorkAuthentication(); //先鉴权
        }
        getBannerData(); //首页banner广告
        getTJWData();  //首页推荐文
        getInformationdata(); //首页发现
        registerPayListener(); //注册在线作业支付回调
    }

    /**
     * Shows the operation guide once per role. The stored teacherBlack or parentBlack flag is set
     * right after the guide is scheduled, so later launches skip it, and guests never get it.
     * Example: a parent whose parentBlack flag is false gets the parent guide 500 ms later, and
     * the flag becomes true at once.
     */
    private void showTipsPopup() {
        if (!TextUtils.isEmpty(accountType) && accountType.equals("7")) //游客不显示
        {
            return;
        }
        if (isTeacher) //弹出老师操作指南
        {
            if (!AppPreferences.getInstance().getTeacherBlack()) {
                tipsPopup = new TipsPopuWindow((Activity) context, 120, "teacherBlack");
                handler.sendEmptyMessageDelayed(0, 500);
                AppPreferences.getInstance().setTeacherBlack(true);
            }
        } else {
            if (!AppPreferences.getInstance().getParentBlack()) {
                tipsPopup = new TipsPopuWindow((Activity) context, 120, "parentBlack");
                handler.sendEmptyMessageDelayed(0, 500);
                AppPreferences.getInstance().setParentBlack(true);
            }
        }
    }

    /**
     * 轮播图
     */
    private void getBannerData() {
        // Requests banner ads with code "hb" for the user's role, placing the city id from the
        // stored profile in the query's account id field. A return code of "0000000" means
        // success. Any other code, or a network error, is only logged and leaves the banner as it
        // was.
        HttpRequestT qs = HttpRequestT.getInstance();
        AdvertisementNewQuery advertisementQuery = new AdvertisementNewQuery();
        advertisementQuery.setCode("hb");
        advertisementQuery.setUserType(roleType);
        // The stored profile must have a contact address with a city, because its id is read
        // through that chain before the request goes out.
        advertisementQuery.setAccountId(AccountPreferences.getInstance().getUserProfile().getContactAddress().getCity().getId());
        qs.setData(advertisementQuery);
        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.OpUrl))
                .getAdvertisementService().queryAdvertisements(loginToken, qs, new RetrofitCallback<AdvertisementTypeDto>((Activity) context, true, false, "") {
            @Override
            public void onResponse(ResponseT<AdvertisementTypeDto> newsDatas) {
                if (newsDatas.getRtnCode().equals("0000000")) {
                    List<AdvertisementDto> advertisementDtos = newsDatas.getBizData().getAdvertisements();
                    // Replaces the banner pages with the returned list; each page is then drawn
                    // through fillBannerItem.
                    banner.setData(advertisementDtos, null);
                } else {
                    LogUtils.error(TabNewsDynamicActivity1.this.getTAG(), newsDatas.getMsg());
                }
            }

            @Override
            public void onError(RetrofitError error) {
                LogUtils.error(TabNewsDynamicActivity1.this.getTAG(), error.getMessage());
            }
        });
    }

    /**
     * 设置功能模块数据
     */
    private void setFunctionModuleData() {
        //功能区域
        List<FunctionModule> functionModules = new ArrayList<>();

        //班级圈
        List<MomentsPushNews> momentsPushNews = AccountPreferences.getInstance().getMomentsNews(); //班级圈消息推送状态
        // Rebuilds all five grid entries from stored state. The class-circle point is lit when
        // stored moment pushes exist, the questionnaire point when the role's stored unread count
        // is above zero, and the notice point always starts off. The homework and more entries
        // never get a point here.
        final FunctionModule functionModule1 = new FunctionModule();
        functionModule1.setContent(functionModuleNames[0]);
        // Example: two stored moment pushes put a red point on the class-circle entry, while null
        // or an empty list leaves it unset.
        if (momentsPushNews != null && momentsPushNews.size() > 0) {
            functionModule1.setIsRedPoint(true);
        }
        functionModules.add(functionModule1);

        //作业
        FunctionModule functionModule2 = new FunctionModule();
        functionModule2.setContent(functionModuleNames[1]);
        functionModules.add(functionModule2);

        //作业通知
        FunctionModule functionModule3 = new FunctionModule();
        functionModule3.setContent(functionModuleNames[2]);
        functionModule3.setIsRedPoint(false);
        functionModules.add(functionModule3);

        //调查问卷
        FunctionModule functionModule4 = new FunctionModule();
        functionModule4.setContent(functionModuleNames[3]);
        // Teachers and parents keep separate questionnaire counters; roleType 1 reads the teacher
        // one.
        int isShowRedPoint = 0; //红点状态
        if (roleType == 1) {
            isShowRedPoint = AccountPreferences.getInstance().getTeacherQuestion();
        } else {
            isShowRedPoint = AccountPreferences.getInstance().getParentQuestion();
        }

        // The point is cleared first and set only for a positive count, so a count of 0 or below
        // leaves it off.
        functionModule4.setIsRedPoint(false);
        if (isShowRedPoint > 0) {
            functionModule4.setIsRedPoint(true);
        }

        functionModules.add(functionModule4);


        //更多
        FunctionModule functionModuleMore = new FunctionModule();
        functionModuleMore.setContent(functionModuleNames[4]);
        functionModules.add(functionModuleMore);

        // A new adapter is created on every call, so any points changed through replaceItem on the
        // old adapter are replaced by the stored state.
        functionModuleAdapter = new GvFunctionModuleAdpater(context, functionModules);
        functionGrid.setAdapter(functionModuleAdapter);

    }

    /**
     * 获取推荐文 信息
     */
    private void getTJWData() {
        // Sends the same advertisement query as the banner but with code "tjw". The result fills
        // the two recommended-article slots through setTJWData, and failures are only logged.
        HttpRequestT qs = HttpRequestT.getInstance();
        AdvertisementNewQuery advertisementQuery = new AdvertisementNewQuery();
        advertisementQuery.setCode("tjw");
        advertisementQuery.setUserType(roleType);
        advertisementQuery.setAccountId(AccountPreferences.getInstance().getUserProfile().getContactAddress().getCity().getId());
        qs.setData(advertisementQuery);
        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.OpUrl)).getAdvertisementService()
                .queryAdvertisements(loginToken, qs, new RetrofitCallback<AdvertisementTypeDto>((Activity) context, true, false, "") {
                    @Override
                    public void onResponse(ResponseT<AdvertisementTypeDto> newsDatas) {
                        if (newsDatas.getRtnCode().equals("0000000")) {
                            List<AdvertisementDto> advertisementDtos = newsDatas.getBizData().getAdvertisements();
                            setTJWData(advertisementDtos);
                        } else {
                            LogUtils.error(TabNewsDynamicActivity1.this.getTAG(), newsDatas.getMsg());
                        }
                    }

                    @Override
                    public void onError(RetrofitError error) {
                        LogUtils.error(TabNewsDynamicActivity1.this.getTAG(), error.getMessage());
                    }
                });
    }

    /**
     * 设置推荐文数据
     */
    private void setTJWData(List<AdvertisementDto> advertisementDtos) {
        // Hides the whole area when no ad comes back, and uses only the first two items. With one
        // item the first image shows and the second becomes INVISIBLE, so the row keeps its
        // layout. With three items the first two show and the third is ignored. An empty image URL
        // falls back to the video_bg drawable.
        if (advertisementDtos == null || advertisementDtos.size() == 0) {
            tjwLayout.setVisibility(View.GONE);
            return;
        }
        tjwAdvertisementOne = advertisementDtos.get(0);
        tjwAdvertisementTwo = advertisementDtos.size() > 1 ? advertisementDtos.get(1) : null;
        if (!TextUtils.isEmpty(tjwAdvertisementOne.getImageUrl())) {
            imageLoader.displayImage(tjwAdvertisementOne.getImageUrl(), tjwImageOne);
        } else {
            tjwImageOne.setImageResource(R.drawable.video_bg);
        }
        if (tjwAdvertisementTwo == null) {
            tjwImageTwo.setVisibility(View.INVISIBLE);
            return;
        }
        // Needed because an earlier call with a single item may have hidden this image.
        tjwImageTwo.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(tjwAdvertisementTwo.getImageUrl())) {
            imageLoader.displayImage(tjwAdvertisementTwo.getImageUrl(), tjwImageTwo);
        } else {
            tjwImageTwo.setImageResource(R.drawable.video_bg);
        }
    }


    /**
     * 调取发现信息
     */
    private void getInformationdata() {
        // Loads the first page of the discover list from the information service, reading the
        // login token afresh from preferences. A list with items makes the view visible and sizes
        // it to its rows. An empty list, another return code or a failure leaves the view as it
        // was; failures are only logged at debug level.
        HttpRequestT qs = HttpRequestT.getInstance();
        Map<String, Object> obj = new HashMap<>();
        obj.put("pageNum", 1);
        qs.setData(obj);
        String loginToken = AppPreferences.getInstance().getLoginToken();
        JxServiceManager.getInstance(EndpointAwareImplNew.getInstance(AppEnum.EnumUrlService.InformationService)).getInformationService().queryInformationList(loginToken, qs, new retrofit.Callback() {
            @Override
            public void success(Object o, Response response) {
                // The untyped retrofit callback hands back Object, so the body is cast to the
                // expected response type here.
                handleResponse((InformationListResponse) o, response);
            }

            public void handleResponse(InformationListResponse appBaseResponse, Response response) {

                // The return code is checked for emptiness first, so a missing code counts as
                // failure instead of throwing on equals.
                if (!TextUtils.isEmpty(appBaseResponse.getRtnCode()) && appBaseResponse.getRtnCode().equals("0000000")) {
                    List<InformationDto> informationList = appBaseResponse.getBizData();
                    if (informationList != null && informationList.size() > 0) {
                        newsHistoryList.setVisibility(View.VISIBLE);
                        InformationAdpater adpater = new InformationAdpater(context, informationList);
                        newsHistoryList.setAdapter(adpater);
                        // Called after setAdapter so the height helper measures the newly set
                        // rows.
                        ListViewUtility.setListViewHeightBasedOnChildren(newsHistoryList);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                LogUtils.debug(getTAG(), error.toString());
            }
        });
    }


    /**
     * 作业鉴权
     */
    private void loadHomeWorkAuthentication() {
        // Authenticates with the homework SDK service using the SDK code and the login token;
        // userId and appSecret go out empty and appId as "0". A code of 200 with data stores
        // authData and immediately loads today's homework. Any other code, or a network failure,
        // is logged and leaves authData null, so later resumes and refreshes skip homework.
        Map<String, String> param = new HashMap<>();
        param.put("code", BaseURL.HOMEWORK_SDK_CODE); //账号唯一标识
        param.put("userId", ""); //用户ID
        param.put("token", loginToken); //登录令牌
        param.put("appId", String.valueOf(0));
        param.put("appSecret", "");
        JxServiceManager.getInstance(EndpointAwareImplNew.getInstance(AppEnum.EnumUrlService.HomeWorkSDKService)).getHomeWorkSDKService().identityAuthentication(param, new retrofit.Callback() {
            @Override
            public void success(Object o, Response response) {
                handleResponse((AuthenticationBean) o, response);
            }

            public void handleResponse(AuthenticationBean authenticationBean, Response response) {
                if (authenticationBean.getCode() != 200) {
                    LogUtils.error(getTAG(), "鉴权失败" + authenticationBean.getMessage());
                } else {
                    authData = authenticationBean.getData();
                    if (authData != null) {
                        getOnlineHomeWorkData();
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                LogUtils.error(getTAG(), "鉴权失败" + error.getMessage());
            }
        });
    }

    /**
     * 获取在线作业信息
     */
    private void getOnlineHomeWorkData() {
        // Shows a blocking loading dialog, then requests the children's homework with the token
        // from authData, so callers must check that authData is non-null first. The dialog is
        // dismissed on both success and failure. A 200 code with items shows the list, a 200 code
        // with no items hides it, and any other code is logged and leaves the list as it was.
        String token = authData.getToken();
        UiHelper.setDialogShow("正在加载数据，请稍后...", (Activity) context);
        JxServiceManager.getInstance(EndpointAwareImplNew.getInstance(AppEnum.EnumUrlService.HomeWorkSDKService)).getHomeWorkSDKService().getChildrenTodayHomework(token, new retrofit.Callback() {
            @Override
            public void success(Object o, Response response) {
                handleResponse((ChildTodayHomeWorkBean) o, response);
            }

            public void handleResponse(ChildTodayHomeWorkBean childTodayHomeWorkBean, Response response) {
                UiHelper.setDialogDissMiss();
                if (childTodayHomeWorkBean.getCode() != 200) {
                    LogUtils.error(getTAG(), "获取作业数据失败" + childTodayHomeWorkBean.getMessage());
                    return;
                }
                if (childTodayHomeWorkBean.getData() != null && childTodayHomeWorkBean.getData().size() > 0) {
                    todayHomeWorkList.setVisibility(View.VISIBLE);
                    HomeWorkTodayAdpater homeWorkTodayAdpater = new HomeWorkTodayAdpater(context, childTodayHomeWorkBean.getData());
                    todayHomeWorkList.setAdapter(homeWorkTodayAdpater);
                } else {
                    todayHomeWorkList.setVisibility(View.GONE);
                }

            }

            @Override
            public void failure(RetrofitError error) {
                UiHelper.setDialogDissMiss();
                LogUtils.error(getTAG(), "获取作业数据失败" + error.toString());
            }
        });
    }

    /**
     * 获取今日通知
     */
    private void getHomeWorNoticekData() {
        // Asks for the latest notices with time 0, count 8, type 0 and blackType "1". Either
        // "0000000" or "success" counts as success. Items show the notice list and an empty list
        // hides it, while a null body, another code or a failure leaves it unchanged.
        HttpRequestT qs = HttpRequestT.getInstance();
        Map<String, Object> obj = new HashMap<>();
        obj.put("time", 0L);
        obj.put("count", 8);
        obj.put("type", 0);
        obj.put("blackType", "1");
        qs.setData(obj);
        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.BACKENDSERVICE)).getNoticeService().queryNoticeList(loginToken, qs, new RetrofitCallback<QueryNoticeListDto>((Activity) context, true, false, "正在加载数据请稍后") {
            @Override
            public void onResponse(ResponseT<QueryNoticeListDto> noticesDtos) {
                if (noticesDtos.getRtnCode().equals("0000000") || noticesDtos.getRtnCode().equals("success")) {
                    QueryNoticeListDto listDto = noticesDtos.getBizData();
                    if (listDto != null) {
                        List<QueryNoticeDto> noticeDtos = listDto.getQueryNoticeDtoList();
                        if (noticeDtos != null && noticeDtos.size() > 0) {
                            todayNoticeList.setVisibility(View.VISIBLE);
                            NoticeAdpater noticeAdpater = new NoticeAdpater(context, noticeDtos);
                            todayNoticeList.setAdapter(noticeAdpater);
                        } else {
                            todayNoticeList.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onError(RetrofitError error) {
                LogUtils.debug(TabNewsDynamicActivity1.this.getTAG(), error.toString());
            }
        });
    }

    /**
     * Draws one banner page. The image loads with the shared display options, and an empty URL
     * shows the video_bg drawable instead.
     */
    @Override
    public void fillBannerItem(BGABanner banner, ImageView itemView, @Nullable AdvertisementDto model, int position) {
        String imageUrl = model.getImageUrl();
        if (!TextUtils.isEmpty(imageUrl)) {
            imageLoader.displayImage(imageUrl, itemView, displayOptions);
        } else {
            itemView.setImageResource(R.drawable.video_bg);
        }
    }

    /**
     * A banner item whose image URL is the marker "noImage" does nothing on tap; every other item
     * goes to the shared advertisement handler.
     */
    @Override
    public void onBannerItemClick(BGABanner banner, ImageView itemView, @Nullable AdvertisementDto model, int position) {
        if ("noImage".equals(model.getImageUrl())) {
            return;
        }
        SystemCommonFunction.handleAdvertisementClick((Activity) context, model);
    }


    /**
     * 老师加载作业功能状态，家长加载孩子班级信息
     */
    private void loadChildInfo() {
        // Branches on isTeacher, so it must run after initViews. Teachers fetch the homework
        // switch into homeWorkStatus, and parents fetch their children by account id into
        // childrenClassList. Failures in both branches are ignored, which leaves the field null.
        if (isTeacher) {
            HttpRequestT qs = HttpRequestT.getInstance();
            qs.setData("");
            JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.BACKENDSERVICE)).getNoticeService().getTeacherHomeWorkStatue(loginToken, qs, new retrofit.Callback() {
                @Override
                public void success(Object o, Response response) {
                    handleResponse((ResponseT) o, response);
                }

                public void handleResponse(ResponseT<String> response, Response response2) {
                    // A null response is checked before its code is read, so an empty body leaves
                    // homeWorkStatus unchanged.
                    if (response != null && response.getRtnCode().equals("0000000")) {
                        String workStatus = response.getBizData();
                        homeWorkStatus = workStatus;
                    }
                }


                @Override
                public void failure(RetrofitError error) {

                }

            });
        } else {
            HttpRequestT qs = HttpRequestT.getInstance();
            // Parents send their account id as a string; a null accountId would be sent as "null".
            qs.setData(String.valueOf(accountId));
            String mLoginToken = AppPreferences.getInstance().getLoginToken();

            JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.RelationService))
                    .getContactService()
                    .getChildrenListByAccountId(mLoginToken, qs, new RetrofitCallback<ChildrenClassInfoListDTO>((Activity) context, true, false, "正在加载数据……") {

                        @Override
                        public void onResponse(ResponseT<ChildrenClassInfoListDTO> newsDatas) {
                            if (newsDatas.getRtnCode().equals("0000000")) {
                                childrenClassList = newsDatas.getBizData().getChildrenClassInfoDTOList();
                            }
                        }

                        @Override
                        public void onError(RetrofitError error) {

                        }
                    });
        }
    }

    /**
     * Builds the teacher's classes from the class list cached in preferences, returning null when
     * nothing is cached. For each class, the children stored in letter groups are flattened into
     * one list that is set as the parent list. Example: a class with groups of 3 and 2 children
     * yields one ClassInfos holding 5 entries.
     */
    private List<ClassInfos> getClassList() {
        ClassInfoListDTO  classInfoListDTO = AccountPreferences.getInstance().getClassInfoListDTO(ClassInfoListDTO.class);
        if (classInfoListDTO == null) {
            return null;
        }
        List<ClassInfoDTO> classInfoDTOList = classInfoListDTO.getClassInfoDTOList();
        List<ClassInfos> classInfos = new ArrayList<>();
        for (ClassInfoDTO classInfo : classInfoDTOList) {
            ClassInfos info = new ClassInfos();
            info.setClassBaseInfoDTO(classInfo.getClassBaseInfoDTO());
            List<ChildrenBaseInfoDTO> childrenBaseInfoDTOs = new ArrayList<>();
            for (ChildrenBaseInfoLetterListDTO baseInfoLetterListDTO : classInfo.getChildrenList()) {
                childrenBaseInfoDTOs.addAll(baseInfoLetterListDTO.getFirstChildrenList());
            }
            info.setParentList(childrenBaseInfoDTOs);
            classInfos.add(info);
        }

        return classInfos;
    }

    /**
     * Routes a grid tap. Guests see a login prompt for every entry except position 4. Position 1
     * is online homework, with rules that depend on the role, and every other position just starts
     * the given intent.
     */
    private void openFunctionModule(Intent intent, int position) {
        if (isGuest && position != 4)//游客登陆
        {
            DialogUtils.showLoginTipDialog(context, "您还没有登录，请登录后查看");
            return;
        }
        if (position == 1) {
            if (isTeacher) {
                // Teachers are blocked only when the status is exactly "0". A null status, because
                // the request failed or has not returned yet, lets the SDK open.
                if (!TextUtils.isEmpty(homeWorkStatus) && homeWorkStatus.equals("0")) {
                    ToastUtils.showShort(context, "功能优化升级中，敬请期待～");
                } else {
                    HomeworkLauncher.getInstance().openHomeworkItems((Activity) TabNewsDynamicActivity1.this, BaseURL.HOMEWORK_SDK_HOST, BaseURL.HOMEWORK_SDK_KEY, BaseURL.HOMEWORK_SDK_CODE, "", BaseURL.HOMEWORK_TEACHER_TYPE, loginToken);
                }
            } else {
                if (childrenClassList == null || childrenClassList.size() == 0) {
                    ToastUtils.showShort(context, "为获取到孩子信息，无法查看在线作业");
                    return;
                }

                // Example: a parent with two children goes to the child picker. With one child
                // whose work status is 1, the SDK opens for that child's id; any other status
                // shows the coming-soon toast.
                if (childrenClassList.size() > 1) {
                    startActivity(intent);
                } else {
                    if (childrenClassList.get(0).getWorkStatus() == 1) {
                        HomeworkLauncher.getInstance().openHomeworkItems((Activity) TabNewsDynamicActivity1.this, BaseURL.HOMEWORK_SDK_HOST, BaseURL.HOMEWORK_SDK_KEY, BaseURL.HOMEWORK_SDK_CODE, String.valueOf(childrenClassList.get(0).getChildId()), BaseURL.HOMEWORK_PARENT_TYPE, loginToken);
                    } else {
                        ToastUtils.showShort(context, "功能优化升级中，敬请期待～");
                    }
                }
            }
        } else {
            startActivity(intent);
        }
    }

    /**
     * 显示黑板发送对话框
     */
    private void showBlackMsgDialog() {
        // Builds a fresh dialog without a title around the shared send view each time it opens.
        popupDialog = new Dialog(context, R.style.noTitleDialog);

        // The reused view may still sit in a previous dialog's container, and a view can have only
        // one parent, so that container is emptied before setContentView.
        ViewGroup vg = (ViewGroup) sendMsgDialogView.getParent();
        if (vg != null) {
            vg.removeAllViews();
        }
        popupDialog.setContentView(sendMsgDialogView);

        Window dialogWindow = popupDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The dialog is anchored to the top right corner and moved 150 pixels down from the top.
        dialogWindow.setGravity(Gravity.RIGHT | Gravity.TOP);
        lp.x = 0; // 新位置X坐标
        lp.y = 150; // 新位置Y坐标
        dialogWindow.setAttributes(lp);

        popupDialog.show();
    }

    /**
     * This activity is the listener for every view here; its onClick and onItemClick switch on
     * view ids.
     */
    protected void setListener() {
        loginLayout.setOnClickListener(this);
        functionGrid.setOnItemClickListener(this);
        newsHistoryList.setOnItemClickListener(this);
        moreInformationLayout.setOnClickListener(this);
        tjwImageOne.setOnClickListener(this);
        tjwImageTwo.setOnClickListener(this);
        myServiceLayout.setOnClickListener(this);
        sendBlackMsgImage.setOnClickListener(this);
        sendNoticeText.setOnClickListener(this);
        sendHomeworkText.setOnClickListener(this);
        sendQuestionnaireText.setOnClickListener(this);

        // Parents who are not guests reload homework (if authenticated) and today's notices, and
        // the notice red point is cleared. Everyone reloads the banner, the recommended articles
        // and the discover list. The spinner stops at once, before any response arrives.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!isTeacher && !accountType.equals("7")) //家长登陆才能在线作业功能模块
                {
                    if (authData != null) {
                        getOnlineHomeWorkData();
                    }
                    getHomeWorNoticekData(); //获取今日通知

                    //刷新功能模块作业通知红点
                    FunctionModule functionModuleHomeWork = new FunctionModule();
                    functionModuleHomeWork.setContent(functionModuleNames[2]);
                    functionModuleHomeWork.setIsRedPoint(false);
                    // Index 2 is the notice entry in the order of functionModuleNames; the
                    // replacement item carries no red point.
                    functionModuleAdapter.replaceItem(2, functionModuleHomeWork);
                }
                getBannerData(); //获取轮播图数据
                getTJWData();    //获取推荐文
                getInformationdata();  //获取发现数据

                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * setFunctionModuleData runs before the receiver is registered, so the adapter the receiver
     * updates always exists. On the first resume authData is still null, so that day's homework
     * first arrives through the authentication callback.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilding on each resume picks up red-point state saved in preferences while other
        // screens were open.
        setFunctionModuleData(); //设置功能模块
        if (!isTeacher && !accountType.equals("7")) //家长登陆才能在线作业功能模块
        {
            if (authData != null) {
                getOnlineHomeWorkData();
            }
            getHomeWorNoticekData(); //获取今日通知
        }

        //判断是否显示功能模块红点
        hasFeedBackRedPoint = AccountPreferences.getInstance().getFeedBackRedPoint();
        if (hasFeedBackRedPoint) {
            newsImage.setVisibility(View.VISIBLE);
        } else {
            newsImage.setVisibility(View.GONE);
        }
        // Paired with the unregister in onPause. The null check inside keeps repeated resumes from
        // registering twice.
        registerFeedBackReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The dialog is dismissed when the activity leaves the foreground and then dropped, so
        // showBlackMsgDialog builds a new one next time.
        if (popupDialog != null && popupDialog.isShowing()) {
            popupDialog.dismiss();
            popupDialog = null;
        }

        if (feedBackReceiver != null) {
            unregisterReceiver(feedBackReceiver);
            feedBackReceiver = null;
        }
    }

    /**
     * Log tag, the simple class name, used by every error and debug log in this activity.
     */
    protected String getTAG() {
        return TabNewsDynamicActivity1.class.getSimpleName();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_more_information:
                Intent intent = new Intent(context, InformationActivity.class);
                startActivity(intent);
                break;
            // Each recommended image forwards the ad that setTJWData stored for its slot.
            case R.id.iv_tjw1:
                SystemCommonFunction.handleAdvertisementClick((Activity) context, tjwAdvertisementOne);
                break;
            case R.id.iv_tjw2:
                SystemCommonFunction.handleAdvertisementClick((Activity) context, tjwAdvertisementTwo);
                break;

            // The login area is visible only to guests; tapping it calls logout through
            // LoginUtils.
            case R.id.ll_login:
                LoginUtils.logout(context);
                break;

            case R.id.tv_my_service:
                startActivity(new Intent(context, FeedbackActivity.class));
                break;

            // Blackboard button, visible only when roleType is 1.
            case R.id.iv_send_black_msg:
                showBlackMsgDialog();
                break;

            case R.id.tv_send_notice:
                // getClassList rebuilds the cached class list, and null means there are no cached
                // classes, which blocks sending. Otherwise the list is serialized to JSON under
                // "classinfo" and the chooser starts with request code 10002.
                if(getClassList()==null){
                    ToastUtils.showLong(context,"没有带班，不能发送操作");
                    return;
                }
                pendingIntent = new Intent(context, ChooseSendObjectMainActivity.class);
                pendingIntent.putExtra("classinfo", JSON.toJSONString(getClassList()));
                startActivityForResult(pendingIntent, 10002);
                break;

            case R.id.tv_send_homework:
                // Same "0" switch check as the grid's homework entry, but it opens the SDK's
                // homework-or-answer entry with empty trailing arguments.
                if (!TextUtils.isEmpty(homeWorkStatus) && homeWorkStatus.equals("0")) {
                    ToastUtils.showShort(context, "功能优化升级中，敬请期待～");
                } else {
                    HomeworkLauncher.getInstance().openHomeworkOrAnswer((Activity) context, BaseURL.HOMEWORK_SDK_HOST, BaseURL.HOMEWORK_SDK_KEY, BaseURL.HOMEWORK_SDK_CODE, "", BaseURL.HOMEWORK_TEACHER_TYPE, loginToken, "", "");
                }
                break;
            case R.id.tv_send_questionnaire:
                // Same class-list check as for sending a notice; the questionnaire screen starts
                // with request code 10001.
                if(getClassList()==null){
                    ToastUtils.showLong(context,"没有带班，不能发送操作");
                    return;
                }
                pendingIntent = new Intent(context, TeacherSendQuestionnaireActivityNew.class);
                pendingIntent.putExtra("classinfo", JSON.toJSONString(getClassList()));
                startActivityForResult(pendingIntent, 10001);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Grid positions match functionModuleNames. Each branch builds its intent and leaves the
        // decision to start it to openFunctionModule.
        switch (parent.getId()) {
            case R.id.gv_function_module:
                if (position == 0) { //班级圈
                    Intent intent = new Intent(context, ClassCircleActivity.class);
                    openFunctionModule(intent, position);
                } else if (position == 1) { //在线作业

                    Intent intent = new Intent(context, SelecterChildActivity.class);
                    // The children list goes in as a Serializable extra and is null if
                    // loadChildInfo has not returned. openFunctionModule refuses that case before
                    // starting anything.
                    intent.putExtra("childList", (Serializable) childrenClassList);
                    openFunctionModule(intent, position);
                } else if (position == 2) { //通知

                    Intent intent = new Intent(context, HomeWorkNoticeActivity.class);
                    intent.putExtra("fromActivity", 1);
                    openFunctionModule(intent, position);
                } else if (position == 3) { //调查问卷

                    // Notices and questionnaires share one screen and are told apart by
                    // fromActivity 1 and 4.
                    Intent intent = new Intent(context, HomeWorkNoticeActivity.class);
                    intent.putExtra("fromActivity", 4);
                    openFunctionModule(intent, position);
                } else if (position == 4) { //更多模块

                    Intent intent = new Intent(context, MoreFunctionModelActivity.class);
                    openFunctionModule(intent, position);
                }
                break;

            case R.id.lv_news_history: //发现
                // The tapped row's item comes from the list's adapter. Its content URL is sent
                // under both activityContent and activityDetailUrl, and its title under both title
                // and activityName.
                InformationDto informationDto = (InformationDto) parent.getAdapter().getItem(position);
                Intent intentInformation = new Intent(context, WebViewForOpenPlatformActivity.class);
                intentInformation.putExtra("share_id", informationDto.getMessageId());
                intentInformation.putExtra("title", informationDto.getTitle());
                intentInformation.putExtra("image", informationDto.getImg());
                intentInformation.putExtra("activityName", informationDto.getTitle());
                intentInformation.putExtra("activityContent", informationDto.getContentUrl());
                intentInformation.putExtra("activityDetailUrl", informationDto.getContentUrl());
                startActivity(intentInformation);
                break;
        }
    }

    /**
     * 注册反馈接收器
     */
    private void registerFeedBackReceiver() {
        // The four actions are the feedback, class-circle comment, notice count and questionnaire
        // count pushes, all handled in FeedBackBroadCastReceiver.
        if (feedBackReceiver == null) {
            feedBackReceiver = new FeedBackBroadCastReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("cn.torsalio.jiaxiao.action.ACTION_MESSAGE_FEEDBACK_NOTICE"); //反馈意见
            filter.addAction("cn.torsalio.jiaxiao.action.ACTION_MESSAGE_CLASS_CIRCLE_COMMENT"); //班级圈新消息
            filter.addAction("cn.torsalio.jiaxiao.action.ACTION_MESSAGE_NOTICE_COUNT"); //获取作业通知未读消息
            filter.addAction("cn.torsalio.jiaxiao.action.ACTION_MESSAGE_QUESTION_COUNT"); //问卷未读消息
            registerReceiver(feedBackReceiver, filter);
        }
    }

    /**
     * 反馈广播接收器
     *
     */
    private class FeedBackBroadCastReceiver extends BroadcastReceiver {

        /**
         * Updates red points as pushes arrive. The feedback action re-reads its stored flag and
         * can turn its point on or off. The other three actions only ever turn a grid point on,
         * and setFunctionModuleData or a refresh resets them later. The receiver is registered
         * without a handler, so calls arrive on the main thread and views are changed directly.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("cn.torsalio.jiaxiao.action.ACTION_MESSAGE_FEEDBACK_NOTICE")) {
                hasFeedBackRedPoint = AccountPreferences.getInstance().getFeedBackRedPoint();
                if (hasFeedBackRedPoint) {
                    newsImage.setVisibility(View.VISIBLE);
                } else {
                    newsImage.setVisibility(View.GONE);
                }
            } else if ("cn.torsalio.jiaxiao.action.ACTION_MESSAGE_CLASS_CIRCLE_COMMENT".equals(action)) { //班级圈红点消息
                String jsonData = intent.getStringExtra("jsonData");
                MomentsPushNews momentsNews = JSON.parseObject(jsonData, MomentsPushNews.class);
                if (momentsNews != null) {
                    // Pushes made by this account are skipped, and a missing operator user id
                    // counts as 0. Example: account id 42 with operator id 42 leaves the point
                    // unchanged, while operator id 7 lights it.
                    if (AppPreferences.getInstance().getAccountId().longValue() != (momentsNews.getOperater().getUserId() == null ? 0L : momentsNews.getOperater().getUserId().longValue())) //不是自己的消息
                    {
                        FunctionModule functionModuleClass = new FunctionModule();
                        functionModuleClass.setContent(functionModuleNames[0]);
                        functionModuleClass.setIsRedPoint(true);
                        functionModuleAdapter.replaceItem(0, functionModuleClass);
                    }
                }
            } else if ("cn.torsalio.jiaxiao.action.ACTION_MESSAGE_NOTICE_COUNT".equals(action)) { //作业通知
                String jsonData = intent.getStringExtra("jsonData");
                NoticeData noticeData = JSON.parseObject(jsonData, NoticeData.class);
                // Any payload that parses lights the notice point; its content is not read.
                if (noticeData != null) {
                    FunctionModule functionModuleHomeWork = new FunctionModule();
                    functionModuleHomeWork.setContent(functionModuleNames[2]);
                    functionModuleHomeWork.setIsRedPoint(true);
                    functionModuleAdapter.replaceItem(2, functionModuleHomeWork);
                }
            } else if ("cn.torsalio.jiaxiao.action.ACTION_MESSAGE_QUESTION_COUNT".equals(action)) { //问卷
                // Re-reads the stored count for the current role instead of using the broadcast
                // payload. A count of 0 leaves the point as it is.
                int isShowRedPoint = 0; //红点状态
                if (roleType == 1) {
                    isShowRedPoint = AccountPreferences.getInstance().getTeacherQuestion();
                } else {
                    isShowRedPoint = AccountPreferences.getInstance().getParentQuestion();
                }

                if (isShowRedPoint > 0) {
                    FunctionModule functionModuleHomeWork = new FunctionModule();
                    functionModuleHomeWork.setContent(functionModuleNames[3]);
                    functionModuleHomeWork.setIsRedPoint(true);
                    functionModuleAdapter.replaceItem(3, functionModuleHomeWork);
                }

            }

        }

    }

    /*
     * 注册在线作业 支付模块回调
     */
    private void registerPayListener() {
        // Registers a callback with the homework SDK launcher. A non-empty result opens the in-app
        // browser on the online function order page under the web base URL, titled for online
        // homework ordering and tagged with this activity's name; an empty or null result is
        // ignored.
        HomeworkLauncher.getInstance().setRegisterPayFuncationListener(new ResultCallback() {
            @Override
            public void onResult(String data) {
                if (!TextUtils.isEmpty(data)) {
                    String href = BaseURL.WEB_BASE_URL + "/onlinePay/functionOrder.jsp";
                    pendingIntent = new Intent(context, BrowserActivity.class);
                    pendingIntent.putExtra("url", href);
                    pendingIntent.putExtra("fromActivity", TabNewsDynamicActivity1.this.getTAG());
                    pendingIntent.putExtra("title", "在线作业订购");
                    startActivity(pendingIntent);
                }
            }
        });
    }
}
