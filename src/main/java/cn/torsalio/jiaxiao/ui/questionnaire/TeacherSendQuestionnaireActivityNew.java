/*
 * Lets a teacher build a questionnaire from a title, a description and an ordered, drag-sortable
 * list of questions, pick recipient classes or children, and then either publish it or save it as
 * a draft. Questions are created or edited in separate editor activities whose results come back
 * through onActivityResult into the SectionAdapter. Publishing runs submitQuestionnaire's
 * validation, then sendQuestionnaire(1), then postQuestionnaire. Saving goes through
 * getQuestionnaireInfoBeforeSave and sendQuestionnaire(2). Both paths end in onSendResult or
 * handleSendError, which release the shared isSubmitting lock and make the two buttons clickable
 * again. Choosing an entry in the drafts screen loads it through getDraftsById and fillFromDraft,
 * which switches the adapter to type 4 so that later sends also carry deleted problem and option
 * ids.
 */
package cn.torsalio.jiaxiao.ui.questionnaire;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.api.model.ChildBaseInfoCustomDTO;
import cn.torsalio.jiaxiao.api.model.ClassInfoCustomDto;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.HttpRequestT;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.adapter.ClassAdapter;
import cn.torsalio.jiaxiao.ui.adapter.SectionAdapter;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.ui.widget.ChooTypePopupWindow;
import cn.torsalio.jiaxiao.ui.widget.CustomDialog;
import cn.torsalio.jiaxiao.ui.widget.CustomSwitchButton;
import cn.torsalio.jiaxiao.ui.widget.DateTimePickerView;
import cn.torsalio.jiaxiao.utils.ToastUtils;
import cn.torsalio.jiaxiao.utils.UiHelper;

import com.alibaba.fastjson.JSON;
import com.mobeta.android.dslv.DragSortListView;
import cn.torsalio.jiaxiao.ui.adapter.SectionController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jx.protocol.backned.dto.questionnaire.QuestionnaireInfoDto;
import jx.protocol.backned.dto.questionnaire.QuestionnaireOptionDto;
import jx.protocol.backned.dto.questionnaire.QuestionnaireProblemDto;
import jx.protocol.backned.dto.questionnaire.QuestionnaireRequestBean;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * publicFlag and privateFlag double as the on and off values for both switches: publicState uses
 * them for whether results are public, and regularSendState uses publicFlag to mean a scheduled
 * send is on.
 */
public class TeacherSendQuestionnaireActivityNew extends BaseActivity{

    private TextView selectedClassesText;

    private RelativeLayout activityRootLayout;

    private LinearLayout confirmLayout;

    private RelativeLayout classDialogLayout;

    private ListView classListView;

    private Button cancelButton;

    private Button okButton;

    /**
     * Class list parsed from the "classinfo" intent extra; it feeds the class dialog and is
     * updated in place by results with request code 1111.
     */
    private List<ClassInfoCustomDto> classInfoList;

    /**
     * Recipient child maps; replaced from the class dialog's OK button or from a loaded draft, and
     * sent to the server as child ids.
     */
    private List<Map<String, Object>> userIds;

    /**
     * Recipient class maps, filled the same way as userIds.
     */
    private List<Map<String, Object>> classIds;

    private ClassAdapter classAdapter;

    private DateTimePickerView dateTimePicker;

    private Activity activity;

    /**
     * Created on the first send and reused afterwards, so each send must overwrite every field it
     * depends on.
     */
    private QuestionnaireRequestBean requestBean;

    private QuestionnaireInfoDto infoDto;

    /**
     * Snapshot of the adapter's questions, refreshed from sectionAdapter before each send and by
     * the data check.
     */
    private List<QuestionnaireProblemDto> problemList;

    private ChooTypePopupWindow chooseTypePopup;

    private DragSortListView questionListView;

    private SectionAdapter sectionAdapter;

    private View questionDivider;

    private TextView sendTimeText;

    private TextView addQuestionText;

    private LinearLayout openResultItem;

    private CustomSwitchButton openResultSwitch;

    private LinearLayout regularTimeItem;

    private CustomSwitchButton regularTimeSwitch;

    private TextView submitText;

    private TextView saveText;

    /**
     * Holds publicFlag (1) or privateFlag (2) and is sent unchanged as the questionnaire's
     * isPublic value.
     */
    private int publicState;
    private int regularSendState;
    private final int publicFlag = 1;
    private final int privateFlag = 2;

    //"保存草稿离开"时，保存标记
    private boolean saveDraftOnExit = false;

    //加锁，如果处于提交状态，会锁住，只有当上一个请求结束，锁才会打开
    private boolean isSubmitting = false;
    private EditText descEdit;

    private EditText titleEdit;

    /**
     * Option ids that the editor activities report as deleted; they accumulate across edits and
     * are sent only when the adapter type is 4.
     */
    private List<Long> deletedOptionIds;

    private String loginToken;

    private String questionnaireTitle = "";
    private String questionnaireDesc = "";
    /**
     * Null for a new questionnaire; fillFromDraft sets it so that a later save or submit targets
     * the loaded draft.
     */
    private Long questionnaireId = null;
    /**
     * Scheduled send time in milliseconds; 0 means no time has been picked.
     */
    private Long sendTime = 0L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pans the window instead of resizing it when the keyboard opens.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(com.ralretec.banbantong.R.layout.activity_send_questionnaire_new);
        setupViews();
        setListener();
    }

    protected void setupViews() {
        activity = this;
        loginToken = AppPreferences.getInstance().getLoginToken();
        classIds = new ArrayList<>();
        userIds = new ArrayList<>();
        deletedOptionIds = new ArrayList<>();
        dateTimePicker = new DateTimePickerView(activity);
        // Every path that opens the class picker checks this list for null or empty first.
        classInfoList = JSON.parseArray(getIntent().getStringExtra("classinfo"), ClassInfoCustomDto.class);
        actionbarRightTextButton.setText("草稿箱");
        actionbarRightTextButton.setVisibility(View.VISIBLE);
        Drawable icon = getResources().getDrawable(com.ralretec.banbantong.R.drawable.icon_drafts_mark);
        // setCompoundDrawables uses the drawable's own bounds, so they must be set here or the
        // icon would have zero size.
        icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
        actionbarRightTextButton.setCompoundDrawables(null, null, icon, null);
        actionbarRightTextButton.setCompoundDrawablePadding(5);
        actionbarTitle.setText("新建问卷");
        activityRootLayout = (RelativeLayout) findViewById(com.ralretec.banbantong.R.id.rl_current_activity_root);
        selectedClassesText = (TextView) findViewById(com.ralretec.banbantong.R.id.tv_selected_classes);
        addQuestionText = (TextView) findViewById(com.ralretec.banbantong.R.id.tv_add_question);
        titleEdit = (EditText) findViewById(com.ralretec.banbantong.R.id.et_questionnaire_title);
        descEdit = (EditText) findViewById(com.ralretec.banbantong.R.id.et_questionnaire_desc);
        questionListView = (DragSortListView) findViewById(com.ralretec.banbantong.R.id.sdlv_all_questions);
        submitText = (TextView) findViewById(com.ralretec.banbantong.R.id.tv_submit_questionnaire);
        saveText = (TextView) findViewById(com.ralretec.banbantong.R.id.tv_save_questionnaire);
        questionDivider = findViewById(com.ralretec.banbantong.R.id.diliver_for_questons);
        classDialogLayout = (RelativeLayout) findViewById(com.ralretec.banbantong.R.id.rl_dialog_choose_class);
        classListView = (ListView) findViewById(com.ralretec.banbantong.R.id.lv_for_choose_class);
        confirmLayout = (LinearLayout) findViewById(com.ralretec.banbantong.R.id.ll_dialog_confirm_for_multi);
        cancelButton = (Button) confirmLayout.findViewById(com.ralretec.banbantong.R.id.dialog_cancel);
        okButton = (Button) confirmLayout.findViewById(com.ralretec.banbantong.R.id.dialog_ok);
        // The span covers the whole hint text and sets it to 14 dip (the true flag), so the hint
        // has its own size regardless of the field's text size.
        SpannableString ss = new SpannableString(getString(com.ralretec.banbantong.R.string.string_questionnaire_content_tip));
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(14, true);
        ss.setSpan(absoluteSizeSpan, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        descEdit.setHint(new SpannedString(ss));
        problemList = new ArrayList<>();
        sectionAdapter = new SectionAdapter(this,1);
        // The adapter is also the drop listener, so a drag-and-drop reorders its list, and that
        // order later drives the sort numbers in setSortNumber.
        questionListView.setDropListener(sectionAdapter);
        SectionController floatViewManager = new SectionController(activity, questionListView, sectionAdapter);
        questionListView.setFloatViewManager(floatViewManager);
        questionListView.setOnTouchListener(floatViewManager);
        questionListView.setAdapter(sectionAdapter);
        // The list height is recomputed from its children here and again after every add or remove
        // in the update listener below.
        UiHelper.setListViewHeightBasedOnChildren(questionListView);

        openResultItem = (LinearLayout) findViewById(com.ralretec.banbantong.R.id.ll_question_result_open);
        setItemData(openResultItem, com.ralretec.banbantong.R.string.string_question_result_open);
        // Each settings row is a shared layout with a title and a switch; setItemData fills in the
        // title.
        openResultSwitch = (CustomSwitchButton) openResultItem.findViewById(com.baidu.ocr.ui.R.id.checkbox);
        regularTimeItem = (LinearLayout) findViewById(com.ralretec.banbantong.R.id.ll_send_at_regular_time);
        setItemData(regularTimeItem, com.ralretec.banbantong.R.string.string_send_in_regular_time);
        regularTimeSwitch = (CustomSwitchButton) regularTimeItem.findViewById(com.baidu.ocr.ui.R.id.checkbox);
        sendTimeText = (TextView) regularTimeItem.findViewById(com.ralretec.banbantong.R.id.tv_send_time);
        // Defaults: results are public and scheduled sending is off.
        publicState = publicFlag;
        regularSendState = privateFlag;
        openResultSwitch.setSwitchOn(publicState == publicFlag);
        regularTimeSwitch.setSwitchOn(regularSendState == publicFlag);
    }

    private void setItemData(LinearLayout layout, int twoItemTitle) {
        TextView textView = (TextView) layout.findViewById(com.baidu.ocr.ui.R.id.title);
        textView.setText(twoItemTitle);
    }

    @Override
    protected void setListener() {
        // When any field holds data, the user is asked whether to save a draft. "Yes" sets
        // saveDraftOnExit, which makes onSendResult and handleSendError both close the activity
        // however the save request ends.
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getHavaDataViewNumber() > 0) {
                    CustomDialog dialog = new CustomDialog.Builder(activity)
                            .setMessage("是否保存草稿？")
                            .setNegativeButton("否",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            activity.finish();
                                        }
                                    })
                            .setPositiveButton("是",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            saveDraftOnExit = true;
                                            getQuestionnaireInfoBeforeSave();
                                        }
                                    }).create();
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
                else{
                    activity.finish();
                }
            }
        });

        openResultSwitch.setOnSwitchChangeListener(new CustomSwitchButton.OnSwitchChangeListener() {
            @Override
            public void onSwitchChanged(View view, boolean isChecked) {
                if (isChecked) {
                    publicState =publicFlag;
                } else {
                    publicState =privateFlag;
                }
            }
        });

        // Turning the switch on only shows a red prompt; sendTime stays 0 until a time is picked,
        // so submitting before picking fails validation. Turning it off resets sendTime to 0, so
        // an earlier pick is not sent.
        regularTimeSwitch.setOnSwitchChangeListener(new CustomSwitchButton.OnSwitchChangeListener() {
            @Override
            public void onSwitchChanged(View view, boolean isChecked) {
                if (isChecked) {
                    regularSendState =publicFlag;
                    sendTimeText.setVisibility(View.VISIBLE);
                    sendTimeText.setClickable(true);
                    sendTimeText.setText("请点击此处设置时间");
                    sendTimeText.setTextColor(Color.RED);
                } else {
                    regularSendState =privateFlag;
                    sendTimeText.setVisibility(View.INVISIBLE);
                    sendTimeText.setClickable(false);
                    sendTime = 0L;
                }
            }
        });

        // Keeps the list height in step with its contents, and hides the divider once the last
        // question is removed.
        sectionAdapter.setOnItemUpdateListener(new SectionAdapter.onItemUpdateListenner() {
            @Override
            public void onItemRemoved(int position) {
                UiHelper.setListViewHeightBasedOnChildren(questionListView);
                if(sectionAdapter.getCount() == 0){
                    questionDivider.setVisibility(View.GONE);
                }
            }

            @Override
            public void onItemReplaced(int position, Object Object) {

            }

            @Override
            public void onItemAdded(Object Object) {
                UiHelper.setListViewHeightBasedOnChildren(questionListView);
                questionDivider.setVisibility(View.VISIBLE);
            }
        });

        // Long-pressing a question asks for confirmation before removing it. Returning true
        // consumes the long click.
        questionListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                CustomDialog dialog = new CustomDialog.Builder(activity)
                        .setMessage("删除后将无法恢复，确定删除吗？")
                        .setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {

                                    }
                                })
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        sectionAdapter.removeItem(position);
                                    }
                                }).create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();

                return true;
            }
        });

        // Reopens the editor for a tapped question: types 1 and 2 open the choice editor as
        // "single" or "multi" with request code 1000, and type 3 opens the simple-answer editor
        // with 1001. The position extra makes onActivityResult replace this item instead of
        // appending a new one.
        sectionAdapter.setOnItemClickListener(new SectionAdapter.onItemClickListenner() {
            @Override
            public void onItemClick(int position) {
                QuestionnaireProblemDto contact = (QuestionnaireProblemDto)sectionAdapter.getItem(position);
                int types = contact.getTypes();
                Integer requestCode = 0;
                Intent intent = null;
                switch (types) {
                    case 1:
                        intent = new Intent(activity, ChoiceQuestionActivity.class);
                        intent.putExtra("type", "single");
                        intent.putExtra("queationnaireType",sectionAdapter.questionnaireType);
                        requestCode = 1000;
                        break;
                    case 2:
                        intent = new Intent(activity, ChoiceQuestionActivity.class);
                        intent.putExtra("type", "multi");
                        intent.putExtra("queationnaireType",sectionAdapter.questionnaireType);
                        requestCode = 1000;
                        break;
                    case 3:
                        intent = new Intent(activity, SimpleAnswerQuestionActivity.class);
                        requestCode = 1001;
                        break;
                }

                Bundle bundle = new Bundle();
                bundle.putSerializable("question", contact);
                intent.putExtras(bundle);
                intent.putExtra("from", "itemClick");
                intent.putExtra("position", position);
                activity.startActivityForResult(intent, requestCode);
            }
        });

        // Adding is refused once the adapter holds exactly 100 questions. The type popup is
        // created on first use and then reused.
        addQuestionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sectionAdapter.getCount() == 100){
                    ToastUtils.show(activity,"问题数不能超过100个");
                }
                else {
                    hideSoftInput();
                    if (chooseTypePopup == null) {
                        chooseTypePopup = new ChooTypePopupWindow(activity, typeChooseListener);
                    }
                    chooseTypePopup.showAtLocation((View) findViewById(com.ralretec.banbantong.R.id.rl_current_activity_root), Gravity.CENTER, 0, 0);
                }
            }
        });
        // The picked time is shown in gray and its milliseconds are stored for the future-time
        // check in submitQuestionnaire.
        dateTimePicker.setTimeSelectedListenner(new DateTimePickerView.OnTimeSelectedListenner() {
            @Override
            public void onTimeSelected(String time,Long timeMillis) {
                sendTimeText.setText(time);
                sendTimeText.setTextColor(Color.GRAY);
                sendTime = timeMillis;
            }
        });
        // The keyboard is hidden before the picker is shown at the bottom of the root layout, so
        // it does not cover the picker.
        sendTimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput();
                dateTimePicker.show();
                dateTimePicker.popupWindow.showAtLocation(activityRootLayout, Gravity.BOTTOM, 0, 0);
            }
        });

        // The class dialog opens only when there is at least one class; otherwise a toast explains
        // that there are no classes to send to.
        selectedClassesText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (classInfoList != null && classInfoList.size() > 0) {
                    showClassDialog();
                } else {
                    ToastUtils.show(activity, "您没有带班记录，不能发送问卷");
                }
            }
        });

        // Closes the dialog and the dim overlay without touching the current recipient selection.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                classDialogLayout.setVisibility(View.GONE);
                coverHalfBlackImage.setVisibility(View.GONE);
            }
        });

        // collectSendObjects runs first so the adapter has computed its id lists and tip text. The
        // old lists are then emptied, the references are switched to the adapter's lists, and the
        // summary text is shown.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                classAdapter.collectSendObjects();
                clearRecipientIds();
                userIds = classAdapter.getUserIds();
                classIds = classAdapter.getClassIds();
                String tipString = classAdapter.getSendObjectTip();
                selectedClassesText.setText(tipString);
                classDialogLayout.setVisibility(View.GONE);
                coverHalfBlackImage.setVisibility(View.GONE);
            }
        });

        // Opens the drafts screen with request code 1112; the chosen draft id comes back in
        // onActivityResult.
        actionbarRightTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, QuestionnaireDraftsActivity.class);
                startActivityForResult(intent, 1112);
            }
        });

        //提交问卷
        submitText.setOnClickListener(new View.OnClickListener() {
            // The isSubmitting flag plus the unclickable button stop a double tap from posting
            // twice. The lock is released by handleSendError, by onSendResult, or by the first
            // validation check in submitQuestionnaire.
            @Override
            public void onClick(View v) {
                if(isSubmitting)
                    return;
                submitText.setClickable(false);
                isSubmitting = true;
                submitQuestionnaire();
            }
        });

        //保存草稿
        saveText.setOnClickListener(new View.OnClickListener() {
            // An empty form is rejected right here, and the lock is released at once because no
            // request is made.
            @Override
            public void onClick(View v) {
                if(isSubmitting)
                    return;
                saveText.setClickable(false);
                isSubmitting = true;
                //如果没有任何信息填写，提示一下
                if(getHavaDataViewNumber() <= 0) {
                    ToastUtils.show(activity, "不能保存空问卷");
                    isSubmitting = false;
                    saveText.setClickable(true);
                }
                else {
                    getQuestionnaireInfoBeforeSave();
                }
            }
        });
    }

    /**
     * Afterwards both lists exist and are empty: an existing list is cleared and a null one is
     * replaced with a new list.
     */
    private void clearRecipientIds() {
        if(classIds != null) {
            if(classIds.size() > 0)
                classIds.clear();
        }
        else
            classIds = new ArrayList<>();

        if(userIds != null) {
            if(userIds.size() > 0)
                userIds.clear();
        }
        else
            userIds = new ArrayList<>();
    }

    /**
     * Hides the soft keyboard using the window token of the currently focused view, before a popup
     * is shown over the form.
     */
    private void hideSoftInput() {
        View view = getCurrentFocus();
        IBinder token = view.getWindowToken();
        if (token != null) {
            InputMethodManager im = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Shows the dim overlay, the confirm bar and the class list. The adapter is built only once,
     * so checked classes stay checked between openings.
     */
    private void showClassDialog() {
        coverHalfBlackImage.setVisibility(View.VISIBLE);
        confirmLayout.setVisibility(View.VISIBLE);
        classDialogLayout.setVisibility(View.VISIBLE);
        if (classAdapter == null) {
            classAdapter = new ClassAdapter(activity, classInfoList);
        }
        classListView.setAdapter(classAdapter);
    }

    //先检查输入的合法性，然后提交问卷
    private void submitQuestionnaire() {
        // Checks run in order: recipients, title, description, at least one question, a scheduled
        // time that has been set, and that time being in the future. The first failure stops the
        // chain. This first branch releases the lock inline, and the later ones use
        // handleSendError.
        if((classIds == null || classIds.size() == 0) && (userIds == null || userIds.size() == 0)) {
            ToastUtils.show(activity, "请选择发送对象");
            submitText.setClickable(true);
            isSubmitting = false;
        }
        else {
            // Appending "" turns the Editable into a String; an empty field gives "", but a field
            // of only spaces passes because nothing is trimmed.
            questionnaireTitle = titleEdit.getText() + "";
            if ("".equals(questionnaireTitle)) {
                handleSendError("请输入问卷标题");
            } else {
                questionnaireDesc = descEdit.getText() + "";
                if ("".equals(questionnaireDesc)) {
                    handleSendError("请输入问卷描述");
                } else {
                    problemList = sectionAdapter.getQuestionList();
                    if (problemList == null || problemList.size() == 0) {
                        handleSendError("您还没有添加问题");
                    } else {
                        // Example: with the schedule on and no time picked, sendTime is 0 and the
                        // "set time" message is shown; if the picked time is already earlier than
                        // now, the "expired" message is shown instead.
                        if (regularSendState == publicFlag && sendTime == 0) {
                            handleSendError("请设置问卷发布时间");
                        } else {
                            Long now = System.currentTimeMillis();
                            if (regularSendState == publicFlag && sendTime <= now) {
                                handleSendError("问卷发布时间已经过期，请重新选择");
                            } else {
                                sendQuestionnaire(1);
                            }
                        }
                    }
                }
            }
        }
    }

    //获取有数据的view的个数，如果一个都没有，则直接退出即可，否则，则保存；
    private int getHavaDataViewNumber() {
        // Counts how many of five things hold data: classes, children, title, description and
        // questions, so the result is between 0 and 5. For example, a typed title alone gives 1.
        // As a side effect it refreshes questionnaireTitle, questionnaireDesc and problemList.
        int num = 0;
        if(classIds != null && classIds.size() > 0)
            num++;
        if(userIds != null && userIds.size() > 0)
            num++;
        questionnaireTitle = titleEdit.getText() + "";
        if(!"".equals(questionnaireTitle))
            num++;
        questionnaireDesc = descEdit.getText() + "";
        if(!"".equals(questionnaireDesc))
            num++;
        problemList = sectionAdapter.getQuestionList();
        if(problemList != null && problemList.size() > 0)
            num++;
        return num;
    }

    /**
     * Reads the current inputs without any validation and saves them as a draft (isSend 2), so a
     * partly filled form can be saved.
     */
    private void getQuestionnaireInfoBeforeSave() {
        questionnaireTitle = titleEdit.getText() + "";
        questionnaireDesc = descEdit.getText() + "";
        problemList = sectionAdapter.getQuestionList();
        sendQuestionnaire(2);
    }

    /*
     *1是提交问卷,2是保存草稿
     */
    private void sendQuestionnaire(int isSend) {
        //封装问卷基本信息
        if(infoDto == null)
            infoDto = new QuestionnaireInfoDto();
        // The basic info is copied onto the reused infoDto. setSortNumber must run before the list
        // is attached so the numbers follow the current drag order. A null id creates a new
        // questionnaire, and a draft's id updates it.
        infoDto.setQuestionnaireTitle(questionnaireTitle);
        infoDto.setQuestionnairecontent(questionnaireDesc);
        infoDto.setSendTime(sendTime);
        infoDto.setIsPublic(publicState);
        infoDto.setIsSend(isSend);
        setSortNumber();
        infoDto.setProblemDtoList(problemList);
        infoDto.setId(questionnaireId);

        if(requestBean == null)
            requestBean = new QuestionnaireRequestBean();
        // userIds goes into the request's child id list.
        requestBean.setQuestionnaireDto(infoDto);
        requestBean.setChildIds(userIds);
        requestBean.setClassIds(classIds);
        // Only a loaded draft (adapter type 4) sends the ids of deleted problems and options.
        // Otherwise both are set to null so the reused bean cannot carry old values.
        if(sectionAdapter.questionnaireType == 4) {
            requestBean.setProblemIds(sectionAdapter.getDeletedProblemIds());
            requestBean.setOptionIds(deletedOptionIds);
        }
        else{
            requestBean.setOptionIds(null);
            requestBean.setProblemIds(null);
        }
        postQuestionnaire(isSend);
    }

    /**
     * Questions are numbered from 1 and each question's options from 0, all as strings, in the
     * adapter's current order. Example: three questions where the second has two options gives
     * question numbers "1", "2", "3" and option numbers "0", "1" for the second. A question with a
     * null option list is skipped.
     */
    private void setSortNumber() {
        int i = 1;
        int j;
        List<QuestionnaireOptionDto> optionDtoList;
        for(QuestionnaireProblemDto problem : problemList){
            problem.setSortNum(i +"");
            i++;
            j = 0;
            optionDtoList = problem.getOptionDtoList();
            if(optionDtoList != null) {
                for (QuestionnaireOptionDto option : optionDtoList) {
                    option.setSortNum(j + "");
                    j++;
                }
            }
        }
    }

    /**
     * A progress dialog shows text chosen by isSend, and the request bean is set on the shared
     * HttpRequestT instance. Both callbacks dismiss the dialog before doing anything else. Only
     * return code "0000000" counts as success. Any other code shows the server's message, a null
     * response shows a fallback by mode, and a network error shows the error's localized message.
     */
    private void postQuestionnaire(final int isSend) {
        UiHelper.setDialogShow((isSend == 1 ? "问卷发布中……" : "问卷保存中……"), activity);
        // The token is read from preferences at send time rather than using the loginToken field.
        String accessToken = AppPreferences.getInstance().getLoginToken();
        HttpRequestT httpRequestT = HttpRequestT.getInstance();
        httpRequestT.setData(requestBean);
        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.BACKENDSERVICE))
                .getIQuestionnaireService()
                .submitOrSaveQuestionnaire(accessToken,httpRequestT,
                        new Callback<ResponseT<String>>() {
                            @Override
                            public void success(ResponseT<String> stringResponseT, Response response) {
                                UiHelper.setDialogDissMiss();
                                if (stringResponseT != null && "0000000".equals(stringResponseT.getRtnCode())) {
                                    onSendResult(isSend);
                                } else {
                                    handleSendError(stringResponseT != null ? stringResponseT.getMsg()
                                            : (isSend == 1 ? "问卷发布失败" : "问卷保存失败"));
                                }
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                UiHelper.setDialogDissMiss();
                                handleSendError(error.getLocalizedMessage());
                            }
                        }
                );
    }

    /**
     * Releases the lock and both buttons first. A save-and-exit closes the activity with no
     * message. A publish shows a toast, returns result 10002 with the starting intent, and closes.
     * A plain save shows a dialog to either go back or open the drafts screen.
     */
    private void onSendResult(int isSend) {
        submitText.setClickable(true);
        saveText.setClickable(true);
        isSubmitting = false;
        if(saveDraftOnExit) {
            saveDraftOnExit = false;
            activity.finish();
        }
        else {
            if(isSend == 1) {
                ToastUtils.show(activity, "问卷提交成功");
                setResult(10002, getIntent());
                activity.finish();
            }
            else if(isSend == 2){
                CustomDialog dialog = new CustomDialog.Builder(activity)
                        .setMessage("问卷保存成功")
                        .setNegativeButton("返回黑板",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        activity.finish();
                                    }
                                })
                        .setPositiveButton("查看草稿",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        Intent intent = new Intent(activity, QuestionnaireDraftsActivity.class);
                                        startActivityForResult(intent, 1112);
                                    }
                                }).create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        }
    }

    /**
     * During a save-and-exit the activity closes even though the request failed, and no message is
     * shown. Otherwise the message is shown and the lock is released so the user can retry.
     */
    private void handleSendError(String msg) {
        if(saveDraftOnExit) {
            saveDraftOnExit = false;
            activity.finish();
        }
        else {
            ToastUtils.show(activity, msg);
            submitText.setClickable(true);
            saveText.setClickable(true);
            isSubmitting = false;
        }
    }

    /**
     * Launched from the type popup: the popup is dismissed and an editor is opened without a
     * position, so its result is appended as a new question. Multi and single choice use request
     * code 1000, and simple answer uses 1001.
     */
    private View.OnClickListener typeChooseListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            chooseTypePopup.dismiss();
            Intent intent = null;
            switch (view.getId()) {
                case com.ralretec.banbantong.R.id.iv_multi_choice_question:
                    intent = new Intent(activity, ChoiceQuestionActivity.class);
                    intent.putExtra("type", "multi");
                    startActivityForResult(intent, 1000);
                    break;
                case com.ralretec.banbantong.R.id.iv_single_choice_question:
                    intent = new Intent(activity, ChoiceQuestionActivity.class);
                    intent.putExtra("type", "single");
                    startActivityForResult(intent, 1000);
                    break;
                case com.ralretec.banbantong.R.id.iv_simple_answer_question:
                    intent = new Intent(activity, SimpleAnswerQuestionActivity.class);
                    startActivityForResult(intent, 1001);
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored. For 1000 and 1001, deleted option ids are added
        // to the list, and the returned question replaces the item at "position" or, when the
        // default -1 is returned, is appended.
        if(resultCode != RESULT_OK) return;
        switch (requestCode) {
            case 1000:
            case 1001:
                QuestionnaireProblemDto questionnaireProblemDto =
                        (QuestionnaireProblemDto)data.getSerializableExtra("question");
                int position = data.getIntExtra("position",-1);
                List<Long> deletedIds = (List<Long>)data.getSerializableExtra("deletedOptionIds");
                if(deletedIds != null)
                    deletedOptionIds.addAll(deletedIds);
                if(position >= 0) {
                    sectionAdapter.replaceItem(position, questionnaireProblemDto);
                }
                else {
                    sectionAdapter.addItem(questionnaireProblemDto);
                }
                break;
            // Applies a per-class selection: the class whose id matches gets the returned checked
            // state and its chosen children, parsed from JSON. A class id of 0 changes nothing,
            // but the list is refreshed either way.
            case 1111:
                int ischecked = data.getIntExtra("type",0);
                long classId = data.getLongExtra("classid",0L);
                List<ChildBaseInfoCustomDTO> choosedData = null;
                if(classId > 0) {
                    for (ClassInfoCustomDto classInfoCustomDto : classInfoList) {
                        if(classId == classInfoCustomDto.getClassBaseInfoDTO().getClassId()) {
                            classInfoCustomDto.setIsChecked(ischecked);
                            choosedData = JSON.parseArray(data.getStringExtra("choosedData"),ChildBaseInfoCustomDTO.class);
                            classInfoCustomDto.setParentList(choosedData);
                        }
                    }
                }
                classAdapter.notifyDataSetChanged();
                break;
            // The draft id comes back as a string and is loaded from the server.
            case 1112:
                String questionnaireId = data.getStringExtra("questionnaireId");
                getDraftsById(questionnaireId);
                break;
        }
    }

    /**
     * Joins every value of every map with a ";" after each one, classes first and then children.
     * Example: classIds [{k:"A"}] and userIds [{k:"B"}] give "A;B;". Each value is cast to String.
     */
    private String getSendObjectSringByIds() {
        String sendObjectString = "";
        if(classIds != null) {
            for (Map<String, Object> map : classIds) {
                for (String key : map.keySet()) {
                    sendObjectString += (String) map.get(key) + ";";
                }
            }
        }
        if(userIds != null) {
            for (Map<String, Object> map : userIds) {
                for (String key : map.keySet()) {
                    sendObjectString += (String) map.get(key) + ";";
                }
            }
        }
        return sendObjectString;
    }


    /**
     * Fetches the draft by id. On return code "0000000" with non-null data, the form is filled;
     * any other outcome only dismisses the progress dialog, with no message.
     */
    private void getDraftsById(String questionnaireId) {
        UiHelper.setDialogShow("草稿获取中……", activity);
        HttpRequestT requestT = HttpRequestT.getInstance();
        Map<String, String> params = new HashMap<String, String>();
        params.put("questionnaireId", questionnaireId + "");
        requestT.setData(params);
        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.BACKENDSERVICE))
                .getIQuestionnaireService()
                .getDraftsById(loginToken, requestT,
                        new Callback<ResponseT<QuestionnaireRequestBean>>() {
                            @Override
                            public void success(ResponseT<QuestionnaireRequestBean> responseT, Response response) {
                                UiHelper.setDialogDissMiss();
                                if(responseT != null && "0000000".equals(responseT.getRtnCode())) {
                                    QuestionnaireRequestBean bean = responseT.getBizData();
                                    if (bean != null) {
                                        fillFromDraft(bean);
                                    }
                                }

                            }

                            @Override
                            public void failure(RetrofitError error) {
                                UiHelper.setDialogDissMiss();
                            }
                        });
    }

    /**
     * Replaces the id, recipients, title, description and questions with the draft's values, and
     * sets adapter type 4 so later sends include deleted problem and option ids. The local
     * problemList hides the field, which is refreshed from the adapter at the next send.
     */
    private void fillFromDraft(QuestionnaireRequestBean bean) {
        QuestionnaireInfoDto questionDto = bean.getQuestionnaireDto();
        questionnaireId = questionDto.getId();
        classIds = bean.getClassIds();
        userIds = bean.getUserIds();
        String questionTitle = questionDto.getQuestionnaireTitle();
        String questionContent= questionDto.getQuestionnairecontent();
        List<QuestionnaireProblemDto> problemList = questionDto.getProblemDtoList();
        // The results switch is set only for values 1 and 2; any other value leaves the switch as
        // it was while publicState still takes that value.
        publicState = questionDto.getIsPublic();
        String sendObjectTip = getSendObjectSringByIds();
        int count = questionDto.getSentCount();
        // Example: a sent count of 12 with tip "A;" shows "（12人）A;".
        selectedClassesText.setText("（"+count+"人）"+sendObjectTip);
        titleEdit.setText(questionTitle);
        descEdit.setText(questionContent);
        sectionAdapter.setQuestionList(problemList);
        sectionAdapter.setQuestionnaireType(4);
        if(this.publicState == publicFlag) {
            openResultSwitch.setSwitchOn(true);
        }
        else if(this.publicState == privateFlag) {
            openResultSwitch.setSwitchOn(false);
        }
        // The scheduled-send setting is always reset to off when a draft is loaded, so a new time
        // must be picked before publishing on a schedule.
        regularSendState = privateFlag;
        sendTime = 0L;
        regularTimeSwitch.setSwitchOn(false);
        sendTimeText.setVisibility(View.INVISIBLE);
        if(problemList.size() > 0)
            questionDivider.setVisibility(View.VISIBLE);
        sectionAdapter.notifyDataSetChanged();
        UiHelper.setListViewHeightBasedOnChildren(questionListView);
        actionbarTitle.setText("编辑草稿");
    }

    /**
     * The hardware back key runs the same handler as the back arrow, including the save-draft
     * prompt.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backView.performClick();
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void initData() {

    }


    /**
     * Returns the class's simple name as the tag.
     */
    @Override
    protected String getTAG() {
        return TeacherSendQuestionnaireActivityNew.class.getSimpleName();
    }
}
