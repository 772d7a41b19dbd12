package cn.torsalio.jiaxiao.xmpp;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.torsalio.jiaxiao.api.model.LocalEducationAccount;
import cn.torsalio.jiaxiao.receiver.MomentsNewsReceiver;
import cn.torsalio.jiaxiao.service.XmppPushService;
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
import cn.torsalio.jiaxiao.utils.UiHelper;
import cn.torsalio.jiaxiao.xmpp.message.model.ChatData;
import cn.torsalio.jiaxiao.xmpp.message.model.MessageBody;
import cn.torsalio.jiaxiao.xmpp.message.model.MomentsPushNews;
import cn.torsalio.jiaxiao.xmpp.message.model.NoticeData;
import cn.torsalio.jiaxiao.xmpp.message.model.OnlineExpertNoticeData;
import cn.torsalio.jiaxiao.xmpp.message.model.OpData;
import cn.torsalio.jiaxiao.xmpp.message.model.OpSender;
import cn.torsalio.jiaxiao.xmpp.messagehandler.MessageEvent;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XmppUtil {

	private static final String TAG = "XmppUtil";

	/**
	 * 广播通知
	 * @param context 上下文
	 * @param state 消息处理状态
	 * @param type 消息类型
	 */
	public static void sendStateBroadcast(Context context,String state,String type,String jsondata,String intentAction){
		Intent notificationIntent = new Intent(intentAction);
		notificationIntent.putExtra("state",state);
		notificationIntent.putExtra("type",type);
		notificationIntent.putExtra("jsonData",jsondata);
		context.sendBroadcast(notificationIntent);
	}

	public static void sendShowBroadcast(Context context,String intentAction){
		Intent notificationIntent = new Intent(intentAction);
		notificationIntent.putExtra("isShow",true);
		context.sendBroadcast(notificationIntent);
	}

	/**
	 * 计算目标和当前的sequence差
	 */
	public static long computeStampDiff(String target,String current){

		// When current is "-1", the result is always 1, whatever the target.
		if("-1".equals(current)){
			if("0_1".equals(target)){
				return 1;
			}else{
				return 1;
			}
		}

		try{
			long[] tstamp = parseStamp(target);
			long[] cstamp = parseStamp(current);
			// Each step in the first part counts as 2147483646 steps of the second part. For
			// example, target "2_5" and current "1_3" give 1*2147483646 + 2 = 2147483648. Parse
			// failures, including a null stamp, yield 1.
			return (tstamp[0] - cstamp[0]) * 2147483646L + (tstamp[1] - cstamp[1]);
		}catch(Exception e){
			return 1;
		}
	}

	/**
	 * Returns null for a null or empty string. A string without "_" throws
	 * ArrayIndexOutOfBoundsException rather than NumberFormatException.
	 */
	public static long[] parseStamp(String stampstr) throws NumberFormatException{
		if(TextUtils.isEmpty(stampstr)){
			return null;
		}
		String[] arr = stampstr.split("_");
		return new long[]{Long.parseLong(arr[0]),Long.parseLong(arr[1])};
	}

	/**
	 * 收到新消息时震动提醒
	 * @param context 上下文
	 */
	public static void vibrateOnNewMessage(Context context){
		if(XmppPushService.canShowNotification()){
			boolean isReceiveNotify = AccountPreferences.getInstance().isReceiveNotify();
			if (isReceiveNotify && AccountPreferences.getInstance().isShakeOpen()){
				long[] pattern = {0, 100, 200, 300, -1};
				UiHelper.vibrate(context,pattern,-1);
			}
		}
	}


	/**
	 * 接收到推送的消息时处理(保存到本地、和UI交互等)
	 * @return 是否有消息记录需要保存到数据库
	 */
	public static boolean handleIncomingMessages(Context context, List<MessageEvent> msgList) {
		List<Friend> friends = new ArrayList<Friend>();
		List<MessageRecord> records = new ArrayList<MessageRecord>();
		List<Session> sessions = new ArrayList<Session>();
		List<Group> groupList = new ArrayList<Group>();
		ArrayList<MomentsPushNews> momentsNewsList = new ArrayList<MomentsPushNews>();
		List<LocalEducationAccount> accountList = new ArrayList<LocalEducationAccount>();
		List<SystemMessage> systemMsgList = new ArrayList<SystemMessage>();

		Map<String,Integer> unreadCountMap = new HashMap<String, Integer>();

		//获取原有的session设置映射
		List<Session> oldsessions = SessionDAO.getInstance(context).getAll();
		for(Session s : oldsessions){
			unreadCountMap.put(s.getSessionId(), s.getUnreadCount());
		}

		Session opsession = SessionDAO.getInstance(context).getOpSession();
		MessageRecord opmessagerecord = null;

		boolean needShowNotificePoint = false;
		boolean needShowChatMsgPoint = false;
		boolean needShowGrowPoint = false;
		//解析消息集合
		for(MessageEvent event : msgList) {

			String state = event.getState();

			MessageBody msgBody = JSON.parseObject(event.getBody(), MessageBody.class);
			LogUtils.debug(TAG,"msgBody :" + msgBody);
			String type = msgBody.getType();
			Object msgData = msgBody.getData();
			String jsonData = JSON.toJSONString(msgData);
			// Events with no type or no data are skipped without any effect.
			if(TextUtils.isEmpty(type) || msgData==null){
				continue;
			}

			//单聊
			if ("chat".equals(type)) {
				ChatData chatData = JSON.parseObject(jsonData, ChatData.class);
				LogUtils.debug(TAG,"private chatData :" + chatData);
				Friend friend =  chatData.getSender();
				Friend sf = new Friend(friend);
				friends.add(sf);

				MessageRecord record = new MessageRecord().transToRecord(state, "chat", chatData);

				if (!TextUtils.isEmpty(record.getSessionId())){
					needShowChatMsgPoint = true;
					records.add(record);
					if (unreadCountMap.containsKey(record.getSessionId())){
						unreadCountMap.put(record.getSessionId(),unreadCountMap.get(record.getSessionId())+1);
					}else{
						unreadCountMap.put(record.getSessionId(),1);
					}
					Session session = new Session().transToSession(record);
					sessions.add(session);
				}else{
					LogUtils.info(TAG,"XmppConstants.TYPE_FINDTUTOR :"+record.toString());
				}

			} else if ("gchat".equals(type)) {//群聊
				ChatData chatData = JSON.parseObject(jsonData, ChatData.class);
				LogUtils.debug(TAG,"group chatData :" + chatData);
				Friend friend =  chatData.getSender();
				Friend sf = new Friend(friend);
				friends.add(sf);

				MessageRecord record = new MessageRecord().transToRecord(state, "gchat", chatData);

				if (!TextUtils.isEmpty(record.getSessionId())){
					needShowChatMsgPoint = true;
					records.add(record);
					if (unreadCountMap.containsKey(record.getSessionId())){
						unreadCountMap.put(record.getSessionId(),unreadCountMap.get(record.getSessionId())+1);
					}else{
						unreadCountMap.put(record.getSessionId(),1);
					}
					// Unlike single chat, group chat updates the stored session when one exists,
					// so its other stored fields are kept.
					Session session = SessionDAO.getInstance(context).querySession(chatData.getSession());

					if(session==null){
						session = new Session().transToSession(record);
					}else{
						session = session.transToSession(record);
					}
					sessions.add(session);
					Group g = chatData.getGroup();
					groupList.add(g);
				}else{
					LogUtils.info(TAG,"XmppConstants.TYPE_FINDTUTOR :"+record.toString());
				}
				
			}else if("opChat".equals(type) || "opPublish".equals(type)){
				// This flag is set before the sender check, so it is set even for messages that
				// are skipped.
				AccountPreferences.getInstance().setCreateOpSession(true);
				OpData opData = JSON.parseObject(jsonData, OpData.class);
				OpSender openSender = opData.getSender();
				if(openSender==null){
					continue;
				}
				LocalEducationAccount educationAccount = new LocalEducationAccount();
				educationAccount.setAccountId(openSender.getUserId());
				educationAccount.setName(openSender.getUserName());
				educationAccount.setAvatar(openSender.getIcon());
				accountList.add(educationAccount);
				
				LogUtils.info(TAG,"XmppConstants.TYPE_OPCHAT 1:"+msgBody.toString());
				
				MessageRecord record = new MessageRecord().transOpBodyToRecord(msgBody);
				LogUtils.info(TAG,"XmppConstants.TYPE_OPCHAT 2 :"+record.toString());
				if(TextUtils.isEmpty(record.getSessionId())){
					LogUtils.info(TAG,"XmppConstants.TYPE_OPCHAT 3 :"+record.toString());
					continue;
				}
				
				records.add(record);
				if (unreadCountMap.containsKey(record.getSessionId())){
					unreadCountMap.put(record.getSessionId(),unreadCountMap.get(record.getSessionId())+1);
				}else{
					unreadCountMap.put(record.getSessionId(),1);
				}
				Session session = new Session().transToSession(record);

				sessions.add(session);

				if(opsession==null){
					opsession = new Session().transToOPSession(record);
					unreadCountMap.put(opsession.getSessionId(),1);
				}else{
					// The stored op session is expected to have an entry loaded from the stored
					// sessions above, since the map value is unboxed here.
					unreadCountMap.put(opsession.getSessionId(),unreadCountMap.get(opsession.getSessionId())+1);
				}
				// Only the last op record of the batch is kept. The aggregate op session is built
				// from it after the loop.
				opmessagerecord = record;
				needShowChatMsgPoint = true;
				
			}else if(type.equals("notice")){
				needShowNotificePoint = true;
				NoticeData noticeData = JSON.parseObject(jsonData, NoticeData.class);
				int eduRole = AppPreferences.getInstance().getLoginRoleType();
				//1为老师角色
				if(eduRole==2){
					AccountPreferences.getInstance().setBlackboardMessageCount(noticeData.getUnReadCounter());
				}else if(eduRole==1){
					AccountPreferences.getInstance().setBlackboardOfTeacherMessageCount(noticeData.getUnReadCounter());
				}
			}else if(type.equals("feedback")){
				AccountPreferences.getInstance().setFeedBackRedPoint(true);
				sendStateBroadcast(context, state, type, jsonData, "cn.torsalio.jiaxiao.action.ACTION_MESSAGE_FEEDBACK_NOTICE");
				sendShowBroadcast(context, "cn.torsalio.jiaxiao.action.ACTION_TAB_MESSAGE_ME");
				//震动反馈
				vibrateOnNewMessage(context);
			}else if(type.equals("confrim")){
				//暂时不会使用，先不做
			}else if(type.equals("system")){
				needShowChatMsgPoint = true;
				SystemMessage systemMessage = JSON.parseObject(jsonData, SystemMessage.class);
				// The id comes only from the event state, so two system messages with the same
				// state share an id.
				systemMessage.setId("sys_"+state);
				systemMessage.setType(type);
				systemMsgList.add(systemMessage);
				Session session = new Session().transToSystemMsgSession(systemMessage);
				sessions.add(session);
				if (unreadCountMap.containsKey(session.getSessionId())){
					unreadCountMap.put(session.getSessionId(),unreadCountMap.get(session.getSessionId())+1);
				}else{
					unreadCountMap.put(session.getSessionId(),1);
				}
			}else if(type.equals("expert")) {
				needShowGrowPoint = true;
				OnlineExpertNoticeData onlineExpertNoticeData = JSON.parseObject(jsonData, OnlineExpertNoticeData.class);
				AccountPreferences.getInstance().addOnLineExpertNotice(onlineExpertNoticeData);
				AccountPreferences.getInstance().setOnLineExpertTipCount(1);
			}else if(type.equals("shareCount")){
				needShowGrowPoint = true;
				MomentsPushNews momentsPushNews = JSON.parseObject(jsonData, MomentsPushNews.class);
				// The pushed count adds to the stored one; for example, 3 stored plus shareCount 2
				// gives 5.
				AccountPreferences.getInstance().setMomentMessageCount(AccountPreferences.getInstance().getMomentMessageCount()+momentsPushNews.getShareCount());
			}else if(type.equals("sharePraiser")){
				needShowGrowPoint = true;
				AccountPreferences.getInstance().setMomentsCirclePraiser(true);
				MomentsPushNews momentsPushNews = JSON.parseObject(jsonData, MomentsPushNews.class);
				momentsPushNews.setType(type);
				// Praises made by the current account are not listed. A null operator user id is
				// compared as 0.
				if(momentsPushNews!=null && AppPreferences.getInstance().getAccountId() != (momentsPushNews.getOperater().getUserId()!=null?momentsPushNews.getOperater().getUserId():0)){
					momentsNewsList.add(momentsPushNews);
				}
			}else if(type.equals("shareComment")){
				needShowGrowPoint = true;
				AccountPreferences.getInstance().setClassMoments(true);
				MomentsPushNews momentsPushNews = JSON.parseObject(jsonData, MomentsPushNews.class);
				momentsPushNews.setType(type);
				if(momentsPushNews!=null && AppPreferences.getInstance().getAccountId() != (momentsPushNews.getOperater().getUserId()!=null?momentsPushNews.getOperater().getUserId():0)){
					momentsNewsList.add(momentsPushNews);
				}
			}
			
		}
		
		if(friends!=null && friends.size()>0){
			FriendDAO.getInstance(context).saveAll(friends);
		}
		//把消息加入本地database
		if(records!=null && records.size()>0){
			MessageRecordDAO.getInstance(context).saveRecords(records);
		}
		
		//保存会话数据
		if(sessions!=null && sessions.size()>0){

			// Every session in the batch gets the final total for its id, so repeated entries for
			// one session all carry the same count. Sessions missing from the map get 1.
			for(Session s : sessions){
				if(unreadCountMap.containsKey(s.getSessionId())){
					s.setUnreadCount(unreadCountMap.get(s.getSessionId()));
				}else{
					s.setUnreadCount(1);
				}
			}

			// The op session is added after the per-session counts are assigned, so only its own
			// map entry sets its count.
			if(opmessagerecord!=null){
				if(opsession==null){
					opsession = new Session().transToOPSession(opmessagerecord);
				}else{
					opsession = opsession.transToOPSession(opmessagerecord);
				}
				if(unreadCountMap.containsKey(opsession.getSessionId())){
					opsession.setUnreadCount(unreadCountMap.get(opsession.getSessionId()));
				}
				sessions.add(opsession);
			}

			SessionDAO.getInstance(context).saveAll(sessions);
		}



		if (accountList !=null && accountList.size()>0){
			AccountDAO.getInstance(context).saveAll(accountList);
		}
		if (groupList!=null && groupList.size()>0){
			GroupDAO.getInstance(context).saveGroups(groupList);
		}

		if (!momentsNewsList.isEmpty()) {
			AccountPreferences.getInstance().addMomentsNewsList(momentsNewsList);
			MomentsNewsReceiver.sendMomentsNewsList(context, JSON.toJSONString(momentsNewsList));
		}

		if (systemMsgList!=null && systemMsgList.size()>0){
			SystemMessageDAO.getInstance(context).saveAll(systemMsgList);
		}

		// This must be computed before the lists are cleared below.
		boolean result = !records.isEmpty();

		//释放
		friends.clear();
		records.clear();
		sessions.clear();

		// Broadcasts go out only after all database writes, so receivers that read the database
		// see the new data.
		if (needShowNotificePoint){
			sendShowBroadcast(context,"cn.torsalio.jiaxiao.action.ACTION_TAB_MESSAGE_NOTICE");
		}

		if (needShowChatMsgPoint){
			sendShowBroadcast(context,"cn.torsalio.jiaxiao.action.ACTION_TAB_MESSAGE_CHATMSG");
		}

		if (needShowGrowPoint){
			sendShowBroadcast(context,"cn.torsalio.jiaxiao.action.ACTION_TAB_MESSAGE_GROWUP");
		}

		momentsNewsList.clear();

		System.gc();

		return result;
	}


}
