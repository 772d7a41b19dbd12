/*
 * Drives a screen where a child answers one homework's multiple-choice questions and submits them.
 * onCreate reads the homework and child ids from the launching Intent, fetches the questions over
 * Retrofit, and then fills a swipeable gallery with one page per question. The gallery and a row
 * of radio-button dots move together: swiping checks the matching dot, and checking a dot moves
 * the gallery. Taps on the four choice views record an index in the answers list, which runs
 * parallel to questions, with -1 meaning unanswered. Submitting turns the answers and the time
 * spent into strings and returns result 1, while leaving after confirming the exit dialog returns
 * result 2.
 */
package cn.torsalio.jiaxiao.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.ui.adapter.QuestionsBannerAdapter;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.ui.widget.CustomDialog;
import cn.torsalio.jiaxiao.ui.widget.CustomGallery;
import cn.torsalio.jiaxiao.utils.LogUtils;
import cn.torsalio.jiaxiao.utils.ToastUtils;
import cn.torsalio.jiaxiao.utils.UiHelper;

import com.ralretec.banbantong.R;

import java.util.ArrayList;
import java.util.List;

import jx.protocol.thirdplatform.dto.homework.HomeWork_QuestionVOs;
import jx.protocol.thirdplatform.dto.homework.LoadHomworkDTO;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class DoOnlineHomeWorkActivity extends BaseActivity {
    /**
     * Holds this activity once initView runs, so the callbacks and dialogs below can use it as
     * their Context.
     */
    private Activity context;
    private String homeId;
    private String childId;
    private CustomGallery gallery;
    private RadioGroup radioGroup;
    /**
     * Set only when the load succeeds; the gallery, the indicators and the answer string all index
     * into it by question position.
     */
    private List<HomeWork_QuestionVOs> questions;
    private LoadHomworkDTO homeWork;
    private QuestionsBannerAdapter bannerAdapter;
    private TextView submitButton;
    /**
     * Runs parallel to questions: entry i is the chosen option (0 for A through 3 for D) for
     * question i, or -1 until one is picked.
     */
    private List<Integer> answers;
    /**
     * Set in initView, so the submitted cost time includes the time spent waiting for the question
     * list to load.
     */
    private long startTime;
    private long endTime;
    /**
     * The caller's list position, read from the Intent and sent back unchanged with a successful
     * submit.
     */
    private int position = 0;
    private TextView choiceA;
    private TextView choiceB;
    private TextView choiceC;
    private TextView choiceD;
    /**
     * Ordered A to D so that a list index equals the option index stored in answers.
     */
    private List<TextView> choiceViews;
    /**
     * Gallery index of the question on screen; selectOption and showCurrentAnswer read and write
     * answers at this index.
     */
    private int currentIndex;
    private int checkedId = R.id.radioButton0;
    /**
     * Counts distinct answered questions, not taps: it rises only when an entry goes from -1 to a
     * choice, so changing an answer leaves it unchanged.
     */
    private int answeredCount = 0;
    /**
     * Maps a stored option index to the letter sent to the server; only indices 0 to 3 can be
     * produced by the four choice views.
     */
    private String[] choiceLabels = new String[]{"A", "B", "C", "D", "E"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before setListener, because the listeners are attached to views it
        // looks up; initData only starts an asynchronous load.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_do_homowork);
        initView();
        initData();
        setListener();

    }

    @Override
    protected String getTAG() {
        return DoOnlineHomeWorkActivity.class.getSimpleName();
    }

    @Override
    protected void initView() {
        context=this;
        startTime=System.currentTimeMillis();
        Intent intent=getIntent();
        homeId=intent.getStringExtra("homeId");
        childId=intent.getStringExtra("childId");
        position = intent.getIntExtra("position", 0);
        actionbarTitle.setText("做作业");
        gallery = (CustomGallery) findViewById(R.id.cg_questions_banner);
        radioGroup = (RadioGroup) findViewById(R.id.rg_questions_banner_buttons);
        submitButton=(TextView) findViewById(R.id.tv_submit_answers);
        choiceA=(TextView) findViewById(R.id.tv_choice_A);
        choiceB=(TextView) findViewById(R.id.tv_choice_B);
        choiceC=(TextView) findViewById(R.id.tv_choice_C);
        choiceD=(TextView) findViewById(R.id.tv_choice_D);

        choiceViews=new ArrayList<TextView>();
        choiceViews.add(choiceA);
        choiceViews.add(choiceB);
        choiceViews.add(choiceC);
        choiceViews.add(choiceD);
    }

    @Override
    protected void setListener() {
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Shows a 1-based counter, e.g. the third of eight questions gives "作业（3/8)".
                actionbarTitle.setText("作业（" + (position + 1) + "/" + questions.size() + ")");
                currentIndex=position;
                showCurrentAnswer();
                // The dots are rebuilt only when their count differs from the question count,
                // which normally happens on the first selection after the adapter is set. The
                // modulo keeps the child index inside the group.
                if (questions != null && radioGroup != null && radioGroup.getChildCount() != questions.size() && (questions.size() > 0)) {
                    DoOnlineHomeWorkActivity.this.addIndicators(questions.size());
                    // Checking a dot also fires the radio group's change listener, which moves the
                    // gallery to the same index.
                    checkedId = radioGroup.getChildAt((position) % questions.size()).getId();
                    radioGroup.check(checkedId);
                } else if (questions != null && radioGroup != null) {
                    checkedId = radioGroup.getChildAt((position) % questions.size()).getId();
                    radioGroup.check(checkedId);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        choiceA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectOption(0);
            }
        });

        choiceB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectOption(1);
            }
        });

        choiceC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectOption(2);
            }
        });

        choiceD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectOption(3);
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled to stop a second submit while the request runs. A failed or
                // unsuccessful submit turns it back on.
                submitButton.setClickable(false);
                submitAnswers();

            }
        });
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With nothing answered there is nothing to lose, so the screen closes without
                // asking.
                if (answeredCount > 0)
                    showExitDialog();
                else
                    context.finish();
            }
        });

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                // Looks for the index of the checked button among the group's children; if no
                // child has the id, position stays 0 and the gallery goes to the first question.
                int position = 0;
                int count = DoOnlineHomeWorkActivity.this.radioGroup.getChildCount();
                for (int i = 0; i < count; ++i) {
                    if (DoOnlineHomeWorkActivity.this.radioGroup.getChildAt(i).getId() == id) {
                        position = i;
                        break;
                    }
                }
                DoOnlineHomeWorkActivity.this.gallery.setSelection(position);
            }
        });
    }

    /**
     * Result code 2 tells the caller the user left and threw away the chosen answers; cancelling
     * keeps the user on the screen.
     */
    protected void showExitDialog() {
        CustomDialog dialog = new CustomDialog.Builder(context)
                .setMessage("退出页面，您所选的答案将会丢失，是否退出？")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setResult(2);
                        context.finish();
                    }
                }).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Records option position for the current question and highlights that view, restyling the
     * others as unselected. The submit button becomes visible once answeredCount equals
     * questions.size(). Example: with 3 questions, the first answers to questions 0, 1 and 2 bring
     * the count to 3, but picking again on question 1 does not.
     */
    private void selectOption(int position) {
        if (answers.get(currentIndex) == -1)
            answeredCount += 1;
        answers.set(currentIndex, position);
        TextView clickedCho;
        for (int i = 0; i < choiceViews.size(); i++) {
            clickedCho = choiceViews.get(i);
            if (i == position) {
                clickedCho.setBackgroundResource(R.drawable.shape_round_percent_green);
                clickedCho.setTextColor(getResources().getColor(R.color.background_color_white));
            } else {
                clickedCho.setBackgroundResource(R.drawable.shape_round_percent_white);
                clickedCho.setTextColor(getResources().getColor(R.color.bg_color_greener));
            }
        }
        if (answeredCount == questions.size()) {
            submitButton.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Called on every gallery move. An answered question is redrawn through selectOption, and the
     * count does not change because its entry is no longer -1.
     */
    private void showCurrentAnswer() {
        int choicePosition = answers.get(currentIndex);
        if (choicePosition == -1) {
            TextView clickedCho;
            for (int i = 0; i < choiceViews.size(); i++) {
                clickedCho = choiceViews.get(i);
                clickedCho.setBackgroundResource(R.drawable.shape_round_percent_white);
                clickedCho.setTextColor(getResources().getColor(R.color.bg_color_greener));
            }
        } else
            selectOption(choicePosition);
    }

    @Override
    protected void initData() {
        getHomeWorkQuestionListByHomeId();
    }

    // Keeps the first radio button as a template and adds one per remaining question.
    private void addIndicators(int count) {
        if (context == null) {
            return;
        }
        // Clearing first means no removed dot stays checked. The reverse loop removes every child
        // except index 0, which the new buttons copy their layout params from.
        radioGroup.clearCheck();
        int childCount = radioGroup.getChildCount();
        for (int i = childCount - 1; i > 0; i--) {
            radioGroup.removeViewAt(i);
        }
        // Starts at 1 because the kept first button already stands for question 0, so the group
        // ends with exactly count children.
        for (int i = 1; i < count; i++) {
            LogUtils.debug("test", "addRadioGroupChild   context = " + context);
            RadioButton radioButton = new RadioButton(context);
            radioButton.setButtonDrawable(android.R.color.transparent);
            radioButton.setBackgroundResource(R.drawable.selector_banner_point);
            radioButton.setLayoutParams(radioGroup.getChildAt(0).getLayoutParams());
            radioButton.setPadding(10, 10, 10, 10);
            radioButton.setTag(i);
            radioButton.setText("");
            radioButton.setTextColor(context.getResources().getColor(R.color.black));
            radioButton.setGravity(Gravity.CENTER);
            radioGroup.addView(radioButton);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only an unrepeated Back press with answers recorded is taken over and consumed by the
        // dialog; every other key goes to the base handling.
        if (answeredCount > 0) {
            if ((keyCode == KeyEvent.KEYCODE_BACK)
                    && event.getRepeatCount() == 0) {
                showExitDialog();
                return true;
            } else
                super.onKeyDown(keyCode, event);
        } else
            super.onKeyDown(keyCode, event);
        return super.onKeyDown(keyCode, event);
    }

    private void getHomeWorkQuestionListByHomeId() {
        // The loading dialog is dismissed in both callbacks, so it never stays up after the
        // request ends.
        UiHelper.setDialogShow("题目加载中……", context);
        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.OnlineHomeworkService)).getOnlineHomeworkService().getQuestionListByHomeId(homeId, new Callback<ResponseT<LoadHomworkDTO>>() {
            @Override
            public void success(ResponseT<LoadHomworkDTO> responseT, Response response) {
                UiHelper.setDialogDissMiss();
                // The reply counts as a success only when the returned code is a trailing part of
                // "0000000". An empty payload gets the same "no questions" toast as an error code.
                if (responseT != null && "0000000".endsWith(responseT.getRtnCode())) {
                    if (homeWork == null) {
                        homeWork = new LoadHomworkDTO();
                    }
                    homeWork = responseT.getBizData();
                    if (homeWork != null) {
                        showQuestions();
                    } else {
                        ToastUtils.showToast(context, "该作业没有题目");
                    }
                } else {
                    ToastUtils.showToast(context, "该作业没有题目");
                }
            }

            @Override
            public void failure(RetrofitError error) {
                UiHelper.setDialogDissMiss();
                ToastUtils.showToast(context, "获取题目失败");
            }

        });
    }

    private void submitAnswers() {
        // Built before the end time is taken, so the cost time covers the whole session from
        // initView up to this tap.
        String paramAnswers = buildAnswerString();
        endTime = System.currentTimeMillis();
        // Elapsed milliseconds as a decimal string, e.g. a start of 1000 and an end of 96000 give
        // "95000".
        String costTime = "" + (endTime - startTime);
        UiHelper.setDialogShow("作业提交中……", context);
        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.OnlineHomeworkService)).getOnlineHomeworkService().submitHomework(childId, homeId, paramAnswers, costTime, new Callback<ResponseT<String>>() {
            @Override
            public void success(ResponseT<String> responseT, Response response) {

                UiHelper.setDialogDissMiss();
                if (responseT != null && "0000000".endsWith(responseT.getRtnCode())) {

                    ToastUtils.showToast(context, "作业提交成功");
                    // Reuses the launching Intent, so the caller gets back its own extras plus the
                    // position under result code 1.
                    Intent intent = getIntent();
                    intent.putExtra("position", position);
                    setResult(1, intent);
                    finish();
                } else {
                    ToastUtils.showToast(context, "作业提交异常");
                    // Re-enables the button that the click handler disabled, so the user can try
                    // again.
                    submitButton.setClickable(true);
                }


            }

            @Override
            public void failure(RetrofitError error) {
                UiHelper.setDialogDissMiss();
                ToastUtils.showToast(context, "作业提交失败");
                submitButton.setClickable(true);
            }

        });
    }

    protected void showQuestions() {
        // answers is rebuilt with one -1 per question, so its size always equals questions.size()
        // for the lookups by index.
        questions = homeWork.getHomeWork_QuestionVOs();
        if (bannerAdapter == null) {
            bannerAdapter = new QuestionsBannerAdapter(context, questions);
        }
        answers = new ArrayList<Integer>();
        for (int i = 0; i < questions.size(); i++) {
            answers.add(i, -1);
        }
        // More than ten questions hide the dots, but they are still built and still drive the
        // gallery when checked in code.
        if (questions.size() > 10) {
            radioGroup.setVisibility(View.INVISIBLE);
        }
        // Setting the adapter leads to the first onItemSelected, which builds the dots and shows
        // question 1's answer state.
        gallery.setAdapter(bannerAdapter);
    }

    /**
     * Joins one "qId-Letter" pair per question in order, separated by commas. For example, answers
     * [1, 0] for questions with ids 7 and 9 give "7-B,9-A". With no answers the string is empty.
     */
    private String buildAnswerString() {
        StringBuilder ret = new StringBuilder("");
        int rawResultsSize = 0;
        if (answers != null) {
            if (answers.size() > 0) {
                int answerAtPosition = answers.get(0);
                ret.append(questions.get(0).getqId() + "-" + choiceLabels[answerAtPosition]);
                rawResultsSize = answers.size();
            }
        }
        if (rawResultsSize > 1) {
            for (int i = 1; i < rawResultsSize; i++) {
                int answerAtPosition = answers.get(i);
                ret.append("," + questions.get(i).getqId() + "-" + choiceLabels[answerAtPosition]);
            }
        }
        return ret.toString();
    }
}
