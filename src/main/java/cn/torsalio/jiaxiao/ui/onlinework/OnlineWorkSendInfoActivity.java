/*
 * Collects the settings for publishing homework (subject, receiving classes, textbook edition and
 * grade, answer mode and the shuffle-options switch), then opens the photo upload screen with the
 * chosen subject and class ids. On creation it restores earlier choices from SpUtils storage when
 * the stored user name matches the logged-in user, and it loads subjects and classes from the
 * online homework service. Choosing a subject loads editions, and choosing an edition loads
 * grades, each into a list field. One overlay list serves all four pickers, and chooseType tells
 * the shared item-click handler which list a tapped position indexes and which fields it updates.
 * Classes are multi-select: taps toggle a pending selectedPositions list, which OK copies into
 * confirmedPositions and Cancel throws away.
 */
package cn.torsalio.jiaxiao.ui.onlinework;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.HttpRequestT;
import cn.torsalio.jiaxiao.storage.preferences.AccountPreferences;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.adapter.ChooseClassNewAdapter;
import cn.torsalio.jiaxiao.ui.adapter.ChooseSubjectNewAdapter;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.ui.widget.CustomSwitchButton;
import cn.torsalio.jiaxiao.utils.SpUtils;
import cn.torsalio.jiaxiao.utils.ToastUtils;
import cn.torsalio.jiaxiao.utils.UiHelper;

import com.ralretec.banbantong.R;

import java.util.ArrayList;
import java.util.List;

import jx.protocol.onlinework.dto.ClassDto;
import cn.torsalio.jx.protocol.onlinework.EditionDto;
import cn.torsalio.jx.protocol.onlinework.GradeDto;
import cn.torsalio.jx.protocol.onlinework.RequestDto;
import cn.torsalio.jx.protocol.onlinework.SendBaseDto;
import jx.protocol.onlinework.dto.SubjectDto;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * <b>功能描述：</b>发布作业基本信息及提交方式选择<br><br>
 */
public class OnlineWorkSendInfoActivity extends BaseActivity {

    /**
     * Row containers whose clicks open the picker for subject, classes, edition and grade; the
     * edition and grade rows sit inside hiddenLayout.
     */
    private LinearLayout subjectLayout;
    private LinearLayout classesLayout;
    private LinearLayout versionLayout;
    private LinearLayout textbookLayout;

    private TextView subjectLabel;   // 科目标签
    private TextView receiverLabel;  // 接收人标签
    private TextView versionLabel;   // 版本标签
    private TextView textbookLabel;  // 教材标签

    private TextView subjectValue;    // 科目值
    private TextView classValue;      // 接收人（班级）值
    private TextView versionValue;    // 版本值
    private TextView textbookValue;   // 教材值

    /**
     * Holds 1 when options are shuffled and 0 otherwise. onStart reloads it from the stored
     * "isOpenSelect" value, and the switch listener writes both the field and storage. Choosing
     * photograph mode resets only the field.
     */
    private int openSelectFlag;      // 打乱选项标记
    /**
     * Wraps the edition and grade rows; choosing photograph mode hides it.
     */
    private LinearLayout hiddenLayout;
    /**
     * Holds the shuffle-options row, which is hidden in photograph mode both on restore and on
     * click.
     */
    private LinearLayout optionsLayout;
    private LinearLayout upsetOptions; // 打乱选项

    private LinearLayout chapterLayout;     // 按章节提交
    private CheckBox chapterCheck;
    private LinearLayout knowledgeLayout;   // 按知识点提交
    private CheckBox knowledgeCheck;
    private LinearLayout photographLayout;  // 拍照提交
    private CheckBox photographCheck;
    private TextView otherInfoView;         // 其它信息提示

    private LinearLayout confirmLayout;     // 对话框确定和取消按钮布局（多选）
    private TextView dialogCancel;
    private TextView dialogOk;

    private CustomSwitchButton openSwitch; // 打开打乱选项开关
    /**
     * Set in initView, which runs from onCreate, so it is ready before onStart reads storage
     * through it.
     */
    private Activity activity;
    /**
     * One overlay reused by all four pickers. It is shown together with backgroundCover and hidden
     * again after a single-choice pick, a confirmed OK or Cancel.
     */
    private RelativeLayout chooseDialogLayout; // 选择科目/班级等基本信息
    private ListView chooseListView;

    /**
     * Written by showChooseList and read by the item-click handler, so a tap is routed to the list
     * that was opened last.
     */
    private int chooseType = 0;          // 选择类型, 1:科目；2:接收人（班级）:3版本;4教材

    private String loginToken;              // 登陆后或自动登陆得到的令牌

    /**
     * These lists are filled only from service responses; while one is null, its picker shows a
     * toast instead of opening.
     */
    private List<SubjectDto> subjectList;   // 科目数据
    private List<ClassDto> classList;       // 接收人（班级）数据
    private List<EditionDto> editionList;   // 版本数据
    private List<GradeDto> gradeList;       // 教材数据

    /**
     * Pending multi-selection in tap order, toggled by the class adapter callback and created
     * lazily in showChooseList(2). Cancel resets it to confirmedPositions.
     */
    private List<Integer> selectedPositions;   // 选定的班级的实数数据在列表中的位置
    /**
     * Committed class positions. They are given to the class adapter each time the class picker
     * opens, and buildClassIds reads them.
     */
    private List<Integer> confirmedPositions;  // 确认后选定的班级的实数数据在列表中的位置

    /**
     * An empty classIds means no class is chosen, and openUploadPhotograph then refuses to
     * continue. Both strings are restored from storage or rebuilt on OK.
     */
    private String classNames = "";  // 选中班级名称
    private String classIds = "";    // 选中班级ID
    private String subjectName = ""; // 选中科目名称
    /**
     * Stays null until a subject is restored or picked. A picked subject with no id becomes 0,
     * which passes openUploadPhotograph's check but is not restored next time, because initView
     * skips a stored subId of 0.
     */
    private Long subjectId = null;     // 选中科目ID
    private String editionName = ""; // 选中版本名称
    private Long editionId = null;     // 选中版本ID
    private String textbookName = ""; //选择的教材的年级名称
    private Long textbookId = null; //选择的教材的年级

    /**
     * One subject adapter serves the subject, edition and grade pickers. It is created on first
     * use and switched with setChooseType and the matching list on each open.
     */
    private ChooseSubjectNewAdapter subjectAdapter;
    /**
     * Built once, on the first opening of the class picker, with the classList current at that
     * time.
     */
    private ChooseClassNewAdapter classAdapter;

    private String currentUserName;
    private Intent uploadIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onlinework_info_get);

        // Read before initView, which compares it with the stored "userName" to decide whether
        // saved choices belong to this user.
        currentUserName = AccountPreferences.getInstance().getUserProfile().getUserName();

        // initView must run first, because setListener attaches handlers to the views that
        // initView looks up.
        initView();
        setListener();
    }

    /**
     * Syncs the shuffle switch with the stored "isOpenSelect" value each time the screen comes
     * into view; any value other than 1 counts as off.
     */
    @Override
    protected void onStart() {
        super.onStart();
        openSelectFlag = SpUtils.getInt(activity, "isOpenSelect", 0);
        if (openSelectFlag == 1) {
            openSwitch.setSwitchOn(true);
        } else {
            openSwitch.setSwitchOn(false);
        }
    }

    /**
     * Looks up views, labels the four rows, restores this user's saved choices from SpUtils and
     * starts the network loads. A restored subject triggers the edition request at once, and a
     * restored edition triggers the grade request.
     */
    @Override
    protected void initView() {
        // dto feeds the edition request and textbookRequest feeds the grade request; each gets its
        // ids only inside the restore blocks below.
        final RequestDto dto = new RequestDto();
        final RequestDto textbookRequest = new RequestDto();
        activity = this;
        // The concatenation keeps loginToken a String even when getLoginToken returns null; the
        // same token is passed to every service call in this class.
        loginToken = "" + AppPreferences.getInstance().getLoginToken();

        subjectLayout = (LinearLayout) findViewById(R.id.ll_selected_subject);
        classesLayout = (LinearLayout) findViewById(R.id.ll_selected_classes);

        hiddenLayout = (LinearLayout) findViewById(R.id.ll_yincang);
        versionLayout = (LinearLayout) hiddenLayout.findViewById(R.id.ll_selected_version);
        textbookLayout = (LinearLayout) hiddenLayout.findViewById(R.id.ll_selected_textbook);

        optionsLayout = (LinearLayout) findViewById(R.id.ll_DLXY);
        upsetOptions = (LinearLayout) optionsLayout.findViewById(R.id.upset_options);
        upsetOptions.setVisibility(View.VISIBLE);
        // The shuffle row's title and switch ids come from the OCR UI library's R class rather
        // than the app's own R.
        TextView upsetOptionsText = (TextView) upsetOptions.findViewById(com.baidu.ocr.ui.R.id.title);
        upsetOptionsText.setText("打乱选项");
        upsetOptionsText.setTextColor(activity.getResources().getColor(R.color.black));

        chapterLayout = (LinearLayout) findViewById(R.id.ll_chapter);
        chapterCheck = (CheckBox) chapterLayout.findViewById(R.id.ck_chapter);

        knowledgeLayout = (LinearLayout) findViewById(R.id.ll_knowledge);
        knowledgeCheck = (CheckBox) knowledgeLayout.findViewById(R.id.ck_knowledge);

        photographLayout = (LinearLayout) findViewById(R.id.ll_photograph);
        photographCheck = (CheckBox) photographLayout.findViewById(R.id.ck_photograph);

        otherInfoView = (TextView) findViewById(R.id.tv_QTXX);

        // Every row reuses the ids tv_type_name and tv_selected_name, so each lookup is scoped to
        // that row's layout. A search from the activity root would return only the first match.
        subjectLabel = (TextView) subjectLayout.findViewById(R.id.tv_type_name);//科目标签
        receiverLabel = (TextView) classesLayout.findViewById(R.id.tv_type_name);//接收人
        versionLabel = (TextView) versionLayout.findViewById(R.id.tv_type_name);//版本
        textbookLabel = (TextView) textbookLayout.findViewById(R.id.tv_type_name);//教材

        subjectValue = (TextView) subjectLayout.findViewById(R.id.tv_selected_name);
        classValue = (TextView) classesLayout.findViewById(R.id.tv_selected_name);
        versionValue = (TextView) versionLayout.findViewById(R.id.tv_selected_name);
        textbookValue = (TextView) textbookLayout.findViewById(R.id.tv_selected_name);

        openSwitch = (CustomSwitchButton) upsetOptions.findViewById(com.baidu.ocr.ui.R.id.checkbox);

        chooseDialogLayout = (RelativeLayout) findViewById(R.id.rl_dialog_choose_subject_class);
        chooseListView = (ListView) findViewById(R.id.lv_for_choose_subject_class);

        confirmLayout = (LinearLayout) findViewById(R.id.ll_dialog_confirm_for_multi);
        dialogCancel = (TextView) confirmLayout.findViewById(R.id.dialog_cancel);
        dialogOk = (TextView) confirmLayout.findViewById(R.id.dialog_ok);

        // The action bar's right button becomes the next step, and setListener wires it to
        // openUploadPhotograph.
        actionbarRightTextButton.setVisibility(View.VISIBLE);
        actionbarTitle.setText("发布作业");
        actionbarRightTextButton.setText("下一步");

        subjectLabel.setText("科目");
        receiverLabel.setText("接收人");
        versionLabel.setText("版本");
        textbookLabel.setText("教材");

        //重写hint属性的字体颜色--设置为深灰色
        subjectValue.setHintTextColor(activity.getResources().getColor(R.color.darkgray));
        classValue.setHintTextColor(activity.getResources().getColor(R.color.darkgray));
        versionValue.setHintTextColor(activity.getResources().getColor(R.color.darkgray));
        textbookValue.setHintTextColor(activity.getResources().getColor(R.color.darkgray));

        //获取本地科目的数据
        String userName = SpUtils.getString(activity, "userName", "");
        // A subject is restored only when a name, a non-zero id and a matching stored user are all
        // present; otherwise the row shows its hint. The stored user name is written only when a
        // subject is picked, and every restore block below also checks it.
        String subName = SpUtils.getString(activity, "subjectName", "");
        long subId = SpUtils.getLong(activity, "subId", 0);

        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(subName) && subId != 0) {
            if (userName.equals(currentUserName)) {
                subjectValue.setText(subName);
                subjectValue.setTextColor(Color.GRAY);
                subjectId = subId;
                subjectName = subName;
                // The restored subject id is sent right away, so editionList starts loading before
                // the user opens the edition picker.
                dto.setSubjectId(subjectId);
                getTeacherPress(dto);//获取版本
            } else {
                subjectValue.setHint("请选择科目");
            }

        } else {
            subjectValue.setHint("请选择科目");
        }

        //获取本地的班级的数据
        String claIds = SpUtils.getString(activity, "classIds", "");
        // Restoring classes needs a stored subject name as well as stored ids. Only the ids and
        // names come back; confirmedPositions stays empty until the class picker is confirmed.
        String claNames = SpUtils.getString(activity, "classNames", "");
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(subName) && !TextUtils.isEmpty(claIds)) {
            if (userName.equals(currentUserName)) {
                classValue.setText(claNames);
                classValue.setTextColor(Color.GRAY);
                classIds = claIds;
                classNames = claNames;
                dto.setClassIds(classIds);
            } else {
                classValue.setHint("请选择班级");
            }

        } else {
            classValue.setHint("请选择班级");
        }

        //获取本地作答的方式
        String wayId = SpUtils.getString(activity, "chooseWayId", null);
        // wayId names the checkbox to tick, such as "ck_photograph" as written by the photograph
        // row handler; an unknown value ticks nothing. TextUtils.isEmpty also covers the null
        // default.
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(wayId)) {
            if (userName.equals(currentUserName)) {
                if(wayId.equals("ck_chapter")){
                    chapterCheck.setChecked(true);
                }else if(wayId.equals("ck_knowledge")){
                    knowledgeCheck.setChecked(true);
                }else if(wayId.equals("ck_photograph")){
                    // Restoring photograph mode hides the extra info and the shuffle row, as the
                    // photograph click handler does.
                    otherInfoView.setVisibility(View.GONE);
                    photographCheck.setChecked(true);
                    optionsLayout.setVisibility(View.GONE);
                }
            }
        }

        //获取本地选择的版本数据
        String veiName = SpUtils.getString(activity, "versionName", "");
        long veiId = SpUtils.getLong(activity, "versionId", 0);
        // A stored versionId of 0, which is saved when a picked edition had no id, skips this
        // restore.
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(veiName) && veiId != 0) {
            if (userName.equals(currentUserName)) {
                versionValue.setText(veiName);
                versionValue.setTextColor(Color.GRAY);
                editionId = veiId;
                editionName = veiName;
                // textbookRequest carries the subjectId set by the subject block above, so that block must
                // run first.
                textbookRequest.setSubjectId(subjectId);
                textbookRequest.setEditionId(editionId);
                getTeacherTextbooks(textbookRequest);
            } else {
                versionValue.setHint("请选择版本");
            }
        } else {
            versionValue.setHint("请选择版本");
        }

        //获取本地选择的教材
        String bookName = SpUtils.getString(activity, "textBookName", "");
        long bookId = SpUtils.getLong(activity, "textBookId", 0);

        // The textbook restore checks the stored subject name and a non-zero textBookId. It
        // requests grades again with textbookRequest, which carries subject and edition ids only
        // if the edition block above restored them.
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(subName) && bookId != 0) {
            if (userName.equals(currentUserName)) {
                textbookValue.setText(bookName);
                textbookValue.setTextColor(Color.GRAY);
                textbookId = bookId;
                textbookName = bookName;
                getTeacherTextbooks(textbookRequest);
            } else {
                textbookValue.setHint("请选择教材");
            }
        } else {
            textbookValue.setHint("请选择教材");
        }

        Drawable subjectIcon = getResources().getDrawable(R.drawable.icon_sub);
        // Bounds from -5 to the minimum width start the icon 5 pixels left of its slot and make it
        // 5 pixels wider than its minimum. setCompoundDrawables, unlike its WithIntrinsicBounds
        // variant, needs bounds set first.
        subjectIcon.setBounds(-5, 0, subjectIcon.getMinimumWidth(), subjectIcon.getMinimumHeight());
        subjectLabel.setCompoundDrawables(subjectIcon, null, null, null);

        Drawable receiverIcon = getResources().getDrawable(R.drawable.icon_sendee);
        receiverIcon.setBounds(-5, 0, receiverIcon.getMinimumWidth(), receiverIcon.getMinimumHeight());
        receiverLabel.setCompoundDrawables(receiverIcon, null, null, null);

        Drawable versionIcon = getResources().getDrawable(R.drawable.icon_version);
        versionIcon.setBounds(-5, 0, versionIcon.getMinimumWidth(), versionIcon.getMinimumHeight());
        versionLabel.setCompoundDrawables(versionIcon, null, null, null);

        Drawable textbookIcon = getResources().getDrawable(R.drawable.icon_textbooks);
        textbookIcon.setBounds(-5, 0, textbookIcon.getMinimumWidth(), textbookIcon.getMinimumHeight());
        textbookLabel.setCompoundDrawables(textbookIcon, null, null, null);

        // Starts the subject and class load; until it succeeds, the subject and class pickers show
        // toasts instead of opening.
        initData();
    }

    @Override
    protected void initData() {
        getTeacherSubject2Clzz();
    }

    /**
     * Shows a loading dialog, asks the service for subjects and classes with the login token, and
     * hands a successful body to applyBaseData. Only the return code "0000000" with a non-null
     * body counts as success. Any other code, a null body or a transport failure closes the
     * dialog, shows a toast and leaves the lists as they were.
     */
    private void getTeacherSubject2Clzz() {
        UiHelper.setDialogShow("加载中……", activity);

        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.OnlineHomeworkService)).getIQuestionConditionService().getSubjectsAndClasses(loginToken,
                new Callback<ResponseT<SendBaseDto>>() {

                    @Override
                    public void success(ResponseT<SendBaseDto> sendBaseDtoResponseT, Response response) {
                        UiHelper.setDialogDissMiss();
                        if (sendBaseDtoResponseT != null && "0000000".equals(sendBaseDtoResponseT.getRtnCode())) {
                            SendBaseDto sendBaseDto = sendBaseDtoResponseT.getBizData();
                            if (sendBaseDto == null) {
                                ToastUtils.showMessage(activity, "服务器数据异常");
                                return;
                            }
                            applyBaseData(sendBaseDto);
                        } else {
                            ToastUtils.showMessage(activity, "获取基本信息异常");
                        }

                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        UiHelper.setDialogDissMiss();
                        ToastUtils.showMessage(activity, "获取基本信息失败");
                    }
                }
        );
    }

    /**
     * Replaces both lists wholesale, and either may come back null, which keeps its picker showing
     * a toast. An existing class adapter keeps the list it was built with.
     */
    protected void applyBaseData(SendBaseDto sendBaseDto) {
        classList = sendBaseDto.getClassList();
        subjectList = sendBaseDto.getSubjectList();
    }

    /**
     * Requests the editions for the subject id in dto and stores them in editionList for the
     * edition picker. A success with a null body sets editionList to null, while an error code or
     * failure keeps the previous list.
     */
    private void getTeacherPress(final RequestDto dto) {
        UiHelper.setDialogShow("加载中……", activity);
        // The DTO travels as the data of an HttpRequestT. The callback runs later, so editionList
        // keeps its old value until the response arrives.
        final HttpRequestT<RequestDto> request = HttpRequestT.getInstance();
        request.setData(dto);
        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.OnlineHomeworkService)).getIQuestionConditionService().
                getEditionsBySubjectId(loginToken, request, new Callback<ResponseT<List<EditionDto>>>() {
                    @Override
                    public void success(ResponseT<List<EditionDto>> editionBaseDtoResponseT, Response response) {

                        UiHelper.setDialogDissMiss();
                        if (editionBaseDtoResponseT != null && "0000000".equals(editionBaseDtoResponseT.getRtnCode())) {
                            editionList = editionBaseDtoResponseT.getBizData();
                        } else {
                            ToastUtils.showMessage(activity, "获取基本信息异常");
                        }
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        UiHelper.setDialogDissMiss();
                        System.out.println("error:" + retrofitError.getLocalizedMessage() + ";;" + retrofitError.getMessage() + retrofitError.getCause());
                        ToastUtils.showMessage(activity, "获取基本信息失败");
                    }
                });
    }

    /**
     * Follows the same pattern as getTeacherPress, but asks for grades by subject and edition and
     * stores them in gradeList for the textbook picker.
     */
    private void getTeacherTextbooks(final RequestDto dto) {
        UiHelper.setDialogShow("加载中……", activity);
        final HttpRequestT<RequestDto> request = HttpRequestT.getInstance();
        request.setData(dto);
        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.OnlineHomeworkService)).
                getIQuestionConditionService().getGradeBySubjectAndEdition(loginToken, request, new Callback<ResponseT<List<GradeDto>>>() {
            @Override
            public void success(ResponseT<List<GradeDto>> gradeBaseDtoResponseT, Response response) {
                UiHelper.setDialogDissMiss();
                if (gradeBaseDtoResponseT != null && "0000000".equals(gradeBaseDtoResponseT.getRtnCode())) {
                    // A null body also lands here and sets gradeList to null, which makes the
                    // textbook picker show a toast.
                    gradeList = gradeBaseDtoResponseT.getBizData();
                    System.out.println("gradeList:"+gradeList);
                } else {
                    ToastUtils.showMessage(activity, "获取基本信息异常");
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                UiHelper.setDialogDissMiss();
                ToastUtils.showMessage(activity, "获取基本信息失败");
                System.out.println("error:"+retrofitError.getMessage());
            }
        });
    }

    /**
     * Wires the action bar button, the four picker rows, photograph mode, the multi-select OK and
     * Cancel buttons, the shared list and the shuffle switch. All handlers share state only
     * through the fields.
     */
    @Override
    protected void setListener() {
        actionbarRightTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUploadPhotograph();
            }
        });

        subjectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChooseList(1);
            }
        });

        classesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChooseList(2);
            }
        });

        versionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChooseList(3);//版本
            }
        });

        textbookLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChooseList(4);//教材
            }
        });

        // Photograph mode is exclusive: it ticks its own box, clears the other two, and hides the
        // shuffle row, the edition and grade rows and the extra info. The flag is reset in memory
        // only, and onStart later sets the switch from storage, not from this field.
        photographLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photographCheck.setChecked(true);
                chapterCheck.setChecked(false);
                knowledgeCheck.setChecked(false);
                openSelectFlag = 0;
                optionsLayout.setVisibility(View.GONE);
                hiddenLayout.setVisibility(View.GONE);
                otherInfoView.setVisibility(View.GONE);
                SpUtils.putString(activity,"chooseWayId","ck_photograph");
            }
        });

        // Drops pending taps by restoring selectedPositions from confirmedPositions. Both lists
        // are created in showChooseList(2), the only picker that makes these buttons visible.
        dialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseDialogLayout.setVisibility(View.GONE);
                backgroundCover.setVisibility(View.GONE);
                selectedPositions.clear();
                selectedPositions.addAll(confirmedPositions);
            }
        });

        // An empty pending selection keeps the dialog open and shows a toast. Otherwise names come
        // from the pending list, that list is copied into confirmedPositions, and ids come from
        // the copy, so names and ids list the same classes in the same order.
        dialogOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //确认操作
                if (selectedPositions == null || selectedPositions.size() <= 0) {
                    ToastUtils.showMessage(activity, "请至少选择一个班级");
                } else {
                    chooseDialogLayout.setVisibility(View.GONE);
                    backgroundCover.setVisibility(View.GONE);

                    classNames = buildClassNames(); // 获取选中班级名称
                    classValue.setText(classNames);
                    classValue.setTextColor(Color.GRAY);
                    confirmedPositions.clear();
                    confirmedPositions.addAll(selectedPositions);
                    classIds = buildClassIds(); // 获取选中班级ID
                    // These keys are saved without writing "userName", so initView restores them
                    // only when a subject was picked and stored as well.
                    SpUtils.putString(activity, "classNames", classNames);
                    SpUtils.putString(activity, "classIds", classIds);
                }
            }
        });

        // Dispatches on chooseType, which was set by the showChooseList call that opened the list;
        // position indexes the list shown for that type.
        chooseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (chooseType) {
                    case 1: // 科目
                        // The "" prefix turns a null subject name into the text "null". A null id
                        // is replaced by 0 below, which initView treats as nothing to restore.
                        SubjectDto subjectItem = subjectList.get(position);
                        subjectName = "" + subjectItem.getSubjectName();
                        chooseDialogLayout.setVisibility(View.GONE);
                        backgroundCover.setVisibility(View.GONE);
                        subjectValue.setText(subjectName);
                        subjectValue.setTextColor(Color.GRAY);
                        subjectId = subjectItem.getId();
                        if (subjectId == null) {
                            subjectId = Long.valueOf(0);
                        }
                        // The current user is saved together with the subject so initView can tell
                        // whose choices are stored.
                        SpUtils.putString(activity, "userName", currentUserName);
                        SpUtils.putString(activity, "subjectName", subjectName);
                        SpUtils.putLong(activity, "subId", subjectId.longValue());
                        // A fresh request carrying only the subject id reloads editionList; the
                        // edition and grade already chosen are kept as they are.
                        RequestDto pressRequest = new RequestDto();
                        pressRequest.setSubjectId(subjectId);
                        getTeacherPress(pressRequest);
                        break;
                    // Nothing happens here for class rows; selectedPositions is toggled by
                    // onClassSelected in the class adapter built in showChooseList.
                    case 2: // 班级

                        break;
                    case 3://版本
                        // Saves the edition and then requests grades for the current subject
                        // together with this edition, which refills gradeList for the textbook
                        // picker.
                        EditionDto editionDto = editionList.get(position);
                        editionName = "" + editionDto.getEditionName();
                        chooseDialogLayout.setVisibility(View.GONE);
                        backgroundCover.setVisibility(View.GONE);
                        versionValue.setText(editionName);
                        versionValue.setTextColor(Color.GRAY);
                        editionId = editionDto.getId();
                        if (editionId == null) {
                            editionId = Long.valueOf(0);
                        }
                        SpUtils.putString(activity, "versionName", editionName);
                        SpUtils.putLong(activity, "versionId", editionId.longValue());
                        RequestDto dto4edition = new RequestDto();
                        dto4edition.setSubjectId(subjectId);
                        dto4edition.setEditionId(editionId);
                        getTeacherTextbooks(dto4edition);
                        break;
                    case 4://教材
                        // Stores only the grade's name and id; no request follows, since the grade
                        // is the last level of the chain.
                        GradeDto gradeDto = gradeList.get(position);
                        textbookName = "" + gradeDto.getGradeName();
                        System.out.println("textBookName"+textbookName);
                        chooseDialogLayout.setVisibility(View.GONE);
                        backgroundCover.setVisibility(View.GONE);
                        textbookValue.setText(textbookName);
                        textbookValue.setTextColor(Color.GRAY);
                        textbookId = gradeDto.getId();//获取接口的gradeID
                        if (textbookId == null) {
                            textbookId = Long.valueOf(0);
                        }
                        SpUtils.putString(activity, "textBookName", textbookName);
                        SpUtils.putLong(activity, "textBookId", textbookId.longValue());
                        break;
                    default:
                        break;
                }
            }
        });

        openSwitch.setOnSwitchChangeListener(new CustomSwitchButton.OnSwitchChangeListener() {
            @Override
            public void onSwitchChanged(View whichView, boolean isOpen) {
                // Each toggle writes the new state to the field and to "isOpenSelect", so onStart
                // shows the same state on return.
                if (isOpen) {
                    openSelectFlag = 1;
                    SpUtils.putInt(activity, "isOpenSelect", 1);
                    ToastUtils.show(activity, "您开启了打乱选项哦！", 0);
                } else {
                    openSelectFlag = 0;
                    SpUtils.putInt(activity, "isOpenSelect", 0);
                    ToastUtils.show(activity, "您关闭了打乱选项哦!", 0);
                }
            }
        });

    }

    /**
     * <b>功能描述：</b>弹出选择科目、接收人、版本或教材列表<br><br>
     *
     * @param chooseType 选择类型, 1:科目；2:接收人（班级）；3:版本；4:教材
     */
    protected void showChooseList(int chooseType) {

        // Stored before the null checks, so it changes even when the picker does not open.
        this.chooseType = chooseType;
        switch (chooseType) {
            case 1: // 科目
                if (subjectList == null) {
                    ToastUtils.showMessage(activity, "科目数据为空");
                    return;
                }

                chooseDialogLayout.setVisibility(View.VISIBLE);
                backgroundCover.setVisibility(View.VISIBLE);
                // Single-choice pickers hide the OK and Cancel bar, and a tap on a row picks and
                // closes at once.
                confirmLayout.setVisibility(View.GONE);

                if (subjectAdapter == null) {
                    subjectAdapter = new ChooseSubjectNewAdapter(activity);
                }
                subjectAdapter.setChooseType(1);
                subjectAdapter.setSubjectList(subjectList);
                chooseListView.setAdapter(subjectAdapter);
                break;
            case 2: // 接收人（班级）
                // Both position lists are created before the classList check, so the adapter
                // callback, OK and Cancel always find them non-null once this picker has been
                // opened.
                if (selectedPositions == null) {
                    selectedPositions = new ArrayList<Integer>();
                }

                if (confirmedPositions == null) {
                    confirmedPositions = new ArrayList<Integer>();
                }

                if (classList == null) {
                    ToastUtils.showMessage(activity, "您没有带班");
                    return;
                }

                if (classAdapter == null) {
                    // The anonymous subclass routes each class tap into selectedPositions,
                    // toggling that position in or out.
                    classAdapter = new ChooseClassNewAdapter(activity) {
                        @Override
                        public void onClassSelected(Integer classIndex) {
                            if (selectedPositions == null) {
                                selectedPositions = new ArrayList<Integer>();
                            }

                            if (selectedPositions.contains(classIndex)) {
                                // Because classIndex is an Integer, List.remove(Object) is called,
                                // which removes the matching value rather than the element at that
                                // index. For example, with [3, 0], a tap on index 0 leaves [3].
                                selectedPositions.remove(classIndex);
                            } else {
                                selectedPositions.add(classIndex);
                            }
                        }
                    };

                    // Set only when the adapter is created, so a classList replaced later by
                    // applyBaseData does not reach an adapter that already exists.
                    classAdapter.setClassList(classList);
                }

                // The adapter is handed the committed positions on every open, while pending taps
                // change only selectedPositions.
                classAdapter.setSelectPositions(confirmedPositions);

                backgroundCover.setVisibility(View.VISIBLE);
                confirmLayout.setVisibility(View.VISIBLE);
                chooseDialogLayout.setVisibility(View.VISIBLE);

                chooseListView.setAdapter(classAdapter);

                chooseDialogLayout.setVisibility(View.VISIBLE);
                break;
            case 3://版本
                if (editionList == null) {
                    ToastUtils.showMessage(activity, "版本数据为空");
                    return;
                }
                chooseDialogLayout.setVisibility(View.VISIBLE);
                backgroundCover.setVisibility(View.VISIBLE);
                confirmLayout.setVisibility(View.GONE);
                if (subjectAdapter == null) {
                    subjectAdapter = new ChooseSubjectNewAdapter(activity);
                }
                subjectAdapter.setEditionList(editionList);
                subjectAdapter.setChooseType(3);
                chooseListView.setAdapter(subjectAdapter);
                break;
            case 4://教材
                // Guards the textbook picker against a missing or null gradeList from
                // getTeacherTextbooks.
                if (gradeList == null) {
                    ToastUtils.showMessage(activity, "版本数据为空");
                    return;
                }
                chooseDialogLayout.setVisibility(View.VISIBLE);
                backgroundCover.setVisibility(View.VISIBLE);
                confirmLayout.setVisibility(View.GONE);
                if (subjectAdapter == null) {
                    subjectAdapter = new ChooseSubjectNewAdapter(activity);
                }
                subjectAdapter.setGradeList(gradeList);
                subjectAdapter.setChooseType(4);
                chooseListView.setAdapter(subjectAdapter);
                break;
            default:
                break;
        }
    }

    /**
     * <b>功能描述：</b>校验已选科目和班级，进入拍照上传页面<br><br>
     */
    protected void openUploadPhotograph() {

        // Only a null subject id or an empty class id string blocks moving on. The edition, grade,
        // answer mode and shuffle flag are neither checked nor put in the intent.
        if (subjectId == null) {
            ToastUtils.showMessage(activity, "请选择科目");
            return;
        }

        if ("".equals(classIds)) {
            ToastUtils.showMessage(activity, "请选择班级");
            return;
        }

        uploadIntent = new Intent(activity, UploadPhotographActivity.class);
        uploadIntent.putExtra("subjectId", subjectId);
        uploadIntent.putExtra("classIds", classIds);
        // Request code 10003; onActivityResult reacts to a result code of the same value.
        activity.startActivityForResult(uploadIntent,10003);
    }

    /**
     * <b>功能描述：</b>构建班级名称<br><br>
     */
    protected String buildClassNames() {
        // Joins the class names at the pending positions with "; " in tap order. For example,
        // positions [2, 0], where class 2 is named A and class 0 is named B, give "A; B", and an
        // empty list gives "". Each position must be a valid classList index. The result is also
        // stored in classNames.
        StringBuffer sb = new StringBuffer("");
        int classCount = 0;
        for (Integer index : selectedPositions) {
            if (classCount == 0) {
                sb.append(classList.get(index.intValue()).getClassName());
                classCount++;
            } else {
                sb.append("; " + classList.get(index.intValue()).getClassName());
            }
        }

        classNames = sb.toString();
        return classNames;
    }

    private String buildClassIds() {

        StringBuilder classes = new StringBuilder("");
        int classCount = 0;

        // Reads confirmedPositions, not selectedPositions, so the OK handler must copy the pending
        // selection into confirmedPositions before calling this. Ids are comma-joined in selection
        // order. For example, positions [2, 0] with ids 31 and 17 give "31,17". No confirmed
        // positions gives "", which openUploadPhotograph treats as no class chosen.
        if (confirmedPositions != null && confirmedPositions.size() > 0) {
            int index = confirmedPositions.get(0);
            classes.append(classList.get(index).getId());
            classCount = confirmedPositions.size();
        }

        // classCount equals the number of confirmed positions, so this loop appends every position
        // after the first.
        if (classCount > 1) {
            for (int index = 1; index < classCount; index++) {
                int position = confirmedPositions.get(index);
                classes.append("," + classList.get(position).getId());
            }
        }

        // The result is also kept in the classIds field, which the OK handler then saves to
        // storage.
        classIds = classes.toString();

        return classIds;
    }

    @Override
    protected String getTAG() {
        return OnlineWorkSendInfoActivity.class.getSimpleName();
    }

    /**
     * Checks only resultCode, not requestCode. A result of 10003 from any activity started here
     * makes this screen pass 10003 up with its own launch intent and then close.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == 10003){
            setResult(10003,getIntent());
            finish();
        }
    }
}
