/*
 * Keeps per-account state in an Android SharedPreferences file named after the current account id:
 * profiles, class and child info, homework caches, blackboard drafts, unread counters, red-dot
 * flags, notice lists and settings. Objects are written as JSON strings with fastjson and parsed
 * back on read, and an empty stored string stands for "nothing saved". Most object getters then
 * return null, and many also catch parse errors and return null. The moments-news and
 * expert-notice helpers read the stored list, change it and write the whole list back. The tutor
 * and online-expert counter setters add a delta and clamp at zero, while the other counters store
 * the value as given.
 */
package cn.torsalio.jiaxiao.storage.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.torsalio.jiaxiao.MyApplication;
import cn.torsalio.jiaxiao.api.model.CityInfo;
import cn.torsalio.jiaxiao.xmpp.message.model.MomentsPushNews;
import cn.torsalio.jiaxiao.xmpp.message.model.OnlineExpertNoticeData;
import cn.torsalio.jiaxiao.xmpp.message.model.Score;
import cn.torsalio.jx.uc.domain.ChildProfile;
import cn.torsalio.jx.uc.domain.UserPrivacy;
import jx.protocol.backned.dto.protocol.score.ScoreReportListDto;
import cn.torsalio.jx.uc.domain.UserProfile;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import jx.protocol.backned.dto.protocol.classcircle.ClassCircleShare;
import cn.torsalio.jx.protocol.relation.bussiness.ChildrenClassInfoListDTO;
import cn.torsalio.jx.protocol.relation.bussiness.ChildrenInfoDTO;
import cn.torsalio.jx.protocol.relation.bussiness.ClassInfoListDTO;
import cn.torsalio.jx.protocol.relation.bussiness.TeacherInfoDTO;
import jx.protocol.thirdplatform.dto.homework.HomeWorkUserDTO;

/**
 * Each getter and setter pair shares one literal key string, so renaming a key on one side makes
 * the other side see only its default.
 */
public class AccountPreferences extends SharedPreferencesImpl implements AccountPreferencesConstants {
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static AccountPreferences instance = null;
    private AccountPreferences(){}
    /**
     * Overwritten on every getPreferences call, so it only holds the file most recently opened.
     */
    private SharedPreferences preferences = null;

    /**
     * Checks, locks, then checks again, so that concurrent first calls still end up sharing a
     * single instance.
     */
    public static AccountPreferences getInstance(){
        if(instance==null){
            synchronized (AccountPreferences.class){
                if(instance==null){
                    instance = new AccountPreferences();
                }
            }
        }
        return instance;
    }

    @Override
    SharedPreferences getPreferences() {
        // The account id is read again on every call. After AppPreferences switches account, later
        // reads and writes go to the new account's file, while the old data stays in its own file.
        // For example, account 42 uses the file "account_42".
        preferences = MyApplication.getInstance().getSharedPreferences("account_" + AppPreferences.getInstance().getAccountId(), Context.MODE_PRIVATE);
        return preferences;
    }

    /**
     * 登录信息
     */
    public void setUserProfile(UserProfile userProfile){
        setStringConfig("userProfile",JSON.toJSONString(userProfile));
    }

    public UserProfile getUserProfile(){
        try {
            // An empty string means the profile was never saved.
            String str = getStringConfig("userProfile","");
            if(TextUtils.isEmpty(str)){
                return null;
            }else {
                return JSON.parseObject(str,UserProfile.class);
            }
        } catch (Exception e) {   
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 角色班级信息
     */
    public void setClassInfoListDTO(ClassInfoListDTO classInfoListDTO){
        setStringConfig("classInfoListDTO",JSON.toJSONString(classInfoListDTO));
    }

    /**
     * The class argument lets a caller parse the same stored JSON into a subclass of
     * ClassInfoListDTO.
     */
    public <T extends ClassInfoListDTO> T getClassInfoListDTO(Class<T> tClass){
        try {
            String str = getStringConfig("classInfoListDTO","");
            if(TextUtils.isEmpty(str)){
                return null;
            }else {
                return JSON.parseObject(str,tClass);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void setHomeworkUserInfoById(String userId,HomeWorkUserDTO homeWorkUserDTO  ){
        // Each user id gets its own key, for example "7_homework_userinfo".
        setStringConfig(userId + "_homework_userinfo",JSON.toJSONString(homeWorkUserDTO));
        // There is only one expiry key for every user id, so storing any user's info renews the
        // window for all cached users.
        setHomeworkUserInfoValidityTime(System.currentTimeMillis() + 964130816L);
    }

    public HomeWorkUserDTO getHomeworkUserInfoById(String userId){
        try {
            // The clock is read before the lookup and compared against the shared expiry stamp
            // written by setHomeworkUserInfoById.
            long time = System.currentTimeMillis();
            long homeworkUserInfoValidityTime = getHomeworkUserInfoValidityTime();
            String str = getStringConfig(userId + "_homework_userinfo","");
            if(TextUtils.isEmpty(str)){
                return null;
            }else {
                // Cached text is returned only while the current time is not past the expiry. With
                // the default expiry of 0, set when nothing was ever stored, every read returns
                // null.
                if(time > homeworkUserInfoValidityTime) {
                    return null;
                }else{
                    return JSON.parseObject(str,HomeWorkUserDTO.class);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 作业设置页面孩子信息
     * */
    public void setChildrenInfoDTO(String key, ChildrenInfoDTO homeworkChildInfo){
        // The caller chooses the key, but all keys share the single child-info expiry below, so
        // any save renews the window for every key.
        setStringConfig(key,JSON.toJSONString(homeworkChildInfo));
        setHomeworkChildInfoValidityTime(System.currentTimeMillis() + 964130816L);
    }

    public <T extends ChildrenInfoDTO> T getChildrenInfoDTO(String key, Class<T> tClass){
        try {
            long time = System.currentTimeMillis();
            long homeworkChildInfoValidityTime = getHomeworkChildInfoValidityTime();
            String str = getStringConfig(key, "");
            if(TextUtils.isEmpty(str)){
                return null;
            } else {
                // Once past the shared expiry, stored text for every key reads as null until the
                // next save renews the stamp.
                if(time > homeworkChildInfoValidityTime)
                    return null;

                return JSON.parseObject(str,tClass);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 保存教师端信息
     * @param key 存储用的key
     */
    public void setTeacherInfoDTO(String key, TeacherInfoDTO teacherInfoDTO){
        // Unlike the children info, teacher info has no expiry and is returned until it is
        // overwritten.
        setStringConfig(key,JSON.toJSONString(teacherInfoDTO));
    }

    public <T extends TeacherInfoDTO> T getTeacherInfoDTO(String key,Class<T> tClass){
        try {
            String str = getStringConfig(key,"");
            if(TextUtils.isEmpty(str)){
                return null;
            }else {
                return JSON.parseObject(str,tClass);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 保存黑板内容
     * @param content 内容
     */
    public void setBlackboardContent(String content){
        // Stored as raw text without JSON conversion.
        setStringConfig("blackboardContent", content);
    }

    /**
     * 获取黑板内容
     * @return 内容
     */
    public String getBlackboardContent(){
        return getStringConfig("blackboardContent", "");
    }

    /**
     * 设置设置里面的非wifi情况下播放
     */
    public void setNoWifiSetting(String params){
        // The setting is kept as the caller's string, and the getter returns "" when it was never
        // set.
        setStringConfig("video_no_wifi_play", params);
    }

    /**
     * 获取设置里面的非wifi情况下播放
     */
    public String getNoWifiSetting(){
        return getStringConfig("video_no_wifi_play", "");
    }

    /**
     * 设置作业孩子信息集成的过期时间
     */
    public void setHomeworkChildInfoValidityTime(Long time){
        setLongConfig("homework_childinfo_validity_time", time);
    }

    /**
     * 获取作业孩子信息集成的过期时间
     */
    public Long getHomeworkChildInfoValidityTime(){
        // A default of 0 makes any cached child info count as expired.
        return getLongConfig("homework_childinfo_validity_time",0L);
    }

    /**
     * 设置作业老师信息集成的过期时间
     */
    public void setHomeworkUserInfoValidityTime(Long time){
        setLongConfig("homework_userinfo_validity_time", time);
    }

    /**
     * 获取作业老师信息集成的过期时间
     */
    public Long getHomeworkUserInfoValidityTime(){
        // A default of 0 makes any cached homework user info count as expired.
        return getLongConfig("homework_userinfo_validity_time",0L);
    }

    /**
     * 设置设置里面的自动播放
     */
    public void setAutoPlaySetting(String params){
        setStringConfig("video_auto_play", params);
    }

    /**
     * 获取设置里面的自动播放
     */
    public String getAutoPlaySetting(){
        return getStringConfig("video_auto_play", "");
    }

    public void setCleanBlackboard(boolean isClean){
        setBooleanConfig("clean_blackboard", isClean);
    }

    public void setTeacherBlackboardListviewContent(String backupping,String backuppingid){

        // The id is appended with no separator, so id "12" gives
        // "teacher_blackboard_listview_content12". The parent variant uses another prefix, so the
        // same id does not collide.
        setStringConfig("teacher_blackboard_listview_content"+backuppingid, backupping);
    }
    public String getTeacherBlackboard_listview_content(String backuppingid){
        return getStringConfig("teacher_blackboard_listview_content"+backuppingid,"");
    }
    public void setParentBlackboardListviewContent(String backupping,String backuppingid){
        setStringConfig("parent_blackboard_listview_content"+backuppingid, backupping);
    }
    public String getParentBlackboard_listview_content(String backuppingid){
        return getStringConfig("parent_blackboard_listview_content"+backuppingid,"");
    }

    public void setBlackboardMessageCount(int count){
        // Overwrites the count rather than adding to it.
        setIntConfig("blackboard_message_count", count);
    }

    public int getBlackboardMessageCount(){
        return getIntConfig("blackboard_message_count", 0);
    }
    public void setBlackboardOfTeacherMessageCount(int count){
        setIntConfig("blackboard_message_count_of_teacher", count); 
    }
    public int getBlackboardOfTeacherMessageCount(){
        return getIntConfig("blackboard_message_count_of_teacher", 0);
    }


    public boolean getTutorNewMessageStatus(){
        return getBooleanConfig("TutorNewMessageStatus", false);
    }

    /**
     * Private, and only set from setTutorUnReadMessageCount, so the flag follows the running
     * total.
     */
    private void setTutorNewMessageStatus(boolean flag){
        setBooleanConfig("TutorNewMessageStatus", flag);
    }

    public int getTutorNewMessageCount(String userid){
        return getIntConfig("user_findTutor"+userid, 0);
    }

    /**
     * The count is a delta. For example, with 3 stored and count -5 the sum is -2, and the
     * per-user value is clamped to 0.
     */
    public void setTutorNewMessageCount(String userid,int count){
        // An empty id returns before either the per-user counter or the global total is touched.
        if(TextUtils.isEmpty(userid)){
            return;
        }
        int tempCount = getIntConfig("user_findTutor"+userid, 0)+count;
        if(tempCount<=0){
            tempCount = 0;
        }
        setIntConfig("user_findTutor"+userid,tempCount);
        // The global total gets the raw delta, not the clamped per-user change. With 1 stored for
        // the user and delta -3, the user value becomes 0 while the total still receives -3.
        setTutorUnReadMessageCount(count);
    }

    private void setTutorUnReadMessageCount(int count){
        // Adds the delta to the stored total. For example, a total of 2 with delta 1 gives 3.
        int tempCount  = count + getIntConfig("tutor_unreadMsg_num", 0);
        // The flag is true exactly when the total is positive, and a negative sum is stored as 0.
        if(tempCount >0) {
            setTutorNewMessageStatus(true);
        }else{
            setTutorNewMessageStatus(false);
            tempCount = 0;
        }
        setIntConfig("tutor_unreadMsg_num", tempCount);

    }


    public List<ClassCircleShare> getWriteMoments(){
        try {
            String str = getStringConfig("moments", "");
            if(TextUtils.isEmpty(str)){
                return null;
            }else {
                // Returns null both when nothing is stored and when parsing fails.
                return JSON.parseArray(str, ClassCircleShare.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }


    public void setWriteMoments(List<ClassCircleShare> writeMoments){

        // Replaces the whole stored list with the given one.
        setStringConfig("moments", JSON.toJSONString(writeMoments));
    }

    /**
     * 清空班级圈的消息列表数据
     */
    public void clearMomentsNews() {
        // Clearing writes "" instead of removing the key, and the getters treat "" as absent.
        setStringConfig("moments_news", "");
    }

    public void clearMoments() {
        setStringConfig("moments", "");
    }

    public void setMomentMessageCount(int momentMessageCount){
        setIntConfig("moment_message_count", momentMessageCount);
    }
    public int getMomentMessageCount(){
        return getIntConfig("moment_message_count", 0);
    }

    //设置动态新消息标记
    public void setMomentsCirclePraiser(boolean hasNew){
        // Writes the same boolean key as setClassMoments, so the two setters control one flag.
        setBooleanConfig("praiser_message_count", hasNew);
    }
    //附加到班级圈动态数字后面的红点
    public void setClassMoments(boolean hasNew){
        setBooleanConfig("praiser_message_count",hasNew);
    }

    //意见反馈中用户回复的气泡提示
    public void setFeedBackRedPoint(boolean hasNew){
        setBooleanConfig("feed_back_news", hasNew);
    }

    /**
     * 意见反馈中用户回复的气泡提示
     * @return true 有小红点,反之无小红点
     */
    public boolean getFeedBackRedPoint() {return getBooleanConfig("feed_back_news", false);}

    //设置商城菜单的小红点
    public void setMallRedPoint(boolean hasNew){
        setBooleanConfig("mall_news", hasNew);
    }
    public boolean getMallRedPoint() {return getBooleanConfig("mall_news", false);}


    public void setOnLineIsShowNewIcon(boolean onLineIsShowNewIcon) {
        setBooleanConfig("online_isshow_newicon", onLineIsShowNewIcon);
    }

    public void setTeacherShowNewIcon(boolean teacherIsShowNewIcon) {
        setBooleanConfig("teacher_isshow_newicon", teacherIsShowNewIcon);
    }



    private void setMomentsNews(List<MomentsPushNews> momentsNewsList) {

        String momentsNewsListString = "";
       // A null or empty list is stored as "", so getMomentsNews later returns null rather than an
       // empty list.
       if(momentsNewsList != null && !momentsNewsList.isEmpty()) {
          momentsNewsListString = JSON.toJSONString(momentsNewsList);
       }

        setStringConfig("moments_news", momentsNewsListString);
    }

    /**
     * There is no try here, so a parse failure reaches the caller.
     */
    public List<MomentsPushNews> getMomentsNews(){

        String str = getStringConfig("moments_news", "");
        if (!TextUtils.isEmpty(str)) {
            return JSON.parseArray(str, MomentsPushNews.class);
        }
        return null;
    }


    /**
     * Appends every entry without removing duplicates, re-sorts the merged list and writes all of
     * it back.
     */
    public void addMomentsNewsList(List<MomentsPushNews> momentsNewsList) {
        if(momentsNewsList == null || momentsNewsList.isEmpty()) return;

        List<MomentsPushNews> allMomentsNews = getMomentsNews();
        if(allMomentsNews == null) {
            allMomentsNews = new ArrayList<>();
        }


        allMomentsNews.addAll(momentsNewsList);

        //排序
        MomentsPushNews.sortByOperationTimeDesc(allMomentsNews);
        setMomentsNews(allMomentsNews);
    }

    /**
     * Follows the same read, add, sort and write-back flow as addMomentsNewsList, but for one
     * entry.
     */
    public void addMomentsNews(MomentsPushNews momentsNews) {
        if(null == momentsNews) return;
        List<MomentsPushNews> allMomentsNews = getMomentsNews();
        if(allMomentsNews == null) {
            allMomentsNews = new ArrayList<>();
        }

        allMomentsNews.add(momentsNews);

        //排序
        MomentsPushNews.sortByOperationTimeDesc(allMomentsNews);

        setMomentsNews(allMomentsNews);
    }



    private void setOnLineExpertNotices(List<OnlineExpertNoticeData> list) {
        String listToStr = "";
        // A null or empty list is stored as "", so getOnLineExpertNotices later returns null.
        if(list != null && !list.isEmpty()) {
            listToStr = JSON.toJSONString(list);
        }
        setStringConfig("onlineExpertNotice", listToStr);
    }

    public List<OnlineExpertNoticeData> getOnLineExpertNotices() {

        String string = getStringConfig("onlineExpertNotice", "");
        if(!TextUtils.isEmpty(string)) {
            // There is no try, so a parse failure reaches the caller.
            return JSON.parseArray(string, OnlineExpertNoticeData.class);
        }
        return null;
    }

    public void clearOnLineExpertNotices() {
        setStringConfig("onlineExpertNotice", "");
    }

    /**
     * 在线问答的通知
     */
    public void addOnLineExpertNotice(OnlineExpertNoticeData onlineExpertNoticeData) {
        if(onlineExpertNoticeData == null) {
            return;
        }
        List<OnlineExpertNoticeData> list = getOnLineExpertNotices();
        if(list == null) {
            list = new ArrayList<>();

        }

        // The new notice is inserted at the head, keeping the list newest first without any sort.
        list.add(0, onlineExpertNoticeData);

        //添加到本地
        setOnLineExpertNotices(list);

    }


    /**
     * Zero resets the counter, and any other value is added as a delta. With 4 stored, +2 gives 6,
     * while -10 gives -6, which is stored as 0.
     */
    public void setOnLineExpertTipCount(int onLineExpertTipCount) {
        if(onLineExpertTipCount == 0) {
            setIntConfig("onlineExpertNoticeCount", 0);
        }else {
            int onLineExpertTipCountLocal = getOnLineExpertTipCount();
            int onLineExpertTipCountNew = onLineExpertTipCount + onLineExpertTipCountLocal;

            if(onLineExpertTipCountNew >= 0) {
                setIntConfig("onlineExpertNoticeCount", onLineExpertTipCountNew);
            }else {
                setIntConfig("onlineExpertNoticeCount", 0);
            }
        }
    }


    /**
     * Replaces the whole list, and a null or empty list is stored as "".
     */
    public void setChildScoreNotices(List<Score> list) {
        String listToStr = "";
        if(list != null && !list.isEmpty()) {
            listToStr = JSON.toJSONString(list);
        }
        setStringConfig("child_score_notice", listToStr);
    }


    public List<Score> getChildScoreNotices() {
        String str = getStringConfig("child_score_notice", "");
        if(!TextUtils.isEmpty(str)) {
            return JSON.parseArray(str, Score.class);
        }
        // When nothing is stored, a new empty list is returned instead of null, unlike the other
        // list getters here.
        return new ArrayList<Score>();
    }


    public int getOnLineExpertTipCount() {

        return getIntConfig("onlineExpertNoticeCount", 0);
    }



    public boolean isReceiveNotify() {
        // Defaults to true when unset, so notifications stay on until turned off. The voice and
        // shake settings below use the same default.
        return getBooleanConfig("is_receive_notify", true);
    }

    public void setIsReceiveNotify(boolean isReceiveNotify) {
        setBooleanConfig("is_receive_notify", isReceiveNotify);
    }

    public boolean isVoiceOpen() {
        return getBooleanConfig("is_voice_open", true);
    }

    public void setIsVoiceOpen(boolean isVoiceOpen) {
        setBooleanConfig("is_voice_open", isVoiceOpen);
    }

    public boolean isShakeOpen() {
        return getBooleanConfig("is_shake_open", true);
    }

    public void setIsShakeOpen(boolean isShakeOpen) {
        setBooleanConfig("is_shake_open", isShakeOpen);
    }

    public void setUserPrivacy(UserPrivacy userPrivacy) {
        setStringConfig("userprivacy", JSON.toJSONString(userPrivacy));
    }

  
    public void setChildrenClassInfoListDTO(ChildrenClassInfoListDTO childrenClassInfoListDTO, String childId) {
        // The key is "childrenClassInfoListDTO_" plus the id. The one-argument overloads below
        // pass the account id as this id.
        setStringConfig("childrenClassInfoListDTO_" + childId, JSON.toJSONString(childrenClassInfoListDTO));
    }

    public ChildrenClassInfoListDTO getChildrenClassInfoListDTO(String childId) {
        try {
            String str = getStringConfig("childrenClassInfoListDTO_" + childId, "");
            if(TextUtils.isEmpty(str)){
                return null;
            }else {
                return JSON.parseObject(str, ChildrenClassInfoListDTO.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 保存角色班级信息 for T
     */
    public void setTeacherClassInfoListDTO(ClassInfoListDTO classInfoListDTO, String roleId) {
        // Each role gets its own key, kept apart from the unprefixed "classInfoListDTO" key used
        // by setClassInfoListDTO.
        setStringConfig("teacherClassInfoListDTO_" + roleId, JSON.toJSONString(classInfoListDTO));
    }


    /**
     * 获取角色班级信息 for T
     */
    public ClassInfoListDTO getTeacherClassInfoListDTO(String roleId) {
        try {
            String str = getStringConfig("teacherClassInfoListDTO_" + roleId, "");
            if(TextUtils.isEmpty(str)){
                return null;
            }else {
                return JSON.parseObject(str, ClassInfoListDTO.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 保存孩子信息 for p
     */
    public void setChildProfile(ChildProfile childProfile) {
        // The child's id is appended with no separator, matching the key that getChildProfile
        // builds from its Long argument.
        setStringConfig("childprofile" + childProfile.getId(), JSON.toJSONString(childProfile));
    }

    /**
     * @return 返回孩子信息 for p
     */
    public ChildProfile getChildProfile(Long childId) {
        try {
            String str = getStringConfig("childprofile" + childId, "");
            if (TextUtils.isEmpty(str)) {
                return null;
            } else {
                return JSON.parseObject(str, ChildProfile.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    public void setCurrentCity(CityInfo data){
        // The key also carries the account id taken from the stored user profile, on top of the
        // file already being per account.
        setStringConfig("current_city_"+getUserProfile().getAccountId(), JSON.toJSONString(data));
    }
    public CityInfo getCurrentCity(){
        try
        {
            // When no profile is stored, getUserProfile returns null, and the resulting
            // NullPointerException is caught below, so null is returned.
            String str = getStringConfig("current_city_" + getUserProfile().getAccountId(), "");
            if (TextUtils.isEmpty(str)){
                return null;
            } else
            {
                return JSON.parseObject(str, CityInfo.class);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 缓存最后一次最近列表的消息数量
     */
    public void setLastMessageCount(String last_message_count){
        setStringConfig("last_message_count", last_message_count);
    }
    public String getLastMessageCount(){
        // The default of "-1" marks that no count was ever cached, which keeps it distinct from a
        // cached "0".
        return getStringConfig("last_message_count", "-1");
    }

    /**
     * 记录会话层是否创建过运营人员的会话记录.
     */
    public void setCreateOpSession(boolean isOn) {
        setBooleanConfig("isCreateOPSession", isOn);
    }

    /**
     * 本地记录通知类型的消息，标记：家长问题咨询
     */
    public void setParentQuestion(int state) {
        // Stores the value as given, and the getter defaults to 0.
        setIntConfig("question_parent", state);
    }

    /**
     * 获取通知类型消息，标记：家长问题咨询数目
     */
    public int getParentQuestion() {
        return getIntConfig("question_parent", 0);
    }

    /**
     * 本地记录通知类型的消息，标记：教师问题咨询
     */
    public void setTeacherQuestion(int state) {
        setIntConfig("question_teacher", state);
    }

    /**
     * 获取通知类型消息，标记：教师问题咨询数目
     */
    public int getTeacherQuestion() {
        return getIntConfig("question_teacher", 0);
    }

    /**
     * 本地记录通知类型的消息，标记：成绩通知
     */
    public void setResultNotice(int state) {
        setIntConfig("result_parent", state);
    }

    /**
     * 获取通知类型消息，标记：成绩通知数目
     */
    public int getResultNotice() {
        return getIntConfig("result_parent", 0);
    }

    /**
     * 本地记录通知类型的消息，标记：卡片消息数据
     */
    public void setCardNotice(int state) {
        setIntConfig("card_parent", state);
    }

    /**
     * 获取通知类型消息，标记：卡片消息数据
     */
    public int getCardNotice() {
        return getIntConfig("card_parent", 0);
    }

    /**
     * Delegates to setUserProfile and writes the same key.
     */
    public void saveUserProfile(UserProfile userProfile) {
        setUserProfile(userProfile);
    }

    /**
     * Delegates to the camel-case setter, so both names write the same key.
     */
    public void setTeacherBlackboard_listview_content(String backupping, String backuppingid) {
        setTeacherBlackboardListviewContent(backupping, backuppingid);
    }

    public void setParentBlackboard_listview_content(String backupping, String backuppingid) {
        setParentBlackboardListviewContent(backupping, backuppingid);
    }

    /** The last score reports loaded for a child, as JSON under the child's id. */
    public void setScoreReportListDTO(Long childId, ScoreReportListDto scoreReportListDTO) {
        // Null is stored as "", so the getter then returns null.
        setStringConfig("score_report_list_" + childId,
                scoreReportListDTO == null ? "" : JSON.toJSONString(scoreReportListDTO));
    }

    /** Null when nothing is stored for the child. */
    public ScoreReportListDto getScoreReportListDTO(long childId) {
        String str = getStringConfig("score_report_list_" + childId, "");
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        return JSON.parseObject(str, ScoreReportListDto.class);
    }

    /** The children list of the logged-in account. */
    public void setChildrenClassInfoListDTO(ChildrenClassInfoListDTO childrenClassInfoListDTO) {
        // Uses the logged-in account id as the child id, so this writes the same key as the
        // two-argument version called with that string.
        setChildrenClassInfoListDTO(childrenClassInfoListDTO, String.valueOf(AppPreferences.getInstance().getAccountId()));
    }

    public ChildrenClassInfoListDTO getChildrenClassInfoListDTO() {
        // Reads the key written by the one-argument setter for the current account.
        return getChildrenClassInfoListDTO(String.valueOf(AppPreferences.getInstance().getAccountId()));
    }
}
