/*
 * Shows one sent homework record: it reads a record id from the launching Intent, asks the
 * online-homework service for that record, and fills the header fields and two student lists when
 * the reply arrives. initView finds every view, then calls initData, which starts the request, and
 * then setListener. bindRecord runs only from the success callback, so recordDto and both adapters
 * stay null until a reply with code "0000000" arrives. Two tab buttons switch which list is
 * visible, tracked by showingFinished. Tapping a finished student opens
 * OnlineWorkParentDetailsActivity, and a third button opens
 * OnlineWorkTeacherDetailsCompleteActivity for the same record.
 */
package cn.torsalio.jiaxiao.ui.onlinework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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

import com.ralretec.banbantong.R;

import java.util.List;

import cn.torsalio.jx.protocol.onlinework.QuestionDto;
import cn.torsalio.jx.protocol.onlinework.RecordDto;
import cn.torsalio.jx.protocol.onlinework.RequestDto;
import jx.protocol.onlinework.dto.StudentInfoDto;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class OnlineWorkDetailRecord_CompleteActivity extends BaseActivity {
    private TextView workTypeView;
    private TextView sendTimeView;
    private TextView workDescView;

    private LinearLayout knowledgePointLayout;
    private LinearLayout questionNumberLayout;
    private LinearLayout sendObjectLayout;

    private TextView knowledgePointTitleView;
    private TextView questionNumberTitleView;
    private TextView sendObjectTitleView;

    private TextView knowledgePointView;
    private TextView questionNumberView;
    private TextView sendObjectView;

    private TextView unfinishedButton;
    private TextView finishedButton;
    private TextView gotoDetailsButton;

    private ListView unfinishedListView;
    private ListView finishedListView;

    /**
     * Starts false, so the unfinished tab counts as selected; the click handlers test it so that
     * tapping the tab already selected does nothing.
     */
    private boolean showingFinished = false;
    private Activity activity;
    /**
     * Set only from a successful reply; bindRecord reads it without a null check, so bindRecord
     * must run only after that assignment.
     */
    private RecordDto recordDto;

    /**
     * Read once from the Intent and passed on unchanged to both follow-up screens.
     */
    private Long recordId;

    private OnlineWorkFinishAdapter finishedAdapter;
    private OnlineWorkFinishAdapter unfinishedAdapter;

    private ScrollView parentScrollView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_work_finshed_info);
        initView();
    }

    @Override
    protected void initView() {
        activity = this;
        workTypeView = (TextView) findViewById(R.id.tv_work_type);
        sendTimeView = (TextView) findViewById(R.id.tv_work_send_time);
        workDescView = (TextView) findViewById(R.id.tv_work_desc);

        knowledgePointLayout = (LinearLayout) findViewById(R.id.ll_knowledge_point);
        questionNumberLayout = (LinearLayout) findViewById(R.id.ll_question_number);
        sendObjectLayout = (LinearLayout) findViewById(R.id.ll_send_object);

        knowledgePointTitleView = (TextView) knowledgePointLayout.findViewById(R.id.tv_type_name);
        questionNumberTitleView = (TextView) questionNumberLayout.findViewById(R.id.tv_type_name);
        sendObjectTitleView = (TextView) sendObjectLayout.findViewById(R.id.tv_type_name);

        knowledgePointView = (TextView) knowledgePointLayout.findViewById(R.id.tv_type_content);
        questionNumberView = (TextView) questionNumberLayout.findViewById(R.id.tv_type_content);
        sendObjectView = (TextView) sendObjectLayout.findViewById(R.id.tv_type_content);

        unfinishedButton = (TextView) findViewById(R.id.tv_btn_unfinshed);
        finishedButton = (TextView) findViewById(R.id.tv_btn_finshed);
        gotoDetailsButton = (TextView) findViewById(R.id.tv_btn_goto_details);

        unfinishedListView = (ListView) findViewById(R.id.lv_info_list01);
        finishedListView = (ListView) findViewById(R.id.lv_info_list02);
        parentScrollView = (ScrollView) findViewById(R.id.scroll_parent);

        knowledgePointTitleView.setText("考察知识点");
        questionNumberTitleView.setText("题目数量");
        sendObjectTitleView.setText("发送对象");

        actionbarTitle.setText("作业记录");

        UiHelper.initScrollView(parentScrollView);
        // Runs after every findViewById above, because the reply callback writes into these views;
        // setListener comes after, and its handlers read the adapters only when clicked.
        initData();
        setListener();
    }

    @Override
    protected void initData() {
        // A missing "recordId" extra yields 0, and that 0 is sent to the service as the id.
        this.recordId = getIntent().getLongExtra("recordId", 0L);
        RequestDto requestDto = new RequestDto();
        requestDto.setRecordId(recordId);
        getFinishRecord(requestDto);
    }

    private void getFinishRecord(RequestDto requestDto) {
        UiHelper.setDialogShow("加载中……", this.activity);
        // Appending "" turns a null token into the text "null" instead of passing null.
        String loginToken = AppPreferences.getInstance().getLoginToken() + "";
        final HttpRequestT httpRequestT = HttpRequestT.getInstance();
        httpRequestT.setData(requestDto);

        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.OnlineHomeworkService))
                .getOnlineWorkService().queryFinishRecord(loginToken, httpRequestT,new Callback<ResponseT<RecordDto>>() {
            @Override
            public void success(ResponseT<RecordDto> dto, Response response) {
                handleResult(dto, response);
            }

            protected void handleResult(ResponseT<RecordDto> recordDto, Response response) {
                // The dialog is closed before the reply is checked, so it closes on both the good
                // and the bad branch.
                UiHelper.setDialogDissMiss();
                // Only a non-null reply whose code is exactly "0000000" counts as success; any
                // other code, including a null one, shows a toast and leaves the fields empty.
                if (recordDto != null && "0000000".equals(recordDto.getRtnCode())) {
                    OnlineWorkDetailRecord_CompleteActivity.this.recordDto = recordDto.getBizData();
                    bindRecord();
                } else {
                    showMessage("加载数据异常");
                }
            }

            @Override
            public void failure(RetrofitError error) {
                UiHelper.setDialogDissMiss();
                showMessage("加载数据失败");
            }
        });
    }

    protected void showMessage(String msg) {
        // A null message shows as the text "null".
        ToastUtils.showToast(activity, msg+"");
    }

    protected void bindRecord() {
        // The +"" guards make a null field show as "null" rather than throwing.
        workTypeView.setText(recordDto.getSubjectName()+"");

        sendTimeView.setText(recordDto.getSendTime() + "");
        workDescView.setText(recordDto.getDesc() + "");

        // For an empty unit list getPointDesc returns "", which hides the whole knowledge point
        // row; otherwise the row shows the joined names.
        String pointDesc = this.getPointDesc(recordDto.getUnits());
        if (TextUtils.isEmpty(pointDesc)) {
            knowledgePointLayout.setVisibility(View.GONE);
        } else {
            knowledgePointView.setText(pointDesc);
        }

        questionNumberView.setText(this.getQuestionInfo(recordDto.getQuestions()));

        sendObjectView.setText(recordDto.getRecivers());

        List<StudentInfoDto> unfinished = recordDto.getUnfinish();
        List<StudentInfoDto> finished = recordDto.getFinish();

        // Both lists are read without null checks, so the reply must carry both. With 3 unfinished
        // students the label reads "3未完成".
        unfinishedButton.setText(unfinished.size() + "未完成");
        finishedButton.setText(finished.size() + "已经完成");

        // One adapter class serves both lists; the boolean argument is the only difference between
        // them.
        finishedAdapter = new OnlineWorkFinishAdapter(activity, finished, true);
        unfinishedAdapter = new OnlineWorkFinishAdapter(activity, unfinished, false);
        unfinishedListView.setAdapter(unfinishedAdapter);
        // The height helper is called right after each setAdapter, once the list holds its new
        // rows.
        UiHelper.setListViewHeightBasedOnChildren(unfinishedListView);
        finishedListView.setAdapter(finishedAdapter);
        UiHelper.setListViewHeightBasedOnChildren(finishedListView);
    }

    /**
     * Joins the units, each followed by three spaces: ["A", "B"] gives "A   B   ", and an empty
     * list gives "".
     */
    private String getPointDesc(List<String> units) {
        StringBuilder stringBuilder = new StringBuilder("");
        for(String unit : units) {
            stringBuilder.append(unit + "   ");
        }
        return stringBuilder.toString();
    }

    /**
     * Builds one "type:count 道" entry per question, each followed by three spaces: a question with
     * qtype X and num 5 gives "X:5 道   ". An empty list gives "".
     */
    private String getQuestionInfo(List<QuestionDto> questions) {
        StringBuilder stringBuilder = new StringBuilder("");
        for(QuestionDto question : questions) {
            stringBuilder.append(question.getQtype() + ":" + question.getNum() + " 道   ");
        }
        return stringBuilder.toString();
    }
    @Override
    protected void setListener() {
        // Acts only when the finished tab is showing. It sets the adapter again, gives this button
        // the green background and white text, gives the other button a white background and black
        // text, swaps which list is visible and recomputes the height.
        unfinishedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(showingFinished == true) {
                    showingFinished = false;
                    unfinishedListView.setAdapter(unfinishedAdapter);
                    unfinishedButton.setBackgroundColor(activity.getResources().getColor(R.color.bg_color_green));
                    finishedButton.setBackgroundColor(activity.getResources().getColor(R.color.background_color_white));
                    unfinishedButton.setTextColor(activity.getResources().getColor(R.color.background_color_white));
                    finishedButton.setTextColor(activity.getResources().getColor(R.color.black));
                    unfinishedListView.setVisibility(View.VISIBLE);
                    finishedListView.setVisibility(View.GONE);
                    UiHelper.setListViewHeightBasedOnChildren(unfinishedListView);
                }

            }
        });

        // This mirrors the unfinished handler. It acts only when the unfinished tab is showing,
        // and then makes the finished list the visible one.
        finishedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(showingFinished == false) {
                    showingFinished = true;
                    finishedListView.setAdapter(finishedAdapter);
                    finishedButton.setBackgroundColor(activity.getResources().getColor(R.color.bg_color_green));
                    unfinishedButton.setBackgroundColor(activity.getResources().getColor(R.color.background_color_white));
                    finishedButton.setTextColor(activity.getResources().getColor(R.color.background_color_white));
                    unfinishedButton.setTextColor(activity.getResources().getColor(R.color.black));
                    unfinishedListView.setVisibility(View.GONE);
                    finishedListView.setVisibility(View.VISIBLE);
                    UiHelper.setListViewHeightBasedOnChildren(finishedListView);
                }
            }
        });

        gotoDetailsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity,OnlineWorkTeacherDetailsCompleteActivity.class);
                // recordId goes out here as a Long extra.
                intent.putExtra("recordId", recordId);
                startActivity(intent);
            }
        });

        finishedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is used as an index straight into finishedAdapter, the adapter this
                // list holds.
                StudentInfoDto dto = finishedAdapter.getItem(position);
                Long studentId = dto.getStudentId();
                String chileName = dto.getStudentName()+"";
                Intent intent = new Intent(activity,OnlineWorkParentDetailsActivity.class);
                intent.putExtra("studentId",studentId);
                intent.putExtra("childName",chileName);
                // Here recordId is sent as a String (recordId+""), unlike the Long extra used for
                // the details button, and "from" is marked "teacher".
                intent.putExtra("recordId",recordId+"");
                intent.putExtra("from","teacher");
                startActivity(intent);
            }
        });
    }

    @Override
    protected String getTAG() {
        return OnlineWorkDetailRecord_CompleteActivity.class.getSimpleName();
    }
}
