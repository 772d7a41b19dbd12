/*
 * Shows one questionnaire for the notice named in the launching intent, lets the user answer it
 * and submits the answers. initView reads the extras and then getQuestionnaireDetail loads the
 * questionnaire. Only a successful load reaches showQuestionnaire, which builds the adapter and
 * wires the submit button. A tap is checked against the adapter, submitAnswers turns the answers
 * into vote objects, and submitVotes posts them. On a "true" reply, confirmQuestionnaire sends a
 * receipt and finishes with RESULT_OK; the progress dialog opened by submitVotes stays up through
 * that receipt call and is closed in its callbacks.
 */
package cn.torsalio.jiaxiao.ui.questionnaire;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.HttpRequestT;
import cn.torsalio.jiaxiao.http.RetrofitCallback;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.adapter.DoQuestionnaireAdapter;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.utils.DateUtils;
import cn.torsalio.jiaxiao.utils.LogUtils;
import cn.torsalio.jiaxiao.utils.ToastUtils;
import cn.torsalio.jiaxiao.utils.UiHelper;

import com.ralretec.banbantong.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jx.protocol.backned.dto.questionnaire.QuestionnaireInfoDto;
import jx.protocol.backned.dto.questionnaire.QuestionnaireProblemDto;
import jx.protocol.backned.dto.questionnaire.QuestionnaireRequestBean;
import jx.protocol.backned.dto.questionnaire.QuestionnaireVoteDto;
import jx.protocol.backned.dto.questionnaire.OptionHelper;
import jx.protocol.backned.dto.questionnaire.QuestionAnswer;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 用户选择问卷答题
 */

public class DoQuestionnaireActivity extends BaseActivity {

    private Activity activity;
    private ScrollView scrollView;
    private TextView titleView, timeView, descView, submitView;
    private ListView questionListView;
    /**
     * Taken from the loaded detail and handed to the adapter, which owns the answer state from
     * then on.
     */
    private List<QuestionnaireProblemDto> problemList;
    private DoQuestionnaireAdapter adapter;
    /**
     * Sent in the detail request, copied into every vote and sent again in the receipt.
     */
    private String noticeId;
    /**
     * Read from the "submitId" extra; every vote's childId is this value narrowed to int.
     */
    private Long submitId;
    /**
     * Read from the "confirmId" extra and sent as the childId of the receipt request.
     */
    private Long confirmId;

    private QuestionnaireInfoDto questionnaireInfo;
    /**
     * "teacher" selects the finishing branch in confirmQuestionnaire that also raises a refresh
     * flag in preferences.
     */
    private String from;

    /**
     * The "position" extra (default 0); the non-teacher finishing path puts it back into the
     * result intent.
     */
    private int position = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_do_questionnaire);
        initView();
    }

    @Override
    protected String getTAG() {
        return DoQuestionnaireActivity.class.getSimpleName();
    }
    @Override
    protected void initView() {
        activity = this;
        Intent intent = getIntent();
        noticeId = intent.getStringExtra("noticeId");
        position = intent.getIntExtra("position", 0);
        from = intent.getStringExtra("from");
        String sid = intent.getStringExtra("submitId");
        String cid = intent.getStringExtra("confirmId");
        // Both extras must be decimal strings: Long.valueOf throws NumberFormatException when one
        // is missing or not a number, before any view has been looked up.
        submitId = Long.valueOf(sid);
        confirmId = Long.valueOf(cid);

        actionbarTitle.setText("问卷详情");
        titleView = (TextView) findViewById(R.id.tv_questionnaire_title);
        timeView = (TextView) findViewById(R.id.tv_questionnaire_time);
        descView = (TextView) findViewById(R.id.tv_questionnaire_desc);
        submitView = (TextView) findViewById(R.id.tv_submit_questionnaire);
        questionListView = (ListView) findViewById(R.id.lv_question_list);

        scrollView = (ScrollView) findViewById(R.id.parent);
        UiHelper.initScrollView(scrollView);

        // initData runs last because the detail callback writes into the views found above.
        initData();
    }

    @Override
    protected void setListener() {
        // This listener is attached only from showQuestionnaire, after adapter exists. Until the
        // detail has loaded, tapping submit does nothing.
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button first keeps a second tap from starting another submission
                // while this one runs, so each early return that leaves the user here must turn it
                // back on.
                submitView.setClickable(false);
                if (!adapter.isAnswerAllQuestions()) {
                    ToastUtils.showToast(activity, adapter.getAnswerMsg());
                    submitView.setClickable(true);
                    return;
                }
                submitAnswers();
            }
        });
    }

    @Override
    protected void initData() {
        getQuestionnaireDetail();
    }


    private void getQuestionnaireDetail() {
        // The dialog is closed in both the success and failure callbacks below.
        UiHelper.setDialogShow("详情获取中……", activity);
        final String logintoken = AppPreferences.getInstance().getLoginToken();
        final HttpRequestT httpRequestT = HttpRequestT.getInstance();
        Map<String, String> map = new HashMap<String, String>();
        map.put("noticeId", noticeId);
        httpRequestT.setData(map);

        // On failure only the dialog closes: no message appears, and because showQuestionnaire
        // never runs, the submit button is never wired.
        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.BACKENDSERVICE)).getIQuestionnaireService().getQuestionnaireDetail(logintoken,httpRequestT,new Callback<ResponseT<QuestionnaireInfoDto>>() {
            @Override
            public void success(ResponseT<QuestionnaireInfoDto> questionnaireInfoDtoResponseT, Response response) {
                handleResponse(questionnaireInfoDtoResponseT,response);
            }

            public void handleResponse(ResponseT<QuestionnaireInfoDto> responseT ,Response response) {
                UiHelper.setDialogDissMiss();
                // A null response, a non-success code or a null body leaves the screen unfilled
                // with no message.
                if (responseT != null && "0000000".endsWith(responseT.getRtnCode())) {
                    questionnaireInfo = responseT.getBizData();
                    if (questionnaireInfo != null) {
                        showQuestionnaire();
                    }
                }

            }

            @Override
            public void failure(RetrofitError error) {
                UiHelper.setDialogDissMiss();
            }
        });

    }

    private void showQuestionnaire() {
        problemList = questionnaireInfo.getProblemDtoList();
        adapter = new DoQuestionnaireAdapter(activity);
        adapter.setQuestionList(problemList);
        questionListView.setAdapter(adapter);
        UiHelper.setListViewHeightBasedOnChildren(questionListView);
        questionListView.setFocusable(false);

        titleView.setText("" + questionnaireInfo.getQuestionnaireTitle());
        if (questionnaireInfo.getSendTime() != null) {
            // A fixed digit string is appended to the send time before formatting, and the
            // formatted text is cut to its first 16 characters, so substring throws if the
            // formatter returns fewer.
            timeView.setText(DateUtils.getTimeStampToStringEN(questionnaireInfo.getSendTime() + "0000000000").substring(0, 16));
        } else {
            timeView.setText("");
        }
        descView.setText("" + questionnaireInfo.getQuestionnairecontent());

        setListener();
    }

    /**
     * Skips unanswered questions and sorts the rest by type: type 1 (single choice) and type 3
     * (text) each add one vote to answerVotelist, type 2 (multiple choice) adds one vote per
     * selected option to multiVotelist, and any other type adds nothing. Example: one answered
     * single-choice question plus a multiple-choice question with two options ticked give
     * answerVotelist size 1 and multiVotelist size 2.
     */
    protected void submitAnswers() {
        List<QuestionnaireVoteDto> answerVotelist = new ArrayList<>();
        List<QuestionnaireVoteDto> multiVotelist = new ArrayList<>();
        //遍历所有的问题和答案
        List<QuestionAnswer> questionList = adapter.getAnswerList();
        LogUtils.log("问卷的答案：", "++++++++++++++++++++++++++");
        for (QuestionAnswer questionAnswer : questionList) {
            if (!questionAnswer.isAnswered()) continue;

            String sortNum = questionAnswer.getSortNum();
            if (questionAnswer.getQuestionType() == 2) {
                //多选题答案
                List<OptionHelper> optionList = questionAnswer.getMultiChoiceList();
                String multiStr = "";
                for (OptionHelper optionHelper : optionList) {
                    if (optionHelper.isSelected()) {
                        //多选题 一个问题 多个答案
                        QuestionnaireVoteDto questionnaireVoteDto = new QuestionnaireVoteDto();
                        questionnaireVoteDto.setNoticeId(noticeId);
                        // Integer.valueOf on the string form narrows the long id, so an id outside
                        // the int range throws NumberFormatException here and in the other two
                        // branches.
                        questionnaireVoteDto.setChildId(Integer.valueOf(submitId + ""));
                        questionnaireVoteDto.setSortNum(sortNum);
                        questionnaireVoteDto.setOptionId(optionHelper.getOptionId());
                        questionnaireVoteDto.setProblemId(questionAnswer.getQuestionId());
                        questionnaireVoteDto.setVoteOptions(optionHelper.getOptionOrderStr());
                        questionnaireVoteDto.setTypes(2);
                        multiVotelist.add(questionnaireVoteDto);
                        // multiStr only gathers the chosen option labels for the log line below.
                        multiStr += optionHelper.getOptionOrderStr();
                    }
                }
                LogUtils.log("==multi==", multiStr);
            } else if (questionAnswer.getQuestionType() == 1) {
                //单选题 答案 一个问题 一个答案
                OptionHelper optionHelper = questionAnswer.getSingleChoice();
                QuestionnaireVoteDto questionnaireVoteDto = new QuestionnaireVoteDto();
                questionnaireVoteDto.setNoticeId(noticeId);
                questionnaireVoteDto.setChildId(Integer.valueOf(submitId + ""));
                questionnaireVoteDto.setSortNum(sortNum);
                questionnaireVoteDto.setOptionId(optionHelper.getOptionId());
                questionnaireVoteDto.setProblemId(questionAnswer.getQuestionId());
                questionnaireVoteDto.setVoteOptions(optionHelper.getOptionOrderStr());
                questionnaireVoteDto.setTypes(1);
                answerVotelist.add(questionnaireVoteDto);

                LogUtils.log("==single==", optionHelper.getOptionOrderStr() + "");
            } else if (questionAnswer.getQuestionType() == 3) {
                // Text answers carry their content in voteOptions and set no optionId.
                String content = questionAnswer.getSimpleAnswerContent();
                QuestionnaireVoteDto questionnaireVoteDto = new QuestionnaireVoteDto();
                questionnaireVoteDto.setNoticeId(noticeId);
                questionnaireVoteDto.setSortNum(sortNum);
                questionnaireVoteDto.setProblemId(questionAnswer.getQuestionId());
                questionnaireVoteDto.setVoteOptions(content + "");
                questionnaireVoteDto.setChildId(Integer.valueOf(submitId + ""));
                questionnaireVoteDto.setTypes(3);
                answerVotelist.add(questionnaireVoteDto);
                LogUtils.log("==simple==", questionAnswer.getSimpleAnswerContent());
            }

        }
        // Both lists are empty when no type 1 or type 3 question was answered and no
        // multiple-choice option was ticked; re-enabling the button lets the user answer and try
        // again.
        if (answerVotelist != null && answerVotelist.size() == 0
                && multiVotelist != null && multiVotelist.size() == 0) {
            ToastUtils.showToast(activity, "至少答一道题才能提交");
            submitView.setClickable(true);
            return;
        }
        //提交到服务器
        submitVotes(answerVotelist, multiVotelist);
    }

    /**
     * 提交答案
     */
    private void submitVotes(List<QuestionnaireVoteDto> answerVotelist, List<QuestionnaireVoteDto> multiVotelist) {
        // Single-choice and text votes travel together in the radio list, while multiple-choice
        // votes go in the multiselect list.
        QuestionnaireRequestBean requestBean = new QuestionnaireRequestBean();
        requestBean.setRadioAnswerVotelist(answerVotelist);
        requestBean.setMultiselectVotelist(multiVotelist);
        UiHelper.setDialogShow("问卷结果提交中……", activity);
        final String logintoken = AppPreferences.getInstance().getLoginToken();
        final HttpRequestT httpRequestT = HttpRequestT.getInstance();
        httpRequestT.setData(requestBean);
        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.BACKENDSERVICE)).getIQuestionnaireService().submitQuestionnaire(
                logintoken, httpRequestT,new Callback<ResponseT<String>>() {
                    @Override
                    public void success(ResponseT<String> stringResponseT, Response response) {
                        handleResponse(stringResponseT,response);
                    }

                    public void handleResponse(ResponseT<String> responseT,Response response) {
                        // Success needs both the code "0000000" and a body of exactly "true"; only
                        // then is the dialog left open for the receipt request.
                        if (responseT != null && "0000000".equals(responseT.getRtnCode())
                                && "true".equals(responseT.getBizData())) {
                            //客户端发送回执消息
                            confirmQuestionnaire(noticeId, confirmId);
                        } else {
                            UiHelper.setDialogDissMiss();
                            ToastUtils.showToast(activity, responseT.getMsg());
                            submitView.setClickable(true);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        UiHelper.setDialogDissMiss();
                        ToastUtils.showToast(activity, error.getLocalizedMessage());
                        submitView.setClickable(true);
                    }
                });
    }

    /**
     * Sends noticeId and the given id as childId; submitVotes passes confirmId here, not submitId.
     */
    private void confirmQuestionnaire(String noticeId, Long childId) {
        HttpRequestT httpRequestT = HttpRequestT.getInstance();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("noticeId", noticeId);
        params.put("childId", childId);
        httpRequestT.setData(params);
        String token = AppPreferences.getInstance().getLoginToken();

        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.BACKENDSERVICE)).getNoticeService().confirmNotice(token, httpRequestT, new RetrofitCallback<Map<String, Object>>(activity, false, false, "") {

            @Override
            public void onResponse(ResponseT<Map<String, Object>> stringResponseT) {
                // Closes the dialog that submitVotes opened and left showing.
                UiHelper.setDialogDissMiss();
                ToastUtils.showToast(activity, "问卷提交成功");
                if (stringResponseT.getRtnCode().equals("0000000")) {
                    // The teacher path returns the launching intent unchanged and sets the refresh
                    // flag after finish(), which does not stop this method, so the flag is still
                    // written; the other path adds back the "position" it was started with.
                    if ("teacher".equals(from)) {
                        Intent intent = activity.getIntent();
                        setResult(RESULT_OK, intent);
                        activity.finish();
                        AppPreferences.getInstance().setBlackTeacherNeedRefrash(true);
                    } else {
                        Intent intent = getIntent();
                        intent.putExtra("position", position);
                        setResult(RESULT_OK, intent);
                        activity.finish();
                    }
                } else {
                    ToastUtils.showMessage(activity, stringResponseT.getMsg());
                }

            }

            @Override
            public void onError(RetrofitError retrofitError) {
                // On error only the dialog closes and the activity stays open.
                UiHelper.setDialogDissMiss();
            }
        });
    }
}
