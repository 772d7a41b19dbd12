/*
 * Shows the tallied results of one questionnaire that the caller passes in as JSON extras.
 * initView binds the header views and reads the three extras. initViews then parses the JSON,
 * picks the running or finished badge by comparing the finish date with the clock, and marks the
 * title as multi- or single-choice. It then rebuilds the container with one inflated row per
 * option through addOptionView. The itemView and row widget fields are shared scratch references
 * that each addOptionView call overwrites, so after the loop they point only at the last row.
 */
package cn.torsalio.jiaxiao.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.torsalio.jiaxiao.api.model.QuestionOptionItem;
import cn.torsalio.jiaxiao.api.model.QuestionnaireInfo;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.utils.DateUtils;
import cn.torsalio.jiaxiao.utils.MyJSONUtils;

import com.ralretec.banbantong.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class QuestionnaireResultActivity extends BaseActivity {

    private Context context;
    private LinearLayout container;
    private LinearLayout itemView;
    private TextView contentView;
    private TextView proportionView;
    private TextView percentageView;
    private ProgressBar progressBar;
    private ImageView onIcon;
    private ImageView finishedIcon;
    private TextView titleView;
    private TextView introView;

    /**
     * Raw extras filled by initView and read by initViews, so initView has to run first.
     */
    private String infoJson;
    private String optionListJson;
    private String questionType;

    private QuestionnaireInfo info;
    private List<QuestionOptionItem> options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questionnaire_result);

        initView();
        // Must follow initView, which fills infoJson, optionListJson and questionType, the values
        // this method parses.
        initViews();
    }

    @Override
    protected void initView() {
        actionbarTitle.setText("问卷详情");
        context = this;
        container = (LinearLayout) findViewById(R.id.ll_question_result_container);
        onIcon = (ImageView) findViewById(R.id.iv_question_state_on);
        finishedIcon = (ImageView) findViewById(R.id.iv_question_state_finished);
        titleView = (TextView) findViewById(R.id.tv_question_result_title);
        introView = (TextView) findViewById(R.id.tv_question_multi_introduce);

        Intent intent = getIntent();
        infoJson = intent.getStringExtra("questionInfoDtoJSON");
        optionListJson = intent.getStringExtra("questionOptionListJSON");
        questionType = intent.getStringExtra("questionType");
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {

    }


    private void initViews() {

        info = new QuestionnaireInfo();
        options = new ArrayList<>();

        info = MyJSONUtils.parseQuestionnaire(infoJson);
        options = MyJSONUtils.parseQuestionOptions(optionListJson);

        // A finish time still later than now means the questionnaire is running, so the "on" badge
        // shows; a time equal to or earlier than now shows the finished badge instead.
        long finishTime = DateUtils.toMillis(info.getFinishDate());
        long currentTime = System.currentTimeMillis();


        if (finishTime > currentTime) {
            finishedIcon.setVisibility(View.GONE);
            onIcon.setVisibility(View.VISIBLE);

        } else {
            finishedIcon.setVisibility(View.VISIBLE);
            onIcon.setVisibility(View.GONE);
        }


        // Any questionType other than exactly "MULTI", including a missing extra, is labelled
        // single-choice.
        if ("MULTI".equals(questionType)) {
            titleView.setText(info.getTitle() + "（多选）");
        } else {
            titleView.setText(info.getTitle() + "（单选）");

        }

        introView.setText(info.getContent());
        // Cleared first so the option rows are always rebuilt from the parsed list rather than
        // appended to earlier ones.
        container.removeAllViews();

        if (options != null && options.size() > 0 && info != null) {
            // This one total from the questionnaire info is the denominator of every row's ratio,
            // percentage and progress bar.
            int totality = info.getTotality();

            int length = options.size();
            for (int i = 0; i < length; i++) {

                addOptionView(options.get(i).getName(),
                        options.get(i).getPolls(),
                        totality,
                        i);

            }
        }
    }


    /**
     * Builds one result row from the option's name and poll count, fills in its "polls/total"
     * text, one-decimal percentage and progress bar, and appends it to container.
     */
    private void addOptionView(String content, int polls, int totality, int index) {
        itemView = (LinearLayout) View.inflate(context, R.layout.item_questionnaire_result, null);

        contentView = (TextView) itemView.findViewById(R.id.tv_question_item_content);
        proportionView = (TextView) itemView.findViewById(R.id.tv_question_item_proportion);
        percentageView = (TextView) itemView.findViewById(R.id.tv_question_item_percentage);
        progressBar = (ProgressBar) itemView.findViewById(R.id.progress);

        contentView.setText(content);
        proportionView.setText(polls + "/" + totality);

        // The "#.0" pattern keeps exactly one decimal and no forced leading zero, so 3 of 4 gives
        // "75.0" and 0 polls give ".0".
        DecimalFormat decimalFormat = new DecimalFormat("#.0");

        // avoid dividing by zero when nobody has voted yet
        float percentage = polls / (float) (totality == 0 ? 1 : totality) * 100;
        String percentText = decimalFormat.format(percentage);
        // A leading dot appears when the value is below 1, for example 0 polls formatting as ".0",
        // and the row then shows "0.0" instead.
        if (percentText.startsWith(".")) {
            percentText = "0.0";
        }
        percentageView.setText(percentText + "%");

        // The bar uses the total as its maximum and the polls as its progress, so it fills in the
        // same ratio as the text; 3 of 4 fills three quarters.
        progressBar.setMax(totality);
        progressBar.setProgress(polls);

        container.addView(itemView);
    }


    @Override
    protected String getTAG() {
        return QuestionnaireResultActivity.class.getSimpleName();
    }
}
