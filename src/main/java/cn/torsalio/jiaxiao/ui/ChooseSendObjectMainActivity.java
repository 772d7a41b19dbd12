/*
 * Lets a teacher either pick message recipients from a class and parent list passed in as JSON, or
 * put together an online homework (subject, classes, textbook, questions and description) and
 * publish it through the online homework service. Both modes share one screen: currentTab 1 is
 * message mode and 2 is homework mode, and the action-bar button picks submitSelection or
 * publishHomework from it. The homework draft is read per account from AppPreferences at start.
 * The description and question ids are saved on back, the subject and classes just before the
 * textbook panel opens, and the description and question ids are cleared after a successful
 * publish. One overlay ListView serves single-choice subject picking and multi-choice class
 * picking, told apart by listMode. The homework steps run in order: teacher info, subjects,
 * classes, textbook versions, then the question picker activity.
 */
package cn.torsalio.jiaxiao.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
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
import cn.torsalio.jiaxiao.storage.preferences.AccountPreferences;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.adapter.ClassAdapter;
import cn.torsalio.jiaxiao.ui.adapter.ExpandableSubjectListAdapter;
import cn.torsalio.jiaxiao.ui.adapter.MultiChoiceAdapter;
import cn.torsalio.jiaxiao.ui.adapter.SimpleTextAdapter;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.ui.widget.CustomDialog;
import cn.torsalio.jiaxiao.utils.DateUtils;
import cn.torsalio.jiaxiao.utils.LogUtils;
import cn.torsalio.jiaxiao.utils.ToastUtils;
import cn.torsalio.jiaxiao.utils.UiHelper;

import com.alibaba.fastjson.JSON;
import com.ralretec.banbantong.R;

import java.util.ArrayList;
import java.util.List;

import jx.protocol.thirdplatform.dto.homework.AppUserVo;
import jx.protocol.thirdplatform.dto.homework.ClassVO;
import jx.protocol.thirdplatform.dto.homework.CurrentUserDto;
import jx.protocol.thirdplatform.dto.homework.EasTimetableVo;
import jx.protocol.thirdplatform.dto.homework.ExamTextbook;
import jx.protocol.thirdplatform.dto.homework.HomeWorkUserDTO;
import jx.protocol.thirdplatform.dto.homework.PublishJobDTO;
import jx.protocol.thirdplatform.dto.homework.TimetableVoAndClassVo;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 选择消息通知的发送对象，或选择科目、班级和题目发布在线作业
 */
public class ChooseSendObjectMainActivity extends BaseActivity {
    /**
     * Parsed from the "classinfo" extra. onActivityResult edits each entry's check state and
     * parent list, and submitSelection reads them back to build the chosen recipients.
     */
    private List<ClassInfoCustomDto> classInfoList;
    private ListView contactList;
    private ClassAdapter classAdapter;

    /**
     * Points to this activity and is set at the start of initView. The anonymous listeners and
     * callbacks use it as their Context.
     */
    private Activity activity;//自己的activity

    //离开该页面选择的当前按钮状态
    private int currentTab = 1;
    /**
     * Comes from the per-account cache or from getTeacherHomeworInfo. While it is null, class
     * loading and publishing stop with a toast.
     */
    private HomeWorkUserDTO homeWorkUser = null;//选择在线作业的数据源
    private String timetableName = "";//所选科目
    private String classNames = "";//所选班级名字字符串
    /**
     * Comma-separated question ids, where the empty string means no questions are chosen. The
     * subject, class and question buttons branch on that emptiness.
     */
    private String questionIds = "";//被选题目ids
    /**
     * Set only from the question picker's result and used only for the tip text.
     */
    private int questionCount = 0;//被选题目数量
    private RelativeLayout textbookDialog;//选择教材的dialog
    private ExpandableListView textbookListView;//教材的list

    private LinearLayout subjectLayout;//科目的button
    private LinearLayout classLayout;//班级的button
    private LinearLayout homeworkLayout;//在线作业的button
    private View divider1;//选择班级与选择科目的分割线
    private View divider2;//选择内容与选择记录的分割线
    private EditText contentEdit;//作业描述边框
    private TextView questionTipView;//显示所选题目的数量
    private TextView homeworkButton;//选择作业的点击按钮
    private RelativeLayout subjectDialog;//选择科目，班级的对话框
    private ListView subjectListView;
    private TextView subjectNameView;//选择的科目名称
    private TextView classNameView;//选择班级的名称
    private LinearLayout confirmLayout;//多选确认的layout
    private TextView cancelView;//取消
    private TextView okView;//确定
    /**
     * Empty until a subject is chosen or restored. It holds String.valueOf(getTitaId()), or "0"
     * when that id is null.
     */
    private String timetableId = "";//科目的id
    /**
     * Comma-joined clasId values, rebuilt by buildClassIdString from lastSelectedPositions or
     * restored from preferences.
     */
    private String classIds = "";//班级id的拼接字符串
    private String publishContent = "";//作业的描述字符串
    /**
     * Set to true when the teacher info request returns a non-success code or no data, and not
     * reset anywhere in this activity. While true, the subject, class, question and publish
     * buttons only show a toast.
     */
    private boolean accessDenied = false;//是否权限错误

    //相关list
    private List<EasTimetableVo> timetables;//科目
    /**
     * Cached class list for the current subject. It is set to null when the subject changes so the
     * class button fetches it again.
     */
    private List<ClassVO> classVoList;//班级
    private List<ExamTextbook> textbooks;//教材信息

    //相关adapter
    private SimpleTextAdapter simpleAdapter;//单选dialog
    private MultiChoiceAdapter multiChoiceAdapter;//多选dialog
    private ExpandableSubjectListAdapter subjectAdapter;//选择教材的adapter

    //枚举
    private final int subjectType = 1;
    /**
     * Passed to showReplaceDialog, together with subjectType, to choose the dialog wording and the
     * picker to reopen after confirming.
     */
    private final int classType = 2;

    //选择教材、题目界面返回的结果码
    private final int requestSubject = 3001;
    /**
     * Compared with the result code, not the request code, in onActivityResult. This is the
     * question picker's result; requestSubject reopens the textbook panel.
     */
    private final int requestQuestion = 3002;

    /**
     * Decides whether a click on subjectListView picks a subject, and whether closing the panel
     * rolls back class toggles.
     */
    private int listMode = 1;//科目与班级共用的listview
    private final int subjectPickFlag = 1;
    private final int classPickFlag = 2;

    /**
     * Working selection while the class panel is open; the adapter's toggleItem edits it.
     * lastSelectedPositions holds the confirmed set. Cancel and outside taps copy the confirmed
     * set back, so toggling [0] to [0,2] and then cancelling leaves [0].
     */
    private List<Integer> selectedClassPositions;//多选班级选中项
    private List<Integer> lastSelectedPositions;//上次被选给多选adapter

    /**
     * Set in getTextBookAndSubjectSelectInfo during onCreate. The listeners call it without a null
     * check afterwards.
     */
    private AppPreferences prefs = null;//缓存
    /**
     * String form of the stored account id. It is the key for every per-account preference read or
     * written here.
     */
    private String accountId;//账户的id

    private String classInfoJson;// 所有班级的信息
    /**
     * When true, the back button is hidden and a confirmed selection is returned as a result
     * instead of opening the send screen.
     */
    private boolean fromSendActivity; // 是否从发送信息界面过来的

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pans the window instead of resizing it, so the description EditText stays visible above
        // the soft keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_select_send_object_main);

        // getIntentValues must run before initView. In homework mode, showHomeworkTab refills the views
        // from the restored draft and reads accountId. initData needs classInfoList.
        getIntentValues();

        initView();

        initData();
    }

    private void getIntentValues() {
        // Must be set before the next call, because every preference read in
        // getTextBookAndSubjectSelectInfo is keyed by it.
        accountId = AppPreferences.getInstance().getAccountId() + "";
        getTextBookAndSubjectSelectInfo();
        // The current field value, false, is the default when the extra is missing.
        fromSendActivity = getIntent().getBooleanExtra("isFromSendActivity", fromSendActivity);
        classInfoJson = getIntent().getStringExtra("classinfo");
        classInfoList = JSON.parseArray(classInfoJson, ClassInfoCustomDto.class);
    }

    @Override
    protected String getTAG() {
        return ChooseSendObjectMainActivity.class.getSimpleName();
    }

    @Override
    protected void initView() {
        // Assigned before showHomeworkTab and setListener run, since both reach it.
        activity = this;

        //标题栏
        backTitle.setText("黑板");
        actionbarRightTextButton.setText(R.string.next_step);
        actionbarRightTextButton.setVisibility(View.VISIBLE);

        //包含信息的列表
        contactList = (ListView) findViewById(R.id.listView_contact);

        //班级科目等前端控制
        subjectLayout = (LinearLayout) findViewById(R.id.ll_choose_subject_new);//科目按钮
        classLayout = (LinearLayout) findViewById(R.id.ll_choose_class);//选择班级按钮
        homeworkLayout = (LinearLayout) findViewById(R.id.ll_area_for_homework);//选择作业和选题
        textbookDialog = (RelativeLayout)findViewById(R.id.rl_dialog_choose_textbook);//选择教材界面
        textbookListView = (ExpandableListView)findViewById(R.id.lv_for_choose_textbook);//教材列表
        homeworkButton = (TextView)findViewById(R.id.tv_btn_choose_homework);//选择作业的点击按钮
        questionTipView = (TextView)findViewById(R.id.tv_choose_question_tip);//显示当前选择了几道题
        divider1 = findViewById(R.id.diliver_between_class_subject);//选择班级与选择科目的分割线
        divider2 = findViewById(R.id.diliver_between_button_content);//选择内容与选择记录的分割线
        subjectDialog = (RelativeLayout) findViewById(R.id.rl_dialog_choose_subject_class);//选择科目的对话框
        subjectListView = (ListView)findViewById(R.id.lv_for_choose_subject_class);//选择科目列表
        subjectNameView = (TextView)findViewById(R.id.tv_choose_subject);//选择的科目名称
        classNameView = (TextView)findViewById(R.id.tv_choose_class);//选择班级的按钮
        contentEdit = (EditText)findViewById(R.id.et_publish_content);//作业描述边框
        confirmLayout = (LinearLayout)findViewById(R.id.ll_dialog_confirm_for_multi);//多选按钮布局
        cancelView = (TextView) confirmLayout.findViewById(R.id.dialog_cancel);//取消
        okView = (TextView) confirmLayout.findViewById(R.id.dialog_ok);//确定

        headerExtraView.setVisibility(View.GONE);
        // Only the "send_homework" action type opens the homework tab at once. Otherwise the
        // message tab, currentTab 1, stays in place.
        if ("send_homework".equals(getIntent().getStringExtra("actionType"))){
            showHomeworkTab();
            actionbarTitle.setText("在线作业");
        } else {
            actionbarTitle.setText("消息通知");
        }

        // Registered last so that every view field the listeners touch is already looked up.
        setListener();
    }

    @Override
    protected void setListener() {

        // 点击返回按钮，将数据保存，再次进入的时候回填
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 保存新添加的信息
                publishContent = contentEdit.getText().toString();
                // Only the description and question ids are stored here. Subject and class choices
                // are written by saveSelection when the textbook list opens.
                prefs.setPublishContentById(publishContent, accountId);
                prefs.setSelectedQuestionIdsById(questionIds, accountId);
                activity.finish();
            }
        });
        //dialog的点击各种
        //选择教材
        textbookDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on the dimmed area of the textbook panel closes it along with the dark
                // cover.
                textbookDialog.setVisibility(View.GONE);
                coverHalfBlackImage.setVisibility(View.GONE);
            }
        });
        //选择班级或科目
        subjectDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                subjectDialog.setVisibility(View.GONE);
                coverHalfBlackImage.setVisibility(View.GONE);
                // Closing the panel by tapping outside drops unconfirmed class toggles, just as
                // Cancel does. The null check covers the panel being opened for subjects before
                // any class list exists.
                if (listMode == classPickFlag && selectedClassPositions != null) {
                    selectedClassPositions.clear();
                    selectedClassPositions.addAll(lastSelectedPositions);
                }
            }
        });
        //多选取消
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                subjectDialog.setVisibility(View.GONE);
                coverHalfBlackImage.setVisibility(View.GONE);
                //将未选择前的位置给选择位置
                selectedClassPositions.clear();
                selectedClassPositions.addAll(lastSelectedPositions);
            }
        });
        //多选确定
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // At least one class must be ticked. The toast leaves the panel open for more
                // picking.
                if (selectedClassPositions != null && selectedClassPositions.size() > 0) {
                    subjectDialog.setVisibility(View.GONE);
                    coverHalfBlackImage.setVisibility(View.GONE);
                    String names = buildClassNames();//将班级名链接起来
                    classNameView.setText(names);
                    // lastSelectedPositions must be updated before buildClassIdString runs,
                    // because the ids are built from it. The names on the line above are built
                    // from the working selection.
                    lastSelectedPositions.clear();//清空上次被选
                    lastSelectedPositions.addAll(selectedClassPositions);//对上次被选和被选整个
                    //拼接classId
                    classIds = buildClassIdString();
                } else {
                    ToastUtils.showToast(activity, "请至少选择一个班级");
                }
            }
        });
        //选择题目
        homeworkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(accessDenied){
                    ToastUtils.showToast(activity, "未同步在线作业权限");
                }else{
                    // "".endsWith(s) is true only when s is the empty string, so this branch runs
                    // when questions are already chosen and asks before replacing them.
                    if(!"".endsWith(questionIds)){
                        //已选择教材
                        CustomDialog dialog = new CustomDialog.Builder(activity).setMessage("你已经选好题目，是否重新选题？")
                                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {

                                    }
                                }).setPositiveButton("是", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        //清空question
                                        questionIds = "";
                                        questionTipView.setVisibility(View.GONE);
                                        //请求获取textbook
                                        if ("".endsWith(timetableId)){
                                            ToastUtils.showToast(activity, "请选择科目");
                                            return;
                                        } else if ((lastSelectedPositions == null ||
                                                lastSelectedPositions.size() < 1) && "".equals(classIds)) {
                                            ToastUtils.showToast(activity, "请选择班级");
                                            return;
                                        } else {
                                            //可以选题目
                                            if (textbooks == null) {
                                                textbooks = new ArrayList<ExamTextbook>();
                                            }
                                            //请求所有数据
                                            getTextBookVersionList();
                                        }
                                    }
                                }).create();
                        // The dialog can only be closed through its two buttons.
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                    } else {
                        //没选择教材
                        //请求获取textbook
                        if ("".endsWith(timetableId)){
                            ToastUtils.showToast(activity, "请选择科目");
                            return;
                        } else if ((lastSelectedPositions == null ||
                                lastSelectedPositions.size() < 1) && "".equals(classIds)) {
                            ToastUtils.showToast(activity, "请选择班级");
                            return;
                        } else {
                            //可以选题目
                            if (textbooks == null) {
                                textbooks = new ArrayList<ExamTextbook>();
                            }
                            //请求所有数据
                            getTextBookVersionList();
                        }
                    }
                }
            }
        });
        //选择教材后进入选题界面
        textbookListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long l) {
                //隐藏掉所有的提示框符
                coverHalfBlackImage.setVisibility(View.GONE);
                textbookDialog.setVisibility(View.GONE);
                Intent intent = new Intent(activity, ChooseHomeWorkActivity.class);
                // The signid comes from the clicked child of the textbook group. With the subject
                // id it identifies what the question picker shows.
                intent.putExtra("signid", "" + textbooks.get(groupPosition).getExamTextbookSignList()
                        .get(childPosition).getSignid());
                intent.putExtra("timetableId", timetableId);
                // Request code 0 is not checked later. onActivityResult tells the outcomes apart
                // by result code only.
                activity.startActivityForResult(intent, 0);
                return false;
            }
        });
        //科目按钮
        subjectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(accessDenied){
                    ToastUtils.showToast(activity, "未同步在线作业权限");
                }else{
                    //判断是否有值
                    if (timetables == null || timetables.size() < 1) {
                        ToastUtils.showToast(activity, "您没有带课，不能发布作业");
                    } else {
                        //如果有了question，就弹出确认窗
                        if(!"".equals(questionIds)){
                            showReplaceDialog(subjectType);
                        }else{
                            //准备好数据,显示dialog
                            subjectDialog.setVisibility(View.VISIBLE);
                            coverHalfBlackImage.setVisibility(View.VISIBLE);
                            confirmLayout.setVisibility(View.GONE);//隐藏确认按钮
                            if (simpleAdapter == null) {
                                simpleAdapter = new SimpleTextAdapter(activity);
                            }
                            simpleAdapter.setTextTitles(timetables);
                            subjectListView.setAdapter(simpleAdapter);
                            // Tells the shared item listener and the outside-tap handler that the
                            // panel is in single-choice subject mode.
                            listMode = subjectPickFlag;//显示标志位
                        }
                    }
                }
            }
        });

        //班级按钮
        classLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(accessDenied){
                    ToastUtils.showToast(activity, "未同步在线作业权限");
                }else{
                    // Classes are fetched per subject, so a subject must come first.
                    if ("".equals(timetableId)){
                        ToastUtils.showToast(activity, "请先选择科目");
                    } else {
                        if(!"".equals(questionIds)){
                            showReplaceDialog(classType);
                        } else {
                            //请求或显示班级信息
                            if(classVoList == null || classVoList.size() == 0){
                                //请求数据，显示多选dialog
                                getClassListByIds();
                            } else {
                                //直接显示dialog
                                showClassSelector();
                            }
                        }
                    }
                }
            }
        });

        subjectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                // In class mode this listener does nothing.
                if(listMode == subjectPickFlag) {
                    EasTimetableVo subject = timetables.get(i);//所选的科目
                    timetableName = subject.getTimetableName();
                    subjectDialog.setVisibility(View.GONE);
                    coverHalfBlackImage.setVisibility(View.GONE);
                    subjectNameView.setText(timetableName);
                    //判断是否相同
                    String currentTimetableId = String.valueOf(subject.getTitaId()==null?0:subject.getTitaId());
                    if (!timetableId.equals(currentTimetableId) || "".equals(classIds)) {
                        classNameView.setText("请选择班级");
                        classIds = "";//班级id为空
                        classNames = "";//班级名字为空
                        // Both position lists are created together in showClassSelector, so one
                        // null check covers both.
                        if (selectedClassPositions != null) {
                            selectedClassPositions.clear();
                            lastSelectedPositions.clear();
                            if (classVoList != null) {
                                classVoList = null;//为了重新加载
                            }
                        }
                    }
                    // A null titaId becomes "0", the same value used in the comparison above.
                    timetableId = String.valueOf(subject.getTitaId()==null? 0: subject.getTitaId());
                }
            }
        });

        //发作业
        sendHomeworkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same switch as when the activity is opened with the "send_homework" action.
                showHomeworkTab();
            }
        });

        //发消息
        sendMessageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching back to messages only toggles views. The homework draft fields stay as
                // they are.
                currentTab = 1;
                homeworkTab.setVisibility(View.INVISIBLE);
                tabMessage.setVisibility(View.VISIBLE);

                sendHomeworkText.setTextColor(ChooseSendObjectMainActivity.this.getResources().getColor(R.color.text_color_tab_black));
                sendMessageText.setTextColor(ChooseSendObjectMainActivity.this.getResources().getColor(R.color.text_color_black));

                contactList.setVisibility(View.VISIBLE);
                subjectLayout.setVisibility(View.GONE);
                classLayout.setVisibility(View.GONE);
                homeworkLayout.setVisibility(View.GONE);
                divider1.setVisibility(View.GONE);
                divider2.setVisibility(View.GONE);

                actionbarRightTextButton.setText(R.string.next_step);

            }
        });

        //next
        actionbarRightTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Homework mode checks, in order, subject, classes, questions and then a non-empty
                // description before it publishes.
                if (currentTab == 2) {
                    if (accessDenied){
                        ToastUtils.showToast(activity, "未同步在线作业权限");
                    } else {
                        if ("".equals(timetableId)){
                            ToastUtils.showToast(activity, "请选择科目");
                        } else if ("".equals(classIds)) {
                            ToastUtils.showToast(activity, "请选择发送班级");
                        }else if ("".endsWith(questionIds)) {
                            ToastUtils.showToast(activity, "请选择需要发布的题目");
                        }else {
                            //获取发布的描述字符串
                            publishContent = contentEdit.getText() + "";
                            if ("".equals(publishContent)){
                                ToastUtils.showToast(activity, "请输入作业描述");
                            } else {
                                //请求发送作业信息
                                publishHomework();
                            }
                        }
                    }
                }else{
                    // Message mode goes to the recipient submission.
                    submitSelection();
                }
            }
        });
    }

    /**
     * Sets the homework tab and refills the subject, class, question tip and description views
     * from the draft fields. It then loads homework user data from the per-account cache, or
     * requests it when nothing is cached.
     */
    protected void showHomeworkTab() {
        currentTab = 2;
        homeworkTab.setVisibility(View.VISIBLE);
        tabMessage.setVisibility(View.INVISIBLE);

        sendMessageText.setTextColor(this.getResources().getColor(R.color.text_color_tab_black));
        sendHomeworkText.setTextColor(this.getResources().getColor(R.color.text_color_black));

        subjectLayout.setVisibility(View.VISIBLE);
        classLayout.setVisibility(View.VISIBLE);
        homeworkLayout.setVisibility(View.VISIBLE);
        divider1.setVisibility(View.VISIBLE);
        divider2.setVisibility(View.VISIBLE);
        contactList.setVisibility(View.GONE);

        if (!"".equals(timetableName)) {
            subjectNameView.setText(timetableName);
        }
        if (!"".equals(classNames)) {
            classNameView.setText(classNames);
        }
        if (!"".equals(questionIds)) {
            questionTipView.setVisibility(View.VISIBLE);

            // The tip counts comma-separated ids, so "3,8,10" shows 3 unpublished questions.
            String[] split = questionIds.split(",");
            questionTipView.setText(Html.fromHtml("<font color='#68cb4f'>"
                    + "有" + split.length + "道未发布的题目"
                    + "<font/>"));
        }
        if (!"".equals(publishContent)) {
            contentEdit.setText(publishContent);
        }

        actionbarRightTextButton.setText(R.string.look_before_send);
        //获取相关的作业信息
        homeWorkUser = AccountPreferences.getInstance().getHomeworkUserInfoById(accountId);
        if (homeWorkUser == null) {
            getTeacherHomeworInfo();
        } else {
            // On a cache hit the subjects come from the cached data, and accessDenied stays false.
            timetables = homeWorkUser.getTimetableVoAndClassVo().getEasTimetableVoList();
        }
    }

    //替换已有的题目dialog
    protected void showReplaceDialog(final int type) {
        // Holds the dialog wording for the type. It stays empty for any type other than the two
        // known ones.
        String cursor = "";
        if (type == subjectType) {
            cursor = "换一个科目";
        } else if (type == classType) {
            cursor = "换一个班级";
        }
        CustomDialog dialog = new CustomDialog.Builder(activity).setMessage("你有已经选好的题目，是否" + cursor + "重新选题？")
                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                }).setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        //清空question
                        questionIds = "";//清空题目id字符串
                        contentEdit.setText("");//清空描述
                        publishContent = "";//清空描述
                        // The stored description is cleared at once. The stored question ids are
                        // left until the next back press or publish.
                        prefs.setPublishContentById("", accountId);
                        questionTipView.setVisibility(View.GONE);
                        if (type == subjectType) {
                            //准备好数据,显示dialog
                            subjectDialog.setVisibility(View.VISIBLE);
                            coverHalfBlackImage.setVisibility(View.VISIBLE);
                            confirmLayout.setVisibility(View.GONE);//隐藏确认按钮
                            if (simpleAdapter == null) {
                                simpleAdapter = new SimpleTextAdapter(activity);
                            }
                            simpleAdapter.setTextTitles(timetables);
                            subjectListView.setAdapter(simpleAdapter);
                            listMode = subjectPickFlag;//显示标志位
                        } else if (type == classType) {
                            //请求或显示班级信息
                            if(classVoList == null || classVoList.size() == 0){
                                //请求数据，显示多选dialog
                                getClassListByIds();
                            } else {
                                //直接显示dialog
                                showClassSelector();
                            }
                        }
                    }
                }).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    protected void initData() {
        // The message-mode list is bound to classInfoList, the list that onActivityResult edits
        // before refreshing this adapter.
        classAdapter = new ClassAdapter(activity, classInfoList);
        contactList.setAdapter(classAdapter);
        classAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When launched to pick recipients for the send screen, the back button is hidden.
        if (fromSendActivity) {
            backView.setVisibility(View.GONE);
        }

    }

    /**
     * 获取老师的信息
     */
    private void getTeacherHomeworInfo() {
        // Asks the service for the teacher's homework profile, with user type "0" and the stored
        // login number, account id and password. On success it fills timetables and caches the
        // profile per account. A non-success code or an empty profile sets accessDenied.
        UiHelper.setDialogShow("作业信息加载中……",activity);
        HttpRequestT<CurrentUserDto> httpRequestT = HttpRequestT.getInstance();
        String accountName = AppPreferences.getInstance().getAccountNum();
        // This local shadows the field, which is why the callback below writes the cache with
        // ChooseSendObjectMainActivity.this.accountId.
        String accountId = AppPreferences.getInstance().getAccountId()+"";
        String accundPwd = AppPreferences.getInstance().getPassword()+"";
        CurrentUserDto currentUserDto = new CurrentUserDto();
        currentUserDto.setUserType("0");
        currentUserDto.setLoginNumber(accountName);
        currentUserDto.setAccountId(accountId);
        currentUserDto.setPassWord(accundPwd);
        httpRequestT.setData(currentUserDto);

        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.OnlineHomeworkService))
                .getOnlineHomeworkService().getTeacherHomeworkInfo(httpRequestT, new Callback() {
                    @Override
                    public void success(Object o, Response response) {
                        handleResult((ResponseT)o, response);
                    }
                    private void handleResult(ResponseT<HomeWorkUserDTO> result, Response response) {
                        UiHelper.setDialogDissMiss();
                        // Only an exact "0000000" return code counts as success here.
                        if (result != null && "0000000".equals(result.getRtnCode())) {
                            if (homeWorkUser == null) {
                                homeWorkUser = new HomeWorkUserDTO();
                            }
                            homeWorkUser = result.getBizData();
                            System.out.println("homeWorkUserInfo"+ homeWorkUser);
                            if (homeWorkUser != null) {
                                TimetableVoAndClassVo timetableVoAndClassVo=new TimetableVoAndClassVo();
                                timetableVoAndClassVo = homeWorkUser.getTimetableVoAndClassVo();
                                System.out.println("timetableVoAndClassVo"+timetableVoAndClassVo);
                                // The list made here is replaced straight away by the one from the
                                // response.
                                if (timetables == null) {
                                    timetables = new ArrayList<EasTimetableVo>();
                                }
                                timetables = timetableVoAndClassVo.getEasTimetableVoList();
                                // Caching the profile lets showHomeworkTab skip this request the
                                // next time this account opens the tab.
                                AccountPreferences.getInstance().setHomeworkUserInfoById(
                                        ChooseSendObjectMainActivity.this.accountId, homeWorkUser);//设置缓存
                            } else {
                                //权限认证错误
                                ToastUtils.showToast(activity, "未同步在线作业权限");
                                accessDenied = true;
                            }
                        } else {
                            //权限认证错误
                            ToastUtils.showToast(activity, "未同步在线作业权限");
                            accessDenied = true;
                        }
                        LogUtils.log("ChooseSendObjectMainActivity", "成功" + result.getBizData());
                    }

                    /**
                     * 失败结果回调
                     *
                     * @param error
                     */
                    @Override
                    public void failure(RetrofitError error) {
                        // A network failure leaves accessDenied false and timetables unset, so the
                        // subject button then reports that there are no subjects.
                        UiHelper.setDialogDissMiss();
                        ToastUtils.showToast(activity, "信息获取失败");
                    }
                });
    }

    /**
     * 根据科目id和班级id获取教材版本列表
     */
    private void getTextBookVersionList(){
        UiHelper.setDialogShow("版本信息加载中……", activity);
        // Confirmed positions take priority. Without any, the classIds restored from preferences
        // are sent as they are.
        if (lastSelectedPositions != null && lastSelectedPositions.size() > 0) {
            classIds = buildClassIdString();
        }

        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.OnlineHomeworkService))
                .getOnlineHomeworkService().getTextBookVersionList(timetableId,classIds, new Callback() {
                    @Override
                    public void success(Object o, Response response) {
                        handleResult((ResponseT)o, response);
                    }

                    private void handleResult(ResponseT<List<ExamTextbook>> result, Response response) {
                        UiHelper.setDialogDissMiss();
                        // The return code is tested with endsWith against the success code, like
                        // in getClassListByIds.
                        if (result != null && "0000000".endsWith(result.getRtnCode())) {
                            textbooks = result.getBizData();

                            System.out.println("textBookVersions:" + textbooks);
                            //请求结果非空时，显示dialog
                            if(textbooks != null && textbooks.size() > 0){
                                // Goes through showTextbookList, which also saves the subject and
                                // class choice.
                                showTextbookList();
                            } else{
                                ToastUtils.showToast(activity, "教材信息为空！");
                            }
                        } else {
                            ToastUtils.showToast(activity, "教材信息数据异常！");
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        UiHelper.setDialogDissMiss();
                        ToastUtils.showToast(activity, "教材信息获取失败！");
                    }
                });
    }


    /**
     * 根据ids获取班级信息
     */
    private void getClassListByIds(){
        // Needs the teacher profile, because the class request is keyed by its user id together
        // with timetableId.
        if (homeWorkUser == null) {
            ToastUtils.showMessage(activity, "请先选择科目");
            return;
        }
        AppUserVo appUserVo = homeWorkUser.getAppUserVo();
        if (appUserVo == null) {
            ToastUtils.showMessage(activity, "用户在线作业信息异常！");
            return;
        }
        String userId = appUserVo.getUserId();//得到userid
        //得到班级列表
        UiHelper.setDialogShow("班级信息加载……", activity);
        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.OnlineHomeworkService))
                .getOnlineHomeworkService().getClassListByUserAndTimtableId(userId, timetableId, new Callback() {
                    @Override
                    public void success(Object o, Response response) {
                        handleResult((ResponseT)o, response);
                    }
                    private void handleResult(ResponseT<List<ClassVO>> result, Response response) {
                        UiHelper.setDialogDissMiss();
                        if (result != null && "0000000".endsWith(result.getRtnCode())) {
                            if (classVoList == null) {
                                classVoList = new ArrayList<ClassVO>();
                            }
                            // The empty list made above is replaced by the response, which can be
                            // null.
                            classVoList = result.getBizData();

                            System.out.println("classes:" + classVoList);
                            //请求结果非空时，显示dialog
                            if(classVoList != null && classVoList.size() != 0){
                                // An empty result shows a toast instead of the panel, so
                                // classVoList stays empty and the next class tap fetches again.
                                showClassSelector();
                            } else{
                                ToastUtils.showToast(activity, "您没有该科目的带班信息");
                            }
                        } else {
                            ToastUtils.showToast(activity, "班级信息异常");
                        }
                    }
                    @Override
                    public void failure(RetrofitError error) {
                        UiHelper.setDialogDissMiss();
                        ToastUtils.showToast(activity, "获取班级信息失败");
                    }
                });
    }

    /**
     * 发布作业
     */
    private void publishHomework() {
        // Builds a PublishJobDTO from the draft fields and the teacher profile and sends it. On
        // success it clears the stored draft text and questions, returns result code 10002 with
        // the launch intent and finishes.
        if (homeWorkUser == null) {
            ToastUtils.showToast(activity, "信息获取失败");
            return;
        }
        //发布按钮设置为不可点击
        actionbarRightTextButton.setClickable(false);
        //提示发布中
        UiHelper.setDialogShow("作业发布中……", activity);
        HttpRequestT<PublishJobDTO> httpRequestT = HttpRequestT.getInstance();
        //准备各种属性
        String schoolCode = homeWorkUser.getEasSchoolmessageVo().getSchoolCode();//系统编号
        String userId = homeWorkUser.getAppUserVo().getUserId();
        String creatorName = homeWorkUser.getAppUserVo().getFullname();//发布教师姓名
        String groupIds = "";//分组标识
        String homeType = "1";//作业类型
        String howoRemark = "备注";//作业备注
        String isTimer = "0";//是否定时器

        PublishJobDTO mPublishJobDTO = new PublishJobDTO();
        mPublishJobDTO.setClassIds(classIds);
        mPublishJobDTO.setSchId(schoolCode);
        mPublishJobDTO.setPubinseDate(DateUtils.getTodayStringTimeMinutes());// 发布时间
        mPublishJobDTO.setIsTimer(isTimer);//是否定时
        mPublishJobDTO.setUserId(userId);
        mPublishJobDTO.setCreatorName(creatorName);
        mPublishJobDTO.setTimbleId(timetableId);
        mPublishJobDTO.setHowoName("课堂在线");//作业名称
        mPublishJobDTO.setHowoDesc(publishContent);
        mPublishJobDTO.setHowoRemark(howoRemark);
        mPublishJobDTO.setGroupIds(groupIds);
        mPublishJobDTO.setHomeType(homeType);
        mPublishJobDTO.setQuestionIds(questionIds);

        httpRequestT.setData(mPublishJobDTO);

        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.OnlineHomeworkService))
                .getOnlineHomeworkService().publishJob(httpRequestT, new Callback() {
                    @Override
                    public void success(Object o, Response response) {
                        handleResult((ResponseT)o, response);
                    }
                    private void handleResult(ResponseT<String> result, Response response) {
                        UiHelper.setDialogDissMiss();
                        if (result == null || !"0000000".equals(result.getRtnCode())) {
                            actionbarRightTextButton.setClickable(true);
                            ToastUtils.showToast(activity, "发布失败");
                            return;
                        }
                        // Only the description and question ids are cleared. The subject and class
                        // choices stay stored for the next homework.
                        prefs.setPublishContentById("", accountId);
                        prefs.setSelectedQuestionIdsById("", accountId);
                        ToastUtils.showToast(activity, "发布成功");
                        Intent intent = getIntent();
                        setResult(10002,intent);
                        activity.finish();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        actionbarRightTextButton.setClickable(true);
                        UiHelper.setDialogDissMiss();
                        ToastUtils.showToast(activity, "发布失败");
                    }
                });
    }

    /**
     * 拼接名字
     * @return
     */
    protected String buildClassNames(){
        // Joins the names at the working selection's positions in toggle order, with "; " between
        // them, and also stores the result in classNames. Example: positions [2,0] over names A,
        // B, C give "C; A".
        StringBuffer sb = new StringBuffer("");
        int count = 0;
        for (Integer index: selectedClassPositions) {
            if (count == 0) {
                sb.append(classVoList.get(index).getClassName());
                ++count;
            } else{
                sb.append("; " + classVoList.get(index).getClassName());
            }
        }

        classNames = sb.toString();
        return classNames;
    }

    /**
     * 显示获取到的教材
     */
    private void showTextbookList() {
        // The subject and class choice is stored before the panel opens, so it survives leaving
        // for the question picker.
        saveSelection();
        textbookDialog.setVisibility(View.VISIBLE);
        textbookDialog.setClickable(true);
        coverHalfBlackImage.setVisibility(View.VISIBLE);
        coverHalfBlackImage.setClickable(true);
        if (subjectAdapter == null) {
            subjectAdapter = new ExpandableSubjectListAdapter(activity);
        }
        subjectAdapter.setTextBookVersions(textbooks);
        textbookListView.setAdapter(subjectAdapter);
    }

    /**
     * 显示获取到的班级信息
     */
    private void showClassSelector() {
        // Opens the shared panel in multi-choice mode with the confirm buttons shown. The adapter
        // is created once; its toggleItem override adds or removes a position in the working
        // selection, and the confirmed positions are passed to it as the initial ticks.
        subjectDialog.setVisibility(View.VISIBLE);
        coverHalfBlackImage.setVisibility(View.VISIBLE);
        confirmLayout.setVisibility(View.VISIBLE);//显示确认按钮
        listMode = classPickFlag;//显示标志位
        //得到被选班级
        if(selectedClassPositions == null){
            selectedClassPositions = new ArrayList<Integer>();
        }
        if(lastSelectedPositions == null){
            lastSelectedPositions = new ArrayList<Integer>();
        }
        if (multiChoiceAdapter == null) {
            //实现抽象的切换选中方法
            multiChoiceAdapter = new MultiChoiceAdapter(activity) {
                @Override
                public void toggleItem(Integer position) {
                    if(selectedClassPositions == null){
                        selectedClassPositions = new ArrayList<Integer>();
                    }
                    if (selectedClassPositions.contains(position)) {
                        // position is an Integer, so List.remove(Object) removes that value rather
                        // than the element at that index. Example: [3,1] toggling 1 gives [3].
                        selectedClassPositions.remove(position);
                    } else {
                        selectedClassPositions.add(position);
                    }
                }
            };
        }
        multiChoiceAdapter.setTextTitles(classVoList);
        multiChoiceAdapter.setSelectPositions(lastSelectedPositions);
        subjectListView.setAdapter(multiChoiceAdapter);

    }

    /**
     * 获取缓存里的教材，科目信息
     */
    private void getTextBookAndSubjectSelectInfo(){
        // Reads the six draft values keyed by accountId, and also initialises prefs for later use.
        if (prefs == null) {
            prefs = AppPreferences.getInstance();
        }
        classIds = prefs.getClassIdsById(accountId);//班级id
        classNames = prefs.getClassStringById(accountId);//班级名字符号
        timetableName = prefs.getSelectedSubjectNameById(accountId);//科目的名字
        timetableId = prefs.getSelectedSubjectIdById(accountId);//科目id
        publishContent = prefs.getPublishContentById(accountId);//描述
        questionIds = prefs.getSelectedQuestionIdsById(accountId);//题目id字符串
    }

    /**
     * 保存所选信息
     */
    private void saveSelection(){
        // Writes only the subject and class parts of the draft. The description and question ids
        // are saved on back press.
        if (prefs == null ) {
            prefs = AppPreferences.getInstance();
        }
        prefs.setClassIdsById(classIds, accountId);
        prefs.setClassStringById(classNames, accountId);
        prefs.setSelectedSubjectNameById(timetableName, accountId);
        prefs.setSelectedSubjectIdById(timetableId, accountId);
    }

    /**
     * 拼接班级id
     * @return
     */
    private String buildClassIdString(){
        //拼接ids
        StringBuilder builder = new StringBuilder("");
        int totalCount = 0;
        if (lastSelectedPositions != null && lastSelectedPositions.size() > 0) {
            int firstIndex = lastSelectedPositions.get(0);
            builder.append(classVoList.get(firstIndex).getClasId());
            totalCount = lastSelectedPositions.size();
        }
        if (totalCount > 1) {
            for(int i = 1; i < totalCount; ++i){
                int ithIndex = lastSelectedPositions.get(i);
                builder.append("," + classVoList.get(ithIndex).getClasId());
            }
        }
        classIds = builder.toString();
        return classIds;
    }

    /**
     * 学校发送对象的选择确定
     */
    protected void submitSelection() {

        // Collects the chosen recipients. A class with isChecked 1 is taken whole if it has
        // parents. With 2, a copy holding only the checked parents and their count is taken if any
        // are checked. Other values are skipped.
        List<ClassInfoCustomDto> selectClassInfo = new ArrayList();
        // The full list is serialised too, so the receiver gets both the selection and every class
        // with its check state.
        String classinfo = JSON.toJSONString(classInfoList);
        for (ClassInfoCustomDto dto : classInfoList) {

            if (dto.getIsChecked() == 1) {
                if (dto.getParentList().size() > 0)
                selectClassInfo.add(dto);
            }else if (dto.getIsChecked() == 2) {
                List<ChildBaseInfoCustomDTO> tem = new ArrayList<>();
                for (ChildBaseInfoCustomDTO childDto : dto.getParentList()) {
                    if (childDto.isChecked()) {
                        tem.add(childDto);
                    }
                }
                ClassInfoCustomDto classInfoCustomDto = new ClassInfoCustomDto();
                classInfoCustomDto.setClassBaseInfoDTO(dto.getClassBaseInfoDTO());
                classInfoCustomDto.setIsChecked(dto.getIsChecked());
                classInfoCustomDto.setParentList(tem);
                classInfoCustomDto.setSelectNum(tem.size());
                if (tem.size() > 0) {
                    selectClassInfo.add(classInfoCustomDto);
                }
            }
        }
        if (selectClassInfo.size() > 0) {
            // A caller that asked for a result gets both JSON strings back. Otherwise the send
            // screen is opened with the same two extras.
            if(fromSendActivity){
                Intent intent = new Intent();
                intent.putExtra("selectClassInfo",JSON.toJSONString(selectClassInfo));
                intent.putExtra("classinfo",classinfo);
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else {
                Intent intent = new Intent(this,BlackboardContentSendActivity.class);
                intent.putExtra("selectClassInfo", JSON.toJSONString(selectClassInfo));
                intent.putExtra("classinfo",classinfo);
                finish();
                startActivity(intent);
            }
        } else {
            ToastUtils.showMessage(this,"请选择发送对象");
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // RESULT_OK comes from the per-class parent picker. Its "classid" finds the matching
        // class, whose check type and parent list from "choosedData" replace the old ones. A
        // classid of 0 updates nothing, but the list is still refreshed.
        if (resultCode == Activity.RESULT_OK) {
            int type = data.getIntExtra("type", 0);
            long classId = data.getLongExtra("classid", 0);
            if (classId > 0) {
                for(ClassInfoCustomDto classInfoCustomDto : classInfoList) {
                    if (classId == classInfoCustomDto.getClassBaseInfoDTO().getClassId()) {
                        classInfoCustomDto.setIsChecked(type);
                        classInfoCustomDto.setParentList(JSON.parseArray(data.getStringExtra("choosedData"),ChildBaseInfoCustomDTO.class));
                    }
                }
            }
            classAdapter.notifyDataSetChanged();
        } else if(resultCode == requestQuestion) {
            Bundle b = data.getExtras();
            questionCount = b.getInt("selectedQuestionNumber");
            questionIds = b.getString("selectedQuestionIds");
            questionTipView.setVisibility(View.VISIBLE);
            questionTipView.setText("当前已选择"+questionCount+"道题");
        } else if (resultCode == requestSubject) {
            //显示加载到的list
            textbookDialog.setVisibility(View.VISIBLE);
            textbookDialog.setClickable(true);
            coverHalfBlackImage.setVisibility(View.VISIBLE);
            coverHalfBlackImage.setClickable(true);
            if (subjectAdapter == null) {
                subjectAdapter = new ExpandableSubjectListAdapter(activity);
            }
            subjectAdapter.setTextBookVersions(textbooks);
            textbookListView.setAdapter(subjectAdapter);
            questionTipView.setVisibility(View.GONE);
        } else {
            // Any other result code, including a cancelled one, only hides the question tip and
            // leaves questionIds as they are.
            questionTipView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key runs the back button handler first, so the draft is saved, before
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backView.performClick();
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }
}
