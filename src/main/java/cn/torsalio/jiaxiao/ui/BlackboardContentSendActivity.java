/*
 * Screen where a teacher writes a blackboard notice and posts it to chosen classes or children.
 * The text is capped at 600 characters and saved as a draft while typing. The notice can carry up
 * to nine images, text from voice dictation and an optional scheduled send time. onCreate reads
 * the intent, builds the views, wires the listeners and then works out the recipient ids and head
 * count. Pressing send leads through a confirmation dialog to checkAndSend and startSending. Local
 * images are compressed on a worker thread and handed back through uploadHandler. Each is uploaded
 * into its own slot of uploadedImageUrls, and postNotice sends the request once every slot is
 * filled. The isSending, scheduled, selectCalendar and uploadedImageUrls fields are shared by
 * these steps.
 */
package cn.torsalio.jiaxiao.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.MyApplication;
import cn.torsalio.jiaxiao.ThreadManager;
import cn.torsalio.jiaxiao.api.BaseAPI;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.api.model.ChildBaseInfoCustomDTO;
import cn.torsalio.jiaxiao.api.model.ClassInfoCustomDto;
import cn.torsalio.jiaxiao.api.model.PhotoFileModel;
import cn.torsalio.jiaxiao.api.model.UploadFileResponse;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.HttpReqCallBack;
import cn.torsalio.jiaxiao.http.HttpRequestT;
import cn.torsalio.jiaxiao.http.RetrofitCallback;
import cn.torsalio.jiaxiao.storage.preferences.AccountPreferences;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.adapter.BlackboardAddImageAdapter;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.ui.widget.CustomDialog;
import cn.torsalio.jiaxiao.ui.widget.ImageCaptureHelper;
import cn.torsalio.jiaxiao.ui.widget.datetimepicker.DatePicker;
import cn.torsalio.jiaxiao.ui.widget.datetimepicker.TimePicker;
import cn.torsalio.jiaxiao.utils.ClassListUtil;
import cn.torsalio.jiaxiao.utils.DateUtils;
import cn.torsalio.jiaxiao.utils.DeviceUtils;
import cn.torsalio.jiaxiao.utils.JsonParser;
import cn.torsalio.jiaxiao.utils.LogUtils;
import cn.torsalio.jiaxiao.utils.MyImageUtils;
import cn.torsalio.jiaxiao.utils.ToastUtils;
import cn.torsalio.jiaxiao.utils.UiHelper;

import com.alibaba.fastjson.JSON;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.ralretec.banbantong.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import cn.torsalio.jx.protocol.notice.NoticeInfoDto;
import cn.torsalio.jx.protocol.notice.NoticeLimit;
import cn.torsalio.jx.protocol.notice.QueryNoticeDto;
import jx.protocol.backned.dto.protocol.notice.SendNoticeRequestBean;
import cn.torsalio.jx.protocol.relation.bussiness.ClassBaseInfoDTO;
import cn.torsalio.jx.protocol.relation.bussiness.ClassInfoDTO;
import cn.torsalio.jx.protocol.relation.bussiness.ClassInfoListDTO;

import retrofit.RetrofitError;

public class BlackboardContentSendActivity extends BaseActivity {
    private Activity activity;
    private TextView okText;
    private TextView cancelText;
    private DatePicker datePicker;
    private TimePicker timePicker;
    private PopupWindow timePopup;
    /**
     * currentCalendar is re-read as "now" whenever a chosen time is checked. selectCalendar holds
     * the scheduled time and is written by the two picker listeners below.
     */
    private Calendar currentCalendar = Calendar.getInstance();
    private Calendar selectCalendar = Calendar.getInstance();
    /**
     * JSON array of ClassInfoCustomDto from the "selectClassInfo" extra, which is parsed into
     * classInfoCustomList; classInfo is passed on to the recipient chooser unchanged.
     */
    private String selectClassInfo;
    private String classInfo;
    //classid列表
    private List<Long> classIds = new ArrayList<Long>();
    //childid列表
    private List<Long> childIds = new ArrayList<Long>();
    private ImageCaptureHelper imageCaptureHelper;
    private LinearLayout activityRootLayout;
    /**
     * The picker reports a 1-based month, but Calendar months start at 0, hence month - 1: picker
     * month 3 becomes Calendar.MARCH (2). The hour and minute already in selectCalendar are kept,
     * and week is ignored.
     */
    DatePicker.OnChangeListener dateChangeListener = new DatePicker.OnChangeListener() {
        @Override
        public void onDateChanged(int year, int month, int day, int week) {
            selectCalendar.set(year, month - 1, day);
            Log.d(getTAG(), " selectCalendar : " + selectCalendar.getTime());
            Log.d(getTAG(), " curTime : " + Calendar.getInstance().getTime());
        }
    };
    /**
     * Only the hour and minute are set. Seconds and milliseconds stay as they were when
     * selectCalendar was created, which matters only in the comparison against the current time.
     */
    TimePicker.OnChangeListener timeChangeListener = new TimePicker.OnChangeListener() {
        @Override
        public void onTimeChanged(int hour, int minute) {
            selectCalendar.set(Calendar.HOUR_OF_DAY, hour);
            selectCalendar.set(Calendar.MINUTE, minute);
            Log.d(getTAG(), " selectCalendar : " + selectCalendar.getTime());
            Log.d(getTAG(), " curTime : " + Calendar.getInstance().getTime());
        }
    };
    /**
     * Images still on the device, rebuilt on every startSending call.
     */
    private List<String> localImagePaths;
    /**
     * Server URLs sent as the notice's pictures: kept remote URLs first, then one slot per upload.
     * Upload callbacks compare against this list's identity to drop results from an abandoned
     * attempt, so replacing it with null cancels the rest of that attempt.
     */
    private List<String> uploadedImageUrls;
    private List<ClassInfoCustomDto> classInfoCustomList;
    private NoticeInfoDto noticeInfo;
    private QueryNoticeDto queryNoticeDto;
    private ClassInfoListDTO classInfoList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blackboard_content_send);
        getIntentValues();
        activity = this;
        initSpeechRecognizer();
        initView();
        setListener();
        initData();
    }

    /**
     * A queryNoticeDto extra means an existing notice is being sent again. Its notice info
     * pre-fills the editor and images, and its id goes with the post.
     */
    private void getIntentValues() {
        Intent intent = getIntent();
        selectClassInfo = intent.getStringExtra("selectClassInfo");
        classInfoCustomList = JSON.parseArray(selectClassInfo, ClassInfoCustomDto.class);
        classInfo = intent.getStringExtra("classinfo");

        queryNoticeDto = (QueryNoticeDto) intent.getSerializableExtra("queryNoticeDto");
        if (queryNoticeDto != null)
            noticeInfo = queryNoticeDto.getNoticeInfo();
    }

    /**
     * Request codes that onActivityResult switches on; selectImageRequestCode is the one used when
     * starting the recipient chooser.
     */
    private static final int selectImageRequestCode = 1000;
    private final int albumRequestCode = 1;
    private final int cameraRequestCode = 2;

    private GridView imageGridView;
    private BlackboardAddImageAdapter imageAdapter;
    private LinearLayout editPartLayout;
    private TextView sendTargetText;
    private EditText contentEditText;
    private ImageView addImageView;
    private TextView warningText;
    private ImageView addPhotoView;
    private ImageView voiceInputView;
    private ImageView scheduleView;
    private TextView inputTextNumText;

    // 语音输入控件
    private LinearLayout voiceBarLayout;
    private ImageView voiceActionView;
    private TextView voiceTipText;
    private TextView sayCompleteText;

    // 定时发送控件
    private LinearLayout scheduleTimeBar;
    private TextView scheduleTimeText;
    private ImageView deleteScheduleView;

    @Override
    protected void initView() {
        actionbarTitle.setText(R.string.string_inputcontent);
        actionbarRightTextButton.setText(R.string.string_send);
        actionbarRightTextButton.setVisibility(View.VISIBLE);

        activityRootLayout = (LinearLayout) findViewById(R.id.rl_current_activity_root);
        editPartLayout = (LinearLayout) findViewById(R.id.ll_editPart);
        sendTargetText = (TextView) findViewById(R.id.tv_send_target);
        contentEditText = (EditText) findViewById(R.id.et_sendContent);
        imageGridView = (GridView) findViewById(R.id.grid_choosed_image);
        addImageView = (ImageView) findViewById(R.id.image_add);
        warningText = (TextView) findViewById(R.id.text_warning);
        // The capture helper is built only once, and its popup is attached to the root frame so
        // that showDropDown can open it later.
        if (imageCaptureHelper == null) {
            imageCaptureHelper = new ImageCaptureHelper(activity, MyApplication.getInstance().getAppTempDir());
            imageCaptureHelper.showPopupWindow(findViewById(R.id.fl_parent_root));
        }

        // With an existing notice, its content is copied unless it is empty or the literal text
        // "null". Its pictures seed the adapter, and the recipient-chooser button is replaced by
        // the warning text.
        if (noticeInfo != null) {
            String content = noticeInfo.getContent();
            if (!TextUtils.isEmpty(content) && !content.equalsIgnoreCase("null"))
                contentEditText.setText(content);
            imageAdapter = new BlackboardAddImageAdapter(this, noticeInfo.getPics(), imageCaptureHelper);
            addImageView.setVisibility(View.GONE);
            warningText.setVisibility(View.VISIBLE);
        } else {
            imageAdapter = new BlackboardAddImageAdapter(this, null, imageCaptureHelper);
            addImageView.setVisibility(View.VISIBLE);
            warningText.setVisibility(View.GONE);
        }
        imageGridView.setAdapter(imageAdapter);

        // If nothing was pre-filled, the last draft saved in AccountPreferences is restored.
        contentEditText.setHint(new SpannedString(getString(R.string.string_input_content_tosend)));
        if (("" + contentEditText.getText()).equals("")) {
            contentEditText.setText(AccountPreferences.getInstance().getBlackboardContent());
        }
        // The watcher is registered only after the pre-fill and draft restore above. It writes to
        // inputTextNumText, which is looked up further down, so firing it earlier would hit a null
        // field.
        contentEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @SuppressLint("ResourceAsColor")
            @Override
            public void afterTextChanged(Editable s) {
                inputTextNumText.setText(contentEditText.getText().length() + "/600");
                if (contentEditText.getText().length() > 600) {
                    ToastUtils.showToast(activity, "内容不能超过600！");
                    inputTextNumText.setTextColor(Color.rgb(255, 0, 0));
                } else {
                    AccountPreferences.getInstance().setBlackboardContent(s.toString());
                    inputTextNumText.setTextColor(Color.rgb(43, 44, 50));
                }
            }
        });

        addPhotoView = (ImageView) findViewById(R.id.iv_add_photo);
        voiceInputView = (ImageView) findViewById(R.id.iv_voice_input);
        scheduleView = (ImageView) findViewById(R.id.iv_schedule);
        inputTextNumText = (TextView) findViewById(R.id.tv_inputTextNum);

        // The counter is set only for non-empty text; otherwise the layout's own text stays.
        if (!TextUtils.isEmpty(contentEditText.getText())) {
            inputTextNumText.setText(contentEditText.getText().length() + "/600");
        }

        voiceBarLayout = (LinearLayout) findViewById(R.id.ll_voice_bar);
        voiceActionView = (ImageView) findViewById(R.id.iv_voice_action);
        voiceTipText = (TextView) findViewById(R.id.tv_voice_tip);
        sayCompleteText = (TextView) findViewById(R.id.tv_say_complete);

        scheduleTimeBar = (LinearLayout) findViewById(R.id.ll_schedule_time_bar);
        scheduleTimeText = (TextView) findViewById(R.id.tv_schedule_time);
        deleteScheduleView = (ImageView) findViewById(R.id.iv_delete_schedule);

        // Both calendars start at the current moment; initTimePopup resets them again.
        currentCalendar = Calendar.getInstance();
        selectCalendar = Calendar.getInstance();
        initTimePopup();
    }

    /**
     * A fresh popup is built on every call, and scheduleView calls it on every open.
     * selectCalendar is therefore reset to now each time, and the picker listeners write into the
     * new instance.
     */
    private void initTimePopup() {
        currentCalendar = Calendar.getInstance();
        selectCalendar = Calendar.getInstance();
        View view = View.inflate(this, R.layout.layout_select_time, null);
        datePicker = (DatePicker) view.findViewById(R.id.dp_test);
        timePicker = (TimePicker) view.findViewById(R.id.tp_test);
        okText = (TextView) view.findViewById(R.id.tv_ok);
        cancelText = (TextView) view.findViewById(R.id.tv_cancel);
        datePicker.setOnChangeListener(dateChangeListener);
        timePicker.setOnChangeListener(timeChangeListener);
        timePopup = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        timePopup.setOutsideTouchable(true);
        // An empty background drawable is what lets a PopupWindow react to outside touches on
        // older Android versions, so setOutsideTouchable needs it.
        timePopup.setBackgroundDrawable(new BitmapDrawable());
        // A time earlier than now keeps the popup open with a tip. Otherwise scheduled becomes
        // true and the bar shows the date, the weekday and the time followed by "发送".
        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentCalendar = Calendar.getInstance();
                long curTimeMil = currentCalendar.getTimeInMillis();
                long selectTimeMil = selectCalendar.getTimeInMillis();

                if (selectTimeMil < curTimeMil) {
                    ToastUtils.showToast(getApplicationContext(), R.string.string_schedule_time_tip);
                } else {
                    scheduled = true;
                    scheduleTimeBar.setVisibility(View.VISIBLE);
                    scheduleTimeText.setText(
                            DateUtils.getStrDateFormatByTimeStamp(selectTimeMil, DateUtils.DATE_FORMAT)
                                    + " " + DateUtils.getDayOfWeek((selectCalendar.getTime()))
                                    + " " + DateUtils.getStrDateFormatByTimeStamp(selectTimeMil, DateUtils.TIME_FORMAT) + " 发送");
                    timePopup.dismiss();
                }
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timePopup.dismiss();
            }
        });
    }

    /**
     * The id lists are cleared first, so running this again after the chooser returns replaces the
     * recipients instead of adding to them. The local name and count here are used only by the
     * new-notice branch.
     */
    @Override
    protected void initData() {
        String sendTargetName = "";
        int targetPeopleCount = 0;
        classIds.clear();
        childIds.clear();

        // For an existing notice the class list is loaded asynchronously. The callback rebuilds
        // names, ids and the head count from the notice's limits, using its own local variables.
        if (queryNoticeDto != null) {
            ClassListUtil classListUtil = new ClassListUtil() {
                @Override
                public void onClassListLoaded(ClassInfoListDTO classInfoListDTO) {
                    classInfoList = classInfoListDTO;
                    String sendTargetName = "";
                    int targetPeopleCount = 0;
                    // For example, limits of class A (type 2000, 30 parents) and child B give
                    // classIds [A], childIds [B] and the text "（31人）A;B;". Any type other than
                    // 2000 counts as one child.
                    List<NoticeLimit> limits = queryNoticeDto.getLimits();
                    if (limits != null && limits.size() > 0) {
                        for (NoticeLimit limit : limits) {
                            sendTargetName += (limit.getReceiverName() + ";");
                            // 2000 表示按班级接收
                            if (2000 == limit.getReceiverType()) {
                                Long classId = limit.getReceiverId();
                                classIds.add(classId);
                                targetPeopleCount += getSendNumberByClassId(classId);
                            } else {
                                childIds.add(limit.getReceiverId());
                                targetPeopleCount++;
                            }
                        }
                        sendTargetText.setText("（" + targetPeopleCount + "人）" + sendTargetName);
                    }
                }
            };
            classListUtil.getClassListByAccountId(activity);
        } else {
            // isChecked 1 adds the whole class and its parent count. isChecked 2 adds only its
            // checked children, one each: class X fully checked with 25 parents plus two children
            // of Y gives 27. The text is updated only when the list is non-empty.
            if (classInfoCustomList != null && classInfoCustomList.size() > 0) {
                for (ClassInfoCustomDto c : classInfoCustomList) {
                    if (c.getIsChecked() == 1) {//被完全选择的班级
                        sendTargetName += c.getClassBaseInfoDTO().getClassName() + ";";
                        classIds.add(c.getClassBaseInfoDTO().getClassId());
                        targetPeopleCount += c.getParentList().size();
                    } else if (c.getIsChecked() == 2) {//非完全选择的班级
                        for (ChildBaseInfoCustomDTO child : c.getParentList()) {
                            if (child.isChecked()) {
                                sendTargetName += child.getName() + ";";
                                childIds.add(child.getId());
                                targetPeopleCount++;
                            }
                        }
                    }
                }
                sendTargetText.setText("（" + targetPeopleCount + "人）" + sendTargetName);
            }
        }
    }

    /**
     * Returns the parent count of the loaded class whose id matches, or 0 if none matches. Both
     * ids are compared as strings, so a boxed and an unboxed id with the same value are equal. It
     * relies on classInfoList, which the class-list callback sets just before calling this.
     */
    private int getSendNumberByClassId(Long classId) {
        int sendNumber = 0;
        for (ClassInfoDTO infoDTO : classInfoList.getClassInfoDTOList()) {
            ClassBaseInfoDTO classBaseInfoDTO = infoDTO.getClassBaseInfoDTO();
            if (("" + classId).equals("" + classBaseInfoDTO.getClassId())) {
                sendNumber = classBaseInfoDTO.getParentCount();
                break;
            }
        }
        return sendNumber;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void setListener() {
        actionbarRightTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text and text over 600 characters are rejected before any dialog opens.
                if (contentEditText.getText().length() == 0) {
                    ToastUtils.showToast(activity, "内容不能为空！");
                } else {
                    if (contentEditText.getText().length() > 600) {
                        ToastUtils.showToast(activity, "内容不能超过600！");
                    } else {
                        // Over 200 characters the dialog warns that parents will be told to read
                        // the notice in the client. Either dialog goes on to checkAndSend only
                        // through its positive button.
                        if (contentEditText.getText().length() > 200) {
                            CustomDialog d = new CustomDialog.Builder(activity).setMessage("通知内容超过200字，将会通知家长登录客户端查看,是否确定发布？").setNegativeButton("取消", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    checkAndSend();
                                }
                            }).create();
                            // Only the dialog buttons can close it.
                            d.setCanceledOnTouchOutside(false);
                            d.show();
                        } else {
                            CustomDialog d = new CustomDialog.Builder(activity).setMessage("请确定内容无误后再确定发送").setTitle("确定发送？")
                                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    }).setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            checkAndSend();
                                        }
                                    }).create();
                            d.setCanceledOnTouchOutside(false);
                            d.show();
                        }
                    }
                }

            }
        });

        // Panels are hidden first so the keyboard or voice bar won't sit over the picker. The
        // helper is told how many slots remain out of nine: 4 images already added leaves 5.
        addPhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInputPanels();
                // 最多 9 张图片
                int leftImageCount = 9 - imageAdapter.getCount();
                Bundle params = new Bundle();
                params.putInt("left_image_count", leftImageCount);
                imageCaptureHelper.setParams(params);
                imageCaptureHelper.showDropDown();
            }
        });

        // The popup is rebuilt before showing, so the pickers start from the current time.
        scheduleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInputPanels();

                initTimePopup();
                timePopup.showAtLocation(activityRootLayout, Gravity.NO_GRAVITY, 0, Gravity.END);
            }
        });

        // The same icon toggles modes: a hidden voice bar is shown in the idle state, and a
        // visible one is swapped for the keyboard, since showKeyboard hides the bar.
        voiceInputView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (voiceBarLayout.getVisibility() != View.VISIBLE) {
                    isVoiceIdle = true;
                    showVoiceBar();
                } else {
                    showKeyboard();
                }
            }
        });

        sayCompleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInputPanels();
            }
        });

        // isVoiceIdle decides whether a tap starts or stops dictation.
        voiceActionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isVoiceIdle) {
                    startVoiceInput();
                } else {
                    stopVoiceInput();
                }
            }
        });

        // Opens the recipient chooser; its result arrives under selectImageRequestCode and re-runs
        // initData.
        addImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(activity, ChooseSendObjectMainActivity.class);
                intent.putExtra("classinfo", classInfo);
                intent.putExtra("isFromSendActivity", true);
                startActivityForResult(intent, selectImageRequestCode);
            }
        });

        // Only the flag and the bar are cleared. selectCalendar keeps its value, but it is read
        // only while scheduled is true.
        deleteScheduleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scheduled = false;
                scheduleTimeBar.setVisibility(View.GONE);
            }
        });

        contentEditText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideVoiceBar();
            }
        });
        // Returning false lets the EditText still run its own long-press handling.
        contentEditText.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                hideVoiceBar();
                return false;
            }
        });

        editPartLayout.setLongClickable(true);
        // Every touch on the edit area and the image grid goes to the gesture detector and is
        // consumed. A tap opens the keyboard, and a mostly vertical scroll or fling hides the
        // input panels.
        editPartLayout.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });

        imageGridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });

        // Created last in this method; the touch listeners read the field when an event arrives,
        // so it only has to exist before the first touch.
        gestureDetector = new GestureDetector(activity, gestureListener);
        gestureDetector.setIsLongpressEnabled(true);
    }

    /**
     * The schedule is checked again because the chosen time may have passed while the dialog was
     * open. isSending stops a second confirmation from starting a parallel send.
     */
    private void checkAndSend() {
        if (scheduled) {
            currentCalendar = Calendar.getInstance();
            long curTimeMil = currentCalendar.getTimeInMillis();
            long selectTimeMil = selectCalendar.getTimeInMillis();
            if (selectTimeMil < curTimeMil) {
                ToastUtils.showToast(getApplicationContext(), R.string.string_schedule_time_tip);
                return;
            }
        }
        if (isSending) {
            return;
        }
        isSending = true;
        startSending();
    }

    /**
     * The button is disabled and a progress dialog is shown until one of the end paths restores
     * them.
     */
    private void startSending() {
        UiHelper.setDialogShow("正在发送…", this);
        actionbarRightTextButton.setEnabled(false);
        //获取还没有上传的图片
        localImagePaths = new ArrayList<String>();
        List<String> shareImageFileList = imageAdapter.getShareImageFileList();
        if (shareImageFileList != null && shareImageFileList.size() > 0) {
            for (int i = 0; i < shareImageFileList.size(); i++) {
                // Entries starting with "http" are already on the server, as with pictures kept
                // from an existing notice, and go straight into uploadedImageUrls. All other
                // entries are local files still to be uploaded.
                if (shareImageFileList.get(i).startsWith("http")) {
                    if (uploadedImageUrls == null) {
                        uploadedImageUrls = new ArrayList<String>();
                    }
                    uploadedImageUrls.add(shareImageFileList.get(i));
                } else {
                    localImagePaths.add(shareImageFileList.get(i));
                }
            }
        }
        // With no images and text that is empty after removing spaces, the attempt is undone. Only
        // spaces are stripped, so text made of line breaks still passes.
        if ((localImagePaths == null || localImagePaths.size() == 0)
                && (uploadedImageUrls == null || uploadedImageUrls.size() == 0)
                && (TextUtils.isEmpty(contentEditText.getText()) || contentEditText.getText().toString().replace(" ", "").length() < 1)) {
            ToastUtils.showToast(activity, R.string.string_send_content_not_empty);
            actionbarRightTextButton.setEnabled(true);
            isSending = false;
            UiHelper.setDialogDissMiss();
            return;
        }
        // Local images go through compressImages and then uploadImages, and postNotice runs only
        // after the last upload succeeds; without local images the notice is posted at once.
        if (localImagePaths != null && localImagePaths.size() != 0) {
            compressImages(localImagePaths);
        } else {
            postNotice();
        }
    }

    /**
     * Builds a type-1 notice from the current text, uploadedImageUrls (null when there are no
     * images) and the recipient ids from initData. sendTime is set only when scheduled is true,
     * and the id only when editing an existing notice.
     */
    private void postNotice() {
        actionbarRightTextButton.setClickable(false);
        HttpRequestT req = HttpRequestT.getInstance();
        SendNoticeRequestBean sendNoticeRequestBean = new SendNoticeRequestBean();
        NoticeInfoDto noticeInfoDto = new NoticeInfoDto();
        noticeInfoDto.setNoticeType(1);
        noticeInfoDto.setContent(contentEditText.getText().toString());
        noticeInfoDto.setPics(uploadedImageUrls);
        if (scheduled)
            noticeInfoDto.setSendTime(selectCalendar.getTimeInMillis());
        if (noticeInfo != null) {
            noticeInfoDto.setId(noticeInfo.getId());
        }
        noticeInfoDto.setSend(scheduled);
        sendNoticeRequestBean.setNotice(noticeInfoDto);
        sendNoticeRequestBean.setClassIds(classIds);
        sendNoticeRequestBean.setChilds(childIds);
        req.setData(sendNoticeRequestBean);

        String loginToken = AppPreferences.getInstance().getLoginToken();
        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.BACKENDSERVICE))
                .getNoticeService().sendNotice(loginToken, req, new RetrofitCallback<Map<String, String>>(activity, false, false, "") {
            @Override
            public void onResponse(ResponseT<Map<String, String>> response) {
                UiHelper.setDialogDissMiss();
                actionbarRightTextButton.setEnabled(true);
                isSending = false;
                // "0000000" is treated as success: the draft is cleared. The screen finishes with
                // result 10002 and its own intent only when bizData is present.
                if (response.getRtnCode().equals("0000000")) {
                    //返回noticeid发布成功
                    AccountPreferences.getInstance().setBlackboardContent("");
                    if (response.getBizData() != null) {
                        String noticeId = response.getBizData().get("noticeId");
                        LogUtils.info(getTAG(), "noticeId = " + noticeId);
                        Intent data = getIntent();
                        setResult(10002, data);
                        activity.finish();
                        ToastUtils.showToastLong(activity, "通知提交成功！");
                    }
                } else {

                    UiHelper.setDialogDissMiss();
                    new CustomDialog.Builder(activity).setTitle("温馨提示").setMessage(response.getMsg())
                            .setNegativeButton("知道了", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create().show();
                    actionbarRightTextButton.setClickable(true);
                    // startSending appends every kept URL to this list again on the next
                    // attempt, so clearing it here keeps a retry from sending each URL twice.
                    if (uploadedImageUrls != null) {
                        uploadedImageUrls.clear();
                    }
                }
            }

            @Override
            public void onError(RetrofitError error) {
                actionbarRightTextButton.setClickable(true);
                UiHelper.setDialogDissMiss();
                ToastUtils.showToast(activity, error.toString());
                actionbarRightTextButton.setEnabled(true);
                isSending = false;
                if (uploadedImageUrls != null) {
                    uploadedImageUrls.clear();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case selectImageRequestCode:
                classInfo = data.getStringExtra("classinfo");
                selectClassInfo = data.getStringExtra("selectClassInfo");
                classInfoCustomList = JSON.parseArray(selectClassInfo, ClassInfoCustomDto.class);
                initData();
                break;
            case albumRequestCode:

                // A missing selection is handled as an empty list.
                final List<PhotoFileModel> selectedImageSet = (List<PhotoFileModel>) data.getSerializableExtra("selected_image_set");
                if (selectedImageSet == null) {
                    handlePhotos(new ArrayList<PhotoFileModel>());
                    break;
                }
                handlePhotos(selectedImageSet);
                break;
            case cameraRequestCode:
                String imagePath = imageCaptureHelper.getImagePath();
                imageAdapter.addImage(imagePath);
                break;
            case 4:
                String path = data.getStringExtra("output_file_path");
                imageAdapter.addImage(path);
                break;
            case 101:
                // Paths listed under "image_file_path_deleted" are removed from the adapter.
                if (data != null) {
                    ArrayList<String> filePaths = data.getStringArrayListExtra("image_file_path_deleted");
                    if (filePaths != null && !filePaths.isEmpty())
                        imageAdapter.removeImages(filePaths);
                }
                break;

        }
    }

    /**
     * Built on the main thread with the activity, so handleMessage runs there and can touch the
     * adapter safely. Message 1 carries the list of image paths.
     */
    private Handler photoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    @SuppressWarnings("unchecked")
                    List<String> imagePaths = (List<String>) msg.obj;
                    imageAdapter.addImages(imagePaths);
                    break;
            }

        }
    };

    /**
     * Paths are gathered on a worker thread and passed back through photoHandler for the adapter.
     */
    private void handlePhotos(final List<PhotoFileModel> photos) {
        if (photos == null) return;
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<String> originalImagePaths = new ArrayList<String>();
                for (PhotoFileModel file : photos) {
                    originalImagePaths.add(file.getImagePath());
                }

                photoHandler.obtainMessage(1, originalImagePaths).sendToTarget();

            }
        });
    }

    /**
     * Set by checkAndSend and cleared on each path that ends an attempt: empty content,
     * compression failure, upload failure, server response or error.
     */
    boolean isSending = false;

    /**
     * Each path is compressed in order on a worker thread, and the results are posted as message
     * 1000 to uploadHandler on the main thread.
     */
    private void compressImages(final List<String> paths) {
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<String> path = new ArrayList<String>();
                for (String file : paths) {
                    path.add(MyImageUtils.compressImage(file, 100));
                }

                uploadHandler.obtainMessage(1000, path).sendToTarget();

            }
        });
    }

    /**
     * Counts uploads still outstanding in the current attempt; reaching 0 triggers postNotice.
     */
    private int pendingUploadCount;

    /**
     * Each image gets an empty placeholder and its callback gets that slot's index, so URLs keep
     * the image order whatever order the responses come in. For example, one kept URL and two
     * local files give [url, "", ""], indices 1 and 2, and a count of 2.
     */
    private void uploadImages(List<String> path) {
        if (path != null && path.size() > 0) {
            pendingUploadCount = path.size();
            if (uploadedImageUrls == null) {
                uploadedImageUrls = new ArrayList<String>();
            }
            for (int i = 0; i < path.size(); i++) {
                uploadedImageUrls.add(uploadedImageUrls.size(), "");
                UploadHttpReqCallBack httpReqCallBack = new UploadHttpReqCallBack(uploadedImageUrls.size() - 1);
                BaseAPI.uploadFile(activity, path.get(i), httpReqCallBack);
            }
        } else {
            ToastUtils.showToast(activity, "图片压缩失败！");
            actionbarRightTextButton.setEnabled(true);
            isSending = false;
            UiHelper.setDialogDissMiss();
        }
    }

    /**
     * Captures the list that is current when the upload starts. Once an attempt fails,
     * uploadedImageUrls becomes null, and late callbacks from that attempt no longer match and
     * return early.
     */
    private class UploadHttpReqCallBack extends HttpReqCallBack {
        private int index;
        private List<String> urls;

        public UploadHttpReqCallBack(int index) {
            this.index = index;
            this.urls = uploadedImageUrls;
        }

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onResult(String result) {
            if (urls != uploadedImageUrls) return;
            UploadFileResponse response = JSON.parseObject(result, UploadFileResponse.class);
            if (result == null) {
                ToastUtils.showToast(activity, "上传图片失败！");
                UiHelper.setDialogDissMiss();
                return;
            } else if (response.getCode() == 200) {
                // Fills this callback's slot; the last success of the attempt posts the notice.
                uploadedImageUrls.set(index, response.getData().getUrl());
                pendingUploadCount--;
                if (pendingUploadCount == 0)
                    postNotice();
            } else {
                actionbarRightTextButton.setEnabled(true);
                isSending = false;
                ToastUtils.showToast(activity, "上传图片失败，错误代码：" + response.getCode());
                UiHelper.setDialogDissMiss();
                uploadedImageUrls = null;
            }
        }

        @Override
        public void onErrorResult(String statusCode, String str) {
            if (urls != uploadedImageUrls) return;
            actionbarRightTextButton.setEnabled(true);
            isSending = false;
            LogUtils.info(getTAG(), str);
            ToastUtils.showToast(activity, R.string.string_server_connect_error);
            UiHelper.setDialogDissMiss();
            uploadedImageUrls = null;
        }
    }

    /**
     * Receives the compressed paths on the main thread, so uploads and UI updates start from
     * there.
     */
    private Handler uploadHandler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    ArrayList<String> path = (ArrayList<String>) msg.obj;
                    uploadImages(path);
                    break;
            }

            super.handleMessage(msg);
        }

    };

    @Override
    protected String getTAG() {
        return BlackboardContentSendActivity.class.getSimpleName();
    }

    private GestureDetector gestureDetector;

    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            LogUtils.debug(getTAG(), "===onSingleTapUp");
            showKeyboard();
            return super.onSingleTapUp(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // The vertical distance must exceed 1.2 times the horizontal one. With dy 30, dx 20
            // gives 30 > 24 and hides the panels; dx 26 gives 30 < 31.2 and does nothing.
            if (Math.abs(distanceY) > Math.abs(distanceX) * 1.2) {
                hideInputPanels();
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (Math.abs(velocityY) > Math.abs(velocityX)) {
                hideInputPanels();
            }
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            LogUtils.debug(getTAG(), "================onDown=================");
            return super.onDown(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            LogUtils.debug(getTAG(), "================onLongPress=================");
            hideVoiceBar();
            // The long press is passed on to the EditText, so pressing anywhere in the edit area
            // acts on the text field.
            contentEditText.onTouchEvent(e);
            super.onLongPress(e);
        }

    };

    private boolean isShouldHideInput(View v, MotionEvent event) {
        int[] voiceInputViewLocation = new int[]{0, 0};
        voiceInputView.getLocationOnScreen(voiceInputViewLocation);
        if (event.getY() > voiceInputViewLocation[1]) {
            return false;
        }
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    private boolean isTouchedEditText(View v, MotionEvent event) {
        int[] voiceInputViewLocation = new int[]{0, 0};
        voiceInputView.getLocationOnScreen(voiceInputViewLocation);
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                return !(event.getY() >= voiceInputViewLocation[1]);
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * True while a confirmed future send time is set; read by checkAndSend and postNotice.
     */
    private boolean scheduled = false;

    /**
     * Closes the keyboard and the voice bar and ends dictation. cancelVoiceInput also rebuilds the
     * recognizer, so the next session starts fresh.
     */
    private void hideInputPanels() {
        hideKeyboard();
        hideVoiceBar();
        voiceInputView.setImageResource(R.drawable.grey_voice_icon);
        stopVoiceInput();
        cancelVoiceInput();
    }

    /**
     * Does nothing when no view has focus or the view has no window token.
     */
    private void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            IBinder binder = view.getWindowToken();
            if (binder != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(binder, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * The 100 ms delay lets the voice bar hide first. toggleSoftInput flips the keyboard's current
     * state rather than forcing it open.
     */
    private void showKeyboard() {
        hideVoiceBar();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        }, 100);
    }

    private void hideVoiceBar() {
        voiceBarLayout.setVisibility(View.GONE);
        voiceInputView.setImageResource(R.drawable.grey_voice_icon);
        stopVoiceInput();
    }

    /**
     * The keyboard is hidden first, and the bar appears 100 ms later so the two don't overlap
     * while the layout changes.
     */
    private void showVoiceBar() {
        hideKeyboard();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                voiceActionView.setImageResource(R.drawable.voice_btn_largest);
                voiceInputView.setImageResource(R.drawable.keyboard_button);
                voiceBarLayout.setVisibility(View.VISIBLE);
            }
        }, 100);
    }

    // 语音转换
    private SpeechRecognizer speechRecognizer;

    /**
     * Also called by cancelVoiceInput after destroy, so speechRecognizer always refers to a new
     * instance. A failed init shows a toast but still leaves the object assigned.
     */
    private void initSpeechRecognizer() {
        speechRecognizer = SpeechRecognizer.createRecognizer(activity, new InitListener() {
            @Override
            public void onInit(int code) {
                Log.d(getTAG(), "SpeechRecognizer init() code = " + code);
                if (code != ErrorCode.SUCCESS) {
                    ToastUtils.showToast(activity, "语音转换初始化失败");
                }
            }
        });
    }

    private void logMessage(String str) {
        LogUtils.verbose(getTAG(), str);
    }

    public void setIATParam() {
        // 清空参数
        speechRecognizer.setParameter(SpeechConstant.PARAMS, null);
        speechRecognizer.setParameter(SpeechConstant.DOMAIN, "iat");
        // Only a device language of exactly "en" selects English; every other language uses
        // Mandarin.
        if (DeviceUtils.getLanguage(activity).equals("en"))
            speechRecognizer.setParameter(SpeechConstant.LANGUAGE, "en_us");
        else
            speechRecognizer.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
        // 设置语言区域
        speechRecognizer.setParameter(SpeechConstant.ACCENT, "mandarin");
        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        speechRecognizer.setParameter(SpeechConstant.VAD_BOS, "10000");
        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入，
        // 自动停止录音
        speechRecognizer.setParameter(SpeechConstant.VAD_EOS, "10000");
        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        speechRecognizer.setParameter(SpeechConstant.ASR_PTT, "1");
        // 设置音频保存路径
        speechRecognizer.setParameter(SpeechConstant.ASR_AUDIO_PATH, MyApplication.getInstance().getAppRootDir() + "/audio"
                + System.currentTimeMillis() + ".pcm");

    }

    private boolean isVoiceIdle = true;

    /**
     * The UI switches to listening at once. Recognition starts only if the recognizer exists and
     * is not already listening, and parameters are set again on each start so the audio file name
     * gets a new timestamp.
     */
    private void startVoiceInput() {
        isVoiceIdle = false;
        voiceTipText.setText(R.string.string_click_over);
        voiceActionView.setImageResource(R.drawable.speak1);
        if (speechRecognizer != null && !speechRecognizer.isListening()) {
            setIATParam();
            speechRecognizer.startListening(recognizerListener);
        }

    }

    /**
     * The UI and flag are always reset, even when nothing is listening. It is called on pause, on
     * resume, at end of speech and on errors.
     */
    private void stopVoiceInput() {
        isVoiceIdle = true;
        voiceTipText.setText(R.string.string_click_start);
        voiceActionView.setImageResource(R.drawable.voice_btn_largest);
        voiceActionView.invalidate();
        if (speechRecognizer != null) {
            if (speechRecognizer.isListening()) {
                speechRecognizer.stopListening();
                logMessage("停止听写");
            }
        }
    }

    private void cancelVoiceInput() {
        if (speechRecognizer != null) {
            voiceTipText.setText(R.string.string_click_start);
            voiceActionView.setImageResource(R.drawable.voice_btn_largest);
            speechRecognizer.cancel();
            speechRecognizer.destroy();
            initSpeechRecognizer();
            logMessage("取消听写");
        }
    }

    /**
     * Volume maps to frames in bands of four: 9 falls in 8 to 11 and shows speak3. Values above 30
     * leave the image unchanged.
     */
    private void setImageViewByVolumeChanged(ImageView choosePartImage, int volume) {
        if (volume < 4) {
            choosePartImage.setImageResource(R.drawable.speak1);
        } else if (volume < 8) {
            choosePartImage.setImageResource(R.drawable.speak2);
        } else if (volume < 12) {
            choosePartImage.setImageResource(R.drawable.speak3);
        } else if (volume < 16) {
            choosePartImage.setImageResource(R.drawable.speak4);
        } else if (volume < 20) {
            choosePartImage.setImageResource(R.drawable.speak5);
        } else if (volume < 24) {
            choosePartImage.setImageResource(R.drawable.speak6);
        } else if (volume <= 30) {
            choosePartImage.setImageResource(R.drawable.speak7);
        }
    }

    private RecognizerListener recognizerListener = new RecognizerListener() {
        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            String text = JsonParser.parseIatResult(results.getResultString());
            int selectionStart = contentEditText.getSelectionStart();
            Editable editable = contentEditText.getText();
            editable.insert(selectionStart, text);
        }

        @Override
        public void onError(SpeechError error) {
            error.getPlainDescription(true);
            logMessage(error.getPlainDescription(true));
            stopVoiceInput();
        }

        @Override
        public void onBeginOfSpeech() {
            logMessage("开始说话");
        }

        @Override
        public void onVolumeChanged(int volume) {
            setImageViewByVolumeChanged(voiceActionView, volume);
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }

        // When speech ends, the controls go back to the idle state.
        @Override
        public void onEndOfSpeech() {
            logMessage("结束说话");
            stopVoiceInput();
        }
    };

    @Override
    protected void onPause() {
        stopVoiceInput();
        super.onPause();
    }

    @Override
    protected void onResume() {
        stopVoiceInput();
        super.onResume();
    }
}
