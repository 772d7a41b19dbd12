/*
 * Shows a read-only review of one recorded set of wrong answers, one question per swipe page.
 * onCreate calls initView, which finds the views and hands off to getIntentValues; that reads the
 * extras and asks the online-homework service for the question detail. On a successful reply,
 * showQuestions builds every page view up front into pageViews, which the inner GuidePageAdapter
 * then serves to the ViewPager. The page listener registered in setListener keeps the "n/total"
 * label in step with the current page. Any error or failure reveals the no-data layout with a
 * short message.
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

import com.ralretec.banbantong.R;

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

/**
 * Description :错题记录
 */
public class DoOnlineWorkErrorSubjectRecordActivity extends BaseActivity {
    /**** 初始化控件 ****/
    private TextView questionOrderView, subjectNameView;
    /**
     * Gets an adapter only inside showQuestions, so it has no pages until the detail request
     * succeeds.
     */
    private ViewPager bannerPager;
    private RelativeLayout noDataLayout;
    private TextView noDataTip;
    /**** 适配器 ****/
    private QuestionsBannerDetailsAdapter bannerAdapter;
    /** 当前处于滑动的页面，题目总数，起始页面 **/
    private int currentPosition = 0, questionCount = 0, startPage = 0;
    /**** 可获取得参数 ****/
    private long recordDetailId;
    /**
     * Filled from the intent and shown as-is, so a missing extra leaves null.
     */
    private String subjectName;
    /**** 上下页面切换 ****/
    private ArrayList<View> pageViews;
    //Activity
    private Activity activity;

    /**
     * initView already issues the detail request, so setListener runs after the request is sent;
     * the callback that fills the pager comes later.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_details);
        initView();
        setListener();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        //Activity
        activity = this;
        //标题
        actionbarTitle.setText("错题记录");
        //题目序号
        questionOrderView = (TextView) this.findViewById(R.id.tv_questions_order);
        //科目名称
        subjectNameView = (TextView) this.findViewById(R.id.tv_knowledge_point);
        //题目列表
        bannerPager = (ViewPager) this.findViewById(R.id.cg_questions_banner);
        //没有数据
        noDataLayout = (RelativeLayout) this.findViewById(R.id.rl_noTodayData);
        //错误提示或者加载文字
        noDataTip = (TextView) this.findViewById(R.id.tv_nodata_tip);
        //获取传过来的参数
        getIntentValues();
    }
    //读取传入参数并加载答案详情
    private void getIntentValues() {
        // Defaults to 0 when the extra is absent; it is the only field put into the request.
        recordDetailId = this.getIntent().getLongExtra("recordDetailId", 0);
        // Used as the label's denominator and never derived from the returned list: with an extra
        // of 10 and 8 returned questions, the last page reads "8/10".
        questionCount = this.getIntent().getIntExtra("questionNum", 0);
        subjectName = this.getIntent().getStringExtra("subjectName");
        subjectNameView.setText(subjectName);
        // The label reads "1/N" even while loading, before any page exists.
        questionOrderView.setText("1/" + questionCount);
        RequestDto requestDto = new RequestDto();
        requestDto.setRecordDetailId(recordDetailId);
        getAnswerDetailsBy(requestDto);
    }
    //获取答案详情
    private void getAnswerDetailsBy(RequestDto requestDto) {
        // Each callback branch below dismisses this dialog first, so it closes on success, error
        // and failure alike.
        UiHelper.setDialogShow("加载中……", activity);
        // String concatenation turns a null token into the literal text "null".
        String token = "" + AppPreferences.getInstance().getLoginToken();
        HttpRequestT httpRequestT = HttpRequestT.getInstance();
        httpRequestT.setData(requestDto);
        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.OnlineHomeworkService)).getOnlineWorkService().getQuestionDetail(token, httpRequestT, new Callback<ResponseT<ChoosedQuesDto>>() {
            @Override
            public void success(ResponseT<ChoosedQuesDto> responseT, Response response) {
                UiHelper.setDialogDissMiss();
                // Only an exact return code of "0000000" counts as success; a null response takes
                // the same error path.
                if (responseT == null || !"0000000".equals(responseT.getRtnCode())) {
                    showEmptyTip("加载异常");
                    return;
                }
                //正常获取响应数据
                ChoosedQuesDto choosedQuesDto = responseT.getBizData();
                // A success code with no business data is reported separately from a failed call.
                if (choosedQuesDto == null) {
                    showEmptyTip("数据异常");
                    return;
                }
                List<QuestionDto> questionDtoList = choosedQuesDto.getQuestions();
                //解析数据并显示题目
                showQuestions(questionDtoList);
            }

            @Override
            public void failure(RetrofitError error) {
                UiHelper.setDialogDissMiss();
                showEmptyTip("加载失败");
            }
        });

    }
    //显示空数据提示
    protected void showEmptyTip(String tipMessage) {
        // The layout is revealed here and never hidden again in this class; a null message is
        // shown as "null".
        noDataLayout.setVisibility(View.VISIBLE);
        noDataTip.setText("" + tipMessage);
    }

    protected void showQuestions(List<QuestionDto> questionDtoList) {
        // Resets the label to the first page because the pager opens at startPage, which is 0.
        questionOrderView.setText("1/" + questionCount);
        //题目列表适配器
        bannerAdapter = new QuestionsBannerDetailsAdapter(activity, questionDtoList);
        // Set before the pages are built below, so every page view is created with this flag on.
        bannerAdapter.setContainsMyAnswer(true);
        pageViews = new ArrayList<View>();
        int count = bannerAdapter.getCount();
        // Builds each page once with no recycled view and no parent; pageViews then owns all of
        // them for GuidePageAdapter.
        for (int i = 0; i < count; i++) {
            View view = bannerAdapter.getView(i, null, null);
            pageViews.add(view);
        }

        bannerPager.setAdapter(new GuidePageAdapter());
        // Keeps up to three pages on each side attached; pages that drop out stay in pageViews and
        // are re-added later.
        bannerPager.setOffscreenPageLimit(3);
        bannerPager.setCurrentItem(startPage);
    }

    @Override
    protected void setListener() {
        bannerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                QuestionDto questionDto;
                // The label counts from 1: position 2 with a count of 10 shows "3/10".
                currentPosition = arg0;
                questionDto = bannerAdapter.getItem(arg0);
                String unitName = "" + questionDto.getUnitName();
                //显示对应的题目序号
                questionOrderView.setText((currentPosition + 1) + "/" + questionCount);
                //更新当前的题目答案选择情况
                bannerAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int status) {

            }
        });
    }

    @Override
    protected String getTAG() {
        return DoOnlineWorkErrorSubjectRecordActivity.class.getSimpleName();
    }

    // 定义的一个ViewPager适配器
    private class GuidePageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Reads the prebuilt list, which exists by the time this adapter is attached in
            // showQuestions.
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Identity comparison works because instantiateItem returns the page view itself as
            // its key.
            return (arg0 == arg1);
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(pageViews.get(position));
        }

        /**
         * Never creates a view; it reattaches the prebuilt one for that position.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(pageViews.get(position));
            return pageViews.get(position);
        }

        @Override
        public void finishUpdate(View arg0) {
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            // Returning null means no pager state is saved for restore.
            return null;
        }

        @Override
        public void startUpdate(View arg0) {
        }
    }
}
