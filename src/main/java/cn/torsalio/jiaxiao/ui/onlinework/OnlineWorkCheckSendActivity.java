/*
 * Builds a homework from server-chosen questions, lets the teacher review and adjust each one, and
 * then sends it. On creation, the intent extras are turned into a request in one of two modes. The
 * returned questions become prebuilt page views in a ViewPager. While reviewing, the teacher can
 * swap the shown question for an easier, equal or harder one, or delete a page with a long press.
 * The action-bar button opens a dialog that submits the selected question ids. Every network step
 * shows a loading dialog, and every success or failure callback dismisses it first.
 */
package cn.torsalio.jiaxiao.ui.onlinework;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.AppManager;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.HttpRequestT;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.adapter.QuestionsBannerSendAdapter;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.utils.ToastUtils;
import cn.torsalio.jiaxiao.utils.UiHelper;

import com.ralretec.banbantong.R;

import java.util.ArrayList;
import java.util.List;

import cn.torsalio.jx.protocol.onlinework.ChoosedQuesDto;
import jx.protocol.onlinework.dto.QuesConditionDto;
import cn.torsalio.jx.protocol.onlinework.QuestionDto;
import cn.torsalio.jx.protocol.onlinework.RequestDto;
import jx.protocol.onlinework.dto.UnitDto;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * @description :检查并发送作业
 */
public class OnlineWorkCheckSendActivity extends BaseActivity implements QuestionsBannerSendAdapter.MyClickListener {

    /**
     * Pager showing one prebuilt view per question, supplied by GuidePageAdapter from pageViews.
     */
    private ViewPager bannerPager;
    private GuidePageAdapter guideAdapter;
    /**
     * Page views created up front in showQuestions. Deletions remove from this list and swaps
     * replace entries in it, so its size is the pager's page count.
     */
    private ArrayList<View> pageViews;
    private TextView orderText, knowledgeText, changeDownView, changeEqualView, changeUpView, noDataTipView;
    private QuestionsBannerSendAdapter bannerAdapter;
    /**
     * Index of the selected page, updated only by onPageSelected. changeDifficulty and
     * handleNextQuestionResponse use it to pick which page to replace.
     */
    private int currentPosition = 0;
    private QuestionDto currentQuestion;
    private Activity activity;
    private EditText descEdit;
    /**
     * Id of the question on the selected page, or of the question that just replaced it.
     * clickListener sends it to SubErrorActivity.
     */
    private Long questionId,recordId;
    private int isOpen ;
    private Button sendButton;
    /**
     * 题目总数
     */
    private int questionCount = 0;
    private String subjectName, editionName, textBookName;
    private RelativeLayout noDataLayout;
    /**
     * List returned by the server. A long-press delete removes the entry at the deleted page's
     * position from it.
     */
    private List<QuestionDto> questions;
    /**
     * Value 2 means selection by knowledge point. Any other value, including the default -1, uses
     * the condition-list mode.
     */
    private int chooseWay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_onlinework_check_send);
        initView();
        setListener();
    }

    @Override
    protected void initView() {
        // Kept so the anonymous listeners and callbacks below can use this activity as their
        // Context.
        activity = this;
        actionbarTitle.setText("发布作业");
        actionbarRightButton.setVisibility(View.VISIBLE);
        actionbarRightButton.setImageResource(R.drawable.icon_work_send);
        orderText = (TextView) findViewById(R.id.tv_questions_order);
        knowledgeText = (TextView) findViewById(R.id.tv_questions_knowledge);
        bannerPager = (ViewPager) findViewById(R.id.cg_questions_banner);
        changeDownView = (TextView) findViewById(R.id.tv_change_down);
        changeEqualView = (TextView) findViewById(R.id.tv_change_equal);
        changeUpView = (TextView) findViewById(R.id.tv_change_up);
        noDataLayout = (RelativeLayout) findViewById(R.id.rl_noTodayData);
        noDataTipView = (TextView) findViewById(R.id.tv_nodata_tip);
        // Starts the question request before setListener runs. The listeners only matter once the
        // asynchronous reply has filled the pager.
        getIntentValues();

    }

    @Override
    protected void initData() {

    }

    /**
     * 获取传过来的值
     */
    private void getIntentValues() {
        Intent intent = getIntent();
        subjectName = intent.getStringExtra("subjectName");
        editionName = intent.getStringExtra("edtionName");
        textBookName = intent.getStringExtra("textBookName");
        recordId =intent.getLongExtra("recordId",0l);
        isOpen = intent.getIntExtra("isOpen",0);
        chooseWay = intent.getIntExtra("chooseway", -1);
        // Knowledge-point mode sends the knowledge list and chooseway. The other mode sends the
        // condition list plus the units flattened from it. Both modes add the lesson record id,
        // which defaults to 0 when the extra is missing.
        if (chooseWay == 2) {
            //按知识点
            List knowledgeDtos = (List) intent.getSerializableExtra("knowledgeDtos");
            RequestDto requestDto = new RequestDto();
            requestDto.setKnowledgeDtos(knowledgeDtos);

            requestDto.setChooseway(chooseWay);
            //课程记录ID
            requestDto.setRecordId(recordId);
            getQuestionListBy(requestDto);
        } else {
            List<QuesConditionDto> quesConditionDtoList = (List<QuesConditionDto>) intent.getSerializableExtra("quesConditionDtoList");
            RequestDto requestDto = new RequestDto();
            requestDto.setQuesConditionDtoList(quesConditionDtoList);
            requestDto.setUnits(getAllUnits(quesConditionDtoList));
            requestDto.setRecordId(recordId);
            getQuestionListBy(requestDto);
        }

    }

    /**
     * Flattens the conditions into the units that still have questions requested. A condition with
     * num 0 is skipped entirely. Inside the other conditions, only units with num above 0 are
     * kept. Example: A(num 3: u1 num 2, u2 num 0) and B(num 0: u3 num 1) gives [u1]. A null list
     * gives null.
     */
    private List<UnitDto> getAllUnits(List<QuesConditionDto> quesConditionDtos) {
        if (quesConditionDtos == null) {
            return null;
        }
        List<UnitDto> unitDtos = new ArrayList<UnitDto>();
        int length = quesConditionDtos.size();
        for (int i = 0; i < length; i++) {
            QuesConditionDto quesConditionDto = quesConditionDtos.get(i);
            if (quesConditionDto.getNum() > 0) {
                List<UnitDto> units = quesConditionDto.getUnits();
                for (UnitDto unitDto : units) {
                    if (unitDto.getNum() > 0) {
                        unitDtos.add(unitDto);
                    }
                }
            }
        }
        return unitDtos;
    }

    private void getQuestionListBy(final RequestDto requestDto) {
        UiHelper.setDialogShow("加载中……", activity);
        // Concatenating with an empty string turns the stored token into a String before it is
        // sent.
        String token = "" + AppPreferences.getInstance().getLoginToken();
        HttpRequestT httpRequest = HttpRequestT.getInstance();
        httpRequest.setData(requestDto);
        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.OnlineHomeworkService)).getOnlineWorkService().getChoosedQuestions(token, httpRequest, new Callback<ResponseT<ChoosedQuesDto>>() {
            @Override
            public void success(ResponseT<ChoosedQuesDto> responseData, Response response) {
                handleQuestionListResponse(responseData, response);
            }

            @Override
            public void failure(RetrofitError error) {
                UiHelper.setDialogDissMiss();
                // A transport failure shows the empty layout, which also blocks the send button,
                // so no homework can be sent without questions.
                showEmptyTip("加载题目失败");
            }
        });
    }

    /**
     * 无数据时候提示
     */
    protected void showEmptyTip(String tip) {
        // Used for load failures, for an empty result and after the last page is deleted. In each
        // case, disabling the action-bar button prevents sending an empty homework.
        noDataLayout.setVisibility(View.VISIBLE);
        noDataTipView.setText("" + tip);
        //设置不可往右走
        actionbarRightButton.setClickable(false);
    }

    public void handleQuestionListResponse(ResponseT<ChoosedQuesDto> responseData, Response response) {
        UiHelper.setDialogDissMiss();
        // Only return code "0000000" counts as success. A null or empty question list is treated
        // as "no questions". Any other code, or a null response, is shown as a loading error.
        if (responseData != null && "0000000".equals(responseData.getRtnCode())) {
            ChoosedQuesDto bizData = responseData.getBizData();
            if (bizData != null) {
                questions = bizData.getQuestions();
                if (questions != null && questions.size() > 0) {
                    showQuestions(questions);
                } else {
                    showEmptyTip("暂无题目");
                }

            } else {
                showEmptyTip("暂无题目");
            }
        } else {
            showEmptyTip("加载题目异常");
        }
    }

    /**
     * 显示题目
     */
    protected void showQuestions(List<QuestionDto> questionDtoList) {
        // The counter starts at the full list size, and the order label starts at the first page.
        // Example: 5 questions shows "1/5".
        questionCount = questionDtoList.size();
        orderText.setText("1" + "/" + questionCount);
        bannerAdapter = new QuestionsBannerSendAdapter(activity, questionDtoList, this);
        pageViews = new ArrayList<View>();
        int adapterCount = bannerAdapter.getCount();
        // Each page view is created once here with no recycled view and no parent. Afterwards the
        // pager only adds and removes these same objects.
        for (int i = 0; i < adapterCount; i++) {
            View view = bannerAdapter.getView(i, null, null);
            pageViews.add(view);
            currentQuestion = bannerAdapter.getItem(i);
        }
        // The first page is shown without onPageSelected firing, so its id and unit name are set
        // here by hand.
        questionId = bannerAdapter.getItem(0).getId();
        knowledgeText.setText("" + bannerAdapter.getItem(0).getUnitName());
        guideAdapter = new GuidePageAdapter();
        bannerPager.setAdapter(guideAdapter);
    }

    /**
     * 引导页逻辑处理Adapter
     */
    private class GuidePageAdapter extends PagerAdapter {

        /**
         * Number of getItemPosition calls still to answer with POSITION_NONE after the last
         * notifyDataSetChanged.
         */
        private int mChildCount = 0;

        /**
         * Returning POSITION_NONE once per page makes ViewPager destroy and re-instantiate every
         * page. This is how swapped views appear. It also re-registers each long-click listener
         * with its new position after a deletion shifts the pages.
         */
        @Override
        public int getItemPosition(Object object) {
            if (mChildCount > 0) {
                mChildCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        /**
         * Swaps the question in the banner adapter, rebuilds only that page's view and puts it in
         * pageViews before the pager refresh. Without the rebuild, the old view would be shown
         * again.
         */
        public void updateItem(int position, QuestionDto item) {
            bannerAdapter.setQuestionAt(position, item);
            bannerAdapter.notifyDataSetChanged();

            View view = bannerAdapter.getView(position, null, null);
            pageViews.set(position, view);
            notifyDataSetChanged();
        }

        /**
         * Arms the counter with the current page count before ViewPager starts asking
         * getItemPosition for each page.
         */
        @Override
        public void notifyDataSetChanged() {
            mChildCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Attaches the prebuilt view instead of inflating one. A view must not already have a
         * parent, which destroyItem guarantees by removing it.
         */
        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            final View pageView = pageViews.get(position);
            container.addView(pageView);

            RelativeLayout rl = (RelativeLayout) pageView.findViewById(R.id.rl);
            // A long press on the page body deletes the page at the position captured when this
            // page was instantiated. The notifyDataSetChanged call keeps that position current.
            rl.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    View contentView = getLayoutInflater().inflate(R.layout.layout_popupwindow, null);
                    final PopupWindow popupWindow = new PopupWindow(contentView,
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                            true);
                    container.removeView(pageView);
                    popupWindow.dismiss();
                    ToastUtils.showToastWithDuration(activity, "题目删除成功", Toast.LENGTH_SHORT);
                    // pageViews, questionCount and questions all shrink by one here, and the page
                    // index stays aligned across them.
                    pageViews.remove(position);
                    questionCount--;
                    if (questionCount == 0) {
                        showEmptyTip("暂无题目");
                    } else {
                        // The label keeps the deleted slot's number with the new total. Example:
                        // deleting page 2 of 5 shows "2/4", and the page that was third now fills
                        // that slot.
                        orderText.setText(position + 1 + "/" + questionCount);
                    }
                    questions.remove(position);
                    notifyDataSetChanged();

                    // Returning false reports the long press as not consumed.
                    return false;
                }
            });
            return pageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The key is the page view itself, so it is removed directly even after pageViews
            // has changed or shrunk.
            container.removeView((View) object);
        }
    }


    @Override
    protected void setListener() {
        // The three buttons map to op -1 (easier), +1 (harder) and 0 (same difficulty), which are
        // passed to changeDifficulty.
        changeDownView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeDifficulty(-1);

            }
        });

        changeUpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeDifficulty(1);

            }
        });

        changeEqualView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeDifficulty(0);

            }
        });

        bannerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Keeps the position, label, question id and unit name in step with the page the
                // user lands on.
                currentQuestion = bannerAdapter.getItem(i);
                currentPosition = i;
                orderText.setText((currentPosition + 1) + "/" + questionCount);
                currentQuestion = bannerAdapter.getItem(i);
                questionId = currentQuestion.getId();
                knowledgeText.setText("" + bannerAdapter.getItem(i).getUnitName());
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        // Sending goes through a confirmation dialog where an optional description can be entered.
        actionbarRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //自定义提示框
                setMyDailog();
            }
        });

    }

    private void setMyDailog() {
        final Dialog dialog = new Dialog(activity, R.style.dialog);
        View contentView = View.inflate(activity, com.ralretec.banbantong.R.layout.dialog_send_practise, null);
        descEdit = (EditText) contentView.findViewById(R.id.dialog_editText);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        dialog.addContentView(contentView, lp);
        // The dialog is not cancelable, so it can only be closed with its cancel button or ended
        // by a send.
        dialog.setCancelable(false);
        Button bt_cancel = (Button) contentView.findViewById(R.id.bt_dialog_send_cancle);
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        sendButton = (Button) contentView.findViewById(R.id.bt_dialog_send_sure);
        sendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Disabled at once to block duplicate submissions. Both failure paths turn it back
                // on, while success finishes the activity.
                sendButton.setClickable(false);
                RequestDto requestDto = new RequestDto();
                //是否公开
                requestDto.setIsOpen(isOpen);
                String desc = descEdit.getText().toString();
                // An empty description falls back to a generated one. It uses the subject alone
                // when both edition and textbook names are empty. Otherwise it joins subject,
                // edition and textbook, each followed by "练习".
                if (TextUtils.isEmpty(desc)) {
                    if (TextUtils.isEmpty(editionName) && TextUtils.isEmpty(textBookName)) {
                        desc = subjectName + "练习";
                    } else {
                        desc = subjectName + editionName + textBookName + "练习";
                    }
                }
                //作业描述
                requestDto.setDesc(desc);
                //课程记录ID
                requestDto.setRecordId(recordId);
                //题目编号ID
                requestDto.setQuestions(bannerAdapter.getSelectedQuestionIds());
                // The question ids come from bannerAdapter.getSelectedQuestionIds.
                submitWork(requestDto);
            }
        });
        dialog.show();
    }


    /**
     * Difficulty runs from 1 to 3 here. Going below 1 or above 3 is refused locally, with a toast
     * and no request.
     */
    protected void changeDifficulty(int op) {
        currentQuestion = bannerAdapter.getItem(currentPosition);
        int diff = currentQuestion.getDiff();
        if (op == -1 && diff == 1) {
            ToastUtils.showToast(activity, "已经是最低难度");
            return;
        }
        if (op == 1 && diff == 3) {
            ToastUtils.showToast(activity, "已经是最高难度");
            return;
        }

        // The request carries the current difficulty and the op. Example: diff 2 with op 1 sends
        // diff 2, op 1, the current question id and its unit name.
        RequestDto requestDto = new RequestDto();
        requestDto.setDiff(currentQuestion.getDiff());
        requestDto.setRecordId(recordId);
        requestDto.setOp(op);
        requestDto.setUnitName("" + currentQuestion.getUnitName());
        requestDto.setQuestionId(currentQuestion.getId());
        // The knowledge id and chooseway are added only in knowledge-point mode, matching the mode
        // of the initial request.
        if (chooseWay == 2) {
            requestDto.setChooseway(chooseWay);
            requestDto.setKnowledgeId(currentQuestion.getKnowledgeId());
        }
        loadNextQuestion(requestDto);
    }

    private void loadNextQuestion(final RequestDto requestDto) {
        UiHelper.setDialogShow("加载中……", activity);
        String token = "" + AppPreferences.getInstance().getLoginToken();
        HttpRequestT httpRequest = HttpRequestT.getInstance();
        httpRequest.setData(requestDto);
        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.OnlineHomeworkService)).getOnlineWorkService().changeQuestion(token, httpRequest, new Callback<ResponseT<QuestionDto>>() {
            @Override
            public void success(ResponseT<QuestionDto> responseData, Response response) {
                handleNextQuestionResponse(responseData, response);
            }

            @Override
            public void failure(RetrofitError error) {
                UiHelper.setDialogDissMiss();
                // Any transport failure is reported to the user as "no more questions".
                ToastUtils.showToast(activity, "没有更多题目");
            }
        });
    }

    /**
     * A valid question replaces the selected page in place, so the page count and the order label
     * stay the same. A null question or a non-success code leaves the page as it is.
     */
    public void handleNextQuestionResponse(ResponseT<QuestionDto> responseData, Response response) {
        UiHelper.setDialogDissMiss();
        System.out.println("-------------result.getRtnCode-------:" + (responseData != null ? responseData.getRtnCode() : null));
        if (responseData != null && "0000000".equals(responseData.getRtnCode())) {
            QuestionDto question = responseData.getBizData();
            if (question != null) {
                // Updated here because onPageSelected does not fire when the page is replaced in
                // place.
                questionId = question.getId();
                guideAdapter.updateItem(currentPosition, question);
            } else {
                ToastUtils.showToast(activity, "没有更多题目");
            }
        } else {
            ToastUtils.showToast(activity, "没有更多题目");
        }
    }

    /**
     * The send dialog stays open during the request, so the send button state must be restored on
     * failure.
     */
    private void submitWork(final RequestDto requestDto) {
        UiHelper.setDialogShow("作业发送中……", activity);
        String token = "" + AppPreferences.getInstance().getLoginToken();
        HttpRequestT httpRequest = HttpRequestT.getInstance();
        httpRequest.setData(requestDto);
        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.OnlineHomeworkService)).getOnlineWorkService().sendHomework(token, httpRequest, new Callback<ResponseT<Boolean>>() {
            @Override
            public void success(ResponseT<Boolean> responseData, Response response) {
                handleSendResponse(responseData, response);
            }

            @Override
            public void failure(RetrofitError error) {
                UiHelper.setDialogDissMiss();
                ToastUtils.showToast(activity, "发送失败");
                sendButton.setClickable(true);
            }
        });
    }

    /**
     * Success closes the choose and send-info activities through AppManager. It then returns
     * result code 10003 with the original intent and finishes this one.
     */
    public void handleSendResponse(ResponseT<Boolean> responseData, Response response) {
        UiHelper.setDialogDissMiss();
        if (responseData != null && "0000000".equals(responseData.getRtnCode())) {
            ToastUtils.showToast(activity, "发送成功");
            AppManager.getInstance().finishActivity(OnlineWorkChooseActivity.class);
            AppManager.getInstance().finishActivity(OnlineWorkSendInfoActivity.class);
            //回到上一页面
            Intent intent = getIntent();
            setResult(10003, intent);
            activity.finish();
        } else {
            ToastUtils.showToast(activity, "发送失败");
            sendButton.setClickable(true);
        }
    }

    @Override
    protected String getTAG() {
        return OnlineWorkCheckSendActivity.class.getSimpleName();
    }

    /**
     * Called back by QuestionsBannerSendAdapter. It opens SubErrorActivity for the question on the
     * selected page.
     */
    @Override
    public void clickListener(View v) {

        Intent intent = new  Intent(activity, SubErrorActivity.class);
        intent.putExtra("questionId",questionId);
        startActivity(intent);

    }
}
