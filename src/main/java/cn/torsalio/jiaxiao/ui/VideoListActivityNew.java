/*
 * Shows a paged list of video courses for one category, filtered by pay type, sorted by popularity
 * or recency, and narrowed by a sub-type or tag picked from a drop-down list. The intent extras
 * seed the filter fields. Each later filter change resets pageIndex to 1 and calls
 * getVideoListByNewCondition, which sends the current fields to the video service. Its callback
 * uses pageIndex to decide whether the result replaces the adapter's list or is appended, and it
 * advances pageIndex only when a non-empty page arrives. Pulling up at the end of the list fetches
 * the next page with the same filters, and tapping a course opens its detail screen along with the
 * other loaded courses.
 */
package cn.torsalio.jiaxiao.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.HttpRequestT;
import cn.torsalio.jiaxiao.http.RetrofitCallback;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.adapter.LV_TagListAdapter;
import cn.torsalio.jiaxiao.ui.adapter.VideoListAdapter;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.utils.ToastUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralretec.banbantong.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import jx.protocol.video.dto.CommonClassfyTagDto;
import jx.protocol.video.dto.CourseDto;
import jx.protocol.video.dto.CourseRequestDto;

import retrofit.RetrofitError;

/**
 * Filter state lives in the fields below and is read only when a request is built, so a field must
 * be set before reloadFirstPage or the pull-up fetch runs.
 */
public class VideoListActivityNew extends BaseActivity {
    private Activity context;
    private String loginToken;
    private PullToRefreshListView pullListView;
    private VideoListAdapter videoAdapter;
    private Long classfyId;
    private Long tagId;
    /**
     * Pay filter sent to the service as is: 2 means all, 1 paid, 0 free, matching the three pay
     * tabs' click handlers.
     */
    private Integer payType;
    /**
     * Sort order sent to the service: 2 for hottest, 1 for newest.
     */
    private Integer orderType;
    private String title;
    private TextView tvNoDataTip;
    private TextView tabAll;
    private TextView tabFree;
    private TextView tabUnfree;
    private TextView tabHottest;
    private TextView tabNewest;
    private Integer from;
    /**
     * True while the reply being handled is for page one; it decides between replacing and
     * appending rows, and between the empty screen and a toast.
     */
    private boolean firstPage = true;
    private List<CommonClassfyTagDto> typeItems;
    private LinearLayout tagsLayout;
    private ListView tagsListView;
    private LV_TagListAdapter tagAdapter;
    private ImageView maskView;
    /**
     * Records whether the tag drop-down is open, so toggleTags knows which way to flip the views
     * and the arrow icon.
     */
    private boolean tagsExpanded = false;
    private LinearLayout emptyLayout;
    /**
     * Becomes false when the intent's type list holds exactly one entry; the title and its arrow
     * button then ignore clicks.
     */
    private boolean hasSubTypes = true;
    /**
     * One-based number of the page to request next; it is raised only after a page comes back with
     * rows.
     */
    private Integer pageIndex = 1;
    private String comeFrom = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up views, and setListener needs those
        // views, so this call order is required.
        setContentView(R.layout.activity_video_list_layout_new);
        initView();
        setListener();
    }

    @Override
    protected void initView() {
        context = this;
        loginToken = AppPreferences.getInstance().getLoginToken();
        videoAdapter = new VideoListAdapter(context);
        tagAdapter = new LV_TagListAdapter(context);
        pullListView = (PullToRefreshListView) findViewById(R.id.plv_video_list);
        emptyLayout = (LinearLayout) findViewById(R.id.ll_noTodayData);
        tvNoDataTip = (TextView) findViewById(R.id.tv_noData_tip);
        tabAll = (TextView) findViewById(R.id.tv_video_all);
        tabFree = (TextView) findViewById(R.id.tv_video_free);
        tabUnfree = (TextView) findViewById(R.id.tv_video_unfree);
        tabHottest = (TextView) findViewById(R.id.tv_video_hottest);
        tabNewest = (TextView) findViewById(R.id.tv_video_newest);
        tagsLayout = (LinearLayout) findViewById(R.id.ll_tags_list);
        tagsListView = (ListView) findViewById(R.id.lv_tags_list);
        maskView = (ImageView) findViewById(R.id.iv_half_black_bg);
        // When this preference is set, only the three pay tabs are hidden; payType stays 2, so
        // requests still ask for all courses.
        if (AppPreferences.getInstance().getIsXDF()) {
            tabAll.setVisibility(View.INVISIBLE);
            tabFree.setVisibility(View.INVISIBLE);
            tabUnfree.setVisibility(View.INVISIBLE);
        }

        pullListView.setAdapter(videoAdapter);
        tagsListView.setAdapter(tagAdapter);
        // initViews reads the intent extras and ends by requesting page one with them.
        initViews();
    }

    private void initViews() {
        Intent intent = getIntent();
        comeFrom = intent.getStringExtra("comeFrom");
        this.orderType = 2;//最热:2, 最新: 1
        this.payType = 2; //全部:2, 收费:1 ,免费: 0
        // Missing extras fall back to 0 for the category and for from; tagId stays null when
        // comeFrom is neither "type" nor "tag".
        classfyId = intent.getLongExtra("currentClassfyId", 0L);
        title = intent.getStringExtra("title");
        from = intent.getIntExtra("from", 0);
        actionbarTitle.setText(title);
        actionbarTitle.setVisibility(View.VISIBLE);

        typeItems = (List<CommonClassfyTagDto>) intent.getSerializableExtra("typeItemData");

        // A single entry leaves nothing to choose between, so the drop-down is disabled.
        if (typeItems.size() == 1) {
            hasSubTypes = false;
        }
        if (hasSubTypes) {
            actionbarTitleRightButton.setVisibility(View.VISIBLE);
        } else {
            actionbarTitleRightButton.setVisibility(View.GONE);
        }
        // Opening from a type clears the tag to 0, while opening from a tag filters by the tag id
        // passed in "selectedTagId".
        if ("type".equals(comeFrom)) {
            tagId = 0L;
        } else if ("tag".equals(comeFrom)) {
            tagId = intent.getLongExtra("selectedTagId", 0L);
        }

        if (typeItems != null && typeItems.size() > 0) {
            tagAdapter.setData(typeItems);
        }

        initData();
    }


    @Override
    protected void initData() {
        getVideoListByNewCondition();
    }

    @Override
    protected void setListener() {
        tabAll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each pay tab sets payType before calling updateTabState, because that call ends
                // in reloadFirstPage and the request reads the field.
                payType = 2;
                updateTabState(1);
            }
        });

        tabFree.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                payType = 0;
                updateTabState(2);
            }
        });

        tabUnfree.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                payType = 1;
                updateTabState(3);
            }
        });

        tabHottest.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The sort tabs work like the pay tabs, so orderType must change before the
                // reload.
                orderType = 2;
                updateTabState(4);
            }
        });

        tabNewest.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                orderType = 1;
                updateTabState(5);
            }
        });

        // Only pull-from-end is enabled, so the pull-down callback stays empty and pulling up
        // loads the next page.
        pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getVideoListByNewCondition();
            }
        });
        pullListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row positions are one ahead of adapter indexes, so position 1 is the first
                // course; the same adjusted index is passed on as "position".
                CourseDto course = videoAdapter.getItem(position - 1);
                Intent detailIntent = new Intent(context,
                        VideoDetaisActivity.class);
                detailIntent.putExtra("courseId", course.getCourseId());
                detailIntent.putExtra("position", position - 1);
                Bundle bundle = new Bundle();
                // Copies the loaded courses and drops the tapped one, matched with equals; the
                // "recommend" extra is added only if that removal succeeded, so the detail screen
                // may receive no list.
                List<CourseDto> recommend = new ArrayList<>();
                recommend.addAll(videoAdapter.getData());
                if (recommend.remove(course)) {
                    bundle.putSerializable("recommend", (Serializable) recommend);
                }
                detailIntent.putExtras(bundle);
                startActivity(detailIntent);
            }
        });

        actionbarTitleRightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!hasSubTypes) {
                    return;
                }
                // Hands off to the title's click handler so both views share the same checks
                // before opening the drop-down.
                actionbarTitle.performClick();
            }
        });

        actionbarTitle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!hasSubTypes) {
                    return;
                } else {
                    // When sub-types are expected but the tag adapter is empty, a toast says the
                    // category has no sub-categories and the drop-down stays closed.
                    if (!tagAdapter.hasData()) {
                        ToastUtils.showToast(context, "该分类暂无子类");
                        return;
                    }
                }
                toggleTags();
            }
        });

        maskView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                maskView.setVisibility(View.GONE);
                tagsLayout.setVisibility(View.GONE);

            }
        });

        tagsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                maskView.setVisibility(View.GONE);
                tagsLayout.setVisibility(View.GONE);
                CommonClassfyTagDto dto = tagAdapter.getItem(position);

                // The picked item replaces category, from and tag; a null tag id becomes 0, so the
                // request always carries a tag value.
                classfyId = dto.getClassfyId();
                from = dto.getFrom();
                tagId = dto.getTagId() == null ? 0 : dto.getTagId();
                actionbarTitle.setText(dto.getName());
                // The views are already hidden above; this call flips tagsExpanded and switches
                // the arrow back to pointing down.
                toggleTags();
                // Restarts at page one so the reply replaces the old category's rows.
                reloadFirstPage();
            }
        });
    }

    private void toggleTags() {
        if (tagsExpanded == false) {
            tagsExpanded = true;
            tagsLayout.setVisibility(View.VISIBLE);
            maskView.setVisibility(View.VISIBLE);
            actionbarTitleRightButton
                    .setImageResource(R.drawable.icon_arrow_up);

        } else {
            tagsExpanded = false;
            tagsLayout.setVisibility(View.GONE);
            maskView.setVisibility(View.GONE);
            actionbarTitleRightButton
                    .setImageResource(R.drawable.icon_arrow_down);
        }
    }

    /**
     * Indexes 1 to 3 style the pay tabs and 4 to 5 the sort tabs, so each group is styled without
     * touching the other; every index, including unknown ones, reloads page one.
     */
    protected void updateTabState(int index) {
        switch (index) {
            case 1:
                setTextViewChecked(tabAll, true);
                setTextViewChecked(tabFree, false);
                setTextViewChecked(tabUnfree, false);
                break;
            case 2:
                setTextViewChecked(tabAll, false);
                setTextViewChecked(tabFree, true);
                setTextViewChecked(tabUnfree, false);
                break;
            case 3:
                setTextViewChecked(tabAll, false);
                setTextViewChecked(tabFree, false);
                setTextViewChecked(tabUnfree, true);
                break;
            case 4:
                setTextViewChecked(tabHottest, true);
                setTextViewChecked(tabNewest, false);
                break;
            case 5:
                setTextViewChecked(tabHottest, false);
                setTextViewChecked(tabNewest, true);
                break;
            default:
                break;
        }
        reloadFirstPage();
    }

    private void reloadFirstPage() {
        // Resetting to 1 makes the callback treat the reply as the first page and replace the
        // whole list.
        pageIndex = 1;
        getVideoListByNewCondition();
    }

    /**
     * 设置TextView的普通状态和选中状态
     *
     * @param tv
     * @param checked
     */
    private void setTextViewChecked(TextView tv, boolean checked) {
        if (checked) {
            tv.setBackgroundResource(R.drawable.corners_bg_green_smaller);
            tv.setTextColor(getResources().getColor(
                    R.color.background_color_white));
        } else {
            tv.setBackgroundResource(R.drawable.corners_bg_white_smaller_new);
            tv.setTextColor(getResources().getColor(
                    R.color.text_color_title_black));
        }
    }

    /**
     * 根据条件查询视频列表
     */
    private void getVideoListByNewCondition() {
        HttpRequestT<CourseRequestDto> request = HttpRequestT.getInstance();
        CourseRequestDto courseRequest = new CourseRequestDto();
        courseRequest.setFrom(from);
        courseRequest.setClassfyId(classfyId);
        courseRequest.setOrderType(orderType);
        courseRequest.setTagId(tagId);
        courseRequest.setPayType(payType);
        courseRequest.setPage(pageIndex);
        // Page size is fixed at 10 rows per request.
        courseRequest.setSize(10);
        request.setData(courseRequest);
        JxServiceManager
                .getInstance(
                        EndpointAwareImpl
                                .getInstance(AppEnum.EnumUrlService.TestUrlService))
                .getVideoService()
                .getCourseList(loginToken, request,
                        new RetrofitCallback<List<CourseDto>>(context, true,
                                true, "视频加载中……") {
                            @Override
                            public void onResponse(ResponseT<List<CourseDto>> t) {
                                // firstPage is derived from pageIndex when the reply arrives: page
                                // 1 gives true, page 2 or higher gives false.
                                if (pageIndex > 1) {
                                    firstPage = false;
                                } else {
                                    firstPage = true;
                                }
                                // Only return code "0000000" counts as success; a null response or
                                // any other code leads to error flag 2.
                                if (t != null
                                        && "0000000".equals(t.getRtnCode())) {
                                    List<CourseDto> courses = t.getBizData();
                                    if (courses != null && courses.size() > 0) {
                                        // For example, a first load at page 1 that returns rows
                                        // sets pageIndex to 2, so the next pull-up asks for page
                                        // 2; an empty page leaves pageIndex unchanged, so later
                                        // pulls request it again.
                                        pageIndex++;
                                        showCourses(courses);
                                    } else {
                                        showLoadError(1);
                                    }
                                } else {
                                    showLoadError(2);
                                }
                            }

                            @Override
                            public void onError(RetrofitError e) {
                                // Failures reported through RetrofitError use flag 3.
                                showLoadError(3);
                            }

                        });
    }

    protected void showCourses(List<CourseDto> courses) {
        // Stops the pull-up indicator before the list changes, whichever page this is.
        pullListView.onRefreshComplete();
        if (emptyLayout.getVisibility() == View.VISIBLE) {
            emptyLayout.setVisibility(View.GONE);
        }
        if (pullListView.getVisibility() == View.GONE) {
            pullListView.setVisibility(View.VISIBLE);
        }
        // Page one replaces the adapter's data and later pages append to it; firstPage is also
        // cleared here, so a following append is not mistaken for a reload.
        if (firstPage) {
            videoAdapter.setData(courses);
            firstPage = false;
        } else {
            videoAdapter.addCourses(courses);
        }
    }

    /**
     * Flag 1 means an empty result, 2 a bad return code, and 3 a request failure; any other value
     * only stops the refresh indicator.
     */
    protected void showLoadError(int flag) {
        pullListView.onRefreshComplete();
        switch (flag) {
            case 1:
                showTip("该分类无视频");
                break;
            case 2:
                showTip("加载数据异常");
                break;
            case 3:
                showTip("加载数据失败");
                break;
            default:
                break;
        }
    }

    private void showTip(String msg) {
        // On page one the message replaces the list in the empty view; on later pages the given
        // message is ignored and a fixed "no more courses" toast is shown instead.
        if (firstPage) {
            emptyLayout.setVisibility(View.VISIBLE);
            tvNoDataTip.setText(msg);
            pullListView.setVisibility(View.GONE);
        } else {
            ToastUtils.showToast(context, "没有更多课程");
        }
    }

    @Override
    protected String getTAG() {
        // Returns the simple class name, which the base activity receives through this override.
        return VideoListActivityNew.class.getSimpleName();
    }
}
