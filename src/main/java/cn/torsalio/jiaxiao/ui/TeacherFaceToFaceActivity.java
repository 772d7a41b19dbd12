/*
 * Shows a screen of video courses: an auto-advancing advertisement banner, a grid of course
 * categories, a row of featured categories and a paged course list that has pay and order filters.
 * onCreate reads the intent flags, builds the views, starts six independent network loads in
 * initData and wires the listeners. Each load sets its own loaded flag and calls
 * setDialogDissMiss, which hides the shared loading dialog once all six flags are true. The
 * category response (or its failure) triggers the first course request, so classifyId is already
 * set to the first network category when it is sent. Filters, pulls, returns from a detail screen
 * and new intents all re-request courses through getVideoListByCode, which either replaces or
 * appends the list.
 */
package cn.torsalio.jiaxiao.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum.EnumUrlService;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.HttpRequestT;
import cn.torsalio.jiaxiao.http.RetrofitCallback;
import cn.torsalio.jiaxiao.storage.preferences.AccountPreferences;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.adapter.FaceToFaceBannerAdapter;
import cn.torsalio.jiaxiao.ui.adapter.FaceToFaceGridViewAdapter;
import cn.torsalio.jiaxiao.ui.adapter.FaceToFaceGridViewAdapterNew;
import cn.torsalio.jiaxiao.ui.adapter.SpecialCourseAdapter;
import cn.torsalio.jiaxiao.ui.adapter.VideoListAdapter;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.ui.widget.CustomDialog;
import cn.torsalio.jiaxiao.ui.widget.CustomGallery;
import cn.torsalio.jiaxiao.ui.widget.CustomGallery.HandlerMsgListener;
import cn.torsalio.jiaxiao.ui.widget.CustomGridView;
import cn.torsalio.jiaxiao.utils.LogUtils;
import cn.torsalio.jiaxiao.utils.PvUvUtils;
import cn.torsalio.jiaxiao.utils.SpUtils;
import cn.torsalio.jiaxiao.utils.SystemCommonFunction;
import cn.torsalio.jiaxiao.utils.ToastUtils;
import cn.torsalio.jiaxiao.utils.UiHelper;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralretec.banbantong.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jx.protocol.backned.dto.protocol.vip.VipCheck;
import jx.protocol.common.ListWrapper;
import jx.protocol.op.advertisement.AdvertisementApi;
import jx.protocol.op.dto.advertisement.dto.AdvertisementDto;
import jx.protocol.op.dto.advertisement.dto.AdvertisementTypeDto;
import jx.protocol.op.dto.advertisement.query.AdvertisementNewQuery;
import jx.protocol.video.dto.ClassifyDto;
import jx.protocol.video.dto.CourseDto;
import jx.protocol.video.dto.CourseRequestDto;
import cn.torsalio.jx.protocol.video.dto.ClassfyListDto;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Filter tabs, category grids, the banner and shared request state for the course-list screen; the
 * pay, order, page and category fields are read by every course request.
 */
@SuppressLint("UseSparseArrays")
public class TeacherFaceToFaceActivity extends BaseActivity {

    /**
     * First pay-filter tab; selecting it sets payType 2 and highlights it while dimming the other
     * two pay tabs.
     */
    private TextView tabFirst;

    /**
     * Second pay-filter tab; selecting it sets payType 1.
     */
    private TextView tabSecond;

    /**
     * Third pay-filter tab; selecting it sets payType 0.
     */
    private TextView tabThird;

    /**
     * First sort tab; selecting it sets orderType 1 and dims tabFifth.
     */
    private TextView tabFourth;

    /**
     * Second sort tab; selecting it sets orderType 2 and dims tabFourth.
     */
    private TextView tabFifth;

    /**
     * Layout that holds the pull-to-refresh course list.
     */
    private LinearLayout coursesContainer;

    /**
     * Inner ListView of refreshListView; headerView is added to it, so item positions include the
     * header rows.
     */
    private ListView listView;

    /**
     * Used to inflate headerView from the activity context.
     */
    private LayoutInflater inflater;

    /**
     * Horizontal category grid; it holds either the eight local entries or the network categories,
     * and setGridView sizes it to the entry count.
     */
    private CustomGridView pageGridView;

    /**
     * Horizontal featured-category grid, sized by setGridViewSpecial.
     */
    private CustomGridView specialGridView;

    // 热搜词汇列表
    private List<String> hotKeyList;

    // 筛选支付类型 0 免费 1付费 2全部 默认为全部
    private int payType = 2;

    // 排序规则 1最新上传 2人气最高
    private int orderType = 1;

    // 当前第几页
    private int pageNo = 1;

    // 课程列表
    private List<CourseDto> courseList;

    // 视频列表ListView
    private PullToRefreshListView refreshListView;

    // 视频列表Adapter
    private VideoListAdapter videoListAdapter;

    /**
     * The activity itself, kept so that anonymous listeners and adapters can use it as a Context.
     */
    private Activity activity;

    /**
     * Header inflated once in initView and added to the list; it holds the tabs, both grids and
     * the banner views.
     */
    private View headerView;

    // 本地分类gridView的Adapter
    private FaceToFaceGridViewAdapter pageGridAdapter;

    // 网络分类gridView数据--adapter
    private FaceToFaceGridViewAdapterNew pageGridAdapterNew;

    /**
     * Adapter for specialGridView, created once the featured categories arrive.
     */
    private SpecialCourseAdapter specialCourseAdapter;
    // 通过判断加载数据把dialog 消失
    private boolean hotKeyLoaded = false;
    /**
     * Set when the VIP-validity request finishes, with success or failure.
     */
    private boolean vipLoaded = false;
    /**
     * Set whenever a course request finishes, on success, on an empty body or on error.
     */
    private boolean courseLoaded = false;
    /**
     * Set by showBanner, and also by the advertisement error callbacks.
     */
    private boolean adLoaded = false;
    /**
     * Set when either the local or the network category grid has been filled.
     */
    private boolean localLoaded = false;
    /**
     * Set when the featured-category request finishes.
     */
    private boolean classifyLoaded = false;

    // 筛选 类别 默认为所有
    private long classifyId = 0;

    // 是否正在下拉刷新
    private boolean isRefreshing = false;

    /**
     * Banner items. Null until the advertisement response arrives; showBanner replaces an empty
     * result with a single "noImage" placeholder so that the gallery always has one item.
     */
    private List<AdvertisementDto> advertisements = null;

    // 主页对应的本地分类图标
    private static Integer[] localIcons;

    /**
     * Titles read from R.array.video_grid_item; loadLocalVideoGrid matches these strings to choose
     * a video type code.
     */
    private String[] localTitles;

    /**
     * Read from the "isXDF" intent extra; it selects the title and the advertisement code.
     */
    private boolean isXdf;

    /**
     * Hidden tip row, shown by showCourses when the first course is close to expiry.
     */
    private LinearLayout expiredTipLayout;

    /**
     * Text of the expiry tip, e.g. "视频还有2天到期" for an activeTime of 2.
     */
    private TextView expiredTipText;

    /**
     * Banner gallery; message 1000 on bannerHandler advances it by one item.
     */
    private CustomGallery bannerGallery;

    /**
     * Adapter over advertisements, rebuilt on each showBanner call.
     */
    private FaceToFaceBannerAdapter bannerAdapter;

    /**
     * Dot indicators; child 0 comes from the layout and addBannerIndicators adds the rest.
     */
    private RadioGroup bannerRadioGroup = null;

    /**
     * Id of the dot that is currently checked; it is derived as position % advertisements.size()
     * so that it stays in range.
     */
    private int checkedRadioId = R.id.radioButton0;
    /**
     * Delay between automatic banner steps in milliseconds: 6000 by default, replaced by loopTime
     * seconds × 1000 from the advertisement response.
     */
    private int bannerInterval = 3000 * 2;
    // 特色课程imageView 点击 事件的Intent 根据相应的id来区别
    private Intent imageClickIntent;

    // 特色课程每项的宽度
    private int specialItemWidth;

    /**
     * Read from the "isTab" intent extra; when true the back view is hidden and the XDF preference
     * is set to true.
     */
    private boolean isTab;

    /**
     * Drives the banner loop on the main thread. Message 1000 moves the gallery to the next item
     * and schedules itself again after bannerInterval; message -1000 clears both kinds of pending
     * message and stops the loop.
     */
    private Handler bannerHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    try {
                        // The gallery only moves when there are at least two ads and a selected
                        // item; a single placeholder stays still.
                        if (bannerGallery != null && advertisements != null && bannerGallery.getSelectedItemPosition() > -1 && advertisements != null && advertisements.size() > 1) {
                            bannerGallery.setSelection(bannerGallery.getSelectedItemPosition() + 1, true);
                        }
                        // Any queued 1000 is removed before one is re-posted, so that only one
                        // step is ever pending and a fling cannot double the speed.
                        if (bannerHandler.hasMessages(1000)) {
                            bannerHandler.removeMessages(1000);
                        }
                        // Rescheduling stops once fewer than two ads remain, which ends the loop.
                        if (advertisements != null && advertisements.size() > 1) {
                            bannerHandler.sendEmptyMessageDelayed(1000, bannerInterval);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Stop command: drops the pending step and any duplicate stop messages.
                case -1000:
                    if (bannerHandler.hasMessages(1000)) {
                        bannerHandler.removeMessages(1000);
                    }
                    if (bannerHandler.hasMessages(-1000)) {
                        bannerHandler.removeMessages(-1000);
                    }
                    break;
                default:
                    break;
            }
        }

        ;
    };

    /**
     * The order matters: initView must create the views before initData starts requests whose
     * callbacks touch them, and setListener binds to views that initViews resolves in initData.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_facetoface);
        // Clears the "new" marker for this screen in the stored account preferences.
        AccountPreferences.getInstance().setTeacherShowNewIcon(false);
        activity = this;
        inflater = LayoutInflater.from(activity);
        isXdf = getIntent().getBooleanExtra("isXDF", false);
        isTab = getIntent().getBooleanExtra("isTab",false);
        // When opened as a tab, the XDF preference is forced on; showCourses later reads that
        // preference, not isXdf, to decide whether to show the expiry tip.
        if(isTab){
            AppPreferences.getInstance().setIsXDF(true);
        }
        initView();
        initData();
        setListener();
    }

    /**
     * Gate for the shared loading dialog. It hides the dialog only once all six loaded flags are
     * true, so a request that never sets its flag leaves the dialog showing.
     */
    protected void setDialogDissMiss() {
        if (hotKeyLoaded && vipLoaded && courseLoaded && adLoaded && localLoaded && classifyLoaded) {
            UiHelper.setDialogDissMiss();
        }
    }

    @Override
    protected void initView() {
        // The expiry-tip views belong to the activity layout, not to the list header.
        expiredTipLayout = (LinearLayout) findViewById(R.id.tvDQTX);
        expiredTipText = (TextView) findViewById(R.id.tvDQTX1);
        // Created here, before any request, so that getVideoListByCode and the callbacks can read
        // and append to it.
        courseList = new ArrayList<CourseDto>();
        if (isXdf) {
            actionbarTitle.setText(getResources().getString(R.string.xdf));
        } else {
            actionbarTitle.setText(getResources().getString(R.string.excellent_course));
        }
        // As a tab there is no previous screen, so the back control is hidden instead of labelled.
        if(isTab){
           backView.setVisibility(View.INVISIBLE);
        }else{
           backTitle.setText(getResources().getString(R.string.tab_grow_up));
        }
        actionbarRightTextButton.setVisibility(View.VISIBLE);
        actionbarRightTextButton.setBackgroundResource(R.drawable.selector_search_icon);
        // Inflated with a null parent and added below as a list header, so the tabs, grids and
        // banner scroll with the courses.
        headerView = inflater.inflate(R.layout.header_teacher_face_to_face, null);
        tabFirst = (TextView) headerView.findViewById(R.id.tv01);
        tabSecond = (TextView) headerView.findViewById(R.id.tv02);
        tabThird = (TextView) headerView.findViewById(R.id.tv03);
        tabFourth = (TextView) headerView.findViewById(R.id.tv04);
        tabFifth = (TextView) headerView.findViewById(R.id.tv05);

        // 课程数据显示模块
        coursesContainer = (LinearLayout) findViewById(R.id.container_courses);
        refreshListView = (PullToRefreshListView) coursesContainer.findViewById(R.id.refresh_listview);
        listView = refreshListView.getRefreshableView();
        listView.setHeaderDividersEnabled(false);
        // Header rows occupy the first list positions; the item click handler subtracts 2 from the
        // position to reach the course index.
        listView.addHeaderView(headerView, null, true);

        // 分类列表
        pageGridView = (CustomGridView) headerView.findViewById(R.id.gridview_page_teacerFaceToFace);

        // 特色课程
        specialGridView = (CustomGridView) headerView.findViewById(R.id.gridview_special_course);
    }

    /**
     * Sizes the category grid to one row that is wider than the screen. Each column is 70dp plus
     * 5px gaps, for example 8 columns at density 2.0 give 8×140 + 9×5 = 1165px in total.
     */
    private void setGridView(int size) {
        int length = size;
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        int gridviewWidth = (int) (length * 70 * density);
        // The (length + 1) gaps leave one 5px margin beyond the column spacing; the spacing itself
        // is in raw pixels, not dp.
        int totalWidth = gridviewWidth + (length + 1) * 5;
        LayoutParams params = new LayoutParams(totalWidth, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        pageGridView.setLayoutParams(params);
        pageGridView.setColumnWidth((int) (70 * density));
        pageGridView.setHorizontalSpacing(5); // 间距
        // NO_STRETCH keeps columns at 70dp, so the fixed total width set above matches the
        // content.
        pageGridView.setStretchMode(GridView.NO_STRETCH);
        pageGridView.setNumColumns(length);
    }

    /**
     * Title: 名师课堂特色课程显示
     *
     * @param size 特色课程数量
     */
    private void setGridViewSpecial(int size) {
        // Each featured item is two fifths of the screen width; on a 1080px screen that is 432px,
        // and 3 items give 3×432 + 4×10 = 1336px.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int itemWidth = dm.widthPixels * 2 / 5;
        // Kept in a field because SpecialCourseAdapter is built with this same width.
        specialItemWidth = itemWidth;
        int gridviewWidth = size * itemWidth;
        int spaceWidth = 10;
        int totalWidth = gridviewWidth + (size + 1) * spaceWidth;
        LayoutParams params = new LayoutParams(totalWidth, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        specialGridView.setLayoutParams(params);
        specialGridView.setColumnWidth(itemWidth);
        specialGridView.setHorizontalSpacing(spaceWidth); // 间距
        specialGridView.setNumColumns(size);

    }

    /**
     * Resolves the banner views from the header; it must run before setListener binds listeners to
     * bannerGallery.
     */
    private void initViews() {
        bannerGallery = (CustomGallery) headerView.findViewById(R.id.galleryBanner);
        bannerRadioGroup = (RadioGroup) headerView.findViewById(R.id.radioGroupBanner);
    }

    /**
     * Binds the ads to the gallery, fixes up the dots and starts the auto-scroll loop when there
     * are two or more ads. With no ads it hides the dots and shows one "noImage" placeholder. In
     * every path it marks adLoaded.
     */
    private void showBanner() {
        if (advertisements != null && advertisements.size() > 0) {
            bannerAdapter = new FaceToFaceBannerAdapter(this, advertisements, 1);
            bannerGallery.setAdapter(bannerAdapter);
            // A single ad needs no indicator, so the dot row only appears from two ads upward.
            if (advertisements != null && advertisements.size() >= 2) {
                bannerRadioGroup.setVisibility(View.VISIBLE);
                addBannerIndicators(advertisements.size());
            }
            try {
                // Selection is -1 before the gallery lays out, so 0 is used instead; index % size
                // maps it onto an existing dot.
                int index = bannerGallery.getSelectedItemPosition();
                if (index < 0) {
                    index = 0;
                }
                bannerGallery.setSelection(index, true);
                int size = advertisements.size();
                checkedRadioId = bannerRadioGroup.getChildAt(index % size).getId();
                bannerRadioGroup.check(checkedRadioId);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            bannerRadioGroup.setVisibility(View.GONE);
            // The placeholder keeps the adapter non-empty; the gallery click handler recognises
            // its "noImage" url and ignores taps on it.
            advertisements = new ArrayList<AdvertisementDto>();
            AdvertisementDto advertisementDto = new AdvertisementDto();
            advertisementDto.setImageUrl("noImage");
            advertisements.add(advertisementDto);
            bannerAdapter = new FaceToFaceBannerAdapter(this, advertisements, 1);
            bannerGallery.setAdapter(bannerAdapter);
        }
        // Starts the loop; the handler itself re-posts 1000 after each step.
        if (advertisements != null && advertisements.size() >= 2) {
            bannerHandler.sendEmptyMessageDelayed(1000, bannerInterval);
        }

        adLoaded = true;
        setDialogDissMiss();
    }

    /**
     * 添加Indicators
     *
     * @param size 广告的数量
     */
    private void addBannerIndicators(int size) {
        // Adds dots until there is one per ad. Child 0 is kept as the template whose layout params
        // the new dots copy, so at least one dot always exists.
        if (activity == null) {
            return;
        }
        bannerRadioGroup.clearCheck();
        int childCount = bannerRadioGroup.getChildCount();
        // 先删除旧的小圆点
        for (int i = childCount - 1; i > 0; i--) {
            bannerRadioGroup.removeViewAt(i);
        }
        // 根据广告的数量来添加
        for (int i = 1; i < size; i++) {
            LogUtils.info(getTAG(), "addRadioGroupChild   context = " + activity);
            RadioButton radioButton = new RadioButton(activity);
            radioButton.setButtonDrawable(android.R.color.transparent);
            radioButton.setBackgroundResource(R.drawable.selector_banner_point);
            radioButton.setLayoutParams(bannerRadioGroup.getChildAt(0).getLayoutParams());
            radioButton.setPadding(10, 10, 10, 10);
            // The tag holds the dot's ad index; selection uses child ids and child positions, not
            // this tag.
            radioButton.setTag(Integer.valueOf(i));
            radioButton.setText("");
            radioButton.setTextColor(activity.getResources().getColor(R.color.black));
            radioButton.setGravity(Gravity.CENTER);
            bannerRadioGroup.addView(radioButton);
        }
    }

    @Override
    protected void setListener() {
        // The search button opens the hot-search screen only after the hot keywords have loaded
        // and the list is not empty; before that a tap does nothing.
        actionbarRightTextButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, HotSearchActivity.class);
                if (hotKeyList != null && hotKeyList.size() > 0) {
                    intent.putExtra("hotKeyList", (Serializable) hotKeyList);
                    startActivity(intent);
                }

            }
        });

        // Only pulling up at the end of the list is enabled, which pages more courses; the
        // pull-down handler below resets to page 1.
        refreshListView.setMode(Mode.PULL_UP_TO_REFRESH);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

            // 下拉刷新
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // isRefreshing = true makes the response callback call onRefreshComplete to close
                // the pull indicator.
                pageNo = 1;
                isRefreshing = true;
                getVideoListByCode(pageNo, 1, false);
            }

            // 上拉加载更多
            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // An empty list restarts at page 1 and replaces the list (from 1). Otherwise it
                // requests pageNo + 1 and appends (from 2); e.g. after page 3 the next pull asks
                // for page 4.
                int from = 1;
                if (videoListAdapter == null || videoListAdapter.getCount() <= 0) {
                    pageNo = 1;
                } else {
                    pageNo++;
                    from = 2;
                }
                isRefreshing = true;
                getVideoListByCode(pageNo, from, false);
            }
        });


        // Opens the detail screen for the tapped course and passes the other loaded courses as
        // recommendations.
        refreshListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 2 maps to course 0 because of the two leading rows; a tap on a header
                // row gives a negative index, and the null check below returns only when getItem
                // yields null.
                CourseDto dto = videoListAdapter.getItem(position - 2);
                if (dto == null) {
                    return;
                }
                Intent intent = new Intent(activity, VideoDetaisActivity.class);
                intent.putExtra("courseId", dto.getCourseId());
                intent.putExtra("position", position);
                Bundle bundle = new Bundle();
                List<CourseDto> list = new ArrayList<CourseDto>();
                list.addAll(courseList);
                // The recommendation list is a copy without the tapped course; the extra is only
                // added when the course was found in courseList.
                if (list.remove(dto)) {
                    bundle.putSerializable("recommend", (Serializable) list);
                }
                intent.putExtras(bundle);
                // The detail screen returns through onActivityResult, which reloads page 1 of the
                // course list.
                startActivityForResult(intent, 10005);
            }

        });

        // Keeps the checked dot in step with the gallery. When the dot count differs from the ad
        // count, the dots are rebuilt first; the modulo keeps the dot index in range even if the
        // gallery position keeps growing.
        bannerGallery.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (advertisements != null && bannerRadioGroup != null && bannerRadioGroup.getChildCount() != advertisements.size() && advertisements.size() > 0) {
                    addBannerIndicators(advertisements.size());
                    checkedRadioId = bannerRadioGroup.getChildAt(position % advertisements.size()).getId();
                    bannerRadioGroup.check(checkedRadioId);
                } else {
                    // Only the matching-count case reaches here; with a non-null list the modulo
                    // divisor is the ad count.
                    if (advertisements != null && bannerRadioGroup != null) {
                        checkedRadioId = bannerRadioGroup.getChildAt(position % advertisements.size()).getId();
                        bannerRadioGroup.check(checkedRadioId);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Taps on a real ad report a banner statistic with the ad's relationId and then hand the
        // ad to the shared click handling; the placeholder is ignored.
        bannerGallery.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if ("noImage".equals(advertisements.get(position % advertisements.size()).getImageUrl())) {
                    return;
                }
                AdvertisementDto advertisementDto = advertisements.get(position % advertisements.size());
                Long relationId = advertisementDto.getRelationId();
                PvUvUtils.reportBannerStatistics(activity, relationId, 1);
                SystemCommonFunction.handleAdvertisementClick(TeacherFaceToFaceActivity.this, advertisementDto);
            }
        });

        // After a manual fling, the pending auto-advance is replaced by a fresh one, so the banner
        // waits a full interval before moving on its own again.
        bannerGallery.setHandlerMsgListener(new HandlerMsgListener() {
            @Override
            public void onFlinged() {
                if (bannerHandler.hasMessages(1000)) {
                    bannerHandler.removeMessages(1000);
                }
                bannerHandler.sendEmptyMessageDelayed(1000, bannerInterval);
            }
        });

        // Each filter tab sets its field, restarts at page 1 and reloads the list without the
        // dialog. isRefreshing = false means onRefreshComplete is not called for these loads.
        tabFirst.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                tabFirst.setTextColor(getResources().getColor(com.baidu.wallet.R.color.video_list_green));
                tabSecond.setTextColor(getResources().getColor(com.baidu.wallet.R.color.video_list_black));
                tabThird.setTextColor(getResources().getColor(com.baidu.wallet.R.color.video_list_black));
                payType = 2;
                pageNo = 1;
                isRefreshing = false;
                getVideoListByCode(pageNo, 1, false);
            }
        });

        tabSecond.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                tabFirst.setTextColor(getResources().getColor(com.baidu.wallet.R.color.video_list_black));
                tabSecond.setTextColor(getResources().getColor(com.baidu.wallet.R.color.video_list_green));
                tabThird.setTextColor(getResources().getColor(com.baidu.wallet.R.color.video_list_black));
                payType = 1;
                pageNo = 1;
                isRefreshing = false;
                getVideoListByCode(pageNo, 1, false);
            }
        });

        tabThird.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                tabFirst.setTextColor(getResources().getColor(com.baidu.wallet.R.color.video_list_black));
                tabSecond.setTextColor(getResources().getColor(com.baidu.wallet.R.color.video_list_black));
                tabThird.setTextColor(getResources().getColor(com.baidu.wallet.R.color.video_list_green));
                payType = 0;
                pageNo = 1;
                isRefreshing = false;
                getVideoListByCode(pageNo, 1, false);
            }
        });

        // Sort tabs change only orderType; the pay filter and category stay as they were.
        tabFourth.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                tabFourth.setTextColor(getResources().getColor(com.baidu.wallet.R.color.video_list_green));
                tabFifth.setTextColor(getResources().getColor(com.baidu.wallet.R.color.video_list_black));
                orderType = 1;
                pageNo = 1;
                isRefreshing = false;
                getVideoListByCode(pageNo, 1, false);

            }
        });

        tabFifth.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                tabFourth.setTextColor(getResources().getColor(com.baidu.wallet.R.color.video_list_black));
                tabFifth.setTextColor(getResources().getColor(com.baidu.wallet.R.color.video_list_green));
                orderType = 2;
                pageNo = 1;
                isRefreshing = false;
                getVideoListByCode(pageNo, 1, false);
            }
        });
    }

    /**
     * Title: 根据分类加载视频列表
     *
     * @param pageNo   第几页
     * @param from     1 重新加载列表 其他值 追加到列表
     * @param isDialog 是否显示加载框
     */
    private void getVideoListByCode(int pageNo, final int from, boolean isDialog) {
        String loginToken = AppPreferences.getInstance().getLoginToken();
        final HttpRequestT<CourseRequestDto> httpRequestT = HttpRequestT.getInstance();
        CourseRequestDto courseRequestDto = new CourseRequestDto();
        // 页面显示的课程数量
        int courseSize = courseList != null ? courseList.size() : 0;
        // With more than one course shown, the id of the last one is sent along with the page
        // number; with 0 or 1 courses it stays 0. For example, with 12 courses shown the 12th
        // course's id is sent.
        long courseId = 0;
        if (courseSize > 1) {// 当前显示视频大于一个
            courseId = courseList.get(courseSize - 1).getCourseId();// 取最后一个
        }
        courseRequestDto.setClassfyId(classifyId);
        courseRequestDto.setCourseId(courseId);
        courseRequestDto.setOrderType(orderType);
        courseRequestDto.setPayType(payType);
        courseRequestDto.setPage(pageNo);
        courseRequestDto.setSize(10);
        // The request's own from field is always 1; the method's from parameter only decides how
        // the client merges the result.
        courseRequestDto.setFrom(1);

        LogUtils.debug("====请求的参数====courseId", courseId + "");
        LogUtils.debug("====请求的参数====orderType", orderType + "");
        LogUtils.debug("====请求的参数====payType", payType + "");
        LogUtils.debug("====请求的参数====classfyId", classifyId + "");
        LogUtils.debug("====请求的参数====currPageNo", pageNo + "");

        httpRequestT.setData(courseRequestDto);

        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(EnumUrlService.TestUrlService)).getVideoService().getCourseList(loginToken, httpRequestT,
                new RetrofitCallback<List<CourseDto>>(this, isDialog) {

                    @Override
                    public void onResponse(ResponseT<List<CourseDto>> t) {
                        // A null body or null data skips showCourses, so the list and adapter stay
                        // as they were and only the loaded flag is set.
                        if (t != null) {
                            if (t.getBizData() != null) {
                                if (from == 1) {
                                    showCourses(t.getBizData());
                                } else {
                                    appendCourses(t.getBizData());
                                }
                            } else {
                                courseLoaded = true;
                                setDialogDissMiss();
                            }
                        } else {
                            courseLoaded = true;
                            setDialogDissMiss();
                        }

                        // Only pull gestures set isRefreshing, so tab and return-triggered loads
                        // do not touch the pull indicator.
                        if (isRefreshing) {
                            refreshListView.onRefreshComplete();
                        }
                    }

                    @Override
                    public void onError(RetrofitError t) {
                        courseLoaded = true;
                        setDialogDissMiss();
                        System.out.println(t);
                        if (isRefreshing) {
                            refreshListView.onRefreshComplete();
                        }
                    }

                });

    }

    /**
     * Title: 添加上拉加载的数据
     *
     * @param courses 新加载的课程
     */
    private void appendCourses(List<CourseDto> courses) {
        // Adds the page to both the backing list and the adapter, so that the recommendation copy
        // and the rows stay in step.
        if (courses != null) {
            courseList.addAll(courses);
            videoListAdapter.addCourses(courses);
        }
        courseLoaded = true;
        setDialogDissMiss();
    }

    /**
     * Shows the first or a refreshed page. For XDF users it may show the expiry tip, then it
     * updates courseList and gives the adapter the new courses.
     */
    private void showCourses(List<CourseDto> courses) {
        if (courses != null) {
            if (courses.size() > 0) {
                // Only the first course is checked: a payStatus of 2 with activeTime between 0 and
                // 3 days inclusive shows the tip; a null or out-of-range activeTime leaves it as
                // it was.
                if (AppPreferences.getInstance().getIsXDF()) {
                    Long activeTime = courses.get(0).getActiveTime();
                    if (courses.get(0).getPayStatus() == 2 && (activeTime != null && activeTime >= 0 && activeTime <= 3)) {
                        expiredTipLayout.setVisibility(View.VISIBLE);
                        expiredTipText.setText("视频还有" + activeTime + "天到期");
                    }

                }
                // Reads the pageNo field, not a parameter: for page 1 courseList is replaced, for
                // later pages it is extended.
                if (pageNo < 2) {
                    courseList.clear();
                    courseList.addAll(courses);

                } else {
                    courseList.addAll(courses);
                }
            }

        }

        // The adapter is created on the first response and reused afterwards; setData passes only
        // this response's courses, not the accumulated courseList.
        if (videoListAdapter == null) {

            videoListAdapter = new VideoListAdapter(activity, courses);
            refreshListView.setAdapter(videoListAdapter);
        } else {
            videoListAdapter.setData(courses);
        }
        courseLoaded = true;
        setDialogDissMiss();

    }

    @Override
    protected void initData() {

        // Shows the shared dialog first; the six loaded flags must all be set by the calls below
        // before setDialogDissMiss hides it.
        UiHelper.setDialogShow("正在加载数据，请稍后", this);
        // Banner views must exist before getADList's callback runs showBanner.
        initViews();
        // Its callback also loads the first course page, so no course request is made here.
        getClassfyList();// ---- 获取网络分类列表的id
        getHotClassfyList();// --- 获取特供课堂
        getHotKey();// ---------- 获取热搜key
        getVipAvailable();// ---- 视频更新到期
        getADList(true);

        isRefreshing = false;
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        // Drops every pending banner message so the loop stops and no step runs after the activity
        // is gone.
        bannerHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected String getTAG() {
        return TeacherFaceToFaceActivity.class.getSimpleName();
    }

    /**
     * Title: 加载主页本地视频分类列表
     */
    private void loadLocalVideoGrid() {
        setGridView(8);
        LogUtils.debug("==加载本地的GrideView==", "++++本地++++");
        // Held in a static field and reassigned on each call; the icon order must line up with the
        // title array.
        localIcons = new Integer[]{R.drawable.education_everybody_kown, R.drawable.primary_to_middle, R.drawable.middle_examination,
                R.drawable.colleage_examination, R.drawable.teacher_facetoface, R.drawable.examination_pager_analysis, R.drawable.synchronize_classroom,
                R.drawable.five_elite_school};
        localTitles = getResources().getStringArray(R.array.video_grid_item);
        pageGridAdapter = new FaceToFaceGridViewAdapter(activity, Arrays.asList(localIcons), Arrays.asList(localTitles));
        pageGridView.setAdapter(pageGridAdapter);
        pageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String videoType = pageGridAdapter.getItem(position);
                Intent intent = new Intent(activity, VideoListActivity.class);
                // Titles are matched against literal strings, so a title that differs from every
                // literal opens the list with only a title and no videoTypeCode.
                if ("幼儿乐园".equals(videoType)) {
                    intent.putExtra("videoTypeCode", "1001");
                } else if ("小学".equals(videoType)) {
                    intent.putExtra("videoTypeCode", "1008");
                } else if ("初中".equals(videoType)) {
                    intent.putExtra("videoTypeCode", "1007");
                } else if ("高中".equals(videoType)) {
                    intent.putExtra("videoTypeCode", "1006");
                } else if ("博学书院".equals(videoType)) {
                    intent.putExtra("videoTypeCode", "1005");
                } else if ("课外英语".equals(videoType)) {
                    intent.putExtra("videoTypeCode", "1002");
                } else if ("同步课堂".equals(videoType)) {
                    intent.putExtra("videoTypeCode", "1003");
                } else if ("名校公开课".equals(videoType)) {
                    intent.putExtra("videoTypeCode", "1004");
                }
                intent.putExtra("videoTypeTitle", videoType);
                // Hot keywords are passed only if they have already loaded.
                if (hotKeyList != null && hotKeyList.size() > 0) {
                    intent.putExtra("hotKeyList", (Serializable) hotKeyList);
                }
                startActivity(intent);
            }
        });
        localLoaded = true;
        setDialogDissMiss();
    }

    /**
     * 获取热搜词汇
     */
    private void getHotKey() {
        String loginToken = AppPreferences.getInstance().getLoginToken();
        HttpRequestT<CourseRequestDto> httpRequestT = HttpRequestT.getInstance();
        CourseRequestDto data = new CourseRequestDto();
        data.setClassfyId(null);
        httpRequestT.setData(data);

        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(EnumUrlService.VideoService)).getVideoService().getHotWords(loginToken, httpRequestT,
                new RetrofitCallback<ListWrapper<String>>(this, false) {
                    @Override
                    public void onResponse(ResponseT<ListWrapper<String>> responseT) {
                        // The flag is set before the code check, so even a failure response lets
                        // the dialog close.
                        hotKeyLoaded = true;
                        setDialogDissMiss();
                        if (responseT.getRtnCode().equals("0000000")) {
                            LogUtils.info("onSuccess", "ResponseT.toString() :" + responseT.getBizData());
                            hotKeyList = responseT.getBizData().getLists();
                        } else {
                            ToastUtils.show(activity, responseT.getMsg());
                        }

                    }

                    @Override
                    public void onError(RetrofitError retrofitError) {
                        hotKeyLoaded = true;
                        setDialogDissMiss();
                    }
                });

    }

    /**
     * 获取vip的有效期
     */
    private void getVipAvailable() {
        String accessToken = AppPreferences.getInstance().getLoginToken();
        HttpRequestT<Map<String, String>> httpRequestT = HttpRequestT.getInstance();
        Map<String, String> params = new HashMap<String, String>();
        params.put("vipCode", "VIP10002");
        httpRequestT.setData(params);
        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(EnumUrlService.BACKENDSERVICE)).getVipService().getVipAvailable(accessToken, httpRequestT,
                new RetrofitCallback<VipCheck>(this, true, false, "数据加载中……") {
                    @Override
                    public void onResponse(ResponseT<VipCheck> responseT) {
                        vipLoaded = true;
                        setDialogDissMiss();
                        if (responseT.getRtnCode().equals("0000000")) {
                            LogUtils.info("onSuccess", "ResponseT.toString() :" + responseT.getBizData());
                            VipCheck vipCheck = responseT.getBizData();
                            if (vipCheck.getAvailable() == 0) {// 失效
                                showVipDialog(vipCheck);
                            }
                        } else {
                            ToastUtils.show(activity, responseT.getMsg());
                        }
                    }

                    @Override
                    public void onError(RetrofitError t) {
                        vipLoaded = true;
                        setDialogDissMiss();
                        System.out.println(t.getMessage());
                    }
                });

    }

    /**
     * The negative button calls finish(), so an expired VIP user cannot stay on this screen.
     */
    private void showVipDialog(VipCheck vipCheck) {
        new CustomDialog.Builder(this).setMessage(vipCheck.getMessage()).setNegativeButton(R.string.yes, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        }).create().show();
    }

    /**
     * Requests banner ads for the current role and for the city id taken from the stored profile.
     * The code is "xdf" or "msmdm" depending on isXdf, and accountType 7 or 8 uses the separate
     * findAdvertisementReg endpoint.
     */
    private void getADList(boolean isShowDialog) {
        String accessToken = AppPreferences.getInstance().getLoginToken();
        String accountType = SpUtils.getString(activity, "accountType", null);
        HttpRequestT<AdvertisementNewQuery> httpRequestT = HttpRequestT.getInstance();
        AdvertisementNewQuery query = new AdvertisementNewQuery();

        if (isXdf) {
            query.setCode("xdf");
        } else {
            query.setCode("msmdm");
        }
        query.setUserType(AppPreferences.getInstance().getLoginRoleType());
        // Walks the stored profile to the city id without null checks, so the profile must already
        // hold a contact address with a city.
        query.setAccountId(AccountPreferences.getInstance().getUserProfile().getContactAddress().getCity().getId());
        httpRequestT.setData(query);
        AdvertisementApi advertisementService = JxServiceManager.getInstance(EndpointAwareImpl.getInstance(EnumUrlService.OpUrl)).getAdvertisementService();
        if (!TextUtils.isEmpty(accountType) && (accountType.equals("7") || accountType.equals("8"))) {
            advertisementService.findAdvertisementReg(accessToken, httpRequestT, new RetrofitCallback<AdvertisementTypeDto>(this, isShowDialog) {
                @Override
                public void onResponse(ResponseT<AdvertisementTypeDto> responseT) {
                    if (responseT.getRtnCode().equals("0000000")) {
                        LogUtils.info("onSuccess", "ResponseT.toString() :" + responseT.getBizData());

                        advertisements = responseT.getBizData().getAdvertisements();
                        // loopTime is given in seconds; a value of 5 becomes a 5000ms interval.
                        // Without it the previous interval is kept.
                        if (responseT.getBizData().getLoopTime() != null) {
                            bannerInterval = (responseT.getBizData().getLoopTime().intValue()) * 1000;
                        }
                        showBanner();
                    } else {
                        // Even on a server error showBanner runs, so the placeholder is shown and
                        // adLoaded is set.
                        ToastUtils.show(TeacherFaceToFaceActivity.this, responseT.getMsg());
                        showBanner();
                    }
                }

                @Override
                public void onError(RetrofitError retrofitError) {
                    // Here adLoaded is set before showBanner, which sets it again.
                    adLoaded = true;
                    setDialogDissMiss();
                    System.out.println(retrofitError);
                    showBanner();
                }
            });
        } else {
            advertisementService.findAdvertisementNew(accessToken, httpRequestT, new RetrofitCallback<AdvertisementTypeDto>(this, isShowDialog) {
                @Override
                public void onResponse(ResponseT<AdvertisementTypeDto> responseT) {
                    if (responseT.getRtnCode().equals("0000000")) {
                        LogUtils.info("onSuccess", "ResponseT.toString() :" + responseT.getBizData());

                        advertisements = responseT.getBizData().getAdvertisements();
                        if (responseT.getBizData().getLoopTime() != null) {
                            bannerInterval = (responseT.getBizData().getLoopTime().intValue()) * 1000;
                        }

                        showBanner();
                    } else {
                        ToastUtils.show(TeacherFaceToFaceActivity.this, responseT.getMsg());
                        showBanner();
                    }
                }

                @Override
                public void onError(RetrofitError retrofitError) {
                    adLoaded = true;
                    setDialogDissMiss();
                    System.out.println(retrofitError);
                    showBanner();
                }
            });
        }
    }

    // ------------- 网络分类 --------
    /**
     * @Title: getClassfyList
     * @Description: 获取分类列表
     */
    private void getClassfyList() {
        String loginToken = AppPreferences.getInstance().getLoginToken();
        LogUtils.debug("====名师面对面测试获取分类列表--token====", loginToken);
        // The raw Callback gives an untyped body, which is cast to the expected response type in
        // success.
        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(EnumUrlService.TestUrlService)).getVideoService().getClassfyList(loginToken, new Callback() {
            @Override
            public void success(Object o, Response response) {
                handleClassfyList((ResponseT<ClassfyListDto>) o, response);
            }

            public void handleClassfyList(ResponseT<ClassfyListDto> responseT, Response response) {
                if (responseT != null && "0000000".equals(responseT.getRtnCode())) {
                    ClassfyListDto classfyListDto = responseT.getBizData();
                    if (classfyListDto != null) {
                        List<ClassifyDto> list = classfyListDto.getList();
                        if (list != null && list.size() > 0) {
                            showNetworkCategories(list);
                        } else {
                            loadLocalVideoGrid();
                        }
                    } else {
                        loadLocalVideoGrid();
                    }
                } else {
                    loadLocalVideoGrid();
                }
                // Logs the data only when the response is present, which avoids dereferencing a
                // null response.
                LogUtils.debug("====名师面对面测试获取分类列表--成功====", String.valueOf(responseT != null ? responseT.getBizData() : null));
                // Runs after the grid is filled, so classifyId already holds the first network
                // category when the request is built.
                getVideoListByCode(pageNo, 1, false);
            }

            @Override
            public void failure(RetrofitError error) {
                // Sets localLoaded here as well, although loadLocalVideoGrid also sets it.
                localLoaded = true;
                setDialogDissMiss();
                loadLocalVideoGrid();
                LogUtils.debug("====名师面对面测试获取分类列表--失败====", error.getUrl());
                getVideoListByCode(pageNo, 1, false);
            }
        });

    }

    /**
     * Title: 初始化分类gv
     *
     * @param mList 网络分类列表
     */
    protected void showNetworkCategories(final List<ClassifyDto> mList) {
        setGridView(mList.size());
        LogUtils.debug("==加载网络的GrideView==", "++++网络++++");
        // Requires a non-empty list, which handleClassfyList checks before calling.
        classifyId = mList.get(0).getClassfyId();// 默认为第一个分类的id
        pageGridAdapterNew = new FaceToFaceGridViewAdapterNew(activity, mList);
        pageGridView.setAdapter(pageGridAdapterNew);
        pageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ClassifyDto classifyDto = pageGridAdapterNew.getItem(position);
                Intent intent = new Intent(activity, VideoListActivity.class);
                intent.putExtra("videoTypeCode", classifyDto.getClassfyCode());
                intent.putExtra("videoTypeTitle", classifyDto.getClassifyName());
                intent.putExtra("mClassifyList", (Serializable) mList);
                if (hotKeyList != null && hotKeyList.size() > 0) {
                    intent.putExtra("hotKeyList", (Serializable) hotKeyList);
                }
                startActivity(intent);

            }
        });
        localLoaded = true;
        setDialogDissMiss();
    }

    /**
     * 获取特供课程分类列表
     */
    private void getHotClassfyList() {
        String loginToken = AppPreferences.getInstance().getLoginToken();
        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(EnumUrlService.TestUrlService)).getVideoService().getHotClassfyList(loginToken, new Callback() {
            @Override
            public void success(Object o, Response response) {
                handleHotClassifies((ResponseT<List<ClassifyDto>>) o, response);
            }

            public void handleHotClassifies(ResponseT<List<ClassifyDto>> responseT, Response response) {
                // The flag is set before the code check, so a failure response does not keep the
                // dialog open.
                classifyLoaded = true;
                setDialogDissMiss();
                if (responseT != null && "0000000".equals(responseT.getRtnCode())) {
                    final List<ClassifyDto> hotList = responseT.getBizData();
                    if (hotList != null && hotList.size() > 0) {
                        setImageClickListenner(hotList);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                classifyLoaded = true;
                setDialogDissMiss();
            }
        });

    }

    /**
     * 设置 特供课程 的点击监听
     */
    protected void setImageClickListenner(final List<ClassifyDto> hotList) {
        imageClickIntent = new Intent(activity, VideoListActivity.class);
        if (hotKeyList != null && hotKeyList.size() > 0) {
            imageClickIntent.putExtra("hotKeyList", (Serializable) hotKeyList);
        }
        imageClickIntent.putExtra("isPageFromImage", true);
        imageClickIntent.putExtra("mClassifyList", (Serializable) hotList);
        // The grid width must be set before the adapter is built, because the adapter reads
        // specialItemWidth.
        setGridViewSpecial(hotList.size());
        specialCourseAdapter = new SpecialCourseAdapter(activity, specialItemWidth);
        specialCourseAdapter.setData(hotList);
        specialGridView.setAdapter(specialCourseAdapter);
        classifyLoaded = true;
        setDialogDissMiss();
        specialGridView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ClassifyDto dto = hotList.get(position);
                // A category without a code is sent with "1099" instead.
                imageClickIntent.putExtra("videoTypeCode", dto.getClassfyCode() == null ? "1099" : dto.getClassfyCode()); // 设置分类code
                imageClickIntent.putExtra("videoTypeTitle", dto.getClassifyName()); // 设置分类名称
                // Re-sent on each tap so the latest keyword list is passed; this can be null if
                // the keywords never loaded.
                imageClickIntent.putExtra("hotKeyList", (Serializable) hotKeyList); // 设置热搜点
                startActivity(imageClickIntent);
            }
        });
    }

    /*
     * 用于更新播放量，获取从视频播放页面返回的结果intent中对应的item下标，
     * 然后重新加载第一页的课程列表。
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 with RESULT_OK raises the play count at the returned position by
        // one, for example from 41 to 42, and redraws the list.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            int position = data.getIntExtra("position", -1);
            if (position != -1) {
                // The position is used directly as an index into the adapter's data, so it must be
                // a course index, not a list row position.
                List<CourseDto> list = videoListAdapter.getData();
                long playTimes = list.get(position).getPlayTimes() + 1;
                list.get(position).setPlayTimes(playTimes);
                videoListAdapter.notifyDataSetChanged();
            }

        }
        // Every result, matching or not, reloads page 1 and replaces the list.
        pageNo = 1;
        getVideoListByCode(pageNo, 1, false);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // When the running instance receives a new intent, it reloads page 1 with the current
        // filters.
        pageNo = 1;
        getVideoListByCode(pageNo, 1, false);
        super.onNewIntent(intent);
    }

}
