/*
 * Builds the "me" tab: a profile header, credit entries, a cached children list and a column of
 * menu rows whose visibility depends on the stored login role type, the multi flag and the
 * "accountType" string. onCreate reads preferences and builds image options, then initView finds
 * and fills the rows and setListener wires their clicks; both read the fields set just before
 * them. Each onResume fetches the profile while userProfile is null, reloads children for role
 * type 2, queries the switch map and card bindings, and registers a broadcast receiver that
 * onPause unregisters. A role switch sets switchingRole, logs in again under the other role type,
 * and lets getProfile's callback store the new role type and restart HomeActivity.
 */
package cn.torsalio.jiaxiao.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.AppManager;
import cn.torsalio.jiaxiao.MyApplication;
import cn.torsalio.jiaxiao.api.BaseURL;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.api.MessageApiGet;
import cn.torsalio.jiaxiao.api.UserApi;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.HttpRequestT;
import cn.torsalio.jiaxiao.http.RetrofitCallback;
import cn.torsalio.jiaxiao.receiver.CustomNotification;
import cn.torsalio.jiaxiao.storage.preferences.AccountPreferences;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.adapter.MeInfoChildrenAdapter;
import cn.torsalio.jiaxiao.ui.widget.CustomDialog;
import cn.torsalio.jiaxiao.ui.widget.DialogUtils;
import cn.torsalio.jiaxiao.utils.AccountCheckUtil;
import cn.torsalio.jiaxiao.utils.LogUtils;
import cn.torsalio.jiaxiao.utils.LoginUtils;
import cn.torsalio.jiaxiao.utils.NetworkUtils;
import cn.torsalio.jiaxiao.utils.SpUtils;
import cn.torsalio.jiaxiao.utils.ToastUtils;
import cn.torsalio.jiaxiao.utils.UiHelper;
import cn.torsalio.jiaxiao.xmpp.ServiceManager;
import cn.torsalio.jx.uc.domain.UserProfile;

import com.ixrarel.push.client.PushClientManager;
import com.ralretec.banbantong.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

import jx.protocol.calling.dto.CardBinding;
import jx.protocol.common.ListWrapper;
import cn.torsalio.jx.protocol.relation.bussiness.ChildrenClassInfoDTO;
import cn.torsalio.jx.protocol.relation.bussiness.ChildrenClassInfoListDTO;
import jx.protocol.uc.dto.LoginResultDto;

import retrofit.RetrofitError;

public class TabMeActivity extends Activity {

    /**
     * Holds this activity, so that anonymous listeners and Retrofit callbacks can reach the
     * Activity where `this` would be the inner class.
     */
    private Context context;
    private TextView pleaseLoginText;
    private TextView editArrowText,nameText, creditScoreText, myCreditText,creditRightText,timeCardRightText;
    private ImageView avatarImage,mallNewImage,feedbackNewImage;

    private LinearLayout meInfoLayout;
    private LinearLayout creditMarketLayout, growUpLayout, switchRoleLayout, timeCardLayout,
            childrenListLayout,settingsLayout,feedbackLayout,functionalOrderingLayout,mangerOrderLayout,serviceLayout;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    /**
     * Read once in onCreate and used by initView; the switch handler and the order rows read the
     * role type again from AppPreferences instead of this field.
     */
    private int loginRoleType;
    /**
     * The switch-role row stays visible only when this equals 1.
     */
    private int isMulti;

    /**
     * Concatenating with "" turns the account id into the key for the per-account cached children
     * list; an id of 42 gives the key "42".
     */
    private String accountId;

    /**
     * Non-null exactly while the receiver is registered: setResPoit registers only when this is
     * null and unregisterTabReceiver nulls it, so paired resume and pause calls never register it
     * twice.
     */
    private TabMeActivity.TabMeBroadCastReceiver tabMeReceiver;

    private MeInfoChildrenAdapter childrenAdapter;
    /**
     * Stays null when no cached DTO exists, and is then passed to the adapter as it is.
     */
    List<ChildrenClassInfoDTO> childrenList;

    private ListView childrenListView;

    /**
     * Null when the "accountType" key is absent; the value "7" shows the please-login text and
     * makes most row clicks open a tip dialog asking the user to log in instead of navigating.
     */
    private String accountType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        // These reads and the accountType read below must come before initView, which uses them to
        // decide which rows to hide.
        loginRoleType = AppPreferences.getInstance().getLoginRoleType();
        isMulti = AppPreferences.getInstance().getIsMulti();
        accountId = AccountPreferences.getInstance().getUserProfile().getAccountId() + "";
        setContentView(R.layout.tab_me_layout);
        imageLoader = ImageLoader.getInstance();
        // Avatar options: the default header icon stands in while loading, for an empty URI and on
        // failure, and RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888.
        displayOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .showImageOnLoading(R.drawable.default_header_icon)
                .showImageForEmptyUri(R.drawable.default_header_icon)
                .showImageOnFail(R.drawable.default_header_icon)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        accountType = SpUtils.getString(context,"accountType",null);
        initView();
        setListener();
    }

    protected void initView() {
        //个人信息
        meInfoLayout = (LinearLayout) findViewById(R.id.ll_meInfo);
        pleaseLoginText = (TextView) findViewById(R.id.pleaseLogin);
        // This is the only place the please-login text is made visible; for any other accountType
        // it keeps the visibility given by the layout.
        if(!TextUtils.isEmpty(accountType) && accountType.equals("7")){
            pleaseLoginText.setVisibility(View.VISIBLE);
        }
        editArrowText = (TextView) meInfoLayout.findViewById(R.id.edit_arrow);
        nameText = (TextView) meInfoLayout.findViewById(R.id.tv_name);
        avatarImage = (ImageView) meInfoLayout.findViewById(R.id.avatar);

        //积分超市
        creditMarketLayout = (LinearLayout) findViewById(R.id.ll_credit_market);
        creditRightText = (TextView)creditMarketLayout.findViewById(R.id.tv_right);
        mallNewImage = (ImageView) creditMarketLayout.findViewById(R.id.iv_left_new);
        // The credit market row is filled and then hidden; its red dot is still toggled by
        // setResPoit and by the receiver.
        setItemData(creditMarketLayout, R.drawable.icon_jifen, R.string.string_credit_market, "");
        creditMarketLayout.setVisibility(View.GONE);
        //积分商城、我的积分
        creditScoreText = (TextView) findViewById(R.id.tv_jfsc);
        myCreditText = (TextView) findViewById(R.id.tv_wdjf);

        //成长阳光卡
        growUpLayout = (LinearLayout) findViewById(R.id.ll_grow_up);
        setItemData(growUpLayout, R.drawable.icon_grow_suncard, R.string.string_grow_suncard, "");
        //时间管家阳光卡
        timeCardLayout = (LinearLayout) findViewById(R.id.ll_timecard);
        // The time card row's label is set only by getAllSwitch when the switch is on, and its
        // right text is written by getBindInfoList.
        timeCardRightText = (TextView)timeCardLayout.findViewById(R.id.tv_right);
        //切换身份
        switchRoleLayout = (LinearLayout) findViewById(R.id.ll_switch_roleType);
        setItemData(switchRoleLayout, R.drawable.icon_qiehuan, R.string.string_switch_roletype, "");

        //孩子列表
        childrenListLayout = (LinearLayout) findViewById(R.id.ll_childrenList);
        childrenListView = (ListView) childrenListLayout.findViewById(R.id.listview_childrenList);
        // The cached children list is shown at once; for role type 2, refreshChildren replaces it
        // from the server on each resume.
        childrenInfoListDTO = AccountPreferences.getInstance().getChildrenClassInfoListDTO(accountId);
        if (childrenInfoListDTO != null)
            childrenList = childrenInfoListDTO.getChildrenClassInfoDTOList();
        childrenAdapter = new MeInfoChildrenAdapter(context, childrenList);
        childrenListView.setAdapter(childrenAdapter);
        // Called after every adapter change, here, in refreshProfile and in refreshChildrenList,
        // so the list's height follows its current data inside the scroll view.
        UiHelper.setListViewHeightBasedOnChildren(childrenListView);

        //意见反馈
        feedbackLayout = (LinearLayout) findViewById(R.id.ll_feedback);
        setItemData(feedbackLayout, R.drawable.icon_setting_yijian, R.string.helpWithfeedback, "");

        //我的客服
        serviceLayout = (LinearLayout) findViewById(R.id.ll_my_service_personel);
        // This red dot is taken from the service row, so the feedback flag read in setResPoit and
        // in the receiver shows on the "my service" row.
        feedbackNewImage = (ImageView) serviceLayout.findViewById(R.id.iv_left_new);
        setItemData(serviceLayout, R.drawable.kefu, R.string.myservice, "");

        //功能订购
        functionalOrderingLayout = (LinearLayout) findViewById(R.id.ll_functional_ordering);
        setItemData(functionalOrderingLayout, R.drawable.icon_functional, R.string.string_functional_ordering, "");
        //订单管理
        mangerOrderLayout = (LinearLayout) findViewById(R.id.ll_manger_order);
        setItemData(mangerOrderLayout, R.drawable.order_manger, R.string.string_manger_order, "");
        // Both order rows are hidden when the stored role type is 1 or the account type is "7";
        // their click handlers make no account type check of their own.
        if(AppPreferences.getInstance().getLoginRoleType() ==1|| "7".equals(accountType)){
            functionalOrderingLayout.setVisibility(View.GONE);
            mangerOrderLayout.setVisibility(View.GONE);
        }
        //设置
        settingsLayout = (LinearLayout) findViewById(R.id.ll_settings);
        setItemData(settingsLayout, R.drawable.icon_setting, R.string.string_settings, "");
        // The switch row survives only when isMulti is 1 and accountType is not "7"; isMulti 1
        // with accountType "7" still hides it.
        if (isMulti != 1) {
            switchRoleLayout.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(accountType) && accountType.equals("7")){
            switchRoleLayout.setVisibility(View.GONE);
        }
        // For role type 1 the time card row starts hidden, but getAllSwitch sets it visible again
        // on each resume when "schoolGuard" is 1.
        if (loginRoleType == 1) {
            childrenListLayout.setVisibility(View.GONE);
            growUpLayout.setVisibility(View.GONE);
            timeCardLayout.setVisibility(View.GONE);
        }

        // The view id comes from a different library's R class, so that layout must give the
        // ScrollView this id.
        setScrollListener((ScrollView) findViewById(com.baidu.ocr.ui.R.id.scrollView));
    }

    /**
     * Every row layout passed here must contain iv_left, tv_left and tv_right; an icon of -1
     * leaves the icon's background unchanged, and the right text is always overwritten, so ""
     * clears it.
     */
    private void setItemData(LinearLayout view, int iconResources, int labelId, String right) {
        ImageView iv_left = (ImageView) view.findViewById(R.id.iv_left);
        if (iconResources != -1) {
            iv_left.setBackgroundResource(iconResources);
        }
        TextView tv_left = (TextView) view.findViewById(R.id.tv_left);
        tv_left.setText(labelId);
        TextView tv_right = (TextView) view.findViewById(R.id.tv_right);
        tv_right.setText(right);
    }

    /**
     * With FOCUS_BEFORE_DESCENDANTS the ScrollView takes focus ahead of its children; each touch
     * requests focus for it, and returning false lets the touch still reach the normal scrolling
     * handling.
     */
    private void setScrollListener(ScrollView scrollView) {
        scrollView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        scrollView.setFocusable(true);
        scrollView.setFocusableInTouchMode(true);
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.requestFocusFromTouch();
                return false;
            }
        });
    }

    /**
     * Most handlers first test accountType for "7" and show the login tip; the feedback,
     * functional ordering, order management and please-login handlers make no such test.
     */
    protected void setListener() {
        editArrowText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!TextUtils.isEmpty(accountType) && accountType.equals("7")){
                    DialogUtils.showTipDialog(context,"您还没有登录，请登录后查看");
                }else{
                    Intent intent = new Intent(context, MeInfoActivity.class);
                    startActivity(intent);
                }
            }
        });
        creditMarketLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!TextUtils.isEmpty(accountType) && accountType.equals("7")){
                    DialogUtils.showTipDialog(context,"您还没有登录，请登录后查看");
                }else{
                    Intent intent = new Intent(context, CreditMarketActivity.class);
                    startActivity(intent);
                    // The red point is cleared both on screen and in preferences, so the next
                    // setResPoit keeps it hidden until a mall notice sets the flag again.
                    if(mallNewImage.getVisibility() == View.VISIBLE){
                        mallNewImage.setVisibility(View.GONE);
                    }
                    AccountPreferences.getInstance().setMallRedPoint(false);
                }
            }
        });
        creditScoreText.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(accountType) && accountType.equals("7")) {
                    DialogUtils.showTipDialog(context, "您还没有登录，请登录后查看");
                } else {
                    Intent intent = new Intent(context, CreditMarketActivity.class);
                    startActivity(intent);
                }
            }
        });
        //我的积分
        myCreditText.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(accountType) && accountType.equals("7")) {
                    DialogUtils.showTipDialog(context, "您还没有登录，请登录后查看");
                } else {
                    Intent intent = new Intent(context, CreditProductionExchangeRecordActivity.class);
                    context.startActivity(intent);
                }
            }
        });
        growUpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(accountType) && accountType.equals("7")) {
                    DialogUtils.showTipDialog(context, "您还没有登录，请登录后查看");
                } else {
                    Intent intent = new Intent(context, GrowSunCardActivity.class);
                    startActivity(intent);
                }
            }
        });

        //时间管家阳光卡
        timeCardLayout.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(accountType) && accountType.equals("7")) {
                    DialogUtils.showTipDialog(context, "您还没有登录，请登录后查看");
                } else {
                    Intent intent = new Intent(context, TimeCardActivity.class);
                    startActivity(intent);
                }
            }
        });
        switchRoleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(accountType) && accountType.equals("7")) {
                    DialogUtils.showTipDialog(context,"您还没有登录，请登录后查看");
                } else {
                    // The flag must be set before any login so that getProfile's callback treats
                    // its answer as the end of a switch. Role type 2 switches straight to "1"; any
                    // other role type first checks the account and switches to "2" only if the
                    // check reports it in use.
                    switchingRole = true;
                    final String accountNum = AppPreferences.getInstance().getAccountNum();
                    final String password = AppPreferences.getInstance().getPassword();
                    int loginRoleType = AppPreferences.getInstance().getLoginRoleType();
                    if (loginRoleType == 2) {
                        switchIdentity(context, accountNum, password, "1");
                    } else {
                        checkAccountAndSwitch(accountNum, password);
                    }
                }
            }
        });
        feedbackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = AppPreferences.getInstance().getHelpUrl();
                    UiHelper.openWebActivity(context, context.getResources().getString(R.string.helpWithfeedback), url, false, WebActivity.RightButtonValue.feedback);
            }
        });

        serviceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(accountType) && accountType.equals("7")) {
                    DialogUtils.showTipDialog(context, "您还没有登录，请登录后查看");
                } else {
                    startActivity(new Intent(context, FeedbackActivity.class));
                }
            }
        });

        settingsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(accountType) && accountType.equals("7")) {
                    DialogUtils.showTipDialog(context, "您还没有登录，请登录后查看");
                } else {
                    Intent intent = new Intent(context, SettingsActivity.class);
                    startActivity(intent);
                }
            }
        });
        functionalOrderingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page path is appended to BaseURL.webUrl, and getTAG() passes "TabMeActivity"
                // to the browser as the fromActivity extra.
                final String functionalOrderingUrl = BaseURL.webUrl+"/onlinePay/functionOrder.jsp";
                Intent intent = new Intent(context, BrowserActivity.class);
                intent.putExtra("url", functionalOrderingUrl);
                intent.putExtra("fromActivity", getTAG());
                intent.putExtra("title","功能订购");
                startActivity(intent);
            }
        });
        mangerOrderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MangerOrderActivity.class);
                startActivity(intent);
            }
        });
        pleaseLoginText.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The please-login text is only shown for accountType "7", and tapping it hands
                // over to LoginUtils.logout.
                LoginUtils.logout(context);
            }
        });
    }

    /**
     * The anonymous AccountCheckUtil answers through onAccountChecked: an account in use switches
     * to role type "2", otherwise a dialog shows the returned message with a single button that
     * only dismisses it.
     */
    protected void checkAccountAndSwitch(final String accountNum, final String password) {

        new AccountCheckUtil() {
            @Override
            public void onAccountChecked(boolean inuse, String msg) {
                if (inuse) {
                    switchIdentity(context, accountNum, password, "2");
                } else {
                    new CustomDialog.Builder(context)
                            .setMessage(msg)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();

                                }
                            }).create().show();
                }
            }
        }.checkAccount(accountNum, context);
    }

    /**
     * Reads the profile back from AccountPreferences rather than the response, so it shows
     * whatever getProfile just stored. A credit of 120 renders as "积分 120" on the market row and
     * as "我的积分\n120" on the credit text. The icon URL gets "!100" appended, and the image is
     * skipped when the icon is empty.
     */
    private void refreshProfile() {
        userProfile = AccountPreferences.getInstance().getUserProfile();
        if (userProfile != null) {
            String userName = userProfile.getUserName();
            String userIcon = userProfile.getUserIcon();
            nameText.setText(userName);
            if (!TextUtils.isEmpty(userIcon))
                imageLoader.displayImage(userIcon+"!100", avatarImage, displayOptions);

            creditRightText.setText("积分 "+userProfile.getCredit());
            myCreditText.setText("我的积分\n"+userProfile.getCredit());
        }
        // The cached children are rebound here only when a DTO exists; otherwise the list keeps
        // its current data.
        childrenInfoListDTO = AccountPreferences.getInstance().getChildrenClassInfoListDTO(accountId);
        if (childrenInfoListDTO != null) {
            childrenList = childrenInfoListDTO.getChildrenClassInfoDTOList();
            childrenAdapter.setData(childrenList);
            UiHelper.setListViewHeightBasedOnChildren(childrenListView);

        }
    }

    /**
     * Only role type 2 reloads children from the server; other role types keep the list initView
     * loaded from the cache.
     */
    protected void refreshChildren() {
        if (AppPreferences.getInstance().getLoginRoleType() == 2) {
            getChildrenListByAccountId();
        }
    }

    /**
     * Unregistering here pairs with the registration in setResPoit, which runs from onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        unregisterTabReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The profile request runs on the first resume and again after any resume where no profile
        // has been loaded yet; once userProfile is set, later resumes skip it and the header is
        // not refreshed from the server.
        if (userProfile == null)
            getProfile();
        refreshChildren();
        getAllSwitch();
        getBindInfoList();

        setResPoit();
    }

    /**
     * Syncs both red dots from the stored flags, so changes made while the receiver was
     * unregistered during a pause still show up on resume, then registers the receiver for the
     * three notice actions.
     */
    private void setResPoit() {
        if(AccountPreferences.getInstance().getFeedBackRedPoint()){
            feedbackNewImage.setVisibility(View.VISIBLE);
        }else{
            feedbackNewImage.setVisibility(View.GONE);
        }

        if(AccountPreferences.getInstance().getMallRedPoint()){
            mallNewImage.setVisibility(View.VISIBLE);
        }else{
            mallNewImage.setVisibility(View.GONE);
        }

        if(tabMeReceiver == null){
            tabMeReceiver = new TabMeActivity.TabMeBroadCastReceiver();
            IntentFilter mIntentFilter = new IntentFilter();
            mIntentFilter.addAction("cn.torsalio.jiaxiao.action.ACTION_MESSAGE_FEEDBACK_NOTICE");
            mIntentFilter.addAction("cn.torsalio.jiaxiao.action.ACTION_MESSAGE_MALL_NOTICE");
            mIntentFilter.addAction("cn.torsalio.jiaxiao.action.ACTION_MESSAGE_SCORE_NOTICE");
            registerReceiver(tabMeReceiver, mIntentFilter);
        }
    }

    private void unregisterTabReceiver() {
        if (tabMeReceiver != null) {
            unregisterReceiver(tabMeReceiver);
            tabMeReceiver = null;
        }
    }

    /**
     * The inner receiver touches this activity's views directly. The feedback and mall actions
     * re-read the stored flags instead of intent extras, and the score action only asks the
     * adapter to refresh.
     */
    private class TabMeBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("cn.torsalio.jiaxiao.action.ACTION_MESSAGE_FEEDBACK_NOTICE")) {
                if(AccountPreferences.getInstance().getFeedBackRedPoint()) {
                    feedbackNewImage.setVisibility(View.VISIBLE);
                }else{
                    feedbackNewImage.setVisibility(View.GONE);
                }
            }else  if (intent.getAction().equals("cn.torsalio.jiaxiao.action.ACTION_MESSAGE_MALL_NOTICE")) {
                if (AccountPreferences.getInstance().getMallRedPoint()) {
                    mallNewImage.setVisibility(View.VISIBLE);
                } else {
                    mallNewImage.setVisibility(View.GONE);
                }
            }else  if (intent.getAction().equals("cn.torsalio.jiaxiao.action.ACTION_MESSAGE_SCORE_NOTICE")) {
                if (childrenAdapter != null) {
                    childrenAdapter.refresh();
                }
            }
        }
    }

    /**
     * Holds the last children DTO loaded, either from the cache or from the server.
     */
    ChildrenClassInfoListDTO childrenInfoListDTO = null;

    /**
     * Sends accountId as the request data, together with the login token, and shows a progress
     * message while loading. A "0000000" code stores the returned DTO and caches it under
     * accountId; any other code shows the message and falls back to the cache, and a transport
     * error falls back silently. Each path rebinds only when the resulting DTO is non-null.
     */
    private void getChildrenListByAccountId() {
        HttpRequestT httpRequestT = HttpRequestT.getInstance();
        httpRequestT.setData(accountId);
        String loginToken = AppPreferences.getInstance().getLoginToken();
        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.RelationService)).getContactService().getChildrenListByAccountId(loginToken,
                httpRequestT, new RetrofitCallback<ChildrenClassInfoListDTO>((Activity) context, true, false, "正在加载数据……") {

                    @Override
                    public void onResponse(ResponseT<ChildrenClassInfoListDTO> result) {
                        if (result.getRtnCode().equals("0000000")) {
                            LogUtils.debug("Login", "result.toString() :" + result.getBizData());
                            childrenInfoListDTO = result.getBizData();
                            AccountPreferences.getInstance().setChildrenClassInfoListDTO(childrenInfoListDTO, accountId);

                        } else {
                            ToastUtils.showToast(context, result.getMsg());
                            childrenInfoListDTO = AccountPreferences.getInstance().getChildrenClassInfoListDTO(accountId);
                        }
                        if (childrenInfoListDTO != null) {
                            childrenList = childrenInfoListDTO.getChildrenClassInfoDTOList();
                            refreshChildrenList();
                        }
                    }

                    @Override
                    public void onError(RetrofitError retrofitError) {
                        childrenInfoListDTO = AccountPreferences.getInstance().getChildrenClassInfoListDTO(accountId);
                        if (childrenInfoListDTO != null) {
                            childrenList = childrenInfoListDTO.getChildrenClassInfoDTOList();
                            refreshChildrenList();
                        }
                    }
                });

    }

    /**
     * Adapter data and list height must be updated together, or the resized list would not match
     * its rows.
     */
    private void refreshChildrenList() {
        childrenAdapter.setData(childrenList);
        UiHelper.setListViewHeightBasedOnChildren(childrenListView);
    }

    /**
     * Returns "TabMeActivity", used as the fromActivity extra for the browser.
     */
    protected String getTAG() {
        return TabMeActivity.class.getSimpleName();
    }

    /**
     * Set by the switch click. Cleared in getProfile's callback only on a "0000000" code with a
     * non-null profile, or on a transport error; the other callback paths restart home and leave
     * it set.
     */
    private boolean switchingRole = false;
    /**
     * Null until a profile is loaded; onResume uses null as the signal to fetch it.
     */
    private UserProfile userProfile = null;

    /**
     * Does nothing but show a toast when no network is available. Otherwise it logs in again with
     * the stored account number and password under roleType. The context parameter and the context
     * field are the same activity for the calls in this class.
     */
    private void switchIdentity(final Context context, final String accountNum, final String password, String roleType) {
        if (!NetworkUtils.isNetworkAvailable(TabMeActivity.this.context)) {
            ToastUtils.showLongToast(TabMeActivity.this.context, R.string.string_no_network);
            return;
        }
        RetrofitCallback retrofitCallback = new RetrofitCallback<LoginResultDto>((Activity) context, true, false, "身份切换中……") {
            @Override
            public void onResponse(ResponseT<LoginResultDto> result) {
                String rtnCode = result.getRtnCode();
                LoginResultDto loginResultDTO = result.getBizData();
                if (!TextUtils.isEmpty(rtnCode) && rtnCode.equalsIgnoreCase("0000000")) {
                    // When the login reports isMulti "1", the callback returns before touching the
                    // token, the services or the profile.
                    String ismulti = loginResultDTO.getIsMulti();
                    if (!TextUtils.isEmpty(ismulti)&&ismulti.equals("1")) {
                        return;
                    }
                    // Push delivery is stopped and the Huawei token deleted once the login
                    // under the other role has succeeded.
                    PushClientManager.stop(TabMeActivity.this.getApplication());
                    CustomNotification.deleteHuaWeiToken(TabMeActivity.this.getApplication());
                    // The new token is stored before getProfile runs, since getProfile reads the
                    // token from AppPreferences when it is called.
                    String token = loginResultDTO.getValue();
                    AppPreferences.getInstance().setLoginToken(token);
                    AppPreferences.getInstance().setAccountNum(accountNum);
                    AppPreferences.getInstance().setPassword(password);
                    ServiceManager.getInstance(TabMeActivity.this.context).stopService();
                    MyApplication.getInstance().clearDaoData();

                    try {
                        // The profile request goes out one second after the session state is
                        // cleared, and the sleep blocks whichever thread runs this callback.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    getProfile();
                } else {
                    // Prefers the server's message and falls back to the generic load-error string
                    // when that message is empty.
                    if (!TextUtils.isEmpty(result.getMsg())) {
                        ToastUtils.showToast(TabMeActivity.this.context, result.getMsg());
                    } else {
                        ToastUtils.showToastRes(TabMeActivity.this.context, R.string.string_load_data_error);
                    }
                }
            }

            @Override
            public void onError(RetrofitError e) {
                ToastUtils.showToastRes(TabMeActivity.this.context, R.string.string_server_connect_error);
            }
        };

        UserApi.login((Activity) TabMeActivity.this.context, accountNum, password, roleType, retrofitCallback);
    }

    /**
     * The token is read at call time, so after a switch the profile is fetched with the token that
     * switchIdentity just stored.
     */
    private void getProfile() {
        String loginToken = AppPreferences.getInstance().getLoginToken();

        RetrofitCallback<UserProfile> callback = new RetrofitCallback<UserProfile>((Activity) context, true, false, "个人信息加载中……") {

            @Override
            public void onResponse(ResponseT<UserProfile> result) {
                // On "0000000" with a profile, the account id and profile are saved and the header
                // is refreshed before the switch check. Outside a switch the method ends here;
                // during a switch the role type is parsed from getUserType, so "2" stores 2, and a
                // value that is not numeric throws NumberFormatException.
                if (result.getRtnCode().equals("0000000")) {
                    LogUtils.debug("Login", "result.toString() :" + result.getBizData());
                    userProfile = result.getBizData();
                    if (userProfile != null) {
                        AppPreferences.getInstance().setAccountId(userProfile.getAccountId());
                        AccountPreferences.getInstance().setUserProfile(userProfile);
                        refreshProfile();
                        if (!switchingRole) {
                            return;
                        }
                        switchingRole = false;
                        AppPreferences.getInstance().setLoginRoleType(Integer.valueOf(userProfile.getUserType()));
                    } else if (!switchingRole) {
                        return;
                    }
                } else {
                    // The message toast shows for any non-"0000000" code, but only a switch in
                    // progress goes on to restart home.
                    ToastUtils.showToast(context, result.getMsg());
                    if (!switchingRole) {
                        return;
                    }
                }
                // Reached after a switch, including one whose code is not "0000000" or whose
                // profile is null. DAOs and folders are set up again, messages are synced, every activity
                // is finished and HomeActivity is started afresh.
                restartHome();

            }

            @Override
            public void onError(RetrofitError retrofitError) {
                if (!switchingRole) {
                    return;
                }
                // A transport error during a switch clears the flag and still restarts home, so
                // the user lands on HomeActivity whatever the outcome.
                switchingRole = false;
                ToastUtils.showToastRes(context, R.string.string_server_connect_error);
                restartHome();
            }

            // Sets up DAOs and folders again, syncs messages, finishes every activity tracked by
            // AppManager, then starts HomeActivity from this activity's context and requests the
            // class info list.
            private void restartHome() {
                MyApplication.getInstance().initDaos();
                MyApplication.getInstance().createAppDirs();
                MessageApiGet.syncMessages();
                AppManager.getInstance().finishAllActivities();
                Intent intent = new Intent(context, HomeActivity.class);
                startActivity(intent);
                UserApi.getClassInfoListDTO(context);
            }
        };

        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.UCService)).getUcService().getProfile(loginToken, callback);

    }

    /**
     * Sends no progress dialog. On "0000000", a non-empty binding list sets the time card's right
     * text to "已绑定" and an empty or null list sets "未绑定"; other codes show the server message, and
     * transport errors only print to standard output.
     */
    private void getBindInfoList(){
        String loginToken = AppPreferences.getInstance().getLoginToken();
        HttpRequestT  request = HttpRequestT.getInstance();

        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.CallingService)).getIcallingService().getBindInfoList(loginToken, request,new RetrofitCallback<ListWrapper<CardBinding>>(this, false, false, "") {

            @Override
            public void onResponse(ResponseT<ListWrapper<CardBinding>> result) {
                if(result.getRtnCode().equals("0000000")){
                    LogUtils.debug("onSuccess", "ResponseT.toString() :" + result.getBizData());
                    if(result.getBizData().getLists() != null && result.getBizData().getLists().size() >0) {
                        timeCardRightText.setText("已绑定");

                    }else{
                        timeCardRightText.setText("未绑定");
                    }
                }else{
                    ToastUtils.showToast(TabMeActivity.this, result.getMsg());
                }
            }

            @Override
            public void onError(RetrofitError retrofitError) {
                System.out.println(retrofitError);
            }
        });

    }

    /**
     * Runs on each resume and decides the time card row from the "schoolGuard" entry of the switch
     * map, overriding the hiding that initView applies for role type 1.
     */
    private void getAllSwitch(){
        String loginToken = AppPreferences.getInstance().getLoginToken();

        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.BACKENDSERVICE)).getISwitchService().getAllSwitch(loginToken,new RetrofitCallback<Map<String,Integer>>(this, false, false, "") {

            @Override
            public void onResponse(ResponseT<Map<String, Integer>> result) {
                if(result.getRtnCode().equals("0000000")){
                    LogUtils.debug("onSuccess", "ResponseT.toString() :" + result.getBizData());
                    if(result.getBizData() != null){
                        // Comparing with Integer.valueOf(1) treats a missing key the same as any
                        // other value: {"schoolGuard":1} shows the row and sets its icon and
                        // label, while 0 or an absent key hides both the row and its right text.
                        if(Integer.valueOf(1).equals(result.getBizData().get("schoolGuard"))){
                            timeCardLayout.setVisibility(View.VISIBLE);
                            timeCardRightText.setVisibility(View.VISIBLE);
                            setItemData(timeCardLayout, R.drawable.timecard_icon, R.string.string_timecard, "");
                        }
                        else{
                            timeCardLayout.setVisibility(View.GONE);
                            timeCardRightText.setVisibility(View.GONE);
                        }
                    }else{
                        ToastUtils.showToast(TabMeActivity.this, result.getMsg());
                    }
                }else{
                    ToastUtils.showToast(TabMeActivity.this, result.getMsg());
                }
            }

            @Override
            public void onError(RetrofitError retrofitError) {
                System.out.println(retrofitError);
            }
        });
    }

}
