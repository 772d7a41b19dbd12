/*
 * Edits one single- or multiple-choice questionnaire question and hands it back to the caller as
 * an activity result. Setup runs as a chain: initView, then getIntentValues, then initViews, then
 * setListener. This order ensures the adapter and the problem object exist before listeners are
 * attached. getIntentValues either loads an existing problem passed in the intent or builds a new
 * one with two blank options. The options sit in a SectionAdapter on a drag-sortable list. On
 * finish, submitQuestion validates the title and options, writes them into the problem and returns
 * it with the deleted option ids and the original position.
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

import cn.torsalio.jiaxiao.ui.adapter.SectionAdapter;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.ui.widget.CustomSwitchButton;
import cn.torsalio.jiaxiao.utils.ToastUtils;
import cn.torsalio.jiaxiao.utils.UiHelper;

import com.mobeta.android.dslv.DragSortListView;
import cn.torsalio.jiaxiao.ui.adapter.SectionController;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import jx.protocol.backned.dto.questionnaire.QuestionnaireOptionDto;
import jx.protocol.backned.dto.questionnaire.QuestionnaireProblemDto;

public class ChoiceQuestionActivity extends BaseActivity{

    private Activity activity;

    //单选题、多选题
    private String type;
    /**
     * The value "itemClick" selects edit mode. Any other value, including null, creates a new
     * question.
     */
    private String from;

    private String questionSubject;
    private List<QuestionnaireOptionDto> optionList;

    //视图view
    private EditText titleEdit;
    private CustomSwitchButton requiredSwitch;
    private LinearLayout requiredLayout;
    private TextView addOptionButton;
    private DragSortListView optionListView;
    private TextView finishButton;
    private SectionAdapter optionAdapter;

    /**
     * Defaults to -1 and is returned unchanged in the result, so the caller can tell which
     * question was edited.
     */
    private int position;
    /**
     * Read from the extra key "queationnaireType", spelled exactly like that, with a default of
     * -1. It is only passed on to the adapter.
     */
    private int questionnaireType;

    private final int SINGLE_CHOICE = 1;
    private final int MULTIPLE_CHOICE = 2;

    private int required = 1; //1 必须 2 非必须

    /**
     * This object is filled in place and sent back as the "question" result extra.
     */
    private QuestionnaireProblemDto problem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 键盘弹出时调整布局大小
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);


        setContentView(com.ralretec.banbantong.R.layout.activity_create_choice_question);
        initView();
    }

    @Override
    protected void initView() {
        activity = this;
        actionbarRightTextButton.setVisibility(View.GONE);
        addOptionButton = (TextView)findViewById(com.ralretec.banbantong.R.id.tv_add_option);

        finishButton = (TextView)findViewById(com.ralretec.banbantong.R.id.tv_finish_edit_question);
        titleEdit = (EditText)findViewById(com.ralretec.banbantong.R.id.et_question_title);
        optionListView = (DragSortListView) findViewById(com.ralretec.banbantong.R.id.sdlv_all_options);

        requiredLayout = (LinearLayout) findViewById(com.ralretec.banbantong.R.id.ll_question_required);
        // The switch and the row label are looked up inside requiredLayout using ids from the
        // com.baidu.ocr.ui R class, not the app's own R.
        requiredSwitch = (CustomSwitchButton)requiredLayout.findViewById(com.baidu.ocr.ui.R.id.checkbox);
        setItemData(requiredLayout, com.ralretec.banbantong.R.string.string_question_required);

        getIntentValues();
    }

    private void setItemData(LinearLayout layout, int titleId){
        TextView title = (TextView) layout.findViewById(com.baidu.ocr.ui.R.id.title);
        title.setText(titleId);
    }

    private void getIntentValues(){
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        from = intent.getStringExtra("from");
        position = intent.getIntExtra("position", -1);
        questionnaireType = intent.getIntExtra("queationnaireType", -1);
        // In edit mode the "question" extra must be present, because its fields are read directly
        // on the next lines.
        problem = (QuestionnaireProblemDto) intent.getSerializableExtra("question");
        //如果是编辑状态，数值由原问题传递，添加状态初始化默认值
        if ("itemClick".equals(from)) {
            optionList = problem.getOptionDtoList();
            questionSubject = problem.getSubject();
            required = problem.getRequired();
        }else {
            problem = new QuestionnaireProblemDto();
            // A new question starts with two blank options, and both must be filled in before
            // submitQuestion accepts it.
            optionList = new ArrayList<>();
            optionList.add(new QuestionnaireOptionDto(""));
            optionList.add(new QuestionnaireOptionDto(""));

            questionSubject = "";
            required = 1;
            problem.setRequired(required);
        }
        initViews();
    }

    private void initViews(){
        // Any type other than "single", including null, is treated as multiple choice and stored
        // with type code 2.
        if ("single".equals(type)) {
            actionbarTitle.setText("单选题");
            problem.setTypes(SINGLE_CHOICE);
        }else {
            actionbarTitle.setText("多选题");
            problem.setTypes(MULTIPLE_CHOICE);
        }
        //1.设置题目内容
        titleEdit.setText(questionSubject);

        //2.设置选项内容列表
        optionAdapter = new SectionAdapter(this, 2);
        optionAdapter.setOptionList(optionList);
        optionAdapter.setQuestionnaireType(questionnaireType);
        // The adapter handles drops, and SectionController serves as both float view manager and
        // touch listener, which together enable drag reordering of options.
        optionListView.setDropListener(optionAdapter);
        SectionController mFloatViewManager = new SectionController(activity, optionListView, optionAdapter);
        optionListView.setFloatViewManager(mFloatViewManager);
        optionListView.setOnTouchListener(mFloatViewManager);
        optionListView.setAdapter(optionAdapter);
        // Sets the list height from its rows. The add and remove callbacks below recompute it
        // whenever the option count changes.
        UiHelper.setListViewHeightBasedOnChildren(optionListView);
        //3.设置是否必填
        requiredSwitch.setSwitchOn(required == 1);

        setListener();
    }

    @Override
    protected void setListener(){
        requiredSwitch.setOnSwitchChangeListener(new CustomSwitchButton.OnSwitchChangeListener() {
            @Override
            public void onSwitchChanged(View view, boolean isOn) {
                // Switch on stores 1 (required) and switch off stores 2 (not required). The value
                // is written into the problem only on submit.
                if (isOn){
                    required = 1;
                }else {
                    required = 2;
                }
            }
        });

        //添加选项
        addOptionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optionAdapter.addItem(new QuestionnaireOptionDto(""));
            }
        });

        optionAdapter.setOnItemUpdateListener (new SectionAdapter.onItemUpdateListenner() {
            @Override
            public void onItemReplaced(int index, Object object) {
            }

            @Override
            public void onItemRemoved(int index) {
                UiHelper.setListViewHeightBasedOnChildren(optionListView);
            }

            @Override
            public void onItemAdded(Object object) {
                UiHelper.setListViewHeightBasedOnChildren(optionListView);
            }
        });

        //完成提交
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitQuestion();
            }
        });
    }

    //提交数据
    private void submitQuestion(){
        // The launching intent is reused as the result intent, so its original extras travel back
        // together with the ones added below.
        Intent intent = getIntent();

        questionSubject = "" + titleEdit.getText();
        // Only an exactly empty title is rejected. A title made only of spaces passes.
        if ("".equals(questionSubject)) {
            ToastUtils.showToast(activity, "请填写题目标题");
            return;
        }

        // Options are read back from the adapter, so additions, removals, edits and drag
        // reordering are all reflected.
        optionList = optionAdapter.getOptionList();
        if (!isAllOptionsFilled(optionList)) {
            ToastUtils.showToast(activity, "所有选项不能为空");
            return;
        }

        problem.setSubject(questionSubject);
        problem.setOptionDtoList(optionList);
        problem.setRequired(required);

        Bundle bundle = new Bundle();
        bundle.putSerializable("question", problem);

        //删除的选项id
        bundle.putSerializable("deletedOptionIds", (Serializable) optionAdapter.getDeletedOptionIds());

        intent.putExtras(bundle);
        intent.putExtra("position", position);
        activity.setResult(RESULT_OK, intent);
        activity.finish();
    }

    //判断是否所有选项都有填写
    private boolean isAllOptionsFilled(List<QuestionnaireOptionDto> list){
        boolean isAllFilled = true;
        for (QuestionnaireOptionDto option : list) {
            String label = "" + option.getOptionName();
            // Stops at the first option whose name is the empty string. For example, options "A",
            // "", "C" return false after the second one.
            if ("".equals(label)) {
                isAllFilled = false;
                break;
            }
        }
        return isAllFilled;
    }

    @Override
    protected String getTAG() {
        return ChoiceQuestionActivity.class.getSimpleName();
    }

    @Override
    protected void initData() {
    }
}
