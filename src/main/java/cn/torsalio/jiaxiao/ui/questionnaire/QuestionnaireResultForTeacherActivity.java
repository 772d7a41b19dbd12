/*
 * Shows a teacher the results of a questionnaire notice: it parses the notice passed in the
 * intent, shows its text, send time and class names, then runs three backend requests in a chain.
 * The chain fetches non-participants, then participants, then the questionnaire result, and each
 * request starts only from the previous one's success callback. The callbacks fill shared fields
 * (receiver lists, counts, questionnaire status and id), and bindQuestionnaire finally calls
 * setListener, which labels and wires the three tabs and the open/close button. Any failure goes
 * to showError, which toasts a numbered prefix and dismisses the progress dialog, so the chain
 * stops there.
 */
package cn.torsalio.jiaxiao.ui.questionnaire;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.HttpRequestT;
import cn.torsalio.jiaxiao.http.RetrofitCallback;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.adapter.BlackboardTeacherReviceAdapter;
import cn.torsalio.jiaxiao.ui.adapter.BlackboardTeacherUnReviceAdapter;
import cn.torsalio.jiaxiao.ui.adapter.QuestionnaireResultAdapter;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.ui.widget.TipsPopuWindow;
import cn.torsalio.jiaxiao.utils.DateUtils;
import cn.torsalio.jiaxiao.utils.LogUtils;
import cn.torsalio.jiaxiao.utils.ToastUtils;
import cn.torsalio.jiaxiao.utils.UiHelper;

import com.alibaba.fastjson.JSON;
import com.ralretec.banbantong.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.torsalio.jx.protocol.notice.NoticeInfoDto;
import cn.torsalio.jx.protocol.notice.QueryNoticeDto;
import jx.protocol.backned.dto.protocol.notice.ReceiverDetailListDto;
import cn.torsalio.jx.protocol.notice.ReceiverInfoDto;
import jx.protocol.backned.dto.questionnaire.QuestionnaireInfoDto;
import jx.protocol.backned.dto.questionnaire.QuestionnaireProblemDto;
import jx.protocol.backned.dto.questionnaire.QuestionnaireResultDto;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Lint's ResourceAsColor check is silenced for the whole class; the colour calls below resolve ids
 * through getResources().getColor before passing them to setTextColor.
 */
@SuppressLint("ResourceAsColor")
public class QuestionnaireResultForTeacherActivity extends BaseActivity {

    /**
     * Same object as this; it must be assigned before initView runs, because initView leads to
     * initData, whose dialog and callbacks take it as their context.
     */
    private Activity activity;

    /**
     * Read from the "noticeId" extra and sent as "noticeId" in all three backend requests; it is
     * null if the extra is absent.
     */
    private String noticeId;

    private ListView receivedListView;

    private ListView unreceivedListView;

    private ListView questionnaireListView;

    private RelativeLayout noDataLayout;

    private TextView noDataTip;

    private TextView noticeContent, sendClassName, noticeTimeTip;

    /**
     * Parsed from the "queryNoticeDtoStr" JSON extra; showNoticeInfo takes the notice info and the
     * class list text from it.
     */
    private QueryNoticeDto queryNotice;

    private NoticeInfoDto noticeInfo;

    /**
     * Filled by loadNonParticipants and passed to the adapter for the middle tab when that adapter
     * is first created.
     */
    private List<ReceiverInfoDto> unreceivedReceivers;

    /**
     * Filled by loadParticipants and passed to the adapter for the left tab when that adapter is
     * first created.
     */
    private List<ReceiverInfoDto> receivedReceivers;

    /**
     * unreadCount comes from the type "0" response and readCount from the type "1" response; they
     * reach the screen only in setListener, after the whole chain has succeeded.
     */
    private int unreadCount, readCount;

    private TipsPopuWindow tipsPopup;

    private ScrollView scrollView;

    private LinearLayout downloadTipLayout;

    private LinearLayout receivedLayout, unreceivedLayout, resultLayout;

    private View tabLeft, tabMiddle, tabRight;

    private TextView receivedTip, unreceivedTip;

    /**
     * The value 1 means the questionnaire is open and the button offers to close it; any other
     * value is treated as closed.
     */
    private int questionnaireStatus;

    private final int valueOne = 1;

    private final int valueZero = 0;

    /**
     * Passed as the second argument to setListViewHeightBasedOnChildrenNew for all three lists.
     */
    private final int altZero = 0;

    private final int altOne = 1;

    private final int valueTwo = 2;

    /**
     * Set to 0, then 1 after the non-participant response, then 100 after the participant
     * response; apart from those writes, it is only read by a debug log.
     */
    private int loadStage = 0;
    /**
     * 阅读回执适配器
     */
    private BlackboardTeacherReviceAdapter receivedAdapter = null;
    /**
     * 未阅读适配器
     */
    private BlackboardTeacherUnReviceAdapter unreceivedAdapter = null;
    /**
     * 问卷适配器
     */
    private QuestionnaireResultAdapter questionnaireAdapter = null;
    /**
     * 问卷id 方便确定哪个问卷
     */
    private Long questionnaireId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questionnaire_result_teacher);
        // Views are looked up and the requests started from here, so everything below depends on
        // setContentView having run first.
        getIntentValues();
    }

    /**
     * 获取intent 传递的相关值
     */
    private void getIntentValues() {

        Intent intent = getIntent();

        noticeId = intent.getStringExtra("noticeId");

        String noticeDtoStr = intent.getStringExtra("queryNoticeDtoStr");

        // showNoticeInfo reads queryNotice.getNoticeInfo() without checks, so the intent must carry a
        // queryNoticeDtoStr that parses to a notice with notice info.
        queryNotice = JSON.parseObject(noticeDtoStr, QueryNoticeDto.class);

        // Assigned before initView because showNoticeInfo calls initData, and initData uses
        // activity for the progress dialog.
        activity = this;
        initView();
        initData();
    }

    @Override
    protected void initView() {

        noticeContent = (TextView) findViewById(R.id.tv_notice_content);

        sendClassName = (TextView) findViewById(R.id.tv_send_class_name);

        noticeTimeTip = (TextView) findViewById(R.id.tv_notice_time_tip);

        downloadTipLayout = (LinearLayout) findViewById(R.id.ll_download_tip);

        receivedListView = (ListView) findViewById(R.id.lv_data_List_left);

        unreceivedListView = (ListView) findViewById(R.id.lv_data_List_middle);

        questionnaireListView = (ListView) findViewById(R.id.lv_data_List_right);

        // The id constant comes from a different R class; findViewById returns the view only if
        // that id exists in this layout.
        scrollView = (ScrollView) findViewById(com.baidu.ocr.ui.R.id.scrollView);

        receivedLayout = (LinearLayout) findViewById(R.id.ll_questionnaire_recieved);
        unreceivedLayout = (LinearLayout) findViewById(R.id.ll_questionnaire_unrecieved);
        resultLayout = (LinearLayout) findViewById(R.id.ll_questionnaire_result);

        receivedTip = (TextView) findViewById(R.id.tv_tip_recieved);
        unreceivedTip = (TextView) findViewById(R.id.tv_tip_unrecieved);

        noDataLayout = (RelativeLayout) findViewById(R.id.rl_no_data);
        noDataTip = (TextView) findViewById(R.id.tv_no_data_tip);

        tabLeft = findViewById(R.id.tab_left);
        tabMiddle = findViewById(R.id.tab_middle);
        tabRight = findViewById(R.id.tab_right);

        UiHelper.setupScrollView(scrollView);

        showNoticeInfo();
    }

    private void showNoticeInfo() {
        // actionbarTitle comes from BaseActivity and must already be set up by the time initView
        // runs.
        actionbarTitle.setText("问卷详情");

        noticeInfo = queryNotice.getNoticeInfo();

        String noticeContentStr = noticeInfo.getContent();

        // A literal "null" string is treated like an empty one, so a notice whose content arrives
        // as "null" shows a blank body instead of the word.
        if (TextUtils.isEmpty(noticeContentStr) || noticeContentStr.equalsIgnoreCase("null")) {

            noticeContentStr = "";

        }

        String sendTime = DateUtils.formatDateTime(noticeInfo.getSendTime());
        // 设置发送时间
        noticeTimeTip.setText(sendTime);
        // 问卷内容

        noticeContent.setText(noticeContentStr);
        // 班级名
        sendClassName.setText(queryNotice.getShowLimit());

        // Starts the request chain from inside initView.
        initData();
    }

    @Override
    protected void initData() {

        // The dialog stays up until showError or setListener calls setDialogDissMiss.
        UiHelper.setDialogShow("信息获取中……", activity, false);

        loadNonParticipants();
    }

    /**
     * 获取未参与的家长列表
     */
    private void loadNonParticipants() {
        final HttpRequestT build = HttpRequestT.getInstance();
        Map<String, String> dataMap = new HashMap<>();
        // Type "0" asks for parents who have not taken part; loadParticipants sends "1" for those
        // who have.
        dataMap.put("type", "0");
        dataMap.put("noticeId", noticeId);
        LogUtils.debug("type = ", loadStage + "");
        LogUtils.debug("noticeId = ", noticeId + "");
        build.setData(dataMap);

        String token = AppPreferences.getInstance().getLoginToken();
        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.BACKENDSERVICE)).getNoticeService().getReceiverDetailList(token, build, new RetrofitCallback<ReceiverDetailListDto>(activity, false, false, "") {

            @Override
            public void onResponse(ResponseT<ReceiverDetailListDto> result) {

                // Both "0000000" and "success" count as success; any other code ends the chain
                // with a toast prefixed "5_".
                if (!result.getRtnCode().equals("0000000") && !result.getRtnCode().equals("success")) {
                    showError("5_" + result.getMsg());
                } else {
                    LogUtils.info(QuestionnaireResultForTeacherActivity.this.getTAG(),
                            "result.toString() :" + result.getBizData());
                    ReceiverDetailListDto receiverDetailListDto = result
                            .getBizData();

                    LogUtils.debug("result = ", result + "");
                    // A success code with no biz data still ends the chain, with prefix "4_".
                    if (receiverDetailListDto != null) {

                        unreceivedReceivers = receiverDetailListDto.getReceivers();

                        unreadCount = receiverDetailListDto.getUnreadCount();

                        loadStage = 1;

                        // An empty or null list leaves the list without an adapter, and
                        // setDisplayView uses that null adapter to show the "all parents have
                        // taken part" tip.
                        if (unreceivedReceivers != null
                                && unreceivedReceivers.size() > 0) {

                            // The adapter is built only once, so a later response reuses the
                            // adapter created from the first list instead of the new one.
                            if (unreceivedAdapter == null) {
                                unreceivedAdapter = new BlackboardTeacherUnReviceAdapter(activity, unreceivedReceivers);
                            }

                            unreceivedListView.setAdapter(unreceivedAdapter);
                            // Called after setAdapter so that the helper measures the rows just
                            // attached.
                            UiHelper.setListViewHeightBasedOnChildrenNew(unreceivedListView, altZero);
                        } else {
                            unreceivedListView.setAdapter(null);
                        }
                        // The participant request starts only after this response succeeds, which
                        // keeps the counts and lists filled in a fixed order.
                        loadParticipants();

                    } else {
                        showError("4_" + result.getMsg());
                    }
                }

            }

            @Override
            public void onError(RetrofitError retrofitError) {
                // Transport failures use prefix "6_", which keeps them apart from server-side
                // rejections ("5_") and empty data ("4_").
                showError("6_" + retrofitError.getLocalizedMessage());

            }

        });

    }

    /**
     * 获取已参与的家长列表
     */
    private void loadParticipants() {
        HttpRequestT build = HttpRequestT.getInstance();
        Map<String, String> dataMap = new HashMap<String, String>();

        // Type "1" selects the parents who have already taken part.
        dataMap.put("type", "1");
        dataMap.put("noticeId", noticeId);
        build.setData(dataMap);

        String token = AppPreferences.getInstance().getLoginToken();

        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.BACKENDSERVICE)).getNoticeService().getReceiverDetailList(token, build, new RetrofitCallback<ReceiverDetailListDto>(activity, false, false, "") {

            @Override
            public void onResponse(ResponseT<ReceiverDetailListDto> result) {

                if (!result.getRtnCode().equals("0000000") && !result.getRtnCode().equals("success")) {
                    showError("5_" + result.getMsg());
                } else {
                    LogUtils.info(QuestionnaireResultForTeacherActivity.this.getTAG(),
                            "result.toString() :" + result.getBizData());
                    ReceiverDetailListDto receiverDetailListDto = result
                            .getBizData();

                    if (receiverDetailListDto != null) {

                        receivedReceivers = receiverDetailListDto.getReceivers();

                        readCount = receiverDetailListDto.getReadCount();

                        // Marks that both receiver lists have arrived; nothing here reads this
                        // value later.
                        loadStage = 100;

                        if (receivedReceivers != null
                                && receivedReceivers.size() > 0) {

                            if (receivedAdapter == null) {
                                receivedAdapter = new BlackboardTeacherReviceAdapter(activity, receivedReceivers);
                            }

                            receivedListView.setAdapter(receivedAdapter);
                            UiHelper.setListViewHeightBasedOnChildrenNew(receivedListView, altZero);
                        } else {
                            receivedListView.setAdapter(null);
                        }
                        // The result request runs last, and its success callback is the one that
                        // enables the tabs and the button.
                        getQuestionnaireResult();

                    } else {
                        showError("4_" + result.getMsg());
                    }
                }
            }

            @Override
            public void onError(RetrofitError retrofitError) {
                showError("6_" + retrofitError.getLocalizedMessage());

            }
        });

    }

    /**
     * 调用接口，获取问卷结果
     */
    private void getQuestionnaireResult() {

        String token = AppPreferences.getInstance().getLoginToken();
        HttpRequestT build = HttpRequestT.getInstance();
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("noticeId", noticeId);
        build.setData(dataMap);
        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.BACKENDSERVICE)).getIQuestionnaireService().getQuestionnaireResult(token, build, new Callback<ResponseT<QuestionnaireResultDto>>() {
            @Override
            public void success(ResponseT<QuestionnaireResultDto> result, Response response) {

                // The code passes if it is a trailing part of "0000000", for example "0000000" or
                // "000"; unlike the receiver callbacks, "success" is not accepted here.
                if (result != null && "0000000".endsWith(result.getRtnCode())) {
                    QuestionnaireResultDto qr = result.getBizData();
                    if (qr != null) {
                        QuestionnaireInfoDto qd = qr.getQuestionnaireDto();
                        if (qd != null) {
                            // Error prefixes "0_" to "3_" tell apart a missing questionnaire,
                            // missing biz data, a rejected code and a transport failure.
                            bindQuestionnaire(qd);
                        } else {
                            showError("0_" + result.getMsg());
                        }
                    } else {
                        showError("1_" + result.getMsg());
                    }
                } else {
                    showError("2_" + (result != null ? result.getMsg() : null));
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                showError("3_" + retrofitError.getLocalizedMessage());
            }
        });
    }

    /**
     * 显示错误
     */
    private void showError(final String msg) {

        // Appending "" turns a null message into the text "null", so the toast always gets a
        // string.
        ToastUtils.showToast(activity, msg + "");
        // Dismissing the dialog here stops the spinner from staying up after a failed step.
        UiHelper.setDialogDissMiss();
    }


    private void bindQuestionnaire(QuestionnaireInfoDto qd) {

        List<QuestionnaireProblemDto> list = qd.getProblemDtoList();

        // The result adapter is recreated on every call, unlike the two receiver adapters, so each
        // response replaces the previous questions.
        questionnaireAdapter = new QuestionnaireResultAdapter(activity, noticeId, true);

        if (list != null && list.size() > 0) {
            questionnaireAdapter.setQuestionList(qd.getProblemDtoList());
            // The sent count is passed along with the questions, presumably so the adapter can
            // compare answers against how many parents received the notice.
            questionnaireAdapter.setSendCount(qd.getSentCount());

            questionnaireListView.setAdapter(questionnaireAdapter);
            UiHelper.setListViewHeightBasedOnChildrenNew(questionnaireListView, altZero);
        } else {
            // With no questions, a null adapter makes the results tab show the no-data tip.
            questionnaireListView.setAdapter(null);
        }

        //得到相关值
        questionnaireStatus = qd.getStatus();
        // The id is stored for toggleQuestionnaire, which sends it as "questionnaireId"; the
        // button that triggers it becomes visible only after this point.
        questionnaireId = qd.getId();

        actionbarRightTextButton.setVisibility(View.VISIBLE);
        actionbarRightTextButton.setClickable(true);

        // Example: status 1 shows the red "关闭问卷" (close) label; status 0 or anything else shows
        // the black "开启问卷" (open) label.
        if (questionnaireStatus == 1) {
            actionbarRightTextButton.setText("关闭问卷");
            actionbarRightTextButton.setTextColor(activity.getResources().getColor(R.color.color_red_btn_text));
        } else {
            actionbarRightTextButton.setText("开启问卷");
            actionbarRightTextButton.setTextColor(activity.getResources().getColor(R.color.text_color_content_black));
        }
        // setListener runs only from here, so the tabs, the counts and the button handler exist
        // only after all three requests have succeeded.
        setListener();

        //首次进入时显示新手引导
        if (!AppPreferences.getInstance().getDetailGuided()) {
            tipsPopup = new TipsPopuWindow(activity,110,"detail");
            // The popup is shown 500 ms later through guideHandler instead of directly.
            guideHandler.sendEmptyMessageDelayed(0, 500);
            AppPreferences.getInstance().setDetailGuided(true);
        }

    }

    /**
     * 新手引导
     */
    private Handler guideHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // Only message 0 is handled; it shows the guide popup centred over the view with id
            // linearlayout_share.
            switch (message.what) {
                case 0:

                    if (tipsPopup != null) {
                        tipsPopup.showAtLocation(activity.findViewById(R.id.linearlayout_share), Gravity.CENTER, 0, 0);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void setListener() {

        // This is where the progress dialog ends on the success path.
        UiHelper.setDialogDissMiss();

        receivedTip.setText(readCount + "已参与");
        unreceivedTip.setText(unreadCount + "未参与");

        // The tab containers' parents are first allowed to intercept touches, then each list's
        // parent is asked not to; if a tab and a list share a parent, the later true call is the
        // one that holds.
        receivedLayout.getParent().requestDisallowInterceptTouchEvent(false);
        unreceivedLayout.getParent().requestDisallowInterceptTouchEvent(false);
        resultLayout.getParent().requestDisallowInterceptTouchEvent(false);

        receivedListView.getParent().requestDisallowInterceptTouchEvent(true);
        unreceivedListView.getParent().requestDisallowInterceptTouchEvent(true);
        questionnaireListView.getParent().requestDisallowInterceptTouchEvent(true);

        receivedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setDisplayView(0);
            }
        });

        unreceivedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setDisplayView(1);
            }
        });

        resultLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setDisplayView(2);
            }
        });

        actionbarRightTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button stays disabled until toggleQuestionnaire's callback re-enables it,
                // which blocks a second request while one is pending.
                actionbarRightTextButton.setClickable(false);
                // The value sent is the new status, 0 when the questionnaire is open (1) and 1
                // otherwise; on success the callback stores it back into questionnaireStatus.
                if (questionnaireStatus == 1) {
                    toggleQuestionnaire(0);
                } else {
                    toggleQuestionnaire(1);
                }
            }
        });
        // The participants tab is shown first.
        setDisplayView(0);

    }

    /**
     * 设置显示
     */
    private void setDisplayView(int tabIndex) {

        // Tab 0 shows participants, 1 non-participants and 2 the results; only tab 2 shows the
        // download tip, and other values change nothing.
        switch (tabIndex) {

            case 0:
                downloadTipLayout.setVisibility(View.GONE);
                tabLeft.setVisibility(View.VISIBLE);
                tabMiddle.setVisibility(View.INVISIBLE);
                tabRight.setVisibility(View.INVISIBLE);
                unreceivedListView.setVisibility(View.GONE);
                questionnaireListView.setVisibility(View.GONE);
                // A null adapter is the marker for "no rows", set by the callbacks when a list
                // came back empty.
                if (receivedListView.getAdapter() != null) {
                    noDataLayout.setVisibility(View.GONE);
                    receivedListView.setVisibility(View.VISIBLE);
                } else {
                    noDataLayout.setVisibility(View.VISIBLE);
                    noDataTip.setText("暂时无家长参与");
                    receivedListView.setVisibility(View.GONE);
                }

                break;

            case 1:
                downloadTipLayout.setVisibility(View.GONE);
                tabLeft.setVisibility(View.INVISIBLE);
                tabMiddle.setVisibility(View.VISIBLE);
                tabRight.setVisibility(View.INVISIBLE);
                receivedListView.setVisibility(View.GONE);
                questionnaireListView.setVisibility(View.GONE);

                if (unreceivedListView.getAdapter() != null) {
                    noDataLayout.setVisibility(View.GONE);
                    unreceivedListView.setVisibility(View.VISIBLE);
                } else {
                    unreceivedListView.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                    noDataTip.setText("全部家长都已参与");
                }

                break;

            case 2:
                downloadTipLayout.setVisibility(View.VISIBLE);
                tabLeft.setVisibility(View.INVISIBLE);
                tabMiddle.setVisibility(View.INVISIBLE);
                tabRight.setVisibility(View.VISIBLE);
                receivedListView.setVisibility(View.GONE);
                unreceivedListView.setVisibility(View.GONE);
                if (questionnaireListView.getAdapter() != null) {
                    noDataLayout.setVisibility(View.GONE);
                    questionnaireListView.setVisibility(View.VISIBLE);
                } else {
                    questionnaireListView.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                    noDataTip.setText("全部家长都已参与");
                }
                break;

            default:
                break;
        }

    }

    /**
     * 开启和关闭问卷
     */
    private void toggleQuestionnaire(final Integer isClose) {
        String token = AppPreferences.getInstance().getLoginToken();
        HttpRequestT build = HttpRequestT.getInstance();
        // The map holds Object values so that the Long id and the Integer flag can go into the
        // request unconverted.
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("questionnaireId", questionnaireId);
        dataMap.put("isClose", isClose);
        build.setData(dataMap);
        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.BACKENDSERVICE)).getIQuestionnaireService().setQuestionnaireClose(token, build, new Callback<ResponseT<String>>() {
            @Override
            public void success(ResponseT<String> result, Response response) {
                // 成功失败都允许点击
                actionbarRightTextButton.setClickable(true);
                // Same suffix check as getQuestionnaireResult; a rejected code leaves the label
                // and the status unchanged and shows no message.
                if (result != null && "0000000".endsWith(result.getRtnCode())) {
                    // isClose is unboxed for the comparison; 1 means the questionnaire is now
                    // open, so the button switches to offer closing it.
                    if (isClose == 1) {
                        actionbarRightTextButton.setText("关闭问卷");
                        actionbarRightTextButton.setTextColor(activity.getResources().getColor(R.color.color_red_btn_text));
                        questionnaireStatus = 1;
                    } else {
                        actionbarRightTextButton.setText("开启问卷");
                        actionbarRightTextButton.setTextColor(activity.getResources().getColor(R.color.text_color_content_black));
                        questionnaireStatus = 0;
                    }
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                // A transport failure only re-enables the button; the label and status keep their
                // previous values.
                actionbarRightTextButton.setClickable(true);
            }
        });
    }

    @Override
    protected String getTAG() {
        // Used as the log tag by the receiver callbacks.
        return QuestionnaireResultForTeacherActivity.class.getSimpleName();
    }

}
