/*
 * Loads a set of practice questions for one student and subject from the online homework service,
 * shows them as swipeable pages, and posts the collected answers back. onCreate inflates the
 * layout, then initView reads the launching intent and fires the load request, and only after that
 * does setListener wire up the pager and the submit button. When the load succeeds, setupQuestions
 * builds every page view up front and hands them to GuidePageAdapter, and the record id from that
 * response is kept for the submission. A successful submission shows a result dialog whose confirm
 * button returns the right-answer count to the caller and finishes the screen.
 */
package cn.torsalio.jiaxiao.ui.onlinework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Chronometer;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.HttpRequestT;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.adapter.QuestionsBannerDoAdapter;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.ui.widget.PractiseEndDialog;
import cn.torsalio.jiaxiao.utils.ToastUtils;
import cn.torsalio.jiaxiao.utils.UiHelper;

import com.ralretec.banbantong.R;

import java.util.ArrayList;
import java.util.List;

import cn.torsalio.jx.protocol.onlinework.QuestionDto;
import cn.torsalio.jx.protocol.onlinework.ResultDto;
import jx.protocol.onlinework.dto.errorlist.ErrorListRequestDto;
import jx.protocol.onlinework.dto.errorlist.PracticeQuestionsDto;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Screen state is filled in two stages: intent values in getIntentValues, then question data when
 * the asynchronous load returns.
 */
public class DoOnlineWorkExpandAndDifficultyAnswerActivity extends BaseActivity {
    private Activity activity;
    private TextView questionsOrderText, progressTipText, submitButton;
    private ViewPager bannerPager;
    /**
     * Prebuilt page views, one per question, created once in setupQuestions and served by
     * GuidePageAdapter by position; null until the load succeeds.
     */
    private List<View> pageViews;
    private QuestionsBannerDoAdapter bannerAdapter;
    /**
     * currentIndex is zero-based and the label shows currentIndex + 1, so with 5 questions and
     * page index 2 selected it reads "3/5".
     */
    private int currentIndex = 0, questionCount = 0;
    private String subjectId;
    /**
     * Kept as the raw string from the intent and parsed only when the load request is built.
     */
    private String errorCount;//错题个数
    private long studentId;
    private String subjectName;
    private RelativeLayout noDataLayout;
    private TextView noDataTipText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_do_onlinework);
        // initView also starts the network load, so setListener runs while that request is still
        // pending.
        initView();
        setListener();
    }

    /**
     * Practice record id from the load response; it stays null until that response arrives and is
     * sent back unchanged with the answers.
     */
    private Integer recordId;

    @Override
    protected void initView() {
         activity=this;
        actionbarTitle.setText(R.string.do_online_fast);
        questionsOrderText = (TextView) findViewById(R.id.tv_questions_order);
        progressTipText = (TextView) findViewById(R.id.tv_progress_tip);
        submitButton = (TextView) findViewById(R.id.tv_submit_online_work);
        bannerPager = (ViewPager) findViewById(R.id.cg_questions_banner);
         // The chronometer is looked up through another package's R class and hidden, so this
         // screen shows no timer.
         final Chronometer chronometer=(Chronometer) findViewById(com.baidu.ocr.ui.R.id.chronometer);
        chronometer.setVisibility(View.GONE);
        noDataLayout = (RelativeLayout) findViewById(R.id.rl_noTodayData);
        noDataTipText = (TextView) findViewById(R.id.tv_nodata_tip);
        getIntentValues();
     }

    private void getIntentValues() {
        Intent intent = getIntent();
        // A missing studentId extra yields 0.
        studentId = intent.getLongExtra("studentId", 0);
        subjectId = intent.getStringExtra("subjectId");
        subjectName = intent.getStringExtra("subjectName");
        errorCount = intent.getStringExtra("errorCount");
        System.out.println("subjectId....科目的id" + subjectId + ";errorCount" + errorCount + "subjectName;" + subjectName + ";;studentId" + studentId);
        //此处拿参数去请求数据
        ErrorListRequestDto dto = new ErrorListRequestDto();
        // The long is turned into text and parsed back, so a studentId outside the int range makes
        // parseInt throw NumberFormatException.
        dto.setStudentId(Integer.parseInt(studentId + ""));
        dto.setSubjectsIds(subjectId);
        // errorCount sets how many questions to request and must be a decimal integer string; a
        // null or non-numeric extra makes Integer.valueOf throw before any request is sent.
        dto.setQuestionNum(Integer.valueOf(errorCount));
        // Loading always uses type 1, while submission reads its type from the intent extra.
        dto.setType(1);
        getQuestionListBy(dto);
    }

    //获取答题的题目
    private void getQuestionListBy(ErrorListRequestDto errorListRequestDto) {
        // The progress dialog is dismissed in both the success and the failure callback.
        UiHelper.setDialogShow("加载中……", activity);
        // Appending "" turns a null token into the text "null" rather than passing null.
        String token = AppPreferences.getInstance().getLoginToken() + "";
        HttpRequestT httpRequestT = HttpRequestT.getInstance();
        httpRequestT.setData(errorListRequestDto);
        JxServiceManager
                .getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.OnlineHomeworkService)).getIErrorListService()
                .getPracticeQuestionList(token, httpRequestT, new Callback<ResponseT<PracticeQuestionsDto>>() {
            @Override
            public void success(ResponseT<PracticeQuestionsDto> result, Response response) {
                UiHelper.setDialogDissMiss();
                // Only the exact return code "0000000" counts as success; any other code, or a
                // null result, shows the load-error tip instead.
                if (result != null && "0000000".equals(result.getRtnCode())) {
                    PracticeQuestionsDto practiceQuestionsDto = result.getBizData();
                    if (practiceQuestionsDto != null) {
                        recordId = practiceQuestionsDto.getErrorPracticeRecordId();
                        System.out.println("practiceQuestionsDto信息" + practiceQuestionsDto.getQuestions());
                        setupQuestions(practiceQuestionsDto);
                    } else {
                        showEmptyTip("作业数据异常");
                    }
                } else {
                    showEmptyTip("作业加载异常");
                    System.out.println("result.." + (result != null ? result.getMsg() : null));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                UiHelper.setDialogDissMiss();
                showEmptyTip("作业加载失败");
                System.out.println("error信息：" + error);
            }
        });

    }

    /**
     * Makes the no-data layout visible with the message; appending "" shows "null" for a null
     * message.
     */
    protected void showEmptyTip(String string) {
        noDataLayout.setVisibility(View.VISIBLE);
        noDataTipText.setText(string + "");
    }

    /**
     * getQuestions must return a non-null list; an empty list gives questionCount 0, no pages and
     * the label "1/0".
     */
    protected void setupQuestions(PracticeQuestionsDto practiceQuestionsDto) {
        List<QuestionDto> questionsList = practiceQuestionsDto.getQuestions();
        bannerAdapter = new QuestionsBannerDoAdapter(activity, questionsList);
        questionCount = questionsList.size();
        questionsOrderText.setText("1/" + questionCount);
        // The submit button is made visible only from onAllAnswered, so reaching submission
        // depends on the question adapter reporting that every question is answered.
        bannerAdapter.setOnSelectedNumberChangedListenner(new QuestionsBannerDoAdapter.OnSelectedNumberChangedListenner() {
            @Override
            public void onAllAnswered() {
                submitButton.setVisibility(View.VISIBLE);
                progressTipText.setText("恭喜您已经完成所有题目，可以提交啦！");
            }

            @Override
            public void onNumberChanged(int number) {
                progressTipText.setText("您已经完成" + number + "道题，请继续加油！");
            }
        });
        pageViews = new ArrayList<View>();
        // Every page view is created eagerly through getView with no recycled view, and the pager
        // reattaches these same objects instead of asking for new ones.
        int count = bannerAdapter.getCount();
        for (int i = 0; i < count; i++) {
            View item = bannerAdapter.getView(i, null, null);
            pageViews.add(item);
        }
        bannerPager.setAdapter(new GuidePageAdapter());
        // Keeps up to three pages on each side of the current one attached.
        bannerPager.setOffscreenPageLimit(3);
    }


    @Override
    protected void setListener() {
        bannerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                questionsOrderText.setText((currentIndex + 1) + "/" + questionCount);
                // This notifies the question adapter's observers; it does not rebuild pageViews.
                bannerAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Clickability is turned off to block repeated submissions while the request runs,
                // and restored in both error branches of submitPractice.
                submitButton.setClickable(false);
                ErrorListRequestDto dto = new ErrorListRequestDto();
                dto.setStudentId(Integer.parseInt(studentId + ""));
                System.out.println("提交前id:" + Integer.parseInt(studentId + ""));
                // recordId comes from the load response and is still null here if the load did not
                // succeed.
                dto.setErrorPracticeRecordId(recordId);
                Intent intent = getIntent();
                // The submission type comes from the caller's "type" extra, defaulting to 0 when
                // absent.
                int type = intent.getIntExtra("type", 0);
                dto.setType(type);
                dto.setAnswers(bannerAdapter.getAnswers());
                submitPractice(dto);
            }
        });
    }

    private void submitPractice(ErrorListRequestDto errorListRequestDto) {
        UiHelper.setDialogShow("加载中……", activity);
        String token = AppPreferences.getInstance().getLoginToken() + "";
        HttpRequestT httpRequestT = HttpRequestT.getInstance();
        httpRequestT.setData(errorListRequestDto);
        JxServiceManager
                .getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.OnlineHomeworkService)).getIErrorListService()
                .submitPracticeAnswers(token, httpRequestT, new Callback<ResponseT<ResultDto>>() {
            @Override
            public void success(ResponseT<ResultDto> result, Response response) {
                UiHelper.setDialogDissMiss();
                // On success the result dialog takes over and the submit button stays unclickable.
                if (result != null && "0000000".equals(result.getRtnCode())) {
                    showResult(result.getBizData());
                } else {
                    ToastUtils.showToast(activity, "\u00a0提交异常");
                    submitButton.setClickable(true);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                UiHelper.setDialogDissMiss();
                ToastUtils.showToast(activity, "提交失败");
                submitButton.setClickable(true);
            }
        });
    }

    /**
     * resultDto must be non-null; rightCount is captured in a final local so the confirm listener
     * can hand it back later.
     */
    protected void showResult(ResultDto resultDto) {
        final PractiseEndDialog dialog = new PractiseEndDialog(activity, resultDto);
        final Integer rightCount = resultDto.getRightCount();
        resultDto.getRemaindCount();
        dialog.show();
        dialog.sureButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent();
                // The caller receives the count as an Integer extra under "rightCount" together
                // with RESULT_OK.
                intent.putExtra("rightCount", rightCount);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }



    @Override
    protected String getTAG() {
        return DoOnlineWorkExpandAndDifficultyAnswerActivity.class.getSimpleName();
    }

    @Override
    protected void initData() {
    }

    // 指引页面数据适配器
    private class GuidePageAdapter extends PagerAdapter {

        /**
         * The size comes from pageViews, which is filled before this adapter is attached.
         */
        @Override
        public int getCount() {
            return pageViews.size();
        }

        /**
         * The base implementation reports every page as unchanged, so a data-set change never
         * removes or moves pages.
         */
        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        /**
         * Detaches the view without discarding it; pageViews keeps it for when the pager
         * reattaches that position.
         */
        @Override
        public void destroyItem(View view, int position, Object object) {
            ((ViewPager) view).removeView(pageViews.get(position));

        }

        /**
         * Adds the prebuilt view for the position and returns that same view as the page key,
         * which is why isViewFromObject compares by identity.
         */
        @Override
        public Object instantiateItem(View view, int position) {
            ((ViewPager) view).addView(pageViews.get(position));
            return pageViews.get(position);
        }

        @Override
        public void finishUpdate(View arg0) {
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        /**
         * Returning null means the pager saves no adapter state, and restoreState ignores whatever
         * it is given.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View arg0) {
        }
    }
}
