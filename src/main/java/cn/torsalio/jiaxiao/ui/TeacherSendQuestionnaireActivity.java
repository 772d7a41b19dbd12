/*
 * Lets a teacher compose and publish a questionnaire. The teacher picks classes from the cached
 * class list in an overlay dialog, then enters a title, a description, a single- or multi-choice
 * type, the options, an end date and optional pictures. Submitting checks these inputs in a fixed
 * order. With pictures, it compresses them on a worker thread, uploads each one, and sends the
 * notice once every upload has succeeded; without pictures it sends the notice at once. The
 * submitting flag and the submit button's clickability are shared by every step, and each failure
 * path resets both so the teacher can try again.
 */
package cn.torsalio.jiaxiao.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.MyApplication;
import cn.torsalio.jiaxiao.ThreadManager;
import cn.torsalio.jiaxiao.api.BaseAPI;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.api.model.PhotoFileModel;
import cn.torsalio.jiaxiao.api.model.UploadFileResponse;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.HttpReqCallBack;
import cn.torsalio.jiaxiao.http.HttpRequestT;
import cn.torsalio.jiaxiao.http.RetrofitCallback;
import cn.torsalio.jiaxiao.storage.preferences.AccountPreferences;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.adapter.AddImagesAdapter;
import cn.torsalio.jiaxiao.ui.adapter.MultiChoiceNewAdapter;
import cn.torsalio.jiaxiao.ui.adapter.QuestionnaireOptionsAdapter;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.ui.widget.CustomGridView;
import cn.torsalio.jiaxiao.ui.widget.ImageCaptureHelper;
import cn.torsalio.jiaxiao.ui.widget.datetimepicker.DatePicker_30DayNew;
import cn.torsalio.jiaxiao.utils.DateUtils;
import cn.torsalio.jiaxiao.utils.ImageUtils;
import cn.torsalio.jiaxiao.utils.LogUtils;
import cn.torsalio.jiaxiao.utils.ToastUtils;
import cn.torsalio.jiaxiao.utils.UiHelper;

import com.alibaba.fastjson.JSON;
import com.ralretec.banbantong.R;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import cn.torsalio.jx.protocol.notice.NoticeConstant;
import cn.torsalio.jx.protocol.notice.NoticeInfoDto;
import cn.torsalio.jx.protocol.notice.NoticeOptionDto;
import jx.protocol.backned.dto.protocol.notice.SendNoticeRequestBean;
import cn.torsalio.jx.protocol.relation.bussiness.ClassBaseInfoDTO;
import cn.torsalio.jx.protocol.relation.bussiness.ClassInfoDTO;
import cn.torsalio.jx.protocol.relation.bussiness.ClassInfoListDTO;

import retrofit.RetrofitError;

/**
 * Worker threads hand their results back to the main thread through messageHandler. Network
 * callbacks and click listeners change the shared fields that submit and sendNotice read.
 */
public class TeacherSendQuestionnaireActivity extends BaseActivity {

    private RadioGroup typeRadioGroup;
    private TextView selectedClassesText;
    private LinearLayout addOptionLayout;
    private LinearLayout addPhotoLayout;
    private TextView selectTimeText;

    private TextView submitText;

    /**
     * Working copy of the class selection, edited while the dialog is open. Ok copies it into
     * selectedPositions and Cancel restores it from there, so only confirmed choices reach
     * getClassIds.
     */
    private List<Integer> tempSelectedPositions;
    /**
     * Multiple are selected
     */
    private List<Integer> selectedPositions;
    private List<ClassBaseInfoDTO> classBaseInfos;
    /**
     * Rebuilt by getClassIds on each submit from the confirmed positions, so it holds the ids of
     * the classes the questionnaire goes to.
     */
    private List<Long> classIds;
    private RelativeLayout activityRootLayout;


    /**
     * 多选
     */
    private LinearLayout multiConfirmLayout;
    private Button dialogCancelButton;
    private Button dialogOkButton;
    private RelativeLayout classDialogLayout;
    private ListView classListView;
    private MultiChoiceNewAdapter multiChoiceAdapter;

    private ListView optionsList;
    private List<NoticeOptionDto> optionDtos;

    /**
     * 一个最小数和默认值
     */
    private final int startIndex = 1;
    private final int defaultOptionCount = 2;
    /**
     * These bounds are passed to the options adapter, which enforces how few and how many options
     * the questionnaire can have.
     */
    private final int minOptionCount = 2;
    private final int maxOptionCount = 10;

    private EditText titleEdit;

    private EditText descEdit;
    /**
     * 问卷内容
     */
    private String title;
    /**
     * Filled from the edit fields inside submit and read later by sendNotice, which may run after
     * asynchronous uploads.
     */
    private String description;
    /**
     * 类型 单选：2001 多选：2002
     */
    private int questionnaireType;
    /**
     * 问卷选项
     */
    private List<String> optionContents;
    /**
     * 结束时间
     */
    private Long finishTimeMillis;

    /**
     * 上传后的图片地址
     */
    private List<String> picUrls = null;
    /**
     * 控制通过点击一次出发一次发送
     */
    private boolean submitting = false;
    private Calendar startCalendar = Calendar.getInstance();
    private Calendar selectedCalendar = Calendar.getInstance();
    private DatePicker_30DayNew datePicker;
    private TextView dateOkText;
    private TextView dateCancelText;
    private PopupWindow datePopup;
    /**
     * activity
     */
    private Activity activity;

    private CustomGridView imageGrid;
    private AddImagesAdapter addImagesAdapter;
    private ImageCaptureHelper imageCaptureHelper;

    /**
     * 问卷选项的Adapter
     */
    private QuestionnaireOptionsAdapter optionsAdapter;


    /**
     * 着涉及到耗时操作.主线程控制 控件的刷新、网络请求回的操作.
     */
    private int pendingUploadCount;
    /**
     * Created with the no-argument constructor while the activity is built on the main thread, so
     * messages run there and can touch views. A what of 1 carries picked image paths to show in
     * the grid; 1000 carries compressed paths to upload.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1://选择图片
                    addImagesAdapter.addImages((List<String>) msg.obj);
                    break;
                case 1000: //压缩图片
                    // The list comes from compressImages, in the same order as the source images.
                    ArrayList<String> obj = (ArrayList<String>) msg.obj;
                    uploadImages(obj);

                    break;
            }
        }
    };


    @Override
    protected void initData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pan mode moves the window so the focused field stays visible above the keyboard instead
        // of resizing the layout.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_send_questionnaire);
        initView();
        setListener();


    }

    @Override
    protected void initView() {

        activity = this;
        // The action bar views used here come from BaseActivity, not from this layout.
        actionbarTitle.setText("调查问卷");
        actionbarRightTextButton.setVisibility(View.GONE);

        optionDtos = new ArrayList<>();
        imageGrid = (CustomGridView) findViewById(R.id.grid_choosed_image);
        activityRootLayout = (RelativeLayout) findViewById(R.id.rl_current_activity_root);
        selectedClassesText = (TextView) findViewById(R.id.tv_selected_classes);
        typeRadioGroup = (RadioGroup) findViewById(R.id.rg_questionnaire_type);
        addOptionLayout = (LinearLayout) findViewById(R.id.ll_add_option);
        addPhotoLayout = (LinearLayout) findViewById(R.id.ll_add_photo);
        selectTimeText = (TextView) findViewById(R.id.tv_select_time);
        titleEdit = (EditText) findViewById(R.id.et_questionnaire_title);
        descEdit = (EditText) findViewById(R.id.et_questionnaire_desc);
        optionsList = (ListView) findViewById(R.id.lv_questionnaire_options);
        submitText = (TextView) findViewById(R.id.tv_submit_questionnaire);
        classDialogLayout = (RelativeLayout) findViewById(R.id.rl_dialog_choose_class);
        classListView = (ListView) findViewById(R.id.lv_for_choose_class);
        multiConfirmLayout = (LinearLayout) findViewById(R.id.ll_dialog_confirm_for_multi);
        dialogCancelButton = (Button) multiConfirmLayout.findViewById(R.id.dialog_cancel);
        dialogOkButton = (Button) multiConfirmLayout.findViewById(R.id.dialog_ok);

        //设置 hint 文字
        String contentHint = getString(R.string.string_questionnaire_content_tip);
        // The hint is wrapped in a span at 14 density-independent pixels, so the hint text can be
        // smaller than the typed text.
        SpannableString ss = new SpannableString(contentHint);
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(14, true);
        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        descEdit.setHint(new SpannedString(ss));

        /**
         *  发送通知选择班级
         */
        classBaseInfos = new ArrayList<>();
        // Comes back empty, never null, when no class list is cached. The class selector's click
        // handler checks this list before opening the dialog.
        classBaseInfos = getClassList();
        /**
         * 照片
         */
        if (imageCaptureHelper == null) {
            // Built once with the app's temp directory as the place for captured photos. The
            // helper is shared with the images adapter, which uses it to offer picking or taking
            // pictures.
            imageCaptureHelper = new ImageCaptureHelper(this, MyApplication.getInstance().getAppTempDir());
            imageCaptureHelper.showPopupWindow(findViewById(R.id.fl_parent_root));
        }
        addImagesAdapter = new AddImagesAdapter(this, imageCaptureHelper);
        imageGrid.setVisibility(View.VISIBLE);
        // Images appear four per row; the adapter decides when the nine-picture limit is reached.
        imageGrid.setNumColumns(4);
        imageGrid.setAdapter(addImagesAdapter);

        /**
         * set Adapter
         */
        optionsAdapter = new QuestionnaireOptionsAdapter(activity, minOptionCount, maxOptionCount) {
            @Override
            public void onOptionsChanged() {
                // Runs after an option is added or removed. Setting the adapter again and
                // re-measuring the list from its children makes the list's height match the new
                // number of rows.
                optionsList.setAdapter(optionsAdapter);
                UiHelper.setListViewHeightBasedOnChildren(optionsList);
            }
        };
        optionsList.setAdapter(optionsAdapter);
        UiHelper.setListViewHeightBasedOnChildren(optionsList);

    }

    @Override
    protected void setListener() {

        /**
         * 屏蔽图片网格的触摸事件
         */
        imageGrid.setOnTouchListener(new View.OnTouchListener() {
            // Returning true consumes every touch on the image grid, so its cells never react.
            // Pictures are added only through the add-photo row.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        addOptionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter handles the row count itself, bounded by maxOptionCount.
                optionsAdapter.addOption();
            }
        });

        addPhotoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The limit lives in the adapter; the nine in the message must match it.
                if (!addImagesAdapter.canAddMore()) {
                    ToastUtils.showTip(activity, "图片最多9张");
                    return;
                }

                addImagesAdapter.pickImages();
            }
        });


        selectTimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // createDatePopup builds datePopup, so it must run before showAtLocation. A new
                // popup is built on every click.
                hideSoftInput();
                createDatePopup();
                //菜单的显示
                datePopup.showAtLocation(activityRootLayout, Gravity.NO_GRAVITY, 0, Gravity.END);
            }
        });
        selectedClassesText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty list means no classes are cached for this teacher, so there is nothing
                // to choose and the dialog is not shown.
                if (classBaseInfos != null && classBaseInfos.size() > 0) {
                    showClassDialog();
                } else {
                    ToastUtils.showTip(activity, "您没有带班记录，不能发送问卷");
                }
            }
        });

        dialogCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                classDialogLayout.setVisibility(View.GONE);
                coverHalfBlackImage.setVisibility(View.GONE);
                // Throws away unconfirmed toggles. The next time the dialog opens, it shows the
                // last confirmed selection again.
                tempSelectedPositions.clear();
                tempSelectedPositions.addAll(selectedPositions);
            }
        });
        dialogOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming with nothing ticked keeps the dialog open, so a confirmed selection
                // is never empty.
                if (tempSelectedPositions != null && tempSelectedPositions.size() > 0) {
                    classDialogLayout.setVisibility(View.GONE);
                    coverHalfBlackImage.setVisibility(View.GONE);
                    //显示班级名称
                    String selectedClassNames = getSelectedClassNames();
                    selectedClassesText.setText(selectedClassNames);
                    // Clearing the compound drawables removes the indicator icon once class names
                    // are shown in its place.
                    selectedClassesText.setCompoundDrawables(null, null, null, null);

                    selectedPositions.clear();
                    selectedPositions.addAll(tempSelectedPositions);
                } else {
                    // 不能退出
                    ToastUtils.showTip(activity, "请至少选择一个班级");
                }
            }
        });


        submitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag and the disabled button together stop a second tap from starting a
                // second send while uploads or the request are still running.
                if (submitting) return;
                submitText.setClickable(false);
                submitting = true;
                submit();
            }
        });

        typeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_single_choice:
                        questionnaireType = NoticeConstant.MESSAGE_TYPE_SINGLE_SELECTION;
                        break;
                    case R.id.rb_multi_choice:
                        questionnaireType = NoticeConstant.MESSAGE_TYPE_MULTISELECT;
                        break;
                }
            }
        });
    }

    private void hideSoftInput() {
        // Taking the token from the focused view lets the keyboard be closed before the date popup
        // appears, so the keyboard does not cover it.
        IBinder windowToken = getCurrentFocus().getWindowToken();
        if (windowToken != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 创建结束日期选择弹窗
     */
    private void createDatePopup() {
        // Each call inflates a fresh view and popup, so the fields below always refer to the popup
        // currently on screen.
        View datePopupView = View.inflate(activity, R.layout.layout_select_date, null);
        datePicker = (DatePicker_30DayNew) datePopupView.findViewById(R.id.dp_test);
        dateOkText = (TextView) datePopupView.findViewById(R.id.tv_ok);
        dateCancelText = (TextView) datePopupView.findViewById(R.id.tv_cancel);
        // While the popup is open, picker changes are written into selectedCalendar through
        // dateChangeListener.
        datePicker.setOnChangeListener(dateChangeListener);
        datePopup = new PopupWindow(datePopupView, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT, true);
        datePopup.setOutsideTouchable(true);
        // A background drawable, together with outside touches and focus, lets a tap outside the
        // popup or the back key dismiss it.
        datePopup.setBackgroundDrawable(new BitmapDrawable());
        dateOkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // startCalendar is fixed when the activity is created. A date earlier than that
                // moment is rejected, and the popup stays open.
                long startTime = startCalendar.getTimeInMillis();
                long endTime = selectedCalendar.getTimeInMillis();
                if (endTime < startTime) {
                    ToastUtils.showMessage(getApplicationContext(), R.string.string_schedule_time_tip);
                } else {
                    // Copies year, month and day from the chosen date onto a fresh calendar, then
                    // moves the clock to 23:59. This way the questionnaire stays open for most of
                    // the chosen day. For example, choosing the fifth of a month gives an end time
                    // late on the fifth, not at the current time of day.
                    Calendar endCalendar = Calendar.getInstance();
                    endCalendar.set(Calendar.YEAR, selectedCalendar.get(Calendar.YEAR));
                    endCalendar.set(Calendar.MONTH, selectedCalendar.get(Calendar.MONTH));
                    endCalendar.set(Calendar.DATE, selectedCalendar.get(Calendar.DATE));
                    endCalendar.set(Calendar.HOUR_OF_DAY, 23);
                    endCalendar.set(Calendar.MINUTE, 59);
                    endCalendar.set(Calendar.MILLISECOND, 59);

                    selectTimeText.setText(DateUtils.getStrDateFormatByTimeStamp(endCalendar.getTimeInMillis(), DateUtils.DATE_FORMAT) + "");
                    finishTimeMillis = endCalendar.getTimeInMillis();
                    // Resetting to now means the next popup starts from the current date, not from
                    // the last choice.
                    selectedCalendar = Calendar.getInstance();
                    datePopup.dismiss();
                }
            }
        });
        dateCancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePopup.dismiss();
            }
        });
    }

    /**
     * 显示班级选择框
     */
    private void showClassDialog() {
        // The dim overlay and the dialog are layout views that are shown and hidden here, not a
        // separate window.
        coverHalfBlackImage.setVisibility(View.VISIBLE);
        multiConfirmLayout.setVisibility(View.VISIBLE);
        classDialogLayout.setVisibility(View.VISIBLE);
        if (tempSelectedPositions == null) {
            tempSelectedPositions = new ArrayList<>();
        }
        if (selectedPositions == null) {
            selectedPositions = new ArrayList<>();
        }

        if (multiChoiceAdapter == null) {
            // The adapter is built once and reused. Later calls only refresh its titles and its
            // initial selection.
            multiChoiceAdapter = new MultiChoiceNewAdapter(TeacherSendQuestionnaireActivity.this) {
                @Override
                public void toggleSelection(Integer position) {
                    if (tempSelectedPositions.contains(position)) {
                        // position is an Integer, so List.remove(Object) is chosen. It removes the
                        // value, not the element at that index. For example, toggling class 3 off
                        // when the list is [1, 3] leaves [1].
                        tempSelectedPositions.remove(position);
                    } else {
                        tempSelectedPositions.add(position);
                    }
                }
            };
        }
        multiChoiceAdapter.setTextTitles(classBaseInfos);
        // The adapter gets the confirmed selection to draw the initial check marks. Toggles go to
        // tempSelectedPositions through toggleSelection.
        multiChoiceAdapter.setSelectPositions(selectedPositions);
        classListView.setAdapter(multiChoiceAdapter);
    }

    private List<ClassBaseInfoDTO> getClassList() {
        // Reads the class list cached in account preferences. A missing cache or a missing inner
        // list gives an empty result.
        ClassInfoListDTO classInfoListDTO = AccountPreferences.getInstance().getClassInfoListDTO(ClassInfoListDTO.class);
        List<ClassBaseInfoDTO> classNames = new ArrayList<>();
        //从缓存中取出来的数据
        if (classInfoListDTO != null) {
            List<ClassInfoDTO> dtoList = classInfoListDTO.getClassInfoDTOList();
            if (dtoList != null) {
                for (ClassInfoDTO classInfoDTO : dtoList) {
                    ClassBaseInfoDTO classBaseDto = new ClassBaseInfoDTO();
                    // The new object created on the line above is replaced by the class's own base
                    // info, which is what gets added.
                    classBaseDto = classInfoDTO.getClassBaseInfoDTO();
                    classNames.add(classBaseDto);
                }
            }
        }
        return classNames;
    }

    /**
     * 拼接已选班级的名称
     */
    protected String getSelectedClassNames() {
        int i = 0;
        StringBuffer sb = new StringBuffer("");
        // Joins the names in the order the classes were ticked. For example, positions [2, 0] over
        // classes A, B, C give "C; A".
        for (Integer position : tempSelectedPositions) {
            if (i == 0) {
                sb.append(classBaseInfos.get(position).getClassName());
                i++;
            } else {
                sb.append("; " + classBaseInfos.get(position).getClassName());
            }
        }
        return sb.toString();
    }


    /**
     * 从选择图片页面返回以后执行
     *
     * @param photoFiles
     */
    private void collectImagePaths(final List<PhotoFileModel> photoFiles) {

        // onActivityResult passes an empty list rather than null, so a result from the picker
        // always reaches the handler.
        if (photoFiles == null) return;

        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<String> paths = new ArrayList<String>();
                for (PhotoFileModel model : photoFiles) {
                    paths.add(model.getImagePath());
                }
                // What 1 makes the handler add these paths to the images adapter on the main
                // thread.
                messageHandler.obtainMessage(1, paths).sendToTarget();
            }
        });

    }

    /**
     * 与后台交互，点击提交按钮后执行的方法
     *
     * @see #submitWithImages()
     */
    private void submit() {
        // Runs first because the class check below reads classIds.
        getClassIds();
        if (classIds == null || classIds.size() == 0) {
            ToastUtils.showTip(activity, "请选择发送班级");
            submitText.setClickable(true);
            submitting = false;
            return;
        }

        // Prefixing "" turns the editable text into a String. Only an empty field fails; text made
        // of spaces passes.
        title = "" + titleEdit.getText();
        if ("".equals(title)) {
            ToastUtils.showTip(activity, "请输入问卷标题");
            submitText.setClickable(true);
            submitting = false;
            return;
        }

        description = "" + descEdit.getText();
        if ("".equals(description)) {
            ToastUtils.showTip(activity, "请输入问卷描述");
            submitText.setClickable(true);
            submitting = false;
            return;
        }
        if (questionnaireType == 0) {
            ToastUtils.showTip(activity, "请选择问卷类型");
            submitText.setClickable(true);
            submitting = false;
            return;
        }

        // 处理问卷选项
        if (!collectOptions()) {
            ToastUtils.showTip(activity, "问卷选项内容不能为空");
            submitText.setClickable(true);
            submitting = false;
            return;
        }

        if (finishTimeMillis == null) {
            ToastUtils.showTip(activity, "请设定问卷结束时间");
            submitText.setClickable(true);
            submitting = false;
            return;
        }

        // Compared against the clock at submit time. A date confirmed earlier can have passed by
        // now, and so can the chosen day itself once 23:59 is reached.
        Long now = System.currentTimeMillis();
        if (finishTimeMillis <= now) {
            ToastUtils.showTip(activity, "问卷结束时间不能早于发布时间");
            submitText.setClickable(true);
            submitting = false;
            return;
        }

        // Past this point the button stays disabled until the send succeeds or some step fails.
        submitWithImages();
    }

    /**
     * 处理 options 收集到  optionDtos 中
     */
    private boolean collectOptions() {
        // Rebuilds optionDtos from scratch on each submit, so options from an earlier failed
        // attempt do not pile up.
        optionContents = optionsAdapter.getOptionsContent();
        if (optionDtos != null) {
            optionDtos.clear();
        } else {
            optionDtos = new ArrayList<>();
        }
        if (optionContents != null) {
            for (String optionString : optionContents) {
                // The first empty option makes the whole check fail, and the toast tells the
                // teacher options cannot be empty.
                if ("".equals(optionString)) return false;
                NoticeOptionDto optionDto = new NoticeOptionDto();
                optionDto.setName(optionString);
                optionDtos.add(optionDto);
            }
        }
        return true;
    }

    private void getClassIds() {
        if (classIds == null) {
            classIds = new ArrayList<>();
        } else {
            classIds.clear();
        }

        /**
         * classIds
         */
        if (selectedPositions != null && selectedPositions.size() > 0) {
            for (Integer selectedPosition : selectedPositions) {
                // Positions index into classBaseInfos, which stays the same list for the life of
                // the screen, so they map to the same classes as when they were ticked.
                ClassBaseInfoDTO ClassBaseInfoDTO = classBaseInfos.get(selectedPosition);
                classIds.add(Long.valueOf(ClassBaseInfoDTO.getClassId()));
            }
        }
    }


    /**
     * 有图片时先压缩上传，否则直接发送
     */
    private void submitWithImages() {
        List<String> imageFileList = addImagesAdapter.getShareImageFileList();
        // With no pictures, picUrls is not rebuilt and the notice is sent straight away.
        if (imageFileList == null || imageFileList.size() == 0) {
            sendNotice();
            return;
        }
        compressImages(imageFileList);

    }

    private void compressImages(final List<String> paths) {
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<String> newPicPaths = new ArrayList<String>();
                // Compression runs off the main thread. The result keeps one path for each source,
                // in the same order, so upload indexes match the grid.
                for (String sourcePath : paths) {
                    String newPicPath = ImageUtils.compressImage(sourcePath);
                    newPicPaths.add(newPicPath);
                }
                messageHandler.obtainMessage(1000, newPicPaths).sendToTarget();
            }
        });
    }


    /**
     * 上传文件方法
     */
    private void uploadImages(List<String> path) {

        if (path != null && path.size() > 0) {
            // The counter is set before any upload starts. Each successful callback counts down,
            // and only the last one sends the notice.
            pendingUploadCount = path.size();
            picUrls = new ArrayList<String>(pendingUploadCount);
            for (int i = 0; i < path.size(); ++i) {
                String picPath = path.get(i);
                // Every slot is first filled with "", so the list is already full length. A
                // callback can then set its own index in whatever order the uploads finish. For
                // example, with three images finishing as index 2, then 0, then 1, the URLs still
                // end up in grid order.
                picUrls.add(i, "");
                //这个地方 是与后台交互的地方.
                UploadHttpReqCallBack httpReqCallBack = new UploadHttpReqCallBack(i);
                BaseAPI.uploadFile(activity, picPath, httpReqCallBack);
            }
        } else {
            // An empty compressed list ends the attempt here and unlocks the submit button.
            ToastUtils.showMessage(activity, "图片压缩失败！");
            submitText.setClickable(true);
            submitting = false;
        }
    }

    /**
     * 发送通知
     */
    private void sendNotice() {
        submitText.setClickable(false);
        HttpRequestT httpRequestT = HttpRequestT.getInstance();
        SendNoticeRequestBean param = new SendNoticeRequestBean();
        NoticeInfoDto noticeInfoDto = new NoticeInfoDto();

        noticeInfoDto.setNoticeType(questionnaireType);
        noticeInfoDto.setContent(description);
        noticeInfoDto.setTitle(title);
        // picUrls holds the uploaded URLs in grid order when pictures were sent.
        noticeInfoDto.setPics(picUrls);
        noticeInfoDto.setSendTime(123456L);
        noticeInfoDto.setFinishDate(new Timestamp(finishTimeMillis));
        noticeInfoDto.setSend(false);
        param.setNotice(noticeInfoDto);
        param.setClassIds(classIds);
        param.setNoticeOptionDtoList(optionDtos);
        // The finish date is set both on the notice and on the request bean.
        param.setFinishDate(new Timestamp(finishTimeMillis));

        httpRequestT.setData(param);
        String loginToken = AppPreferences.getInstance().getLoginToken();
        final JxServiceManager jxServiceManager = JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.BACKENDSERVICE));
        // The callback is built with a progress message that is shown while the request runs.
        jxServiceManager.getNoticeService().sendNotice(loginToken, httpRequestT, new RetrofitCallback<Map<String, String>>(activity, true, false, "问卷发布中……") {
            @Override
            public void onResponse(ResponseT<Map<String, String>> responseT) {
              // Only the return code "0000000" counts as success; any other code shows the
              // server's message and unlocks the button.
              if(responseT.getRtnCode().equals("0000000")){

                  // Clears the saved blackboard content after a successful publish.
                  AccountPreferences.getInstance().setBlackboardContent("");
                  if (responseT.getBizData() != null){
                      String noticeId = responseT.getBizData().get("noticeId");
                      LogUtils.debug(getTAG(), "noticeId = " + noticeId);
                      Intent intent = getIntent();
                      // Hands the launching intent back with result code 10001, so the calling
                      // screen can tell a questionnaire was published.
                      setResult(10001, intent);
                      activity.finish();
                      ToastUtils.showTip(activity, "问卷发布成功");
                  }else{
                      // A success code without business data leaves the screen open and unlocks
                      // the button without a message.
                      submitting = false;
                      submitText.setClickable(true);
                  }
              }else{
                  submitting = false;
                  submitText.setClickable(true);
                  ToastUtils.showMessage(activity, responseT.getMsg());
              }
            }

            @Override
            public void onError(RetrofitError error) {
                // The error path closes the progress dialog itself before unlocking the button.
                UiHelper.setDialogDissMiss();
                submitting = false;
                submitText.setClickable(true);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent dataFromActivity) {
        // Cancelled or failed results from any child screen are ignored.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1://选择图片返回
                List<PhotoFileModel> paths = (List<PhotoFileModel>) dataFromActivity.getSerializableExtra("selected_image_set");
                // A missing extra becomes an empty list, so the handler still gets a message and
                // nothing is added.
                collectImagePaths(paths == null ? new ArrayList<PhotoFileModel>() : paths);
                break;
            case 2://拍照返回
                // The camera writes to the path that the capture helper chose before launching it,
                // so the path is read back from the helper.
                String savedPhotoPath = imageCaptureHelper.getImagePath();
                addImagesAdapter.addImage(savedPhotoPath);
                break;
            case 4:
                String imagePath = dataFromActivity.getStringExtra("output_file_path");
                addImagesAdapter.addImage(imagePath);
                break;
            case 101://图片浏览返回
                // The browser screen returns the paths the teacher deleted. Those paths are
                // removed from the grid, so they are not uploaded.
                if (dataFromActivity != null) {
                    ArrayList<String> images = dataFromActivity.getStringArrayListExtra("image_file_path_deleted");
                    if (images != null && !images.isEmpty()) {
                        addImagesAdapter.removeImages(images);
                    }
                }
                break;

        }
    }

    @Override
    protected String getTAG() {
        return TeacherSendQuestionnaireActivity.class.getSimpleName();
    }

    DatePicker_30DayNew.OnChangeListener dateChangeListener = new DatePicker_30DayNew.OnChangeListener() {
        @Override
        public void onDateChanged(int year, int month, int day, int extra) {
            // Calendar months start at zero, so the picker's month is moved down by one. For
            // example, 3 becomes index 2, which is March.
            selectedCalendar.set(year, month - 1, day);
            Log.d(getTAG(), " selectCalendar : " + selectedCalendar.getTime());
            Log.d(getTAG(), " curTime : " + Calendar.getInstance().getTime());
        }
    };

    /**
     * Each upload gets its own callback that remembers which slot of picUrls it fills. This keeps
     * URL order independent of network timing.
     */
    private class UploadHttpReqCallBack extends HttpReqCallBack {
        private int pictureIndex;

        public UploadHttpReqCallBack(int pictureIndex) {
            this.pictureIndex = pictureIndex;
        }

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onResult(String stringResult) {
            // A null body counts as a failed upload. The counter is not decremented, so the notice
            // is not sent on this attempt.
            if (stringResult == null) {
                ToastUtils.showMessage(activity, "上传图片失败！");
                submitText.setClickable(true);
                submitting = false;
                return;
            }

            UploadFileResponse uploadFileResponse = JSON.parseObject(stringResult, UploadFileResponse.class);
            if (uploadFileResponse.getCode() == 200) {
                // The URL is stored before the count is lowered, so picUrls is complete when the
                // last success triggers sendNotice.
                picUrls.set(pictureIndex, uploadFileResponse.getData().getUrl());
                pendingUploadCount--;
                if (pendingUploadCount == 0) {
                    sendNotice();
                }
            } else {
                submitText.setClickable(true);
                submitting = false;
                ToastUtils.showMessage(activity, "上传图片失败，错误代码：" + uploadFileResponse.getCode());
            }
        }

        @Override
        public void onErrorResult(String errorCode, String errorMessage) {
            // Transport errors unlock the submit button and show a generic connection message; the
            // server's text goes only to the debug log.
            submitText.setClickable(true);
            submitting = false;
            LogUtils.debug(getTAG(), errorMessage);
            ToastUtils.showMessage(activity, R.string.string_server_connect_error);
        }
    }


}
