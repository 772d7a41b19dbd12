/*
 * Shows the homework send records in a pull-to-refresh list. Pulling down reloads from the start;
 * pulling up asks for records from the last held send date and appends them. onCreate runs
 * initView, initData and setListener in that order, and initData loads the first page. getData
 * builds the request and calls getSendRecordList, and the callback merges the result into records,
 * creating the adapter once and reusing it after that. Tapping a row opens the detail screen with
 * that record's id.
 */
package cn.torsalio.jiaxiao.ui.onlinework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.HttpRequestT;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.adapter.OperationRecordAdapter;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.utils.ToastUtils;
import cn.torsalio.jiaxiao.utils.UiHelper;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralretec.banbantong.R;

import java.util.ArrayList;
import java.util.List;

import cn.torsalio.jx.protocol.onlinework.SendRecordDto;
import jx.protocol.onlinework.dto.errorlist.ErrorListRequestDto;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 作业记录列表
 */
public class OnlineWorkOperationRecord extends BaseActivity {

    private Activity activity;

    /**
     * Placeholder that is shown when there are no records to list.
     */
    private ImageView noMessageImage;

    private PullToRefreshListView listView;

    private OperationRecordAdapter adapter;

    /**
     * Records gathered across pages. It is null until the first successful response and is read by
     * the row click handler.
     */
    private List<SendRecordDto> records;

    private ErrorListRequestDto requestDto;

    /**
     * Set by the refresh listener before each load; true makes the next load a reload.
     */
    private boolean firstPage = true;

    @Override
    protected String getTAG() {
        return OnlineWorkOperationRecord.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operation_record);
        // Assigned before any load, because the callbacks use it for toasts and the adapter.
        activity = this;
        initView();
        initData();
        setListener();
    }

    @Override
    protected void initView() {
        actionbarTitle.setText("作业记录");
        listView = (PullToRefreshListView) findViewById(R.id.lv_operation_record);
        noMessageImage = (ImageView) findViewById(R.id.noMessage);
    }

    @Override
    protected void initData() {
        // firstPage starts as true, so the first load is a reload.
        getData(firstPage);
    }

    @Override
    protected void setListener() {
        // BOTH turns on pull-down and pull-up on the same list.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                firstPage = true;
                getData(firstPage);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                firstPage = false;
                getData(firstPage);

            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pull-to-refresh header takes position 0, so row n shows records[n - 1].
                Long recordId = records.get(position - 1).getId();
                Intent intent = new Intent(OnlineWorkOperationRecord.this, OnlineWorkDetailRecord_CompleteActivity.class);
                // The id goes out as a Long extra named "recordId".
                intent.putExtra("recordId", recordId);
                OnlineWorkOperationRecord.this.startActivity(intent);
            }
        });
    }


    // isFirst 为 true 时重新加载，否则从最后一条记录的发送时间起加载更多
    private void getData(final boolean isFirst) {
        if (isFirst) {
            // Each call builds a new request, so no startTime is left over from an earlier
            // load-more.
            requestDto = new ErrorListRequestDto();
        } else {
            requestDto = new ErrorListRequestDto();
            if (records != null && records.size() > 0) {
                // The cursor is the last held record's send time in milliseconds; with three
                // records held it comes from records.get(2). If no records are held, load-more
                // sends no startTime, just like a reload.
                long startTime = records.get(records.size() - 1).getSendDate().getTime();
                requestDto.setStartTime(startTime);
            }

        }
        // Prefixing "" means a null token is sent as the text "null".
        String token = "" + AppPreferences.getInstance().getLoginToken();
        HttpRequestT httpRequestT = HttpRequestT.getInstance();
        httpRequestT.setData(requestDto);
        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.OnlineHomeworkService)).getOnlineWorkService().getSendRecordList(token, httpRequestT, new Callback() {
            @Override
            public void success(Object o, Response response) {
                ResponseT<List<SendRecordDto>> responseT = (ResponseT<List<SendRecordDto>>) o;
                UiHelper.setDialogDissMiss();
                // Records are used only when the return code equals "0000000".
                if (responseT != null && "0000000".equals(responseT.getRtnCode())) {
                    if (isFirst) {
                        // A reload replaces the list. Load-more appends to the existing list, or
                        // starts it when no earlier page is held.
                        records = responseT.getBizData();
                    } else if (records == null) {
                        records = responseT.getBizData();
                    } else if (responseT.getBizData() != null) {
                        records.addAll(responseT.getBizData());
                    }
                    if (records != null && records.size() > 0) {
                        // The adapter is created on the first non-empty result; later results go
                        // through setData.
                        if (adapter == null) {
                            adapter = new OperationRecordAdapter(activity, records);
                            listView.setAdapter(adapter);
                        } else {
                            adapter.setData(records);
                            adapter.notifyDataSetChanged();
                        }
                        noMessageImage.setVisibility(View.GONE);
                        // Every callback path calls onRefreshComplete so the refresh indicator
                        // stops.
                        listView.onRefreshComplete();
                    } else {
                        // An empty result shows the placeholder and keeps the list visible, emptied,
                        // so it can still be pulled to refresh.
                        if (adapter != null) {
                            adapter.setData(new ArrayList<SendRecordDto>());
                            adapter.notifyDataSetChanged();
                        }
                        noMessageImage.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.VISIBLE);
                        listView.onRefreshComplete();
                    }
                } else {
                    // The server's message is shown when it has one; otherwise a generic text is
                    // shown.
                    if (responseT != null && !TextUtils.isEmpty(responseT.getMsg())) {
                        ToastUtils.show(activity, responseT.getMsg());
                    } else {
                        ToastUtils.show(activity, "获取作业记录异常");
                    }
                    listView.onRefreshComplete();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                UiHelper.setDialogDissMiss();
                ToastUtils.show(activity, "获取作业记录失败");
                listView.onRefreshComplete();
            }
        });

    }
}
