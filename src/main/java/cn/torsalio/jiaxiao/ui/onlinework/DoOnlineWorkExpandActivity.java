/*
 * Loads a practice set of questions for one student and subject, lets the user answer them on
 * swipe pages, submits the answers and shows the result in a dialog. initView reads the token and
 * views, then getIntentValues builds the load request; its success callback stores the practice
 * record id and hands the data to showQuestions, which prebuilds every page and wires the
 * answer-count listener. completedCount, kept current by that listener, decides whether the
 * action-bar button offers to exit or to submit. Submitting locks the pager, sends the answers
 * with the stored record id, and on a reply showResult shows the result dialog, whose button
 * returns RESULT_OK to the caller.
 */
package cn.torsalio.jiaxiao.ui.onlinework;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralretec.banbantong.R;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.HttpRequestT;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.adapter.LoadeQuestionsBannerDoAdapter;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.ui.widget.PractiseEnd2Dialog;
import cn.torsalio.jiaxiao.utils.ToastUtils;
import cn.torsalio.jiaxiao.utils.UiHelper;

import java.util.ArrayList;
import java.util.List;

import jx.protocol.onlinework.dto.AnwserDto;
import cn.torsalio.jx.protocol.onlinework.QuestionDto;
import cn.torsalio.jx.protocol.onlinework.ResultDto;
import jx.protocol.onlinework.dto.errorlist.ErrorListRequestDto;
import jx.protocol.onlinework.dto.errorlist.PracticeQuestionsDto;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Description : 在线作业扩展辅导科目
 *
 */
public class DoOnlineWorkExpandActivity extends BaseActivity {
    /**** 初始化控件 ****/
    private TextView orderText, progressTip;
    /**
     * Gets its adapter only after the question list arrives; swiping is blocked once submission is
     * confirmed.
     */
    private ViewPager bannerPager;
    private RelativeLayout noDataLayout;
    private TextView noDataTip;
    /**** 其他控件 ****/
    private ImageView subjectIcon;
    /**
     * Returns the incoming intent with RESULT_OK and also hides the dim overlay that showResult
     * shows.
     */
    private TextView confirmButton;
    /**** 适配器 ****/
    private LoadeQuestionsBannerDoAdapter bannerAdapter;
    /** 当前处于滑动的页面 **/
    private int currentPosition = 0;
    /**** 可获取得参数 ****/
    private String token, subjectName = "", subjectId;
    /**
     * Read as a long but sent as an int: both requests reparse its decimal text, so a value above
     * the int range makes parseInt throw.
     */
    private Long studentId;
    /**
     * Taken from the returned list's size, not from an intent extra, and used for both the label
     * and the all-answered count.
     */
    private int questionCount = 0;
    /**** 错题练习记录ID ****/
    private Integer errorPracticeRecordId;
    //完成的数量
    int completedCount;
    /**** 上下页面切换 ****/
    private ArrayList<View> pageViews;
    //Activity
    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView starts the load request, so setListener wires the buttons after the request is
        // sent.
        setContentView(R.layout.activity_do_onlinework);
        initView();
        setListener();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        activity = this;
        //标题
        actionbarTitle.setText(R.string.expand_subject);
        // Read once and reused for both the load and submit requests; a null token becomes the
        // text "null".
        token = AppPreferences.getInstance().getLoginToken() + "";
        // This button is the submit entry point; its click handler in setListener picks between
        // the exit and submit dialogs.
        actionbarRightTextButton.setText("提交");
        actionbarRightTextButton.setVisibility(View.VISIBLE);
        //顶部题目序号，科目
        orderText = (TextView) this.findViewById(R.id.tv_questions_order);
        //百分比，和进度，完成列表
        progressTip = (TextView) this.findViewById(R.id.tv_progress_tip);
        //题目列表
        bannerPager = (ViewPager) this.findViewById(R.id.cg_questions_banner);
        //科目图标
        subjectIcon = (ImageView) this.findViewById(R.id.iv_subject);
        //确定按钮
        confirmButton = (TextView) this.findViewById(R.id.tv_btn_confirm);
        //计时
        Chronometer chronometer = (Chronometer) this.findViewById(com.baidu.ocr.ui.R.id.chronometer);
        // The timer view in this layout is hidden, so this screen shows no elapsed time.
        chronometer.setVisibility(View.GONE);
        //没有数据
        noDataLayout = (RelativeLayout) this.findViewById(R.id.rl_noTodayData);
        noDataTip = (TextView) this.findViewById(R.id.tv_nodata_tip);
        //获取传过来的参数
        getIntentValues();
    }

    //读取传入参数并加载题目
    private void getIntentValues() {
        Intent intent = this.getIntent();
        studentId = intent.getLongExtra("studentId", 0);
        subjectId = intent.getStringExtra("subjectId");
        // The int extra under this key becomes the number of questions requested, 0 when absent.
        int questionNum = intent.getIntExtra("loadDate", 0);

        ErrorListRequestDto errorListRequestDto = new ErrorListRequestDto();

        // Goes through the string form of the Long, so for example 12345 becomes "12345" and then
        // the int 12345.
        errorListRequestDto.setStudentId(Integer.parseInt(studentId + ""));
        errorListRequestDto.setSubjectsIds(subjectId);
        errorListRequestDto.setQuestionNum(questionNum);
        // Loading always uses type 1, while submission takes its type from the "type" extra,
        // defaulting to 0.
        errorListRequestDto.setType(1);

        getQuestionListBy(errorListRequestDto);
    }

    //获取拓展科目——》返回
    private void getQuestionListBy(ErrorListRequestDto requestDto) {
        // Both callback branches dismiss this dialog before doing anything else.
        UiHelper.setDialogShow("加载中……", activity);
        HttpRequestT httpRequestT = HttpRequestT.getInstance();
        httpRequestT.setData(requestDto);
        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.OnlineHomeworkService)).getIErrorListService().getInnerPracticeQuestions(token, httpRequestT, new Callback<ResponseT<PracticeQuestionsDto>>() {
            @Override
            public void success(ResponseT<PracticeQuestionsDto> responseT, Response response) {
                UiHelper.setDialogDissMiss();
                // Only the exact code "0000000" counts as success; a null response is treated as
                // an error.
                if (responseT == null || !"0000000".equals(responseT.getRtnCode())) {
                    showEmptyTip("作业加载异常");
                    return;
                }
                //正常获取响应数据
                PracticeQuestionsDto practiceQuestionsDto = responseT.getBizData();
                //练习设置
                if (practiceQuestionsDto == null) {
                    showEmptyTip("作业数据异常");
                    return;
                }
                // This id is sent back with the answers when submission is confirmed in
                // showSubmitDialog.
                errorPracticeRecordId = practiceQuestionsDto.getErrorPracticeRecordId();
                //解析数据并显示题目
                showQuestions(practiceQuestionsDto);
            }

            @Override
            public void failure(RetrofitError error) {
                UiHelper.setDialogDissMiss();
                // A transport failure gets its own message, separate from the server-error text
                // above.
                showEmptyTip("随机作业加载失败");
            }
        });
    }

    //显示空数据提示
    protected void showEmptyTip(String tipMessage) {
        // The no-data layout is never hidden again here; a null message would show as "null".
        noDataLayout.setVisibility(View.VISIBLE);
        noDataTip.setText("" + tipMessage);
    }

    //解析数据
    protected void showQuestions(PracticeQuestionsDto practiceQuestionsDto) {
        // The list order fixes the page order and, through its size, the label's total.
        List<QuestionDto> questionList = practiceQuestionsDto.getQuestions();
        //错题显示适配器
        bannerAdapter = new LoadeQuestionsBannerDoAdapter(activity, questionList);
        questionCount = questionList.size();
        orderText.setText("1/" + questionCount);
        // The adapter reports progress through these two callbacks, which are the only writers of
        // completedCount and so decide whether submit is offered.
        bannerAdapter.setOnSelectorNumberChangedListenner(new LoadeQuestionsBannerDoAdapter.OnSelectedNumberChangedListenner() {
            @Override
            public void onAllAnswered() {
                // Set to the full count rather than a reported number, so the "all done" state
                // always passes the submit check.
                completedCount = questionCount;
                progressTip.setText("恭喜您已经完成所有题目，可以提交啦！");
            }

            @Override
            public void onNumberChanged(int number) {
                completedCount = number;
                // For example, three answered questions set completedCount to 3 and show that
                // count in the tip.
                progressTip.setText("您已经完成" + number + "道题，请继续加油！");
            }
        });

        pageViews = new ArrayList<View>();
        int count = bannerAdapter.getCount();
        for (int i = 0; i < count; i++) {
            // Each page is built once with no recycled view and no parent, and kept for the pager
            // adapter.
            View view = bannerAdapter.getView(i, null, null);
            pageViews.add(view);
        }
        bannerPager.setAdapter(new GuidePageAdapter());
        // No current item is set, so the pager starts at position 0, matching the "1/" label
        // above.
        bannerPager.setOffscreenPageLimit(3);
    }


    //退出确认对话框
    private void showExitDialog() {
        // Shown only while no question is answered; its confirm button finishes without setting a
        // result, so the caller receives the default cancelled result.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("您还未做题，是否直接退出？");

        builder.setTitle("提示");

        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                DoOnlineWorkExpandActivity.this.finish();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    //确认交卷对话框
    private void showSubmitDialog() {

        // The confirm branch does all the submission work: it locks the pager, builds the request
        // and sends it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("是否提交？");

        builder.setTitle("提示");

        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                // A touch listener that returns true consumes every touch, so the pages can no
                // longer be swiped once submission is confirmed.
                bannerPager.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });

                ErrorListRequestDto errorListRequestDto = new ErrorListRequestDto();
                errorListRequestDto.setStudentId(Integer.parseInt(studentId + ""));
                // Comes from the load response, which links this submission to the practice record
                // created when the questions were fetched.
                errorListRequestDto.setErrorPracticeRecordId(errorPracticeRecordId);
                errorListRequestDto.setType(getIntent().getIntExtra("type", 0));

                //设置答案
                errorListRequestDto.setAnswers(bannerAdapter.getAnswers());
                // Any answer whose list is empty, or whose first entry is an empty string, gets id
                // -1; only the first entry is checked, so ["", "B"] is also marked -1.
                for (AnwserDto userAnswer : bannerAdapter.getAnswers()) {
                    List<String> temp = userAnswer.getAnwserList();
                    if (temp.size() == 0 || temp.get(0).equals("")) {
                        userAnswer.setId(-1L);
                    }
                }

                // Sent after the marking loop, so each -1 id is set before the request leaves.
                submitAnswers(errorListRequestDto);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    protected void setListener() {
        bannerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                currentPosition = arg0;
                // The label counts from 1: position 4 of 10 questions reads "5/10".
                orderText.setText((currentPosition + 1) + "/" + questionCount);

                //题目选择结果
                bannerAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int status) {

            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the overlay set in showResult before returning the original intent to the
                // caller.
                coverHalfBlackImage.setVisibility(View.GONE);
                Intent intent = activity.getIntent();
                activity.setResult(RESULT_OK, intent);
                activity.finish();
            }
        });

        actionbarRightTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any count of at least 1 opens the submit dialog. Zero opens the exit dialog
                // instead, and its confirm button finishes the activity without submitting.
                if (completedCount < 1) {
                    showExitDialog();
                } else {
                    showSubmitDialog();
                }
            }
        });
    }

    @Override
    protected String getTAG() {
        return DoOnlineWorkExpandActivity.class.getSimpleName();
    }

    //提交练习答案
    private void submitAnswers(ErrorListRequestDto requestDto) {
        // Both callback branches dismiss this dialog first, so it closes whatever the outcome.
        UiHelper.setDialogShow("加载中……", activity);
        HttpRequestT httpRequestT = HttpRequestT.getInstance();
        httpRequestT.setData(requestDto);
        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.OnlineHomeworkService)).getIErrorListService().submitInnerPracticeAnswers(token, httpRequestT, new Callback<ResponseT<ResultDto>>() {
            @Override
            public void success(ResponseT<ResultDto> responseT, Response response) {
                UiHelper.setDialogDissMiss();
                // On a server error the user stays on the page with a toast, and no result is
                // shown.
                if (responseT == null || !"0000000".equals(responseT.getRtnCode())) {
                    ToastUtils.showToast(activity, "获取基本信息异常");
                    return;
                }
                //正常获取响应数据
                ResultDto resultDto = responseT.getBizData();
                // bizData is passed on without a null check, so showResult and the dialog receive
                // whatever the server returned.
                System.out.println("resultDto" + resultDto);
                //显示结果
                showResult(resultDto);

            }

            @Override
            public void failure(RetrofitError error) {
                UiHelper.setDialogDissMiss();
                // A transport failure also keeps the user on the page, with only a toast.
                ToastUtils.showToast(activity, "获取基本信息失败");
                System.out.println("error:" + error.getMessage());
            }
        });
    }

    //显示结果
    protected void showResult(final ResultDto resultDto) {
        // Picks the icon by exact match on the subject name; subjectName starts as an empty
        // string, which falls through to the last branch.
        if ("语文".equals(subjectName)) {
            subjectIcon.setImageResource(R.drawable.yuwen);
        } else if ("数学".equals(subjectName)) {
            subjectIcon.setImageResource(R.drawable.shuxue);
        } else if ("英语".equals(subjectName)) {
            subjectIcon.setImageResource(R.drawable.yingyu);
        } else if ("生物".equals(subjectName)) {
            subjectIcon.setImageResource(R.drawable.shengwu);
        } else if ("思想品德(政治)".equals(subjectName)) {
            subjectIcon.setImageResource(R.drawable.zhengzhi);
        } else if ("地理".equals(subjectName)) {
            subjectIcon.setImageResource(R.drawable.dili);
        } else if ("物理".equals(subjectName)) {
            subjectIcon.setImageResource(R.drawable.wuli);
        } else if ("化学".equals(subjectName)) {
            subjectIcon.setImageResource(R.drawable.huaxue);
        } else if ("历史".equals(subjectName)) {
            subjectIcon.setImageResource(R.drawable.shili);
        } else {
            subjectIcon.setImageResource(R.drawable.icon_subject_other);
        }
        // The dialog is shown before its button is wired, and its sureButton field is used
        // directly to set the click handler.
        final PractiseEnd2Dialog dialog = new PractiseEnd2Dialog(activity, resultDto);
        dialog.show();
        dialog.sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends with RESULT_OK and a new empty intent, unlike confirmButton, which hands
                // back the incoming intent.
                dialog.dismiss();
                Intent intent = new Intent();
                activity.setResult(RESULT_OK, intent);
                activity.finish();
            }
        });
        //设置蒙层
        coverHalfBlackImage.setVisibility(View.VISIBLE);
    }

    // 定义的一个ViewPager适配器
    private class GuidePageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Reads the prebuilt page list, which exists by the time showQuestions attaches this
            // adapter.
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
         * Never builds a view; it reattaches the prebuilt page for that position.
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
