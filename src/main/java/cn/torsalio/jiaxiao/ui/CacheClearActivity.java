/*
 * Offers three clear actions on a settings screen: blackboard and file caches, downloaded
 * attachments, and all chat records. Clicking a row opens a confirm dialog. On confirm, clearCache
 * shows a non-cancellable progress dialog and runs the matching work on a ThreadManager thread,
 * chosen by the clicked view's id. The worker reports back through cleanHandler, which dismisses
 * the progress dialog and shows a success, attachment-done or failure toast.
 */
package cn.torsalio.jiaxiao.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.torsalio.jiaxiao.MyApplication;
import cn.torsalio.jiaxiao.ThreadManager;
import cn.torsalio.jiaxiao.storage.db.dao.MessageRecordDAO;
import cn.torsalio.jiaxiao.storage.db.dao.SessionDAO;
import cn.torsalio.jiaxiao.storage.db.dao.SystemMessageDAO;
import cn.torsalio.jiaxiao.storage.preferences.AccountPreferences;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.ui.widget.CustomDialog;
import cn.torsalio.jiaxiao.utils.FileUtil;
import cn.torsalio.jiaxiao.utils.ToastUtils;

import com.ralretec.banbantong.R;

public class CacheClearActivity extends BaseActivity {

    /**
     * Message codes the worker thread sends to cleanHandler. msgAttachmentDone selects the
     * attachment-specific toast instead of the general success toast.
     */
    private final int msgSuccess = 1;
    private final int msgFailure = 2;
    private final int msgAttachmentDone = 3;
    /**
     * Created lazily on the first clear and reused for later ones.
     */
    private AlertDialog progressDialog;

    /**
     * 清除黑板缓存
     */
    private LinearLayout blackboardCacheLayout;
    /**
     * 清除所有附件
     */
    private LinearLayout attachmentCacheLayout;
    /**
     * 清除所有聊天记录
     */
    private LinearLayout allMsgCacheLayout;

    /**
     * Account id as text, captured once in initView and passed as the key for per-account
     * blackboard list content.
     */
    private String accountIdText;

    @Override
    protected String getTAG() {
        return CacheClearActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cacheclear);
        initView();
        // setListener attaches listeners to the layouts found in initView, so it must run after
        // it.
        setListener();
    }

    @Override
    protected void initView() {
        backTitle.setText(getResources().getString(R.string.string_settings));
        actionbarTitle.setText(getResources().getString(R.string.string_clearCache));
        blackboardCacheLayout = (LinearLayout) findViewById(R.id.ll_clean_blackboard_cache);
        attachmentCacheLayout = (LinearLayout) findViewById(R.id.ll_clean_attachment_cache);
        allMsgCacheLayout = (LinearLayout) findViewById(R.id.ll_clean_all_msg_cache);
        accountIdText = "" + AppPreferences.getInstance().getAccountId();
    }

    @Override
    protected void setListener() {
        blackboardCacheLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The clicked view's id travels through the confirm dialog to clearCache, where it
                // selects the work to run.
                showConfirmDialog(v.getId(), "确定清除缓存数据吗?");

            }
        });
        attachmentCacheLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                showConfirmDialog(v.getId(), "确定清理所有已下载附件吗?");
            }
        });
        allMsgCacheLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                showConfirmDialog(v.getId(), "确定清除所有聊天记录吗?");
            }
        });
    }

    @Override
    protected void initData() {
    }


    /**
     * Only the positive button starts clearing. The negative button, or cancelling the dialog,
     * only dismisses it.
     */
    private void showConfirmDialog(final int viewId, final String msg) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(msg);
        builder.setPositiveButton(R.string.yes, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                clearCache(viewId);
            }
        });

        builder.setNegativeButton(R.string.no, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        CustomDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.show();
    }

    private void clearCache(final int itemId) {
        if (progressDialog == null) {
            progressDialog = (new AlertDialog.Builder(this)).create();
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        // The custom layout is set after show(), and the message view is then looked up inside it.
        // Because the dialog is reused, this runs again on every clear.
        progressDialog.show();
        progressDialog.setContentView(
                R.layout.dialog_with_progress);
        TextView text_dialog_progress_msg = (TextView) progressDialog.findViewById(R.id.text_dialog_progress_msg);
        text_dialog_progress_msg.setText("正在清除缓存...");
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // Each branch sends its own completion code when its work returns. Any
                    // exception thrown by the chosen work becomes msgFailure instead.
                    switch (itemId) {
                        case R.id.ll_clean_blackboard_cache:
                            clearBlackboardCache();
                            cleanHandler.obtainMessage(msgSuccess).sendToTarget();
                            break;
                        case R.id.ll_clean_attachment_cache:
                            notifyRoleFragment();
                            cleanHandler.obtainMessage(msgAttachmentDone).sendToTarget();
                            break;
                        case R.id.ll_clean_all_msg_cache:
                            clearMessageCache();
                            cleanHandler.obtainMessage(msgSuccess).sendToTarget();
                            break;
                    }
                } catch (Exception e) {
                    cleanHandler.obtainMessage(msgFailure).sendToTarget();
                }
            }
        };
        ThreadManager.getInstance().execute(runnable);
    }

    /**
     * Created on the main thread, so the dialog dismissal and toasts run on the UI thread even
     * though the worker posts the messages.
     */
    private Handler cleanHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            switch (msg.what) {
                case msgSuccess:
                    ToastUtils.show(CacheClearActivity.this, "清除缓存成功.");
                    break;
                case msgFailure:
                    ToastUtils.show(CacheClearActivity.this, "清除出错，请重试.");
                    break;
                case msgAttachmentDone:
                    ToastUtils.show(CacheClearActivity.this, "清除附件成功.");
                    break;

            }
        }
    };

    /**
     * Marks the blackboard as cleaned and blanks the stored blackboard contents for this account.
     * It then deletes the app's temp, image, audio, crash-log, download, saved-image and welcome
     * directories, clears moments and online-expert notices, and empties both image loader caches.
     */
    private void clearBlackboardCache() {
        AccountPreferences.getInstance().setCleanBlackboard(true);
        AccountPreferences.getInstance().setBlackboardContent("");
        AccountPreferences.getInstance().setTeacherBlackboardListviewContent("", accountIdText);
        AccountPreferences.getInstance().setParentBlackboardListviewContent("", accountIdText);
        // 删除临时文件夹
        FileUtil.deleteFile(MyApplication.getInstance().getAppTempDir());
        FileUtil.deleteFile(MyApplication.getInstance().getAccountCacheImageDir());
        FileUtil.deleteFile(MyApplication.getInstance().getAccountCacheAudioDir());
        FileUtil.deleteFile(MyApplication.getInstance().getAppCrashLogDir());
        FileUtil.deleteFile(MyApplication.getInstance().getAppDownloadDir());
        FileUtil.deleteFile(MyApplication.getInstance().getAppImageSaveDir());
        FileUtil.deleteFile(MyApplication.getInstance().getWelcomeDir());
        AccountPreferences.getInstance().clearMomentsNews();
        AccountPreferences.getInstance().clearMoments();
        // 清空在线答疑提醒
        AccountPreferences.getInstance().clearOnLineExpertNotices();
        //清理imageLoader的缓存
        imageLoader.clearDiskCache();
        imageLoader.clearMemoryCache();
    }

    private void notifyRoleFragment() {
        // This branch deletes no files itself. It only sends the broadcast, and the attachment
        // toast follows as soon as it is sent.
        Intent intent;
        // 登录角色为1时通知教师页面，否则通知家长页面
        if (AppPreferences.getInstance().getLoginRoleType() == 1) {
            intent = new Intent("cn.torsalio.jiaxiao.action.ACTION_TEACHER_FRAGMENT");
        } else {
            intent = new Intent("cn.torsalio.jiaxiao.action.ACTION_PARENT_FRAGMENT");
        }
        sendBroadcast(intent);
    }

    /**
     * Deletes the same temp, image and audio directories as the blackboard clear, then empties the
     * message tables. Non-group sessions are deleted, while group sessions stay listed with their
     * unread counts set to zero.
     */
    private void clearMessageCache() {
        FileUtil.deleteFile(MyApplication.getInstance().getAppTempDir());
        FileUtil.deleteFile(MyApplication.getInstance().getAccountCacheImageDir());
        FileUtil.deleteFile(MyApplication.getInstance().getAccountCacheAudioDir());

        // 清空本地数据
        MessageRecordDAO.getInstance(this).clearAllTables();
        SessionDAO.getInstance(this).deleteNonGroupSessions();
        SessionDAO.getInstance(this).setGroupSessionUnreadToZero();
        SystemMessageDAO.getInstance(this).clearAll();

    }

}
