/*
 * Shows a questionnaire result read-only, built entirely from the QuestionnaireInfoDto passed in
 * the "questionnaireInfo" extra, with no network request. initView finds the views and calls
 * initData, which reads noticeId and the DTO and fills the header and the result list. A missing
 * DTO leaves the screen blank.
 */
package cn.torsalio.jiaxiao.ui.questionnaire;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ListView;
import android.widget.TextView;

import cn.torsalio.jiaxiao.ui.adapter.QuestionnaireResultAdapter;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.utils.DateUtils;
import cn.torsalio.jiaxiao.utils.UiHelper;

import com.ralretec.banbantong.R;

import java.util.List;

import jx.protocol.backned.dto.questionnaire.QuestionnaireInfoDto;
import jx.protocol.backned.dto.questionnaire.QuestionnaireProblemDto;

/**
 * 家长问卷结果预览
 */

public class QuestionnaireResultForParentActivity extends BaseActivity {

    private Activity activity;
    private TextView titleView, timeView, descView;
    private ListView resultListView;
    private QuestionnaireResultAdapter adapter;
    private String noticeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questionnaire_result_parent);

        initView();
    }

    @Override
    protected void initView() {
        activity = this;
        actionbarTitle.setText("问卷详情");

        titleView = (TextView) findViewById(R.id.tv_questionnaire_title);
        timeView = (TextView) findViewById(R.id.tv_questionnaire_time);
        descView = (TextView) findViewById(R.id.tv_questionnaire_desc);
        resultListView = (ListView) findViewById(R.id.lv_question_result_list);

        initData();
        // setListener attaches nothing here, because the result rows have their click events
        // turned off.
        setListener();
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        noticeId = intent.getStringExtra("noticeId");
        QuestionnaireInfoDto paramDto = (QuestionnaireInfoDto) intent.getSerializableExtra("questionnaireInfo");
        if (paramDto != null) {
            showQuestionnaire(paramDto);
        }
    }

    @Override
    protected void setListener() {

    }

    private void showQuestionnaire(QuestionnaireInfoDto resultDto) {
        titleView.setText("" + resultDto.getQuestionnaireTitle());
        //当标题没有超过一行的时候，直接居中显示
        if (titleView.getLineCount() > 1) {
            titleView.setGravity(Gravity.LEFT);
        } else {
            titleView.setGravity(Gravity.CENTER_HORIZONTAL);
        }
        //若发送时间为空，则不显示
        if (resultDto.getSendTime() != null) {
            // The send time is formatted and cut to its first 16 characters, so substring throws
            // if the formatter returns fewer.
            timeView.setText(DateUtils.getTimeStampToStringEN(resultDto.getSendTime() + "").substring(0, 16));
        } else {
            timeView.setText("");
        }
        descView.setText("" + resultDto.getQuestionnairecontent());

        List<QuestionnaireProblemDto> questionList = resultDto.getProblemDtoList();
        // With a null or empty problem list no adapter is created and the list stays empty.
        if (questionList != null && questionList.size() > 0) {
            adapter = new QuestionnaireResultAdapter(activity, noticeId, false);
            adapter.setQuestionList(resultDto.getProblemDtoList());
            adapter.setSendCount(resultDto.getSentCount());
            // The adapter gets the sent count along with the problems, and its click events are
            // turned off so the rows are view-only.
            adapter.setClickEventEnabled(false);
            resultListView.setAdapter(adapter);
            UiHelper.setListViewHeightBasedOnChildren(resultListView);
            resultListView.setFocusable(false);
        }
    }

    @Override
    protected String getTAG() {
        return QuestionnaireResultForParentActivity.class.getSimpleName();
    }
}
