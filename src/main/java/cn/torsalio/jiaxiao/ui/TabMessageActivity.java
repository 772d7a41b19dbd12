/*
 * Shows the message tab: a list of chat sessions read from the local session store, arranged as an
 * upper block of op and system sessions, an optional entry counting students awaiting review, and
 * a lower block of private and group chats. Each resume first fetches the pending-review count
 * from the relation service. Both the success and the failure path then run initData, which reads
 * sessions on a worker thread and hands bucketed lists to updateList on the main thread. While the
 * activity is resumed, a broadcast receiver reruns initData for new-message actions, and tapping a
 * session opens a chat, platform or review screen chosen by its session type.
 */
package cn.torsalio.jiaxiao.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppConstants;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.ThreadManager;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.HttpRequestT;
import cn.torsalio.jiaxiao.http.RetrofitCallback;
import cn.torsalio.jiaxiao.storage.db.dao.GroupDAO;
import cn.torsalio.jiaxiao.storage.db.dao.SessionDAO;
import cn.torsalio.jiaxiao.storage.db.model.Friend;
import cn.torsalio.jiaxiao.storage.db.model.Group;
import cn.torsalio.jiaxiao.storage.db.model.MessageRecord;
import cn.torsalio.jiaxiao.storage.db.model.Session;
import cn.torsalio.jiaxiao.storage.preferences.AccountPreferences;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.adapter.MessageAdapter;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.ui.widget.CustomMenuListDialog;
import cn.torsalio.jiaxiao.utils.ClassListUtil;
import cn.torsalio.jiaxiao.utils.EqualUtils;
import cn.torsalio.jiaxiao.utils.LogUtils;
import cn.torsalio.jiaxiao.utils.LoginUtils;
import cn.torsalio.jiaxiao.utils.SpUtils;
import cn.torsalio.jiaxiao.utils.ToastUtils;
import cn.torsalio.jiaxiao.xmpp.message.model.OpSender;

import com.alibaba.fastjson.JSON;
import com.ralretec.banbantong.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import cn.torsalio.jx.protocol.relation.bussiness.ClassBaseInfoDTO;
import cn.torsalio.jx.protocol.relation.bussiness.ClassInfoDTO;
import cn.torsalio.jx.protocol.relation.bussiness.ClassInfoListDTO;
import jx.protocol.relation.dto.relation.bussiness.web.StudentClass;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 消息页面
 */

public class TabMessageActivity extends BaseActivity {

    private Activity activity;
    private ListView listView;
    private MessageAdapter adapter;
    private BroadcastReceiver receiver;
    private IntentFilter intentFilter;
    /**
     * Size of the upper block (op plus system sessions), set by updateList and passed to the
     * adapter with setDiliver.
     */
    private int diliverCount;
    /**
     * Chat intent shared by openChat and its asynchronous group-chat callback.
     */
    private Intent chatIntent;
    private LinearLayout noMessageLayout;
    private ImageView noMessageImage;
    private TextView noMessageText;
    private TextView goLoginText;
    /**
     * Sum of pending-review students over all classes. onResume resets it to 0 and
     * getSHStudentCount adds to it, so it reflects only the latest fetch.
     */
    private int shenHeCount;


    /**
     * The list handed to the adapter; updateList rebuilds it in place and deleteSession removes
     * entries from it.
     */
    List<Session> sessions = new ArrayList<Session>();

    /**
     * Result of the last getAllChatSessions call, assigned on the worker thread in initData.
     */
    List<Session> allSessions = new ArrayList<Session>();

    /**
     * Staging lists per category. initData's posted runnable fills them on the main thread and
     * updateList empties them.
     */
    List<Session> opSessions = new ArrayList<Session>();
    List<Session> systemSessions = new ArrayList<Session>();
    List<Session> privateSessions = new ArrayList<Session>();
    List<Session> groupSessions = new ArrayList<Session>();


    /**
     * Created as a field initializer while the activity is constructed on the main thread, so it
     * is bound to the main looper. initData posts Runnables to it, and those run directly without
     * passing through handleMessage.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage( Message msg) {

            updateList();

            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        // activity and chatIntent are set before initView and setListener because the listeners
        // use them. Loading does not start here; it starts from onResume through
        // getSHStudentCount.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_message_layout);
        activity = TabMessageActivity.this;
        chatIntent = new Intent(activity, ChatActivity.class);
        initView();
        setListener();
    }

    @Override
    protected void initView() {

        actionbarTitle.setText(getResources().getString(R.string.tab_message));
        backView.setVisibility(View.GONE);
        actionbarRightTextButton.setText(R.string.string_contact);

        // Account types "7" and "8" hide both the contacts button and the system-message entry. A
        // null or empty type shows both.
        String  role = SpUtils.getString(activity, "accountType", null);

        if (!TextUtils.isEmpty(role) && (role.equals("7")
                || role.equals("8"))) {
            actionbarRightTextButton.setVisibility(View.GONE);
        } else {
            actionbarRightTextButton.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(role) && (role.equals("7")
                || role.equals("8"))) {
            systemMessage.setVisibility(View.GONE);
        } else {
            systemMessage.setVisibility(View.VISIBLE);
        }

        listView = (ListView) findViewById(R.id.listview_message);
        noMessageLayout = (LinearLayout) findViewById(R.id.noMessage);

        noMessageImage = (ImageView) noMessageLayout.findViewById(R.id.iv_no_image_date);

        noMessageText = (TextView) noMessageLayout.findViewById(R.id.tv_no_message);
        // The text stays hidden here and in updateList, so the empty-state layout shows only its
        // image and, for type "7", the login link.
        noMessageText.setVisibility(View.GONE);
        goLoginText = (TextView) noMessageLayout.findViewById(R.id.tv_go_login);

    }

    @Override
    protected void setListener() {
        // The login link is made visible only in updateList's account-type "7" branch; tapping it
        // logs the user out.
        goLoginText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v) {
                LoginUtils.logout(activity);

            }
        });

        systemMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View view) {
                startActivity(new Intent(activity,SysytemMessageActity.class));
            }
        });

        actionbarRightTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View view) {
                openContact(true);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick( AdapterView<?> parent, View view,  int position, long id) {
                Session session = adapter.getItem(position);
                if (session == null) return;
                MessageRecord messageRecord = null;
                // The record is parsed only when the session has stored JSON. Otherwise null
                // reaches openChat, which then adds no name, role or id extras.
                if(!TextUtils.isEmpty(session.getMsgRescordJson()))
                 messageRecord = JSON.parseObject(session.getMsgRescordJson(), MessageRecord.class);

                // Types 1 and 2 open ChatActivity, 5 opens the platform account list, 7 and 8 open
                // the platform chat, and 9 opens the pending-student screen. Other types do
                // nothing.
                switch (AppConstants.getSessionType(session.getSessionType())) {
                    // 单聊、群聊
                    case 1:
                    case 2:
                        openChat(activity, session, messageRecord);
                        break;
                    // 开放平台
                    case 5:
                        startActivity(new Intent(activity,OpenPlatformAccountMainActivity.class));
                        break;
                    // 开放平台账号会话
                    case 7:
                    case 8:
                        openOpChat(activity, session);
                        break;
                    // 待审核学生
                    case 9:
                        startActivity(new Intent(activity,AuditingStudentInfoActivity.class));
                        break;
                    default:
                        break;
                }
            }
        });

        // Only types 2 and 5 get a delete menu. Returning true in every case consumes the long
        // press, so the item click does not also fire.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick( AdapterView<?> parent,  View view, final int position, long id) {

                final Session session = adapter.getItem(position);
                if (session == null)
                    return true;
                String name = null;

                MessageRecord messageRecord = null;
                if(!TextUtils.isEmpty(session.getMsgRescordJson())){
                    messageRecord= JSON.parseObject(session.getMsgRescordJson(), MessageRecord.class);
                }
                switch (AppConstants.getSessionType(session.getSessionType())) {
                    case 2:
                        name = getSenderName(messageRecord);
                        showDeleteMenu(name, session);
                        break;
                    case 5:
                        name = "教育开放平台";
                        showDeleteMenu(name, session);
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }

    private void showDeleteMenu( String name,  final Session session) {
        // The menu has a single item, which is why the click handler acts only on which == 0.
        String[] itemsName = { activity.getString(R.string.delete_this_session) };
        CustomMenuListDialog cm = new CustomMenuListDialog(activity);
        cm.setMenuTitle(name);
        cm.setMenuItems(itemsName, new DialogInterface.OnClickListener() {

            @Override
            public void onClick( DialogInterface dialog,  int which) {

                // 执行删除会话操作
                if (which == 0) {
                    deleteSession(session.getSessionId());
                    dialog.dismiss();
                }
            }
        });
        cm.show();
    }

    private void deleteSession( String sessionId) {
        // The in-memory list and adapter change only when the database delete reports success.
        if (SessionDAO.getInstance(activity).deleteBySessionId(sessionId)) {

            for (Session session : sessions) {
                if (EqualUtils.isEqual(sessionId, session.getSessionId())) {
                    // The loop breaks right after the removal, because continuing a for-each over
                    // a list after removing from it would throw ConcurrentModificationException.
                    sessions.remove(session);
                    adapter.setData(sessions);

                    // Only the op session clears this flag. The next initData pass recreates an op
                    // session whenever getOpSession returns null.
                    if ("op".equals(sessionId)) {
                        // 更新会话数据
                        AccountPreferences.getInstance().setCreateOpSession(false);
                    }
                    break;
                }
            }

        }

    }

    @Override
    protected void initData() {
        // Database reads run on the ThreadManager pool. Only the bucketed results cross back to
        // the main thread.
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {

                SessionDAO sessionDAO = SessionDAO.getInstance(activity);
                // Guarantees that an op session exists before all sessions are read, so each load
                // contains one.
                if (sessionDAO.getOpSession() == null) {
                    Session session = new Session();
                    session = session.transToOPSession(null);
                    sessionDAO.save(session);
                }

                allSessions = sessionDAO.getAllChatSessions();

                final List<Session> opList = new ArrayList<Session>();
                final List<Session> systemList = new ArrayList<Session>();
                final List<Session> privateList = new ArrayList<Session>();
                final List<Session> groupList = new ArrayList<Session>();

                for (Session session : allSessions) {


                    // Types 1 and 2 go to the private and group buckets, 5 to op, and 7 and 8 to
                    // system. Any other type is left out of the list entirely.
                    switch (AppConstants.getSessionType(session.getSessionType())) {
                        case 1:
                            privateList.add(session);
                            break;
                        case 2:
                            groupList.add(session);
                            break;
                        case 5:
                            opList.add(session);
                            break;
                        case 7:
                        case 8:
                            systemList.add(session);
                            break;
                        default:
                            break;
                    }
                }

                // The staging fields are touched only inside this posted runnable and in
                // updateList, which runs within it, so both steps happen on the main thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        opSessions.addAll(opList);
                        systemSessions.addAll(systemList);
                        privateSessions.addAll(privateList);
                        groupSessions.addAll(groupList);
                        updateList();
                    }
                });

            }


        });

    }

    /**
     * Worked example: 1 op, 2 system, 3 private and 1 group session, login role type 1 and
     * shenHeCount 4 give sessions = [op, sys, sys, review, p, p, p, g]. That is 8 entries with
     * diliverCount 3.
     */
    private void updateList() {


        // The category lists are filled on the main thread from each initData pass and emptied here. Each
        // initData pass must be followed by exactly one updateList, or entries from two passes
        // pile up. System sessions are folded into the op list and group sessions into the private
        // list.
        opSessions.addAll(systemSessions);
        privateSessions.addAll(groupSessions);
        sessions.clear();
        systemSessions.clear();
        groupSessions.clear();


        sessions.addAll(opSessions);
        //审核消息
        if (AppPreferences.getInstance().getLoginRoleType() == 1 && shenHeCount > 0 ){
            // Adds a synthetic session with id string "shenhe" that carries shenHeCount. The
            // remaining fields are -1 or empty.
            sessions.add(new Session(-1L,"","shenhe","","","",-1L,shenHeCount,-1,"","","",-1));
        }

        sessions.addAll(privateSessions);



        // The adapter is built once, on the first update. For account type "7" it is never
        // attached to the list view, so the list stays empty and the empty-state layout with the
        // login link shows instead. Data is still set on the detached adapter.
        if (adapter == null) {
            adapter = new MessageAdapter(this, new ArrayList<Session>());

            String  role = SpUtils.getString(activity, "accountType", null);

            if (!TextUtils.isEmpty(role) && role.equals("7")) {
                noMessageLayout.setVisibility(View.VISIBLE);
                noMessageText.setVisibility(View.GONE);
                noMessageImage.setImageResource(R.drawable.nologin);
                goLoginText.setVisibility(View.VISIBLE);

            } else {
                listView.setAdapter(adapter);
                noMessageLayout.setVisibility(View.GONE);
            }


        }
        adapter.setData(sessions);

        // Counts only the op and system entries; the review entry that follows them is not
        // included.
        diliverCount = opSessions.size();

        adapter.setDiliver(diliverCount);
        // 用完后清空临时列表
        opSessions.clear();
        privateSessions.clear();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onPause() {
        super.onPause();

        // The receiver object is kept after unregistering so onResume can register it again.
        // Because unregisterReceiver throws if the receiver is not registered, the call sits
        // inside the try.
        if (receiver != null) {
            try {
                unregisterReceiver(receiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reset before the fetch because the success callback adds to the current value instead of
        // assigning it.
        shenHeCount = 0;
        getSHStudentCount();
        // The receiver and filter are built once and registered on every resume. Any of the five
        // message actions triggers a reload.
        if (receiver == null) {
            receiver = new SessionUpdateReceiver();

            intentFilter = new IntentFilter();
            intentFilter.addAction("cn.torsalio.jiaxiao.action.ACTION_MESSAGE_PRIVATE");
            intentFilter.addAction("cn.torsalio.jiaxiao.action.ACTION_MESSAGE_GROUP");
            intentFilter.addAction("cn.torsalio.jiaxiao.action.ACTION_MESSAGE_OP");
            intentFilter.addAction("cn.torsalio.jiaxiao.action.ACTION_MESSAGE_SYSTEM");
            intentFilter.addAction("cn.torsalio.jiaxiao.action.ACTION_MESSAGE_GET");
        }
        registerReceiver(receiver, intentFilter);
    }

    @Override
    protected String getTAG() {
        return TabMessageActivity.class.getSimpleName();
    }

    // 会话列表，更新会话信息类
    private class SessionUpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive( Context context,  Intent intent) {
            // The intent's contents are not read; every broadcast rereads the whole session store.
            initData(); // 重新LOAD数据
        }
    }

    // 群组列表
    private void getClassInfoListDTO() {
        // Reached only from openContact(true), when no class list is cached.
        HttpRequestT httpRequestT = HttpRequestT.getInstance();
        String token = AppPreferences.getInstance().getLoginToken();
        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.RelationService))
                .getContactService()
                .getClassInfoList(token, httpRequestT, new RetrofitCallback<ClassInfoListDTO>(activity, false, false, "") {
                    @Override
                    public void onResponse(ResponseT<ClassInfoListDTO> result) {
                        LogUtils.debug("Login", "result.toString() :" + result.getBizData());
                        // A return code of "0000000" is treated as success; getSHStudentCount uses
                        // the same check.
                        if (result.getRtnCode().equals("0000000")) {
                            ClassInfoListDTO classInfoList = result.getBizData();
                            // Stores the list right away when it is non-empty, so openContact at
                            // 458 finds it. saveClassInfo's own store at 526 happens later on a
                            // worker thread.
                            if (classInfoList != null && classInfoList.getClassInfoDTOList() != null && classInfoList.getClassInfoDTOList().size() > 0) {
                                AccountPreferences.getInstance().setClassInfoListDTO(classInfoList);
                            }
                            saveClassInfo(classInfoList);

                            // Passing false means that if the list is still empty, the contact
                            // screen opens with no classes instead of fetching again.
                            openContact(false);
                        } else {
                            ToastUtils.show(TabMessageActivity.this, result.getMsg());
                        }

                    }

                    @Override
                    public void onError(RetrofitError error) {

                        ToastUtils.show(TabMessageActivity.this, R.string.string_server_connect_error);

                    }

                });
    }

    private synchronized void saveClassInfo(final ClassInfoListDTO classInfoListDTO) {

        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // A null DTO or null class list saves nothing and deletes no local group sessions.
                if (classInfoListDTO == null || classInfoListDTO.getClassInfoDTOList() == null) return;
                List<ClassInfoDTO> classInfoDTOList = classInfoListDTO.getClassInfoDTOList();


                // For login role type 2 only, classes with the same name are told apart by
                // appending the child name. For example, two classes named "C1" with child names A
                // and B become "C1(A)" and "C1(B)".
                if (AppPreferences.getInstance().getLoginRoleType() == 2) {

                    int size = classInfoDTOList.size();

                    if (size > 1) {
                        // 重名的班级名称
                        Set<String> duBaifa = new HashSet<>();

                        // Pairwise comparison over all classes; each repeated name enters the set
                        // once.
                        for (int i = 0; i < size; i++) {

                            for (int j = i + 1; j < size; j++) {
                                if (classInfoDTOList.get(i).getClassBaseInfoDTO().getClassName().equals(classInfoDTOList.get(j).getClassBaseInfoDTO().getClassName())) {

                                    duBaifa.add(classInfoDTOList.get(i).getClassBaseInfoDTO().getClassName());


                                }
                            }
                        }

                        if (duBaifa.size() > 0){

                            for (String s : duBaifa) {

                                for (int i = 0; i < size; i++) {
                                    if (classInfoDTOList.get(i).getClassBaseInfoDTO().getClassName().equals(s)) {
                                        // The rename changes the DTOs in place, so the preferences
                                        // store at 526 and the Group and Session rows built below
                                        // carry the suffixed names.
                                        classInfoDTOList.get(i).getClassBaseInfoDTO().setClassName(classInfoDTOList.get(i).getClassBaseInfoDTO().getClassName()
                                                +"(" + classInfoDTOList.get(i).getClassBaseInfoDTO().getChildName()  + ")");

                                    }
                                }

                            }
                        }


                    }

                }



                AccountPreferences.getInstance().setClassInfoListDTO(classInfoListDTO);
                List<Group> groups = new ArrayList<Group>();
                List<Session> sessions = new ArrayList<Session>();
                for (ClassInfoDTO classInfo : classInfoDTOList) {
                    ClassBaseInfoDTO info = classInfo.getClassBaseInfoDTO();
                    // Each class gives one Group row and one group-chat Session, built from the
                    // same base info.
                    groups.add(new Group(null, info.getClassId(),

                            info.getClassName(), info.getClassIcon()));
                    sessions.add(new Session().transClassBaseInfoToSession(info));
                }
                // 群信息缓存
                GroupDAO.getInstance(activity).saveGroups(groups); // 先更新群表
                // The local group sessions are read after the groups are saved but before the
                // server-derived sessions are written.
                List<Session> localGchats = SessionDAO.getInstance(activity).getSessionsByType("gchat");
                SessionDAO.getInstance(activity).saveAll(sessions);


                List<Session> deleteDeleteSession = new ArrayList<>();

                // Any local group session whose group id matches none of the server's classes is
                // collected for deletion, so classes dropped on the server leave the session list.
                for (Session localSession : localGchats) {

                    boolean foundOnServer = false;

                    for (Session serverSession : sessions) {

                        if (serverSession.getGroupId() == localSession.getGroupId()) {
                            foundOnServer = true;
                        }
                    }
                    if (foundOnServer == false) {

                        deleteDeleteSession.add(localSession);

                    }

                }

                if (deleteDeleteSession.size() > 0) {
                    SessionDAO.getInstance(activity).deleteSessions(deleteDeleteSession);
                }


            }
        });
    }





    /**
     * One cached class opens ContactActivity with that class. Several open ContactMainActivity
     * with the whole list. None with isFromNet true fetches from the server. Otherwise
     * ContactActivity opens with a serialized null class.
     */
    private void openContact( boolean isFromNet) {
        ClassInfoListDTO classList = AccountPreferences.getInstance().getClassInfoListDTO(ClassInfoListDTO.class);
        Intent i = new Intent();
        if (classList != null && classList.getClassInfoDTOList().size() == 1) {
            i.setClass(this, ContactActivity.class);
            i.putExtra("from", 1);
            i.putExtra("classinfo", JSON.toJSONString(classList.getClassInfoDTOList().get(0)));
            startActivity(i);
        } else if (classList != null && classList.getClassInfoDTOList().size() > 1) {
            i.setClass(this, ContactMainActivity.class);
            i.putExtra("classinfo", JSON.toJSONString(classList.getClassInfoDTOList()));
            startActivity(i);
        } else if (isFromNet == true){
            getClassInfoListDTO();
        }else {
            i.setClass(this, ContactActivity.class);
            i.putExtra("from", 1);
            i.putExtra("classinfo", JSON.toJSONString(null));
            startActivity(i);
        }
    }

    private void openChat( Context context,  final Session session,  MessageRecord messageRecord) {

        // chatIntent is one shared field; it is rebuilt on each call so no extra carries over
        // from the previously opened chat.
        chatIntent = new Intent(activity, ChatActivity.class);
        chatIntent.putExtra("sessionId", session.getSessionId());
        // Group chats need a member count, which comes from an asynchronous class-list load. The
        // chat therefore starts inside the callback, not at the end of this method.
        if (session.getSessionType().equals("gchat")) {

            final Group group = JSON.parseObject(session.getGroupJson(), Group.class);
            final Long groupId = group.getGroupId();
            ClassListUtil classListUtil = new ClassListUtil() {

                @Override
                public void onClassListLoaded(  ClassInfoListDTO classInfoListDTO) {
                    // The title is the member count followed by the group name. For example, 30
                    // parents and 3 teachers in a group named G give "(33人)G".
                    int count = getChatCountByGroupId(classInfoListDTO.getClassInfoDTOList(), groupId);
                    String name = "(" + count + "人)" + group.getGroupName();
                    chatIntent.putExtra("name", name);
                    chatIntent.putExtra("groupJson", session.getGroupJson());
                    chatIntent.putExtra("type", session.getSessionType());
                    chatIntent.putExtra("isFromSessionList",true);
                    startActivity(chatIntent);
                }
            };
            classListUtil.getClassListByAccountId(activity);

        } else {
            if (messageRecord != null){
                String name = getSenderName(messageRecord);
                chatIntent.putExtra("name", name);
                // If the last message was sent by the user, the role comes from the receiver JSON
                // and the ids are passed as stored. Otherwise the role comes from the sender JSON
                // and the session's sender and receiver ids are passed swapped.
                if (messageRecord.getIsMyMessage() == 1) {
                    try {
                        Friend friend = JSON.parseObject(messageRecord.getReceiverJson(), Friend.class);
                        chatIntent.putExtra("role", friend.getUserType());
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    chatIntent.putExtra("senderId", session.getSenderId());
                    chatIntent.putExtra("receiverId", session.getReceiverId());

                }else {
                    Friend friend = JSON.parseObject(messageRecord.getSenderJson(), Friend.class);
                    chatIntent.putExtra("role", friend.getUserType());
                    chatIntent.putExtra("senderId", session.getReceiverId());
                    chatIntent.putExtra("receiverId", session.getSenderId());
                }
            }
            chatIntent.putExtra("type", session.getSessionType());
            chatIntent.putExtra("isFromSessionList",true);
            startActivity(chatIntent);
        }

    }

    /**
     * The ids are compared as strings, so a Long group id matches a class id of any type with the
     * same text. The result is parents plus teachers of the first matching class, or 0 when none
     * matches.
     */
    private int getChatCountByGroupId( List<ClassInfoDTO> classIds,  Long groupId) {
        int count = 0;
        for (ClassInfoDTO classInfo : classIds) {
            ClassBaseInfoDTO classBaseInfo = classInfo.getClassBaseInfoDTO();
            if (("" + groupId).equals(("" + classBaseInfo.getClassId()))) {
                count = classBaseInfo.getParentCount() + classBaseInfo.getTeacherCount();
                break;
            }
        }
        return count;
    }

    private void openOpChat( Context context,  Session session) {
        // The chat partner is the receiver when the last message was the user's own and the sender
        // otherwise. Its id, name and icon go to the platform chat.
        MessageRecord messageRecord = JSON.parseObject(session.getMsgRescordJson(), MessageRecord.class);
        OpSender sender;
        if (messageRecord.getIsMyMessage() == 1) {
            sender = JSON.parseObject(messageRecord.getReceiverJson(), OpSender.class);
        } else {
            sender = JSON.parseObject(messageRecord.getSenderJson(), OpSender.class);
        }
        Intent chatIntent = new Intent(context, OpenPlatformChatActivity.class);
        chatIntent.putExtra("id", sender.getUserId());
        chatIntent.putExtra("name", sender.getUserName());

        chatIntent.putExtra("account_avatar", sender.getIcon());

        startActivity(chatIntent);
    }

    /**
     * Names the other party of the record. Type-1 users get their name plus 老师, with the teach
     * field in parentheses for group chats. Other users get the child name, 的 and the relation. A
     * null record or unparsable JSON gives "".
     */
    private String getSenderName( MessageRecord messageRecord) {
        String name = "";
        if (messageRecord != null) {
            if (messageRecord.getIsMyMessage() == 1) {
                Friend friend = JSON.parseObject(messageRecord.getReceiverJson(), Friend.class);
                if (friend != null) {
                    if (friend.getUserType() == 1) {
                        name = messageRecord.getSessionType().equals("gchat") ?
                                friend.getUserName() + "老师" + "(" + friend.getTeach() + ")" : friend.getUserName() + "老师";
                    } else {
                        name = friend.getChildName() + "的" + friend.getRelation();
                    }
                }
            } else {
                Friend friend = JSON.parseObject(messageRecord.getSenderJson(), Friend.class);
                if (friend != null) {
                    if (friend.getUserType() == 1) {
                        name = messageRecord.getSessionType().equals("gchat") ?
                                friend.getUserName() + "老师" + "(" + friend.getTeach() + ")" : friend.getUserName() + "老师";
                    } else {
                        name = friend.getChildName() + "的" + friend.getRelation();
                    }
                }
            }
        }
        return name;
    }

    @Override
    protected void onActivityResult( int requestCode,  int resultCode,   Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    // 统计各班级中待审核学生的数量

    private void getSHStudentCount() {
        // The shared request object has its data set to null before the call, so no payload from
        // an earlier request is sent.
        final String token = AppPreferences.getInstance().getLoginToken();
        HttpRequestT httpRequestT = HttpRequestT.getInstance();
        httpRequestT.setData(null);

        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.RelationService)).getContactService()
                .getChildrenListByClass(token, httpRequestT, new Callback() {
                    @Override
                    public void success(Object t, Response response) {
                        handleSuccess((ResponseT) t, response);
                    }

                    public void handleSuccess( ResponseT<List<StudentClass>> result,  Response response) {
                        String rtnCode = result.getRtnCode();


                        if (!TextUtils.isEmpty(rtnCode)) {
                            if (rtnCode.equals("0000000")) {

                                List<StudentClass> list = result.getBizData();

                                if (list != null && list.size() > 0) {

                                    for (int i = 0; i < list.size(); i++) {

                                        // Adds each class's pending-student list size; an empty or
                                        // null result leaves the count at 0.
                                        shenHeCount = shenHeCount +list.get(i).getClassUserListSHDTO().size();

                                    }

                                }


                            }
                        }

                        // initData runs on every response, and on failure as well, so the session
                        // list loads whether or not the count fetch succeeds.
                        initData();

                    }

                    @Override
                    public void failure(RetrofitError error) {
                        initData();
                    }
                });


    }

}
