/*
 * Receives push intents from the XMPP layer and turns each one into local storage updates plus app
 * broadcasts. IntentService runs them one at a time on a worker thread. onHandleIntent drops
 * everything while the login flag is off. Otherwise it either parses a MESSAGE_PUSH body into a
 * MessageBody and routes it by its type string to a single handler, or hands a MESSAGE_GET list of
 * MessageEvent to XmppUtil. Most handlers persist first (friends, records, sessions, preferences)
 * and only broadcast or vibrate when AppManager's isTopActivity returned true, so stored state
 * changes either way. A static cooldown controller, shared by every instance, rate-limits
 * notification display through canShowNotification.
 */
package cn.torsalio.jiaxiao.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.torsalio.jiaxiao.AppManager;
import cn.torsalio.jiaxiao.api.model.LocalEducationAccount;
import cn.torsalio.jiaxiao.storage.db.dao.AccountDAO;
import cn.torsalio.jiaxiao.storage.db.dao.FriendDAO;
import cn.torsalio.jiaxiao.storage.db.dao.GroupDAO;
import cn.torsalio.jiaxiao.storage.db.dao.MessageRecordDAO;
import cn.torsalio.jiaxiao.storage.db.dao.SessionDAO;
import cn.torsalio.jiaxiao.storage.db.dao.SystemMessageDAO;
import cn.torsalio.jiaxiao.storage.db.model.Friend;
import cn.torsalio.jiaxiao.storage.db.model.Group;
import cn.torsalio.jiaxiao.storage.db.model.MessageRecord;
import cn.torsalio.jiaxiao.storage.db.model.Session;
import cn.torsalio.jiaxiao.storage.db.model.SystemMessage;
import cn.torsalio.jiaxiao.storage.preferences.AccountPreferences;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.utils.LogUtils;
import cn.torsalio.jiaxiao.utils.SpUtils;
import cn.torsalio.jiaxiao.xmpp.XmppUtil;
import cn.torsalio.jiaxiao.xmpp.message.model.ChatData;
import cn.torsalio.jiaxiao.xmpp.message.model.MessageBody;
import cn.torsalio.jiaxiao.xmpp.message.model.NoticeData;
import cn.torsalio.jiaxiao.xmpp.message.model.OnlineExpertNoticeData;
import cn.torsalio.jiaxiao.xmpp.message.model.OpData;
import cn.torsalio.jiaxiao.xmpp.message.model.OpSender;
import cn.torsalio.jiaxiao.xmpp.messagehandler.MessageEvent;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jx.protocol.backned.dto.protocol.notice.ProductionInfoDto;

/**
 * Each intent is handled to completion before the next starts, so the handlers below never run
 * concurrently within this service.
 */
public class XmppPushService extends IntentService {

    private final String tag = XmppPushService.class.getSimpleName();

    /**
     * Static and created lazily by the first canShowNotification call, so the cooldown outlives
     * any single service instance and lasts as long as the process.
     */
    private static NotificationDisplayController notificationController;

    public XmppPushService() {
        super("XmppPushService");
    }

    /**
     * The first call builds the controller and returns true without checking anything. Because the
     * new controller stamps the current time, later calls fall under the cooldown. Example: calls
     * at t=0, 1000 and 3500 ms return true, false, true; the last one passes because 3500 − 0 >
     * 3000, and it resets the stamp to 3500.
     */
    public static boolean canShowNotification() {
        if (notificationController == null) {
            notificationController = new NotificationDisplayController();
            return true;
        }
        return notificationController.isCooldownOver();
    }

    private static class NotificationDisplayController {

        /**
         * Starts at construction time rather than zero, so a freshly made controller is already
         * inside its cooldown window.
         */
        private long lastShownTime = System.currentTimeMillis();

        public NotificationDisplayController() {

        }

        /**
         * The comparison is strictly greater than 3000 ms, so a call exactly 3000 ms later is
         * refused. Only a passing call moves lastShownTime, so refused calls do not extend the
         * window.
         */
        public boolean isCooldownOver() {
            long now = System.currentTimeMillis();
            boolean isCooldownElapsed = now - lastShownTime > 3000;
            if(isCooldownElapsed) {
                lastShownTime = now;
                return true;
            }
            return false;
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        /**
         * 当处于未登录状态时, 过滤掉所有消息
         */
        if (!AppPreferences.getInstance().getIsLogin()) {
            return;
        }
       // Read once per intent and passed to every handler, so all broadcasts for one message rely
       // on the same answer.
       boolean isTopActivity = AppManager.getInstance().isTopActivity();

        Context mContext = this.getApplicationContext();
        String action = intent.getAction();
        // Any other action string falls through both branches and the intent is ignored.
        if (action.equals("cn.torsalio.jiaxiao.xmpp.action.MESSAGE_PUSH")) {
            String state = intent.getStringExtra("state");
            String jsonBody = intent.getStringExtra("body");
            // The data field is left as a generic object and re-serialized below. This lets each
            // handler parse the same JSON into its own model class (ChatData, OpData, NoticeData
            // and so on).
            MessageBody msgBody = JSON.parseObject(jsonBody, MessageBody.class);
            LogUtils.info(tag, "msgBody :" + msgBody.toString());

            String type = msgBody.getType();
            Object dataObj = msgBody.getData();

            String dataJson = JSON.toJSONString(dataObj);

            // An empty type or a missing data object ends handling here, before any storage or
            // broadcast happens.
            if (TextUtils.isEmpty(type) || null == dataObj) {
                return;
            }

            // platform 类型的消息不处理
            if ("platform".equals(type)) {
                return;
            }

            // Type strings that match none of the branches are ignored without logging.
            if ("chat".equals(type)) {
                handleChatMessage(mContext, state, type, dataJson, isTopActivity);
            } else if ("gchat".equals(type)) {
                handleGroupChatMessage(mContext, state, type, dataJson, isTopActivity);
            } else if (type.equals("opChat") || type.equals("opPublish")) {
                handleOpMessage(mContext, state, type, dataJson, isTopActivity);
            } else if (type.equals("sharePraiser")) {
                handleSharePraiser(mContext, state, type, dataJson, isTopActivity);
            } else if (type.equals("shareComment")) {
                handleShareComment(mContext, state, type, dataJson, isTopActivity);
            } else if (type.equals("notice")) {
                handleNotice(mContext, state, type, dataJson, isTopActivity);
            } else if (type.equals("question")) {
                handleQuestion(mContext, state, type, dataJson, isTopActivity);
            } else if (type.equals("confrim")) {
                handleConfirm(mContext, state, type, dataJson, isTopActivity);
            } else if (type.equals("system")) {
                handleSystemMessage(mContext, state, type, dataJson, isTopActivity);
            } else if (type.equals("expert")) {
                // 在线专家
                handleExpertNotice(mContext, state, type, dataJson, isTopActivity);
            } else if (type.equals("feedback")) {
                // 反馈记录
                handleFeedback(mContext, state, type, dataJson, isTopActivity);
            } else if (type.equals("mall")) {
                // mall
                handleMall(mContext, state, type, dataJson, isTopActivity);
            }
        } else if (action.equals("cn.torsalio.jiaxiao.xmpp.action.MESSAGE_GET")) {
            // An empty list returns before XmppUtil is called, so nothing is processed and no
            // broadcast goes out.
            ArrayList<MessageEvent> list = intent.getParcelableArrayListExtra("data_notify_json");
            if (list.size() == 0) {
                return;
            }
            handleMessageGet(mContext, list, isTopActivity);
        }
    }

    /**
     * Saves the sender as a Friend and stores the record. It then creates or updates the session
     * with the chat's session id and bumps its unread count. The final broadcast carries the
     * stored record and that session id.
     */
    private void handleChatMessage(Context mContext, String state, String type, String dataJson, boolean isTopActivity) {
        ChatData chat = JSON.parseObject(dataJson, ChatData.class);
        // 获取好友
        Friend f = chat.getSender();
        FriendDAO.getInstance(mContext).save(new Friend(f));
        // 保存私聊消息
        MessageRecord record = new MessageRecord().transToRecord(state, type, chat);
        // Reassigned from saveRecord's return value, because the session update and the broadcast
        // below use the saved record, not the parsed one.
        record = MessageRecordDAO.getInstance(mContext).saveRecord(record);
        // 保存私聊session
        SessionDAO sessionDAO = SessionDAO.getInstance(mContext);


        Session s = sessionDAO.getBySessionId(chat.getSession());

        // 有新的私聊消息
        s = s == null ? new Session().transToSession(record) : s.transToSession(record);
        sessionDAO.save(s);
        // The unread count grows whether or not isTopActivity is true; only the broadcast and
        // vibration depend on it.
        sessionDAO.incrementUnread(record.getSessionId());


        // 发送通知到客户端
        if (isTopActivity) {
            Intent sendIntent = new Intent("cn.torsalio.jiaxiao.action.ACTION_MESSAGE_PRIVATE");
            sendIntent.putExtra("message", record);
            sendIntent.putExtra("sessionId",s.getSessionId());
            mContext.sendBroadcast(sendIntent);
            XmppUtil.vibrateOnNewMessage(mContext);
            XmppUtil.sendShowBroadcast(mContext, "cn.torsalio.jiaxiao.action.ACTION_TAB_MESSAGE_CHATMSG");
        }
    }

    /**
     * Follows the same path as a private chat. In addition, it saves the chat's Group after the
     * session is stored, and it broadcasts a group action.
     */
    private void handleGroupChatMessage(Context mContext, String state, String type, String dataJson, boolean isTopActivity) {
        ChatData chat = JSON.parseObject(dataJson, ChatData.class);
        // 更新好友信息
        Friend f =chat.getSender();
        FriendDAO.getInstance(mContext).save(new Friend(f));

        // 保存群消息
        MessageRecord record = new MessageRecord().transToRecord(state, type, chat);
        record = MessageRecordDAO.getInstance(mContext).saveRecord(record);
        // 保存群消息session
        SessionDAO sessionDAO = SessionDAO.getInstance(mContext);


        Session s = sessionDAO.getBySessionId(chat.getSession());

        // 有新的群消息
        s = s == null ? new Session().transToSession(record) : s.transToSession(record);
        sessionDAO.save(s);

        // 更新群信息
        Group g= chat. getGroup();
        GroupDAO.getInstance(mContext).saveGroup(g);

        // 无论应用在前台还是后台都更新未读消息数
        sessionDAO.incrementUnread(record.getSessionId());
        // 发送通知到客户端
        if (isTopActivity) {
            Intent sendIntent = new Intent("cn.torsalio.jiaxiao.action.ACTION_MESSAGE_GROUP");
            sendIntent.putExtra("message", record);
            sendIntent.putExtra("sessionId",s.getSessionId());
            mContext.sendBroadcast(sendIntent);
            XmppUtil.vibrateOnNewMessage(mContext);
            XmppUtil.sendShowBroadcast(mContext, "cn.torsalio.jiaxiao.action.ACTION_TAB_MESSAGE_CHATMSG");
        }

    }

    /**
     * Handles opChat and opPublish. The sender is stored as an account and the message is saved as
     * a record. Two sessions are then updated: one keyed by the sender's user id and one shared op
     * session. Both unread counts are incremented, so one op message raises each by one.
     */
    private void handleOpMessage(Context mContext, String state, String type, String dataJson, boolean isTopActivity) {
        // The flag is set before parsing, so it is already true even if the record turns out to be
        // null below.
        AccountPreferences.getInstance().setCreateOpSession(true);
        OpData data = JSON.parseObject(dataJson, OpData.class);
        OpSender opSender = data.getSender();

        LocalEducationAccount localEducationAccount = new LocalEducationAccount();
        localEducationAccount.setAccountId(opSender.getUserId());
        localEducationAccount.setName(opSender.getUserName());
        localEducationAccount.setAvatar(opSender.getIcon());
        AccountDAO.getInstance(mContext).save(localEducationAccount);
//        保存OPMessage
        MessageBody msgBody = new MessageBody();
        msgBody.setType(type);
        msgBody.setData(data);
        MessageRecord record = new MessageRecord().transOpBodyToRecord(msgBody);
        // A null record returns after the account has been saved but before any session is
        // touched.
        if(null == record) {
            return;
        }
        record = MessageRecordDAO.getInstance(mContext).saveRecord(record);
//      保存私Session
        SessionDAO sessionDAO = SessionDAO.getInstance(mContext);
        // The per-sender session id is the numeric user id turned into a string.
        Session accountSession = sessionDAO.getBySessionId(opSender.getUserId() + "");


        Session s = accountSession == null ? new Session().transToSession(record) : accountSession.transToSession(record);
        sessionDAO.save(s);
        sessionDAO.incrementUnread(record.getSessionId());

//      保存Op_Session
        Session opSession = sessionDAO.getOpSession();
        Session session = opSession == null ? new Session().transToOPSession(record) : opSession.transToOPSession(record);
        sessionDAO.save(session);
        // The shared op session's unread count is incremented under the fixed id "op".
        sessionDAO.incrementUnread("op");

        if (isTopActivity) {
            Intent sendIntent = new Intent("cn.torsalio.jiaxiao.action.ACTION_MESSAGE_OP");
            sendIntent.putExtra("message", record);
            // sessionId carries the shared op session; secsessionId carries the per-sender
            // session.
            sendIntent.putExtra("sessionId",session.getSessionId());
            sendIntent.putExtra("secsessionId",s.getSessionId());
            mContext.sendBroadcast(sendIntent);
            XmppUtil.vibrateOnNewMessage(mContext);
            XmppUtil.sendShowBroadcast(mContext, "cn.torsalio.jiaxiao.action.ACTION_TAB_MESSAGE_CHATMSG");
        }
    }


    // 服务器获取 点赞信息
    private void handleSharePraiser(Context mContext, String state, String type, String dataJson, boolean isTopActivity) {
        // Only sets a preference flag and broadcasts. The broadcast is sent regardless of
        // isTopActivity and without vibration.
        AccountPreferences.getInstance().setMomentsCirclePraiser(true);
        XmppUtil.sendStateBroadcast(mContext, state, type, dataJson,
                "cn.torsalio.jiaxiao.action.ACTION_MESSAGE_CLASS_CIRCLE_COMMENT");
    }

    // 服务器获取评论信息
    private void handleShareComment(Context mContext, String state, String type, String dataJson, boolean isTopActivity) {
        // Uses the same broadcast action as the praise handler, so receivers tell the two apart by
        // the type extra. The preference flag set here is a different one.
        AccountPreferences.getInstance().setClassMoments(true);
        XmppUtil.sendStateBroadcast(mContext, state, type, dataJson,
                "cn.torsalio.jiaxiao.action.ACTION_MESSAGE_CLASS_CIRCLE_COMMENT");

    }

    // 通知
    private void handleNotice(Context mContext, String state, String type, String dataJson, boolean isTopActivity) {
        NoticeData noticeData = JSON.parseObject(dataJson, NoticeData.class);
        // Role 2 and role 1 write the server's unread counter to different preferences. The value
        // is stored as given, not added. Any other role stores nothing, but the broadcast below is
        // still sent.
        int role = AppPreferences.getInstance().getLoginRoleType();
        if (role == 2) {
            AccountPreferences.getInstance().setBlackboardMessageCount(noticeData.getUnReadCounter());
        }else if (role==1){
            AccountPreferences.getInstance().setBlackboardOfTeacherMessageCount(noticeData.getUnReadCounter());
        }
        if (isTopActivity) {
            XmppUtil.sendStateBroadcast(mContext, state, type, dataJson,
                    "cn.torsalio.jiaxiao.action.ACTION_MESSAGE_NOTICE_COUNT");
            XmppUtil.vibrateOnNewMessage(mContext);
        }
    }

    // 提问
    private void handleQuestion(Context mContext, String state, String type, String dataJson, boolean isTopActivity) {
        // Same role split as notices, but the counter goes into the question preferences and a
        // different action is broadcast.
        NoticeData noticeData = JSON.parseObject(dataJson, NoticeData.class);
        int role = AppPreferences.getInstance().getLoginRoleType();
        if (role == 2) {
            AccountPreferences.getInstance().setParentQuestion(noticeData.getUnReadCounter());
        }else if (role==1){
            AccountPreferences.getInstance().setTeacherQuestion(noticeData.getUnReadCounter());
        }
        if (isTopActivity) {
            XmppUtil.sendStateBroadcast(mContext, state, type, dataJson,
                    "cn.torsalio.jiaxiao.action.ACTION_MESSAGE_QUESTION_COUNT");
            XmppUtil.vibrateOnNewMessage(mContext);
        }
    }

    // 通知确认
    private void handleConfirm(Context mContext, String state, String type, String dataJson, boolean isTopActivity) {
        // Forwards the payload as a broadcast only; nothing is stored and the foreground check is
        // not applied.
        XmppUtil.sendStateBroadcast(mContext, state, type, dataJson,
                "cn.torsalio.jiaxiao.action.ACTION_MESSAGE_NOTICE_CONFRIM");
    }

    // 系统消息
    private void handleSystemMessage(Context mContext, String state, String type, String dataJson, boolean isTopActivity) {
        SystemMessage systemMessage = JSON.parseObject(dataJson, SystemMessage.class);
        // The id is built from the state extra, so two system messages carrying the same state get
        // the same id.
        systemMessage.setId("sys_" + state);
        systemMessage.setType(type);
        // The object returned by save is used for the session and the broadcast, rather than the
        // parsed one.
        SystemMessage ss = SystemMessageDAO.getInstance(mContext).save(systemMessage);

        SessionDAO sessionDAO = SessionDAO.getInstance(mContext);
        // All system messages share one session under the fixed id "system", whose unread count
        // grows by one per message.
        Session s = sessionDAO.getBySessionId("system");
        //设置系统消息
        s = s == null ? new Session().transToSystemMsgSession(ss) : s.transToSystemMsgSession(ss);
        sessionDAO.save(s);
        sessionDAO.incrementUnread("system");
        if (isTopActivity) {
            Intent sendIntent = new Intent("cn.torsalio.jiaxiao.action.ACTION_MESSAGE_SYSTEM");
            sendIntent.putExtra("message", ss);
            sendIntent.putExtra("sessionId",s.getSessionId());
            mContext.sendBroadcast(sendIntent);
            XmppUtil.vibrateOnNewMessage(mContext);
            XmppUtil.sendShowBroadcast(mContext, "cn.torsalio.jiaxiao.action.ACTION_TAB_MESSAGE_CHATMSG");
        }
    }

    // 在线专家
    private void handleExpertNotice(Context mContext, String state, String type, String dataJson, boolean isTopActivity) {
        OnlineExpertNoticeData onlineExpertNoticeData = JSON.parseObject(dataJson, OnlineExpertNoticeData.class);
        // The notice is appended to the stored list, but the tip count is set to 1 rather than
        // incremented. Several notices therefore still show a count of 1.
        AccountPreferences.getInstance().addOnLineExpertNotice(onlineExpertNoticeData);
        AccountPreferences.getInstance().setOnLineExpertTipCount(1);
        if (isTopActivity) {
            // Two broadcasts go out: the expert action carries the payload, and the second asks
            // for the grow-up tab indicator.
            XmppUtil.sendStateBroadcast(mContext, state, type, dataJson, "cn.torsalio.jiaxiao.action.ACTION_MESSAGE_ONLINEEXPERT");
            // 是否显示在底导航上
            XmppUtil.sendShowBroadcast(mContext, "cn.torsalio.jiaxiao.action.ACTION_TAB_MESSAGE_GROWUP");
            XmppUtil.vibrateOnNewMessage(mContext);
        }
    }

    // 反馈记录
    private void handleFeedback(Context mContext, String state, String type, String dataJson, boolean isTopActivity) {
        // The red-point flag is set even when isTopActivity is false, so it can be shown later.
        AccountPreferences.getInstance().setFeedBackRedPoint(true);
        if (isTopActivity) {
            XmppUtil.sendStateBroadcast(mContext, state, type, dataJson, "cn.torsalio.jiaxiao.action.ACTION_MESSAGE_FEEDBACK_NOTICE");
            //是否显示在底导航上
            XmppUtil.sendShowBroadcast(mContext, "cn.torsalio.jiaxiao.action.ACTION_TAB_MESSAGE_ME");
            XmppUtil.vibrateOnNewMessage(mContext);
        }
    }

    // 商城
    private Set<String> mallProductionIds;

    private void handleMall(Context mContext, String state, String type, String dataJson, boolean isTopActivity) {
        // The red-point flag is set even when isTopActivity is false. The production id, however,
        // is recorded only inside the foreground branch.
        AccountPreferences.getInstance().setMallRedPoint(true);
        if (isTopActivity) {
            XmppUtil.sendStateBroadcast(mContext, state, type, dataJson, "cn.torsalio.jiaxiao.action.ACTION_MESSAGE_MALL_NOTICE");
            //是否显示在底导航上
            XmppUtil.sendShowBroadcast(mContext, "cn.torsalio.jiaxiao.action.ACTION_TAB_MESSAGE_ME");
            XmppUtil.vibrateOnNewMessage(mContext);
            if(!TextUtils.isEmpty(dataJson)){
                ProductionInfoDto productionInfoDto = JSON.parseObject(dataJson,ProductionInfoDto.class);
                // Loads the saved id set under the key "mallProducationId", falls back to an empty
                // set, adds the new id as a string, and writes the set back under the same key.
                mallProductionIds = SpUtils.getStringSet(mContext,"mallProducationId");
                if (null == mallProductionIds) {
                    mallProductionIds = new HashSet<>();
                }
                // Because this is a set, a repeated production id leaves it unchanged.
                mallProductionIds.add(productionInfoDto.getProductionId()+"");
                SpUtils.setStringSet(mContext,"mallProducationId",mallProductionIds);
            }
        }
    }

    // 处理拉取到的消息列表
    private void handleMessageGet(Context mContext, List<MessageEvent> messageList, boolean isTopActivity) {

        // The whole list is processed even when isTopActivity is false. The broadcast that follows
        // carries no extras, so receivers must reload what they show from storage.
        XmppUtil.handleIncomingMessages(mContext, messageList);

        if (isTopActivity) {
            Intent sendIntent = new Intent("cn.torsalio.jiaxiao.action.ACTION_MESSAGE_GET");
            mContext.sendBroadcast(sendIntent);
            XmppUtil.vibrateOnNewMessage(mContext);
        }
    }


}
