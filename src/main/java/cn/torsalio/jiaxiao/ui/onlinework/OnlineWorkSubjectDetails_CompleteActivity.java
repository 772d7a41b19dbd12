/*
 * Shows a read-only, swipeable view of the questions chosen for one homework record. onCreate
 * inflates the layout, and initView binds the views and reads the record id from the intent, which
 * starts an asynchronous request for the chosen questions. A good reply goes to showQuestions,
 * which builds one view per question and hands them to the private GuidePageAdapter; a failed or
 * bad reply shows a no-data tip instead. setListener runs after initView and attaches a
 * page-change listener that relies on questionsAdapter and questionCount, both set by
 * showQuestions.
 */
package cn.torsalio.jiaxiao.ui.onlinework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.HttpRequestT;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.adapter.QuestionsBannerDetailsAdapter;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.utils.UiHelper;

import java.util.ArrayList;
import java.util.List;

import cn.torsalio.jx.protocol.onlinework.ChoosedQuesDto;
import cn.torsalio.jx.protocol.onlinework.QuestionDto;
import cn.torsalio.jx.protocol.onlinework.RequestDto;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class OnlineWorkSubjectDetails_CompleteActivity extends BaseActivity{
    private TextView orderText;
    private Activity activity;
    private ViewPager bannerPager;
    private Long recordId;
    private RelativeLayout noDataLayout;
    private TextView noDataText;
    private QuestionsBannerDetailsAdapter questionsAdapter;
    /**
     * Zero-based index of the page on screen, updated by onPageSelected; the order label shows it
     * plus one.
     */
    private int currentIndex = 0;
    /**
     * One view per question, built in showQuestions and shared with GuidePageAdapter, which adds
     * and removes these same instances rather than creating new ones.
     */
    private ArrayList<View> pageViews;
    private TextView knowledgePointText;
    /**
     * Number of questions from the last successful load; it is the denominator of the
     * "current/total" label.
     */
    private int questionCount = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.ralretec.banbantong.R.layout.activity_question_details);
        // initView has to come first because setListener uses bannerPager, which initView binds.
        initView();
        setListener();
    }

    @Override
    protected void initView() {
        activity = OnlineWorkSubjectDetails_CompleteActivity.this;
        actionbarTitle.setText("题目信息");
        orderText = (TextView) findViewById(com.ralretec.banbantong.R.id.tv_questions_order);
        knowledgePointText = (TextView) findViewById(com.ralretec.banbantong.R.id.tv_knowledge_point);
        bannerPager = (ViewPager) findViewById(com.ralretec.banbantong.R.id.cg_questions_banner);
        noDataLayout = (RelativeLayout) findViewById(com.ralretec.banbantong.R.id.rl_noTodayData);
        noDataText = (TextView) findViewById(com.ralretec.banbantong.R.id.tv_nodata_tip);
        // The intent is read last so every view is bound before the request's callbacks can update
        // them.
        getIntentValues();
    }

    private void getIntentValues() {
        Intent intent = getIntent();
        Long finishRecoard = intent.getLongExtra("completionRecordId", 0);
        // getLongExtra falls back to 0 when the extra is absent, so the request is then sent with
        // record id 0.
        recordId = intent.getLongExtra("recordId",0);
        RequestDto requestDto = new RequestDto();
        requestDto.setRecordId(recordId);
        getOnlineWorkDetailsBy(requestDto);
    }

    private void getOnlineWorkDetailsBy(RequestDto requestDto) {
        UiHelper.setDialogShow("加载中……", activity);
        // Concatenating with an empty string turns a null token into the text "null" instead of
        // passing null.
        String loginToken = "" + AppPreferences.getInstance().getLoginToken();
        HttpRequestT<RequestDto> httpRequestT = HttpRequestT.getInstance();
        httpRequestT.setData(requestDto);
        // Both callbacks dismiss the loading dialog opened above before they show anything else.
        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.OnlineHomeworkService)).getOnlineWorkService().getChoosedQuestions(loginToken, httpRequestT, new Callback<ResponseT<ChoosedQuesDto>>() {
            @Override
            public void success(final ResponseT<ChoosedQuesDto> choosedQuesResponseT, Response response) {
               handleQuestionsResult(choosedQuesResponseT, response);
            }

            @Override
            public void failure(RetrofitError error) {
               handleQuestionFailure(error);
            }
        });
    }

    private void handleQuestionFailure(RetrofitError error) {
        UiHelper.setDialogDissMiss();
        showEmptyTip("作业加载失败");
    }

    /**
     * A reply counts as a success only if it is non-null and its return code is "0000000". A null
     * reply, any other code, or a missing payload each ends in a no-data tip with its own message.
     */
    public void handleQuestionsResult(ResponseT<ChoosedQuesDto> choosedQuesResponseT, Response response) {
        UiHelper.setDialogDissMiss();
        if (choosedQuesResponseT != null && "0000000".equals(choosedQuesResponseT.getRtnCode())) {
            ChoosedQuesDto choosedQuesDto = choosedQuesResponseT.getBizData();
            if (choosedQuesDto != null) {
                showQuestions(choosedQuesDto.getQuestions());
            } else {
                showEmptyTip("作业数据异常");
            }
        } else {
            if (choosedQuesResponseT != null) {
                System.out.println("result:....."+choosedQuesResponseT+"xxi:"+choosedQuesResponseT.getMsg()+
                "result44"+choosedQuesResponseT.getRtnCode()+"ooo"+choosedQuesResponseT.getBizData());
            }
            showEmptyTip("作业加载异常");
        }
    }

    /**
     * This method makes the no-data layout visible and never hides it again.
     */
    protected void showEmptyTip(String tip) {
        noDataLayout.setVisibility(View.VISIBLE);
        noDataText.setText(tip + "");
    }

    /**
     * Example: with three questions the label starts at "1/3", three page views are built, and the
     * first question's unit name is shown. With an empty list the label reads "1/0" and the unit
     * name is left unchanged.
     */
    protected void showQuestions(List<QuestionDto> list) {
        questionCount = list.size();
        orderText.setText(1 + "/" + questionCount);
        questionsAdapter = new QuestionsBannerDetailsAdapter(activity, list);
        pageViews = new ArrayList<View>();
        int count = questionsAdapter.getCount();
        for (int i = 0; i < count; i++) {
            // Passing a null convertView makes the list adapter build a fresh view for each
            // position, so every page keeps its own view.
            View view = questionsAdapter.getView(i, null, null);
            pageViews.add(view);
        }
        bannerPager.setAdapter(new GuidePageAdapter());
        // This guard keeps getItem(0) from running on an empty list.
        if (questionCount > 0) {
            knowledgePointText.setText(questionsAdapter.getItem(0).getUnitName() + "");
        }
        // Keeps up to three pages on each side of the current one attached to the pager.
        bannerPager.setOffscreenPageLimit(3);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {
        bannerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {
                currentIndex = i;
                QuestionDto questionDto = questionsAdapter.getItem(i);
                orderText.setText((currentIndex + 1) + "/" + questionCount);
                knowledgePointText.setText(questionDto.getUnitName()+"");
                questionsAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected String getTAG() {
        return OnlineWorkSubjectDetails_CompleteActivity.class.getSimpleName();
    }
    /**
     * Serves the prebuilt pageViews to the pager. The object for each position is the view itself,
     * which is why isViewFromObject compares by identity.
     */
    private class GuidePageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pageViews.size();
        }
        @Override
        public int getItemPosition(Object object) {
            // The default result tells the pager that existing pages keep their positions when
            // data changes.
            return super.getItemPosition(object);
        }
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(pageViews.get(position));
        }
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(pageViews.get(position));
            // The view just added is also returned as the key for this position.
            return pageViews.get(position);
        }
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }
        @Override
        public Parcelable saveState() {
            // Nothing is saved, so the pages come only from pageViews.
            return null;
        }
        @Override
        public void startUpdate(View container) {
        }
        @Override
        public void finishUpdate(View container) {
        }
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
