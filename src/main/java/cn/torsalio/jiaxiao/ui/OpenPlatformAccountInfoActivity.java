/*
 * Shows the detail page of one open-platform account and lets the user follow, unfollow, chat with
 * it, view its history or clear its chat records. onCreate reads the intent extras, binds the
 * views and listeners, then initData fetches the account by id, replaces the placeholder account
 * and renders it through showAccount. A successful follow or unfollow updates the local account,
 * message and session tables and hands the follow flag, position, id and JSON account back through
 * setResult. The "from" extra decides whether the chat button opens the chat or clears its
 * records. Clearing runs on a ThreadManager worker and reports back through handler, which closes
 * the progress dialog.
 */
package cn.torsalio.jiaxiao.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.ThreadManager;
import cn.torsalio.jiaxiao.api.OpenPlatforApi;
import cn.torsalio.jiaxiao.api.model.LocalEducationAccount;
import cn.torsalio.jiaxiao.http.RetrofitCallback;
import cn.torsalio.jiaxiao.storage.db.dao.AccountDAO;
import cn.torsalio.jiaxiao.storage.db.dao.MessageRecordDAO;
import cn.torsalio.jiaxiao.storage.db.dao.SessionDAO;
import cn.torsalio.jiaxiao.storage.db.model.MessageRecord;
import cn.torsalio.jiaxiao.storage.db.model.Session;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.utils.ImageLoaderUtil;
import cn.torsalio.jiaxiao.utils.LogUtils;
import cn.torsalio.jiaxiao.utils.ToastUtils;
import cn.torsalio.jiaxiao.utils.UiHelper;

import com.alibaba.fastjson.JSON;
import com.ralretec.banbantong.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import cn.torsalio.jx.protocol.eduplatform.dto.EducationAccountDto;
import cn.torsalio.jx.protocol.eduplatform.dto.ResultBean;

import retrofit.RetrofitError;

/**
 * 公众号详情页
 *
 */
public class OpenPlatformAccountInfoActivity extends BaseActivity{

    /**
     * Points at this activity; unfollowAccount passes it to ToastUtils.showTip.
     */
    private Activity activity;
    /**
     * Starts as a placeholder holding only the id from the intent, and initData swaps it for the
     * server copy; the click handlers read it, so they see the placeholder until that response
     * arrives.
     */
    private EducationAccountDto account ;

    private ImageView avatarView;
    private TextView nameView;
    private TextView signatureView;

    private Button chatButton;
    private Button attentionButton;
    private DisplayImageOptions displayOptions;
    private ImageLoader iconLoader;
    /**
     * The "from" extra; "chat" makes the chat button clear records, and "main" keeps the attention
     * button shown for a followed account.
     */
    private String from;



    /**
     * One listener serves the history, chat and attention views, telling them apart by view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.account_history:
                    openHistory();
                    break;
                case R.id.account_chat:
                    if(from.equals("chat")){
                       clearChatRecords();
                    }else{
                        openChat();
                    }
                    break;
                case R.id.account_attention:
                    // The attention button toggles: an isAttention of 1 means followed, so a click
                    // unfollows, and any other value follows.
                    if(account.getIsAttention()==1){
                        unfollowAccount();
                    }else{
                        followAccount();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_platform_account_info);
        // The base class image loader is kept under this name for use in showAccount.
        iconLoader = imageLoader;
        displayOptions = ImageLoaderUtil
                .getDisplayOptions(R.drawable.default_header);
        activity = this;
        // Order matters: the intent must supply account and from before initView, setListener and
        // initData use them.
        getIntentValues();
        initView();
        setListener();
        initData();

    }

    @Override
    protected String getTAG(){
        return OpenPlatformAccountInfoActivity.class.getSimpleName();
    }

    private void getIntentValues(){
        Intent intent = getIntent();
        if(intent!=null){
            account=new EducationAccountDto();
            from=intent.getStringExtra("from");
            // A missing account_id yields 0, and that 0 is still sent to the server in initData.
            account.setId(intent.getLongExtra("account_id",0));
        }
    }
    /**
     * Called only after a successful fetch, so the fields come from the server copy.
     */
    private void showAccount() {
        if (!TextUtils.isEmpty(account.getIcon()))
            iconLoader.displayImage(account.getIcon()
                    + "!200", avatarView, displayOptions);

        UiHelper.setTextView(nameView,account.getName(), "");
        UiHelper.setTextView(signatureView, getBirefInduction(), "无");

        attentionButton.setVisibility(View.VISIBLE);

        // For a followed account opened from a screen other than "main", the chat button becomes
        // "clear chat records" and the attention button is hidden. An account that is not followed
        // hides chat.
        if (account.getIsAttention() == 1) {
            UiHelper.setTextView(attentionButton,"取消关注", "");
            if(from.equals("main")){
                chatButton.setVisibility(View.VISIBLE);
            }else{
                UiHelper.setTextView(chatButton,"清空聊天记录", "");
                attentionButton.setVisibility(View.GONE);
                chatButton.setVisibility(View.VISIBLE);
            }
        } else {
            UiHelper.setTextView(attentionButton,"关注", "");
            chatButton.setVisibility(View.GONE);
        }
    }

    /**
     * Returns "" for no account or an empty signature, so signatureView falls back to "无".
     */
    private String getBirefInduction() {
        if (this.account == null)
            return "";
        String introductionStr = this.account.getSignature();
        if (TextUtils.isEmpty(introductionStr))
            return "";
        // Cuts only past 70 characters: a 100-character signature becomes its first 70 plus "...",
        // 73 in all, and one of exactly 70 stays as it is.
        if (introductionStr.length() > 70) {
            introductionStr = introductionStr.substring(0, 70) + "...";
        }
        return introductionStr;
    }

    /**
     * 聊天历史
     */
    private void openHistory() {
        // The history screen gets the id and name under the keys "id" and "name".
        Intent intent = new Intent(this, OpenPlatformHistoryActivity.class);
        intent.putExtra("id", this.account.getId());
        intent.putExtra("name", this.account.getName());
        startActivity(intent);
    }

    /**
     * 聊天
     */
    private void openChat() {
        // The chat screen also gets the follow state and avatar, plus "from" set to "chat".
        Intent intent = new Intent(this, OpenPlatformChatActivity.class);
        intent.putExtra("id", this.account.getId());
        intent.putExtra("name", this.account.getName());
        intent.putExtra("attention", this.account.getIsAttention());
        intent.putExtra("from", "chat");
        intent.putExtra("account_avatar",account.getIcon());
        // Request code 1; onActivityResult reacts to what this screen returns.
        startActivityForResult(intent,1);
    }





    /**
     * Asks the server through OpenPlatforApi.getOpStatus with a loading message. Only the return
     * code "0000000" counts as success; any other code shows the server message.
     */
    public void followAccount() {
        OpenPlatforApi.getOpStatus(account.getId(), new RetrofitCallback<ResultBean>(this,true,false,"正在添加关注……") {
            @Override
            public void onResponse(ResponseT<ResultBean> result) {
                LogUtils.log("Login", "result.toString() :" + String.valueOf(result.getBizData()));
                if(result.getRtnCode().equals("0000000")){
                    account.setIsAttention(1);
                    //保存数据库
                    LocalEducationAccount localAccount = new LocalEducationAccount(
                            account.getId(), account.getName(),
                            account.getIcon(),
                            account.getSignature(),
                            account.getIsAttention());
                    cn.torsalio.jiaxiao.storage.db.dao.AccountDAO.getInstance(OpenPlatformAccountInfoActivity.this).save(localAccount);
                    account.setIsAttention(1);
                    // The result tells the caller that this id at the given list position is now
                    // followed, with the full account as JSON.
                    Intent data = new Intent();
                    data.putExtra("follow", true);
                    data.putExtra("account_id",account.getId());
                    // The position is echoed from the incoming intent, with 0 when absent.
                    data.putExtra("position",getIntent().getIntExtra("position",0));
                    data.putExtra("account", JSON.toJSONString(account));
                    setResult(RESULT_OK, data);
                    attentionButton.setVisibility(View.VISIBLE);
                    attentionButton.setText("取消关注");
                    chatButton.setVisibility(View.VISIBLE);
                    // A successful follow goes straight on to the chat screen.
                    openChat();
                }else{
                    ToastUtils.showToast(OpenPlatformAccountInfoActivity.this,result.getMsg());
                }
            }

            @Override
            public void onError(RetrofitError error) {
                // On a network error only the loading indicator is dismissed; the account state is
                // left unchanged.
                dismissLoading();
            }
        });
    }


    /**
     * Sends the unfollow through OpenPlatforApi.getOpDetail. On success it removes the account's
     * local data, rebuilds the combined "op" session and reports the change to the caller.
     */
    public void unfollowAccount() {
        OpenPlatforApi.getOpDetail(account.getId(), new RetrofitCallback<ResultBean>(this,true,false,"正在取消关注……") {
            @Override
            public void onResponse(ResponseT<ResultBean> result) {
                LogUtils.log("Login", "result.toString() :" + String.valueOf(result.getBizData()));
                // This tip is shown on every response, before the return code is checked.
                ToastUtils.showTip(activity, "取消关注");
                if(result.getRtnCode().equals("0000000")){
                    account.setIsAttention(0);
                    // The id is kept in a local variable because it keys the account row, the
                    // "opPublish" message records and the session id.
                    long accountId = account.getId();;
                    //本地删除
                    AccountDAO.getInstance(OpenPlatformAccountInfoActivity.this).deleteAccount(accountId);

                    //消息记录删除
                    MessageRecordDAO.getInstance(OpenPlatformAccountInfoActivity.this).clearTable("opPublish",String.valueOf(accountId));
                    //会话表删除
                    Session session = SessionDAO.getInstance(OpenPlatformAccountInfoActivity.this).getBySessionId(""+accountId);
                    // The session is read before deletion so that its unread count can still be
                    // subtracted below.
                    if(session!=null)
                        SessionDAO.getInstance(OpenPlatformAccountInfoActivity.this).deleteBySessionId(""+accountId);

                    // If any account chat sessions remain, the combined "op" session is adjusted;
                    // otherwise it is deleted.
                    if(SessionDAO.getInstance(OpenPlatformAccountInfoActivity.this).countOpChatSessions()>0){
                        //总的代表总的公众号
                        Session opSession = SessionDAO.getInstance(OpenPlatformAccountInfoActivity.this).getBySessionId("op");
                        //最近聊天
                        Session recordSession = SessionDAO.getInstance(OpenPlatformAccountInfoActivity.this).getLatestOpChatSession();
                        // The adjustment happens only when a session was removed and both the "op"
                        // session and a latest chat session exist.
                        if(session!=null){
                            if(opSession!=null && recordSession!=null){

                                // The removed unread count comes off the total: 10 unread in "op"
                                // minus 3 in the removed session leaves 7. The summary then takes
                                // the latest remaining chat's record.
                                opSession.setUnreadCount(opSession.getUnreadCount()-session.getUnreadCount());
                                opSession.setMsgRescordJson(recordSession.getMsgRescordJson());
                                SessionDAO.getInstance(OpenPlatformAccountInfoActivity.this).save(opSession);
                            }
                        }
                    }else{
                        SessionDAO.getInstance(OpenPlatformAccountInfoActivity.this).deleteBySessionId("op");
                    }

                    // Mirrors the follow result, but with follow set to false.
                    Intent data = new Intent();
                    data.putExtra("follow", false);
                    data.putExtra("position",getIntent().getIntExtra("position",0));
                    data.putExtra("account_id",accountId);
                    data.putExtra("account", JSON.toJSONString(account));
                    setResult(RESULT_OK, data);
                    attentionButton.setVisibility(View.VISIBLE);
                    attentionButton.setText("关注");
                    chatButton.setVisibility(View.GONE);
                }else{
                    ToastUtils.showToast(OpenPlatformAccountInfoActivity.this,result.getMsg());
                }
            }

            @Override
            public void onError(RetrofitError error) {

            }
        });
    }


    @Override
    protected void initView() {
        actionbarTitle.setText(getIntent().getStringExtra("account_name"));
        backTitle.setText("返回");
        avatarView = (ImageView) findViewById(R.id.avatar);
        nameView = (TextView) findViewById(R.id.account_name);
        signatureView = (TextView) findViewById(R.id.account_signature);

        chatButton = (Button) findViewById(R.id.account_chat);
        attentionButton = (Button) findViewById(R.id.account_attention);
    }

    @Override
    protected void setListener() {
        chatButton.setOnClickListener(clickListener);
        attentionButton.setOnClickListener(clickListener);
        findViewById(R.id.account_history).setOnClickListener(clickListener);
    }

    @Override
    protected void initData() {
        // The constructor form used here takes only the context and true, unlike the follow calls,
        // which also pass false and a message.
        OpenPlatforApi.getOpAccount(account.getId(), new RetrofitCallback<EducationAccountDto>(this,true) {
            @Override
            public void onResponse(ResponseT<EducationAccountDto> result) {
                LogUtils.log("Login", "result.toString() :" + String.valueOf(result.getBizData()));
                if(result.getRtnCode().equals("0000000")){
                    // The server copy replaces the placeholder, including the isAttention value
                    // that the buttons depend on.
                    account=result.getBizData();
                    showAccount();
                }else{
                    ToastUtils.showToast(OpenPlatformAccountInfoActivity.this,result.getMsg());
                }
            }

            @Override
            public void onError(RetrofitError error) {
            }
        });
    }

    /**
     * Handles the return from the chat screen started with request code 1.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode==RESULT_OK){
            // A returned follow of true needs no action here; false, or a missing extra, passes
            // the data on to this screen's caller and closes this screen.
            if(data.getBooleanExtra("follow",false)){

            }else{
                setResult(RESULT_OK,data);
                finish();
            }
        }
    }
    /**
     * Codes passed from the clearing worker to handler.
     */
    private final int clearSuccessMsg = 1;
    private final int clearFailMsg = 2;
    private AlertDialog progressDialog;
    /**
     * Shows a modal progress dialog, then clears the records on a worker thread.
     */
    private void clearChatRecords(){
        if (progressDialog == null) {
            progressDialog = new AlertDialog.Builder(this).create();
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        // The custom layout is set after show() so that it replaces the content AlertDialog builds
        // when first shown; the dialog is created once and reused.
        progressDialog.show();
        progressDialog.setContentView(R.layout.dialog_with_progress);
        TextView textView = (TextView) progressDialog.findViewById(R.id.text_dialog_progress_msg);
        textView.setText("正在清除聊天内容...");

        // The database work runs off the main thread, and the UI is touched only later, in
        // handler.
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    MessageRecordDAO.getInstance(OpenPlatformAccountInfoActivity.this).clearTable("opPublish", String.valueOf(account.getId()));
                    //清除总总站推送消息摘要
                    Session oldSession = SessionDAO.getInstance(OpenPlatformAccountInfoActivity.this).getBySessionId(""+account.getId());
                    // The session's stored summary record is parsed so that its fields can be
                    // blanked. If the id has no stored session, the exception lands in the catch,
                    // which reports failure.
                    MessageRecord oldRecord = JSON.parseObject(oldSession.getMsgRescordJson(),MessageRecord.class);
                    Session opSession = SessionDAO.getInstance(OpenPlatformAccountInfoActivity.this).getOpSession();
                    // The old record name is kept to check whether the combined "op" summary shows
                    // this same conversation.
                    String recordName = oldRecord.getRecordName();
                    oldRecord.setContent("");
                    oldRecord.setRecordName("");
                    oldRecord.setSendTime(0L);
                    oldRecord.setShowSendTime(0);
                    oldRecord.setType("txt");
                    oldSession.setMsgRescordJson(JSON.toJSONString(oldRecord));
                    // The session stays as type "opChat" with an empty text summary and a send
                    // time of 0.
                    oldSession.setSessionType("opChat");
                    if(oldSession!=null)
                        SessionDAO.getInstance(OpenPlatformAccountInfoActivity.this).save(oldSession);
                    // The "op" summary is rebuilt from the blanked record only when it still shows
                    // this conversation's record name.
                    if(opSession!=null&&JSON.parseObject(opSession.getMsgRescordJson(),MessageRecord.class).getRecordName().equals(recordName)){
                        SessionDAO.getInstance(OpenPlatformAccountInfoActivity.this).save(new Session().transToOPSession(oldRecord));
                    }
                    // The caller gets RESULT_OK without a data intent.
                    setResult(RESULT_OK);

                    // Any exception in the steps above sends clearFailMsg instead.
                    handler.obtainMessage(clearSuccessMsg).sendToTarget();
                } catch (Exception e) {
                    handler.obtainMessage(clearFailMsg).sendToTarget();
                }
            }
        });
    }
    /**
     * Built with no Looper argument during construction, so it runs its messages on the thread
     * that created the activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The dialog is dismissed for every message code before the toast is shown.
            if (progressDialog != null)
                progressDialog.dismiss();
            switch (msg.what) {
                case clearSuccessMsg:
                    ToastUtils.showToast(OpenPlatformAccountInfoActivity.this,"清除聊天内容成功");
                    break;
                case clearFailMsg:
                    ToastUtils.showToast(OpenPlatformAccountInfoActivity.this,"清除聊天内容失败，请重试");
                    break;
                default:
                    break;
            }
        }
    };

}
