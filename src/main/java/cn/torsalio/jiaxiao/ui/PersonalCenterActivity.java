/*
 * Shows the user's profile header, a subscription reminder, paid-record and collection counts, and
 * a paged play-history list, all fetched from the video service. onCreate builds the image
 * options, binds the views and reads accountType before the listeners are attached. onResume then
 * resets page to 1 and fires both requests. History responses merge into historyList and are
 * redrawn through showHistoryCourses, which also records the first entry's prices and courseId.
 * The counts response fills the header through showVideoCenterInfo, which sets isFirstPay, so the
 * pay button later forwards whatever the latest responses left in those fields.
 */
package cn.torsalio.jiaxiao.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.HttpRequestT;
import cn.torsalio.jiaxiao.http.RetrofitCallback;
import cn.torsalio.jiaxiao.storage.preferences.AccountPreferences;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.adapter.PlayHistoryAdapter;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.ui.widget.RoundedImageView;
import cn.torsalio.jiaxiao.utils.LogUtils;
import cn.torsalio.jiaxiao.utils.SpUtils;
import cn.torsalio.jiaxiao.utils.ToastUtils;
import cn.torsalio.jiaxiao.utils.UiHelper;
import cn.torsalio.jx.uc.domain.UserProfile;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralretec.banbantong.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import jx.protocol.video.dto.CourseRequestDto;
import jx.protocol.video.dto.HistoryDto;
import jx.protocol.video.dto.UserVideoCenterInfoDto;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 个人中心
 */
public class PersonalCenterActivity extends BaseActivity {
    /**
     * Read once in initView and sent as the token on both service calls.
     */
    private String loginToken;
    private Activity activity;
    private PullToRefreshListView listView;
    private LinearLayout noDataLayout, collectionsLayout, payRecordsLayout, expireLayout, tipLayout;
    private TextView recordNumberText, collectionNumberText, tipText, goPayText, expireText, userNameText,noLogText;
    private PlayHistoryAdapter adapter;
    /**
     * Accumulates every page fetched while the screen lives; a page-1 response replaces it.
     * showHistoryCourses hands this same list to the adapter, so removals there change it too.
     */
    List<HistoryDto> historyList = new ArrayList<HistoryDto>();
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    private String accountId;
    private RoundedImageView avatarImage;
    /**
     * Page number for the next history request; it is reset to 1 on resume and pull-down and
     * advanced by pull-up.
     */
    private int page = 1;
    /**
     * Days left on the purchase as reported by the server: -1 is handled as not purchased, and 0
     * to 3 shows the expiry banner.
     */
    private int activeTime;
    private String arriveDate;
    /**
     * isFirstPay, the prices and courseId are filled by showVideoCenterInfo and showHistoryCourses
     * and forwarded as extras when the pay button opens PayXdfActivity; until those responses
     * arrive they hold their defaults (false and null).
     */
    private boolean isFirstPay;
    private Float monthPrice, yearPrice;
    private Long courseId;
    private Integer status;
    /**
     * Read from SpUtils in onCreate; the value "7" makes the counts read 0, hides the history list
     * and turns the collections, records and pay taps into a login toast.
     */
    private String accountType;
    private ImageButton backButton, settingButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_history_layout);
        imageLoader = ImageLoader.getInstance();
        accountId = AppPreferences.getInstance().getAccountId() + "";
        // Avatar options: the default header icon is shown while loading, for empty URIs and on
        // failure, and RGB_565 uses two bytes per pixel instead of four for ARGB_8888.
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
        initView();
        initData();
        // Read after initView has set activity, and before any click or response that tests it.
        accountType = SpUtils.getString(activity, "accountType", null);
        setListener();
    }

    @Override
    protected String getTAG() {
        return PersonalCenterActivity.class.getSimpleName();
    }

    @Override
    protected void onResume() {
        // Every resume, including the first after onCreate, restarts at page 1 and refetches both
        // history and counts. The page-1 response replaces what historyList already holds.
        page = 1;
        getHistotyCourse();
        getUserVideoCenterInfo();
        super.onResume();
    }

    @Override
    protected void initView() {
        // activity must be assigned before anything uses it as a context, including the
        // accountType read in onCreate and the loading dialog.
        activity = this;
        loginToken = AppPreferences.getInstance().getLoginToken();
        actionbarTitle.setText("我的记录");
        actionbarLayout.setVisibility(View.GONE);
        backButton = (ImageButton) findViewById(R.id.btn_back);
        settingButton = (ImageButton) findViewById(R.id.btn_setting);

        listView = (PullToRefreshListView) findViewById(R.id.listview);
        noDataLayout = (LinearLayout) findViewById(R.id.ll_noTodayData);
        collectionsLayout = (LinearLayout) findViewById(R.id.ll_my_collections);
        payRecordsLayout = (LinearLayout) findViewById(R.id.ll_my_payrecords);
        recordNumberText = (TextView) findViewById(R.id.tv_record_number);
        collectionNumberText = (TextView) findViewById(R.id.tv_collection_number);
        userNameText = (TextView) findViewById(R.id.tv_userName);
        avatarImage = (RoundedImageView) findViewById(R.id.avatar);
        noLogText= (TextView) findViewById(R.id.noLog);
        expireLayout = (LinearLayout) findViewById(R.id.tvGOTX);
        expireText = (TextView) expireLayout.findViewById(R.id.tvGOTX1);

        tipLayout = (LinearLayout) findViewById(R.id.ll_tiXing);
        tipText = (TextView) tipLayout.findViewById(R.id.tv_tiXing);
        goPayText = (TextView) tipLayout.findViewById(R.id.tv_goPay);

        UserProfile userProfile = AccountPreferences.getInstance().getUserProfile();
        if (userProfile != null) {
            String userName = userProfile.getUserName();
            String userIcon = userProfile.getUserIcon();
            userNameText.setText(userName);
            if (!TextUtils.isEmpty(userIcon)) {
                // The "!100" suffix is appended to the stored icon URL as is; when the icon is
                // empty no load is started.
                imageLoader.displayImage(userIcon + "!100", avatarImage, displayOptions);
            }
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {
        goPayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Accounts of type "7" get a toast; others open the payment screen with the
                // isFirstPay, prices and courseId last stored, which are still false or null if
                // the responses have not arrived yet.
                if (!TextUtils.isEmpty(accountType) && accountType.equals("7")) {
                    ToastUtils.showToast(activity, "请登陆后查看");
                } else {
                    Intent payIntent = new Intent(activity, PayXdfActivity.class);
                    payIntent.putExtra("isFirstPay", isFirstPay);
                    payIntent.putExtra("monthPrice", monthPrice);
                    payIntent.putExtra("yearPrice", yearPrice);
                    payIntent.putExtra("courseId", courseId);
                    startActivity(payIntent);
                }
            }
        });

        collectionsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(accountType) && accountType.equals("7")) {
                    ToastUtils.showToast(activity, "请登陆后查看");
                } else {
                    Intent collectIntent = new Intent(activity, VideoListActivityMulti.class);
                    collectIntent.putExtra("flag", "collections");
                    startActivity(collectIntent);
                }
            }
        });
        payRecordsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(accountType) && accountType.equals("7")) {
                    ToastUtils.showToast(activity, "请登陆后查看");
                } else {
                    Intent recordsIntent = new Intent(activity, VideoListActivityMulti.class);
                    recordsIntent.putExtra("flag", "records");
                    startActivity(recordsIntent);
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.finish();
            }
        });
        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent settingIntent = new Intent(activity, VideoSettingActivity.class);
                startActivity(settingIntent);
            }
        });


        // setMode below enables only pull-up, so onPullDownToRefresh runs only if that mode is
        // changed.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                page = 1;
                getHistotyCourse();
                listView.onRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase pullToRefreshBase) {
                // page advances only once something is listed; with an empty adapter a pull-up
                // re-requests the same page. Example: after page 1 fills the list, a pull-up asks
                // for page 2 and its items are appended.
                if (adapter != null && adapter.getCount() > 0) {
                    page++;
                }
                getHistotyCourse();
                listView.onRefreshComplete();
            }
        });

        listView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);

        listView.getRefreshableView()
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position,
                                            long id) {
                        // position counts the header row the pull-to-refresh list adds, so one is
                        // subtracted to index the adapter; the details screen's result comes back
                        // under request code 2.
                        HistoryDto historyDto = adapter.getItem(position - 1);
                        Intent detailsIntent = new Intent(activity, VideoDetaisActivity.class);
                        detailsIntent.putExtra("courseId", historyDto.getCourseId());
                        activity.startActivityForResult(detailsIntent, 2);
                    }
                });
    }

    /**
     * 获取历史记录
     */
    public void getHistotyCourse() {
        // The loading dialog opens here and is dismissed in both onResponse and onError.
        UiHelper.setDialogShow("加载中……", activity);
        HttpRequestT httpRequestT = HttpRequestT.getInstance();
        CourseRequestDto requestDto = new CourseRequestDto();
        requestDto.setPage(page);
        // The page is captured now because the field can change before the callback runs; only a
        // response to a page-1 request clears historyList, so a later page-2 response still
        // appends.
        final int requestPage = page;
        // Page size sent with every request.
        final int size = 5;
        requestDto.setSize(size);
        httpRequestT.setData(requestDto);
        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.TestUrlService)).getVideoService().getPlayHistoryCourse(loginToken, httpRequestT, new RetrofitCallback<List<HistoryDto>>() {
            @Override
            public void onResponse(ResponseT<List<HistoryDto>> result) {
                UiHelper.setDialogDissMiss();
                LogUtils.log("===获取历史记录==成功=", String.valueOf(result.getBizData()));
                List<HistoryDto> data = result.getBizData();
                // A page-1 response starts over, so entries from earlier loads do not linger;
                // later pages append.
                if (requestPage == 1) {
                    historyList.clear();
                }
                if (data != null && data.size() > 0) {
                    for (int i = 0; i < data.size(); i++) {
                        // contains compares with HistoryDto.equals, so whether overlapping pages
                        // avoid duplicates depends on that method.
                        if (!historyList.contains(data.get(i))) {
                            historyList.add(data.get(i));
                        }
                    }
                }
                // The whole accumulated list is redrawn, not only the new page; when it is empty
                // the no-data layout appears.
                showHistoryCourses(historyList);
            }

            @Override
            public void onError(RetrofitError error) {
                UiHelper.setDialogDissMiss();
                LogUtils.log("===获取历史记录==失败=", error.getUrl());
                listView.onRefreshComplete();

            }
        });
    }


    /**
     * 获取用户视频中心信息
     */
    public void getUserVideoCenterInfo() {
        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.TestUrlService)).getVideoService().getUserVideoCenterInfo(loginToken, new Callback<ResponseT<UserVideoCenterInfoDto>>() {
            @Override
            public void success(ResponseT<UserVideoCenterInfoDto> userVideoCenterInfoDtoResponseT, Response response) {
                handleSuccess(userVideoCenterInfoDtoResponseT, response);
            }

            @Override
            public void failure(RetrofitError error) {
                LogUtils.log("===视频中心信息==失败=", error.getUrl());
            }

            public void handleSuccess(ResponseT<UserVideoCenterInfoDto> data, Response response) {
                // Counts are applied only when the return code equals this string and bizData is
                // present; on failure or any other code the header keeps its previous values and
                // the refresh flag is not cleared.
                if (data != null && "0000000".equals(data.getRtnCode())) {
                    UserVideoCenterInfoDto dto = data.getBizData();
                    if (dto != null) {
                        showVideoCenterInfo(dto);
                        LogUtils.log("===视频中心信息==成功=", data.getBizData().toString());
                        //数字已刷新，不再需要刷新
                        AppPreferences.getInstance().setIsPernalCenterNeedRefreshNumber(false, accountId);
                    }

                }
            }
        });
    }


    /**
     * 显示视频中心信息
     *
     * @param dto
     */
    protected void showVideoCenterInfo(UserVideoCenterInfoDto dto) {
        activeTime = dto.getActiveTime();
        arriveDate = dto.getArriveDate();

        /**
         * 头部提醒布局展示
         */
        if (AppPreferences.getInstance().getIsXDF()) {
            tipLayout.setVisibility(View.VISIBLE);
            if (activeTime != -1) {//已开通
                isFirstPay = false;
                tipText.setText("您购买的视频将于" + arriveDate + "到期");
                goPayText.setText("前往续费");
                // Example: activeTime 2 shows the banner reading 2 days; activeTime 10 hides it.
                if (activeTime >= 0 && activeTime <= 3) {//三天内提醒过期
                    expireLayout.setVisibility(View.VISIBLE);
                    expireText.setText("视频还有" + activeTime + "天到期");
                } else {//其他情况隐藏过期提醒
                    expireLayout.setVisibility(View.GONE);
                }

            } else {
                // When activeTime is -1 the expiry banner's visibility is left as it was.
                isFirstPay = true;
                tipText.setText("您暂未订购视频，可免费观看第一集");
                goPayText.setText("立即订购");
            }
        }

        int recordCount = dto.getPayCount();
        int collectionCount = dto.getCollectionCount();
        // Accounts of type "7" see 0 for both counts whatever the server returns.
        if (!TextUtils.isEmpty(accountType) && accountType.equals("7")) {
            recordCount = 0;
            collectionCount = 0;
        }
        recordNumberText.setText(recordCount + "");
        collectionNumberText.setText(collectionCount + "");
    }

    /**
     * 显示历史记录
     */
    private void showHistoryCourses(final List<HistoryDto> historyDtos) {
        if (historyDtos == null || historyDtos.size() == 0) {
            noDataLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            noDataLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            // Prices and courseId are taken from the first entry before it may be removed below,
            // so the pay button uses that entry even when it is dropped from the list.
            monthPrice = historyDtos.get(0).getMonthPrice();
            yearPrice = historyDtos.get(0).getYearPrice();
            courseId = historyDtos.get(0).getCourseId();
            if(historyDtos != null && historyDtos.size() >0){
                status = historyDtos.get(0).getStatus();
                // A head entry with status 5 is removed from the list passed in, which is
                // historyList itself; only index 0 is checked, once per call.
                if(status != null && status == 5){
                    historyDtos.remove(0);
                }
            }
        }
        // A new adapter is built on every call, also for an empty list; pull-up reads its count to
        // decide whether to advance page.
        adapter = new PlayHistoryAdapter(this, historyDtos);
        // For accounts of type "7" the adapter is built but never attached, and noLogText takes
        // the list's place.
        if (!TextUtils.isEmpty(accountType) && accountType.equals("7")) {
            listView.setVisibility(View.GONE);
            noLogText.setVisibility(View.VISIBLE);
        } else {
            listView.setAdapter(adapter);
        }

    }

}
