/*
 * Shows a teacher's summary of one homework record: the average score percentage, the
 * submitted/total count, the average time and a per-student list. initView binds the views, then
 * initData starts two independent asynchronous requests with the same record id. One fetches the
 * record detail, which showRecord renders; the other fetches the send type, which is stored in
 * sendType. setListener then wires two actions. The action-bar button opens a picture-based or a
 * standard question screen depending on sendType. Tapping a list row opens one student's answers,
 * but only if that student has a finish time.
 */
package cn.torsalio.jiaxiao.ui.onlinework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.HttpRequestT;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.adapter.OnlineWorkSubmitListAdapter;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.utils.PercentageUtils;
import cn.torsalio.jiaxiao.utils.ToastUtils;
import cn.torsalio.jiaxiao.utils.UiHelper;

import cn.torsalio.jx.protocol.onlinework.RecordDto;
import cn.torsalio.jx.protocol.onlinework.RequestDto;
import jx.protocol.onlinework.dto.StudentInfoDto;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class OnlineWorkTeacherCheckDetailsActivity extends BaseActivity{
    private Long recordId;
    private ImageView percentImage;
    private TextView percentText;
    private TextView submitInfoText;
    private TextView averageTimeText;
    private ListView detailListView;
    private Activity activity;
    private String loginToken;
    private OnlineWorkSubmitListAdapter submitAdapter;
    /**
     * The last detail payload that was successful. showRecord reads every field from it, so it
     * must be set before showRecord runs.
     */
    private RecordDto recordDto;
    /**
     * Null until the send-type request succeeds. If that request fails it stays null, because its
     * failure callback does nothing.
     */
    private Integer sendType;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.ralretec.banbantong.R.layout.activity_online_work_ditials_teacher);
        initView();
    }
    @Override
    protected void initView() {
        activity = OnlineWorkTeacherCheckDetailsActivity.this;
        percentText = (TextView) findViewById(com.ralretec.banbantong.R.id.tv_percent_number);
        submitInfoText = (TextView) findViewById(com.ralretec.banbantong.R.id.tv_submit_info);
        averageTimeText = (TextView) findViewById(com.ralretec.banbantong.R.id.tv_take_time_average);
        detailListView = (ListView) findViewById(com.ralretec.banbantong.R.id.lv_detail_list);
        percentImage = (ImageView) findViewById(com.ralretec.banbantong.R.id.iv_percent_display_number);
        actionbarTitle.setText("作业详情");
        actionbarRightTextButton.setText("题目信息");
        actionbarRightTextButton.setVisibility(View.VISIBLE);
        initData();
        setListener();
    }
    @Override
    protected void initData() {
        // The empty-string prefix turns a null token into the text "null".
        loginToken = "" + AppPreferences.getInstance().getLoginToken();
        // Falls back to 0 when the intent carries no record id.
        recordId = getIntent().getLongExtra("recordId",0l);
        RequestDto requestDto = new RequestDto();
        requestDto.setRecordId(recordId);
        // Both requests use the same RequestDto, and their replies can arrive in either order.
        getTeacherDetial(requestDto);
        getCheckWorkStatus(requestDto);
    }

    private void getTeacherDetial(RequestDto requestDto) {
        // Only the detail request shows the loading dialog; the send-type request runs without
        // one.
        UiHelper.setDialogShow("加载中……", activity);
        HttpRequestT<RequestDto> httpRequestT = HttpRequestT.getInstance();
        httpRequestT.setData(requestDto);
        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.OnlineHomeworkService)).getOnlineWorkService().
                getTeacherRecordDetail(loginToken, httpRequestT, new Callback<ResponseT<RecordDto>>() {
                    @Override
                    public void success(final ResponseT<RecordDto> questionsResponseT, Response response) {
                        handleDetailResult(questionsResponseT, response);
                    }
                    @Override
                    public void failure(RetrofitError error) {
                        handleResultFailure(error);
                    }
                });
    }

    private void getCheckWorkStatus(RequestDto requestDto) {
        HttpRequestT<RequestDto> httpRequestT = HttpRequestT.getInstance();
        httpRequestT.setData(requestDto);
        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.OnlineHomeworkService)).getOnlineWorkService().getWorkSendType
                (loginToken, httpRequestT, new Callback<ResponseT<RequestDto>>() {
                    @Override
                    public void success(final ResponseT<RequestDto> questionsResponseT, Response response) {
                        handleStatusResult(questionsResponseT, response);
                    }
                    @Override
                    public void failure(RetrofitError error) {
                    }
                });
    }

    /**
     * Only a reply with code "0000000" changes sendType, and any other reply keeps the previous
     * value. A successful reply with no payload sets it back to null.
     */
    public void handleStatusResult(ResponseT<RequestDto> questionsResponseT, Response response) {
        if (questionsResponseT != null && "0000000".equals(questionsResponseT.getRtnCode())) {
            RequestDto von = questionsResponseT.getBizData();
            sendType = von != null ? von.getSendType() : null;
        }
    }

    /**
     * On a network failure the dialog is closed and the summary views stay empty.
     */
    private void handleResultFailure(RetrofitError error) {
        UiHelper.setDialogDissMiss();
        ToastUtils.showToast(activity, "请求失败");
    }

    /**
     * A bad return code and a missing payload both end in the same data-error toast.
     */
    public void handleDetailResult(ResponseT<RecordDto> challengeResponseT, Response response) {
        UiHelper.setDialogDissMiss();
        if (challengeResponseT != null && "0000000".equals(challengeResponseT.getRtnCode())) {
            recordDto = challengeResponseT.getBizData();
            if (recordDto != null){
                showRecord();
            }else{
                ToastUtils.showToast(activity, "数据异常");
            }
        } else {
            ToastUtils.showToast(activity, "数据异常");
        }
    }

    /**
     * Example: an average of 85, 12 finished and 30 in total show "85%" and "12/30", and 85 is
     * passed on to pick the percentage image. The list adapter is rebuilt on every call.
     */
    protected void showRecord() {
        percentText.setText(recordDto.getAveragePercent()+"%");
        submitInfoText.setText(recordDto.getFinishNum()+"/"+recordDto.getTotalNum());
        averageTimeText.setText(recordDto.getAverageTime());
        PercentageUtils.setPercentageImage(percentImage,recordDto.getAveragePercent());
        submitAdapter = new OnlineWorkSubmitListAdapter(activity,recordDto.getDetailList());
        detailListView.setAdapter(submitAdapter);
    }

    @Override
    protected void setListener() {
        actionbarRightTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the send type arrives asynchronously and may be missing
                if (sendType != null && sendType == 2){
                    // Send type 2 opens the picture detail screen. Any other value, including
                    // null, falls back to the standard question screen.
                    Intent intent = new Intent(activity, OnlineWorkPictureDetailsActivity.class);
                    // The record id goes out here as a long extra.
                    intent.putExtra("recordId",recordId);
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(activity, OnlineWorkDetailsActivity.class);
                    intent.putExtra("recordId",recordId);
                    startActivity(intent);
                }
            }
        });
        detailListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                StudentInfoDto studentInfoDto = submitAdapter.getItem(position);
                String time = studentInfoDto.getFinishTime();
                // A student counts as submitted only if the finish time is not null, not empty and
                // not the literal text "null". The constant-first equals calls handle a null time,
                // so the null check can come last.
                if (!"null".equals(time) && !"".equals(time) && time!=null) {
                    Long studentId = studentInfoDto.getStudentId();
                    // Appending "" turns a missing name into the text "null".
                    String studentName = studentInfoDto.getStudentName() + "";
                    Intent intent = new Intent(activity, OnlineWorkParentDetailsActivity.class);
                    intent.putExtra("studentId", studentId);
                    intent.putExtra("childName", studentName);
                    // Here the record id is sent as a String, for example "12" for 12, unlike the
                    // long extra used for the question screens.
                    intent.putExtra("recordId", recordId + "");
                    // Tells the student detail screen that a teacher opened it.
                    intent.putExtra("from", "teacher");
                    startActivity(intent);
                }else{
                    ToastUtils.showToast(activity, "该学生未提交，无法查看详情");
                }
            }
        });
    }

    @Override
    protected String getTAG() {
        return OnlineWorkTeacherCheckDetailsActivity.class.getSimpleName();
    }
}
