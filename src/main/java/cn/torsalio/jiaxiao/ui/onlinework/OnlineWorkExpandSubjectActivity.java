/*
 * Lets a student pick subjects and a question count for extra practice. onCreate binds the views
 * and listeners, reads studentId and then requests the student's subject list, and a successful
 * reply fills the grid. Each grid tap flips the checked flag on that subject's SubjectErrorDto and
 * rebuilds selectedSubjectIds from the whole list, so the DTOs themselves hold the selection. Each
 * of the six count buttons sets selectedCount to 5, 10, 15, 20, 25 or 30. Once at least one
 * subject is checked, a button starts the practice screen for a result, and a RESULT_OK from it is
 * passed on to this screen's caller as the screen closes.
 */
package cn.torsalio.jiaxiao.ui.onlinework;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.HttpRequestT;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.adapter.GridViewSubNameAdapter;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.utils.ToastUtils;
import cn.torsalio.jiaxiao.utils.UiHelper;

import com.ralretec.banbantong.R;

import java.util.List;

import jx.protocol.onlinework.dto.errorlist.ErrorListRequestDto;
import jx.protocol.onlinework.dto.errorlist.SubjectErrorDto;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 巩固练习：自定义题量界面
 */
public class OnlineWorkExpandSubjectActivity extends BaseActivity implements View.OnClickListener {
    private long studentId;
    private TextView subjectNumberFiveView;
    private TextView subjectNumberTenView;
    private TextView subjectNumberFifteenView;
    private TextView subjectNumberTwentyView;
    private TextView subjectNumberTwentyFiveView;
    private TextView subjectNumberThirtyView;
    private GridView subjectGrid;
    private GridViewSubNameAdapter adapter;
    /**
     * Count of the last pressed count button, sent as the "loadDate" extra; every button sets it
     * before it is used.
     */
    private int selectedCount = 0;
    private String selectedSubjectIds;
    /**
     * The loaded subjects; their ischeck flags are the only record of what is selected, and
     * getSubjectData reads them back.
     */
    private List<SubjectErrorDto> subjects;
    /**
     * Login token read once in initView and sent by getSubjectListBy, so initView has to run
     * before the request is made.
     */
    private String token;
    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expand_subject);
        actionbarTitle.setText(R.string.expand_subject);
        // initView comes before getValue because getValue triggers the request, which needs the
        // token and the grid that initView sets up.
        initView();
        getValue();
    }

    @Override
    protected void initView() {
        activity = this;
        token = AppPreferences.getInstance().getLoginToken() + "";
        subjectGrid = (GridView) findViewById(R.id.tv_click_subject);
        // A transparent selector stops the grid from drawing its own highlight on pressed cells.
        subjectGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        subjectNumberFiveView = (TextView) findViewById(R.id.tv_subject_number_five);
        subjectNumberTenView = (TextView) findViewById(R.id.tv_subject_number_ten);
        subjectNumberFifteenView = (TextView) findViewById(R.id.tv_subject_number_fifteen);
        subjectNumberTwentyView = (TextView) findViewById(R.id.tv_subject_number_twenty);
        subjectNumberTwentyFiveView = (TextView) findViewById(R.id.tv_subject_number_twenty_five);
        subjectNumberThirtyView = (TextView) findViewById(R.id.tv_subject_number_thirty);
        setListener();
    }

    private void getValue() {
        Intent intent1 = getIntent();
        // A missing extra gives 0, which initData then sends as the student id.
        studentId = intent1.getLongExtra("studentId", 0);
        //数据加载
        initData();
    }

    @Override
    protected void initData() {
        ErrorListRequestDto request = new ErrorListRequestDto();
        // studentId must fit in an int: the long is turned into text and parsed, and a value
        // beyond the int range makes parseInt throw NumberFormatException.
        request.setStudentId(Integer.parseInt(studentId + ""));
        request.setType(6);
        getSubjectListBy(request);
    }

    private void getSubjectListBy(ErrorListRequestDto requestBody) {
        //显示dialog
        UiHelper.setDialogShow("加载中……", activity);
        HttpRequestT httpRequest = HttpRequestT.getInstance();
        httpRequest.setData(requestBody);
        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.OnlineHomeworkService)).getIErrorListService().getErrorSubjectsList(token, httpRequest, new Callback() {
            @Override
            public void success(Object o, Response response) {
                handleResponse((ResponseT) o, response);
            }

            public void handleResponse(ResponseT<List<SubjectErrorDto>> outputDto, Response response) {
                //移除加载中dialog
                UiHelper.setDialogDissMiss();
                // A reply counts only with return code "0000000" and a non-empty list. An empty
                // list toasts that there is no more data, and a null reply or another code toasts
                // a basic-information error. In those cases showSubjects is not called.
                if (outputDto != null && "0000000".equals(outputDto.getRtnCode())) {
                    subjects = outputDto.getBizData();
                    if (subjects != null && subjects.size() > 0) {
                        //数据正常启动 显示试题
                        showSubjects(subjects);
                    } else {
                        ToastUtils.showMessage(activity, "没有更多数据");
                    }
                } else {

                    ToastUtils.showMessage(activity, "获取基本信息异常");
                }
            }

            @Override
            public void failure(RetrofitError error) {
                //移除加载中dialog
                UiHelper.setDialogDissMiss();
                //显示加载错误
                ToastUtils.showMessage(activity, "获取基本信息失败");
            }
        });
    }

    /**
     * 显示试卷
     */
    protected void showSubjects(final List<SubjectErrorDto> subjects) {
        adapter = new GridViewSubNameAdapter(activity, subjects);
        subjectGrid.setAdapter(adapter);
        // The listener is attached only when the grid reports itself clickable; otherwise the user
        // gets the choose-subject toast and taps on cells do nothing.
        if (subjectGrid.isClickable()) {
            subjectGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    SubjectErrorDto errorDto = subjects.get(position);
                    // Flipping the flag means a second tap on the same cell unchecks it.
                    // getSubjectData then rescans the whole list, so its result reflects every
                    // cell, not only the tapped one.
                    if (errorDto.isIscheck()) {
                        errorDto.setIscheck(false);
                    } else {
                        errorDto.setIscheck(true);
                    }
                    //调用返回选中科目的方法
                    getSubjectData();
                    // The adapter is told the position and redrawn after the flag is flipped and
                    // the selection string rebuilt.
                    adapter.setClickPosition(position);
                    adapter.notifyDataSetChanged();
                }
            });
        } else {
            ToastUtils.showToast(activity, "请选择科目", Toast.LENGTH_SHORT);
        }
    }

    /**
     * 返回选中科目
     */

    protected void getSubjectData() {
        // Builds the ids in list order, joined by commas with none trailing. Checked ids 2 and 7
        // give "2,7". Stays null until the first grid tap; after that it is a string, or null when
        // nothing is checked.
        selectedSubjectIds = "";
        for (SubjectErrorDto item : subjects) {
            if (item.isIscheck()) {
                if (!TextUtils.isEmpty(selectedSubjectIds)) {
                    selectedSubjectIds += ",";
                }
                selectedSubjectIds += item.getSubjectId();

            }
        }
        if (TextUtils.isEmpty(selectedSubjectIds)) {
            selectedSubjectIds = null;
        }
    }

    @Override
    protected void setListener() {
        // All six count buttons share this activity's onClick, which tells them apart by view id.
        subjectNumberFiveView.setOnClickListener(this);
        subjectNumberTenView.setOnClickListener(this);
        subjectNumberFifteenView.setOnClickListener(this);
        subjectNumberTwentyView.setOnClickListener(this);
        subjectNumberTwentyFiveView.setOnClickListener(this);
        subjectNumberThirtyView.setOnClickListener(this);

    }

    @Override
    protected String getTAG() {
        return OnlineWorkExpandSubjectActivity.class.getSimpleName();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so RESULT_OK from any child started for a result passes
        // its data on and closes this screen; the only such child started here is the practice
        // screen.
        if (resultCode == RESULT_OK) {
            setResult(resultCode, data);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Every case runs the same steps with its own count. Pressing the 15 button with subjects
        // 2 and 7 checked launches the practice screen with subjectId "2,7", the studentId and
        // loadDate 15 under request code 1. With nothing checked, selectedSubjectIds is null and
        // only a toast appears, though selectedCount still changes.
        switch (v.getId()) {
            case R.id.tv_subject_number_five:
                selectedCount = 5;
                if (selectedSubjectIds != null) {
                    Intent intent = new Intent(this, DoOnlineWorkExpandActivity.class);
                    intent.putExtra("subjectId", selectedSubjectIds);
                    intent.putExtra("studentId", studentId);
                    intent.putExtra("loadDate", selectedCount);
                    startActivityForResult(intent, 1);
                } else {
                    ToastUtils.showToast(activity, "请选择科目", Toast.LENGTH_SHORT);
                }
                break;
            case R.id.tv_subject_number_ten:
                selectedCount = 10;
                if (selectedSubjectIds != null) {
                    Intent intent = new Intent(this, DoOnlineWorkExpandActivity.class);
                    intent.putExtra("subjectId", selectedSubjectIds);
                    intent.putExtra("studentId", studentId);
                    intent.putExtra("loadDate", selectedCount);
                    startActivityForResult(intent, 1);
                } else {
                    ToastUtils.showToast(activity, "请选择科目", Toast.LENGTH_SHORT);
                }

                break;
            case R.id.tv_subject_number_fifteen:
                selectedCount = 15;
                if (selectedSubjectIds != null) {
                    Intent intent = new Intent(this, DoOnlineWorkExpandActivity.class);
                    intent.putExtra("subjectId", selectedSubjectIds);
                    intent.putExtra("studentId", studentId);
                    intent.putExtra("loadDate", selectedCount);
                    startActivityForResult(intent, 1);
                } else {
                    ToastUtils.showToast(activity, "请选择科目", Toast.LENGTH_SHORT);
                }
                break;
            case R.id.tv_subject_number_twenty:
                selectedCount = 20;
                if (selectedSubjectIds != null) {
                    Intent intent = new Intent(this, DoOnlineWorkExpandActivity.class);
                    intent.putExtra("subjectId", selectedSubjectIds);
                    intent.putExtra("studentId", studentId);
                    intent.putExtra("loadDate", selectedCount);
                    startActivityForResult(intent, 1);
                } else {
                    ToastUtils.showToast(activity, "请选择科目", Toast.LENGTH_SHORT);
                }
                break;
            case R.id.tv_subject_number_twenty_five:
                selectedCount = 25;
                if (selectedSubjectIds != null) {
                    Intent intent = new Intent(this, DoOnlineWorkExpandActivity.class);
                    intent.putExtra("subjectId", selectedSubjectIds);
                    intent.putExtra("studentId", studentId);
                    intent.putExtra("loadDate", selectedCount);
                    startActivityForResult(intent, 1);
                } else {
                    ToastUtils.showToast(activity, "请选择科目", Toast.LENGTH_SHORT);
                }
                break;
            case R.id.tv_subject_number_thirty:
                selectedCount = 30;
                if (selectedSubjectIds != null) {
                    Intent intent = new Intent(this, DoOnlineWorkExpandActivity.class);
                    intent.putExtra("subjectId", selectedSubjectIds);
                    intent.putExtra("studentId", studentId);
                    intent.putExtra("loadDate", selectedCount);
                    startActivityForResult(intent, 1);
                } else {
                    ToastUtils.showToast(activity, "请选择科目", Toast.LENGTH_SHORT);
                }
                break;
        }
    }
}
