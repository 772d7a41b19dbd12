/*
 * Builds and runs the main screen shown after login. It is a horizontally scrolling ScrollLayout
 * of four pages (recent messages, my apps, find apps, user info) with a bottom tab bar that
 * setCurPoint keeps in step with the page. Recent messages come from the application's cached
 * recents: setCurRecentData picks a list by curType, and one MessageRecentAdapter shows it. App
 * lists from AppDataManager pass through filterApps, which sets each app's status and the new-app
 * dots, into three AppListAdapters that are created once and updated afterwards. Listener classes
 * reach shared state through package-private fields and the static helpers that take the activity.
 * onStart and onResume read views that onInit creates.
 */
package com.ralretec.banbantong.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.b.a.b.d_2;
import com.ralretec.banbantong.AppDataManager;
import com.ralretec.banbantong.BanbantongApp;
import com.ralretec.banbantong.R;
import com.ralretec.banbantong.a.AppListAdapter;
import com.ralretec.banbantong.a.MenuItem;
import com.ralretec.banbantong.a.MenuItemAdapter;
import com.ralretec.banbantong.a.MessageRecentAdapter;
import com.ralretec.banbantong.a.MessageTypeListAdapter;
import com.ralretec.banbantong.a.MyPagerAdapter;
import com.ralretec.banbantong.api.AccountApi;
import com.ralretec.banbantong.api.AppWebApi;
import com.ralretec.banbantong.api.TeacherApi;
import com.ralretec.banbantong.api.protocol.AppInfo;
import com.ralretec.banbantong.api.protocol.AppsInfo;
import com.ralretec.banbantong.bean.ChargeDetail;
import com.ralretec.banbantong.bean.RecentMessage;
import com.ralretec.banbantong.common.ChargeUtils;
import com.ralretec.banbantong.common.EncodeUtils;
import com.ralretec.banbantong.common.ImageLoaderFactory;
import com.ralretec.banbantong.common.UpdateHelper;
import com.ralretec.banbantong.common.ViewUtils;
import com.ralretec.banbantong.d.AccountManager;
import com.ralretec.banbantong.d.AppPreferences;
import com.ralretec.banbantong.d.MessageManager;
import com.ralretec.banbantong.ui.base.MainBaseActivity;
import com.ralretec.banbantong.ui.widget.ActionMenuDialog;
import com.ralretec.banbantong.ui.widget.ConfirmDialogBuilder;
import com.ralretec.banbantong.ui.widget.MyOnPageChangeListener;
import com.ralretec.banbantong.ui.widget.ScrollLayout;
import com.umeng.analytics.b_2;
import com.umeng.fb.c_2;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.FutureTask;

import javax.crypto.KeyGenerator;

/**
 * 主Activity
 */
public class MainActivity extends MainBaseActivity {

    static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Created anew in each onStart and unregistered in onStop, so the receiver is registered only
     * while the activity is started.
     */
    private GroupsUpdateReceiver groupsReceiver;

    // android系统的发起链接状态广播接收器
    private ConnectivityReceiver connectivityReceiver;
    
    //获取到应用当前的路径
    private static String webAppDir = BanbantongApp.getInstance().getWebAppDir();

    /**
     * 头像控件
     */
    private ImageView avatarImage;

    /**
     * Full-screen overlay that is shown with a fade-in while the teacher menu popup is open; it
     * starts out GONE.
     */
    LinearLayout maskLayout;

    Animation showAnimation;

    Animation hideAnimation;

    /**
     * Visibility is set in setNewTips and, together with settingTip, decides in onStart whether
     * moreTipText is shown on the tab bar.
     */
    ImageView updateTip;

    ImageView settingTip;

    private TextView moreTipText;

    /**
     * Unread marker on the tab bar; setMessageNewTips shows or hides it after each recompute of
     * recentItems.
     */
    private TextView unreadDot;

    /**
     * Shown by filterApps when any app is new and not yet seen; it is also handed to every
     * AppListAdapter.
     */
    private TextView newAppDot;

    private LayoutInflater inflater;

    public com.b.a.b.f imageLoader;

    /**
     * Layout set as the content view for this screen; root_layout is looked up in it.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.window_manager_layout;
    }

    /**
     * Builds every view, adapter and listener the rest of the class relies on. The order matters:
     * the pages go into scrollLayout before initTabButtons counts them, and the indicator views
     * and newAppDot exist before the set*AppsShow calls use them in filterApps.
     */
    @Override
    public final void onInit(Bundle savedInstanceState) {
        super.onInit(savedInstanceState);
        // Marks the session as logged in on the application singleton as soon as the main screen
        // starts.
        BanbantongApp.getInstance().setLoggedIn();

        inflater = LayoutInflater.from(this);
        
        // 初始化动画
        showAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        hideAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        
        // 图片加载器
        imageLoader = ImageLoaderFactory.getImageLoader(this, ImageLoaderFactory.LOADER_CONFIG);
        // displayOptions is used for avatars and recent-message images, and iconOptions for app
        // grid icons.
        displayOptions = ImageLoaderFactory.getDisplayOptions();
        iconOptions = ImageLoaderFactory.getIconOptions(ImageLoaderFactory.ICON_CONFIG);

        // RelativeLayout布局里包含ScrollLayout和menu列表
        rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
        // Inflated without a parent, so the layout params are built by hand and pin the tab bar to
        // the bottom of rootLayout.
        bottomLayout = (LinearLayout) inflater.inflate(R.layout.tabs,
                null);
        // 底部tab页
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomLayout.setLayoutParams(layoutParams);

        // 初始化主界面布局
        scrollLayout = (ScrollLayout) inflater.inflate(R.layout.window_manager, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Places the scrolling pages between the header and the tab bar, so neither overlaps them.
        params.addRule(RelativeLayout.ABOVE, R.id.tab_Layout);
        params.addRule(RelativeLayout.BELOW, R.id.header_layout);
        scrollLayout.setLayoutParams(params);

        // 主界面布局
        scrollLayout.addView((LinearLayout) inflater.inflate(R.layout.recent_message, null));
        // 我的应用
        scrollLayout.addView(inflater.inflate(R.layout.myapp, null));
        // 发现应用
        scrollLayout.addView((LinearLayout) inflater.inflate(R.layout.find_app, null));
        // 用户信息
        scrollLayout.addView((LinearLayout) inflater.inflate(R.layout.user_info, null));

        // 将ScrollLayout和menu列表放进RelativeLayout容器中
        rootLayout.addView(scrollLayout);
        rootLayout.addView(bottomLayout);

        // 引导遮罩层
        maskLayout = (LinearLayout) inflater.inflate(R.layout.maskview, null);
        // Added after scrollLayout and bottomLayout so it draws above both when made visible.
        RelativeLayout.LayoutParams maskLayoutParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        maskLayout.setLayoutParams(maskLayoutParam);
        rootLayout.addView(maskLayout);
        maskLayout.setVisibility(View.GONE);

        // 消息类型列表弹出窗口
        View popupView = inflater.inflate(R.layout.messages_type, null);
        // The popup is focusable; the empty BitmapDrawable background together with
        // setOutsideTouchable lets a touch outside the popup dismiss it.
        typePopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        typePopup.setBackgroundDrawable(new BitmapDrawable());
        typePopup.setOutsideTouchable(true);
        typeList = (ListView) popupView.findViewById(R.id.list_message_type);
        typePopup.setOnDismissListener(new TypePopupDismissListener(this));
        typeList.setOnItemClickListener(new TypeItemClickListener(this));

        // The four pages were added to scrollLayout above in a fixed order, which sets the page
        // index used by the tabs, setCurPoint and snapToScreen(0). They must be in place before
        // initTabButtons, which sizes tabButtons from scrollLayout's child count.
        curType = TYPE_ALL;
        // 底部的tab按钮
        initTabButtons();

        // 初始化消息类型
        typeNames.add("\u5168\u90e8");
        // The names are added in the same order as TYPE_ALL to TYPE_SYSTEM, so a list position
        // equals the matching type constant. The adapter also receives curType.
        typeNames.add("\u73ed\u7ea7\u6d88\u606f");
        typeNames.add("\u8ba8\u8bba\u7ec4\u6d88\u606f");
        typeNames.add("\u4e2a\u4eba\u6d88\u606f");
        typeNames.add("\u7cfb\u7edf\u6d88\u606f");
        MessageTypeListAdapter typeAdapter = new MessageTypeListAdapter(
                this, typeNames,curType);
        typeList.setAdapter(typeAdapter);
        
        menuButton2 = (Button) findViewById(R.id.header_right2);
        menuButton2.setOnClickListener(new MenuButton2ClickListener(this));

        // INVISIBLE hides the compose button from non-teachers but keeps its space in the header.
        if (!isTeacher) {
            composeButton.setVisibility(View.INVISIBLE);
        }
        
        recentList = (ListView) findViewById(R.id.recent_list);

        titleLayout = (LinearLayout)findViewById(R.id.title_layout);
        titleLayout.setOnClickListener(new TitleLayoutClickListener(this));

        curType = TYPE_ALL;

        FeatureMenuClickListener menuClickListener = new FeatureMenuClickListener(this);
        // Teachers and other users see different entry blocks, and the shown entries all share a
        // single FeatureMenuClickListener instance.
        if (isTeacher) {
            findViewById(2131296455).setVisibility(View.VISIBLE);
            findViewById(2131296460).setVisibility(View.GONE);
            findViewById(2131296456).setOnClickListener(menuClickListener);
            findViewById(2131296458).setOnClickListener(menuClickListener);
        } else {
            findViewById(2131296455).setVisibility(View.GONE);
            findViewById(2131296460).setVisibility(View.VISIBLE);
            findViewById(2131296461).setOnClickListener(menuClickListener);
        }
        findViewById(2131296462).setOnClickListener(menuClickListener);
        findViewById(2131296464).setOnClickListener(menuClickListener);
        findViewById(2131296467).setOnClickListener(menuClickListener);
        findViewById(2131296469).setOnClickListener(menuClickListener);

        // 初始化应用GridView列表
        cursor = (ImageView) findViewById(R.id.cursor);
        cursorWidth =
                BitmapFactory.decodeResource(getResources(), R.drawable.around_tab_arrow).getWidth();// 获取图片宽度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Usable width is the screen width minus 10dp. Each of the three app tabs is one third of
        // it, using integer division.
        int screenW = dm.widthPixels - ViewUtils.dip2px(this, 10);// 获取分辨率宽度
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) cursor
                .getLayoutParams();
        
        // On 320px-wide screens the cursor is made two thirds wide if a third would be under 80px.
        // For example, a screenW of 230 gives 230/3 = 76, so the width becomes 76*2 = 152.
        if (320 == dm.widthPixels) {
            if (screenW / 3 < 80) {
                lp.width = screenW / 3 * 2;
            } else {
                lp.width = screenW / 3;
            }
        } else {
            lp.width = screenW / 3;
        }
        cursor.setLayoutParams(lp);

        // Replaces the bitmap width read above with one third of the usable width. As a result,
        // cursorOffset on the next line works out to (w/3 - w/3)/2 = 0.
        cursorWidth = screenW / 3;
        cursorOffset = ((screenW / 3) - cursorWidth) / 2;// 计算偏移量
        Matrix matrix = new Matrix();
        // Moves the cursor image by cursorOffset as its starting position under the first app tab.
        matrix.postTranslate(cursorOffset, 0);
        cursor.setImageMatrix(matrix);// 设置动画初始位置
        // 初始化图标
        myappText = (TextView) findViewById(R.id.myapp_text);
        officialIndicator = findViewById(R.id.myapp_line);
        announcementText = (TextView) findViewById(R.id.announcement_text);
        featureIndicator = findViewById(R.id.announcement_line);
        recommendappText = (TextView) findViewById(R.id.recommendapp_text);
        recommendIndicator = findViewById(R.id.recommendapp_line);
        // Each label gets its own listener instance built with the same arguments.
        myappText.setOnClickListener(new txListener(this, (byte) 0));
        announcementText.setOnClickListener(new txListener(this, (byte) 0));
        recommendappText.setOnClickListener(new txListener(this, (byte) 0));

        // 初始化ViewPager
        appPager = (ViewPager) findViewById(R.id.app_pager);
        // 取得全局的应用数据
        AppsInfo appsInfo = AppDataManager.getInstance().getAppsInfo();
        // 初始化适配器
        List<View> listViews = new ArrayList<View>();
        
        // 加载官方应用页面
        List<AppInfo> officialAppList = appsInfo.getOfficialApps();
        // All three pages inflate the same grid layout, so each GridView is looked up inside its
        // own page view rather than through the activity.
        View officialPage = inflater.inflate(R.layout.myapp_gridview, null);
        officialGrid = (GridView) officialPage.findViewById(R.id.grid_myapp);
        // Must run after officialIndicator and newAppDot are assigned, because filterApps may make
        // them visible.
        setOfficialAppsShow(officialAppList);
        // 将各自页面放进页卡容器
        listViews.add(officialPage);
        
        // 加载特色应用应用页面
        List<AppInfo> featureAppList = appsInfo.getFeatureApps();
        View featurePage = inflater.inflate(R.layout.myapp_gridview, null);
        featureGrid = (GridView) featurePage.findViewById(R.id.grid_myapp);
        setFeatureAppsShow(featureAppList);
        // 将各自页面放进页卡容器
        listViews.add(featurePage);
        
        // 加载推荐应用应用页面
        List<AppInfo> recommendAppList = appsInfo.getRecommendApps();
        View recommendPage = inflater.inflate(R.layout.myapp_gridview, null);
        recommendGrid = (GridView) recommendPage.findViewById(R.id.grid_myapp);
        setRecommendAppsShow(recommendAppList);
        // 将各自页面放进页卡容器
        listViews.add(recommendPage);
        
        // 填充适配器
        MyPagerAdapter adapter = new MyPagerAdapter(listViews);
        appPager.setAdapter(adapter);

        appPager.setCurrentItem(0);
        // The page change listener gets the cursor geometry, the three labels and the adapter so
        // it can move the cursor as pages change; cursorBase is still 0 here.
        appPager.setOnPageChangeListener(new MyOnPageChangeListener(cursorWidth, cursorOffset,
                cursorBase, cursor, myappText, announcementText, recommendappText, scrollLayout,
                adapter));
        
        // 用户信息
        avatarImage = (ImageView) findViewById(R.id.avatar_image);

        // 设置按钮
        View updateButton = findViewById(R.id.update_other_button);
        updateTip = (ImageView) findViewById(R.id.update_tip);
        updateButton.setOnClickListener(new UpdateClickListener(this));
        findViewById(R.id.setting_button).setOnClickListener(new SettingClickListener(this));
        
        View toolsButton = findViewById(R.id.doubletype_button);
        // The tools button is visible and clickable only for double-type accounts; otherwise it is
        // GONE.
        if (AccountManager.getInstance().isDoubleType()) {
            toolsButton.setVisibility(View.VISIBLE);
            toolsButton.setOnClickListener(new DoubleTypeClickListener(this));
        } else {
            toolsButton.setVisibility(View.GONE);
        }
        
        // 意见反馈按钮
        findViewById(R.id.feedback_button).setOnClickListener(new FeedbackClickListener(this));
        View settingTipButton = findViewById(2131296499);
        settingTip = (ImageView) findViewById(R.id.setting_tip);
        settingTipButton.setOnClickListener(new SettingTipClickListener(this));

        findViewById(2131296495).setOnClickListener(new BuildingClickListener(this));
        findViewById(2131296493).setOnClickListener(new ProfileClickListener(this));
        findViewById(2131296502).setOnClickListener(new ModifyPasswordClickListener(this));
        findViewById(2131296504).setOnClickListener(new UserCenterClickListener(this));
        findViewById(2131296489).setOnClickListener(new CreateClassClickListener(this));
        // 切换我的班级按钮
        ((LinearLayout) findViewById(R.id.checkout_my_class)).setOnClickListener(new SwitchClassClickListener(this));
        // Needs updateTip and settingTip, which are looked up just above.
        setNewTips();
        // Runs only when UpdateHelper reports no update; setNewTips covers the update case.
        if (!UpdateHelper.isUpdate(this)) {
            c_2.a(this, com.umeng.fb.a_2.AlertDialog);
        }
        c_2.setFeedBackListener(new FeedbackReceiveListener(this));

        // The returned task is kept so that pressing back in onKeyDown can cancel it.
        articleTask = new AccountApi(this).getAllNewestArticle(1);
    }

    /* 消息显示相关 */
    private final int TYPE_ALL = 0;
    
    /**
     * These constants are the cases of setCurRecentData's switch and match the positions in
     * typeNames.
     */
    private final int TYPE_CLASS = 1;
    
    private final int TYPE_GROUP = 2;
    
    private final int TYPE_PERSONAL = 3;
    
    private final int TYPE_SYSTEM = 4;

    /**
     * Read by setCurRecentData to choose which recents list is shown.
     */
    int curType;

    /**
     * Index of the checked tab and current page. The header button handlers act only when it is 0.
     */
    private int curPage;

    /**
     * Number of pages, taken from scrollLayout's child count. onResume recomputes it if it is
     * still 0.
     */
    private int pageCount;
    
    LinearLayout titleLayout;

    /**
     * 最近消息引用
     */
    ListView recentList;
    
    ScrollLayout scrollLayout;
    
    private RelativeLayout rootLayout;

    private LinearLayout bottomLayout;

    /**
     * Built lazily on the first teacher menu tap and then reused; onDestroy dismisses it.
     */
    PopupWindow menuPopup;

    PopupWindow typePopup;

    ListView typeList;

    private RadioButton[] tabButtons;

    Button menuButton2;

    ArrayList<String> typeNames = new ArrayList<String>();

    /**
     * Replaced as a whole by setCurRecentData with a list obtained from BanbantongApp, then passed
     * to the adapter.
     */
    ArrayList<RecentMessage> recentItems = new ArrayList<RecentMessage>();

    /**
     * Filled lazily from stored preferences the first time a recent chat is opened while the list
     * is null or empty.
     */
    List<ChargeDetail> chargeDetails = new ArrayList<ChargeDetail>();

    /**
     * Created once by refreshRecentList or refreshRecentData, and only given new data after that.
     */
    MessageRecentAdapter recentAdapter;

    /**
     * 点击最近消息：欠费时提示缴费，否则进入会话
     */
    static void openRecentChat(MainActivity activity, RecentMessage message, int type) {
        // Charge details are parsed from the stored preference string only when none are loaded
        // yet. Any exception during parsing leaves chargeDetails as it was.
        if (activity.chargeDetails == null || activity.chargeDetails.size() == 0) {
            try {
                activity.chargeDetails = com.a.a.a_2.b(AppPreferences.getInstance().getChargeDetail(),
                        ChargeDetail.class);
            } catch (Exception e) {
            }
        }
        int id = message.getId();
        // The message id, the stored details and the caller's type decide whether arrears apply.
        // If so, a confirm dialog offers paying or marking the charge as paid, and no chat is
        // opened.
        if (ChargeUtils.isArrears(id, activity.chargeDetails, type)) {
            ConfirmDialogBuilder builder = new ConfirmDialogBuilder(activity);
            builder.setMessage(ChargeUtils.getGroupArrearsPrompts(id, activity.chargeDetails, type));
            builder.setPositiveButton(2131099657, new PayChargeClickListener(activity));
            builder.setNegativeButton("\u5df2\u7f34\u8d39", new ChargePaidClickListener(activity));
            builder.create().show();
        } else {
            // Without arrears, ChatActivity gets id, name and the message's own category as
            // extras; the type argument is not passed on.
            Intent intent = new Intent(activity, ChatActivity.class);
            intent.putExtra("id", message.getId());
            intent.putExtra("name", message.getTitle());
            intent.putExtra("type", message.getCategory());
            activity.startActivity(intent);
        }
    }

    /**
     * 长按最近消息时弹出的操作菜单
     */
    static void showRecentMenu(MainActivity activity, RecentMessage message, Long id) {
        // The three menu entries are handled by RecentMenuItemClickListener, which receives the
        // entry list's row id.
        ActionMenuDialog dialog = new ActionMenuDialog(activity);
        dialog.setMenuTitle(message.getTitle());
        dialog.setMenuItems(new String[]{"\u4ece\u6d88\u606f\u5217\u8868\u4e2d\u79fb\u9664",
                "\u6e05\u7a7a\u6240\u6709\u4e2a\u4eba\u6d88\u606f", "\u6e05\u7a7a\u6240\u6709\u7cfb\u7edf\u6d88\u606f"},
                new RecentMenuItemClickListener(activity, id));
        dialog.show();
    }

    /**
     * Static bridge that lets helper classes trigger the private loadMessages.
     */
    static void requestMessages(MainActivity activity, String messageType) {
        activity.loadMessages(messageType);
    }

    private void initTabButtons() {
        // Expects the tab layout's first pageCount children to be FrameLayouts, each with a
        // RadioButton as child 0. Each button's tag holds its index so TabButtonClickListener can
        // tell the tabs apart.
        LinearLayout tabLayout = (LinearLayout) findViewById(R.id.tab_Layout);
        moreTipText = (TextView) tabLayout.findViewById(2131296564);
        unreadDot = (TextView) tabLayout.findViewById(2131296558);
        newAppDot = (TextView) tabLayout.findViewById(2131296562);
        pageCount = scrollLayout.getChildCount();
        tabButtons = new RadioButton[pageCount];
        for (int i = 0; i < pageCount; i++) {
            FrameLayout tab = (FrameLayout) tabLayout.getChildAt(i);
            tabButtons[i] = (RadioButton) tab.getChildAt(0);
            tabButtons[i].setTag(Integer.valueOf(i));
            tabButtons[i].setChecked(false);
            tabButtons[i].setOnClickListener(new TabButtonClickListener(this));
        }
        curPage = 0;
        // Page 0 starts out checked, matching curPage.
        tabButtons[curPage].setChecked(true);
        scrollLayout.setOnViewChangeListener(new ScrollViewChangeListener(this));
    }

    final void setCurPoint(int index) {
        // Ignores indexes out of range and the current page. For example, with curPage 0 and index
        // 2, tab 0 is unchecked, tab 2 is checked, the title becomes pageTitles[2] and curPage
        // becomes 2.
        if (index >= 0 && index <= pageCount - 1 && curPage != index) {
            tabButtons[curPage].setChecked(false);
            tabButtons[index].setChecked(true);
            // 副标题栏
            if (index == 0) {
                // Page 0 uses a fixed title instead of pageTitles[0].
                titleView.setText("\u6d88\u606f");
            } else {
                titleView.setText(pageTitles[index]);
            }
            curPage = index;
        }
    }

    /**
     * 最近消息列表刷新
     */
    final void refreshRecentList() {
        // Reloads recentItems and the unread dot first, then either creates the adapter or hands
        // it the new list.
        setCurRecentData();
        if (recentAdapter == null) {
            recentAdapter =
                    new MessageRecentAdapter(this, recentItems, imageLoader,
                            displayOptions);
            recentList.setAdapter(recentAdapter);

        } else {
            recentAdapter.setRecents(recentItems);
        }
        // New click and long-click listener instances are attached on every call.
        recentList.setOnItemClickListener(new RecentItemClickListener(this));
        recentList.setOnItemLongClickListener(new RecentItemLongClickListener(this));
    }

    /**
     * 刷新最近消息数据，不重新设置列表监听
     */
    static void refreshRecentData(MainActivity activity) {
        // Same data and adapter refresh as refreshRecentList, but it leaves the list's listeners
        // untouched.
        activity.setCurRecentData();
        if (activity.recentAdapter == null) {
            activity.recentAdapter = new MessageRecentAdapter(activity, activity.recentItems,
                    activity.imageLoader, activity.displayOptions);
            activity.recentList.setAdapter(activity.recentAdapter);
        } else {
            activity.recentAdapter.setRecents(activity.recentItems);
        }
    }

    static void showSettingGuide(MainActivity activity) {
        // The guide is shown only while its preference key is not yet marked as shown.
        if (!AppPreferences.getInstance().isGuideShow("is_setting_guide_show")) {
            ViewUtils.showGuide(activity, "is_setting_guide_show", 2130837774);
        }
    }

    static void clearPersonalMessages(MainActivity activity) {
        // Deletes from the message store, reloads the application's recents cache, and then
        // redraws the list, which reloads again in setCurRecentData.
        MessageManager.getInstance(activity).deletePersonalMessages();
        BanbantongApp.getInstance().reloadRecents();
        activity.refreshRecentList();
    }

    static void clearSystemMessages(MainActivity activity) {
        MessageManager.getInstance(activity).deleteSystemMessages();
        BanbantongApp.getInstance().reloadRecents();
        activity.refreshRecentList();
    }

    static void loadProfile(MainActivity activity) {
        // Fetches the current user's profile; ProfileResponseHandler deals with the response.
        new TeacherApi(activity).getMe(new ProfileResponseHandler(activity));
    }

    private void setAvatarShow() {
        // A size suffix is appended to the avatar URL. A null avatar becomes the text
        // "null!100.jpg", which contains no "http", so nothing is loaded.
        String avatar = AccountManager.getInstance().getAccountAvatar() + "!100.jpg";
        if (avatar.contains("http")) {
            imageLoader.a(avatar, avatarImage, displayOptions);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled, and super is called in every case.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // Only recentItems and the unread dot are recomputed here; the adapter keeps
                    // its list until the next refreshRecentList, such as the one in onResume.
                    setCurRecentData();
                    break;
                case 4:
                    // type 1, 2 or 3 picks the official, feature or recommend adapter, matching
                    // the type each adapter was built with. position is the index within that
                    // adapter's filtered list.
                    int type = data.getIntExtra("type", 0);
                    int position = data.getIntExtra("position", 0);
                    switch (type) {
                        case 1:
                            officialAdapter.getAppInfos().get(position).setStatus(3);
                            officialAdapter.notifyDataSetChanged();
                            break;
                        case 2:
                            featureAdapter.getAppInfos().get(position).setStatus(3);
                            featureAdapter.notifyDataSetChanged();
                            break;
                        case 3:
                            recommendAdapter.getAppInfos().get(position).setStatus(3);
                            recommendAdapter.notifyDataSetChanged();
                            break;
                        default:
                            break;
                    }
                    break;
                // 从会话页面返回后切换
                case 5:
                    // Returning from a chat with back_from_chat set moves the scroll layout back
                    // to the messages page.
                    if (data != null && data.getBooleanExtra("back_from_chat", false)) {
                        scrollLayout.snapToScreen(0);
                    }
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 从webapp获取全部应用的内容
     *
     * @param appType
     */
    final void getAppsRequest(String appType) {
        // The account id is sent as a string along with appType; AppsInfoResponseHandler receives
        // the result.
        new AppWebApi(this).getAppsInfo(
                String.valueOf(AccountManager.getInstance().getAccountId()),
                appType,
                new AppsInfoResponseHandler(this));
    }

    /**
     * 对应用的显示进行处理
     */
    private List<AppInfo> filterApps(List<AppInfo> appList, int type) {
        // Returns a new list of the apps that can be shown and sets each app's status on the way.
        // For type 1, status is 1 if the package is not installed and 2 if it is. For type 3,
        // status is always 2. For type 4, only the app with id "4000001" is kept. Other types are
        // dropped.
        List<AppInfo> filteredApps = new ArrayList<AppInfo>();
        for (int i = 0; i < appList.size(); i++) {
            AppInfo appInfo = appList.get(i);
            //判断应用的状态、下载、安装
            switch (appInfo.getType()) {
                case 1:
                    if (!ViewUtils.isAppInstalled(this, appInfo.getPackageName())) {//没有安装
                        appInfo.setAppStatus(1);
                    } else {//已经安装
                        appInfo.setAppStatus(2);
                    }
                    filteredApps.add(appInfo);
                    break;
                case 2:
                    // The directory is webAppDir with the app id appended and no separator
                    // inserted. For example, "/x/apps/" and "42" give "/x/apps/42".
                    String appPath = getAppPath(webAppDir, appInfo.getId()).toString();
                    // 判断app是否为当前版本可以开放的应用
                	if( ViewUtils.isWebAppShow(getString(2131099649), appPath + "/Manifest.xml")) {
                        // 判断app本地目录存在
                        if (ViewUtils.isAppExist(webAppDir, appInfo.getId())) {
                            // 判断是否有最新的app可用
                            if (ViewUtils.isAppUpdate(appInfo.getVersion(),
                                    appPath + "/Manifest.xml")) {
                                appInfo.setAppStatus(3);
                            } else {
                                // 已存在且最新
                                appInfo.setAppStatus(2);
                            }
                        } else {
                            // 不存在
                            appInfo.setAppStatus(1);
                        }
                        // 是当前版本提供的功能
                        filteredApps.add(appInfo);
                	}
                    break;
                case 3:
                    appInfo.setAppStatus(2);
                    filteredApps.add(appInfo);
                    break;
                case 4:
                    if (appInfo.getId().equals("4000001")) {
                        appInfo.setAppStatus(2);
                        filteredApps.add(appInfo);
                    }
                    break;
                default:
                    break;
            }
            // The new-app check runs for every app in the input, even ones not added above. An app
            // marked new whose stored flag is not 2 shows the tab dot and the indicator for this
            // grid type.
            if(appInfo.isNew() && AppPreferences.getInstance().isAppNew(appInfo.getId()) != 2) {
            	newAppDot.setVisibility(View.VISIBLE);
            	switch(type) {
            	case 1:
            		officialIndicator.setVisibility(View.VISIBLE);
            		break;
            	case 2:
            		featureIndicator.setVisibility(View.VISIBLE);
                	break;
            	case 3:
            		recommendIndicator.setVisibility(View.VISIBLE);
                	break;
            	default:
            		break;
            	}
            }
        }
        return filteredApps;
    }

    /**
     * Plain concatenation of path and appId, returned as a buffer that the caller turns into a
     * string.
     */
    private StringBuffer getAppPath(String path, String appId) {
        StringBuffer dir =
                new StringBuffer();
        dir.append(path).append(appId);
        return dir;
    }

    private GridView officialGrid;
    
    private GridView featureGrid;
    
    private GridView recommendGrid;
    
    /**
     * Each adapter is created on the first non-null list and reused after that; onActivityResult
     * reaches into them by type.
     */
    private AppListAdapter officialAdapter;
    
    private AppListAdapter featureAdapter;
    
    private AppListAdapter recommendAdapter;
    
    /**
     * 渲染官方推荐服务应用
     *
     * @param appList
     */
    final void setOfficialAppsShow(List<AppInfo> appList) {
        // A null list is ignored, so the adapter stays null if the first call gets null.
        if (appList != null) {
        	appList = filterApps(appList, 1);
            if (officialAdapter == null) {
            	officialAdapter = new AppListAdapter(this, newAppDot,
                		 scrollLayout, appList, 1, imageLoader, iconOptions, officialIndicator);
            	officialGrid.setAdapter(officialAdapter);
            } else {
            	officialAdapter.setAppInfos(appList);
            }
        }
    }
    
    /**
     * 渲染特色应用
     *
     * @param appList
     */
    final void setFeatureAppsShow(List<AppInfo> appList) {
        // Same flow as setOfficialAppsShow, but for feature apps with type 2 and featureIndicator.
        if (appList != null) {
        	appList = filterApps(appList, 2);
            if (featureAdapter == null) {
            	featureAdapter = new AppListAdapter(this, newAppDot,
                		 scrollLayout, appList, 2, imageLoader, iconOptions, featureIndicator);
            	featureGrid.setAdapter(featureAdapter);
            } else {
            	featureAdapter.setAppInfos(appList);
            }
        }
    }

    /**
     * 渲染其他推荐服务应用
     *
     * @param appList
     */
    final void setRecommendAppsShow(List<AppInfo> appList) {
        // Same flow as setOfficialAppsShow, but for recommended apps with type 3 and
        // recommendIndicator.
        if (appList != null) {
        	appList = filterApps(appList, 3);
        	if (recommendAdapter == null) {
        		recommendAdapter = new AppListAdapter(this, newAppDot,
                		 scrollLayout, appList, 3, imageLoader, iconOptions, recommendIndicator);
        		recommendGrid.setAdapter(recommendAdapter);
            } else {
            	recommendAdapter.setAppInfos(appList);
            }
        }
    }

    /**
     * 根据不同的消息类型取得相应的消息
     */
    final void setCurRecentData() {
        // The cache is reloaded before the getters are read so they return fresh lists. A curType
        // outside 0 to 4 keeps the previous recentItems.
        BanbantongApp.getInstance().reloadRecents();
        switch (curType) {
            case TYPE_ALL:
                recentItems =
                        BanbantongApp.getInstance().getRecents();
                break;
            case TYPE_CLASS:
                recentItems =
                        BanbantongApp.getInstance().getRecentGroups();
                break;
            case TYPE_GROUP:
                recentItems =
                        BanbantongApp.getInstance().getRecentTalks();
                break;
            case TYPE_PERSONAL:
                recentItems =
                        BanbantongApp.getInstance().getRecentFriends();
                break;
            case TYPE_SYSTEM:
                recentItems =
                        BanbantongApp.getInstance().getRecentSystems();
                break;
            default:
                break;
        }
        setMessageNewTips(recentItems);
    }

    private void setMessageNewTips(List<RecentMessage> messageList) {
        // An empty or null list hides the unread dot and returns.
        if (messageList == null || messageList.size() == 0) {
            if (unreadDot.getVisibility() == View.VISIBLE) {
                unreadDot.setVisibility(View.INVISIBLE);
            }
            return;
        }
        // The loop stops at the first message that counts as unread.
        boolean unreadFlag = false;
        for (int i = 0; i < messageList.size(); i++) {
            RecentMessage item = messageList.get(i);
            // 个人消息只判断是否有未读标记，不用计算数量
            if (item.getCategory() == 1
                    || item.getCategory() == 2
                    || item.getCategory() == 4) {
                if (item.getUnread() > 0) {
                    unreadFlag = true;
                    break;
                }
            } else if (item.getCategory() == 3) {
                if (isTeacher) {
                    if (item.getUnread() > 0) {
                        unreadFlag = true;
                        break;
                    }
                } else {
                    if (item.getUnread() == 2) {
                        unreadFlag = true;
                        break;
                    }
                }
            }
        }

        if (unreadFlag == false) {
            unreadDot.setVisibility(View.INVISIBLE);
        } else {
            unreadDot.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Set in onInit; onKeyDown cancels it when back is pressed.
     */
    private FutureTask<?> articleTask;

    /**
     * Public image display options, also handed to MessageRecentAdapter.
     */
    public d_2 displayOptions;

    private d_2 iconOptions;

    private ImageView cursor;

    /**
     * 应用种类选择文本
     */
    TextView myappText;

    TextView announcementText;

    TextView recommendappText;

    private View officialIndicator;
    
    private View featureIndicator;
    
    private View recommendIndicator;

    /**
     * ViewPager
     */
    ViewPager appPager;

    /**
     * Set in onInit to one third of the usable width and passed to the page change listener.
     */
    private int cursorWidth;

    /** 动画图片偏移量 */
    private int cursorOffset = 0;

    /** 基础偏移位 */
    private int cursorBase = 0;

    private void setNewTips() {
        // When an update exists, the dialog check and the tip each follow their own preference;
        // otherwise the tip is hidden.
        if (UpdateHelper.isUpdate(this)) {
            if (AppPreferences.getInstance().isUpdateDialogEnabled()) {
                UpdateHelper umengUpdate = new UpdateHelper(this);
                umengUpdate.checkUpdate();
            }
            if(AppPreferences.getInstance().isUpdateTipShow()) {
            	updateTip.setVisibility(View.VISIBLE);
            } else {
            	updateTip.setVisibility(View.INVISIBLE);
            }
        } else {
            updateTip.setVisibility(View.INVISIBLE);
        }
        // settingTip is made visible only when the version string resource equals "1.1.0" and the
        // preference allows it; this method never hides it.
        if (getString(2131099649).equals("1.1.0") && AppPreferences.getInstance().isSettingTipShow()) {
        	settingTip.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        imageLoader.d();
        imageLoader.a();
        // Open popups are dismissed so their windows do not outlive the activity.
        if (menuPopup != null) {
            menuPopup.dismiss();
        }
        if (typePopup != null) {
            typePopup.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On back, the article task is cancelled with interruption. The status is set to 5 in
        // finally, even if cancel throws, and the key still goes to super for normal back
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (articleTask != null) {
                try {
                    articleTask.cancel(true);
                } catch (Exception e) {
                } finally {
                    AccountApi.setStatusOfGetAllNewestArticle(5);
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The remark-name flag is reset whenever the screen is paused.
        AccountManager.getInstance().setIsRemarkName(false);
        b_2.a(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        
        // pageCount is 0 only if initTabButtons has not set it, so it is recounted from the scroll
        // layout.
        if (pageCount == 0) {
            pageCount = scrollLayout.getChildCount();
        }

        // If the page is 0 but its tab lost the checked state, tab 0 is checked again and every
        // other tab is unchecked.
        if (curPage == 0 && !tabButtons[0].isChecked()) {
            for (int i = 0; i < pageCount; i++) {
                switch (i) {
                    case 0:
                        tabButtons[0].setChecked(true);
                        break;
                    default:
                        tabButtons[i].setChecked(false);
                        break;
                }
            }
        }

        imageLoader.c();

        setAvatarShow();

        // Rebuilds recent messages on every resume, which also reattaches the list listeners.
        refreshRecentList();

        b_2.b(this);

        // An AES key is generated only when none is stored: 128 bits, encoded with EncodeUtils and
        // saved. On failure the stack trace is printed and the check runs again on the next
        // resume.
        if (TextUtils.isEmpty(AppPreferences.getInstance().getAesKey())) {
            try {
                AppPreferences preferences = AppPreferences.getInstance();
                KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
                keyGenerator.init(128);
                preferences.setAesKey(EncodeUtils.encode(keyGenerator.generateKey().getEncoded()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A stored time of 0 always leads to loading messages. Otherwise they are skipped if the
        // stored time falls on the same local calendar day; for example, 23:50 one day and 00:10
        // the next count as different days.
        long loginMainTime = AppPreferences.getInstance().getLoginMainTime();
        if (loginMainTime != 0) {
            Date loginMainDate = new Date(loginMainTime);
            Date curDate = new Date(System.currentTimeMillis());
            boolean isSameDay =
                    loginMainDate.getYear() == curDate.getYear()
                            && loginMainDate.getMonth() == curDate.getMonth()
                            && loginMainDate.getDate() == curDate.getDate();

            if (isSameDay) {
                return;
            }
        }
        // This method does not update the login time itself.
        loadMessages("2");
    }

    /**
     * The first argument is always "0"; onResume passes type "2".
     */
    private void loadMessages(String messageType) {
        //查询站内消息
        new TeacherApi(this).getMessages("0", messageType, new MessagesResponseHandler(this));
    }

    private void loadGroups() {
		new TeacherApi(this).getGroups(new GroupsResponseHandler(this));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Both receivers are new instances on each start and must be paired with the unregister
        // calls in onStop. The groups receiver listens for two actions.
        groupsReceiver = new GroupsUpdateReceiver(this, (byte) 0);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ralretec.banbantong.ui.MainActivity.GroupsUpdateReceiver");
        filter.addAction("com.ralretec.banbantong.action.ACTION_XMPP_CONFLICT_ERROR_ON_MAIN");
        registerReceiver(groupsReceiver, filter);

        // 注册网络连接状态变更事件广播
        connectivityReceiver = new ConnectivityReceiver(this, (byte) 0);
        IntentFilter connectivityFilter = new IntentFilter();
        connectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, connectivityFilter);

        // The XMPP conflict notice is shown only if the account has not been notified yet.
        if(!AccountManager.getInstance().getXmppConflictNotified()){
            ViewUtils.notifyXmppConflict(this);
        }
        // The tab bar's "more" hint is visible exactly when either settingTip or updateTip is
        // visible.
        if (settingTip.getVisibility() == View.VISIBLE || updateTip.getVisibility() == View.VISIBLE) {
            moreTipText.setVisibility(View.VISIBLE);
        } else {
            moreTipText.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregisters the instances registered in onStart.
        unregisterReceiver(groupsReceiver);
        unregisterReceiver(connectivityReceiver);
    }

    @Override
    protected void setHeaderRight1Event() {
		// Teachers on page 0 get the compose menu, non-teachers on page 0 reload groups, and on
		// other pages nothing happens.
		if (isTeacher) {
		    if (curPage == 0) {

		        ImageButton menuButton = this.menuButton;

		        // The popup is built only on the first tap. Its three items open
		        // TalkAddTeacherActivity, or SendBulletinActivity with type 1 or type 0 and a
		        // title in the extras.
		        if (menuPopup == null) {
		            View popupView = inflater.inflate(R.layout.pop_up_menu, null);
		            menuPopup = new PopupWindow(popupView,
		                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
		                    true);
		            menuPopup.setBackgroundDrawable(new BitmapDrawable());
		            menuPopup.setOutsideTouchable(true);

		            ListView listView = (ListView) popupView.findViewById(R.id.pop_up_list);
		            menuPopup.setOnDismissListener(new MenuPopupDismissListener(this));

		            List<MenuItem> menuItems = new ArrayList<MenuItem>();

		            MenuItem item = new MenuItem();
		            item.title = "\u53d1\u8d77\u8ba8\u8bba";
		            item.activityClass = TalkAddTeacherActivity.class;
		            menuItems.add(item);

		            item = new MenuItem();
		            item.title = "\u901a\u77e5\u516c\u544a";
		            item.activityClass = SendBulletinActivity.class;
		            Bundle bundle = new Bundle();
		            bundle.putInt("type", 1);
		            bundle.putString("title", "\u53d1\u901a\u77e5");
		            item.extras = bundle;
		            menuItems.add(item);

		            item = new MenuItem();
		            item.title = "\u5e03\u7f6e\u4f5c\u4e1a";
		            item.activityClass = SendBulletinActivity.class;
		            bundle = new Bundle();
		            bundle.putInt("type", 0);
		            bundle.putString("title", "\u53d1\u4f5c\u4e1a");
		            item.extras = bundle;

		            menuItems.add(item);

		            MenuItemAdapter adapter = new MenuItemAdapter(this, menuItems);

		            listView.setAdapter(adapter);

		            listView.setOnItemClickListener(new MenuItemClickListener(this, adapter));
		        }

		        // Shown below the menu button, shifted 20px right and 5px up; the mask fades in
		        // behind it. MenuPopupDismissListener is attached to the popup when it is built.
		        menuPopup.showAsDropDown(menuButton, 20, -5);
		        maskLayout.setVisibility(View.VISIBLE);
		        maskLayout.setAnimation(showAnimation);
		    }
		} else {
			if (curPage == 0) {
				loadGroups();
			}
		}
    }

    @Override
    protected void setHeaderRight2Event() {
		// Only teachers on page 0 reload groups here; non-teachers reload groups through
		// setHeaderRight1Event.
		if(isTeacher) {
	    	if(curPage == 0) {
	    		loadGroups();
	    	}
		}
    }
    
}
