/*
 * Edits an existing short-answer question or builds a new one, then hands it back to the calling
 * screen. getIntentValues reads "from", "position" and "question". When "from" is "itemClick" it
 * takes the subject and required flag from the passed question. Otherwise it starts a new question
 * that is not required. initViews forces the question type to 3, fills the title and the switch,
 * and wires the listeners. The finish button checks for a non-empty title, writes the subject and
 * required flag into the question, and returns it with the original position under RESULT_OK.
 */
package cn.torsalio.jiaxiao.ui.questionnaire;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.ui.widget.CustomSwitchButton;
import cn.torsalio.jiaxiao.utils.ToastUtils;

import com.ralretec.banbantong.R;

import jx.protocol.backned.dto.questionnaire.QuestionnaireProblemDto;

/**
 * 简答题页面
 */
public class SimpleAnswerQuestionActivity extends BaseActivity {

  private Activity activity;
  private EditText titleInput;
  private TextView finishButton;
  private LinearLayout requiredLayout;
  private CustomSwitchButton requiredSwitch;

  //变量
  private String from;
  private QuestionnaireProblemDto question;
  private String subject;
  private int required;
  private int position;
  /**
   * These are the values written by question.setRequired: 1 means required, 2 means optional.
   */
  private final int REQUIRED_YES = 1;
  private final int REQUIRED_NO = 2;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    //键盘弹出时调整布局大小
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

    setContentView(R.layout.activity_simple_answer);
    initView();
  }


  @Override
  protected void initView() {
    activity = this;

    actionbarRightTextButton.setVisibility(View.GONE);

    titleInput = (EditText)findViewById(R.id.et_question_title);
    finishButton = (TextView)findViewById(R.id.tv_finish_edit_question);

    requiredLayout = (LinearLayout)findViewById(R.id.ll_question_required);
    // The switch and the title are found inside requiredLayout because the included row uses
    // generic ids (checkbox, title), which setItemData also depends on.
    requiredSwitch = (CustomSwitchButton)requiredLayout.findViewById(R.id.checkbox);

    setItemData(requiredLayout, R.string.string_question_required);

    getIntentValues();
  }

  /**
   * 获取上一个页面传递的数据
   */
  private void getIntentValues() {
    Intent intent = getIntent();
    from = intent.getStringExtra("from");
    // Defaults to -1 when no position was sent. The value is not checked here; submitQuestion
    // sends it back unchanged.
    position = intent.getIntExtra("position", -1);
    question= (QuestionnaireProblemDto)intent.getSerializableExtra("question");

    // In edit mode the "question" extra must be present, or getSubject throws a
    // NullPointerException.
    if ("itemClick".equals(from)) {
      subject = question.getSubject();
      required = question.getRequired();
    } else {
      question = new QuestionnaireProblemDto();
      subject = "";
      required = REQUIRED_NO;
      question.setRequired(required);
    }

    initViews();
  }

  private void initViews() {
    actionbarTitle.setText("简答题");

    //设置题目类型为简答题
    question.setTypes(3);

    titleInput.setText(subject);
    // The switch starts on only when required equals REQUIRED_YES (1), so a new question starts
    // off.
    requiredSwitch.setSwitchOn(required == REQUIRED_YES);

    setListener();
  }

  /**
   * 设置条目数据
   *
   * @param item 需要设置的条目布局文件
   * @param textId 标题资源id
   */
  private void setItemData(LinearLayout item, int textId) {
    TextView textView = (TextView)item.findViewById(R.id.title);
    textView.setText(textId);
  }

  @Override
  protected void setListener() {
    //设置是否必选
    requiredSwitch.setOnSwitchChangeListener(new CustomSwitchButton.OnSwitchChangeListener() {
      @Override
      public void onSwitchChanged(View v, boolean checked) {
        // This changes only the field. The question object is updated at submit, so leaving
        // without finishing keeps the old flag.
        if (checked) required = REQUIRED_YES;
        else required = REQUIRED_NO;
      }
    });

    //完成题目编辑，返回上一页
    finishButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        submitQuestion();
      }
    });
  }

  /**
   * 返回上一页面
   */
  private void submitQuestion() {
    // Appending "" turns the Editable into a String. There is no trim, so a title made only of
    // spaces passes the empty check.
    String title = titleInput.getText() + "";

    if (title.equals("")) {
      ToastUtils.showToast(activity, "请填写题目标题");
    } else {
      question.setSubject(title);
      question.setRequired(required);

      // The launching intent is reused as the result, so its original extras go back along with
      // the updated question and position.
      Intent intent = getIntent();
      Bundle bundle = new Bundle();
      bundle.putSerializable("question", question);

      intent.putExtras(bundle);
      intent.putExtra("position", position);
      setResult(Activity.RESULT_OK, intent);
      activity.finish();
    }
  }

  @Override
  protected void initData() {
  }

  @Override
  protected String getTAG() {
    return SimpleAnswerQuestionActivity.class.getSimpleName();
  }
}
