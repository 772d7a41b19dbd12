/*
 * Fetches and displays the questions of one completed homework record, one per page. initView
 * binds the views, reads the long "recordId" extra and sends an asynchronous getOnlineWorkDetails
 * request, after which onCreate registers the page listener. showQuestions receives a successful
 * payload ("0000000" with data), builds all page views into pageViews and attaches them to the
 * ViewPager through GuidePageAdapter. Failures and other codes end in showError. The selected page
 * drives the "n/total" counter and the unit name, starting at the first question.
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

public class OnlineWorkSubjectDetailsCompleteActivity extends BaseActivity {
    private Activity activity;
    private TextView questionsOrderText;
    private TextView knowledgePointText;
    private ViewPager questionsBanner;
    private QuestionsBannerDetailsAdapter bannerAdapter;
    /**
     * Read as a long extra that is 0 when absent, and passed to the request as is.
     */
    private Long recordId;
    private ArrayList<View> pageViews;
    private int currentPosition = 0;
    private RelativeLayout noDataLayout;
    private TextView noDataTip;
    /**
     * Question total used as the counter's denominator.
     */
    private int questionCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_details);
        // setListener runs after the request has gone out, so the listener exists when the
        // callback builds the pager.
        initView();
        setListener();
    }

    @Override
    protected String getTAG() {
        return OnlineWorkSubjectDetailsCompleteActivity.class.getSimpleName();
    }

    @Override
    protected void initView() {
        activity = OnlineWorkSubjectDetailsCompleteActivity.this;
        actionbarTitle.setText("题目信息");
        questionsOrderText = ((TextView) findViewById(R.id.tv_questions_order));
        knowledgePointText = (TextView) findViewById(R.id.tv_knowledge_point);
        questionsBanner = ((ViewPager) findViewById(R.id.cg_questions_banner));
        noDataLayout = (RelativeLayout) findViewById(R.id.rl_noTodayData);
        noDataTip = (TextView) findViewById(R.id.tv_nodata_tip);
        getIntentValues();
    }

    private void getIntentValues() {
        Intent intent = getIntent();
        recordId = intent.getLongExtra("recordId", 0);
        RequestDto requestDto = new RequestDto();
        requestDto.setRecordId(recordId);
        getOnlineWorkDetailsBy(requestDto);
    }

    private void getOnlineWorkDetailsBy(RequestDto requestDto) {
        UiHelper.setDialogShow("加载中……", activity);
        // The concatenation turns a null token into the text "null".
        String token = "" + AppPreferences.getInstance().getLoginToken();
        HttpRequestT httpRequest = HttpRequestT.getInstance();
        httpRequest.setData(requestDto);
        // With an untyped Callback, success gets Object and casts it without checking the generic
        // type.
        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.OnlineHomeworkService)).getOnlineWorkService().getOnlineWorkDetails(token, httpRequest, new Callback() {
            @Override
            public void success(Object o, Response response) {
                handleResult((ResponseT<ChoosedQuesDto>) o, response);
            }

            public void handleResult(ResponseT<ChoosedQuesDto> result, Response response) {
                UiHelper.setDialogDissMiss();
                // Success requires the code "0000000"; a null payload under that code still shows
                // an error.
                if (result != null && "0000000".equals(result.getRtnCode())) {
                    ChoosedQuesDto data = result.getBizData();
                    if (data != null) {
                        showQuestions(data.getQuestions());
                    } else {
                        showError("作业数据异常");
                    }
                } else {
                    if (result != null) {
                        // Prints the message, code and payload of a rejected body to standard
                        // output; a null body skips this.
                        System.out.println("result:....." + result + "xxi:" + result.getMsg() + "result44" + result.getRtnCode() + "ooo" + result.getBizData());
                    }
                    showError("作业加载异常");
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                UiHelper.setDialogDissMiss();
                showError("作业加载失败");
            }
        });
    }

    /**
     * Shows the no-data layout with the text, and nothing in this activity hides it afterwards.
     */
    protected void showError(String obj) {
        noDataLayout.setVisibility(View.VISIBLE);
        noDataTip.setText("" + obj);
    }

    protected void showQuestions(List<QuestionDto> list) {
        // An empty list leaves the counter at "1/0" and the pager without pages, and no tip is
        // shown.
        questionCount = list.size();
        questionsOrderText.setText("1/" + questionCount);
        bannerAdapter = new QuestionsBannerDetailsAdapter(activity, list);
        pageViews = new ArrayList<View>();
        // All views are built now, one per question, with no view to reuse and a null parent, so
        // pageViews index i holds question i.
        int sizei = bannerAdapter.getCount();
        for (int i = 0; i < sizei; i++) {
            View convertView = null;
            convertView = bannerAdapter.getView(i, convertView, null);
            pageViews.add(convertView);
        }
        //viewpager设置题目适配器
        questionsBanner.setAdapter(new GuidePageAdapter());
        // The first unit name is read from the list directly, because attaching the adapter fires
        // no page-selected event.
        if (questionCount > 0) {
            knowledgePointText.setText(list.get(0).getUnitName() + "");
        }
        // Up to three pages on each side remain attached; every view already sits in pageViews.
        questionsBanner.setOffscreenPageLimit(3);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {
        questionsBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Zero-based position to one-based counter: position 1 of 3 shows "2/3".
                currentPosition = position;
                QuestionDto questionDto = bannerAdapter.getItem(position);
                questionsOrderText.setText((currentPosition + 1) + "/" + questionCount);
                knowledgePointText.setText(questionDto.getUnitName() + "");
                // Notifies the list adapter, so the pager's own pages do not change.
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
         * The inherited POSITION_UNCHANGED keeps existing pages across pager adapter
         * notifications.
         */
        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        /**
         * Removes the view from the container only, so instantiateItem can re-add the kept
         * instance.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(pageViews.get(position));
        }

        /**
         * The view serves as its own page key, which isViewFromObject matches by identity.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(pageViews.get(position));
            return pageViews.get(position);
        }

        /**
         * The page count comes from pageViews, which must be filled before this adapter is
         * attached.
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
         * Returns no saved state, and restoreState discards its arguments.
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
