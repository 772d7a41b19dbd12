/*
 * Loads one student's picture-based homework record from the online homework service and shows
 * each question as a page in a swipeable pager. It times the attempt and submits the collected
 * answers. Intent extras feed the record request, and the response fills the question adapter;
 * loadQuestions then builds every page view up front. The same adapter later supplies the answers
 * on submit. The record, student and detail ids and the start and end times are kept in fields so
 * the submit request can reuse them. A successful submit shows a result panel over a mask, and its
 * confirm button returns RESULT_OK to the caller.
 */
package cn.torsalio.jiaxiao.ui.onlinework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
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
import cn.torsalio.jiaxiao.ui.MultiImagePreviewActivity;
import cn.torsalio.jiaxiao.ui.adapter.QuestionsBannerDoPictureAdapter;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.utils.ToastUtils;
import cn.torsalio.jiaxiao.utils.UiHelper;

import com.ralretec.banbantong.R;

import java.util.ArrayList;
import java.util.List;

import jx.protocol.onlinework.dto.AnwserDto;
import jx.protocol.onlinework.dto.PictureQuestionDto;
import cn.torsalio.jx.protocol.onlinework.RecordDto;
import cn.torsalio.jx.protocol.onlinework.RequestDto;
import cn.torsalio.jx.protocol.onlinework.ResultDto;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * actionbarTitle and maskView are inherited from BaseActivity; this class only sets their text and
 * visibility.
 */
public class DoPictureOnlineWorkActivity extends BaseActivity {

    /**
     * Kept so anonymous listeners and callbacks can reach the activity as a Context, where this
     * would mean the inner class.
     */
    private Activity activity;
    private TextView questionsOrderText;
    private TextView progressTipText;
    private TextView submitButton;
    private ViewPager questionsBanner;
    private QuestionsBannerDoPictureAdapter bannerAdapter;
    /**
     * One prebuilt view per question, indexed by page position; GuidePageAdapter only attaches and
     * detaches these views and never creates new ones.
     */
    private ArrayList<View> pageViews;
    /**
     * Zero-based index of the visible page; the order text shows it plus one.
     */
    private int currentPosition = 0;
    //信息提示提交结果的界面
    private RelativeLayout submitSuccessLayout;
    private ImageView subjectImage;
    private TextView rightNumberText;
    private TextView wrongNumberText;
    private TextView takeTimeText;
    private TextView confirmButton;
    //如果当前没有习题的提示界面
    private RelativeLayout noDataLayout;
    private TextView noDataTipText;
    private Long recordId;
    /**
     * Returned by the record load and sent back unchanged in the submit request.
     */
    private Long recordDetailId;
    private Long studentId;
    /**
     * Taken from the size of the question list and used as the denominator of the order text.
     */
    private int questionCount = 0;
    /**
     * Compared against fixed subject names in showResult to pick the result icon.
     */
    private String subject = "";

    private Chronometer timer;
    /**
     * Wall-clock milliseconds, null until questions are loaded; endTime is overwritten on every
     * submit tap.
     */
    private Long startTime = null;
    private Long endTime = null;
    /**
     * Picture paths of all questions without repeats, handed to the image preview screen.
     */
    private ArrayList<String> picturePaths = new ArrayList<>();

    @Override
    protected void initData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_do_onlinework);
        // initView must run before setListener, because the listeners attach to views that
        // initView looks up; initView also starts the network load.
        initView();
        setListener();
    }

    @Override
    protected void initView() {
        this.activity = this;
        actionbarTitle.setText(R.string.do_online_work);
        questionsOrderText = (TextView) findViewById(R.id.tv_questions_order);
        progressTipText = (TextView) findViewById(R.id.tv_progress_tip);
        submitButton = (TextView) findViewById(R.id.tv_submit_online_work);
        questionsBanner = (ViewPager) findViewById(R.id.cg_questions_banner);
        // This chronometer id is taken from the OCR library's resource class, not the app's own R.
        timer = (Chronometer) findViewById(com.baidu.ocr.ui.R.id.chronometer);
        submitButton.setVisibility(View.VISIBLE);
        progressTipText.setVisibility(View.GONE);
        submitSuccessLayout = (RelativeLayout) findViewById(R.id.rl_dialog_submit_success);
        subjectImage = (ImageView) findViewById(R.id.iv_subject);
        rightNumberText = (TextView) findViewById(R.id.tv_right_number);
        takeTimeText = (TextView) findViewById(R.id.tv_take_time);
        wrongNumberText = (TextView) findViewById(R.id.tv_wrong_number);
        confirmButton = (TextView) findViewById(R.id.tv_btn_confirm);
        noDataLayout = (RelativeLayout) findViewById(R.id.rl_noTodayData);
        noDataTipText = (TextView) findViewById(R.id.tv_nodata_tip);

        // The load starts only after every view field is assigned, since the callbacks write into
        // those views.
        getIntentValues();
    }

    private void getIntentValues() {
        Intent intent = getIntent();
        // recordId arrives as a string extra; a missing or non-numeric value makes parseLong throw
        // NumberFormatException here, before any request is sent.
        recordId = Long.parseLong(intent.getStringExtra("recordId"));
        // Falls back to 0 when the extra is absent.
        studentId = intent.getLongExtra("studentId", 0);
        subject = intent.getStringExtra("subject");
        List quesConditionDtoList = (List) intent.getSerializableExtra("quesConditionDtoList");
        RequestDto requestDto = new RequestDto();
        requestDto.setRecordId(recordId);
        requestDto.setStudentId(studentId);
        getQuestionListBy(requestDto);
    }

    private void getQuestionListBy(RequestDto requestDto) {
        // The loading dialog is dismissed on each callback path, both success and failure.
        UiHelper.setDialogShow("加载中……", activity);
        // Concatenating with an empty string turns a null token into the text "null" rather than
        // passing null on.
        String token = "" + AppPreferences.getInstance().getLoginToken();
        HttpRequestT req = HttpRequestT.getInstance();
        req.setData(requestDto);
        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.OnlineHomeworkService))
                .getOnlineWorkService().getRecord(token, req, new Callback() {
                    @Override
                    public void success(Object o, Response response) {
                        // The callback is raw, so the body is cast to the expected response type
                        // here.
                        handleResult((ResponseT<RecordDto>) o, response);
                    }

                    private void handleResult(ResponseT<RecordDto> result, Response response) {
                        UiHelper.setDialogDissMiss();
                        // Only a non-null result whose return code equals this exact literal
                        // counts as success; anything else shows the load error panel.
                        if (result != null && "0000000".equals(result.getRtnCode())) {
                            RecordDto recordDto = result.getBizData();
                            if (recordDto != null) {
                                // Stored for submitAnswers, which sends it back with the answers.
                                recordDetailId = recordDto.getRecordDetailId();
                                List<PictureQuestionDto> dataList = recordDto.getPictureQuestionDtoList();
                                // loadQuestions calls size() on this list, so a record with a null
                                // question list throws there.
                                loadQuestions(dataList);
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

    /**
     * Only reveals the no-data panel with the message; bannerAdapter stays null, so the submit
     * button does nothing afterwards.
     */
    protected void showError(String errorTip) {
        noDataLayout.setVisibility(View.VISIBLE);
        noDataTipText.setText("" + errorTip);
    }

    protected void loadQuestions(List<PictureQuestionDto> dataList) {
        // The adapter holds both the question data and the answer state that the submit handler
        // reads back.
        bannerAdapter = new QuestionsBannerDoPictureAdapter(activity, dataList);
        questionCount = dataList.size();
        questionsOrderText.setText("1/" + questionCount);
        pageViews = new ArrayList<>();
        int size = bannerAdapter.getCount();
        //在setAdapter()之前，把需要显示的所有视图给创建好。
        for (int i = 0; i < size; i++) {
            // Passing a null convertView and parent makes the adapter produce a separate view for
            // each position, so no two pages share a view.
            View convertView = bannerAdapter.getView(i, null, null);
            pageViews.add(convertView);
        }
        questionsBanner.setAdapter(new GuidePageAdapter());
        // Up to three pages on each side stay attached, so nearby pages are not detached and
        // re-added while swiping.
        questionsBanner.setOffscreenPageLimit(3);
        // Timing starts after the questions appear, so load time is excluded; the chronometer
        // starts at the same moment and its text becomes the shown total time.
        startTime = System.currentTimeMillis();
        timer.start();
    }

    @Override
    protected void setListener() {
        questionsBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                // For example, position 2 with 5 questions shows "3/5".
                questionsOrderText.setText((currentPosition + 1) + "/" + questionCount);
                // Refreshes the question adapter, not the pager adapter; the pages are the
                // prebuilt views.
                bannerAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before a successful load there is no adapter, so the tap is ignored.
                if (bannerAdapter == null) {
                    return;
                }
                // Set before validation, so a rejected tap still overwrites it; the next tap sets
                // it again.
                endTime = System.currentTimeMillis();
                ArrayList<AnwserDto> newAnswers = new ArrayList<AnwserDto>();
                // Answers are grouped per question, each inner list holding one entry per option.
                List<List<AnwserDto>> anwserDtos = bannerAdapter.getAnswers();
                for (int i = 0; i < anwserDtos.size(); i++) {//第几题
                    List<AnwserDto> answers = anwserDtos.get(i);
                    for (int j = 0; j < answers.size(); j++) {//题的选项
                        AnwserDto dto = answers.get(j);
                        System.out.println("---" + "id:" + dto.getId() + "答案:" + dto.getAnwsers());
                        // A single empty entry aborts the whole submit with a toast and nothing is
                        // sent; with three questions of two entries each, an empty second entry in
                        // question two stops the loop after three entries are gathered and drops
                        // them.
                        if (TextUtils.isEmpty(dto.getAnwsers())){
                            ToastUtils.showToast(activity, "你还有未选择的选项");
                            return;
                        }else {
                            newAnswers.add(dto);
                        }
                    }
                }
                // The flat list keeps question order first, then entry order within each question.
                submitAnswers(newAnswers);
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitSuccessLayout.setVisibility(View.GONE);
                // Hides the panel and the mask that showResult revealed, then returns the starting
                // intent with RESULT_OK and closes the screen.
                maskView.setVisibility(View.GONE);
                Intent intent = activity.getIntent();
                setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
        });
    }

    private void submitAnswers(List<AnwserDto> answers) {
        // Blocks repeated taps while the request is in flight; only the failure paths enable it
        // again, and after success the result panel takes over.
        submitButton.setClickable(false);
        UiHelper.setDialogShow("加载中……", activity);
        RequestDto requestDto = new RequestDto();
        requestDto.setRecordId(recordId);
        requestDto.setStudentId(studentId);
        // Reuses the ids from the load and the times from the tap that passed validation.
        requestDto.setRecordDetailId(recordDetailId);
        requestDto.setStartTime(startTime);
        requestDto.setEndTime(endTime);
        requestDto.setAnwsers(answers);
        String token = "" + AppPreferences.getInstance().getLoginToken();
        HttpRequestT req = HttpRequestT.getInstance();
        req.setData(requestDto);
        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.OnlineHomeworkService)).getOnlineWorkService().submitRecord(token, req, new Callback() {
            @Override
            public void success(Object o, Response response) {
                handleResult((ResponseT<ResultDto>) o, response);
            }

            private void handleResult(ResponseT<ResultDto> result, Response response) {
                UiHelper.setDialogDissMiss();
                if (result != null && "0000000".equals(result.getRtnCode())) {
                    ResultDto resultDto = result.getBizData();
                    // showResult reads counts from this object, so a success code with no business
                    // data throws there.
                    showResult(resultDto);
                } else {
                    ToastUtils.showToast(activity, "作业提交失败");
                    submitButton.setClickable(true);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                UiHelper.setDialogDissMiss();
                submitButton.setClickable(true);
                ToastUtils.showToast(activity, "作业提交失败");
            }
        });
    }

    protected void showResult(ResultDto resultDto) {
        // Subject names are matched exactly; because equals is called on the literal, a null
        // subject does not throw and falls through to the generic icon.
        if ("语文".equals(subject)) {
            subjectImage.setImageResource(R.drawable.yuwen);
        } else if ("数学".equals(subject)) {
            subjectImage.setImageResource(R.drawable.shuxue);
        } else if ("英语".equals(subject)) {
            subjectImage.setImageResource(R.drawable.yingyu);
        } else if ("生物".equals(subject)) {
            subjectImage.setImageResource(R.drawable.shengwu);
        } else if ("思想品德(政治)".equals(subject)) {
            subjectImage.setImageResource(R.drawable.zhengzhi);
        } else if ("地理".equals(subject)) {
            subjectImage.setImageResource(R.drawable.dili);
        } else if ("物理".equals(subject)) {
            subjectImage.setImageResource(R.drawable.wuli);
        } else if ("化学".equals(subject)) {
            subjectImage.setImageResource(R.drawable.huaxue);
        } else if ("历史".equals(subject)) {
            subjectImage.setImageResource(R.drawable.shili);
        } else {
            subjectImage.setImageResource(R.drawable.icon_subject_other);
        }
        rightNumberText.setText("正确：" + resultDto.getRightCount() + "道题");
        wrongNumberText.setText("错误：" + resultDto.getWrongCount() + "道题");
        // The text is read before the timer stops, so it includes the submit round trip and can
        // differ from endTime minus startTime.
        takeTimeText.setText("总用时：" + timer.getText().toString());
        timer.stop();
        // The mask sits behind the result panel; the confirm button hides both.
        maskView.setVisibility(View.VISIBLE);
        submitSuccessLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected String getTAG() {
        return DoOnlineWorkActivity.class.getSimpleName();
    }

    /**
     * 指引页面adapter
     *
     */
    private class GuidePageAdapter extends PagerAdapter {

        /**
         * Pager adapter over the prebuilt pageViews, so the page count is the number of views
         * built in loadQuestions.
         */
        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            ((ViewPager) arg0).removeView(pageViews.get(arg1));
        }

        @Override
        public void finishUpdate(View arg0) {

        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // The stored view is re-added rather than inflated, so answers entered on the page
            // survive swiping away.
            View view = pageViews.get(position);
            container.addView(view);
            ImageView photographButton = (ImageView) view.findViewById(R.id.iv_photograph);
            // Runs on every page instantiation; the contains check stops repeats, so the list only
            // grows on the first pass. For example, pictures a, b, a give [a, b].
            for (int i = 0; i < bannerAdapter.getCount(); i++) {
                String filePath = bannerAdapter.getItem(i).getPic();
                if (!picturePaths.contains(filePath)) {
                    picturePaths.add(filePath);
                }
            }
            // 预览图片
            photographButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(activity, MultiImagePreviewActivity.class);
                    intent.putExtra("from", 102);
                    intent.putStringArrayListExtra("image_file_path_list", picturePaths);
                    // position is captured per page, so each button opens the preview at its own
                    // page index.
                    intent.putExtra("current_image_position", position);
                    activity.startActivity(intent);
                }
            });
            return view;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // The key object returned by instantiateItem is the view itself, so identity
            // comparison is enough.
            return arg0 == (arg1);
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            // No pager state is saved, and restoreState ignores whatever it is given.
            return null;
        }

        @Override
        public void startUpdate(View arg0) {
        }
    }
}
