/*
 * Holds one chat or op message as stored locally, keeping the sender, receiver and group both as
 * ids and as fastjson strings. Incoming messages are built by transToRecord for chat and gchat
 * sessions and by transOpBodyToRecord for opPublish and opChat bodies; outgoing ones come from the
 * static text, image and voice factories. isMyMessage marks direction: 1 for sent and 2 for
 * received. Several builders call showSendTime, which asks MessageRecordDAO for the session's last
 * record that showed its time, and the factories look up FriendDAO and AccountDAO through
 * MyApplication, so the application instance must exist first.
 */
package cn.torsalio.jiaxiao.storage.db.model;

import android.text.TextUtils;

import cn.torsalio.jiaxiao.MyApplication;
import cn.torsalio.jiaxiao.api.model.ArticleMessage;
import cn.torsalio.jiaxiao.api.model.LocalEducationAccount;
import cn.torsalio.jiaxiao.storage.db.dao.AccountDAO;
import cn.torsalio.jiaxiao.storage.db.dao.FriendDAO;
import cn.torsalio.jiaxiao.storage.db.dao.MessageRecordDAO;
import cn.torsalio.jiaxiao.utils.DateUtils;
import cn.torsalio.jiaxiao.utils.LogUtils;
import cn.torsalio.jiaxiao.xmpp.message.model.ChatData;
import cn.torsalio.jiaxiao.xmpp.message.model.MessageBody;
import cn.torsalio.jiaxiao.xmpp.message.model.OpData;
import cn.torsalio.jiaxiao.xmpp.message.model.OpSender;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.Date;

/**
 * 信息记录

 */

public class MessageRecord implements Serializable{
    private static final long serialVersionUID = -3054650560170012221L;
    private Long sqliteId;//　本地sqliteId
    /**
     * For incoming chat messages the caller of transToRecord supplies it; op messages build it as
     * senderUserId + "_" + time.
     */
    private String id;//　自己定义的消息id
    private String sessionId;// 会话Id
    /**
     * Chat and gchat use the contact form userId_childId or userId_0, while op messages store the
     * bare user id.
     */
    private String senderId;//　发送者id
    private String receiverId;//　接收者id
    /**
     * Stays 0 unless the session type is gchat.
     */
    private long groupId;//　如果是群聊则存入群ID
    private String content;// 消息内容
    /**
     * txt, img or voice for chat messages; op messages store their own chatType, such as publish,
     * event or txt.
     */
    private String type;// 消息类型
    private long sendTime;//　发送时间
    private String sessionType;// 信息的会话类型(chat单聊对话,gchat群聊对话)
    private int isMyMessage;// 是否是我的信息　１为我的消息，２为不是我的消息
    private String senderJson;// 发送者的json数据
    private String receiverJson;//　接收者的json数据
    private String groupJson;// 群的json数据
    /**
     * Incoming chat messages of type txt, img or voice are set to 3; outgoing image messages take
     * the caller's value.
     */
    private int status;//　信息的发送状态
    private String thumbnail;//　预览缩略图
    private String preview;// 预览大图
    private int progress;//　上传进度
    /**
     * Voice messages keep a local .wav file name here, but op messages reuse it for a
     * "senderName:title" or "senderName:text" summary.
     */
    private String recordName;// 录音名字
    private int duration;//　录音时间
    /**
     * Computed by showSendTime from the gap since the session's last record that showed its time.
     */
    private int showSendTime;// 是否显示发送时间，１为显示，２为不显示
    private String extra;//　附属信息，冗余字段
    public MessageRecord(){}
    public MessageRecord(Long sqliteId, String id, String sessionId,
                         String senderId, String receiverId, long groupId,
                         String content, String type, long sendTime,
                         String sessionType, int isMyMessage, String senderJson,String receiverJson,
                         String groupJson, int status,String thumbnail,String preview,int progress,String recordName,
                         int duration, int showSendTime,String extra) {
        super();
        this.sqliteId = sqliteId;
        this.id = id;
        this.sessionId = sessionId;
        this.senderId = senderId;
        this.receiverId = receiverId;
        this.groupId = groupId;
        this.content = content;
        this.type = type;
        this.sendTime = sendTime;
        this.sessionType = sessionType;
        this.isMyMessage = isMyMessage;
        this.senderJson = senderJson;
        this.receiverJson = receiverJson;
        this.groupJson = groupJson;
        this.status = status;
        this.thumbnail = thumbnail;
        this.preview = preview;
        this.progress = progress;
        this.recordName = recordName;
        this.duration = duration;
        this.showSendTime = showSendTime;
        this.extra = extra;
    }
    public Long getSqliteId() {
        return sqliteId;
    }
    public void setSqliteId(Long sqliteId) {
        this.sqliteId = sqliteId;
    }
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getType() {
        return type;
    }
    public void setType(String type) {
        this.type = type;
    }
    public long getSendTime() {
        return sendTime;
    }
    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }
    public String getSessionType() {
        return sessionType;
    }
    public void setSessionType(String sessionType) {
        this.sessionType = sessionType;
    }
    public int getIsMyMessage() {
        return isMyMessage;
    }
    public void setIsMyMessage(int isMyMessage) {
        this.isMyMessage = isMyMessage;
    }
    public String getSenderJson() {
        return senderJson;
    }
    public void setSenderJson(String senderJson) {
        this.senderJson = senderJson;
    }
    public String getGroupJson() {
        return groupJson;
    }
    public void setGroupJson(String groupJson) {
        this.groupJson = groupJson;
    }
    public String getReceiverJson() {
        return receiverJson;
    }
    public void setReceiverJson(String receiverJson) {
        this.receiverJson = receiverJson;
    }





    public int getStatus() {
        return status;
    }
    public void setStatus(int status) {
        this.status = status;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getPreview() {
        return preview;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getRecordName() {
        return recordName;
    }

    public void setRecordName(String recordName) {
        this.recordName = recordName;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getShowSendTime() {
        return showSendTime;
    }

    public void setShowSendTime(int showSendTime) {
        this.showSendTime = showSendTime;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public String toString() {
        return "MessageRecord [sqliteId=" + sqliteId + ", id=" + id
                + ", sessionId=" + sessionId + ", senderId=" + senderId
                + ", receiverId=" + receiverId + ", groupId=" + groupId
                + ", content=" + content + ", type=" + type + ", sendTime="
                + sendTime + ", sessionType=" + sessionType + ", isMyMessage="
                + isMyMessage + ", senderJson=" + senderJson + ", receiverJson="
                + receiverJson + ", groupJson=" + groupJson + ", status="
                + status + ", thumbnail=" + thumbnail + ", preview=" + preview
                + ", progress=" + progress + ", recordName=" + recordName
                + ", duration=" + duration + ", showSendTime=" + showSendTime
                + ", extra=" + extra + "]";
    }
    /**
     * Fills this instance from an incoming ChatData and returns it. If sessionType is neither chat
     * nor gchat it returns null and changes nothing, and a null sessionType throws
     * NullPointerException. The caller supplies the message id, and isMyMessage is set to 2.
     */
    public MessageRecord transToRecord(String id,String sessionType,ChatData chatData){
        if((!sessionType.equals("chat")) && (!sessionType.equals("gchat")))return null;
        this.id = id;
        this.sessionId = chatData.getSession();
        // A sender of userType 2 gets the userId_childId key that Friend uses, and any other type
        // gets userId_0, so the ids line up with contact ids; e.g. user 15 with child 7 gives
        // "15_7".
        if(chatData.getSender().getUserType() == 2){
            this.senderId = chatData.getSender().getUserId()+"_"+chatData.getSender().getChildId();
        }else{
            this.senderId = chatData.getSender().getUserId()+"_0";
        }
        if(chatData.getReceiver().getUserType() == 2){
            this.receiverId = chatData.getReceiver().getUserId()+"_"+chatData.getReceiver().getChildId();
        }else{
            this.receiverId = chatData.getReceiver().getUserId()+"_0";
        }
        // Group id and group JSON are filled only for gchat; for chat they keep their previous
        // values, which are 0 and null on a new object.
        if(sessionType.equals("gchat")){
            this.groupId = chatData.getGroup().getGroupId();
            this.groupJson = JSON.toJSONString(chatData.getGroup());
        }
        // Text is stored as is, while image and voice payloads are stored as JSON; any other
        // chatType leaves content and status unchanged.
        if(chatData.getChatType().equals("txt")){
            this.content = chatData.getTxt();
            this.status = 3;
        }else if(chatData.getChatType().equals("img")){
            this.content = JSON.toJSONString(chatData.getImg());
            this.status = 3;
        }else if(chatData.getChatType().equals("voice")){
            this.content = JSON.toJSONString(chatData.getVoice());
            this.status = 3;
            // Gives each incoming voice message a distinct local file name based on the current
            // millisecond; this method does not save the audio.
            this.recordName = "chat_record_friend"+System.currentTimeMillis()+".wav";
        }
        this.type = chatData.getChatType();
        this.sendTime = chatData.getSendTime();
        this.sessionType = sessionType;
        this.isMyMessage = 2;
        this.senderJson = JSON.toJSONString(chatData.getSender());
        this.receiverJson = JSON.toJSONString(chatData.getReceiver());
        // Reads the sessionId assigned above and compares it with the current time rather than
        // with the message's sendTime.
        this.showSendTime = showSendTime(sessionType,sessionId,new Date());
        return this;
    }

    /**
     * Builds an outgoing text record stamped with the current time. For gchat the group must be
     * non-null, and for chat the receiver JSON comes from the stored Friend whose id is
     * receiverId. For opChat, receiverId must parse as a long that names a stored account, and
     * that account's id then replaces receiverId.
     */
    public static MessageRecord getTextMessageRecord(String sessionId,String sessionType,String senderId,String receiverId,String content,Group group){
        MessageRecord messageRecord = new MessageRecord();
        messageRecord.setSessionId(sessionId);
        messageRecord.setSenderId(senderId);
        messageRecord.setReceiverId(receiverId);
        messageRecord.setContent(content);
        messageRecord.setType("txt");
        messageRecord.setSendTime(new Date().getTime());
        messageRecord.setSessionType(sessionType);
        messageRecord.setIsMyMessage(1);
        // isEmpty guards each comparison, so a null or empty sessionType skips all three branches.
        if(!TextUtils.isEmpty(sessionType) && sessionType.equals("gchat")){
            messageRecord.setGroupId(group.getGroupId());
            messageRecord.setGroupJson(JSON.toJSONString(group));
        }else if(!TextUtils.isEmpty(sessionType) && sessionType.equals("chat")){
            Friend receiver = FriendDAO.getInstance(MyApplication.getInstance().getApplicationContext()).getFriend(receiverId);
            messageRecord.setReceiverJson(JSON.toJSONString(receiver));
        }else if(!TextUtils.isEmpty(sessionType) && sessionType.equals("opChat")){
            LocalEducationAccount localEducationAccount = AccountDAO.getInstance(MyApplication.getInstance().getApplicationContext()).getAccount(Long.valueOf(receiverId));
            // The receiver JSON takes the OpSender shape, built from the account's avatar, id and
            // name.
            OpSender opSender = new OpSender();
            opSender.setIcon(localEducationAccount.getAvatar());
            opSender.setUserId(localEducationAccount.getAccountId());
            opSender.setUserName(localEducationAccount.getName());
            messageRecord.setReceiverId(opSender.getUserId()+"");
            messageRecord.setReceiverJson(JSON.toJSONString(opSender));
        }
        return messageRecord;
    }

    /**
     * Builds an outgoing image record. The caller gives the status, thumbnail and preview, upload
     * progress starts at 0, and unlike the text factory this one computes showSendTime. Group and
     * receiver fields follow the same gchat and chat rules.
     */
    public static MessageRecord getImageMessageRecord(String sessionId,String sessionType,String senderId,String receiverId,String content,Group group,String thumbnail,String preview,int status){
        MessageRecord messageRecord = new MessageRecord();
        messageRecord.setSessionId(sessionId);
        messageRecord.setSenderId(senderId);
        messageRecord.setReceiverId(receiverId);
        messageRecord.setContent(content);
        messageRecord.setType("img");
        messageRecord.setSendTime(new Date().getTime());
        messageRecord.setSessionType(sessionType);
        messageRecord.setIsMyMessage(1);
        if(!TextUtils.isEmpty(sessionType) && sessionType.equals("gchat")){
            messageRecord.setGroupId(group.getGroupId());
            messageRecord.setGroupJson(JSON.toJSONString(group));
        }else if(!TextUtils.isEmpty(sessionType) && sessionType.equals("chat")){
            Friend receiver = FriendDAO.getInstance(MyApplication.getInstance().getApplicationContext()).getFriend(receiverId);
            messageRecord.setReceiverJson(JSON.toJSONString(receiver));
        }
        messageRecord.setStatus(status);
        messageRecord.setThumbnail(thumbnail);
        messageRecord.setPreview(preview);
        messageRecord.setProgress(0);
        messageRecord.setShowSendTime(showSendTime(sessionType,sessionId,new Date()));
        return messageRecord;
    }

    /**
     * Builds an outgoing voice record with the caller's recording name and duration; group and
     * receiver JSON follow the same gchat and chat rules as the other factories, and opChat adds
     * nothing extra.
     */
    public static MessageRecord getVoiceMessageRecord(String sessionId,String sessionType,String senderId,String receiverId,String content,Group group,String recordName,int duration){
        MessageRecord messageRecord = new MessageRecord();
        messageRecord.setSessionId(sessionId);
        messageRecord.setSenderId(senderId);
        messageRecord.setReceiverId(receiverId);
        messageRecord.setContent(content);
        messageRecord.setType("voice");
        messageRecord.setSendTime(new Date().getTime());
        messageRecord.setSessionType(sessionType);
        messageRecord.setIsMyMessage(1);
        if(!TextUtils.isEmpty(sessionType) && sessionType.equals("gchat")){
            messageRecord.setGroupId(group.getGroupId());
            messageRecord.setGroupJson(JSON.toJSONString(group));
        }else if(!TextUtils.isEmpty(sessionType) && sessionType.equals("chat")){
            Friend receiver = FriendDAO.getInstance(MyApplication.getInstance().getApplicationContext()).getFriend(receiverId);
            messageRecord.setReceiverJson(JSON.toJSONString(receiver));
        }
        messageRecord.setRecordName(recordName);
        messageRecord.setDuration(duration);
        return messageRecord;
    }

    /**
     * Fills this instance from an op message body and returns it, after converting the body's data
     * to OpData by writing it to JSON and parsing it back. Two cases are handled. Publish content
     * in an opPublish body, or any event, is stored as ArticleMessage JSON, and opChat text is
     * stored as plain text. Any other combination returns this unchanged.
     */
    public MessageRecord transOpBodyToRecord(MessageBody messageBody) {
        String type = messageBody.getType();
        OpSender opSender = null;
        OpData opData = JSON.parseObject(JSON.toJSONString(messageBody.getData()),OpData.class);
        opSender = opData.getSender();
        String chatType = opData.getChatType();
        // The event test sits outside the other conditions, so an event chatType is accepted under
        // any body type; type is compared only when chatType is non-empty.
        if((!TextUtils.isEmpty(chatType) && type.equals("opPublish") && chatType.equals("publish")) || "event".equals(chatType)){// 发布的消息
            ArticleMessage articleMessage = new ArticleMessage();
            ArticleMessage today = articleMessage.getArticleMessage(opData);
            // Keys the record as senderId_time, e.g. sender 42 at time 1000 gives "42_1000", and
            // uses the bare sender id as the session, so each op sender has one session.
            this.id = opSender.getUserId()+"_"+opData.getTime();
            this.sessionId = opSender.getUserId()+"";
            this.content = JSON.toJSONString(today);
            this.type = chatType;
            this.sessionType = type;
            this.isMyMessage = 2;
            this.senderId = opSender.getUserId()+"";
            this.sendTime = opData.getTime();
            // Logs the send time formatted with DateUtils.DATE_FORMAT; this has no effect on the
            // record.
            LogUtils.log("DateUtils","============**************dateStr :"+ DateUtils.getStrDateFormatByTimeStamp(opData.getTime(),DateUtils.DATE_FORMAT));
            this.recordName = opSender.getUserName()+":"+today.getTitle();
            // showSendTime reads this.sessionType and this.sessionId, so both must be assigned
            // before this line.
            this.showSendTime = showSendTime(sessionType,sessionId,new Date());
            this.senderJson = JSON.toJSONString(opSender);
        }else if((!TextUtils.isEmpty(chatType) && type.equals("opChat") && chatType.equals("txt"))){// 聊天的消息
            this.id = opSender.getUserId()+"_"+opData.getTime();
            this.sessionId = opSender.getUserId()+"";
            this.content = opData.getTxt();
            this.type = chatType;
            this.sessionType = type;
            this.isMyMessage = 2;
            this.senderId = opSender.getUserId()+"";
            this.recordName =  opSender.getUserName()+":"+opData.getTxt();
            this.sendTime = opData.getTime();
            this.showSendTime = showSendTime(sessionType,sessionId,new Date());
            this.senderJson = JSON.toJSONString(opSender);
        }
        return this;
    }

    /**
     * Returns 1 when the time should be shown and 2 when it should not. It fetches the session's
     * latest record that showed its time; if there is none it returns 1, otherwise it returns 1
     * only when at least one full minute separates that record from currentDate. Example: last at
     * 10:00:00 and current at 10:00:59 gives 59 seconds, 0 minutes, so 2; at 10:01:00 it gives 1
     * minute, so 1.
     */
    public static int showSendTime(String sessionType,String sessionId,Date currentDate){
        MessageRecordDAO messageRecordDAO = MessageRecordDAO.getInstance(MyApplication.getInstance().getApplicationContext());
        MessageRecord lastMessageRecord = messageRecordDAO.getLastShowSendTimeRecord(sessionType,sessionId);
        int showSendTime = 2;
        if(lastMessageRecord == null)
            return 1;
        long lastRecordTime = lastMessageRecord.getSendTime();
        long currentTime = currentDate.getTime();
        // Integer division truncates at both steps, so any gap under 60000 ms, including a
        // negative one, stays below one minute.
        long timeCha = (currentTime-lastRecordTime)/1000;// 两个之间的时间差
        long minuteCha = timeCha / 60;
        if(minuteCha>=1){
            showSendTime = 1;
        }
        return showSendTime;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }

}
