/*
 * Shows one child's parent, either as a contact page with call and message buttons or, when opened
 * from a chat (isFromChat), as chat settings with a clear-history action. onCreate reads the
 * intent extras, builds the views, then requests the child record from the relation service. The
 * response is cached, saved as a Friend outside chat mode, and bound to the views. The call and
 * message buttons act on that record, so they do nothing useful until the request has succeeded.
 * Role type 1 (teacher) skips the parent's privacy flags. Changes to the pin switch are kept in
 * memory and written to the Session only when the page is left through the back button.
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
import java.util.Map;

import cn.torsalio.jx.protocol.relation.bussiness.ChildrenInfoDTO;

import retrofit.RetrofitError;

/**
 * @title: 家长信息页
 */
public class ParentInfoActivity extends BaseActivity {

    /**
     * Privacy flags copied from the first parent by getPrivacy. They stay false until a fetch
     * succeeds, so non-teachers are blocked from calling or messaging before then.
     */
    private boolean pubSelfInfo = false;
    private boolean acceptParent = false;
    /**
     * Set only by a successful fetch outside chat mode. openChatIfAllowed does nothing while it is
     * null.
     */
    private Friend friend;
    private RoundedImageView avatarView;
    private TextView childNameView;
    private TextView classNameView;
    private TextView remarkTitleView;
    private TextView addRemarkView;
    private TextView parentNameView;
    private TextView sendMsgView;
    private TextView dialCallView;
    private View parentInfoView;
    private LinearLayout addRemarkLayout;
    private TextView clearChatView;
    private AlertDialog progressDialog;

    private ChildrenInfoDTO childrenInfo = null;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    private String classId = null;
    private String className = null;
    private String childId = null;
    private String fromChildId = null;
    private String sessionId = null;
    private boolean isFromChat = false;//是否是从聊天页点击过来的(在首页时链接为点击子女家长），展示不同的界面
    private boolean isClickChatHeaderIcon = false;//是否是从聊天点击头像过来的
    private boolean isTopState = false;
    /**
     * Pin state at entry, or as read from the stored Session. The back handler writes to the
     * database only when isTopState differs from it.
     */
    private boolean originalTopState = false;
    private Session session;
    private View setToTopView;
    private CustomSwitchButton setToTopSwitch;

    private Context context;

    private final int msgClearSuccess = 1;
    private final int msgClearFailed = 2;
    /**
     * Built during construction on the main thread, so handleMessage runs on the UI thread even
     * though the worker in clearChatRecords posts the messages. It closes the progress dialog
     * before showing the result toast.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (progressDialog != null)
                progressDialog.dismiss();
            switch (msg.what) {
                case msgClearSuccess:
                    ToastUtils.showToast(context, "清除聊天内容成功");
                    break;
                case msgClearFailed:
                    ToastUtils.showToast(context, "清除聊天内容失败，请重试");
                    break;
            }
        }
    };
    private TextView tipsView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parent_info);
        context = this;
        getIntentValues();
        imageLoader = ImageLoader.getInstance();
        // Built before initData because bindChildInfo passes these options to the image loader.
        // Each state (loading, empty URI, failure) falls back to the default header drawable.
        displayOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .showImageOnLoading(R.drawable.default_header)
                .showImageForEmptyUri(R.drawable.default_header)
                .showImageOnFail(R.drawable.default_header)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(7))//圆角数
                .build();
        initView();
        initData();
        setListener();
    }

    private void getIntentValues() {
        Intent intent = getIntent();
        classId = intent.getStringExtra("classId");
        className = intent.getStringExtra("className");
        childId = intent.getStringExtra("childId");
        fromChildId = intent.getStringExtra("fromChildId");
        sessionId = intent.getStringExtra("sessionId");
        isFromChat = intent.getBooleanExtra("isFromChat", false);
        isClickChatHeaderIcon = intent.getBooleanExtra("isClickChatHeaderIcon", false);
        isTopState = intent.getBooleanExtra("isTopState", false);
        // Snapshot taken so a later switch change can be detected as a difference.
        originalTopState = isTopState;
    }

    @Override
    protected void initView() {
        actionbarTitle.setText(R.string.string_parentInfo);
        parentInfoView = findViewById(R.id.ll_parentInfoView);
        avatarView = (RoundedImageView) findViewById(R.id.imageView_avatar);
        childNameView = (TextView) findViewById(R.id.tv_childName);
        classNameView = (TextView) findViewById(R.id.tv_childOfClassName);
        remarkTitleView = (TextView) findViewById(R.id.tv_remark_title);
        addRemarkLayout = (LinearLayout) findViewById(R.id.ll_addRemark);
        addRemarkView = (TextView) findViewById(R.id.tv_addRemark);
        tipsView = (TextView) findViewById(R.id.tvTips);
        classNameView.setText(className);
        // The remark row is shown only when the login role type is 1.
        if (1 == AppPreferences.getInstance().getLoginRoleType()) {
            remarkTitleView.setVisibility(View.VISIBLE);
            addRemarkLayout.setVisibility(View.VISIBLE);
        }
        parentNameView = (TextView) findViewById(R.id.tv_parentName);
        sendMsgView = (TextView) findViewById(R.id.tv_send_msg);
        dialCallView = (TextView) findViewById(R.id.dial_call);

        setToTopView = findViewById(R.id.ll_setToTop);
        clearChatView = (TextView) findViewById(R.id.clear_chat_content);
        setItem(setToTopView, "置顶聊天");
        setToTopSwitch = (CustomSwitchButton) setToTopView.findViewById(com.baidu.ocr.ui.R.id.checkbox);
        // Starts from the intent extra. initData may later replace it with the value stored in the
        // Session.
        setToTopSwitch.setSwitchOn(isTopState);
        setToTopSwitch.setOnSwitchChangeListener(new CustomSwitchButton.OnSwitchChangeListener() {
            @Override
            public void onSwitchChanged(View view, boolean isChecked) {
                isTopState = isChecked;
            }
        });
        if (isFromChat) {
            //从聊天过来
            parentInfoView.setVisibility(View.GONE);
            sendMsgView.setVisibility(View.GONE);
            dialCallView.setVisibility(View.GONE);
            setToTopView.setVisibility(View.VISIBLE);
            clearChatView.setVisibility(View.VISIBLE);
        } else {
            tipsView.setVisibility(View.VISIBLE);
            parentInfoView.setVisibility(View.VISIBLE);
            sendMsgView.setVisibility(View.VISIBLE);
            dialCallView.setVisibility(View.VISIBLE);
            setToTopView.setVisibility(View.GONE);
            clearChatView.setVisibility(View.GONE);
        }
        // Runs after both branches, so the pin row stays hidden even in chat mode, where the
        // branch had just made it visible.
        setToTopView.setVisibility(View.GONE);//隐藏置顶聊天
    }

    private void setItem(View view, String title) {
        ((TextView) view.findViewById(com.baidu.ocr.ui.R.id.title)).setText(title);
    }

    @Override
    public void onBackPressed() {
        // The back button's click handler may save the pin state and calls finish(). The system
        // back action then runs as well.
        backView.performClick();
        super.onBackPressed();
    }

    @Override
    protected void setListener() {
        addRemarkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ParentInfoActivity.this, RemarkActivity.class);
                intent.putExtra("classId", classId);
                intent.putExtra("childId", childId);
                intent.putExtra("remarkName", addRemarkView.getText().toString());
                // Request code 1000 is the code onActivityResult checks before applying the
                // returned remark.
                startActivityForResult(intent, 1000);
            }
        });

        sendMsgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openChatIfAllowed();
            }
        });

        dialCallView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Uses the first parent's number. Any exception is caught and printed,
                    // including childrenInfo still being null before the fetch returns or an empty
                    // parent list, so in those cases the tap does nothing.
                    callParent(childrenInfo.getParentList().get(0).getPhoneNumber());
                } catch (Exception e) {
                    e.printStackTrace();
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
                // Writes only in chat mode and only when the switch differs from its starting
                // value. The Session is read fresh so other fields are not overwritten with stale
                // data. Without an existing session the change is dropped with a toast.
                if (isFromChat && originalTopState != isTopState) {
                    SessionDAO sessionDAO = SessionDAO.getInstance(context);
                    Session session = sessionDAO.getBySessionId(sessionId);
                    if (session != null) {
                        session.setIsTop(isTopState ? 1 : 0);
                        sessionDAO.save(session);
                    } else {
                        ToastUtils.showToast(context, "还没有聊过天，不能置顶");
                    }
                }
                finish();
            }
        });
    }

    private void clearChatRecords() {
        // One dialog is created lazily and reused on later taps. It cannot be cancelled, so it
        // stays up until the handler dismisses it.
        if (progressDialog == null) {
            progressDialog = new AlertDialog.Builder(ParentInfoActivity.this).create();
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.show();
        // The custom layout is set after show(), because the message TextView is looked up inside
        // it on the next line.
        progressDialog.setContentView(R.layout.dialog_with_progress);
        TextView tvMsg = (TextView) progressDialog.findViewById(R.id.text_dialog_progress_msg);
        tvMsg.setText("正在清除聊天内容...");
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs on a ThreadManager worker. The chat rows for this session are deleted,
                    // then the session's last message id is emptied and its update time is reset
                    // to 0. Any exception in these steps reports failure instead of success.
                    MessageRecordDAO.getInstance(context).clearTableSync("chat", sessionId);
                    Session session = SessionDAO.getInstance(context).getBySessionId(sessionId);
                    if (session != null) {
                        session.setLastMessageId("");
                        session.setLastUpdateTime(0);
                        SessionDAO.getInstance(context).save(session);
                    }
                    handler.obtainMessage(msgClearSuccess).sendToTarget();
                } catch (Exception e) {
                    handler.obtainMessage(msgClearFailed).sendToTarget();
                }
            }
        });
    }

    @Override
    protected String getTAG() {
        return ParentInfoActivity.class.getSimpleName();
    }

    @Override
    protected void initData() {
        // 优先取本地数据
        childrenInfo = AccountPreferences.getInstance().getChildrenInfoDTO(childId, ChildrenInfoDTO.class);
        // 为了保证取得最新的数据，把本地数据置null
        childrenInfo = null;
        // childrenInfo was just nulled, so this always takes the network path. bindChildInfo is
        // then reached only from the request callback.
        if (childrenInfo == null) {
            getChildrenInfo(childId);
        } else {
            bindChildInfo(childrenInfo);
        }
        // In chat mode the stored Session overrides the intent's pin value. originalTopState and
        // the switch are updated together, so the back handler compares against the real stored
        // state.
        if (isFromChat && session == null) {
            SessionDAO sessionDAO = SessionDAO.getInstance(context);
            session = sessionDAO.getBySessionId(sessionId);
            if (session != null) {
                isTopState = session.getIsTop() == 1;
                originalTopState = isTopState;
                setToTopSwitch.setSwitchOn(isTopState);
            }
        }
    }

    /**
     * Reads the first parent's flags. If the parent list is null or empty, the exception is
     * printed and the previous values stay unchanged.
     */
    private void getPrivacy() {
        try {
            pubSelfInfo = childrenInfo.getParentList().get(0).isPubSelfInfo();//是否可以拨打电话
            acceptParent = childrenInfo.getParentList().get(0).isAcceptParent();//是否可以接收单发消息
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getChildrenInfo(String childId) {
        HttpRequestT httpRequestT1 = HttpRequestT.getInstance();
        Map<String, String> map = new HashMap<String, String>();
        // The request carries the logged-in user id and the child id; the token travels
        // separately.
        map.put("userId", AccountPreferences.getInstance().getUserProfile().getUserId() + "");
        map.put("childId", childId);
        httpRequestT1.setData(map);

        String token = AppPreferences.getInstance().getLoginToken();
        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.RelationService)).getContactService().getChildrenInfo(token, httpRequestT1, new RetrofitCallback<ChildrenInfoDTO>((Activity) context, false, false, "") {
            @Override
            public void onResponse(ResponseT<ChildrenInfoDTO> result) {
                // Only return code 0000000 counts as success. Any other code shows the server
                // message, and network errors are ignored silently.
                if (result.getRtnCode().equals("0000000")) {
                    LogUtils.info("Login", "result.toString() :" + result.getBizData());
                    childrenInfo = result.getBizData();
                    // Cached under the account id concatenated with the child id.
                    AccountPreferences.getInstance().setChildrenInfoDTO(AccountPreferences
                            .getInstance().getUserProfile().getAccountId() + childId, childrenInfo);
                    // Outside chat mode the parent is saved as a Friend. openChatIfAllowed does
                    // nothing while friend is null, so sending a message depends on this.
                    if (!isFromChat) {
                        friend = new Friend().transParentInfoToFriend(childrenInfo);
                        friend = FriendDAO.getInstance(context).save(friend);
                    }
                    bindChildInfo(childrenInfo);
                } else {
                    ToastUtils.showToast(ParentInfoActivity.this, result.getMsg());
                }
            }

            @Override
            public void onError(RetrofitError error) {
            }
        });

    }

    private void bindChildInfo(ChildrenInfoDTO childrenInfo) {
        // Runs first so the privacy flags are current before the user can tap call or message.
        getPrivacy();
        if (childrenInfo.getParentList() != null
                && childrenInfo.getParentList().get(0) != null
                && childrenInfo.getParentList().get(0).getName() != null) {
            parentNameView.setText(childrenInfo.getParentList().get(0).getName());
        }
        childNameView.setText(childrenInfo.getName() + "的家长");
        if (!TextUtils.isEmpty(childrenInfo.getRemarkName())) {
            addRemarkView.setText(childrenInfo.getRemarkName());
        }
        if (!TextUtils.isEmpty(childrenInfo.getAvatar())) {
            // The "!100" suffix is appended to the avatar URL before loading. Nothing is loaded
            // when the URL is empty, so the layout's default image stays.
            imageLoader.displayImage(childrenInfo.getAvatar() + "!100", avatarView, displayOptions);
        }
    }

    //拨打电话，老师可直接拨打，其他角色需对方公开个人信息
    private void callParent(String phoneNumber) {

        // Teachers (role type 1) dial directly; any other role needs the parent's pubSelfInfo
        // flag.
        if (isTeacher()) {
            dialNumber(phoneNumber);
        } else {
            if (!pubSelfInfo) {
                ToastUtils.showTip(ParentInfoActivity.this, "该用户设置了隐私设定，无法拨打电话");
                return;
            }
            dialNumber(phoneNumber);
        }

    }

    private void dialNumber(String phoneNumber) {
        if (!TextUtils.isEmpty(phoneNumber)) {
            try {
                // ACTION_DIAL opens the dialer with the number filled in and places no call. If
                // the device has no dialer, startActivity throws, and the catch block shows a
                // toast.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
                startActivity(intent);
            } catch (Exception e) {
                ToastUtils.showToast(ParentInfoActivity.this, "请检查您的设备是否有拨打电话的功能", Toast.LENGTH_SHORT);
                e.printStackTrace();
            }
        } else {
            ToastUtils.showToast(ParentInfoActivity.this, "电话号码为空", Toast.LENGTH_SHORT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result without data returns before super.onActivityResult is called.
        if (data == null) {
            return;
        }
        String remarkName = data.getStringExtra("remarkName");
        if (resultCode == RESULT_OK && requestCode == 1000) {
            // An empty remark clears the text so the "add remark" hint shows again.
            if (TextUtils.isEmpty(remarkName)) {
                addRemarkView.setHint(R.string.string_addRemark);
                addRemarkView.setText("");
            } else {
                addRemarkView.setText(remarkName);
            }

            if (childrenInfo != null) {
                childrenInfo.setRemarkName(remarkName);
                // Cached here under the plain child id. The broadcast lets other screens update
                // the remark for this class and child.
                AccountPreferences.getInstance().setChildrenInfoDTO(childId, childrenInfo);
                // 发送广播
                Intent intent = new Intent("com.torsalio.jiaxiao.update_remarkName");
                intent.putExtra("classId", classId);
                intent.putExtra("childId", childrenInfo.getId());
                intent.putExtra("remarkName", remarkName);
                context.sendBroadcast(intent);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void openChatIfAllowed() {
        // friend exists only after a successful fetch outside chat mode, so in chat mode the
        // message button does nothing.
        if (friend != null) {
            if (isTeacher()) {
                //老师点击直接进入聊天界面
                openChat();
            } else {
                if (!acceptParent) {
                    ToastUtils.showTip(this, "对方已屏蔽");
                    return;
                }
                openChat();
            }
        }
    }

    private void openChat() {

        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("sessionId", getSessionId());
        intent.putExtra("senderId", getSenderId());
        intent.putExtra("receiverId", getReceiverId());
        intent.putExtra("name", childrenInfo.getName() + "的家长");
        intent.putExtra("type", "chat");
        intent.putExtra("role", 2);
        context.startActivity(intent);
        // When opened by tapping a chat avatar, this page closes so it is not left on the back
        // stack under the new chat.
        if (isClickChatHeaderIcon) {
            finish();
        }
    }

    /**
     * Builds account-role-parent-child. Example: account A, role type 2, fromChildId c1, parent p,
     * child k gives "A-c1-p-k"; any other role type gives "A-0-p-k".
     */
    private String getSessionId() {
        String role = "0";
        if (AppPreferences.getInstance().getLoginRoleType() == 2) {
            role = fromChildId;
        }
        return AppPreferences.getInstance().getAccountId() + "-" + role + "-" + childrenInfo.getParentList
                ().get(0).getId() + "-" + childId;
    }

    /**
     * Example: account A with role type 2 and fromChildId c1 gives "A_c1"; other role types give
     * "A_0".
     */
    private String getSenderId() {
        if (AppPreferences.getInstance().getLoginRoleType() == 2) {
            return AppPreferences.getInstance().getAccountId() + "_" + fromChildId;
        } else {
            return AppPreferences.getInstance().getAccountId() + "_0";
        }
    }

    private String getReceiverId() {
        // First parent's id and the child id, e.g. parent p and child k gives "p_k".
        return childrenInfo.getParentList().get(0).getId() + "_" + childId;
    }

    private boolean isTeacher() {
        return AppPreferences.getInstance().getLoginRoleType() == 1;
    }
}
