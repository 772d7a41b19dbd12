/*
 * Loads a set of practice questions for one student from the online homework service and shows one
 * question per page in a ViewPager, then submits the answers and shows a result dialog. The flow
 * runs onCreate, then initView, which reads the intent and starts the question request, then
 * setListener. When the response arrives, showQuestions builds every page view up front and
 * attaches the pager adapter. The adapter tracks answers; when all questions are answered, the
 * submit button appears. Submission sends the record id returned by the load request together with
 * the collected answers.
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
import android.widget.ImageView;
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
 * 做作业界面
 */

public class DoOnlineWorkRandomActivity extends BaseActivity {

    private TextView questionOrderView;
    private TextView progressTipView;
    private TextView submitView;
    private ViewPager bannerPager;
    private QuestionsBannerDoAdapter bannerAdapter;
    /**
     * Zero-based index of the page now shown; set only by the page-change listener.
     */
    private int currentPosition = 0;
    private String subject = "";
    private ImageView subjectImage;
    /**
     * Set from the loaded list size and used as the denominator of the "n/total" position text.
     */
    private int questionCount = 0;
    private TextView confirmView;
    private Activity activity;
    /**
     * Holds one prebuilt view per question, filled by showQuestions and served by GuidePageAdapter
     * by position.
     */
    private ArrayList<View> pageViews;
    /**
     * Read from the launching intent, defaulting to 0 when the extra is absent.
     */
    private Long studentId;
    private RelativeLayout noDataLayout;
    /**
     * Returned by the load response and sent back with the submission, so both requests refer to
     * the same practice record.
     */
    private Integer errorPracticeRecordId;
    private TextView noDataTipView;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_do_onlinework);
        // initView starts the network request, and setListener runs right after it, before the
        // response arrives, so the listeners must not need bannerAdapter until pages exist.
        initView();
        setListener();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        activity = this;
        actionbarTitle.setText(R.string.random_practise);
        questionOrderView = (TextView) findViewById(R.id.tv_questions_order);
        progressTipView = (TextView) findViewById(R.id.tv_progress_tip);
        submitView = (TextView) findViewById(R.id.tv_submit_online_work);
        bannerPager = (ViewPager) findViewById(R.id.cg_questions_banner);
        subjectImage = (ImageView) findViewById(R.id.iv_subject);
        confirmView = (TextView) findViewById(R.id.tv_btn_confirm);
        Chronometer timer = (Chronometer) findViewById(com.baidu.ocr.ui.R.id.chronometer);
        timer.setVisibility(View.GONE);
        noDataLayout = (RelativeLayout) findViewById(R.id.rl_noTodayData);
        noDataTipView = (TextView) findViewById(R.id.tv_nodata_tip);
        getIntentValues();
    }

    private void getIntentValues() {
        getIntent();
        studentId = getIntent().getLongExtra("studentId", 0);
        ErrorListRequestDto requestDto = new ErrorListRequestDto();
        // Converts the long to an int through its decimal text; an id outside int range makes
        // parseInt throw NumberFormatException.
        requestDto.setStudentId(Integer.parseInt(studentId + ""));
        // The load request uses this fixed type, while the submission reads its type from the
        // intent's "type" extra.
        requestDto.setType(3);
        getQuestionListBy(requestDto);
    }

    private void getQuestionListBy(ErrorListRequestDto requestDto) {
        // The loading dialog is dismissed in both the success and failure callbacks.
        UiHelper.setDialogShow("加载中……", activity);
        String token = AppPreferences.getInstance().getLoginToken() + "";
        final HttpRequestT request = HttpRequestT.getInstance();
        request.setData(requestDto);
        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.OnlineHomeworkService)).getIErrorListService()
                .getPracticeQuestionList(token, request, new Callback<ResponseT<PracticeQuestionsDto>>() {
            @Override
            public void success(ResponseT<PracticeQuestionsDto> responseT, Response response) {
                handleResponse(responseT, response);
            }

            public void handleResponse(ResponseT<PracticeQuestionsDto> responseT, Response response) {
                UiHelper.setDialogDissMiss();
                // The response counts as successful only when it is non-null and its return code
                // equals this literal; anything else shows the load error message.
                if (responseT != null && "0000000".equals(responseT.getRtnCode())) {
                    PracticeQuestionsDto model = responseT.getBizData();
                    if (model != null) {
                        errorPracticeRecordId = model.getErrorPracticeRecordId();
                        showQuestions(model);
                    } else {
                        showError("作业数据异常");
                    }
                } else {
                    showError("作业加载异常");
                }
            }

            @Override
            public void failure(RetrofitError error) {
                UiHelper.setDialogDissMiss();
                showError("随机作业加载失败");
            }
        });
    }

    /**
     * Reveals the no-data layout over the content. The string concatenation turns a null tip into
     * the text "null" instead of failing.
     */
    protected void showError(String tips) {
        noDataLayout.setVisibility(View.VISIBLE);
        noDataTipView.setText("" + tips);
    }

    protected void showQuestions(PracticeQuestionsDto model) {
        List<QuestionDto> questionDtoList = model.getQuestions();
        // The question list is handed straight to the adapter, so a null list from the response
        // would fail on the size call below.
        bannerAdapter = new QuestionsBannerDoAdapter(activity, questionDtoList);
        questionCount = questionDtoList.size();
        questionOrderView.setText("1/" + questionCount);
        // The adapter reports progress through this listener: each change in the answered count
        // rewrites the tip, and once every question is answered the hidden submit button is shown.
        bannerAdapter.setOnSelectedNumberChangedListenner(new QuestionsBannerDoAdapter.OnSelectedNumberChangedListenner() {
            @Override
            public void onNumberChanged(int number) {
                progressTipView.setText("您已经完成" + number + "道题，请继续加油！");
            }

            @Override
            public void onAllAnswered() {
                submitView.setVisibility(View.VISIBLE);
                progressTipView.setText("恭喜您已经完成所有题目，可以提交啦！");
            }
        });
        pageViews = new ArrayList<>();
        // Every page is created here with getView, not lazily by the pager, so answers entered on
        // a page stay in its view even after the pager detaches it.
        int count = bannerAdapter.getCount();
        for (int i = 0; i < count; i++) {
            View view = bannerAdapter.getView(i, null, null);
            pageViews.add(view);
        }
        bannerPager.setAdapter(new GuidePageAdapter());
        // Keeps up to three pages on each side of the current one attached to the pager.
        bannerPager.setOffscreenPageLimit(3);
    }

    /**
     * Serves the prebuilt views from pageViews. Each view is its own key object, which is why
     * isViewFromObject compares by identity.
     */
    private class GuidePageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(pageViews.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(pageViews.get(position));
            return pageViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {

        }

        @Override
        public Parcelable saveState() {
            // Returning null means the pager has no adapter state to restore.
            return null;
        }

        @Override
        public void startUpdate(View arg0) {
        }

        @Override
        public void finishUpdate(View arg0) {
        }
    }

    @Override
    protected void setListener() {
        bannerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int index) {
                // The index is zero-based and the display is one-based: selecting index 4 of 10
                // questions shows "5/10".
                currentPosition = index;
                questionOrderView.setText((currentPosition + 1) + "/" + questionCount);
                // Notifies the question adapter, not the pager's GuidePageAdapter.
                bannerAdapter.notifyDataSetChanged();
            }

        });
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button stops a second submission while one is in flight. The
                // failure path and the bad-return-code path turn it back on so the user can retry.
                submitView.setClickable(false);
                ErrorListRequestDto requestDto = new ErrorListRequestDto();
                requestDto.setStudentId(Integer.parseInt("" + studentId + ""));
                requestDto.setErrorPracticeRecordId(errorPracticeRecordId);
                requestDto.setType(getIntent().getIntExtra("type", 0));
                // The answers come from the question adapter, which holds the user's choices for
                // all pages.
                requestDto.setAnswers(bannerAdapter.getAnswers());
                System.out.println("studentId222222222:" + studentId + "");
                submitAnswers(requestDto);
            }

        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the overlay that showResult makes visible. The activity then returns its
                // own launching intent with RESULT_OK.
                coverHalfBlackImage.setVisibility(View.GONE);
                Intent intent = activity.getIntent();
                setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }

        });
    }

    private void submitAnswers(ErrorListRequestDto requestDto) {
        UiHelper.setDialogShow("加载中……", activity);
        String token = AppPreferences.getInstance().getLoginToken() + "";
        final HttpRequestT request = HttpRequestT.getInstance();
        request.setData(requestDto);
        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.OnlineHomeworkService)).getIErrorListService()
                .submitPractice(token, request, new Callback<ResponseT<ResultDto>>() {
            @Override
            public void success(ResponseT<ResultDto> responseT, Response response) {
                handleResponse(responseT, response);
            }

            // Uses the same success-code test as loading. A successful code with no result body
            // shows a toast but leaves the submit button disabled.
            public void handleResponse(ResponseT<ResultDto> responseT, Response response) {
                UiHelper.setDialogDissMiss();
                if (responseT != null && "0000000".equals(responseT.getRtnCode())) {
                    ResultDto facePlusPlusModel = responseT.getBizData();
                    if (facePlusPlusModel != null) {
                        showResult(facePlusPlusModel);
                    } else {
                        ToastUtils.showToast(activity, "\u00a0提交异常");
                    }
                } else {
                    ToastUtils.showToast(activity, "\u00a0提交异常");
                    submitView.setClickable(true);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                UiHelper.setDialogDissMiss();
                ToastUtils.showToast(activity, "提交失败");
                submitView.setClickable(true);
            }
        });
    }

    /**
     * The subject icon is picked by an exact string match against the subject names below. Any
     * other value, including one that differs only in bracket style, falls through to the generic
     * icon.
     */
    protected void showResult(ResultDto facePlusPlusModel) {
        if (("语文").equals(subject)) {
            subjectImage.setImageResource(R.drawable.yuwen);
        } else if (("数学").equals(subject)) {
            subjectImage.setImageResource(R.drawable.shuxue);
        } else if (("英语").equals(subject)) {
            subjectImage.setImageResource(R.drawable.yingyu);
        } else if (("生物").equals(subject)) {
            subjectImage.setImageResource(R.drawable.shengwu);
        } else if (("思想品德(政治)").equals(subject)) {
            subjectImage.setImageResource(R.drawable.zhengzhi);
        } else if (("地理").equals(subject)) {
            subjectImage.setImageResource(R.drawable.dili);
        } else if (("物理").equals(subject)) {
            subjectImage.setImageResource(R.drawable.wuli);
        } else if (("化学").equals(subject)) {
            subjectImage.setImageResource(R.drawable.huaxue);
        } else if (("历史").equals(subject)) {
            subjectImage.setImageResource(R.drawable.shili);
        } else {
            subjectImage.setImageResource(R.drawable.icon_subject_other);
        }
        // The dialog is built from the submission result. Its confirm button is the only way out
        // wired here, and it returns RESULT_OK with an empty intent.
        final PractiseEndDialog practiseEndDialog = new PractiseEndDialog(activity, facePlusPlusModel);
        facePlusPlusModel.getRightCount();
        practiseEndDialog.show();
        practiseEndDialog.sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                practiseEndDialog.dismiss();
                Intent intent = new Intent();
                setResult(Activity.RESULT_OK, intent);
                DoOnlineWorkRandomActivity.this.finish();
            }
        });

        // The half-black overlay is shown behind the result dialog. The confirm view's handler
        // hides it again.
        coverHalfBlackImage.setVisibility(View.VISIBLE);

    }

    @Override
    protected String getTAG() {
        // Uses the simple class name as the log tag that BaseActivity asks for.
        return DoOnlineWorkRandomActivity.class.getSimpleName();
    }

}
