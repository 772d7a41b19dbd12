/*
 * Shows a read-only review of the questions in one answered record, one question per page.
 * onCreate binds the views, and initView ends by reading the intent and starting an asynchronous
 * request to the online homework service. setListener then registers the page listener, so it is
 * in place before Retrofit delivers the callback. On success, showQuestions builds every page view
 * up front into pageViews, and GuidePageAdapter serves those views to the ViewPager. A failure, a
 * non-success code or a missing payload shows the no-data layout with a message instead.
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

import com.ralretec.banbantong.R;

import java.util.ArrayList;
import java.util.List;

import cn.torsalio.jx.protocol.onlinework.ChoosedQuesDto;
import cn.torsalio.jx.protocol.onlinework.QuestionDto;
import cn.torsalio.jx.protocol.onlinework.RequestDto;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class OnlineWorkReviewActivity extends BaseActivity {
    private Activity activity;
    private TextView questionsOrderText;
    private TextView knowledgePointText;
    private ViewPager questionsBanner;
    private QuestionsBannerDetailsAdapter bannerAdapter;
    /**
     * This is 0 when the intent carries no "recordDetailId" extra, and it is sent to the server
     * unchanged.
     */
    private Long recordDetailId;
    private ArrayList<View> pageViews;
    /**
     * Zero-based index of the selected page, written only by onPageSelected.
     */
    private int currentPosition = 0;
    private RelativeLayout noDataLayout;
    private TextView noDataTip;
    /**
     * Size of the loaded question list, used as the denominator of the "n/total" counter.
     */
    private int questionCount = 0;
    /**
     * Page to open once the questions arrive, taken from the "position" extra and defaulting to 0.
     */
    private int initialPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_details);
        // initView also starts the network load, so the request is already in flight when
        // setListener runs.
        initView();
        setListener();
    }

    @Override
    protected String getTAG() {
        return OnlineWorkReviewActivity.class.getSimpleName();
    }

    @Override
    protected void initView() {
        activity = OnlineWorkReviewActivity.this;
        actionbarTitle.setText("回顾");
        questionsOrderText = ((TextView) findViewById(R.id.tv_questions_order));
        knowledgePointText = (TextView) findViewById(R.id.tv_knowledge_point);
        questionsBanner = ((ViewPager) findViewById(R.id.cg_questions_banner));
        noDataLayout = (RelativeLayout) findViewById(R.id.rl_noTodayData);
        noDataTip = (TextView) findViewById(R.id.tv_nodata_tip);
        // This must follow the view lookups above, because the response handlers write into
        // noDataLayout, noDataTip and the pager.
        getIntentValues();
    }

    private void getIntentValues() {
        Intent intent = getIntent();
        recordDetailId = intent.getLongExtra("recordDetailId", 0);
        initialPosition = intent.getIntExtra("position", 0);
        RequestDto requestDto = new RequestDto();
        requestDto.setRecordDetailId(recordDetailId);
        getAnswerDetailsBy(requestDto);
    }

    private void getAnswerDetailsBy(RequestDto requestDto) {
        // The success and failure paths both dismiss this dialog before they show anything.
        UiHelper.setDialogShow("加载中……", activity);
        // The concatenation forces a String, so a null token is sent as the text "null".
        String token = "" + AppPreferences.getInstance().getLoginToken();
        HttpRequestT httpRequest = HttpRequestT.getInstance();
        httpRequest.setData(requestDto);
        // The Callback is untyped, so the payload arrives as Object and is cast in success.
        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.OnlineHomeworkService)).getOnlineWorkService().getQuestionDetail(token, httpRequest, new Callback() {
            @Override
            public void success(Object o, Response response) {
                // The cast is unchecked: the generic type is not verified at runtime, so a body of
                // another shape fails only when its fields are read.
                handleResult((ResponseT<ChoosedQuesDto>) o, response);
            }

            public void handleResult(ResponseT<ChoosedQuesDto> result, Response response) {
                UiHelper.setDialogDissMiss();
                // "0000000" is the only return code treated as success. Any other code, or a null
                // body, takes the error branch.
                if (result != null && "0000000".equals(result.getRtnCode())) {
                    ChoosedQuesDto data = result.getBizData();
                    if (data != null) {
                        showQuestions(data.getQuestions());
                    } else {
                        showError("数据异常");
                    }
                } else {
                    showError("加载异常");
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                UiHelper.setDialogDissMiss();
                showError("加载失败");
            }
        });
    }

    /**
     * Only makes the no-data layout visible, and nothing in this activity hides it again.
     */
    protected void showError(String obj) {
        noDataLayout.setVisibility(View.VISIBLE);
        noDataTip.setText("" + obj);
    }

    protected void showQuestions(List<QuestionDto> list) {
        // An empty list still runs the rest of the method: the pager gets zero pages, and the tip
        // is shown instead of a counter.
        questionCount = list.size();
        if (questionCount == 0) {
            noDataLayout.setVisibility(View.VISIBLE);
            noDataTip.setText("作业详情走丢了...");
        } else {
            // The counter starts at "1/n" even when initialPosition is larger. The setCurrentItem
            // call below then fires onPageSelected, which rewrites it; for example, position 3 of
            // 5 shows "4/5".
            questionsOrderText.setText("1/" + questionCount);
        }
        bannerAdapter = new QuestionsBannerDetailsAdapter(activity, list);
        bannerAdapter.setContainsMyAnswer(true);
        pageViews = new ArrayList<View>();
        // Every page is built now rather than on demand. getView receives no view to reuse and a
        // null parent, and pageViews index i holds question i.
        int sizei = bannerAdapter.getCount();
        for (int i = 0; i < sizei; i++) {
            View convertView = null;
            convertView = bannerAdapter.getView(i, convertView, null);
            pageViews.add(convertView);
        }
        //viewpager设置题目适配器
        questionsBanner.setAdapter(new GuidePageAdapter());
        // Keeps up to three pages on each side of the current one attached to the pager; every
        // view already exists in pageViews.
        questionsBanner.setOffscreenPageLimit(3);
        // ViewPager clamps an out-of-range index to the valid pages.
        questionsBanner.setCurrentItem(initialPosition);
        // Selecting the page already shown fires no event, so the first page's text is set here.
        if (bannerAdapter.getCount() > 0 && questionsBanner.getCurrentItem() == 0) {
            knowledgePointText.setText(bannerAdapter.getItem(0).getUnitName() + "");
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {
        questionsBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The position is zero-based and the counter is one-based, so selecting position 2
                // of 5 questions shows "3/5".
                currentPosition = position;
                String name = bannerAdapter.getItem(position).getUnitName() + "";
                knowledgePointText.setText(name);
                questionsOrderText.setText((currentPosition + 1) + "/" + questionCount);
                // This notifies the list adapter, not GuidePageAdapter, so the pager's set of
                // pages stays the same.
                bannerAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    /**
     * 引导页面Adapter类
     */
    private class GuidePageAdapter extends PagerAdapter {

        /**
         * The inherited result is POSITION_UNCHANGED, so existing pages are kept when the pager
         * adapter is notified.
         */
        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        /**
         * Detaches the view from the pager but keeps it in pageViews, so instantiateItem can add
         * the same instance again later.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(pageViews.get(position));
        }

        /**
         * The view itself is returned as the page key, which isViewFromObject then compares by
         * identity.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(pageViews.get(position));
            return pageViews.get(position);
        }

        /**
         * pageViews must be built before this adapter is attached, because the page count is read
         * straight from it.
         */
        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void finishUpdate(View arg0) {
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        /**
         * No pager state is saved, and restoreState ignores whatever it receives.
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
