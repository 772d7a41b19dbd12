/*
 * Shows the questions of one homework record, one question per swipeable page. initView reads
 * "recordId" from the Intent and starts the request, and onCreate then registers the page
 * listener. When the reply has code "0000000" and non-null data, showQuestions builds every page
 * view at once from QuestionsBannerDetailsAdapter, stores them in pageViews and hands them to
 * GuidePageAdapter, which only attaches and detaches those prebuilt views. The page listener keeps
 * the "n/total" counter and the knowledge point label in step with the selected page. Failures
 * show a no-data layout with a message instead of a toast.
 */
package cn.torsalio.jiaxiao.ui.onlinework;

import android.app.Activity;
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

public class OnlineWorkDetailsActivity extends BaseActivity {

    private Activity activity;
    private ViewPager questionPager;
    private TextView orderView;
    private TextView knowledgePointView;
    private RelativeLayout noDataLayout;
    private TextView noDataTipView;

    /**
     * Holds one prebuilt view per question, indexed by page position, and is shared with
     * GuidePageAdapter; it stays null until showQuestions runs.
     */
    private ArrayList<View> pageViews;

    private QuestionsBannerDetailsAdapter bannerAdapter;
    private Long recordId;
    /**
     * Counts from zero; the counter shows currentPage + 1.
     */
    private int currentPage = 0;
    private int questionCount = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_details);
        initView();
        setListener();
    }

    @Override
    protected void initView() {
        activity = this;
        actionbarTitle.setText("题目信息");
        orderView = (TextView) findViewById(R.id.tv_questions_order);
        knowledgePointView = (TextView) findViewById(R.id.tv_knowledge_point);
        questionPager = (ViewPager) findViewById(R.id.cg_questions_banner);
        noDataLayout = (RelativeLayout) findViewById(R.id.rl_noTodayData);
        noDataTipView = (TextView) findViewById(R.id.tv_nodata_tip);
        getIntentValues();
    }

    /**
     * Left empty on purpose; loading starts from getIntentValues, which initView calls.
     */
    @Override
    protected void initData() {
    }

    private void getIntentValues() {
        // A missing extra yields 0, and that 0 is sent as the record id.
        recordId = getIntent().getLongExtra("recordId", 0L);
        RequestDto requestDto = new RequestDto();
        requestDto.setRecordId(recordId);
        getOnlineWorkDetailsBy(requestDto);
    }

    private void getOnlineWorkDetailsBy(RequestDto requestDto) {
        UiHelper.setDialogShow("加载中……", this.activity);
        // Appending "" sends the text "null" when no token is stored.
        String loginToken = AppPreferences.getInstance().getLoginToken() + "";
        final HttpRequestT httpRequestT = HttpRequestT.getInstance();
        httpRequestT.setData(requestDto);
        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.OnlineHomeworkService))
                .getOnlineWorkService().queryQuestionDetails(loginToken, httpRequestT,new Callback<ResponseT<ChoosedQuesDto>>() {
            @Override
            public void success(ResponseT<ChoosedQuesDto> listResponseT, Response response) {
                handleResult(listResponseT, response);
            }

            protected void handleResult(ResponseT<ChoosedQuesDto> choosedQuesDtoResponseT, Response response) {
                UiHelper.setDialogDissMiss();
                // There are two checks, one for the reply code and one for bizData, and each
                // failure shows its own message in the no-data area.
                if (choosedQuesDtoResponseT != null && "0000000".equals(choosedQuesDtoResponseT.getRtnCode())) {
                    ChoosedQuesDto bizData = choosedQuesDtoResponseT.getBizData();
                    if (bizData != null) {
                        showQuestions(bizData.getQuestions());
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
                showError("作业加载失败");
            }
        });
    }

    protected void showError(String msg) {
        noDataLayout.setVisibility(View.VISIBLE);
        // A null message shows as the text "null".
        noDataTipView.setText(msg+"");
    }

    protected void showQuestions(List<QuestionDto> questionDtos) {
        // The list is read without a null check. An empty list shows the no-data tip, yet the
        // pager below is still set up with zero pages.
        questionCount = questionDtos.size();
        if (questionCount == 0) {
            noDataLayout.setVisibility(View.VISIBLE);
            noDataTipView.setText("详情页面走丢了");
        } else {
            // With 4 questions, the counter starts at "1/4" and the label shows the first
            // question's unit.
            orderView.setText("1/" + questionCount + "");
            knowledgePointView.setText(questionDtos.get(0).getUnitName() + "");

        }

        bannerAdapter = new QuestionsBannerDetailsAdapter(activity, questionDtos);

        pageViews = new ArrayList<View>();
        int count = bannerAdapter.getCount();
        for (int i = 0; i < count; i++) {
            // Passing null for convertView and parent makes a new view for each page, and that
            // view is kept for as long as the pager lives.
            View gallery = bannerAdapter.getView(i, null, null);
            pageViews.add(gallery);
        }
        questionPager.setAdapter(new GuidePageAdapter());
        // Keeps up to 3 pages on each side of the current one attached.
        questionPager.setOffscreenPageLimit(3);

    }

    @Override
    protected void setListener() {
        questionPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageSelected(int position) {
                // Selecting position 2 of 5 questions shows "3/5" and that question's unit name.
                currentPage = position;
                QuestionDto questionDto = bannerAdapter.getItem(position);
                orderView.setText((currentPage + 1) + "/" + questionCount);
                knowledgePointView.setText(questionDto.getUnitName() + "");
                bannerAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected String getTAG() {
        return OnlineWorkDetailsActivity.class.getSimpleName();
    }

    /**
     * Serves the prebuilt pageViews. Each view is its own key object, which is why
     * isViewFromObject compares by identity.
     */
    private class GuidePageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Returns the default POSITION_UNCHANGED, so pages are never rebuilt when the data set
            // changes.
            return super.getItemPosition(object);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(pageViews.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {

            ((ViewPager) container).addView(pageViews.get(position));
            // Returns the view itself as the key that isViewFromObject later matches.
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

        @Override
        public Parcelable saveState() {

            // Saves no state; restoreState ignores what it is given.
            return null;
        }

        @Override
        public void startUpdate(View arg0) {

        }

    }
}
