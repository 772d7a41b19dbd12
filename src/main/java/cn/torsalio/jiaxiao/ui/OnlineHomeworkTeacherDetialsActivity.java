/*
 * Shows a teacher the class-wide summary of one online homework: accuracy, submitted count, time
 * and a list of students. initView reads homeId and binds the views, and initData starts the
 * asynchronous fetch. The callback stores the submission and its student list in fields that both
 * showHomeworkDetail and the row click listener read. Tapping a student whose isPost value is "0"
 * opens OnlineHomeworkParentDetialsActivity with form "teacherDetials" and that student's id, so
 * that screen loads the single student's answers. A loading dialog covers the request and is
 * dismissed on both outcomes.
 */
package cn.torsalio.jiaxiao.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.ui.adapter.HomeWorkTeacherDetialsAdapter;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.utils.DateUtils;
import cn.torsalio.jiaxiao.utils.ToastUtils;
import cn.torsalio.jiaxiao.utils.UiHelper;

import com.ralretec.banbantong.R;

import java.util.ArrayList;
import java.util.List;

import jx.protocol.thirdplatform.dto.homework.HomeWork_Students;
import jx.protocol.thirdplatform.dto.homework.HomeWorkSubmission;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 在线作业里面的作业详情
 */
public class OnlineHomeworkTeacherDetialsActivity extends BaseActivity {
    private String homeId;
    private Activity activity;
    private TextView percentNumber, submittedCount,takeTime;
    private ImageView percentImage;
    /**
     * Twelve progress images ordered so that index n-1 shows step n; showHomeworkDetail picks one
     * from the accuracy.
     */
    private int[] percentDrawables = {
            R.drawable.percent_display_number01,R.drawable.percent_display_number02,R.drawable.percent_display_number03,
            R.drawable.percent_display_number04,R.drawable.percent_display_number05,R.drawable.percent_display_number06,
            R.drawable.percent_display_number07,R.drawable.percent_display_number08,R.drawable.percent_display_number09,
            R.drawable.percent_display_number10,R.drawable.percent_display_number11,R.drawable.percent_display_number12
    };
    private ListView submitList;
    private HomeWorkTeacherDetialsAdapter adapter;
    /**
     * Set together with studentList in handleResponse.
     */
    private HomeWorkSubmission homeworkInfo;
    /**
     * The same list is given to the adapter, so a row position indexes both the adapter and this
     * list.
     */
    private List<HomeWork_Students> studentList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_homework_teacher_details);
        initView();
        initData();
        setListener();
    }

    @Override
    protected String getTAG() {
        return OnlineHomeworkTeacherDetialsActivity.class.getSimpleName();
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        homeId = intent.getStringExtra("homeId");
        activity = this;
        actionbarTitle.setText("作业详情");
        submittedCount = (TextView) findViewById(R.id.tv_submited_number);
        takeTime = (TextView) findViewById(R.id.tv_take_time);
        percentNumber = (TextView) findViewById(R.id.tv_percent_number);
        percentImage = (ImageView) findViewById(R.id.iv_percent_display_number);
        submitList = (ListView) findViewById(R.id.lv_submit_detials);
        Typeface typeface = Typeface
                .createFromAsset(getAssets(), "fonts/Gray Design_Regular.otf");
        percentNumber.setTypeface(typeface);
    }

    @Override
    protected void setListener() {
        // The listener is attached before any data arrives. Until showHomeworkDetail sets the adapter the
        // list has no rows, so adapter is never null when a row is clicked.
        submitList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Only rows whose isPost value is "0" open the detail, and other rows ignore the
                // tap. The student id comes from studentList at the same position, which lines up
                // with the adapter's rows.
                if("0".equals(adapter.getItem(position).getIsPost())){
                    Intent intent = new Intent(activity, OnlineHomeworkParentDetialsActivity.class);
                    intent.putExtra("homeId", homeId);
                    intent.putExtra("studentOruserID",studentList.get(position).getsId());
                    // This must match the string OnlineHomeworkParentDetialsActivity.initView
                    // compares against. Otherwise that screen reads "childId" instead and gets no
                    // student id.
                    intent.putExtra("form","teacherDetials");
                    activity.startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void initData() {
        getQuestionDetialsForTeacher();
    }

    /**
     * 老师获取在线作业详情
     */

    private void getQuestionDetialsForTeacher(){
        // 设置数据加载框
        UiHelper.setDialogShow("详情加载中……",activity);
        JxServiceManager.getInstance(
                    EndpointAwareImpl
                            .getInstance(AppEnum.EnumUrlService.OnlineHomeworkService)).getOnlineHomeworkService()
                .getHomeworkDetialsForTeacher(homeId, new Callback<ResponseT<HomeWorkSubmission>>() {
                    @Override
                    public void success(ResponseT<HomeWorkSubmission> homeWorkSubmissionResponseT, Response response) {
                        handleResponse(homeWorkSubmissionResponseT,response);
                    }

                    @Override
                    public void failure(RetrofitError e) {
                        UiHelper.setDialogDissMiss();
                        ToastUtils.showToast(activity,"获取作业详情失败！");
                    }

                    // success delegates here. The rtnCode check passes when the code is a suffix
                    // of "0000000". A null submission and an empty or null student list both give
                    // the "empty" toast. So showHomeworkDetail runs only with a non-null
                    // submission and at least one student.
                    public void handleResponse(ResponseT<HomeWorkSubmission> bizData, Response rawResponse) {
                        UiHelper.setDialogDissMiss();
                        if (bizData!=null && "0000000".endsWith(bizData.getRtnCode())) {
                            if (homeworkInfo==null){
                                homeworkInfo=new HomeWorkSubmission();
                            }
                            homeworkInfo = bizData.getBizData();
                            if (studentList==null){
                                studentList=new ArrayList<>();
                            }
                            if(homeworkInfo!=null){
                                studentList=homeworkInfo.getHomeWork_Students();
                                if (studentList!=null&&studentList.size()>0){
                                    showHomeworkDetail();
                                }else{
                                    ToastUtils.showToast(activity,"作业详情为空！");
                                }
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
        // A new adapter is built on each call and replaces any earlier one on the list.
        adapter= new HomeWorkTeacherDetialsAdapter(activity);
        adapter.setData(studentList);
        submitList.setAdapter(adapter);
        if(homeworkInfo!=null){
            int percent=homeworkInfo.getAccuracy();
            // Values above 100 are clamped so the image step computed below never passes 12.
            if(percent>100){
                percent=100;
            }
            percentNumber.setText(percent + "");
            // 按百分比换算成12张图片中的一张，有余数时向上取整
            float imageNumber=percent*12/100;
            int percentNum;
            if (percent*12%100>0){
                if (imageNumber<11){
                    percentNum=(int) imageNumber+1;
                }else{
                    percentNum=(int) imageNumber;
                }
            }else{
                percentNum=(int) imageNumber;
            }

            // Step n uses index n-1, and 12 uses the last image. An accuracy of 0 or below gives
            // step 0, which sets no image and leaves the layout's background.
            if(percentNum>0&&percentNum<12){
                percentImage.setBackgroundResource(percentDrawables[percentNum-1]);
            }else if(percentNum>=12){
                percentImage.setBackgroundResource(percentDrawables[11]);
            }

            submittedCount.setText(homeworkInfo.getSubmittedCase() + "");
            // The finish time is divided by 1000 in integer arithmetic, dropping the remainder,
            // the same conversion the parent screen applies to its remark value.
            takeTime.setText(DateUtils.getENTimeByTimeStamp(homeworkInfo.getFinishTime()/1000)+"");
        }
    }
}
