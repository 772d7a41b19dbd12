/*
 * Shows one student's result for an online homework. It reads a homework id and a student id from
 * the launching Intent and fetches the analysis asynchronously. It then fills in the accuracy,
 * submission time, time taken and a grid of per-question results. The Intent's "form" extra
 * decides which extra supplies the student id and which title is shown. onCreate runs initView
 * before initData because the request needs homeId and userId, and the callback writes into the
 * views found there. A loading dialog covers the request and is dismissed on both success and
 * failure.
 */
package cn.torsalio.jiaxiao.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.ui.adapter.HomeWorkParentDetialsAdapter;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.utils.DateUtils;
import cn.torsalio.jiaxiao.utils.PercentageUtils;
import cn.torsalio.jiaxiao.utils.ToastUtils;
import cn.torsalio.jiaxiao.utils.UiHelper;

import com.ralretec.banbantong.R;

import java.util.ArrayList;
import java.util.List;

import jx.protocol.thirdplatform.dto.homework.AnalyzeHomework;
import jx.protocol.thirdplatform.dto.homework.QuestionResult;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 在线作业外层课程中作业详情界面(家长和老师都调用)
 */
public class OnlineHomeworkParentDetialsActivity extends BaseActivity {
    private Activity activity;
    private TextView percentNumber,submitTime, takeTime;
    private ImageView percentImage;
    private int[] percentDrawables = {
            R.drawable.percent_display_number01,R.drawable.percent_display_number02,R.drawable.percent_display_number03,
            R.drawable.percent_display_number04,R.drawable.percent_display_number05,R.drawable.percent_display_number06,
            R.drawable.percent_display_number07,R.drawable.percent_display_number08,R.drawable.percent_display_number09,
            R.drawable.percent_display_number10,R.drawable.percent_display_number11,R.drawable.percent_display_number12
    };
    private GridView submitGrid;
    private HomeWorkParentDetialsAdapter adapter;
    /**
     * These request parameters are kept as strings and handed to the service call as they are. All
     * four are set in initView before initData sends them.
     */
    private String homeId, pageNo, pageSize,userId;
    /**
     * Replaced wholesale by each successful response, and only its first element is ever
     * displayed.
     */
    private List<AnalyzeHomework> homeworkList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_homework_parent_details);
        initView();
        initData();
        setListener();
    }

    @Override
    protected String getTAG() {
        return OnlineHomeworkParentDetialsActivity.class.getSimpleName();
    }

    @Override
    protected void initView() {
        activity = this;
        Intent intent = getIntent();
        homeId = intent.getStringExtra("homeId");
        String form=intent.getStringExtra("form");
        // Putting the literal first keeps a missing "form" extra (null) on the parent branch
        // instead of throwing. "teacherDetials" is the value the teacher detail screen sends.
        if("teacherDetials".equals(form)){
            userId=intent.getStringExtra("studentOruserID");
            actionbarTitle.setText("学生答题详情");
        }else {
            userId=intent.getStringExtra("childId");
            actionbarTitle.setText("作业详情");
        }
        // A page size of 1 asks for a single record, and showHomeworkDetail only ever reads the first entry
        // of the result.
        pageNo="1";
        pageSize="1";
        homeworkList=new ArrayList<>();
        percentNumber = (TextView) findViewById(R.id.tv_percent_number);
        submitGrid = (GridView) findViewById(R.id.gv_submit_detials);
        submitTime = (TextView) findViewById(R.id.tv_submit_time);
        takeTime = (TextView) findViewById(R.id.tv_take_time);
        percentNumber = (TextView) findViewById(R.id.tv_percent_number);
        percentImage = (ImageView) findViewById(R.id.iv_percent_display_number);

        // Only the percentage number uses the bundled font; the other texts keep the layout's
        // font.
        Typeface typeface = Typeface
                .createFromAsset(getAssets(), "fonts/Gray Design_Regular.otf");
        percentNumber.setTypeface(typeface);
    }

    @Override
    protected void initData() {
        getHomeworkDetialsForParent();
    }

    /**
     * 家长获取在线作业详情
     */
    private void getHomeworkDetialsForParent(){
        // 设置数据加载框
        UiHelper.setDialogShow("详情加载中……",activity);
        // The call returns at once, and the Retrofit callback runs later on the main thread, where
        // it can update views.
        JxServiceManager.getInstance(
                EndpointAwareImpl
                        .getInstance(AppEnum.EnumUrlService.OnlineHomeworkService)).getOnlineHomeworkService()
                .getHomeworkDetialsForParent(homeId, userId, pageNo, pageSize, new Callback<ResponseT<List<AnalyzeHomework>>>() {
                    @Override
                    public void success(ResponseT<List<AnalyzeHomework>> listResponseT, Response response) {
                        handleResponse(listResponseT, response);
                    }

                    @Override
                    public void failure(RetrofitError e) {
                        UiHelper.setDialogDissMiss();
                        ToastUtils.showToast(activity,"获取作业详情失败！");
                    }

                    // success delegates here. The rtnCode check passes when the code is a suffix
                    // of "0000000", such as "0000000" itself. A passing response with a null or
                    // empty list gets the "empty" toast, and any other code gets the "no detail"
                    // toast.
                    public void handleResponse(ResponseT<List<AnalyzeHomework>> bizData, Response rawResponse) {
                        UiHelper.setDialogDissMiss();
                        if (bizData!=null && "0000000".endsWith(bizData.getRtnCode())) {
                            if (homeworkList==null){
                                homeworkList=new ArrayList<>();
                            }
                            // The fetched list replaces the one created above, so homeworkList can
                            // become null here; the size check that follows covers that.
                            homeworkList = bizData.getBizData();
                            if(homeworkList!=null&&homeworkList.size()>0){
                                showHomeworkDetail();
                            }else{
                                ToastUtils.showToast(activity,"作业详情为空！");
                            }
                        }else{
                            ToastUtils.showToast(activity,"当前没有作业详情！");
                        }
                    }
                });
    }

    /**
     * 初始化视图
     */
    protected void showHomeworkDetail() {
        // Reads only index 0, which handleResponse guarantees exists. A null first entry leaves
        // every view untouched.
        AnalyzeHomework homework=new AnalyzeHomework();
        homework = homeworkList.get(0);
        if(homework!=null){
        List<QuestionResult> questionList = new ArrayList<>();
        questionList=homework.getQuestionResult();
            // With no question results the grid gets no adapter, but the accuracy and times are
            // still shown.
            if(questionList!=null&&questionList.size()>0){
                adapter = new HomeWorkParentDetialsAdapter(activity);
                adapter.setData(questionList);
                submitGrid.setAdapter(adapter);
            }
            int percent=homework.getAccuracy();
            percentNumber.setText(percent + "");
            // The accuracy is displayed and passed on as received, without the cap to 100 that the
            // teacher screen applies.
            PercentageUtils.setPercentageImage(percentImage, percent);
            Long finishtime = homework.getCrateTime();
            // A missing or zero creation time shows the literal text "null" instead of a date.
            if(finishtime==null||finishtime==0){
                submitTime.setText("null");
            }else{
                // The time is passed as text with ten zeros appended, and characters 5 to 15 of
                // the formatted result are kept. That result must be at least 16 characters long,
                // or substring throws.
                submitTime.setText(DateUtils.getTimeStampToStringEN(finishtime + "0000000000").substring(5, 16));
            }
            Long take=homework.getRemark();
            if (take==null){
                take=Long.valueOf(0);
            }
            // Integer division drops the remainder: a remark of 90500 becomes 90 before
            // formatting, and a missing remark shows as 0.
            Long take_time=take/1000;
            takeTime.setText(DateUtils.getENTimeByTimeStamp(take_time)+"");
        }
    }

    /**
     * Nothing on this screen responds to taps, so no listeners are registered.
     */
    @Override
    protected void setListener() {
    }
}
