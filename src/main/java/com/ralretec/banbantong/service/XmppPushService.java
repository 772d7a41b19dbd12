/*
 * Handles intents from the XMPP layer on the IntentService worker thread, in one of two modes: a
 * single push carrying a JSON body with a type and an action, or a batch of offline messages. A
 * single push is processed only if its addressee matches the logged-in account. It is then parsed
 * into a PushMessage and dispatched by type and action. Each branch stores contacts, groups, board
 * rows and message records through the DAOs before notifying. Whether the app's top activity is in
 * front decides between an in-app refresh with an alert sound and a system notification. The
 * static push state set up by needStart is not touched by onHandleIntent.
 */
package com.ralretec.banbantong.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.a.a.JSON;
import com.ralretec.banbantong.ActivityManager2;
import com.ralretec.banbantong.BanbantongApp;
import com.ralretec.banbantong.api.model.MomentsPushNews;
import com.ralretec.banbantong.api.model.OpenPlatformArticle;
import com.ralretec.banbantong.storage.db.ContactDao;
import com.ralretec.banbantong.storage.db.GroupDao;
import com.ralretec.banbantong.storage.db.MessageRecordDao;
import com.ralretec.banbantong.storage.db.ApplyDao;
import com.ralretec.banbantong.storage.db.ChatRecordDao;
import com.ralretec.banbantong.storage.db.DatabaseHelper;
import com.ralretec.banbantong.storage.db.TalkDao;
import com.ralretec.banbantong.storage.db.model.ApplyInfo;
import com.ralretec.banbantong.storage.db.model.BoardRecord;
import com.ralretec.banbantong.storage.db.model.ContactRecord;
import com.ralretec.banbantong.storage.db.model.GroupInfo;
import com.ralretec.banbantong.storage.db.model.GroupInfo2;
import com.ralretec.banbantong.storage.db.model.MessageRecord;
import com.ralretec.banbantong.storage.user.AppPreferences;
import com.ralretec.banbantong.storage.user.UserPreferences;
import com.ralretec.banbantong.ui.ApplyDetailsActivity;
import com.ralretec.banbantong.ui.ChatActivity;
import com.ralretec.banbantong.ui.ChatBaseActivity;
import com.ralretec.banbantong.ui.HomeActivity;
import com.ralretec.banbantong.ui.MomentsNewsReceiver;
import com.ralretec.banbantong.ui.OpServiceAccountListActivity;
import com.ralretec.banbantong.ui.SystemMessageActivity;
import com.ralretec.banbantong.ui.widget.ClassCircleNotifier;
import com.ralretec.banbantong.ui.widget.LoadingDialog;
import com.ralretec.banbantong.ui.widget.MessageBadge;
import com.ralretec.banbantong.util.AppLog;
import com.ralretec.banbantong.util.ViewUtil;
import com.ralretec.banbantong.xmpp.MessageSender;
import com.ralretec.banbantong.xmpp.PushMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

public class XmppPushService extends IntentService {

	private final String logTag = XmppPushService.class.getSimpleName();

	/**
	 * Static, so it is shared by every instance of the service. It stays null until the first
	 * needStart call creates it.
	 */
	private static PushState pushState;

	public XmppPushService() {
		super("XmppPushService");
	}

	// The push state is created on the first call, which reports true.
	public static boolean needStart() {
		boolean isThreadCommandStart = false;
		if (pushState == null) {
			isThreadCommandStart = true;
			pushState = new PushState();
		} else {
			// After the first call, the answer comes entirely from the existing PushState's
			// shouldStart.
			isThreadCommandStart = pushState.shouldStart();
		}
		return isThreadCommandStart;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String intentAction = intent.getAction();
		// Only the MESSAGE_PUSH and MESSAGE_GET actions are handled. Any other action falls
		// through and the intent is ignored.
		if(intentAction.equals("com.ralretec.banbantong.xmpp.action.MESSAGE_PUSH")){
			String json = intent.getStringExtra("data_notify_json");
			String type = intent.getStringExtra("data_message_type");
			String userIdAccount = intent.getStringExtra("data_message_to");
			String action = intent.getStringExtra("data_message_action");
			// The log calls take no arguments; the messages are built but not passed.
			String typeLog = "push type:" + type;
			AppLog.d();
			String actionLog = "push action:" + action;
			AppLog.d();
			String bodyLog = "push body:" + json;
			AppLog.d();
			// The addressee arrives as an "id@domain" string and is reduced to its numeric id. For
			// example, "1234@host" gives 1234 and is compared with the stored account id. Pushes
			// for another account, or pushes arriving before login completes, are dropped without
			// any work.
			if((UserPreferences.getInstance().getAccountId() != getAccountId(userIdAccount))||
					!(UserPreferences.getInstance().isLoginComplete())){
				return;
			}
			
			// Every later branch selects on the type, so a push without one has nothing to
			// dispatch to.
			if (TextUtils.isEmpty(type)) {
				return;
			}
			// Captured once and passed down to every branch and helper. It chooses between an
			// in-app refresh and alert (true) and a system notification (false).
			boolean isOnCreate = BanbantongApp.getInstance().isTopActivity();
			Context appContext = getApplicationContext();

			// All single-push handling sits inside this check, so an empty JSON body ends the
			// handler without storing or notifying anything.
			if (!TextUtils.isEmpty(json)) {
				Map params = (Map) JSON.parse(json);
				if (params == null || params.isEmpty()) {
					return;
				}
				PushMessage pushMessage = new PushMessage(params);
				// GROUP pushes are handled in the final else branch. The other types are matched
				// in turn, and an unknown type does nothing.
				if (!type.equals("GROUP")) {
					if(type.equals("TALK")){
						// Only the KICK_MEMBER branch sets this flag. The loading dialog below is
						// shown only after a kick.
						boolean talkMsgRedirectFlag = false;
						if(action.equals("CHAT")){
							int messageType = pushMessage.getContentType();
							int groupId = pushMessage.getTalkId();
							String talkContent = pushMessage.getContent();
							int fromId = pushMessage.getFromId().intValue();
							Date time = pushMessage.getSendTime();
							String nickName = pushMessage.getSenderName();
							String iconUrl = pushMessage.getSendAvatar();
							String groupName = pushMessage.getTalkName();
							int senderType = pushMessage.getSenderType();
							
							// The talk and its sender are cached before the message is stored, so
							// the chat list and board can show their names.
							GroupInfo2 group = new GroupInfo2(groupId, groupName, 0, "");
							TalkDao.getInstance(appContext).save(group);
                            ContactRecord contact = new ContactRecord(fromId, nickName, iconUrl, senderType, "");
                            ContactDao.getInstance(appContext).save(contact);
                            
    						int talkMsgConfig = AppPreferences.getInstance().getTalkMsgConfig(groupId);
    						
    						// A talk configured as 2 has its chat pushes skipped entirely: no
    						// board row, no message record and no notification. Any other value
    						// continues.
    						if(talkMsgConfig != 2){
								// Within this file, board and message type 4 marks talk chat.
								// Private chat uses 2, group chat uses 1 and open-platform uses 5.
								int msgType = 4;
								BoardRecord boardRecord = new BoardRecord(msgType, groupId, "", groupName, talkContent, 0, time, null, 0, "");
								MessageSender.saveBoardRecord(appContext, messageType, boardRecord, nickName);
								
								// The time-stamped .m4a name is passed for every content type, and
								// fromXmppMessage decides whether to use it.
								MessageRecord msgRecord= MessageRecord.fromXmppMessage(msgType, pushMessage, "chat_record_friend"+System.currentTimeMillis()+".m4a");
								// The record returned by insert replaces the built one, so the
								// notification below works with the stored record.
								msgRecord = MessageRecordDao.getInstance(appContext).insert(msgRecord);
								
								MessageSender.notifyChatMessage(appContext, msgRecord, msgType, fromId, groupId, nickName, talkContent, messageType, "", groupName, isOnCreate);
    						}
						}else if(action.equals("KICK_MEMBER")){
							String title = pushMessage.getSubject();
							String msg = pushMessage.getContent();
							int groupId = pushMessage.getTalkId();
							Date time = pushMessage.getTime();
							// The kick is filed as a system board entry (type 3, id 0), not under
							// the talk itself.
							BoardRecord board = new BoardRecord(3, 0L, "", title, msg, 2, time, "", 4, "");
							ChatRecordDao.getInstance(appContext).saveBoard(board);
							ViewUtil.clearTalk(appContext, groupId);
							MessageSender.updateSystemBoard(appContext, board);
							talkMsgRedirectFlag = true;
							if(isOnCreate)
							{
								MessageSender.refreshBoard(appContext);
								MessageSender.playAlert(appContext);
								try
								{
									// If the user is viewing the talk they were removed from, the
									// chat screen is closed. Any exception is printed and
									// swallowed so the kick handling still finishes.
									if(ChatBaseActivity.activeChatId == groupId){
										ActivityManager2.getAppManager();
										ActivityManager2.finishActivity(ChatActivity.class);
									}
								}catch(Exception e)
								{
									e.printStackTrace();
								}
							}else
							{
								// When the app is in the background, the notification opens
								// HomeActivity, since the talk no longer exists locally.
								Intent intent2 = new Intent();
								intent2.setClass(appContext, HomeActivity.class);
								ViewUtil.showNotification(appContext, intent2, title, msg);	
							}
						}
						if(talkMsgRedirectFlag){
							LoadingDialog.show(appContext, true);
						}
					}else if (type.equals("PRIVATE")) {
						
						// CHAT and FINDTUTOR share the contact and message storage. They differ
						// only in the board or tutor handling below.
						if(action.equals("CHAT")||action.equals("FINDTUTOR")){
							int messageType = pushMessage.getContentType();
							int fromId = pushMessage.getFromId().intValue();
							String content = pushMessage.getContent();
							Date time = pushMessage.getSendTime();
							String nickName = pushMessage.getSenderName();
							String iconUrl = pushMessage.getSendAvatar();
							int senderType = pushMessage.getSenderType();
							
							ContactRecord contact = new ContactRecord(fromId, nickName, iconUrl, senderType, "");
							ContactDao.getInstance(appContext).save(contact);
							
							int msgType = 2;

							MessageRecord msgRecord= MessageRecord.fromXmppMessage(msgType, 
									pushMessage, "chat_record_friend"+System.currentTimeMillis()+".m4a");
							
							msgRecord = MessageRecordDao.getInstance(appContext).insert(msgRecord);
							
							// A plain chat updates the message board. A FINDTUTOR push instead
							// sets the sender's tutor message count to 1 and broadcasts the
							// content for the tutor screen.
							if(!action.equals("FINDTUTOR"))
							{
								MessageSender.saveBoardRecord(appContext, messageType, new BoardRecord(2, fromId, iconUrl, nickName, content, 0, time, null, -1, ""), nickName);
							}else{
								AppPreferences.getInstance().setTutorNewMessageCount(String.valueOf(fromId), 1);
								Intent findTutorIntent = new Intent("com.ralretec.banbantong.action.ACTION_MESSAGE_TUTOR_NEW");
								findTutorIntent.putExtra("userId", String.valueOf(fromId));
								findTutorIntent.putExtra("content", content);
								findTutorIntent.putExtra("contentType", messageType);
								BanbantongApp.getInstance().sendBroadcast(findTutorIntent);
							}
							// In a private chat the peer's id serves as both the sender id and the
							// conversation id.
							MessageSender.notifyChatMessage(appContext, msgRecord, 2, fromId, fromId, nickName, content, messageType, "", "", isOnCreate);
						}
					}else if (type.equals("EDU_OPEN_PLATFORM")) {
						if("MESSAGE".equals(action)){
							MessageRecord msgRecord = null;
							String showText = null;
							
							// The sender id is the open-platform account id, used as both the
							// sender and the conversation.
							long accountId = pushMessage.getFromId().longValue();
							int contentType = pushMessage.getContentType();
							Date createTime = pushMessage.getSendTime();
							
							// Content type 3 is an article share, stored as share content. Its
							// cover URL falls back to getConverUrl when getCoverUrl is empty.
							if(contentType == 3){
								String

								converUrl = pushMessage.getCoverUrl();
								converUrl = TextUtils.isEmpty(converUrl) ? pushMessage.getConverUrl() : converUrl;
								OpenPlatformArticle articleSharingModel = new OpenPlatformArticle(pushMessage.getContentId(), pushMessage.getTitle(), "", 
										pushMessage.getCreateTime(), pushMessage.getUpdateTime(), createTime, pushMessage.getContentUrl(), converUrl);
								msgRecord = MessageRecord.fromShareContent(accountId, accountId, articleSharingModel);
								showText = articleSharingModel.getTitle();
							}else{
								// A voice file name is supplied only for content type 2. Other
								// types get an empty name.
								msgRecord = MessageRecord.fromXmppMessage(5, pushMessage, 
									contentType == 2?"chat_record_friend"+System.currentTimeMillis()+".m4a":"");
								showText = msgRecord.getText();
							}
							
							if(msgRecord != null){
								msgRecord = MessageRecordDao.getInstance(appContext).insert(msgRecord);
								String iconUrl = pushMessage.getSenderAvatar();
								String name = pushMessage.getSenderName();
								int senderType = pushMessage.getSenderType();
								MessageSender.saveOpAccount(appContext, accountId, senderType, name, iconUrl);
								int msgType = 5;

								BoardRecord boardRecord = new BoardRecord(msgType, accountId, 
										iconUrl, name, showText, 0, 
										createTime, name, senderType, "");
								MessageSender.saveBoardRecord(appContext, contentType, boardRecord, name);
								
								MessageSender.notifyChatMessage(appContext, msgRecord, 5, accountId, accountId, name, showText, contentType, "", "", isOnCreate);
							}
						}
						// This check runs for any action under this type, not just MESSAGE. Sender
						// type 3 turns on the folding entrance for service accounts and refreshes
						// their list.
						if(pushMessage.getSenderType() == 3){
							AppPreferences.getInstance().setShowOpServiceFoldingEntrance(true);
							OpServiceAccountListActivity.sendRefreshBroadcast(appContext);
						}

					}else if (type.equals("CLASS_CIRCLE")) {
						// The pushed counter overwrites the stored moments count rather than
						// adding to it.
						if("USER_INBOX_COUNTER".equals(action)) {
							int inboxCounter = pushMessage.getMomentMessageCounter();
							AppPreferences.getInstance().setMomentMessageCount(inboxCounter);
							ClassCircleNotifier.notifyChanged(appContext);
						} else if("PUSH_NOTIFICATION".equals(action)) {
							boolean isSelf = false;
							int accountId = UserPreferences.getInstance().getAccountId();
							Number userId = pushMessage.getUserId();
							// A missing userId counts as 0. For example, with own id 57 and userId
							// 57, isSelf is true: no news is stored or shown, and only
							// notifyChanged runs.
							if(accountId == (userId == null ? 0L : userId.longValue())) {
								isSelf = true;
							}
							if(!isSelf) {
								MomentsPushNews pushNews = MomentsPushNews.fromPushMessage(pushMessage);
								AppPreferences.getInstance().addMomentsNews(pushNews);
								
								MomentsNewsReceiver.sendMomentsNews(appContext, pushNews);
								
								if(isOnCreate) {
									MessageSender.playAlert(appContext);
								} else {
									MessageSender.showMomentsNotification(appContext, pushNews);
								}
							}
							// Runs whether or not the post was the user's own, so the circle view
							// refreshes either way.
							ClassCircleNotifier.notifyChanged(appContext);
						}
						// Sent for every CLASS_CIRCLE push, including actions that matched neither
						// branch.
						HomeActivity.sendMessageRecvBroadcast(appContext, 5);
					}
				} else {
					// Only ADD_PASS sets this, so only that action ends with the loading dialog.
					boolean showLoading = false;
					if (action.equals("CHAT")) {
						saveGroupChat(appContext, pushMessage, isOnCreate);
					} else if (action.equals("ADD_HOMEWORK")) {
						// Group type 0 is homework and 1 is a notice. The bracketed string becomes
						// the board title.
						notifyGroupItem(appContext, pushMessage, 0, "[新作业]", isOnCreate);
					} else if (action.equals("UPD_HOMEWORK")) {
						updateGroupItem(appContext, pushMessage, 0, "[作业修改]", isOnCreate);
					} else if (action.equals("DEL_HOMEWORK")) {
						deleteGroupItem(appContext, pushMessage, isOnCreate);
					} else if (action.equals("ADD_NOTICE")) {
						notifyGroupItem(appContext, pushMessage, 1, "[新公告]", isOnCreate);
					} else if (action.equals("UPD_NOTICE")) {
						updateGroupItem(appContext, pushMessage, 1, "[公告修改]", isOnCreate);
					} else if (action.equals("DEL_NOTICE")) {
						deleteGroupItem(appContext, pushMessage, isOnCreate);
					} else if (action.equals("ADD_APPLY")) {
						// The application is saved, the DAO is refreshed, and then the apply board
						// and chat record are updated before any notification.
						ApplyInfo apply = ApplyInfo.fromPushMessage(pushMessage);
						ApplyDao.getInstance(appContext).save(apply);
						ApplyDao.getInstance(appContext).refresh();
						MessageSender.updateApplyBoard(appContext, apply);
						ChatRecordDao.getInstance(appContext).saveApply(appContext, apply);
						// In the foreground, badge and broadcast code 7 mark the application
						// entry, and the apply notice screen is told to reload.
						if(isOnCreate){
                            MessageBadge.update(appContext, 7);
    						HomeActivity.sendMessageRecvBroadcast(appContext, 7);
    						MessageSender.refreshBoard(appContext);
    						MessageSender.playAlert(appContext);
							appContext.sendBroadcast(new Intent("com.ralretec.banbantong.ui.ApplyNoticeActivity.ApplyMessageUpdateReceiver"));
						}else{
                            // The notification carries the application, parent and student ids so
                            // ApplyDetailsActivity can open this application.
                            Intent intent2 = new Intent();
                            intent2.setClass(appContext, ApplyDetailsActivity.class);
                            intent2.putExtra("apply_message_id", apply.getId());
                            intent2.putExtra("apply_message_parent_id",
                            		apply.getParentId());
                            intent2.putExtra("apply_message_student_id",
                            		apply.getStudentId());
                            ViewUtil.showNotification(appContext, intent2, apply.getSubject(), apply.getContent());
						}
					} else if (action.equals("ADD_PASS")) {
						showLoading = true;
						// ADD_PASS and ADD_REFUSE follow the same path. They differ only in the
						// BoardRecord factory used and in the loading dialog.
						BoardRecord apply = BoardRecord.fromPassMessage(pushMessage);
						ChatRecordDao.getInstance(appContext).saveBoard(apply);
						MessageSender.updateSystemBoard(appContext, apply);
						if(isOnCreate){
							MessageSender.refreshBoard(appContext);
							MessageSender.playAlert(appContext);
						}else{
							Intent intent2 = new Intent();
							intent2.setClass(appContext, SystemMessageActivity.class);
							ViewUtil.showNotification(appContext, intent2, apply.getTitle(), apply.getText());
						}
					} else if (action.equals("ADD_REFUSE")) {
						BoardRecord apply = BoardRecord.fromRefuseMessage(pushMessage);
						ChatRecordDao.getInstance(appContext).saveBoard(apply);
						MessageSender.updateSystemBoard(appContext, apply);
						if(isOnCreate){
							MessageSender.refreshBoard(appContext);
							MessageSender.playAlert(appContext);
						}else{
							Intent intent2 = new Intent();
							intent2.setClass(appContext, SystemMessageActivity.class);
							ViewUtil.showNotification(appContext, intent2, apply.getTitle(), apply.getText());
						}
					} else if (action.equals("ADD_SHARE")) {
						saveGroupChat(appContext, pushMessage, isOnCreate);
					}
					if(showLoading){
						LoadingDialog.show(appContext, showLoading);
					}
				}
			}
		}else if(intentAction.equals("com.ralretec.banbantong.xmpp.action.MESSAGE_GET")){
			// The offline batch reuses the data_notify_json extra key, but here it holds a
			// parcelable list rather than a JSON string.
			ArrayList pushMessages = intent.getParcelableArrayListExtra("data_notify_json");
			boolean isOnCreate = BanbantongApp.getInstance().isTopActivity();
			Context appContext = getApplicationContext();
			// The returned flag only gates the board refresh and alert when no chat is open.
			boolean isRecord = MessageSender.saveOfflineMessages(appContext, pushMessages);
			if(isOnCreate){
			    // An activeChatId of -1 is treated as no chat being open. The board is refreshed,
			    // and the apply notice screen is told to reload either way.
			    if(ChatBaseActivity.activeChatId == -1L){
			        if(isRecord){
                        MessageSender.refreshBoard(appContext);
                        MessageSender.playAlert(appContext);
                    }
                    appContext.sendBroadcast(new Intent("com.ralretec.banbantong.ui.ApplyNoticeActivity.ApplyMessageUpdateReceiver"));
			    }else{
			        appContext.sendBroadcast(new Intent("com.ralretec.banbantong.action.ACTION_MESSAGE_GET"));
			    	// While a talk (chat type 4) is open, the alert plays only when that talk's
			    	// config is 0. Other chat types always alert.
			    	if(ChatBaseActivity.activeChatType == 4){
			    		int talkMsgConfig = AppPreferences.getInstance().getTalkMsgConfig(ChatBaseActivity.activeChatId);
			    		if(talkMsgConfig == 0){
			    			MessageSender.playAlert(appContext);
			    		}
			    	}else {
			    		MessageSender.playAlert(appContext);
			    	}
			    }
			}else{
                // In the background, the whole batch is handed over at once for notification.
                MessageSender.showOfflineNotification(appContext, pushMessages);
			}
		}
	}
	
	/**
	 * New homework or notice: the board item is notified with operation code 0, then badge and
	 * broadcast code 6 are raised, followed by a board update with code 0.
	 */
	private static void notifyGroupItem(Context appContext, PushMessage pushMessage,
			int mGroupType, String title, boolean isOnCreate) {
		int groupId = pushMessage.getGroupId();
		MessageSender.notifyBoardItem(appContext, pushMessage, groupId, mGroupType, 0, title, isOnCreate);
        HomeActivity.sendMessageRecvBroadcast(appContext, 6);
        MessageBadge.update(appContext, 6);
        MessageSender.sendBoardUpdate(appContext, groupId, isOnCreate, 0);
	}
	/**
	 * Removes the stored content for the id first, then re-notifies with operation code 1, so the
	 * edited item replaces the old one. No badge is raised.
	 */
	private static void updateGroupItem(Context appContext, PushMessage pushMessage,
			int mGroupType, String title, boolean isOnCreate) {
		String contentId = pushMessage.getContentId();
		int groupId = pushMessage.getGroupId();
		DatabaseHelper.getInstance(appContext).deleteContent(groupId, contentId);
		MessageSender.notifyBoardItem(appContext, pushMessage, groupId, mGroupType, 1, title, isOnCreate);
		MessageSender.sendBoardUpdate(appContext, groupId, isOnCreate, 1);
	}
	
	/**
	 * Removes both the board item and the stored content, then sends a board update with code 2.
	 * Nothing is shown to the user.
	 */
	private static void deleteGroupItem(Context appContext, PushMessage pushMessage, boolean isOnCreate) {
		String contentId = pushMessage.getContentId();
		int groupId = pushMessage.getGroupId();
		ChatRecordDao.getInstance(appContext).deleteBoardItem(groupId, contentId);
		DatabaseHelper.getInstance(appContext).deleteContent(groupId, contentId);
		MessageSender.sendBoardUpdate(appContext, groupId, isOnCreate, 2);
	}
	
	/**
	 * Shared by group CHAT and ADD_SHARE. The group is cached with flag 1 and its inter-platform
	 * flag, and the sender is cached as a contact. The board row and message record are saved as
	 * type 1 before notifying.
	 */
	private static void saveGroupChat(Context appContext, PushMessage pushMessage, boolean isOnCreate) {
		int messageType = pushMessage.getContentType();
		int groupId = pushMessage.getGroupId();
		String content = pushMessage.getContent();
		int fromId = pushMessage.getFromId().intValue();
		Date time = pushMessage.getSendTime();
		String nickName = pushMessage.getSenderName();
		String iconUrl = pushMessage.getSendAvatar();
		String groupName = pushMessage.getGroupName();
		int senderType = pushMessage.getSenderType();
		
		GroupInfo group = new GroupInfo(groupId, groupName, 1, "", pushMessage.getIsInterPlatformGroup());
		GroupDao.getInstance(appContext).save(group);
		ContactRecord contact = new ContactRecord(fromId, nickName, iconUrl, senderType, "");
		ContactDao.getInstance(appContext).save(contact);
		
		int msgType = 1;
		BoardRecord boardItem = new BoardRecord(msgType, groupId, "", groupName, 
				content, 0, time, null, 1, "");
		MessageSender.saveBoardRecord(appContext, messageType, boardItem, nickName);
		
		MessageRecord msgItem = MessageRecord.fromXmppMessage(msgType, pushMessage, 
				"chat_record_friend"+System.currentTimeMillis()+".m4a");
		msgItem = MessageRecordDao.getInstance(appContext).insert(msgItem);
		MessageSender.notifyChatMessage(appContext, msgItem, 1, fromId, groupId, 
				nickName, content, messageType, groupName, "", isOnCreate);
	}
	
	/**
	 * Returns the part before the first "@" as an int, or -1 for a null or empty string. Without
	 * an "@", the whole string is parsed. A non-numeric id makes Integer.valueOf throw
	 * NumberFormatException.
	 */
	private int getAccountId(String userAtDomain) {
		if(TextUtils.isEmpty(userAtDomain)) {
			return -1;
		}
		String[] result = userAtDomain.split("@");
		if(result == null || result.length <= 0) {
			return -1;
		}
		return Integer.valueOf(result[0]);
	}
}
