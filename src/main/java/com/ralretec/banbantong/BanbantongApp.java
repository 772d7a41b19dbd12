/*
 * Application subclass that keeps a static reference to itself, builds account-specific storage
 * paths under external storage, and holds the sorted recent-conversation board. syncFromServer
 * takes a SyncData and replaces the stored groups and talks, deleting message data for ids the
 * server no longer returns. It then rebuilds the board rows through saveRecentMessages, which uses
 * buildApplyMessage and findOrCreateGroupMessage, and reorders them with sortRecentMessages into
 * the cached recentMessages list. syncPublicMessages refreshes only the apply summary row and
 * re-sorts. The DAO singletons are closed through closeDatabases and discarded through
 * resetDatabases, and the emoji list is loaded once on a background task and then served from a
 * static cache.
 */
package com.ralretec.banbantong;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.c.a.b.f_2;
import com.c.a.b.g_2;
import com.ralretec.banbantong.api.ApiClient;
import com.ralretec.banbantong.api.model.ExchangeItem;
import com.ralretec.banbantong.api.model.PublicMessage;
import com.ralretec.banbantong.api.model.SyncData;
import com.ralretec.banbantong.api.model.TalkInfo;
import com.ralretec.banbantong.task.BackgroundTaskManager;
import com.ralretec.banbantong.storage.db.AccountDao;
import com.ralretec.banbantong.storage.db.ApplyDao;
import com.ralretec.banbantong.storage.db.ChatRecordDao;
import com.ralretec.banbantong.storage.db.ContactDao;
import com.ralretec.banbantong.storage.db.DatabaseHelper;
import com.ralretec.banbantong.storage.db.GroupDao;
import com.ralretec.banbantong.storage.db.MessageRecordDao;
import com.ralretec.banbantong.storage.db.TalkDao;
import com.ralretec.banbantong.storage.db.TalkMemberDao;
import com.ralretec.banbantong.storage.db.model.ApplyInfo;
import com.ralretec.banbantong.storage.db.model.BoardRecord;
import com.ralretec.banbantong.storage.db.model.GroupInfo;
import com.ralretec.banbantong.storage.db.model.TalkGroupInfo;
import com.ralretec.banbantong.storage.user.AppPreferences;
import com.ralretec.banbantong.storage.user.UserPreferences;
import com.ralretec.banbantong.util.AppLog;
import com.ralretec.banbantong.util.EmojiItem;
import com.ralretec.banbantong.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Other code reaches this object through getInstance, which returns null until onCreate has run.
 */
public class BanbantongApp extends Application {
    /**
     * Static cache filled by the background emoji load; getEmojiList treats null as not loaded
     * yet.
     */
    public static List<List<EmojiItem>> emojiList;
    private static final String TAG = BanbantongApp.class.getSimpleName();
    /**
     * Starts at 3. onCreate replaces it with the stored flag when that is positive, and otherwise
     * stores this default.
     */
    public static int versionFlag = 3;
    private static BanbantongApp instance = null;
    /**
     * Sorted board cache written only by sortRecentMessages; it stays null until the first sort,
     * which getRecentMessage triggers lazily.
     */
    private ArrayList<BoardRecord> recentMessages;
    
    /**
     * Reuses the stored category-1 row for this group id so that its other fields are kept,
     * refreshing only avatar and title. The sqliteId is cleared because saveRecentMessages deletes
     * every row and reinserts, so each record must be written as a new row.
     */
    private static BoardRecord findOrCreateGroupMessage(Context context, GroupInfo groupInfo) {
        BoardRecord boardRecord = ChatRecordDao.getInstance(context).findByCategoryAndId(1, groupInfo.getId());
        if (boardRecord == null) {
            boardRecord = BoardRecord.fromGroup(groupInfo);
        } else {
            boardRecord.setSqliteId(null);
            boardRecord.setAvatar(groupInfo.getSimpleName());
            boardRecord.setTitle(groupInfo.getName());
        }
        return boardRecord;
    }
    
    // Merges the apply messages from the server with the stored ones and returns the summary entry, or null if there is none
    private static BoardRecord buildApplyMessage(Context context, List<PublicMessage> list) {
        // The transaction opened here is ended at the endTransaction call below on both branches,
        // so the delete and insert run inside it.
        ApplyDao.getInstance(context).beginTransaction();
        ArrayList<ApplyInfo> applyItems = new ArrayList<>();
        if (list != null && list.size() > 0) {
            int i = 0;
            while (i < list.size()) {
                PublicMessage publicMessage = (PublicMessage) list.get(i);
                // Only type-1 public messages become apply entries; messages of any other type are
                // ignored.
                if (publicMessage.getType() == 1) {
                    applyItems.add(ApplyInfo.fromPublicMessage(publicMessage));
                }
                i++;
            }
        }
        if (!applyItems.isEmpty()) {
            // Deduplicates by id and keeps the later time, e.g. id 7 at 10:00 and id 7 at 10:05
            // keeps the 10:05 item; on equal times the first one seen stays because after() is
            // strict.
            HashMap<Integer, ApplyInfo> map = new HashMap<>();
            for (ApplyInfo applyItem : applyItems) {
                if (map.containsKey(applyItem.getId())) {
                    ApplyInfo applyItem2 = (ApplyInfo) map.get(applyItem.getId());
                    if (applyItem.getTime().after(applyItem2.getTime())) {
                        map.put(applyItem.getId(), applyItem);
                    }
                } else {
                    map.put(applyItem.getId(), applyItem);
                }
            }
            // A stored entry that matches the received one on id, exact millisecond time, parent
            // id and student id replaces it, so the stored object and everything else it holds are
            // written back. Stored entries with no received id are dropped by the deleteAll below.
            List<ApplyInfo> storedItems = ApplyDao.getInstance(context).getAllApplyMessages();
            for (ApplyInfo applyInfo : storedItems) {
                int id = applyInfo.getId();
                if (map.containsKey(id)) {
                    ApplyInfo receivedItem = (ApplyInfo) map.get(id);
                    if (receivedItem.getId() == applyInfo.getId() && receivedItem.getTime().getTime() == applyInfo.getTime().getTime() && receivedItem.getParentId() == applyInfo.getParentId() && receivedItem.getStudentId() == applyInfo.getStudentId()) {
                        applyInfo.setSqliteId(null);
                        map.put(id, applyInfo);
                    }
                }
            }
            applyItems.clear();
            applyItems.addAll(map.values());
            ApplyDao.getInstance(context).deleteAll();
            ApplyDao.getInstance(context).insertAll(applyItems);
        } else {
            // No type-1 messages, including a null or empty list, means every stored apply row is
            // removed.
            ApplyDao.getInstance(context).deleteAll();
        }
        ApplyDao.getInstance(context).endTransaction();
        // Count and latest entry are read after the rewrite, so they reflect the merged rows.
        int unreadApplyMessageCount = ApplyDao.getInstance(context).getUnreadApplyMessageCount();
        ApplyInfo mostRecentApplyMessage = ApplyDao.getInstance(context).getMostRecentApplyMessage();
        // A summary row with category 3 and id -1 is produced only when at least one apply row
        // exists; null tells callers to add no apply entry.
        if (mostRecentApplyMessage != null) {
            AppPreferences.getInstance().setShowSystemMessageItem(true);
            return new BoardRecord(3, -1L, null, "审核消息", mostRecentApplyMessage.getSubject(), unreadApplyMessageCount, mostRecentApplyMessage.getTime(), null, 1, "");
        }
        return null;
    }
    
    /**
     * Only starts the request; the response is handled in ContactInfoCallback.
     */
    public static void loadContactInfo(Context context) {
        ApiClient.getContactInfo(context, new ContactInfoCallback());
    }
    
    /**
     * Builds a complete replacement board: group rows, then talk rows, then the apply summary,
     * then carried-over rows. Group and talk rows not in the given lists and old category-3
     * summaries are lost when the table is cleared.
     */
    private void saveRecentMessages(Context context, ArrayList<GroupInfo> groupInfos, ArrayList<TalkGroupInfo> talkGroups, ArrayList<PublicMessage> publicMessages) {
        int i;
        // Snapshot taken before any change; the lookups in findOrCreateGroupMessage and the talk
        // loop also run before deleteAll, so they still see the old rows.
        ArrayList existingRecords = ChatRecordDao.getInstance(context).getAllRecords();
        ArrayList records = new ArrayList();
        BoardRecord boardRecord;
        Iterator it;
        if (groupInfos != null && !groupInfos.isEmpty()) {
            // Account type 1 gets a row for every group; every other account type gets rows only
            // for groups whose type is 1.
            if (UserPreferences.getInstance().getAccountType() == 1) {
                it = groupInfos.iterator();
                while (it.hasNext()) {
                    records.add(findOrCreateGroupMessage(context, (GroupInfo) it.next()));
                }
            } else {
                it = groupInfos.iterator();
                while (it.hasNext()) {
                    GroupInfo groupInfo = (GroupInfo) it.next();
                    if (groupInfo.getType() == 1) {
                        records.add(findOrCreateGroupMessage(context, groupInfo));
                    }
                }
            }
        }
        if (talkGroups != null && !talkGroups.isEmpty()) {
            for (i = 0; i < talkGroups.size(); i++) {
                // Same reuse rule as for groups, keyed by category 4 and the talk id.
                boardRecord = ChatRecordDao.getInstance(context).findByCategoryAndId(4, ((TalkGroupInfo) talkGroups.get(i)).getId());
                if (boardRecord == null) {
                    boardRecord = BoardRecord.fromTalk((TalkGroupInfo) talkGroups.get(i));
                } else {
                    boardRecord.setSqliteId(null);
                    boardRecord.setAvatar(((TalkGroupInfo) talkGroups.get(i)).getAvatar());
                    boardRecord.setTitle(((TalkGroupInfo) talkGroups.get(i)).getName());
                }
                records.add(boardRecord);
            }
        }
        boardRecord = buildApplyMessage(context, publicMessages);
        if (boardRecord != null) {
            records.add(boardRecord);
        }
        if (existingRecords != null && existingRecords.size() > 0) {
            int i2 = 0;
            while (i2 < existingRecords.size()) {
                // Rows of category 2 or 5, and category-3 apply-result rows, are not rebuilt from
                // server data, so they are copied over with a cleared sqliteId before the table is
                // emptied.
                boolean keepCategory = ((BoardRecord) existingRecords.get(i2)).getCategory() == 2 || ((BoardRecord) existingRecords.get(i2)).getCategory() == 5;
                if (keepCategory || isApplyResultMessage((BoardRecord) existingRecords.get(i2))) {
                    ((BoardRecord) existingRecords.get(i2)).setSqliteId(null);
                    records.add((BoardRecord) existingRecords.get(i2));
                }
                i2++;
            }
            // Runs only when rows existed; with an empty table the new rows are inserted directly.
            ChatRecordDao.getInstance(context).deleteAll();
        }
        ChatRecordDao.getInstance(context).insertAll(records);
    }
    
    /**
     * Logs a null instance but still returns it, so callers before onCreate get null.
     */
    public static BanbantongApp getInstance() {
        if (instance == null) {
            Log.d(TAG, "instance is null");
        }
        return instance;
    }
    
    private boolean isApplyResultMessage(BoardRecord boardRecord) {
        // An apply-result row is category 3 with additional type 2 or 3; saveRecentMessages keeps
        // these across a rebuild.
        return boardRecord.getCategory() == 3 && (boardRecord.getAdditionalType() == 2 || boardRecord.getAdditionalType() == 3);
    }
    
    public static boolean isTeacherVersion() {
        // Account types 1 and 4 count as the teacher version; any other value, including an unset
        // one, does not.
        int accountType = UserPreferences.getInstance().getAccountType();
        return accountType == 1 || accountType == 4;
    }
    
    /**
     * Order matters: the group and talk tables are rewritten before saveRecentMessages reads them,
     * and sorting runs last so the cache matches the new board.
     */
    public final void syncFromServer(SyncData syncData) {
        Context applicationContext = getApplicationContext();
        UserPreferences.getInstance().setInterPlatformType(syncData.getInterPlatformType(), true);
        UserPreferences.getInstance().commit();
        List<ExchangeItem> groups = syncData.getGroups();
        ArrayList<GroupInfo> groupInfos = null;
        // With null or empty groups the stored groups are left untouched and groupInfos stays
        // null, so no group rows are built. Example: stored ids {1,2,3}, received {2,3,4}; the set
        // ends as {1}, and group 1's data and its type-1 message records are deleted.
        if (groups != null && groups.size() > 0) {
            GroupDao groupDao = GroupDao.getInstance(applicationContext);
            groupInfos = new ArrayList<>();
            for (int i = 0; i < groups.size(); i++) {
                groupInfos.add(GroupInfo.fromExchangeItem((ExchangeItem) groups.get(i)));
            }
            List<GroupInfo> storedGroups = groupDao.getAllGroups();
            HashSet<Integer> hashSet = new HashSet<>();
            for (GroupInfo groupInfo : storedGroups) {
                hashSet.add(Integer.valueOf(groupInfo.getId()));
            }
            for (GroupInfo groupInfo : groupInfos) {
                hashSet.remove(Integer.valueOf(groupInfo.getId()));
            }
            DatabaseHelper databaseHelper = DatabaseHelper.getInstance(applicationContext);
            MessageRecordDao messageRecordDao = MessageRecordDao.getInstance();
            for (Integer num : hashSet) {
                databaseHelper.deleteByGroupId((long) num.intValue());
                messageRecordDao.deleteByTypeAndId(1, num.intValue());
            }
            groupDao.deleteAll();
            groupDao.insertAll(groupInfos);
        }
        List<TalkInfo> talks = syncData.getTalks();
        ArrayList<TalkGroupInfo> talkGroups = null;
        if (talks != null && talks.size() > 0) {
            TalkDao talkDao = TalkDao.getInstance(applicationContext);
            ArrayList<TalkGroupInfo> receivedTalks = TalkGroupInfo.fromTalkInfos(talks);
            // When conversion yields null or an empty list, the talk tables are left as they are
            // and that value is passed on, so no talk rows are built.
            if (receivedTalks == null || receivedTalks.size() <= 0) {
                talkGroups = receivedTalks;
            } else {
                List<TalkGroupInfo> storedTalks = talkDao.getAllTalks();
                HashSet<Integer> hashSet2 = new HashSet<>();
                for (TalkGroupInfo talkGroupInfo : storedTalks) {
                    hashSet2.add(talkGroupInfo.getId());
                }
                for (TalkGroupInfo talkGroupInfo : receivedTalks) {
                    hashSet2.remove(talkGroupInfo.getId());
                }
                MessageRecordDao talkMessageRecordDao = MessageRecordDao.getInstance();
                // Talks that disappeared lose only their type-4 message records; the talk table
                // itself is replaced wholesale below.
                for (Integer num2 : hashSet2) {
                    talkMessageRecordDao.deleteByTypeAndId(4, num2.intValue());
                }
                talkDao.deleteAll();
                talkDao.insertAll(receivedTalks);
                talkGroups = receivedTalks;
            }
        }
        saveRecentMessages(applicationContext, groupInfos, talkGroups, syncData.getPublicMessages());
        sortRecentMessages();
    }
    
    /**
     * Creates the root before the subfolders. The image, bulletin and media paths embed the
     * current account id, so the folders made depend on the account stored at call time. It
     * returns true whatever createDir does.
     */
    public final boolean createAppDirs() {
        FileUtil.createDir(getAppRootDir());
        FileUtil.createDir(getSaveImageDir());
        FileUtil.createDir(getImageDir());
        FileUtil.createDir(getHeadDir());
        FileUtil.createDir(getBulletinDir());
        FileUtil.createDir(getMediaDir());
        FileUtil.createDir(getWelcomeDir());
        FileUtil.createDir(getThirdPartyAppDir());
        return true;
    }
    
    /**
     * Discards each DAO singleton so that the next getInstance builds a new one.
     */
    public final void resetDatabases() {
        getApplicationContext();
        GroupDao.resetInstance();
        ContactDao.resetInstance();
        DatabaseHelper.resetInstance();
        ChatRecordDao.resetInstance();
        ApplyDao.resetInstance();
        MessageRecordDao.resetInstance();
        TalkDao.resetInstance();
        TalkMemberDao.resetInstance();
        AccountDao.resetInstance();
    }
    
    /**
     * Lighter sync that touches only the apply summary row: it is deleted when no apply entries
     * remain, otherwise saved, and it carries the existing row's sqliteId when one is stored.
     */
    public final void syncPublicMessages(SyncData syncData) {
        Context applicationContext = getApplicationContext();
        BoardRecord buildApplyMessage = buildApplyMessage(applicationContext, syncData.getPublicMessages());
        BoardRecord existingRecord = ChatRecordDao.getInstance(applicationContext).getApplyMessageRecord();
        if (buildApplyMessage == null) {
            if (existingRecord != null) {
                ChatRecordDao.getInstance(applicationContext).deleteById(existingRecord.getSqliteId());
            }
        } else if (existingRecord != null) {
            buildApplyMessage.setSqliteId(existingRecord.getSqliteId());
            ChatRecordDao.getInstance(applicationContext).saveRecord(buildApplyMessage);
        } else {
            ChatRecordDao.getInstance(applicationContext).saveRecord(buildApplyMessage);
        }
        sortRecentMessages();
    }
    
    /**
     * Closes each DAO singleton; resetDatabases is the separate step that drops the instances.
     */
    public final void closeDatabases() {
        Context applicationContext = getApplicationContext();
        GroupDao.getInstance(applicationContext).close();
        ChatRecordDao.getInstance(applicationContext).close();
        DatabaseHelper.getInstance(applicationContext).close();
        ContactDao.getInstance(applicationContext).close();
        ApplyDao.getInstance(applicationContext).close();
        MessageRecordDao.getInstance(applicationContext).close();
        TalkDao.getInstance(applicationContext).close();
        TalkMemberDao.getInstance(applicationContext).close();
        AccountDao.getInstance(applicationContext).close();
    }
    
    // Pinned conversations come first; within the same pin state entries with text and a newer time come first
    public final void sortRecentMessages() {
        // Pairwise exchange over every pair i<j, reading pin state from AppPreferences for each
        // comparison. The result is kept only in memory, and the table order is unchanged.
        ArrayList<BoardRecord> records = ChatRecordDao.getInstance(this).getRecordList();
        for (int i = 0; i < records.size() - 1; i++) {
            for (int j = i + 1; j < records.size(); j++) {
                Date time = records.get(i).getTime();
                Date time2 = records.get(j).getTime();
                boolean isTalkMsgTop = AppPreferences.getInstance().isTalkMsgTop(records.get(i).getId());
                boolean isTalkMsgTop2 = AppPreferences.getInstance().isTalkMsgTop(records.get(j).getId());
                String text = records.get(i).getText();
                String text2 = records.get(j).getText();
                BoardRecord boardRecord;
                // An unpinned row ahead of a pinned one is always swapped; pinned ahead of
                // unpinned never is.
                if (!isTalkMsgTop && isTalkMsgTop2) {
                    boardRecord = records.get(i);
                    records.set(i, records.get(j));
                    records.set(j, boardRecord);
                } else if (!isTalkMsgTop && !isTalkMsgTop2) {
                    if (time != null && time2 != null) {
                        if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(text2)) {
                            if (time.before(time2)) {
                                boardRecord = records.get(i);
                                records.set(i, records.get(j));
                                records.set(j, boardRecord);
                            }
                        } else if (TextUtils.isEmpty(text) && !TextUtils.isEmpty(text2)) {
                            boardRecord = records.get(i);
                            records.set(i, records.get(j));
                            records.set(j, boardRecord);
                        }
                    } else if (time == null && time2 != null) {
                        boardRecord = records.get(i);
                        records.set(i, records.get(j));
                        records.set(j, boardRecord);
                    }
                } else if (isTalkMsgTop && isTalkMsgTop2) {
                    if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(text2)) {
                        if (time2 != null && (time == null || time.before(time2))) {
                            boardRecord = records.get(i);
                            records.set(i, records.get(j));
                            records.set(j, boardRecord);
                        }
                    } else if (TextUtils.isEmpty(text) && !TextUtils.isEmpty(text2)) {
                        boardRecord = records.get(i);
                        records.set(i, records.get(j));
                        records.set(j, boardRecord);
                    }
                }
            }
        }
        // getRecentMessage returns this list until the next sort replaces it.
        this.recentMessages = records;
    }
    
    public String getAppCrashLog() {
        // Shared across accounts: no account id in the path, unlike the image, bulletin and media
        // folders.
        return String.valueOf(getAppRootDir()) + "/cache//CrashLog/";
    }
    
    public String getAppRootDir() {
        // Every app folder hangs off this root on external storage.
        return String.valueOf(Environment.getExternalStorageDirectory().getPath()) + "/JiaXiaoJiShiTong";
    }
    
    public String getBulletinDir() {
        return String.valueOf(getAppRootDir()) + "/cache/" + UserPreferences.getInstance().getAccountId() + "/bulletin/";
    }
    
    /**
     * Synchronized with the check on emojiList. When the cache is set, the listener is called at
     * once on the caller's thread; while it is still null, each call submits its own load task.
     */
    public synchronized void getEmojiList(EmojiListListener emojiListListener) {
        if (emojiList == null) {
            BackgroundTaskManager.getInstance().submit(new EmojiListLoadTask(this, new EmojiListCallback(this, emojiListListener)));
        } else {
            emojiListListener.onEmojiListLoaded(emojiList);
        }
    }
    
    public String getHeadDir() {
        return String.valueOf(getAppRootDir()) + "/cache//head/";
    }
    
    public String getImageDir() {
        return String.valueOf(getAppRootDir()) + "/cache/" + UserPreferences.getInstance().getAccountId() + "/image/";
    }
    
    public String getMediaDir() {
        return String.valueOf(getAppRootDir()) + "/cache/" + UserPreferences.getInstance().getAccountId() + "/media/";
    }
    
    public ArrayList<BoardRecord> getRecentMessage() {
        // The first call sorts; later calls return the cached list even if the table changed
        // since.
        if (this.recentMessages == null) {
            sortRecentMessages();
        }
        return this.recentMessages;
    }
    
    public String getSaveImageDir() {
        return String.valueOf(getAppRootDir()) + "/SaveImg/";
    }
    
    public String getThirdPartyAppDir() {
        return String.valueOf(getAppRootDir()) + "/cache//apps/";
    }
    
    public String getWelcomeDir() {
        return String.valueOf(getAppRootDir()) + "/cache//welcome/";
    }
    
    public boolean isTopActivity() {
        // Checks only the top activity of the most recent task against the app's package; an empty
        // task list counts as not on top.
        List<ActivityManager.RunningTaskInfo> runningTasks = ((ActivityManager) getSystemService("activity")).getRunningTasks(1);
        if (runningTasks.size() <= 0 || !"com.ralretec.banbantong".equals(runningTasks.get(0).topActivity.getPackageName())) {
            AppLog.log();
            return false;
        }
        AppLog.log();
        return true;
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        // Set first because getInstance is used a few lines below and by code started here.
        instance = this;
        // Uncaught exceptions on any thread without its own handler go to ServiceException, which
        // is given this Application.
        Thread.setDefaultUncaughtExceptionHandler(new ServiceException(this));
        // A positive stored flag wins; otherwise the default is saved so later starts read it
        // back.
        if (UserPreferences.getInstance().getVersionFlag() > 0) {
            versionFlag = UserPreferences.getInstance().getVersionFlag();
        } else {
            UserPreferences.getInstance().setVersionFlag(versionFlag);
        }
        // Starts the emoji load at launch so that later getEmojiList calls usually find the cache
        // filled.
        getEmojiList(new EmojiListInitListener(this));
        Context applicationContext = getApplicationContext();
        // The head directory, which is not account-specific, is passed as a File into the
        // configuration built on the next line.
        File file = new File(getInstance().getHeadDir());
        g_2 configuration = new com.c.a.b.i(applicationContext).a().b().a(new com.c.a.a.a.b.c()).d().c().a(new com.c.a.a.a.a.b_2(file)).a(com.c.a.b.a.h.LIFO).e().f();
        f_2.getInstance().a(configuration);
        com.umeng.analytics.b_2.a();
    }
}
