/*
 * Lets the user pick subjects that have wrong answers from a grid, choose a question count with a
 * seek bar, and then open the fast-answer screen. onCreate calls initView, which calls initData;
 * that leads to loadFastReviewSubjects and getSubjectListBy, whose async callback stores
 * subjectList and then calls showSubjects or showMessage. Tapping a grid item flips that subject's
 * check flag, and getSubjectData rebuilds selectedSubjectIds and selectedErrorCount, which set the
 * seek bar range. The start button reads those fields and the counter label. A RESULT_OK from the
 * answer screen is passed back to this screen's caller.
 */
package cn.torsalio.jiaxiao.ui.onlinework;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.HttpRequestT;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.adapter.GridViewSubjectAdapter;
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
 * 错题快速复习：选择科目和题目数量后开始做题
 */
public class OnlineWorkFastReviewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Always this instance, kept so the anonymous callbacks can pass a Context to the helpers.
     */
    private Activity activity;

    private GridView subjectGrid;

    private GridViewSubjectAdapter subjectAdapter;

    /**
     * The first two show the lower and upper bounds of the count. subjectText shows the chosen
     * count, and its text is what gets sent as "errorCount".
     */
    private TextView smallSizeText, maxSizeText, subjectText;

    private String subjectName;

    /**
     * Taken from the "studentId" intent extra; it is 0 when the extra is missing.
     */
    private Long studentId;

    private SeekBar progressSeekBar;

    private Button startButton;

    /**
     * Assigned only from a successful response, so it stays null until then. It is the same list
     * instance that the grid adapter and the item listener use.
     */
    private List<SubjectErrorDto> subjectList;

    /**
     * Sum of getErrorCount over the checked subjects. getSubjectData recomputes it and uses it as
     * the seek bar maximum.
     */
    private Integer selectedErrorCount;

    /**
     * Comma-joined subjectIds of the checked subjects, in list order (for example "3,7"). It is
     * empty when nothing is checked and is sent as the "subjectId" extra.
     */
    private String selectedSubjectIds;

    @Override
    protected String getTAG() {
        return OnlineWorkFastReviewActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fast_practise);
        actionbarTitle.setText(R.string.do_online_fast);
        // initView starts the data load itself, so onCreate calls nothing else.
        initView();
    }

    @Override
    protected void initView() {
        activity = this;
        studentId = getIntent().getLongExtra("studentId", 0);
        subjectGrid = (GridView) findViewById(R.id.subject_gridView);
        // A transparent selector stops the grid drawing its default pressed highlight.
        subjectGrid.setSelector(new ColorDrawable(0));
        smallSizeText = (TextView) findViewById(R.id.tv_sub_small_size);
        maxSizeText = (TextView) findViewById(R.id.tv_sub_max_size);
        subjectText = (TextView) findViewById(R.id.tv_subject_text);
        progressSeekBar = (SeekBar) findViewById(R.id.sb_detail_play_progress);
        startButton = (Button) findViewById(R.id.select_btn_start);
        progressSeekBar.setOnClickListener(this);
        // Both views register this activity, but onClick reacts only to the start button's id.
        startButton.setOnClickListener(this);
        initData();
        setListener();
    }

    @Override
    protected void initData() {
        loadFastReviewSubjects();
    }


    private void loadFastReviewSubjects() {
        final long errorStudentId = getIntent().getLongExtra("studentId", 0);
        System.out.println("errorStudentId" + errorStudentId);
        ErrorListRequestDto requestDto = new ErrorListRequestDto();
        // The Long goes through a String into an int, so an id outside the int range throws
        // NumberFormatException here.
        requestDto.setStudentId(Integer.parseInt(studentId + ""));
        requestDto.setType(1);
        if (studentId.equals(studentId)) {
            getSubjectListBy(requestDto);
        } else if (errorStudentId == studentId) {
            getSubjectListBy(requestDto);
        }
    }

    private void getSubjectListBy(ErrorListRequestDto dto) {
        // Both callback paths dismiss this dialog.
        UiHelper.setDialogShow("加载中……", activity);
        // Prefixing "" means a null token is sent as the text "null".
        String token = "" + AppPreferences.getInstance().getLoginToken();
        HttpRequestT httpRequestT = HttpRequestT.getInstance();
        httpRequestT.setData(dto);
        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.OnlineHomeworkService)).getIErrorListService().getErrorSubjectsList(token, httpRequestT, new Callback() {
            @Override
            public void success(Object o, Response response) {
                // The Callback is raw, so the body must be cast; a body of another type throws
                // ClassCastException here.
                ResponseT<List<SubjectErrorDto>> responseT = (ResponseT<List<SubjectErrorDto>>) o;

                UiHelper.setDialogDissMiss();
                // bizData is used only when the return code equals "0000000". A null response or
                // any other code leads to the error state.
                if (responseT != null && "0000000".equals(responseT.getRtnCode())) {
                    subjectList = responseT.getBizData();

                    // An empty list is treated as an error too, so showSubjects always gets at
                    // least one element, which subjects.get(0) needs.
                    if (subjectList != null && subjectList.size() > 0) {
                        showSubjects(subjectList);
                    } else {
                        showMessage("作业数据异常");
                    }
                } else {
                    showMessage("作业加载异常");
                }
            }

            @Override
            public void failure(RetrofitError error) {
                UiHelper.setDialogDissMiss();
                showMessage("作业加载失败");
            }
        });
    }

    /**
     * 显示科目
     *
     * @param subjects
     */
    protected void showSubjects(final List<SubjectErrorDto> subjects) {
        // The adapter gets the list itself, so check flags toggled on its elements show up after
        // notifyDataSetChanged.
        subjectAdapter = new GridViewSubjectAdapter(OnlineWorkFastReviewActivity.this.activity, subjects, subjects.size(), -2, false);
        subjectGrid.setAdapter(subjectAdapter);
        // Before anything is selected, the upper label shows the first subject's count. For
        // example, a first subject with 12 errors shows the range "0" to "12".
        Integer maxCount = subjects.get(0).getErrorCount();
        smallSizeText.setText("0");
        maxSizeText.setText(maxCount + "");
        subjectText.setText("1");

        subjectGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SubjectErrorDto subjectDto = subjects.get(position);
                if (subjectDto.isIscheck()) {
                    subjectDto.setIscheck(false);
                } else {
                    subjectDto.setIscheck(true);
                }
                // Totals are recomputed before the grid refreshes, so the labels and the seek bar
                // match the new selection.
                getSubjectData();
                subjectAdapter.setClickPosition(position);
                subjectAdapter.notifyDataSetChanged();
            }
        });
    }

    private void getSubjectData() {
        // Both values are reset on each call, so only the currently checked subjects are counted.
        selectedErrorCount = 0;
        selectedSubjectIds = "";
        for (SubjectErrorDto subjectDto : subjectList) {
            if (subjectDto.isIscheck()) {
                // A comma goes only between ids: checking ids 3 and 7 gives "3" and then "3,7".
                if (!TextUtils.isEmpty(selectedSubjectIds)) {
                    selectedSubjectIds = selectedSubjectIds + ",";
                }
                selectedSubjectIds = selectedSubjectIds + subjectDto.getSubjectId();
                // The Integer is unboxed here, so a null error count throws NullPointerException.
                selectedErrorCount += subjectDto.getErrorCount();

            }
        }
        // With no subjects, the labels drop to zero and the start button is rebound to show only a
        // toast.
        if (subjectList.size() == 0) {
            smallSizeText.setText("0");
            maxSizeText.setText("0");
            subjectText.setText("0");
            startButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtils.showToast(activity, "没有更多的数据!", Toast.LENGTH_SHORT);
                }
            });
        } else if (subjectList.size() > 0) {
            // For example, checking subjects with 5 and 8 errors gives a range of "1" to "13", and
            // the counter resets to "1".
            smallSizeText.setText("1");
            maxSizeText.setText(selectedErrorCount + "");
            subjectText.setText("1");
            progressSeekBar.setMax(selectedErrorCount);
            // The listener is replaced on each recompute. It reads the field, so it always
            // compares against the latest total.
            progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress,
                                              boolean fromUser) {
                    // A progress of 0 is ignored, so the label never drops below 1; dragging to 0
                    // keeps the last value shown.
                    if (progress > 0 && progress <= selectedErrorCount) {
                        subjectText.setText(String.valueOf(progress));
                    }
                }
            });
        }
    }

    /**
     * Error state: the labels show zero and the start button is rebound to a toast, so later start
     * taps no longer reach this activity's onClick.
     */
    protected void showMessage(String message) {
        smallSizeText.setText("0");
        maxSizeText.setText("0");
        subjectText.setText("0");
        progressSeekBar.setVisibility(View.VISIBLE);
        startButton.setVisibility(View.VISIBLE);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.showToast(activity, "没有更多的数据!", Toast.LENGTH_SHORT);
            }
        });
    }

    @Override
    protected void setListener() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_btn_start:
                startAnswerQuestionActivity();
                break;
            default:
                break;
        }
    }

    private void startAnswerQuestionActivity() {
        if (subjectList.size() == 0) {
            ToastUtils.showToast(activity, "没有更多的数据!", Toast.LENGTH_SHORT);
        } else if (subjectList.size() >= 1) {
            // At least one checked subject is required before starting.
            if (TextUtils.isEmpty(selectedSubjectIds)) {
                ToastUtils.showToast(activity, "请选择科目", Toast.LENGTH_LONG);
                return;
            }

            // The count comes from the label text, not the seek bar progress. It is "1" unless the
            // user dragged to a positive value, and it is sent as a String.
            String errorCount = subjectText.getText().toString();
            Intent intent = new Intent(this, DoOnlineWorkFastAnswerActivity.class);
            intent.putExtra("studentId", studentId);
            intent.putExtra("subjectId",selectedSubjectIds);
            intent.putExtra("subjectName", subjectName);
            // Passes on the "type" extra this screen received, or 0 if it had none.
            intent.putExtra("type", getIntent().getIntExtra("type", 0));
            intent.putExtra("errorCount", errorCount);
            startActivityForResult(intent, 2);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so any RESULT_OK closes this screen and hands the same
        // data to its caller.
        if (resultCode == RESULT_OK) {
            setResult(resultCode, data);
            finish();
        }
    }

}
