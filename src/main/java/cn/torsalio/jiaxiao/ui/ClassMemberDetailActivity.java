/*
 * Shows a class detail screen with the class name, a button that deletes the class group chat
 * history, and an entry that opens the contact screen for the class. onCreate reads the intent
 * extras and looks up the matching class in the cached class list before views and listeners are
 * set up, so the click handler can pass that class on as JSON. Clearing runs on a ThreadManager
 * thread and reports back through a main-thread Handler that closes the progress dialog and shows
 * the outcome.
 */
package cn.torsalio.jiaxiao.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import cn.torsalio.jiaxiao.ThreadManager;
import cn.torsalio.jiaxiao.storage.db.dao.MessageRecordDAO;
import cn.torsalio.jiaxiao.storage.db.dao.SessionDAO;
import cn.torsalio.jiaxiao.storage.preferences.AccountPreferences;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.utils.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.ralretec.banbantong.R;

import java.util.Iterator;
import java.util.List;

import cn.torsalio.jx.protocol.relation.bussiness.ClassInfoDTO;
import cn.torsalio.jx.protocol.relation.bussiness.ClassInfoListDTO;

public class ClassMemberDetailActivity extends BaseActivity {

    private String classId, childId, sessionId, className;
    private TextView classNameView, clearChatButton;
    private AlertDialog progressDialog;
    private Context context;
    /**
     * Message codes sent from the clearing thread to the handler.
     */
    private final int clearSuccessWhat = 1, clearFailedWhat = 2;
    private View classView;
    private ClassInfoDTO classInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_details_info);
        context = this;
        getIntentValues();
        initView();
        setListener();
        initData();
    }

    @Override
    protected String getTAG() {
        return ClassMemberDetailActivity.class.getSimpleName();
    }

    // 获取跳转数据
    private void getIntentValues() {
        Intent intent = getIntent();
        classId = intent.getStringExtra("classId");
        childId = intent.getStringExtra("childId");
        sessionId = intent.getStringExtra("sessionId");
        className = intent.getStringExtra("name");

        // Picks the cached class whose class id matches; with childId "0" the first class match is
        // taken, otherwise the child id must match too. For example classId "12" with childId "0"
        // picks the first entry of class 12 whatever its child. If nothing matches, classInfo
        // stays null.
        ClassInfoListDTO classInfoListDTO = AccountPreferences.getInstance().getClassInfoListDTO(ClassInfoListDTO.class);
        List<ClassInfoDTO> classInfoDTOList = classInfoListDTO
                .getClassInfoDTOList();
        for (Iterator<ClassInfoDTO> iterator = classInfoDTOList.iterator(); iterator
                .hasNext()
                ; ) {
            ClassInfoDTO classInfoDTO = iterator.next();
            boolean isTarget = String.valueOf(classInfoDTO.getClassBaseInfoDTO().getClassId()).equals(classId);

            if (!isTarget) {
                continue;
            }
            if (childId.equals("0")) {
                classInfo = classInfoDTO;
                break;
            }
            if (String.valueOf(classInfoDTO.getClassBaseInfoDTO().getChildId()).equals(childId)) {
                classInfo = classInfoDTO;
                break;
            }

        }
    }

    @Override
    protected void initView() {
        actionbarTitle.setText(getResources().getString(
                R.string.class_member));
        classNameView = (TextView) findViewById(R.id.tv_class_name);
        classNameView.setText(className);
        clearChatButton = (TextView) findViewById(R.id.clear_chat_content);
        classView = findViewById(R.id.rl_classView);
    }

    @Override
    protected void setListener() {
        clearChatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearChatRecords();
            }
        });

        classView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ClassMemberDetailActivity.this,
                        ContactActivity.class);
                intent.putExtra("from", 3);
                intent.putExtra("mChatName", className);
                // classInfo was resolved in getIntentValues and travels as a JSON string extra.
                intent.putExtra("classinfo", JSON.toJSONString(classInfo));
                startActivity(intent);
            }
        });
    }

    private void clearChatRecords() {
        // The dialog is built once and reused on later clicks; it cannot be canceled, so it stays
        // up until the handler dismisses it.
        if (progressDialog == null) {
            progressDialog = new AlertDialog.Builder(this).create();
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.show();
        progressDialog.setContentView(R.layout.dialog_with_progress);
        ((TextView) progressDialog
                .findViewById(R.id.text_dialog_progress_msg))
                .setText("正在清除聊天内容...");

        ThreadManager.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                try {
                    // Deletes the "gchat" records for this session and zeroes its unread count off
                    // the main thread. Any exception from either step is reported as a failure,
                    // even if the first step already completed.
                    MessageRecordDAO.getInstance(context)
                            .clearTableSync("gchat", sessionId);
                    SessionDAO.getInstance(context)
                            .setGroupSessionUnreadToZero(sessionId);
                    handler.obtainMessage(clearSuccessWhat).sendToTarget();
                } catch (Exception e) {
                    handler.obtainMessage(clearFailedWhat).sendToTarget();
                }
            }
        });
    }

    /**
     * Created with the no-argument constructor while the activity is constructed, so messages are
     * handled on the main thread, where dialog and toast calls are allowed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            switch (msg.what) {
                case clearSuccessWhat:
                    ToastUtils.show(context, "清除聊天内容成功");
                    break;
                case clearFailedWhat:
                    ToastUtils.show(context, "清除聊天内容失败，请重试");
                    break;
            }
        }
    };

    @Override
    protected void initData() {

    }
}
