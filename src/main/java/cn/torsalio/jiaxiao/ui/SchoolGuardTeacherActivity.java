/*
 * Shows a teacher's daily sign-in records for their classes, split into normal, abnormal and
 * unsigned lists with a count for each. On creation it requests records by the account's teacher
 * id; later changes of class (drop-down) or date (arrows) request records by class id and date.
 * Each network callback replaces the shared list fields and then calls updateSignList, which
 * redraws the list, the column headers and the counts and re-registers every listener. The first
 * updateSignList call also sets up the class title and drop-down, or shows a blocking no-class
 * dialog when no class came back.
 */
package cn.torsalio.jiaxiao.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.adapter.SchoolGuardTeacherAdapter;
import cn.torsalio.jiaxiao.ui.adapter.TeacherClassListAdapter;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.utils.DateUtils;
import cn.torsalio.jiaxiao.utils.LogUtils;
import cn.torsalio.jiaxiao.utils.ToastUtils;
import cn.torsalio.jiaxiao.utils.UiHelper;

import com.ralretec.banbantong.R;

import java.util.ArrayList;
import java.util.List;

import cn.torsalio.jx.protocol.school.ClassListAndCardListDto;
import cn.torsalio.jx.protocol.school.ClassesDto;
import cn.torsalio.jx.protocol.school.SignDto;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 老师班级考勤统计
 */
public class SchoolGuardTeacherActivity extends BaseActivity {

    /**
     * Alias for this, used as the Context inside listeners and Retrofit callbacks.
     */
    private Activity activity;
    private ListView signRecordList;
    private TextView normalCountView;
    private TextView abnormalCountView;
    private TextView unSignCountView;
    private TextView inTimeView;
    private TextView outTimeView;
    private ListView classList;//班级列表
    private LinearLayout classListLayout;
    /**
     * Classes returned by the teacher-id query; positions here match rows of classList. Null until
     * that query succeeds, and set back to null if it fails.
     */
    private List<ClassesDto> classes;

    /**
     * The three sign lists are replaced as a whole by each response and become null on a failed
     * request; updateCounts and updateSignList both accept null.
     */
    private List<SignDto> normalSignList;
    private List<SignDto> abnormalSignList;
    private List<SignDto> unSignList;

    private RelativeLayout noClassLayout;
    private TextView confirmNoDataButton;

    private SchoolGuardTeacherAdapter teacherAdapter;
    private TeacherClassListAdapter classListAdapter;
    private ClassListAndCardListDto classListAndCardList;

    private RelativeLayout noSignDataLayout;
    private View divider;
    private TextView weekdayView;
    private TextView dateView;
    private ImageView dayPreButton;
    private ImageView dayNextButton;

    private ImageView halfBlackBg;

    private LinearLayout signTypeTitle01;
    private LinearLayout signTypeTitle02;
    private LinearLayout signTypeTitle03;

    /**
     * Seeded from preferences in initView but replaced by the first class on first load, then by
     * drop-down picks; date changes query this id.
     */
    private String classId = "";

    /**
     * Open/closed state of the class drop-down, flipped by every title click that is not blocked
     * by the one-class check.
     */
    private boolean classListExpanded = false;
    /**
     * Lets the class setup in updateSignList run only once, on the first call, whether the first
     * teacher-id request succeeded or failed.
     */
    private boolean firstLoad = true;

    /**
     * Type codes passed to the adapter and compared with selectedType: 1 entry/normal, 2 abnormal,
     * 3 absent.
     */
    private final int enterType = 1;
    private final int abnormalType = 2;
    private final int absentType = 3;
    /**
     * Set by a row click just before openImagePreview reads it.
     */
    private String selectedImageUrl;
    /**
     * Chooses which photo getter a row click uses.
     */
    private int selectedType = enterType;

    private String teacherId;
    /**
     * today is fixed when initView runs; signDate moves with the arrows and changeDate never lets
     * it go past today.
     */
    private String today;
    private String signDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_guard_teacher);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        // Centers the action bar title with side margins so longer class names stay in the middle.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(10, 0, 15, 0);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        actionbarTitle.setLayoutParams(params);
        actionbarTitle.setGravity(Gravity.CENTER);

        activity = this;
        classId = AppPreferences.getInstance().getSchoolGuardRecentSlectedClassId();
        // Lists start empty rather than null, so counts read 0 before any response arrives.
        normalSignList = new ArrayList<>();
        abnormalSignList = new ArrayList<>();
        unSignList = new ArrayList<>();
        classListAndCardList = new ClassListAndCardListDto();
        teacherAdapter = new SchoolGuardTeacherAdapter(activity);
        classListAdapter = new TeacherClassListAdapter(activity);

        // The account id, turned into text, is sent as the teacher id in the first query.
        teacherId = String.valueOf(AppPreferences.getInstance().getAccountId());

        today = DateUtils.getTodayString();
        signDate = today;

        signRecordList = (ListView) findViewById(R.id.lv_sign_record);
        classListLayout = (LinearLayout) findViewById(R.id.ll_class_list);
        classList = (ListView) findViewById(R.id.lv_class_list);

        halfBlackBg = (ImageView) findViewById(R.id.iv_half_black_bg);

        divider = findViewById(R.id.diliver_bottom);
        weekdayView = (TextView) findViewById(R.id.tv_sign_record_weekday);
        dateView = (TextView) findViewById(R.id.tv_sign_record_date);
        dayPreButton = (ImageView) findViewById(R.id.iv_day_pre);
        dayNextButton = (ImageView) findViewById(R.id.iv_day_next);

        signTypeTitle01 = (LinearLayout) findViewById(R.id.ll_signtype_title01);
        signTypeTitle02 = (LinearLayout) findViewById(R.id.ll_signtype_title02);
        signTypeTitle03 = (LinearLayout) findViewById(R.id.ll_signtype_title03);

        noSignDataLayout = (RelativeLayout) findViewById(R.id.rl_noSignData);
        noClassLayout = (RelativeLayout) findViewById(R.id.rl_dialog_noclass);
        confirmNoDataButton = (TextView) findViewById(R.id.tv_confirm_nodata);
        normalCountView = (TextView) findViewById(R.id.tv_number_normal);
        abnormalCountView = (TextView) findViewById(R.id.tv_number_abnormal);
        unSignCountView = (TextView) findViewById(R.id.tv_number_unSign);

        inTimeView = (TextView) findViewById(R.id.tv_sign_record_in);
        outTimeView = (TextView) findViewById(R.id.tv_sign_record_out);
    }

    @Override
    protected void initData() {
        LogUtils.log("########teacherId = ", teacherId);
        // Only the teacher-id query runs at start; the class-id query runs only after a class or
        // date change.
        loadSignRecordByTeacherId(teacherId);
    }

    /**
     * An empty or null list hides the list and divider and shows the no-data layout; otherwise the
     * adapter gets the list and type and is reattached. Column headers follow signType: abnormal
     * shows one time column, absent shows none, entry shows entry and leave times.
     */
    protected void updateSignList(boolean isSingleClassQuery, List<SignDto> signList, int signType) {

        if (signList != null && signList.size() > 0) {
            teacherAdapter.setData(signList);
            teacherAdapter.setType(signType);
            signRecordList.setAdapter(teacherAdapter);
            noSignDataLayout.setVisibility(View.GONE);
            divider.setVisibility(View.VISIBLE);
            signRecordList.setVisibility(View.VISIBLE);
        } else {

            noSignDataLayout.setVisibility(View.VISIBLE);
            signRecordList.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);

            updateCounts();
        }

        if (abnormalType == signType) {
            inTimeView.setText("打卡时间");
            outTimeView.setText("----");
        } else if (absentType == signType) {
            inTimeView.setText("----");
            outTimeView.setText("----");
        } else if (enterType == signType) {
            inTimeView.setText("入校时间");
            outTimeView.setText("离校时间");
        }

        updateCounts();

        if (firstLoad) {
            firstLoad = false;

            // No usable first class shows the no-class dialog; its confirm button finishes the
            // activity. Making the cover clickable lets it consume touches so the screen behind
            // cannot be used.
            if (classes == null || classes.isEmpty() || classes.get(0) == null) {
                noClassLayout.setVisibility(View.VISIBLE);
                coverHalfBlackImage.setVisibility(View.VISIBLE);
                coverHalfBlackImage.setClickable(true);
                noClassLayout.setFocusable(true);
                noClassLayout.setClickable(true);
            } else {
                actionbarTitle.setText(classes.get(0).getClassesName());
                // The first class becomes the selected class, so later date changes query it.
                classId = classes.get(0).getClassesId();
                // The drop-down arrow and adapter are set only when there are two or more classes;
                // with one class the title click only shows a tip.
                if (classes.size() > 1) {
                    actionbarTitleRightButton.setVisibility(View.VISIBLE);
                    classListAdapter.setData(classes);
                    classList.setAdapter(classListAdapter);
                } else {
                    actionbarTitleRightButton.setVisibility(View.GONE);
                }
            }

            updateCounts();
        }

        weekdayView.setText(DateUtils.getWeekByDateStr(signDate));
        // Drops the first five characters of signDate for the short date label, so signDate must
        // be at least five characters long.
        dateView.setText(signDate.substring(5));

        // Listeners are set again on every refresh; each setter replaces the previous listener, so
        // handlers do not pile up.
        setListener();
    }

    @Override
    protected void setListener() {

        signRecordList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read from the adapter, so it is always a row of the list being
                // shown.
                final SignDto signDto = (SignDto) parent.getAdapter().getItem(position);
                // Only entry and abnormal selections open a photo; for any other selectedType a
                // tap does nothing.
                if (selectedType == enterType) {
                    selectedImageUrl = signDto.getEnterSchoolPhoto();
                    openImagePreview();
                } else if (selectedType == abnormalType) {
                    selectedImageUrl = signDto.getAbnormalIcon();
                    openImagePreview();
                }
            }
        });

        confirmNoDataButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });

        classList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes classes directly, which holds because the drop-down adapter was
                // given this same list.
                String className = classes.get(position).getClassesName();
                String classesId = classes.get(position).getClassesId();

                actionbarTitle.setText(className);
                // 切换标题是执行下拉列表的显示或隐藏
                actionbarTitle.performClick();

                if (classes != null && classes.get(position) != null) {
                    // classId changes only when the picked entry is not null; otherwise the
                    // previous id is queried again.
                    classId = classesId;
                }

                // Reloads for the chosen class on the current signDate, not today.
                loadSignRecordByClassId(true, classId, signDate);
            }
        });

        actionbarTitleRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionbarTitle.performClick();
            }
        });

        actionbarTitle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // A null class list counts as not one class, so the drop-down still toggles;
                // exactly one class gives a tip instead.
                if (classes == null || classes.size() != 1) {
                    if (!classListExpanded) {
                        classListExpanded = true;
                        classListLayout.setVisibility(View.VISIBLE);
                        halfBlackBg.setVisibility(View.VISIBLE);
                        // The arrow icon follows the drop-down state: up when open, down when
                        // closed.
                        actionbarTitleRightButton.setImageResource(R.drawable.icon_arrow_up);
                    } else {
                        classListExpanded = false;
                        classListLayout.setVisibility(View.GONE);
                        halfBlackBg.setVisibility(View.GONE);
                        actionbarTitleRightButton.setImageResource(R.drawable.icon_arrow_down);
                    }
                } else {
                    ToastUtils.showTip(activity, "您只有一个班数据查看的权限！");
                }
            }
        });

        dayPreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves one day back; changeDate triggers the reload.
                changeDate(-1);
            }
        });

        dayNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves one day forward; changeDate stops this at today.
                changeDate(1);
            }
        });

        signTypeTitle01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tab clicks mark their tab with the darkest green and redraw from the cached
                // lists without a network request.
                selectedType = enterType;
                signTypeTitle01.setBackgroundColor(getResources().getColor(R.color.bg_color_greenest));
                signTypeTitle02.setBackgroundColor(getResources().getColor(R.color.bg_color_greener));
                signTypeTitle03.setBackgroundColor(getResources().getColor(R.color.bg_color_greener));
                updateSignList(false, normalSignList, enterType);
            }
        });

        signTypeTitle02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Abnormal tab: rows tapped here open the abnormal icon.
                selectedType = abnormalType;
                signTypeTitle01.setBackgroundColor(getResources().getColor(R.color.bg_color_greener));
                signTypeTitle02.setBackgroundColor(getResources().getColor(R.color.bg_color_greenest));
                signTypeTitle03.setBackgroundColor(getResources().getColor(R.color.bg_color_greener));
                updateSignList(false, abnormalSignList, abnormalType);
            }
        });

        signTypeTitle03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedType = 2;
                signTypeTitle01.setBackgroundColor(getResources().getColor(R.color.bg_color_greener));
                signTypeTitle02.setBackgroundColor(getResources().getColor(R.color.bg_color_greener));
                signTypeTitle03.setBackgroundColor(getResources().getColor(R.color.bg_color_greenest));
                // Unsigned tab: shows the cached unsigned list with the absent column headers.
                updateSignList(false, unSignList, absentType);
            }
        });
    }

    /**
     * A URL that is empty or shorter than six characters counts as no picture; e.g. "abc" shows
     * the tip. Otherwise a one-item list opens in MultiImagePreviewActivity starting at index 0.
     */
    private void openImagePreview() {
        if (TextUtils.isEmpty(selectedImageUrl) || selectedImageUrl.length() < 6) {
            ToastUtils.showTip(activity, "没有图片！");
        } else {
            ArrayList<String> selectedImages = new ArrayList<>();
            selectedImages.add(selectedImageUrl);
            Intent intent = new Intent(activity, MultiImagePreviewActivity.class);
            intent.putExtra("from", 102);
            intent.putStringArrayListExtra("image_file_path_list", selectedImages);
            intent.putExtra("current_image_position", 0);
            activity.startActivity(intent);
        }
    }

    /**
     * Null lists show "0"; e.g. 3 normal rows, a null abnormal list and 5 unsigned rows show 3, 0
     * and 5.
     */
    public void updateCounts() {
        normalCountView.setText(normalSignList == null ? "0" : "" + normalSignList.size());
        abnormalCountView.setText(abnormalSignList == null ? "0" : "" + abnormalSignList.size());
        unSignCountView.setText(unSignList == null ? "0" : "" + unSignList.size());
    }

    /**
     * offset is in days. Example: on today, next shows a tip and returns with no request; previous
     * moves signDate one day back, makes next clickable again and reloads that day.
     */
    protected void changeDate(int offset) {

        if (today.equals(signDate) && offset > 0) {
            ToastUtils.showTip(activity, "已切换到最新日期");
            return;
        }

        signDate = DateUtils.getDateStringAddDays(signDate, offset);

        weekdayView.setText(DateUtils.getWeekByDateStr(signDate));
        dateView.setText(signDate.substring(5));

        LogUtils.log("===当前选择日期===", signDate);
        LogUtils.log("===今天实际日期===", today);

        // Once the date is back at today the next arrow is made unclickable; the early return
        // above still guards offset > 0.
        if (today.equals(signDate)) {
            dayNextButton.setClickable(false);
            dayNextButton.setFocusable(false);
        } else {
            dayNextButton.setClickable(true);
            dayNextButton.setFocusable(true);
        }

        // Clicking the first tab resets the highlight and shows the cached normal list until the
        // new response replaces it.
        signTypeTitle01.performClick();
        // Queries the currently selected class for the new date.
        loadSignRecordByClassId(false, classId, signDate);
    }

    @Override
    protected String getTAG() {
        return SchoolGuardTeacherActivity.class.getSimpleName();
    }

    /**
     * Only a response whose return code equals "0000000" and whose data is not null replaces the
     * lists and classes and redraws. Any other code only closes the loading dialog and leaves
     * state unchanged; null data shows a toast instead.
     */
    public void loadSignRecordByTeacherId(String teacherId) {

        UiHelper.setDialogShow("数据加载中……", activity);

        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.SchoolUrl)).getSchoolService().getSignRecordByTeacherId(teacherId, new Callback<ResponseT<ClassListAndCardListDto>>() {
            @Override
            public void success(ResponseT<ClassListAndCardListDto> classListAndCardDtoResponseT, Response response) {
                handleResponse( classListAndCardDtoResponseT,  response);
            }

            // Called only from success; every path through it closes the loading dialog.
            public void handleResponse(ResponseT<ClassListAndCardListDto> responseT, Response response) {
                if (responseT != null && "0000000".equals(responseT.getRtnCode())) {
                    LogUtils.log("====签到记录查询成功======", String.valueOf(responseT.getBizData()));
                    LogUtils.log("====签到成功的地址======", response.getUrl());
                    classListAndCardList = responseT.getBizData();
                    //判断是否有数据，防止数据为空的情况
                    if (classListAndCardList != null) {
                        normalSignList = classListAndCardList.getSignDtoList_normal();
                        abnormalSignList = classListAndCardList.getSignDtoList_abnormal();
                        unSignList = classListAndCardList.getSignDtoList_unSign();
                        // Storing classes here, before updateSignList, is what the first-load
                        // setup reads.
                        classes = classListAndCardList.getClassesList();
                        updateSignList(false, normalSignList, enterType);
                    } else {
                        ToastUtils.showToast(activity, "数据为空！");
                    }
                }

                UiHelper.setDialogDissMiss();
            }

            @Override
            public void failure(RetrofitError error) {

                LogUtils.log("====签到记录查询失败======", error.getUrl());
                LogUtils.log("====签到记录查询失败======", error.getLocalizedMessage());
                classListAndCardList = null;
                normalSignList = null;
                abnormalSignList = null;
                unSignList = null;
                classes = null;
                updateSignList(false, normalSignList, enterType);
                UiHelper.setDialogDissMiss();
            }
        });
    }

    /**
     * The classId parameter hides the field of the same name. classes is never changed here, so
     * the drop-down keeps its entries.
     */
    public void loadSignRecordByClassId(final boolean isSingleClassQuery, String classId, final String signDate) {

        UiHelper.setDialogShow("签到数据加载中……", activity);
        System.out.println("====classId===" + classId + "=======");
        System.out.println("====signDate===" + signDate + "=======");

        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.SchoolUrl)).getSchoolService().getSignRecordByClassId(classId, signDate, new Callback<ResponseT<ClassListAndCardListDto>>() {
            @Override
            public void success(ResponseT<ClassListAndCardListDto> classListAndCardDtoResponseT, Response response) {
                handleResponse( classListAndCardDtoResponseT,  response);
            }

            public void handleResponse(ResponseT<ClassListAndCardListDto> responseT, Response response) {

                if (responseT != null && "0000000".equals(responseT.getRtnCode())) {
                    LogUtils.log("====按照班级和日期请求打卡记录成功======", String.valueOf(responseT.getBizData()));
                    classListAndCardList = responseT.getBizData();
                    // Null data leaves the previous lists in place, yet the screen is still
                    // redrawn and the tab reset below.
                    if (classListAndCardList != null) {
                        normalSignList = classListAndCardList.getSignDtoList_normal();
                        abnormalSignList = classListAndCardList.getSignDtoList_abnormal();
                        unSignList = classListAndCardList.getSignDtoList_unSign();
                    }
                    // Resets to the entry tab so row taps open entry photos for the list now
                    // shown.
                    selectedType = enterType;
                    signTypeTitle01.setBackgroundColor(getResources().getColor(R.color.bg_color_greenest));
                    signTypeTitle02.setBackgroundColor(getResources().getColor(R.color.bg_color_greener));
                    signTypeTitle03.setBackgroundColor(getResources().getColor(R.color.bg_color_greener));
                    updateSignList(isSingleClassQuery, normalSignList, enterType);
                }

                UiHelper.setDialogDissMiss();
            }

            @Override
            public void failure(RetrofitError error) {
                LogUtils.log("====按照班级和日期请求打卡记录失败======", error.getUrl());
                LogUtils.log("====按照班级和日期请求打卡记录失败======", error.getLocalizedMessage());
                classListAndCardList = null;
                normalSignList = null;
                abnormalSignList = null;
                unSignList = null;

                updateSignList(isSingleClassQuery, normalSignList, enterType);

                UiHelper.setDialogDissMiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
