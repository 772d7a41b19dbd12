/*
 * Holds one row of the conversation list, and converts chat records, system messages and class
 * info into that row. Each conversion method writes into this same object and returns it. The chat
 * and operations methods return null instead when the record's session type is one they do not
 * handle. transClassBaseInfoToSession first reads any stored row with the same id through
 * SessionDAO and copies it in with initSession, then overwrites the group fields. Fields a
 * conversion does not touch, such as unreadCount and isTop, keep whatever value the object already
 * had.
 */
package cn.torsalio.jiaxiao.storage.db.model;

import android.text.TextUtils;

import cn.torsalio.jiaxiao.MyApplication;
import cn.torsalio.jiaxiao.storage.db.dao.SessionDAO;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

import cn.torsalio.jx.protocol.relation.bussiness.ClassBaseInfoDTO;

public class Session implements Serializable {

	private static final long serialVersionUID = 5169795472867533545L;

	/**
	 * Database key of the row. transToSession reads null as "not stored yet" and only then takes
	 * group JSON from the incoming record.
	 */
	private Long sqliteId;

	//会话id
	private String sessionId;

	//会话类型（chat—个人，gchat—群，opChat/opPublish/op—运营，system—系统消息）
	private String sessionType;

	//上次消息id
	private String lastMessageId;

	//发送者id
	private String senderId;

	//接受者id
	private String receiverId;

	//群组id
	private long groupId;

	//上次发送时间
	private long lastUpdateTime;

	//未读消息数
	private int unreadCount;

	//消息记录jsonstr
	private String msgRescordJson;

	//群组数据
	private String groupJson;

	//副标题
	private String text;

	/**
	 * Int flag with default 0. It is set through the constructor, the setter or initSession; no
	 * conversion method changes it.
	 */
	private int isTop = 0;

	public Session(){}

	public Session(Long sqliteId, String sessionId, String sessionType,
			String lastMessageId, String senderId, String receiverId,
			long groupId, long lastUpdateTime, int unreadCount,
			String msgRescordJson, String groupJson,String text,int isTop) {
		super();
		this.sqliteId = sqliteId;
		this.sessionId = sessionId;
		this.sessionType = sessionType;
		this.lastMessageId = lastMessageId;
		this.senderId = senderId;
		this.receiverId = receiverId;
		this.groupId = groupId;
		this.lastUpdateTime = lastUpdateTime;
		this.unreadCount = unreadCount;
		this.msgRescordJson = msgRescordJson;
		this.groupJson = groupJson;
		this.text=text;
		this.isTop=isTop;
	}

	public Long getSqliteId() {
		return sqliteId;
	}

	public void setSqliteId(Long sqliteId) {
		this.sqliteId = sqliteId;
	}


	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getSessionType() {
		return sessionType;
	}

	public void setSessionType(String sessionType) {
		this.sessionType = sessionType;
	}

	public String getLastMessageId() {
		return lastMessageId;
	}

	public void setLastMessageId(String lastMessageId) {
		this.lastMessageId = lastMessageId;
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

	public long getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(long lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public int getUnreadCount() {
		return unreadCount;
	}

	public void setUnreadCount(int unreadCount) {
		this.unreadCount = unreadCount;
	}

	public String getMsgRescordJson() {
		return msgRescordJson;
	}

	public void setMsgRescordJson(String msgRescordJson) {
		this.msgRescordJson = msgRescordJson;
	}


	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getGroupJson() {
		return groupJson;
	}

	public void setGroupJson(String groupJson) {
		this.groupJson = groupJson;
	}

	public int getIsTop() {
		return isTop;
	}

	public void setIsTop(int isTop) {
		this.isTop = isTop;
	}

	@Override
	public String toString() {
		return "Session [sqliteId=" + sqliteId + ", sessionId=" + sessionId
				+ ", sessionType=" + sessionType + ", lastMessageId="
				+ lastMessageId + ", senderId=" + senderId + ", receiverId="
				+ receiverId + ", groupId=" + groupId + ", lastUpdateTime="
				+ lastUpdateTime + ", unreadCount=" + unreadCount
				+ ", msgRescordJson=" + msgRescordJson + ", groupJson="
				+ groupJson + ", text=" + text + ", isTop=" + isTop+"]";
	}

	/**
	 * Fills the object from a chat record; mr must not be null. "chat" and "gchat" set the id,
	 * type, last message, sender, receiver and time. "opChat" and "opPublish" set only id, type,
	 * last message and time. Any other type, or an empty one, returns null and leaves every field
	 * unchanged. The unread count is never touched here.
	 */
	public Session transToSession(MessageRecord mr){
		String sessionType = mr.getSessionType();
		if(!TextUtils.isEmpty(sessionType) && (sessionType.equals("chat") || sessionType.equals("gchat"))){//判断是否支持何种回话类型
			this.sessionId = mr.getSessionId();
			this.sessionType = mr.getSessionType();
			this.lastMessageId = mr.getId();
			this.senderId = mr.getSenderId();
			this.receiverId = mr.getReceiverId();
			if(sessionType.equals("gchat")){//群消息
				this.groupId = mr.getGroupId();
				// A session that already has a database id keeps its stored group JSON, so a newer
				// message does not replace it with the record's copy.
				if(sqliteId==null){
					this.groupJson = mr.getGroupJson();
				}
			}
			this.lastUpdateTime = mr.getSendTime();
			// The whole record is kept as JSON so the latest message can be stored together with
			// the row.
			this.msgRescordJson = JSON.toJSONString(mr);
		}  else if(!TextUtils.isEmpty(sessionType) && (sessionType.equals("opChat") || sessionType.equals("opPublish"))){
			//运营会话
			this.sessionId = mr.getSessionId();
			this.sessionType = mr.getSessionType();
			this.lastMessageId = mr.getId();
			this.lastUpdateTime = mr.getSendTime();
			this.msgRescordJson = JSON.toJSONString(mr);
		}  else {
			return null;
		}
		return this;
	}


	/**
	 * Folds every "opChat" and "opPublish" record into one shared session whose id and type are
	 * both "op". A null record still gives that "op" session, with only id and type set. A
	 * non-null record of any other type returns null.
	 */
	public Session transToOPSession(MessageRecord mr){
			//运营会话
            if(mr != null){
                String sessionType = mr.getSessionType();
                if(!TextUtils.isEmpty(sessionType) && (sessionType.equals("opChat") || sessionType.equals("opPublish"))){
                    //运营会话
                    this.sessionId = "op";
                    this.sessionType = "op";
                    this.lastMessageId = mr.getId();
                    this.lastUpdateTime = mr.getSendTime();
                    this.msgRescordJson = JSON.toJSONString(mr);
                } else {
                    return null;
                }
            }else{
                this.sessionId = "op";
                this.sessionType = "op";
            }
		return this;
	}

	/**
	 * Builds the single "system" session from a notice, using its text as the subtitle. The
	 * notice's time string is parsed with Long.valueOf, which throws NumberFormatException if it
	 * is null or not a whole decimal number.
	 */
	public Session transToSystemMsgSession(SystemMessage msg){
			this.sessionId = "system";
			this.sessionType = "system";
			this.lastMessageId = msg.getId();
			this.lastUpdateTime = Long.valueOf(msg.getTime());
			this.text=msg.getTxt();
			this.msgRescordJson = JSON.toJSONString(msg);
		return this;
	}

	public Session transClassBaseInfoToSession(ClassBaseInfoDTO classBaseInfoDTO) {

			// Example with role 2, account 42, child 7 and class 100: userId is "42-7", sessionId
			// is "42-7-100-0", senderId is "42_7" and receiverId is "100_0".
			String userId = buildUserKey(classBaseInfoDTO.getChildId());

			sessionId = userId + "-" + classBaseInfoDTO.getClassId() + "-" + "0";
			// Copies a stored row first so its sqliteId, unread count, last message and isTop are
			// kept. The lines below then overwrite the type, sender, receiver, group id and group
			// JSON.
			Session session = SessionDAO.getInstance(MyApplication.getInstance().getApplicationContext()).getBySessionId(sessionId);
			if(session!=null){
				initSession(session);
			}

			sessionType = "gchat";

			this.senderId = userId.replaceAll("-", "_");
			this.receiverId = classBaseInfoDTO.getClassId() +"_0";
			this.groupId = classBaseInfoDTO.getClassId();
			Group group = new Group(null,classBaseInfoDTO.getClassId(),classBaseInfoDTO.getClassName(),classBaseInfoDTO.getClassIcon());
			this.groupJson = JSON.toJSONString(group);
		return this;
	}

	/**
	 * Only login role type 2 puts the child id into the key. Every other role uses 0, so all
	 * classes of that account share the prefix "accountId-0".
	 */
	private String buildUserKey(long childId){
		if(AppPreferences.getInstance().getLoginRoleType()==2){
			return String.valueOf(AppPreferences.getInstance().getAccountId() + "-" + childId );
		} else {
			return String.valueOf(AppPreferences.getInstance().getAccountId() + "-" + 0);
		}
	}

	/**
	 * Copies every field, sqliteId included, from the given session. A field added to this class
	 * must also be added here, or rows loaded through transClassBaseInfoToSession will lose it.
	 */
	public void initSession(Session session){
		this.sqliteId = session.getSqliteId();

		this.sessionId = session.getSessionId();

		this.sessionType = session.getSessionType();

		this.lastMessageId = session.getLastMessageId();

		this.senderId = session.getSenderId();

		this.receiverId = session.getReceiverId();

		this.groupId = session.getGroupId();

		this.lastUpdateTime = session.getLastUpdateTime();

		this.unreadCount = session.getUnreadCount();

		this.msgRescordJson = session.getMsgRescordJson();

		this.groupJson = session.getGroupJson();

		this.text=session.getText();
		this.isTop=session.getIsTop();
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
