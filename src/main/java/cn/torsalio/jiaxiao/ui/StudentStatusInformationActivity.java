/*
 * Collects a parent's and child's names plus a school and grade, asks the user to confirm them in
 * a dialog, then submits them through the backend's saveRegUser call. School and grade come from
 * two picker activities started for a result, and onActivityResult stores the chosen school DTO
 * and grade entry in fields. The grade picker and the submit request later read those fields. The
 * register button checks the four inputs in order and opens the confirm dialog, and only the
 * dialog's confirm button starts the request. On the success code the user moves on to
 * AddChildClassActivity with the grade id; on any other outcome the register button becomes
 * clickable again.
 */
package cn.torsalio.jiaxiao.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.HttpRequestT;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.ui.widget.CustomLayoutDialog;
import cn.torsalio.jiaxiao.utils.MD5;
import cn.torsalio.jiaxiao.utils.ToastUtils;
import cn.torsalio.jiaxiao.utils.UiHelper;

import com.ralretec.banbantong.R;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import jx.protocol.backned.user.UserApi2;
import jx.protocol.backned.dto.third.SchoolAndGradeDto;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class StudentStatusInformationActivity extends BaseActivity implements View.OnClickListener {

    private TextView protocolText;

    private TextView registerText;

    private LinearLayout schoolLayout;

    private TextView schoolText;

    private LinearLayout gradeLayout;

    private TextView gradeText;

    private EditText parentNameInput;

    private EditText childNameInput;

    private Context context;

    /**
     * The two request codes let onActivityResult tell the school picker's result from the grade
     * picker's.
     */
    private int schoolRequestCode = 1;

    private int gradeRequestCode = 2;

    private String parentName;

    private String childName;

    private String school;

    private String grade;

    /**
     * Null until the school picker returns. The grade picker takes its grade list from it, and the
     * submit request takes the school id from it.
     */
    private SchoolAndGradeDto schoolAndGrade;

    /**
     * Set by the grade picker and cleared whenever a new school arrives; its name is sent as
     * gradeName.
     */
    private SchoolAndGradeDto.GradeDTOListBean gradeDto;

    /**
     * The picked grade's id as a decimal string, passed on to AddChildClassActivity after a
     * successful submit.
     */
    private String gradeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.layout_stu_information_activity);
        context = this;
        // initData does nothing here. initView must run before setListener, because setListener
        // attaches listeners to the views that initView looks up.
        initData();
        initView();
        setListener();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        actionbarTitle.setText("完善学籍信息");
        protocolText = (TextView) findViewById(R.id.protocol);
        registerText = (TextView) findViewById(R.id.tv_register);
        gradeLayout = (LinearLayout) findViewById(R.id.ll_select_grade);
        schoolLayout = (LinearLayout) findViewById(R.id.ll_select_school);
        gradeText = (TextView) findViewById(R.id.tv_select_grade);
        schoolText = (TextView) findViewById(R.id.tv_select_school);
        parentNameInput = (EditText) findViewById(R.id.et_parent_name);
        childNameInput = (EditText) findViewById(R.id.et_child_name);
    }

    @Override
    protected void setListener() {
        protocolText.setOnClickListener(this);
        gradeLayout.setOnClickListener(this);
        schoolLayout.setOnClickListener(this);
        registerText.setOnClickListener(this);
    }

    @Override
    protected String getTAG() {
        return StudentStatusInformationActivity.class.getSimpleName();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.protocol:
                // The service agreement URL stored in preferences is opened in the in-app web page
                // under the "url" extra.
                String protocol = AppPreferences.getInstance().getServiceGreement();
                Intent intent = new Intent(context, InnerLinkWebActivity.class);
                intent.putExtra("url", protocol);
                context.startActivity(intent);
                break;
            case R.id.ll_select_school:
                Intent intent1 = new Intent(context, SelectChildSchoolActivity.class);
                startActivityForResult(intent1, schoolRequestCode);
                break;
            case R.id.ll_select_grade:
                // In this class schoolText is only filled in onActivityResult, together with
                // schoolAndGrade, so a non-empty school text means the school's grade list is
                // available.
                school = schoolText.getText().toString().trim();
                if (!TextUtils.isEmpty(school)) {
                    Intent intent2 = new Intent(context, SelectChildGradeActivity.class);
                    // The grade list is cast to Serializable so it can travel as an extra. The
                    // picker answers with result code 11 and a "gradeDto" extra.
                    intent2.putExtra("gradeDtoList", (Serializable) schoolAndGrade.getGradeDTOList());
                    startActivityForResult(intent2, gradeRequestCode);
                } else {
                    ToastUtils.showToast(context, "请先选择学校信息");
                }
                break;
            case R.id.tv_register:

                // All four values are read fresh from the views and trimmed into fields, which the
                // confirm dialog and the request both read. The checks run parent, child, school,
                // grade, and the first empty one stops with its own toast: with both names blank,
                // only the parent-name message appears.
                grade = gradeText.getText().toString().trim();
                school = schoolText.getText().toString().trim();
                parentName = parentNameInput.getText().toString().trim();
                childName = childNameInput.getText().toString().trim();

                if (TextUtils.isEmpty(parentName)) {
                    ToastUtils.showToast(context, "家长姓名不能为空！");
                    return;
                }

                if (TextUtils.isEmpty(childName)) {
                    ToastUtils.showToast(context, "孩子姓名不能为空！");
                    return;
                }

                if (TextUtils.isEmpty(school)) {
                    ToastUtils.showToast(context, "请选择孩子所在学校");
                    return;
                }

                if (TextUtils.isEmpty(grade)) {
                    ToastUtils.showToast(context, "请选择孩子所在年级");
                    return;
                }
                showRegisterConfirmDialog();
                break;
        }
    }


    /**
     * Builds each dialog row as HTML with a grey label and a dark value. Every value goes through
     * htmlEncode first, so a name typed as "<b>Li</b>" shows those characters literally instead of
     * being read as markup.
     */
    private void showRegisterConfirmDialog() {
        Window window = CustomLayoutDialog.showDialog(context, R.layout.layout_register_sure);
        TextView parentNameText = (TextView) window.findViewById(R.id.dialog_parent_name);
        parentNameText.setText(Html.fromHtml("<font color = '#767575'>家长姓名：</font>" +
                "<font color = '#202020'>" + TextUtils.htmlEncode(parentName) + "</font>"));
        TextView childNameText = (TextView) window.findViewById(R.id.dialog_child_name);
        childNameText.setText(Html.fromHtml("<font color = '#767575'>孩子姓名：</font>" +
                "<font color = '#202020'>" + TextUtils.htmlEncode(childName) + "</font>"));

        TextView schoolNameText = (TextView) window.findViewById(R.id.dialog_school_name);
        schoolNameText.setText(Html.fromHtml("<font color = '#767575'>学校：</font>" +
                "<font color = '#202020'>" + TextUtils.htmlEncode(school) + "</font>"));

        TextView gradeNameText = (TextView) window.findViewById(R.id.dialog_grade);
        gradeNameText.setText(Html.fromHtml("<font color = '#767575'>年级：</font>" +
                "<font color = '#202020'>" + TextUtils.htmlEncode(grade) + "</font>"));
        TextView confirmText = (TextView) window.findViewById(R.id.tv_confirm);
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm dialog closes before the request starts. The progress dialog shown
                // in submitStudentStatus takes its place.
                CustomLayoutDialog.dismissDialog();
                submitStudentStatus();
            }
        });

        TextView cancelText = (TextView) window.findViewById(R.id.tv_cancel);
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomLayoutDialog.dismissDialog();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // result codes 10 and 11 are set by the school and grade pickers
        if (requestCode == schoolRequestCode && resultCode == 10) {
            // The extra is read without a null check, so this branch relies on the picker
            // attaching "schoolAndGrade" whenever it returns code 10.
            schoolAndGrade = (SchoolAndGradeDto) data.getSerializableExtra("schoolAndGrade");
            schoolText.setText(schoolAndGrade.getXxmc());
            // A grade picked for an earlier school no longer applies.
            gradeText.setText("");
            gradeDto = null;
            gradeId = null;
        } else if (requestCode == gradeRequestCode && resultCode == 11) {
            gradeDto = (SchoolAndGradeDto.GradeDTOListBean) data.getSerializableExtra("gradeDto");
            gradeText.setText(gradeDto.getNjmc());
            // Appending an empty string turns the numeric id into text, for example 3 becomes "3".
            gradeId = gradeDto.getGradeId() + "";
        }
    }

    /**
     * Disabling the register button blocks a second submit while the request is in flight. It
     * becomes clickable again on a failure or a non-success code, but stays disabled after
     * success.
     */
    private void submitStudentStatus() {
        registerText.setClickable(false);
        String phoneNum = AppPreferences.getInstance().getAccountNum();
        String password = AppPreferences.getInstance().getPassword();
        UserApi2 userApi2 = JxServiceManager.getInstance(
                EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.BACKENDSERVICE))
                .getIUserCodeService();
        HttpRequestT httpRequestT = HttpRequestT.getInstance();
        Map<String, String> map = new HashMap<>();
        map.put("phone", phoneNum);
        map.put("Password", MD5.getMD5(password));
        map.put("parentName", parentName);
        map.put("childrenName", childName);
        // Both schoolAndGrade and gradeDto are dereferenced here. The register checks guarantee
        // non-empty school and grade texts, and those texts are only set together with these
        // objects.
        map.put("schoolId", schoolAndGrade.getSchoolId());
        map.put("gradeName", gradeDto.getNjmc());
        httpRequestT.setData(map);
        // Every callback path below dismisses this progress dialog before doing anything else.
        UiHelper.setDialogShow("正在完善学籍信息，请稍后", this);
        userApi2.saveRegUser(httpRequestT, new Callback() {
            @Override
            public void success(Object o, Response response) {
                ResponseT<Object> objectResponseT = (ResponseT<Object>) o;
                handleSuccess(objectResponseT, response);
            }

            public void handleSuccess(ResponseT<Object> data, Response response) {
                UiHelper.setDialogDissMiss();
                // Only the exact code "0000000" counts as success. A null or empty code falls
                // through to the else branch, which shows the server's message.
                if (!TextUtils.isEmpty(data.getRtnCode()) && data.getRtnCode().equals("0000000")) {
                    Intent intent = new Intent(context, AddChildClassActivity.class);
                    // fromActivity carries this class's simple name, taken from getTAG.
                    intent.putExtra("fromActivity", getTAG());
                    intent.putExtra("gradeId", gradeId);
                    startActivity(intent);
                } else {
                    registerText.setClickable(true);
                    ToastUtils.showToast(context, data.getMsg());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                registerText.setClickable(true);
                UiHelper.setDialogDissMiss();
                ToastUtils.showToast(context, "服务器忙，请稍后再试");
            }
        });
    }
}
