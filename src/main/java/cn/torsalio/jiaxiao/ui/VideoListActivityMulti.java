/*
 * Shows one pull-to-refresh list whose content depends on the "flag" intent extra: "records" loads
 * the user's payment records and "collections" loads favourite courses page by page. onCreate
 * reads the flag, sets up views and the title, starts the first load through loadListByType, and
 * then installs the refresh, click and long-click listeners. Each load calls the remote video
 * service with the stored login token and passes the callback result to showCourses or
 * showPayRecords. These fill an adapter or switch to the empty-state layout. pageIndex is shared
 * state: pull-down resets it to 1, each non-empty collection page increments it, and an empty
 * result shows the empty view only on page 1.
 */
package cn.torsalio.jiaxiao.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.HttpRequestT;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.adapter.PayRecordAdapter;
import cn.torsalio.jiaxiao.ui.adapter.VideoListAdapter;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.ui.widget.CustomDialog;
import cn.torsalio.jiaxiao.utils.LogUtils;
import cn.torsalio.jiaxiao.utils.UiHelper;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralretec.banbantong.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jx.protocol.video.dto.CourseDto;
import jx.protocol.video.dto.PayRecordDto;
import jx.protocol.video.dto.query.CollectionQueryDto;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * @apiNote 公用的交易记录和收藏列表
 */
public class VideoListActivityMulti extends BaseActivity {
    /**
     * The activity itself, set in initView; used for dialogs, adapters, list items and starting
     * other activities.
     */
    private Activity context;
    private PullToRefreshListView listView;
    private VideoListAdapter courseAdapter;
    /**
     * The next collection page to request, starting at 1; only showCourses advances it, so in
     * records mode it stays at 1.
     */
    private int pageIndex = 1;
    private PayRecordAdapter payRecordAdapter;
    private String loginToken;
    /**
     * Assigned only in removeCourse, from the adapter's current data.
     */
    private List<CourseDto> courses;

    //交易记录和我的收藏分别对应的flag是records和collections，该参数由上个页面传递过来
    private String type;

    /**
     * Account id as a string, used as the key when flagging the personal centre for refresh.
     */
    private String accountId;
    private RelativeLayout noDataLayout;
    private TextView noDataText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_video_list);
        // Must run before initView, which picks the title from type, and before initData, which
        // dispatches on type and uses the token read in initView.
        getIntentValues();
        initView();
        initData();
        setListener();
    }

    @Override
    protected String getTAG() {
        return VideoListActivityMulti.class.getSimpleName();
    }

    /**
     * @apiNote 获取activity传递的参数
     */
    private void getIntentValues() {
        Intent intent = getIntent();
        type = intent.getStringExtra("flag");
    }

    @Override
    protected void initView() {
        context = VideoListActivityMulti.this;
        // The token is read once here and reused by every later request.
        loginToken = AppPreferences.getInstance().getLoginToken();
        accountId = AppPreferences.getInstance().getAccountId() + "";

        listView = (PullToRefreshListView) findViewById(R.id.listview_multi_video);
        noDataLayout = (RelativeLayout) findViewById(R.id.rl_noTodayData);
        noDataText = (TextView) findViewById(R.id.tv_nodata_tip);
        // Any other flag leaves the title unchanged, and loadListByType then loads nothing.
        if ("records".equals(type)) {
            actionbarTitle.setText("交易记录");
        } else if ("collections".equals(type)) {
            actionbarTitle.setText("我的收藏");
        }
    }

    @Override
    protected void initData() {
        // First load; later loads come from the refresh listener or from onActivityResult.
        loadListByType();

    }

    /**
     * 收藏列表
     */
    private void loadCollections(
    ) {
        HttpRequestT httpRequestT = HttpRequestT.getInstance();
        CollectionQueryDto queryDto = new CollectionQueryDto();
        // Pages hold 10 items: with pageIndex 1 the first ten are requested, and after a non-empty
        // reply pageIndex becomes 2, so the next pull-up asks for items 11 to 20.
        queryDto.setPage(pageIndex);
        queryDto.setSize(10);
        httpRequestT.setData(queryDto);
        // Every callback path below dismisses this dialog before it updates the list.
        UiHelper.setDialogShow("视频加载中……", context);
        //通过接口来获取收藏列表
        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.TestUrlService)).getVideoService().getCollectionList(loginToken, httpRequestT,
                new Callback() {

                    @Override
                    public void success(Object o, Response response) {
                        // The response body is cast unchecked to a course-list response and
                        // handled below.
                        handleCourses((ResponseT<List<CourseDto>>) o, response);
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        UiHelper.setDialogDissMiss();
                        LogUtils.log("===收藏列表的数据==失败=", retrofitError.getUrl());
                        LogUtils.log("===收藏列表的数据==失败=", retrofitError.getLocalizedMessage());
                        // Passing null ends the refresh animation and, on page 1, shows the empty
                        // state.
                        showCourses(null);
                    }

                    public void handleCourses(ResponseT<List<CourseDto>> courseDto, Response response) {
                        UiHelper.setDialogDissMiss();
                        // Only the return code "0000000" counts as success; a null body or any
                        // other code is shown like an empty result.
                        if (courseDto == null || (!"0000000".equals(courseDto.getRtnCode()))) {
                            showCourses(null);
                            return;

                        }
                        List<CourseDto> courses = new ArrayList<>();
                        courses = courseDto.getBizData();
                        if (courses != null) {
                            showCourses(courses);
                            LogUtils.log("===收藏列表的数据==成功=", courses.toString());
                        } else {
                            showCourses(null);
                        }

                    }
                });
    }

    /**
     * 交易记录
     */
    private void loadPayRecords() {
        // This request carries no page parameter, so each load fetches the whole record list.
        UiHelper.setDialogShow("视频加载中……", context);
        //获取交易记录的列表
        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.TestUrlService)).getVideoService().getPayList(loginToken,
                new Callback() {
                    @Override
                    public void success(Object o, Response response) {
                        handlePayRecords((ResponseT<List<PayRecordDto>>) o, response);
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        UiHelper.setDialogDissMiss();
                        LogUtils.log("===交易记录的数据==失败=", retrofitError.getUrl());
                        LogUtils.log("===交易记录的数据==失败=", retrofitError.getLocalizedMessage());
                        showPayRecords(null);
                    }

                    public void handlePayRecords(ResponseT<List<PayRecordDto>> payRecordDto, Response response) {
                        UiHelper.setDialogDissMiss();
                        // The same success code check as for collections applies here.
                        if (payRecordDto == null || (!"0000000".equals(payRecordDto.getRtnCode()))) {
                            showPayRecords(null);
                            return;
                        }
                        List<PayRecordDto> payAccountDtos = new ArrayList<>();
                        payAccountDtos = payRecordDto.getBizData();
                        if (payAccountDtos != null) {
                            showPayRecords(payAccountDtos);
                            LogUtils.log("===交易记录的数据==成功=", payAccountDtos.toString());
                        }

                    }
                });
    }

    /**
     * 展示收藏数据
     *
     * @param lists
     */
    protected void showCourses(List<CourseDto> lists) {
        // Ends the pull animation first, so it stops whether or not data arrived.
        listView.onRefreshComplete();
        if (lists != null && lists.size() > 0) {
            // The adapter is created once, with the first non-empty page, and reused for later
            // pages.
            if (courseAdapter == null) {
                courseAdapter = new VideoListAdapter(context, lists);
            }
            // After a pull-down, pageIndex is 1, so setData replaces the list; after page 1 it is
            // 2, so page 2 is appended through addCourses.
            if (pageIndex > 1) {
                courseAdapter.addCourses(lists);
            } else {
                courseAdapter.setData(lists);
            }
            listView.setAdapter(courseAdapter);
            courseAdapter.notifyDataSetChanged();
            pageIndex++;
        } else if (pageIndex == 1) {
            listView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            noDataText.setText("您没有课程收藏记录");
        }


    }

    /**
     * 展示交易记录数据
     *
     * @param lists
     */
    protected void showPayRecords(List<PayRecordDto> lists) {
        listView.onRefreshComplete();
        if (lists != null && lists.size() > 0) {
            if (payRecordAdapter == null) {
                payRecordAdapter = new PayRecordAdapter(context);
            }
            // The record list is not paged, so each result replaces the adapter's data rather than
            // being appended.
            payRecordAdapter.setData(lists);
            listView.setAdapter(payRecordAdapter);
            payRecordAdapter.notifyDataSetChanged();
        } else if (pageIndex == 1) {
            listView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            noDataText.setText("您没有课程购买记录");
        }


    }


    @Override
    protected void setListener() {
        // BOTH enables pull-down (reload from page 1) and pull-up (next page).
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Reset before loading, so showCourses replaces the items instead of appending to
                // them.
                pageIndex = 1;
                loadListByType();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                loadListByType();
            }
        });
        /*
         *点击跳转到详情页面
         */
        listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if ("records".equals(type)) {//是否是交易记录
                    // When the stored XDF flag is set, tapping a record does nothing.
                    if(AppPreferences.getInstance().getIsXDF())return;
                    PayRecordDto recommendCourses = (PayRecordDto) parent.getAdapter().getItem(position);
                    Intent intent = new Intent(context, PayDetialsActivity.class);
                    intent.putExtra("orderId", recommendCourses.getOrderId());
                    context.startActivity(intent);
                } else if ("collections".equals(type)) {//是否是我的收藏
                    CourseDto collectionCourses = (CourseDto) parent.getAdapter().getItem(position);
                    Intent intent = new Intent(context, VideoDetaisActivity.class);
                    intent.putExtra("courseId", collectionCourses.getCourseId());
                    // The tapped position is passed along with the course id.
                    intent.putExtra("position", position);

                    Bundle bundle = new Bundle();
                    // A copy of the adapter's list, so removing the tapped course below leaves the
                    // adapter's data unchanged.
                    List<CourseDto> recommendCourseList = new ArrayList<>();
                    if (courseAdapter != null) {
                        recommendCourseList.addAll(courseAdapter.getData());
                    }
                    // The remaining courses are attached as "recommend" only when the tapped
                    // course was found and removed by equals; otherwise the bundle goes out empty.
                    if (recommendCourseList.remove(collectionCourses)) {
                        bundle.putSerializable("recommend", (Serializable) recommendCourseList);
                    }
                    intent.putExtras(bundle);

                    context.startActivity(intent);
                }

            }
        });
        /**
         * 长按删除收藏
         */
        listView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // 只有收藏列表的条目可以删除
                if (!"collections".equals(type)) {
                    // Returning false leaves the long press unhandled, so no delete dialog appears
                    // for records.
                    return false;
                }
                // Declared final so the positive button's listener can capture it.
                final CourseDto course = (CourseDto) parent.getAdapter().getItem(position);
                CustomDialog customDialog = new CustomDialog.Builder(context)
                        .setMessage("确定删除本条收藏记录？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                removeCourse(course.getCourseId());
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create();
                // The dialog can then be closed only through its two buttons.
                customDialog.setCanceledOnTouchOutside(false);
                customDialog.show();
                // Returning true consumes the long press, so the item click listener is not also
                // triggered.
                return true;
            }
        });
    }

    /**
     * 移除收藏数据
     *
     * @param courseId
     */
    private void removeCourse(
            final long courseId) {
        HttpRequestT httpRequestT = HttpRequestT.getInstance();
        // The request body is a single-entry map from "courseId" to the id.
        Map<String, Long> map = new HashMap<String, Long>();
        map.put("courseId", courseId);
        httpRequestT.setData(map);

        //发请求来删除收藏数据，并且回调
        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.TestUrlService)).getVideoService().deleteCollection(loginToken, httpRequestT,
                new Callback() {
                    @Override
                    public void success(Object o, Response response) {
                        // The response body is cast unchecked to a Boolean response.
                        handleRemove((ResponseT<Boolean>) o, response);
                    }

                    // A failed request leaves the list as it is and shows nothing to the user.
                    @Override
                    public void failure(RetrofitError retrofitError) {

                    }

                    public void handleRemove(ResponseT<Boolean> courseCollectInfoDto, Response response) {
                        // The local list changes only when the server's bizData is true.
                        if (courseCollectInfoDto == null || (!courseCollectInfoDto.getBizData())) {
                            return;
                        }
                        if (courseCollectInfoDto != null && courseCollectInfoDto.getBizData() && courseAdapter != null) {
                            courses = courseAdapter.getData();
                            int removeIndex = 0;
                            // Linear search by course id, compared as long values, stopping at the
                            // first match.
                            for (int i = 0; i < courses.size(); i++) {
                                if (courses.get(i).getCourseId() == courseId) {
                                    removeIndex = i;
                                    break;

                                }
                            }
                            courses.remove(removeIndex);
                            // The edited list is set back on the adapter and redrawn.
                            courseAdapter.setData(courses);
                            courseAdapter.notifyDataSetChanged();
                            //更新“我”中收藏的数量
                            AppPreferences.getInstance().setIsPernalCenterNeedRefreshNumber(true, accountId);
                        }
                    }
                });
    }

    /**
     * 按类型加载交易记录或收藏列表
     */
    private void loadListByType() {

        // Dispatches on the flag; an unrecognised flag loads nothing.
        if ("records".equals(type)) {
            loadPayRecords();
        } else if ("collections".equals(type)) {
            loadCollections();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads the pay records whenever any launched activity returns, whatever the request
        // code, result code or flag.
        loadPayRecords();
        super.onActivityResult(requestCode, resultCode, data);
    }


}
