/*
 * Shows one homework send record to a teacher. On creation it looks up the views, reads the record
 * id from the launching Intent and asks the online-homework service for that record
 * asynchronously. On a successful response the callback stores the RecordDto, and bindRecord fills
 * the header texts and builds two student adapters, one for unfinished and one for finished
 * students. Two buttons swap which list is visible, tracked by showingFinished, while a third
 * button and taps on finished students open detail screens that carry the record id.
 */
package cn.torsalio.jiaxiao.ui.onlinework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.HttpRequestT;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.adapter.OnlineWorkFinishAdapter;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.utils.ToastUtils;
import cn.torsalio.jiaxiao.utils.UiHelper;
import jx.protocol.onlinework.api.TeacherStudentWorkService;
import cn.torsalio.jx.protocol.onlinework.QuestionDto;
import cn.torsalio.jx.protocol.onlinework.RecordDto;
import cn.torsalio.jx.protocol.onlinework.RequestDto;
import jx.protocol.onlinework.dto.StudentInfoDto;

import com.ralretec.banbantong.R;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class OnlineWorkDetailRecordActivity extends BaseActivity {

    /**
     * Holds this Activity so the anonymous listeners and the network callback can use it as their
     * Context.
     */
    private Activity activity;
    /**
     * False at start, matching the initial layout, where lvInfoList01 (unfinished students) is the
     * list that was bound first.
     */
    private boolean showingFinished = false;

    /**
     * Null until getFinishRecord's success callback stores the response body; bindRecord reads it
     * only after that assignment.
     */
    private RecordDto record;

    /**
     * Read from the "recordId" int extra, defaulting to 0 when absent, and forwarded to both
     * detail screens.
     */
    private Integer recordId;
    private long completionRecordId;

    private TextView tvWorkType;
    private TextView tvWorkSendTime;
    private TextView tvWorkDesc;

    private LinearLayout llKnowledgePoint;
    private TextView tvKnowledgeName;
    private TextView tvKnowledgeContent;

    private LinearLayout llQuestionNumber;
    private TextView tvQuestionName;
    private TextView tvQuestionContent;

    private LinearLayout llSendObject;
    private TextView tvSendObjectName;
    private TextView tvSendObjectContent;


    private TextView tvBtnUnfinished;
    private TextView tvBtnFinished;
    private TextView tvBtnGotoDetails;

    private ListView lvInfoList01;
    private ListView lvInfoList02;

    private ScrollView scrollParent;

    /**
     * Both adapters are created only in bindRecord, after a successful load.
     */
    private OnlineWorkFinishAdapter finishedAdapter;
    private OnlineWorkFinishAdapter unfinishedAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_work_finshed_info);
        // initViews also starts the record request and attaches listeners, so all views must exist
        // after setContentView before it runs.
        initViews();
    }

    protected void initViews() {
        activity = this;
        tvWorkType = (TextView) findViewById(R.id.tv_work_type);
        tvWorkSendTime = (TextView) findViewById(R.id.tv_work_send_time);
        tvWorkDesc = (TextView) findViewById(R.id.tv_work_desc);

        llKnowledgePoint = (LinearLayout) findViewById(R.id.ll_knowledge_point);
        llQuestionNumber = (LinearLayout) findViewById(R.id.ll_question_number);
        llSendObject = (LinearLayout) findViewById(R.id.ll_send_object);

        // The three rows reuse one layout, so each name/content pair is found inside its own
        // container rather than from the root.
        tvKnowledgeName = (TextView) llKnowledgePoint.findViewById(R.id.tv_type_name);
        tvQuestionName = (TextView) llQuestionNumber.findViewById(R.id.tv_type_name);
        tvSendObjectName = (TextView) llSendObject.findViewById(R.id.tv_type_name);

        tvKnowledgeContent = (TextView) llKnowledgePoint.findViewById(R.id.tv_type_content);
        tvQuestionContent = (TextView) llQuestionNumber.findViewById(R.id.tv_type_content);
        tvSendObjectContent = (TextView) llSendObject.findViewById(R.id.tv_type_content);

        tvBtnUnfinished = (TextView) findViewById(R.id.tv_btn_unfinshed);
        tvBtnFinished = (TextView) findViewById(R.id.tv_btn_finshed);
        tvBtnGotoDetails = (TextView) findViewById(R.id.tv_btn_goto_details);

        lvInfoList01 = (ListView) findViewById(R.id.lv_info_list01);
        lvInfoList02 = (ListView) findViewById(R.id.lv_info_list02);

        scrollParent = (ScrollView) findViewById(R.id.scroll_parent);

        tvKnowledgeName.setText("考察知识点");
        tvQuestionName.setText("题目数量");
        tvSendObjectName.setText("发送对象");

        tvTitle.setText("作业记录");
        UiHelper.initScrollView(scrollParent);
        // loadRecord only starts an asynchronous request; setListener runs right after, before any
        // data or adapters are present.
        loadRecord();
        setListener();
    }

    protected void loadRecord() {
        Intent intent = getIntent();
        completionRecordId = intent.getLongExtra("completionRecordId", 0L);
        recordId = intent.getIntExtra("recordId", 0);
        RequestDto requestData = new RequestDto();
        // The int id is turned into a Long through its decimal text, for example 42 becomes "42"
        // and then 42L.
        requestData.setRecordId(Long.valueOf(recordId + ""));
        getFinishRecord(requestData);
    }

    private void getFinishRecord(RequestDto requestData) {
        UiHelper.setDialogShow("加载中……", activity);
        // Concatenating "" turns a null token into the text "null" rather than passing null to the
        // service.
        String mToken = AppPreferences.getInstance().getLoginToken() + "";
        HttpRequestT<RequestDto> httpRequest = HttpRequestT.getInstance();
        httpRequest.setData(requestData);
        TeacherStudentWorkService onlineWorkService =
            JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.OnlineHomeworkService)).getOnlineWorkService();
        onlineWorkService.checkRecord(mToken, httpRequest, new Callback<ResponseT<RecordDto>>() {

            @Override
            public void success(ResponseT<RecordDto> result, Response response) {
                UiHelper.setDialogDissMiss();
                // Only return code "0000000" with a non-null body counts as success; any other
                // reply, including a null result, shows the data-error toast.
                if (result != null && "0000000".equals(result.getRtnCode())
                        && result.getBizData() != null) {
                    record = result.getBizData();
                    bindRecord();
                } else {
                    showToast("加载数据异常");
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // The loading dialog opened before the request is closed on both the success path
                // and the failure path.
                UiHelper.setDialogDissMiss();
                showToast("加载数据失败");
            }
        });
    }

    protected void showToast(String tipText) {
        ToastUtils.showToast(activity, tipText + "");
    }

    /**
     * Expects record to be set; getUnits, getQuestions, getUnfinish and getFinish must return
     * non-null lists or the loops and size calls throw.
     */
    protected void bindRecord() {

        tvWorkType.setText(record.getSubjectName() + "");
        tvWorkSendTime.setText(record.getSendTime() + "");
        tvWorkDesc.setText(record.getDesc() + "");

        tvKnowledgeContent.setText(getPointDesc(record.getUnits()));
        tvQuestionContent.setText(getQuestionInfo(record.getQuestions()));
        tvSendObjectContent.setText(record.getRecivers());

        List<StudentInfoDto> unfinishStu = record.getUnfinish();
        List<StudentInfoDto> finishStu = record.getFinish();
        // The count is prefixed to the label, for example 3 unfinished students gives "3未完成".
        tvBtnUnfinished.setText(unfinishStu.size() + "" + "未完成");
        tvBtnFinished.setText(finishStu.size() + "" + "已经完成");

        finishedAdapter = new OnlineWorkFinishAdapter(activity, finishStu, true);
        unfinishedAdapter = new OnlineWorkFinishAdapter(activity, unfinishStu, false);

        // Both lists get their adapters and height adjustment here, so switching tabs later only
        // swaps visibility and reapplies them.
        lvInfoList01.setAdapter(unfinishedAdapter);
        UiHelper.setListViewHeightBasedOnChildren(lvInfoList01);
        lvInfoList02.setAdapter(finishedAdapter);
        UiHelper.setListViewHeightBasedOnChildren(lvInfoList02);

    }

    /**
     * Appends each unit followed by three spaces, so ["A","B"] gives "A   B   " and an empty list
     * gives "".
     */
    private String getPointDesc(List<String> units) {
        StringBuilder sb = new StringBuilder("");
        for (String str : units) {
            sb.append(str + "" + "   ");
        }
        return sb.toString();
    }

    /**
     * Writes one "qtype:num 道   " segment per question, for example qtype 1 with num 5 gives "1:5
     * 道   ".
     */
    private String getQuestionInfo(List<QuestionDto> questions) {
        StringBuilder sb = new StringBuilder("");
        for (QuestionDto question : questions) {
            sb.append(question.getQtype() + ":" + question.getNum() + " 道   ");
        }
        return sb.toString();
    }

    @Override
    protected void setListener() {
        tvBtnUnfinished.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when the finished list is showing, so tapping the already-selected
                // button changes nothing.
                if (showingFinished) {
                    showingFinished = false;
                    lvInfoList01.setAdapter(unfinishedAdapter);
                    tvBtnUnfinished.setBackgroundColor(activity.getResources().getColor(R.color.bg_color_green));
                    tvBtnFinished.setBackgroundColor(activity.getResources()
                        .getColor(R.color.background_color_white));
                    tvBtnUnfinished.setTextColor(activity.getResources().getColor(R.color.background_color_white));
                    tvBtnFinished.setTextColor(activity.getResources().getColor(R.color.black));
                    lvInfoList01.setVisibility(View.VISIBLE);
                    lvInfoList02.setVisibility(View.GONE);
                    UiHelper.setListViewHeightBasedOnChildren(lvInfoList01);
                }
            }
        });
        tvBtnFinished.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the unfinished handler: flips the state, swaps button colours and
                // shows lvInfoList02 in place of lvInfoList01.
                if (!showingFinished) {
                    showingFinished = true;
                    lvInfoList02.setAdapter(finishedAdapter);
                    tvBtnFinished.setBackgroundColor(activity.getResources().getColor(R.color.bg_color_green));
                    tvBtnUnfinished.setBackgroundColor(activity.getResources()
                        .getColor(R.color.background_color_white));
                    tvBtnFinished.setTextColor(activity.getResources().getColor(R.color.background_color_white));
                    tvBtnUnfinished.setTextColor(activity.getResources().getColor(R.color.black));
                    lvInfoList01.setVisibility(View.GONE);
                    lvInfoList02.setVisibility(View.VISIBLE);
                    UiHelper.setListViewHeightBasedOnChildren(lvInfoList02);
                }
            }
        });

        tvBtnGotoDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(activity, OnlineWorkTeacherSubjectDetailsActivity.class);
                // recordId goes out as an Integer extra here, but the finished-student handler
                // below sends it as a String, so each receiver must read it with the matching
                // getter.
                mIntent.putExtra("recordId", recordId);
                startActivity(mIntent);
            }
        });

        lvInfoList02.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes finishedAdapter, the adapter bound to lvInfoList02, so only
                // finished students reach this screen.
                StudentInfoDto studentInfo = finishedAdapter.getItem(position);
                Long studentId = studentInfo.getStudentId();
                String childName = studentInfo.getStudentName() + "";
                Intent mIntent = new Intent(activity, OnlineWorkParentDetailsActivity.class);
                mIntent.putExtra("studentId", studentId);
                mIntent.putExtra("childName", childName);
                mIntent.putExtra("recordId", recordId + "");
                // "from" is set to "teacher" so the shared parent-details screen can tell that it
                // was opened from the teacher side.
                mIntent.putExtra("from", "teacher");
                startActivity(mIntent);
            }
        });
    }

    @Override
    protected String getTAG() {
        // Returns "OnlineWorkDetailRecordActivity", the simple class name.
        return OnlineWorkDetailRecordActivity.class.getSimpleName();
    }
}
