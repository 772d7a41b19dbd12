/*
 * Shows the user's video play history as a paged list fetched from the video service, ten items
 * per page. onCreate loads page one with a progress indicator, then setListener wires up pull-up
 * paging and item taps. pageNo is shared state: a pull-up advances it and a failed append rolls it
 * back. The type argument decides whether a response replaces the list (1) or is appended (2).
 * Tapping an available course opens its detail screen, and the position that screen returns is
 * used to raise that entry's play count.
 */
package cn.torsalio.jiaxiao.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.HttpRequestT;
import cn.torsalio.jiaxiao.http.RetrofitCallback;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.adapter.PlayHistoryAdapter;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.utils.ToastUtils;
import jx.protocol.common.ListWrapper;
import jx.protocol.video.api.VideoApi;
import jx.protocol.video.dto.CourseRequestDto;
import jx.protocol.video.dto.HistoryDto;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralretec.banbantong.R;

import java.util.List;

import retrofit.RetrofitError;

/**
 * 视频播放记录界面
 */
public class PlayHistoryRecordActivity extends BaseActivity {


    private PullToRefreshListView listView;
    private PlayHistoryAdapter adapter;
    private LinearLayout noDataLayout;
    /**
     * Number of the last requested page, starting at 1. The refresh handlers and the failure
     * callback both read and change it.
     */
    private int pageNo = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_history_layout);
        initViews();
        loadFirstPage();
        setListener();
    }

    @Override
    protected String getTAG() {
        return PlayHistoryRecordActivity.class.getSimpleName();
    }

    protected void initViews() {
    	titleText.setText("我的记录");
        listView = (PullToRefreshListView) findViewById(R.id.listview);
        noDataLayout = (LinearLayout) findViewById(R.id.ll_noTodayData);
    }

    @Override
    protected void setListener() {
        listView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                //刷新
                int type=1;
                // Pull-down restarts at page 1 and replaces the whole list.
                pageNo=1;
                getHistotyCourse(pageNo,type,false);

           }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                int type=1;

                // Appends the next page only when items are already shown. With an empty or
                // missing adapter it reloads page 1 as a replacement. For example, after page 1
                // arrives with items, a pull-up requests page 2 with type 2.
                if(adapter!=null&&adapter.getCount()>0) {
                    type=2;
                    pageNo++;
                }
                else{
                    pageNo=1;
                }
                getHistotyCourse(pageNo,type,false);
            }
        });
        listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracts one from the clicked position to get the adapter index, e.g. a tap
                // reported as position 1 reads the first history item. The same index is passed on
                // so onActivityResult can find the entry again.
                HistoryDto historyCourseDto = adapter.getItem(position - 1);
                int status = historyCourseDto.getStatus();
                // Status 2 opens the detail screen with request code 2, status 1 only shows a
                // toast, and any other status does nothing.
                if (status == 2) {
                    //跳转到详情页
                    Intent intent = new Intent(PlayHistoryRecordActivity.this, VideoDetaisActivity.class);
                    intent.putExtra("courseId", historyCourseDto.getCourseId());
                    intent.putExtra("position", position - 1);
                    startActivityForResult(intent, 2);
                } else if (status == 1) {//已下架
                    ToastUtils.showToast(PlayHistoryRecordActivity.this, "该课程已下架，请选择其他课程学习", Toast.LENGTH_SHORT);
                }
            }
        });

    }

    /** 初始化加载第一页 */
    protected void loadFirstPage() {
        getHistotyCourse(pageNo,1,true);
    }

    /**
     * Type 1 replaces the list and any other type appends. currPageNo is captured so the failure
     * callback can tell whether pageNo has moved since this request.
     */
    public void getHistotyCourse(final int currPageNo, final int type, boolean isShowProgress) {
        final String token = AppPreferences.getInstance().getLoginToken();
        HttpRequestT<CourseRequestDto> httpRequest = HttpRequestT.getInstance();
        CourseRequestDto courseRequestDto = new CourseRequestDto();
        courseRequestDto.setPage(currPageNo);
        courseRequestDto.setSize(10);
        httpRequest.setData(courseRequestDto);
        VideoApi videoService = JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.VideoService)).getVideoService();
        videoService.getHistotyCourse(token, httpRequest, new RetrofitCallback<ListWrapper<HistoryDto>> (this,isShowProgress) {
            @Override
            public void onSuccess(ResponseT<ListWrapper<HistoryDto>> result) {
                // Only replacements go through showCourses, which also toggles the no-data view.
                // Appends never change that view.
                if (type == 1)
                    showCourses(result.getBizData().getLists());
                else
                    appendCourses(result.getBizData().getLists());
                listView.onRefreshComplete();
            }

            @Override
            public void onFailure(RetrofitError error) {
                System.out.println(error);
                // A failed append undoes its increment. For example, a failed page-3 request puts
                // pageNo back to 2, so the next pull-up asks for page 3 again. If another request
                // has already changed pageNo, it is left alone.
                if (type != 1 && pageNo == currPageNo) {
                    pageNo = currPageNo - 1;
                }
                listView.onRefreshComplete();
            }
        });
    }

    /**
     * An empty or null page shows the no-data layout and hides the list. The adapter is created on
     * the first call and refilled with setData afterwards.
     */
    private void showCourses(List<HistoryDto> list) {
        if (list == null || list.size() == 0){
            noDataLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
        else {
            noDataLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
        if (adapter == null) {
            adapter = new PlayHistoryAdapter(this, list);
            listView.setAdapter(adapter);
        } else {
            adapter.setData(list);
        }
    }

    /**
     * Reached only for type 2, which onPullUpToRefresh picks only when the adapter exists and
     * holds items, so adapter is non-null here. A null page is ignored.
     */
    private void appendCourses(List<HistoryDto> list) {
        if (list != null) {
            adapter.addData(list);
        }

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results from the detail screen (request code 2) returned with RESULT_OK are
        // handled. A missing position extra gives -1 and is ignored; otherwise that entry's play
        // count goes up by one and the list redraws.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            int position = data.getIntExtra("position", -1);
            if (position != -1) {
                List<HistoryDto> courseList = adapter.getData();
                courseList.get(position).setPlayTimes(courseList.get(position).getPlayTimes()+1);
                adapter.notifyDataSetChanged();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
