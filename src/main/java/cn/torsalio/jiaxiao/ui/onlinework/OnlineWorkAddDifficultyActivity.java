/*
 * Lets a student pick one or more subjects from a server-loaded list, a difficulty level and a
 * question count, then opens DoOnlineWorkAddDifficulltyActivity with those choices. onCreate
 * builds the views and listeners, then reads the student id and requests the subject list. The
 * response fills a GridView whose clicks toggle each SubjectErrorDto's check flag and rebuild the
 * comma-joined subjectId. The three difficulty views set the shared difficulty field. Each count
 * view checks subjectId and difficulty before launching for a result. A RESULT_OK result is passed
 * back to this screen's caller before it closes.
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
import android.widget.LinearLayout;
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

public class OnlineWorkAddDifficultyActivity extends BaseActivity implements View.OnClickListener {

    private TextView fiveSubjectsView, tenSubjectsView, fifteenSubjectsView,
            twentySubjectsView, twentyFiveSubjectsView, thirtySubjectsView;

    private TextView simpleDifficultyView;

    private TextView mediumDifficultyView;

    private TextView hardDifficultyView;
    private Activity activity;
    /**
     * Last count chosen from the six count views; it is set before validation, so it changes even
     * when the launch is refused.
     */
    private int questionCount = 0;
    private GridView subjectGridView;
    private GridView difficultyGridView;
    private LinearLayout difficultyLayout;
    private GridViewSubNameAdapter subjectAdapter;

    // 0 = none selected, 1 = simple, 2 = medium, 3 = hard
    private int difficulty = 0;

    /**
     * Read from the "studentId" intent extra, defaulting to 0 when absent, and forwarded unchanged
     * to the next screen.
     */
    private long studentId;
    private String loginToken;
    /**
     * The same list object the adapter and item-click listener hold, so check flags toggled on
     * click are what getSubjectData later scans.
     */
    private List<SubjectErrorDto> sublist;
    /**
     * Comma-joined ids of checked subjects; null until the first grid click and empty when nothing
     * is checked, and either state blocks the launch.
     */
    private String subjectId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expand_subject);
        actionbarTitle.setText(R.string.add_difficulty);
        // initView must run first: it assigns activity and loginToken, which the request started
        // by getValue uses.
        initView();
        getValue();
    }

    @Override
    protected void initView() {
        activity = this;
        // Appending "" turns a null token into the text "null" rather than a null reference.
        loginToken = AppPreferences.getInstance().getLoginToken() + "";
        ((TextView)findViewById(R.id.tv_question_illustrate)).setText(R.string.text_selector_difficulty_hint);
        subjectGridView = (GridView) findViewById(R.id.tv_click_subject);
        // A transparent selector drops the grid's default pressed or selected highlight, so the
        // adapter alone draws the checked state.
        subjectGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        difficultyGridView = (GridView) findViewById(R.id.tv_click_difficulty);
        simpleDifficultyView = (TextView) findViewById(R.id.tv_difficulty_simple);
        mediumDifficultyView = (TextView) findViewById(R.id.tv_difficulty_bit);
        hardDifficultyView = (TextView) findViewById(R.id.tv_difficulty_hard);
        difficultyLayout = (LinearLayout) findViewById(R.id.ll_difficulty);
        difficultyLayout.setVisibility(View.VISIBLE);

        fiveSubjectsView = (TextView) findViewById(R.id.tv_subject_number_five);
        tenSubjectsView = (TextView) findViewById(R.id.tv_subject_number_ten);
        fifteenSubjectsView = (TextView) findViewById(R.id.tv_subject_number_fifteen);
        twentySubjectsView = (TextView) findViewById(R.id.tv_subject_number_twenty);
        twentyFiveSubjectsView = (TextView) findViewById(R.id.tv_subject_number_twenty_five);
        thirtySubjectsView = (TextView) findViewById(R.id.tv_subject_number_thirty);

        setListener();
    }

    private void getValue() {
        studentId = getIntent().getLongExtra("studentId", 0);
        initData();
    }

    @Override
    protected void initData() {
        ErrorListRequestDto dto = new ErrorListRequestDto();
        // The long id is narrowed through its decimal text; an id beyond the int range makes
        // parseInt throw NumberFormatException.
        dto.setStudentId(Integer.parseInt(studentId+""));
        dto.setType(6);
        getSubjectListBy(dto);
    }

    /**
     * Shows a loading dialog, then posts dto through the online-homework service; both callbacks
     * dismiss the dialog before showing anything else.
     */
    private void getSubjectListBy(ErrorListRequestDto dto) {
        UiHelper.setDialogShow("\u52a0\u8f7d\u4e2d\u2026\u2026",activity);
        HttpRequestT httpRequestT = HttpRequestT.getInstance();
        httpRequestT.setData(dto);
        JxServiceManager.getInstance(EndpointAwareImpl
                .getInstance(AppEnum.EnumUrlService.OnlineHomeworkService))
                .getIErrorListService()
                .getErrorSubjectsList(loginToken, httpRequestT, new Callback() {
                    @Override
                    public void success(Object o, Response response) {
                        handleResponse((ResponseT)o, response);
                    }

                    public void handleResponse(ResponseT<List<SubjectErrorDto>> responseT,
                                               Response response) {
                        UiHelper.setDialogDissMiss();
                        // A response counts as a success only when it is non-null and its return
                        // code is exactly "0000000"; anything else shows the error toast.
                        if (responseT!=null&& "0000000".equals(responseT.getRtnCode())) {
                            sublist = responseT.getBizData();
                            // An empty or null biz list leaves the grid without an adapter, so no
                            // subject can be checked and subjectId stays null.
                            if (sublist != null && sublist.size() > 0) {
                                showSubjects(sublist);
                            } else {
                                ToastUtils.showMessage(activity, "\u6ca1\u6709\u66f4\u591a\u6570\u636e");
                            }
                        } else {
                            ToastUtils.showMessage(activity, "\u83b7\u53d6\u57fa\u672c\u4fe1\u606f\u5f02\u5e38");
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        UiHelper.setDialogDissMiss();
                        ToastUtils.showMessage(activity, "\u83b7\u53d6\u57fa\u672c\u4fe1\u606f\u5931\u8d25");
                    }
                });
    }


    /**
     * Each call builds a new adapter over subjectList and replaces the grid's click listener, so
     * only the latest list reacts to clicks.
     */
    protected void showSubjects(final List<SubjectErrorDto> subjectList){
        subjectAdapter =new GridViewSubNameAdapter(activity, subjectList);
        subjectGridView.setAdapter(subjectAdapter);
        subjectGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Toggles the flag on the shared DTO, so the change persists across clicks and is
                // seen by getSubjectData.
                SubjectErrorDto subx=subjectList.get(position);
                if(subx.isIscheck()){
                    subx.setIscheck(false);
                }else{
                    subx.setIscheck(true);
                }
                // The id string is rebuilt before the adapter refresh, so it already reflects this
                // click when any count view is pressed.
                getSubjectData();
                subjectAdapter.setClickPosition(position);
                subjectAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Joins the ids of all checked subjects into a comma-separated string.
     */
    protected void getSubjectData(){
        // Starts from empty each time and walks sublist in order. A comma goes before every id
        // except the first, so checked ids 3 and 7 give "3,7".
        subjectId = "";
        for (SubjectErrorDto subx:sublist){
            if(subx.isIscheck()){
                if(!TextUtils.isEmpty(subjectId)){
                    subjectId = subjectId+",";
                }
                subjectId = subjectId + subx.getSubjectId();
            }

        }
    }

    @Override
    protected void setListener() {
        fiveSubjectsView.setOnClickListener(this);
        tenSubjectsView.setOnClickListener(this);
        fifteenSubjectsView.setOnClickListener(this);
        twentySubjectsView.setOnClickListener(this);
        twentyFiveSubjectsView.setOnClickListener(this);
        thirtySubjectsView.setOnClickListener(this);
        // The three difficulty handlers are mutually exclusive: each marks its own view selected,
        // clears the other two and stores 1, 2 or 3.
        simpleDifficultyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                simpleDifficultyView.setSelected(true);
                mediumDifficultyView.setSelected(false);
                hardDifficultyView.setSelected(false);
                difficulty = 1;
            }
        });
        mediumDifficultyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                simpleDifficultyView.setSelected(false);
                mediumDifficultyView.setSelected(true);
                hardDifficultyView.setSelected(false);
                difficulty = 2;
            }
        });
        hardDifficultyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                simpleDifficultyView.setSelected(false);
                mediumDifficultyView.setSelected(false);
                hardDifficultyView.setSelected(true);
                difficulty = 3;
            }
        });
    }

    @Override
    protected String getTAG() {
        return OnlineWorkAddDifficultyActivity.class.getSimpleName();
    }

    /**
     * Any request code is handled. RESULT_OK is forwarded with its data to this screen's caller
     * and the screen finishes; other results keep it open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            setResult(resultCode, data);
            finish();
        }
    }

    /**
     * The six cases differ only in the count they store. Extras are "subjectId", "studentId",
     * "diff" and the count under "loadDate", and request code 1 is used.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_subject_number_five:
                questionCount = 5;
                // Both a non-empty subjectId and a non-zero difficulty are required. For example,
                // subjects checked but no difficulty picked leaves difficulty at 0 and shows the
                // toast.
                if(TextUtils.isEmpty(subjectId)||difficulty==0){
                    ToastUtils.showToast(activity, "\u8bf7\u9009\u62e9\u79d1\u76ee\u6216\u96be\u5ea6", Toast.LENGTH_SHORT);
                }else{
                    Intent complete1 = new Intent(this, DoOnlineWorkAddDifficulltyActivity.class);
                    complete1.putExtra("subjectId", subjectId);
                    complete1.putExtra("studentId", studentId);
                    complete1.putExtra("diff", difficulty);
                    complete1.putExtra("loadDate",questionCount);
                    // Started for a result so onActivityResult can pass a successful outcome back
                    // and close this screen.
                    startActivityForResult(complete1, 1);
                }
                break;
            case R.id.tv_subject_number_ten:
                questionCount = 10;
                if(TextUtils.isEmpty(subjectId)||difficulty==0){
                    ToastUtils.showToast(activity, "\u8bf7\u9009\u62e9\u79d1\u76ee\u6216\u96be\u5ea6", Toast.LENGTH_SHORT);
                }else{
                    Intent complete2 = new Intent(this, DoOnlineWorkAddDifficulltyActivity.class);
                    complete2.putExtra("subjectId", subjectId);
                    complete2.putExtra("studentId", studentId);
                    complete2.putExtra("diff", difficulty);
                    complete2.putExtra("loadDate",questionCount);
                    startActivityForResult(complete2, 1);
                }
                break;
            case R.id.tv_subject_number_fifteen:
                // The fifteen, twenty, twenty-five and thirty cases put the extras in a different
                // order, which changes nothing that is read back.
                questionCount = 15;
                if(TextUtils.isEmpty(subjectId)||difficulty==0){
                    ToastUtils.showToast(activity, "\u8bf7\u9009\u62e9\u79d1\u76ee\u6216\u96be\u5ea6", Toast.LENGTH_SHORT);
                }else{
                    Intent complete3 = new Intent(this, DoOnlineWorkAddDifficulltyActivity.class);
                    complete3.putExtra("subjectId", subjectId);
                    complete3.putExtra("studentId", studentId);
                    complete3.putExtra("loadDate",questionCount);
                    complete3.putExtra("diff", difficulty);
                    startActivityForResult(complete3, 1);
                }
                break;
            case R.id.tv_subject_number_twenty:
                questionCount = 20;
                if(TextUtils.isEmpty(subjectId)||difficulty==0){
                    ToastUtils.showToast(activity, "\u8bf7\u9009\u62e9\u79d1\u76ee\u6216\u96be\u5ea6", Toast.LENGTH_SHORT);
                }else{
                    Intent complete4 = new Intent(this, DoOnlineWorkAddDifficulltyActivity.class);
                    complete4.putExtra("subjectId", subjectId);
                    complete4.putExtra("studentId", studentId);
                    complete4.putExtra("loadDate",questionCount);
                    complete4.putExtra("diff", difficulty);
                    startActivityForResult(complete4, 1);
                }
                break;
            case R.id.tv_subject_number_twenty_five:
                questionCount = 25;
                if(TextUtils.isEmpty(subjectId)||difficulty==0){
                    ToastUtils.showToast(activity, "\u8bf7\u9009\u62e9\u79d1\u76ee\u6216\u96be\u5ea6", Toast.LENGTH_SHORT);
                }else{
                    Intent complete5 = new Intent(this, DoOnlineWorkAddDifficulltyActivity.class);
                    complete5.putExtra("subjectId", subjectId);
                    complete5.putExtra("studentId", studentId);
                    complete5.putExtra("loadDate",questionCount);
                    complete5.putExtra("diff", difficulty);
                    startActivityForResult(complete5, 1);
                }
                break;
            case R.id.tv_subject_number_thirty:
                // Thirty is the largest count offered here. Ids that match no case fall through
                // the switch and nothing happens.
                questionCount = 30;
                if(TextUtils.isEmpty(subjectId)||difficulty==0){
                    ToastUtils.showToast(activity, "\u8bf7\u9009\u62e9\u79d1\u76ee\u6216\u96be\u5ea6", Toast.LENGTH_SHORT);
                }else{
                    Intent complete6 = new Intent(this, DoOnlineWorkAddDifficulltyActivity.class);
                    complete6.putExtra("subjectId", subjectId);
                    complete6.putExtra("studentId", studentId);
                    complete6.putExtra("loadDate",questionCount);
                    complete6.putExtra("diff", difficulty);
                    startActivityForResult(complete6, 1);
                }
                break;

        }
    }
}
