/*
 * Collects an error report for one question and posts it to the online-homework service. The
 * question id comes from the intent; the action-bar submit button runs MyOnClickListener, which
 * validates the five checkboxes and the description text, turns the checked boxes into numeric
 * type codes 1 to 5, and passes a RequestDto to submitError. The response then either shows a
 * confirmation dialog, shows a toast and closes, or shows a failure toast and stays open.
 */
package cn.torsalio.jiaxiao.ui.onlinework;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.HttpRequestT;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.utils.ToastUtils;
import cn.torsalio.jiaxiao.utils.UiHelper;

import com.ralretec.banbantong.R;

import java.util.ArrayList;

import cn.torsalio.jx.protocol.onlinework.QuestionERRDto;
import cn.torsalio.jx.protocol.onlinework.RequestDto;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SubErrorActivity extends BaseActivity {
    private Activity activity;
    private CheckBox noContentCheck;
    private CheckBox answerCheck;
    private CheckBox pictureHideCheck;
    private CheckBox setTypeCheck;
    private CheckBox otherCheck;
    /**
     * Rebuilt on every accepted submit tap so codes from an earlier tap do not pile up.
     */
    private ArrayList<Long> questionTypes;
    private EditText descEdit;
    /**
     * Defaults to 0 when the intent carries no "questionId".
     */
    private long questionId;//问题id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pan mode keeps the description field visible above the soft keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.sub_error_layout);
        initView();
    }

    @Override
    protected void initView() {
        activity = this;
        actionbarTitle.setText("题目错误");
        actionbarRightTextButton.setVisibility(View.VISIBLE);
        actionbarRightTextButton.setText("提交");
        noContentCheck = (CheckBox) findViewById(R.id.text_sub_error_content_no_all);
        answerCheck = (CheckBox) findViewById(R.id.text_sub_error_answer);
        pictureHideCheck = (CheckBox) findViewById(R.id.text_sub_error_picture_not_display);
        setTypeCheck = (CheckBox) findViewById(R.id.text_sub_error_set_type);
        otherCheck = (CheckBox) findViewById(R.id.text_sub_error_have_other);
        descEdit = (EditText) findViewById(R.id.editText);
        questionId = getIntent().getLongExtra("questionId", 0);
        questionTypes = new ArrayList<>();

        // This is the only listener set here; setListener below is empty.
        actionbarRightTextButton.setOnClickListener(new MyOnClickListener());

    }

    /**
     * 上传问题到服务器
     */
    private void submitError(RequestDto dto) {
        String token = "" + AppPreferences.getInstance().getLoginToken();
        HttpRequestT req = HttpRequestT.getInstance();
        req.setData(dto);
        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.OnlineHomeworkService)).getOnlineWorkService().questionError(token, req, new Callback<ResponseT<QuestionERRDto>>() {

            @Override
            public void success(ResponseT<QuestionERRDto> errorDTOT, Response response) {
                handleSubmitResponse(errorDTOT,response);
            }

            public void handleSubmitResponse(ResponseT<QuestionERRDto> errorDTOT, Response response) {
                //关闭加载等待框
                UiHelper.setDialogDissMiss();
                if (errorDTOT != null && "0000000".equals(errorDTOT.getRtnCode())) {
                    // A successful response with flag "true" shows a non-cancelable dialog, and
                    // the screen closes only when its confirm text is tapped; any other flag
                    // closes at once after a toast.
                    if (errorDTOT.getBizData().getFlag().equals("true")) {
                        final Dialog dialog = new Dialog(activity, R.style.dialog);
                        View view = View.inflate(activity, R.layout.dialog_error_sure, null);
                        WindowManager.LayoutParams params = getWindow().getAttributes();
                        params.gravity = Gravity.CENTER_HORIZONTAL;
                        dialog.addContentView(view, params);
                        dialog.setCancelable(false);
                        TextView errorSure = (TextView) view.findViewById(R.id.tv_errorSure);
                        errorSure.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
                        dialog.show();
                    } else {
                        ToastUtils.showToast(SubErrorActivity.this.activity, "\u00a0提交成功");
                        finish();
                    }
                } else {
                    // A non-success code keeps the screen open so the user can submit again.
                    ToastUtils.showToast(SubErrorActivity.this.activity, "\u00a0提交失败");
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // A network failure also leaves the screen open.
                ToastUtils.showToast(SubErrorActivity.this.activity, "提交数据异常");
            }
        });
    }


    @Override
    protected void initData() {

    }

    @Override
    protected String getTAG() {
        return null;
    }

    @Override
    protected void setListener() {

    }

    class MyOnClickListener implements View.OnClickListener {


        @Override
        public void onClick(View v) {
            // Returns early on taps that Utils.isFastClick reports as too quick, so one report is
            // not sent twice.
            if (Utils.isFastClick()) {
                return;
            }
            //提交错误提示
            String descContent = descEdit.getText().toString();
            // At least one box must be checked or some text entered, otherwise the final else
            // shows a toast and nothing is sent.
            if (noContentCheck.isChecked() || answerCheck.isChecked()
                    || pictureHideCheck.isChecked() || setTypeCheck.isChecked()
                    || otherCheck.isChecked() || !TextUtils.isEmpty(descContent)) {
                questionTypes = new ArrayList<>();
                if (noContentCheck.isChecked()) {
                    // Codes follow checkbox order: no content 1, answer 2, picture not shown 3,
                    // layout 4, other 5. For example, answer and picture checked with no text give
                    // [2, 3].
                    questionTypes.add(1l);
                }
                if (answerCheck.isChecked()) {
                    questionTypes.add(2l);
                }
                if (pictureHideCheck.isChecked()) {
                    questionTypes.add(3l);
                }
                if (setTypeCheck.isChecked()) {
                    questionTypes.add(4l);
                }
                // Text is accepted only together with the "other" box, and the "other" box only
                // with text; either mismatch returns before the request is built.
                if (!TextUtils.isEmpty(descContent) && !otherCheck.isChecked()) {
                    ToastUtils.showToast(activity, "请勾选其他问题选项", Toast.LENGTH_SHORT);
                    return;
                }
                if (otherCheck.isChecked()) {
                    if (TextUtils.isEmpty(descContent)) {
                        ToastUtils.showToast(activity, "请填写问题描述", Toast.LENGTH_SHORT);
                        return;
                    } else {
                        questionTypes.add(5l);
                    }
                }
            } else {
                ToastUtils.showToast(activity, "你还没有选择任何选项哦！", Toast.LENGTH_SHORT);
                return;
            }

            RequestDto requestDto = new RequestDto();
            requestDto.setQuestionId(questionId);
            // The description is sent even when empty, which happens when only boxes 1 to 4 are
            // checked.
            requestDto.setDesc(descContent);
            requestDto.setQuestions(questionTypes);

            submitError(requestDto);
        }
    }

}
