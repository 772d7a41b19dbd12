/*
 * Shows a teacher's name, avatar and classes, always fetched fresh from the relation service, and
 * lets the user dial the teacher, start a chat, or, when reached from a chat, clear that chat's
 * records. onCreate reads the intent extras first, because initView, initData and the listeners
 * all branch on isFromChat, teacherId and sessionId. The fetch callback fills teacherInfo,
 * pubSelfInfo, acceptParent and, outside chat mode, friend. The call and send buttons test these
 * fields, so they do nothing until that fetch has succeeded. The pin state is kept in isTop,
 * compared with initialTop, and written to the session only when leaving through the back button.
 */
package cn.torsalio.jiaxiao.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.ThreadManager;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.HttpRequestT;
import cn.torsalio.jiaxiao.http.RetrofitCallback;
import cn.torsalio.jiaxiao.storage.db.dao.FriendDAO;
import cn.torsalio.jiaxiao.storage.db.dao.MessageRecordDAO;
import cn.torsalio.jiaxiao.storage.db.dao.SessionDAO;
import cn.torsalio.jiaxiao.storage.db.model.Friend;
import cn.torsalio.jiaxiao.storage.db.model.Session;
import cn.torsalio.jiaxiao.storage.preferences.AccountPreferences;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.ui.widget.CustomSwitchButton;
import cn.torsalio.jiaxiao.ui.widget.RoundedImageView;
import cn.torsalio.jiaxiao.utils.LogUtils;
import cn.torsalio.jiaxiao.utils.ToastUtils;

import com.ralretec.banbantong.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jx.protocol.relation.dto.relation.bussiness.ClassTeacherRelation;
import cn.torsalio.jx.protocol.relation.bussiness.TeacherInfoDTO;

import retrofit.RetrofitError;

public class TeacherInfoActivity extends BaseActivity {

    private Context context;

    //展示头像
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    /**
     * Null until the fetch succeeds; openChat reads the teacher's name from it, so it may only run
     * after that.
     */
    private TeacherInfoDTO teacherInfo;

    // 是否公开手机号码,默认false为不公开
    private boolean pubSelfInfo = false;

    // 是否接受家长消息,默认false为拒绝接收,true为接受
    private boolean acceptParent = false;

    /**
     * Created lazily by the first clearChatRecords call and reused afterwards; the handler
     * dismisses it when clearing finishes.
     */
    private AlertDialog progressDialog;

    private View setToTopView;

    private CustomSwitchButton setToTopSwitch;

    private TextView clearChatView;

    /**
     * Copied from intent extras in getIntentValues; any of them is null when the caller did not
     * supply it.
     */
    String classId = null;
    String teacherId = null;
    String childId = null;
    String sessionId = null;

    //是否从聊天界面传递过来
    boolean isFromChat = false;

    //是否点击从聊天头像查看
    boolean isClickChatHeaderIcon = false;

    // 是否置顶
    private boolean isTop = false;

    /**
     * Pin state at load time. The back button saves only when isTop differs from it, so toggling
     * the switch twice leaves the session untouched.
     */
    private boolean initialTop = false;

    /**
     * Result codes posted from the clearing thread to the handler.
     */
    private final int MSG_CLEAR_SUCCESS = 1;
    private final int MSG_CLEAR_FAIL = 2;

    /**
     * Set only after a successful fetch when not opened from a chat; openChatIfAllowed does
     * nothing while it is null.
     */
    private Friend friend;

    /**
     * Loaded once in initData in chat mode; the back listener looks up its own copy instead of
     * using this field.
     */
    private Session session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_info);
        context = this;
        // Must run before initView, which sets the pin switch and the button visibility from these
        // values.
        getIntentValues();
        imageLoader=ImageLoader.getInstance();
        // Rounded avatar with 7 px corners; the default header image stands in while loading, for
        // an empty URL and on failure. It is built before initData, whose callback displays the
        // avatar with it.
        displayOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true).showImageOnLoading(R.drawable.default_header)
                .showImageForEmptyUri(R.drawable.default_header)
                .showImageOnFail(R.drawable.default_header).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(7)).build();
        initView();
        initData();
        setListener();

    }

    @Override
    protected String getTAG() {
        return TeacherInfoActivity.class.getSimpleName();
    }

    private void getIntentValues(){
        Intent i = getIntent();
        classId = i.getStringExtra("classId");
        teacherId = i.getStringExtra("teacherId");
        childId = i.getStringExtra("childId");
        sessionId = i.getStringExtra("sessionId");
        isFromChat = i.getBooleanExtra("isFromChat", false);
        isClickChatHeaderIcon = i.getBooleanExtra("isClickChatHeaderIcon", false);
        // Only a starting value; in chat mode initData replaces it with the stored session's flag
        // when that session exists.
        isTop = i.getBooleanExtra("isTopState",false);
        initialTop = isTop;
    }

    private RoundedImageView avatarView;
    private TextView nameView;
    private LinearLayout classInfoList;
    private TextView sendMsgView;
    private TextView callView;
    private TextView tipsView;

    @Override
    protected void initView() {
        actionbarTitle.setText(R.string.string_teacherInfo);
        avatarView = (RoundedImageView)findViewById(R.id.imageView_avatar);
        nameView = (TextView)findViewById(R.id.tv_teacherName);
        tipsView = (TextView)findViewById(R.id.tvTips);
        classInfoList = (LinearLayout)findViewById(R.id.ll_class_info_list);
        sendMsgView = (TextView)findViewById(R.id.tv_send_msg);
        callView = (TextView)findViewById(R.id.dial_call);

        setToTopView = findViewById(R.id.ll_setToTop);
        setItem(setToTopView, "置顶聊天");
        // The pin row is an included layout whose title and checkbox ids come from another
        // module's R class; setItem looks up its title with the same ids.
        setToTopSwitch = (CustomSwitchButton)setToTopView.findViewById(com.baidu.ocr.ui.R.id.checkbox);
        setToTopSwitch.setSwitchOn(isTop);
        setToTopSwitch.setOnSwitchChangeListener(new CustomSwitchButton.OnSwitchChangeListener() {
            @Override
            public void onSwitchChanged(View v, boolean isChecked) {
                // Only the field changes here; nothing is saved until the back button is handled.
                isTop = isChecked;
            }
        });

        clearChatView = (TextView)findViewById(R.id.clear_chat_content);

        // Chat mode hides send and call and shows the clear row; otherwise the tips line, send and
        // call are shown.
        if(isFromChat){
            sendMsgView.setVisibility(View.GONE);
            callView.setVisibility(View.GONE);
            setToTopView.setVisibility(View.VISIBLE);
            clearChatView.setVisibility(View.VISIBLE);
        }else{
            tipsView.setVisibility(View.VISIBLE);
            sendMsgView.setVisibility(View.VISIBLE);
            callView.setVisibility(View.VISIBLE);
            setToTopView.setVisibility(View.GONE);
            clearChatView.setVisibility(View.GONE);

        }
        // Whichever branch ran above, the pin row ends up hidden.
        setToTopView.setVisibility(View.GONE);
    }

    private void setItem(View value, String name) {
        TextView titleView = ((TextView) value.findViewById(com.baidu.ocr.ui.R.id.title));
        titleView.setText(name);
    }

    @Override
    public void onBackPressed() {
        // Routes the hardware back key through the back button's listener, so a changed pin state
        // is saved the same way.
        backView.performClick();
        super.onBackPressed();
    }

    @Override
    protected void setListener() {
        sendMsgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openChatIfAllowed();
            }
        });
        callView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(teacherInfo != null){
                    callTeacher(teacherInfo.getPhoneNumber());
                }
            }
        });

        clearChatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearChatRecords();
            }
        });


        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves only in chat mode and on a real change: opened pinned and switched off
                // gives isTop 0 written to the session.
                if (isFromChat && initialTop != isTop){
                    SessionDAO sessionDao = SessionDAO.getInstance(context);
                    Session session = sessionDao.getBySessionId(sessionId);
                    if (session != null){
                        session.setIsTop(isTop? 1 : 0);
                        sessionDao.save(session);
                    }else {
                        // The screen still finishes after this toast.
                        ToastUtils.showToast(context, "还没有聊过天，不能置顶");
                    }
                }
                finish();
            }
        });
    }

    private void clearChatRecords() {
        if (progressDialog == null) {
            progressDialog = new AlertDialog.Builder(this).create();
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.show();
        // The dialog is reused, so its layout and message are set again after show() on every
        // call.
        progressDialog.setContentView(R.layout.dialog_with_progress);
        TextView textView = (TextView) progressDialog.findViewById(R.id.text_dialog_progress_msg);
        textView.setText("正在清除聊天内容...");

        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs off the main thread: it clears records of type "chat" for this session,
                    // then blanks the session's last message id and sets its update time to 0, so
                    // the session no longer refers to a removed message.
                    MessageRecordDAO.getInstance(context).clearTableSync("chat", sessionId);
                    Session session = SessionDAO.getInstance(context).getBySessionId(sessionId);
                    if (session != null) {
                        session.setLastMessageId("");
                        session.setLastUpdateTime(0L);
                        SessionDAO.getInstance(context).save(session);
                    }
                    handler.obtainMessage(MSG_CLEAR_SUCCESS).sendToTarget();
                }catch (Exception e){
                    handler.obtainMessage(MSG_CLEAR_FAIL).sendToTarget();
                }

            }
        });
    }

    /**
     * Bound to the thread that creates the activity, the main thread, so handleMessage may touch
     * the dialog and show toasts.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // The dialog is dismissed for both codes; any other code only dismisses it.
            if(progressDialog != null){
                progressDialog.dismiss();
            }
            switch (msg.what){
                case MSG_CLEAR_SUCCESS :
                    ToastUtils.showToast(context, "清除聊天内容成功");
                    break;
                case MSG_CLEAR_FAIL:
                    ToastUtils.showToast(context, "清除聊天内容失败，请重试");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void initData() {
        teacherInfo = AccountPreferences.getInstance().getTeacherInfoDTO(teacherId, TeacherInfoDTO.class);
        // 缓存的老师信息被丢弃,总是从服务器获取
        teacherInfo = null;
        if (teacherInfo == null) {
            getTeacherInfoDTO(teacherId);
        } else {
            showTeacherInfo(teacherInfo);
        }

        // In chat mode the stored session's pin flag overrides the intent value and becomes the
        // new baseline; the switch is updated because initView already drew the intent value.
        if(isFromChat && session == null){
            SessionDAO sessionDao = SessionDAO.getInstance(context);
            session = sessionDao.getBySessionId(sessionId);
            if(session != null) {
                isTop = session.getIsTop() == 1;
                initialTop = isTop;
                setToTopSwitch.setSwitchOn(isTop);
            }
        }
    }

    private void showTeacherInfo(TeacherInfoDTO teacherInfoDTO) {
        pubSelfInfo = teacherInfoDTO.isPubSelfInfo();
        acceptParent = teacherInfoDTO.isAcceptParent();
        nameView.setText(teacherInfoDTO.getName() + "老师");
        if(!TextUtils.isEmpty(teacherInfoDTO.getAvatar())){
            // Loaded only for a non-empty avatar, with the "!100" suffix appended to the URL.
            imageLoader.displayImage(teacherInfoDTO.getAvatar()+"!100",avatarView,displayOptions);
        }
        classInfoList = (LinearLayout)findViewById(R.id.ll_class_info_list);

        // Exceptions from the class list are printed and swallowed, so the name and avatar stay
        // shown.
        try {
            showClassInfo(teacherInfoDTO);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showClassInfo(TeacherInfoDTO teacherInfoDTO) {

        if (teacherInfoDTO == null) {
            return;
        }

        List<ClassTeacherRelation> classes = teacherInfoDTO.getClassTeacherRelation();

        int length = classes.size();

        if (length == 0) {
            classInfoList.setVisibility(View.GONE);
            return;
        }

        // Clears earlier rows so that a repeated call does not duplicate them.
        classInfoList.removeAllViews();
        for (int index = 0; index < length; index++) {

            LinearLayout layout = (LinearLayout)getLayoutInflater().inflate(R.layout.layout_class_info, null);
            TextView classInfo = (TextView) layout.findViewById(R.id.tv_classInfo);
            classInfo.setText(classes.get(index).getClassName() + "- " + classes.get(index).getCourseName());
            // A header-teacher flag of 1 replaces the course name with the head-teacher label.
            if (classes.get(index).getIsHeaderTeacher() == 1) {
                classInfo.setText(classes.get(index).getClassName() + "- " + "班主任");
            } else {
                classInfo.setText(classes.get(index).getClassName() + "- " + classes.get(index).getCourseName());
            }

            // The last row's divider is hidden: with 3 classes, rows 0 and 1 keep theirs.
            if (index == length - 1) {
                layout.findViewById(R.id.divider).setVisibility(View.GONE);
            }

            classInfoList.addView(layout, index);
        }
    }

    /**
     * Posts teacherId with the login token to the relation service's contact endpoint; the result
     * arrives asynchronously in the callback below.
     */
    private void getTeacherInfoDTO(final String teacherId) {
        HttpRequestT request = HttpRequestT.getInstance();
        Map map = new HashMap();
        map.put("teacherId", teacherId);
        request.setData(map);

        String token = AppPreferences.getInstance().getLoginToken();
        JxServiceManager client = JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.RelationService));
        client.getContactService().getTeacherInfo(token, request, new RetrofitCallback<TeacherInfoDTO>(
                (Activity) context,
                false,
                false,
                ""
                ) {
            @Override
            public void onResponse(ResponseT<TeacherInfoDTO> responseT) {
                LogUtils.debug("Login", "result.toString() :" + String.valueOf(responseT.getBizData()));
                // Only this return code is treated as success; any other code shows the server's
                // message as a toast.
                if (responseT.getRtnCode().equals("0000000")) {
                    teacherInfo = responseT.getBizData();
                    try {
                        // Caches under the account id joined to the teacher id, e.g. account 12
                        // and teacher "56" give the key "1256".
                        AccountPreferences.getInstance().setTeacherInfoDTO(AccountPreferences
                                .getInstance().getUserProfile().getAccountId() + teacherId, teacherInfo);

                        // Outside chat mode the teacher is stored as a Friend under classId, and
                        // the object returned by the DAO becomes friend, which enables the send
                        // button.
                        if(!isFromChat) {
                            friend = new Friend().transTeacherInfoToFriend(classId, teacherInfo);
                            friend = FriendDAO.getInstance(context).save(friend);
                        }


                    } catch (Exception e) {
                        // A failure in caching or saving is only printed; the info is still
                        // displayed below.
                        e.printStackTrace();
                    }
                    showTeacherInfo(teacherInfo);
                } else {
                    ToastUtils.showToast(TeacherInfoActivity.this, responseT.getMsg());
                }

            }

            @Override
            public void onError(RetrofitError retrofitError) {

            }


        });
    }

    /**
     * Role type 1 dials directly; any other role dials only when the teacher's pubSelfInfo is
     * true, otherwise a privacy toast is shown.
     */
    private void callTeacher(String phoneNumber) {

        if (isTeacher()) {
            dialPhone(phoneNumber);
        } else {
            if (!pubSelfInfo) {
                ToastUtils.showLongToast(this, "该用户设置了隐私设定，无法拨打电话");
            } else {
                dialPhone(phoneNumber);
            }
        }
    }

    private void dialPhone(String phoneNumber) {
        if (!TextUtils.isEmpty(phoneNumber)) {
            try {
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call; if startActivity throws, for example with no dialer present, a toast is
                // shown.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                        + phoneNumber));
                startActivity(intent);
            } catch (Exception e) {
                ToastUtils.showToast(this, "请检查您的设备是否有拨打电话的功能", Toast.LENGTH_SHORT);
                e.printStackTrace();
            }
        } else {
            ToastUtils.showToast(this, "电话号码为空", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Does nothing until friend is set; role type 1 always opens the chat, other roles only when
     * acceptParent is true, otherwise a blocked toast is shown.
     */
    private void openChatIfAllowed() {
        if(friend != null) {
            if (isTeacher()) {
                openChat();
            } else {
                if (!acceptParent) {
                    ToastUtils.showLongToast(this, "对方已屏蔽");
                } else {
                    openChat();
                }
            }
        }
    }

    /**
     * Passes the ids built below and a fixed role extra of 1; when this screen was opened by
     * tapping a chat avatar, it closes after starting the chat.
     */
    private void openChat(){

        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("sessionId", getSessionId());
        intent.putExtra("senderId", getSenderId());
        intent.putExtra("receiverId", getReceiverId());
        intent.putExtra("name", teacherInfo.getName() + "老师");
        intent.putExtra("type", "chat");
        intent.putExtra("role", 1);
        startActivity(intent);

        if(isClickChatHeaderIcon){
            finish();
        }
    }

    /**
     * Account 12 with role type 2, child 34 and teacher 56 gives "12-34-56-0"; any other role
     * gives "12-0-56-0".
     */
    private String getSessionId(){
        //会话id, 家长id-学生id-老师id-班级id
        String sessionId = "";
        String StudentId = "";
        Long accountId = AppPreferences.getInstance().getAccountId();
        if(AppPreferences.getInstance().getLoginRoleType() == 2){
            StudentId = childId;
        }else{
            StudentId = "0";
        }
        sessionId = accountId + "-" + StudentId + "-" + teacherId  + "-" + "0";
        return sessionId;
    }

    /**
     * Same account and child give "12_34" for role type 2, otherwise "12_0".
     */
    private String getSenderId(){
        //发送人id, 格式 accountId_studentId
        String senderId = "";
        if(AppPreferences.getInstance().getLoginRoleType() == 2){
            senderId = AppPreferences.getInstance().getAccountId() + "_" + childId;
        }else{
            senderId = AppPreferences.getInstance().getAccountId() + "_0";
        }
        return senderId;
    }

    /**
     * The receiver is always the teacher with a student part of 0, e.g. "56_0".
     */
    private String getReceiverId(){
        //接收人id, 格式 accountId_studentId
        return teacherId + "_0";
    }


    /**
     * Role type 1 bypasses both the phone privacy check and the message block.
     */
    private boolean isTeacher() {
        return AppPreferences.getInstance().getLoginRoleType() == 1;
    }
}
