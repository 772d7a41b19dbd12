/*
 * Loads one homework record's result for a student and shows the accuracy percentage, right/total
 * counts, submit time, time taken and per-question answers. initData reads the intent extras, sets
 * up the action bar button, and calls getParentDetial. Its callback stores recordDetail and calls
 * showRecordDetail to fill the views. Unless the screen was opened with from equal to "teacher",
 * setListener wires the right button and the list rows to a review screen, choosing the picture
 * review when sendType is 2.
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
import cn.torsalio.jiaxiao.ui.adapter.OnlineWorkResultAdapter;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.utils.PercentageUtils;
import cn.torsalio.jiaxiao.utils.ToastUtils;
import cn.torsalio.jiaxiao.utils.UiHelper;

import com.ralretec.banbantong.R;

import cn.torsalio.jx.protocol.onlinework.RecordDetailDto;
import cn.torsalio.jx.protocol.onlinework.RequestDto;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 在线作业详情（正确率、提交时间、用时及答题结果）
 */
public class OnlineWorkParentDetailsActivity extends BaseActivity {

    private Activity activity;

    private ImageView percentImage;

    /**
     * percentLabel shows "right/total" and percentNumber shows the percentage with a "%" sign.
     */
    private TextView percentLabel, percentNumber, submitTimeText, takeTimeText;

    private ListView detailList;

    private OnlineWorkResultAdapter resultAdapter;

    private Long recordId, studentId;

    /**
     * -1 when the extra is absent. Only the value 2 picks the picture review screen.
     */
    private int sendType;

    /**
     * getStringExtra overwrites the "" default, so this is null when the extra is absent.
     */
    private String from = "";

    private RecordDetailDto recordDetail;

    /**
     * Passed to the review screen; 0 when the extra is absent.
     */
    private Long recordDetailId = 0l;

    @Override
    protected String getTAG() {
        return OnlineWorkParentDetailsActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_work_ditials_parent);
        // initView calls initData, which starts the request, so onCreate calls nothing else.
        initView();
    }

    @Override
    protected void initView() {
        activity = this;
        percentImage = (ImageView) findViewById(R.id.iv_percent_display_number);
        percentLabel = (TextView) findViewById(R.id.tv_percent_string);
        percentNumber = (TextView) findViewById(R.id.tv_percent_number);
        submitTimeText = (TextView) findViewById(R.id.tv_submit_time);
        takeTimeText = (TextView) findViewById(R.id.tv_take_time);
        detailList = (ListView) findViewById(R.id.lv_detail_list);
        initData();
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // recordId must arrive as a String of digits. A missing extra makes parseLong(null) throw
        // NumberFormatException.
        recordId = Long.parseLong(intent.getStringExtra("recordId"));
        studentId = intent.getLongExtra("studentId", 0);
        String childName = intent.getStringExtra("childName");
        sendType = intent.getIntExtra("sendType", -1);
        from = intent.getStringExtra("from");
        recordDetailId = intent.getLongExtra("recordDetailId", 0);
        // Comparing with "teacher".equals is safe when from is null. For a teacher, setListener is
        // never called, so neither the button nor the list rows get listeners.
        if ("teacher".equals(from)) {
            actionbarRightTextButton.setVisibility(View.GONE);
            actionbarRightTextButton.setClickable(false);
        } else {
            actionbarRightTextButton.setVisibility(View.VISIBLE);
            actionbarRightTextButton.setText("详情");
            actionbarRightTextButton.setClickable(true);
            setListener();
        }
        actionbarTitle.setText(childName);
        RequestDto requestDto = new RequestDto();
        requestDto.setRecordId(recordId);
        requestDto.setStudentId(studentId);
        // Fetches the detail by record id and student id.
        getParentDetial(requestDto);
    }

    private void getParentDetial(RequestDto requestDto) {
        // Both callback paths dismiss this dialog.
        UiHelper.setDialogShow("加载中……", activity);
        String token = "" + AppPreferences.getInstance().getLoginToken();
        HttpRequestT httpRequestT = HttpRequestT.getInstance();
        httpRequestT.setData(requestDto);
        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.OnlineHomeworkService)).getOnlineWorkService().getWorkDetail(token, httpRequestT, new Callback() {
            @Override
            public void success(Object o, Response response) {
                ResponseT<RecordDetailDto> responseT = (ResponseT<RecordDetailDto>) o;
                UiHelper.setDialogDissMiss();
                // The detail is shown only when the return code equals "0000000" and bizData is
                // not null. Any other result shows a toast.
                if (responseT != null && "0000000".equals(responseT.getRtnCode())) {
                    recordDetail = responseT.getBizData();
                    if (recordDetail != null) {
                        showRecordDetail();
                    } else {
                        ToastUtils.show(activity, "数据异常");
                    }
                } else {
                    ToastUtils.show(activity, "数据异常");
                }
            }

            @Override
            public void failure(RetrofitError error) {
                UiHelper.setDialogDissMiss();
                ToastUtils.show(activity, "请求失败");
            }
        });

    }

    protected void showRecordDetail() {
        // For example, percent 80 with 8 right out of 10 shows "80%" and "8/10".
        percentNumber.setText(recordDetail.getPercent() + "%");
        percentLabel.setText(recordDetail.getRightCount() + "/" + recordDetail.getTotalCount());
        PercentageUtils.setPercentageImage(percentImage, recordDetail.getPercent());
        // Concatenating with "" prints "null" when the value is missing.
        submitTimeText.setText(recordDetail.getEndTime() + "");
        takeTimeText.setText(recordDetail.getFinishTime() + "");
        resultAdapter = new OnlineWorkResultAdapter(activity, recordDetail.getAnswerDetail());
        detailList.setAdapter(resultAdapter);
    }

    @Override
    protected void setListener() {
        actionbarRightTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With sendType 2, the picture review gets the record and student ids. Otherwise
                // the review screen gets recordDetailId with position 0.
                if (sendType == 2) {
                    Intent intent = new Intent(activity, OnlineWorkPicReviewActivity.class);
                    intent.putExtra("recordId", recordId);
                    intent.putExtra("studentId", studentId);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(activity, OnlineWorkReviewActivity.class);
                    intent.putExtra("recordDetailId", recordDetailId);
                    intent.putExtra("position", 0);
                    startActivity(intent);
                }
            }
        });
        detailList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A row tap makes the same choice as the button, but the non-picture branch passes
                // the tapped row's index as the position; this ListView has no header, so that
                // index is the answer's index in the list.
                if (sendType == 2) {
                    Intent intent = new Intent(activity, OnlineWorkPicReviewActivity.class);
                    intent.putExtra("recordId", recordId);
                    intent.putExtra("studentId", studentId);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(activity, OnlineWorkReviewActivity.class);
                    intent.putExtra("recordDetailId", recordDetailId);
                    intent.putExtra("position", position);
                    startActivity(intent);
                }
            }
        });
    }

}
