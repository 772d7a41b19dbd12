/*
 * Stores app-wide settings in one private SharedPreferences file: login state and token, account
 * and role ids, backend endpoint URLs, XMPP connection settings, guide and refresh flags, and
 * per-id drafts. A lazily created singleton opens the file through the application object and
 * exposes it to the SharedPreferencesImpl base class by overriding getPreferences(). Most
 * accessors are one-line calls to the inherited typed get/set helpers, each with a key from
 * AppPreferencesConstants and a fixed default. Per-entity values build their key by joining an id
 * to a constant. The account number and password pass through AESOperator before they are written
 * and after they are read.
 */
package cn.torsalio.jiaxiao.storage.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import cn.torsalio.jiaxiao.MyApplication;
import cn.torsalio.jiaxiao.utils.AESOperator;

/**
 * App级别的Preference封装类，主要是封装一些App相关的配置的存取
 *
 */
public class AppPreferences extends SharedPreferencesImpl implements AppPreferencesConstants {

    /**
     * Assigned only inside getInstance(), under the class lock, and returned to every later
     * caller.
     */
    private static AppPreferences instance;
    /**
     * Static, so all instances share one handle; each constructor call assigns it again with the
     * file it opens.
     */
    private static SharedPreferences preferences;

    /**
     * App相关配置文件初始化
     */
    public AppPreferences() {
        // Opens the private file "torsalio_jiaxiao" through the application object, so that object
        // must already exist when the first instance is created.
        preferences= MyApplication.getInstance().getSharedPreferences("torsalio_jiaxiao", Context.MODE_PRIVATE);
    }

    /**
     * 获取App单例实例
     * @return
     */
    public static AppPreferences getInstance() {

        // The unlocked first check lets calls after creation skip synchronization; the second
        // check under the class lock stops two threads that both saw null from each building an
        // instance.
        if (instance == null) {
            synchronized (AppPreferences.class) {
                if (instance == null) {
                    instance = new AppPreferences();
                }
            }
        }
        return instance;
    }

    /**
     * Gives the base class the handle opened in the constructor, so the config helpers used below
     * work on the "torsalio_jiaxiao" file.
     */
    @Override
    SharedPreferences getPreferences() {
        return preferences;
    }

    public String getClassIdsById(String id) {
        // The key is the id followed by the suffix, with no separator: id "42" gives "42classIds".
        // The class-string, subject, publish-content and question-id entries follow the same
        // pattern, so each id keeps its own copy.
        return getStringConfig(id+ KEY_CLASS_LIST,"");
    }

    /**
     * The value comes first and the id second, the reverse of the order in the key. The other
     * two-argument setters in this class share that argument order.
     */
    public void setClassIdsById(String classes,String id) {
        setStringConfig(id+ KEY_CLASS_LIST, classes);
    }

    public String getSchoolGuardRecentSlectedClassId() {
        return getStringConfig(KEY_SCHOOL_GUARD_RECENT_SELECTED_CLASS_ID,"");
    }

    public String getClassStringById(String id) {
        return getStringConfig(id+KEY_CLASS_STRING,"");
    }

    public void setClassStringById(String classString,String id) {
        setStringConfig(id+KEY_CLASS_STRING, classString);
    }

    public String getSelectedSubjectNameById(String id) {
        return getStringConfig(id+KEY_SELECTED_SUBJECT_NAME,"");
    }
    /**
     *
     * @param isGuided 是否需要黑名单引导页面
     */
    public void setBlackGuided(boolean isGuided) {
        setBooleanConfig(KEY_SHOW_BLACK_GUIDE_PAGE, isGuided);
    }

    /**
     * 获取是否需要黑名单引导页面
     * @return
     */
    public boolean getBlackGuided(){
        // Defaults to false, so every guide and black-list flag here reads false until its setter
        // has run once.
        return getBooleanConfig(KEY_SHOW_BLACK_GUIDE_PAGE, false);
    }

    /**
     *
     * @param isGuided 是否需要黑名单引导页面
     */
    public void setDetailGuided(boolean isGuided) {
        setBooleanConfig(KEY_SHOW_BLACK_GUIDE_DETAIL, isGuided);
    }

    /**
     * 获取是否需要黑名单引导页面
     * @return
     */
    public boolean getDetailGuided(){
        return getBooleanConfig(KEY_SHOW_BLACK_GUIDE_DETAIL, false);
    }

    /**
     *
     * @param hasShown 是否展示过教师黑名单引导
     */
    public void setTeacherBlack(boolean hasShown) {
        setBooleanConfig(KEY_TEACHER_BLACK, hasShown);
    }

    /**
     * 获取是否需要显示黑名单红点
     * @return
     */
    public boolean getTeacherBlack(){
        return getBooleanConfig(KEY_TEACHER_BLACK, false);
    }

    /**
     *
     * @param hasShown 是否展示过家长黑名单引导
     */
    public void setParentBlack(boolean hasShown) {
        setBooleanConfig(KEY_PARENT_BLACK, hasShown);
    }

    /**
     * 获取是否需要显示黑名单红点
     * @return
     */
    public boolean getParentBlack(){
        return getBooleanConfig(KEY_PARENT_BLACK, false);
    }


    /**
     *
     * @param hasShown 是否展示通知显示
     */
    public void setParentNotice(boolean hasShown) {
        setBooleanConfig(KEY_PARENT_NOTICE, hasShown);
    }

    public boolean getParentNotice() {
        return getBooleanConfig(KEY_PARENT_NOTICE,false);
    }

    /**
     * 教师端任务系统选中的科目名称
     */
    public void setSelectedSubjectNameById(String subjectName,String id) {
        // Stored under id + "selectedSubjectName"; getSelectedSubjectNameById must be given the
        // same id to read it back.
        setStringConfig(id+KEY_SELECTED_SUBJECT_NAME, subjectName);
    }

    /**
     * 教师端任务系统选中的科目id
     */
    public String getSelectedSubjectIdById(String id) {
        return getStringConfig(id+KEY_SELECTED_SUBJECT_ID, "");
    }

    public void setSelectedSubjectIdById(String subjectId, String id) {
        setStringConfig(id+KEY_SELECTED_SUBJECT_ID, subjectId);
    }

    public void setPublishContentById(String content,String id) {
        setStringConfig(id+KEY_PUBLISH_CONTENT, content);
    }
    public String getPublishContentById(String id) {
        return getStringConfig(id+KEY_PUBLISH_CONTENT,"");
    }

    public void setSelectedQuestionIdsById(String ids,String id) {
        setStringConfig(id+KEY_SELECTED_QUESTION_IDS, ids);
    }
    public String getSelectedQuestionIdsById(String id) {
        return getStringConfig(id+KEY_SELECTED_QUESTION_IDS,"");
    }
    /**
     * 保存服务器与设备的时间差
     * 接口返回的时间戳与本地时间的时间差
     *
     * @param serverTime
     */
    public void setDiffTime(Long serverTime) {
        // Difference in milliseconds. If the server sends 1000500 while the device clock reads
        // 1000000, then 500 is stored. A null serverTime throws NullPointerException when it is
        // unboxed for the subtraction.
        Long clientTime = System.currentTimeMillis();
        Long diff = serverTime - clientTime;
        setLongConfig(KEY_DIFF_TIME,diff);
    }

    /**
     * 获取服务器与设备的时间差
     *
     * @return
     */
    public Long getDiffTime() {
        // Defaults to 0, meaning no offset before any server time is recorded. Adding the result
        // to System.currentTimeMillis() estimates the server clock, because diff = server −
        // client.
        return getLongConfig(KEY_DIFF_TIME,0L);
    }


    public void setAccountId(Long accountId) {
        setLongConfig(KEY_ACCOUNT_ID,accountId);
    }
    public Long getAccountId() {
        // A result of -1 means no account id has been stored.
        return getLongConfig(KEY_ACCOUNT_ID,-1L);
    }

    /**
     * @param currentNeedRefrash 是否需要刷新黑名单教师列表界面
     */
    public void setBlackTeacherNeedRefrash(Boolean currentNeedRefrash) {
        setBooleanConfig(KEY_BLACK_TEACHER_REFRASH, currentNeedRefrash);
    }

    /**
     * 是否需要刷新黑名单教师列表界面
     *
     * @return
     */
    public boolean getBlackTeacherNeedRefrash() {
        return getBooleanConfig(KEY_BLACK_TEACHER_REFRASH, false);
    }

    /**
     * 保存guideShow标示
     */
    public  void  setGuideShow(boolean guideShow){
        setBooleanConfig(KEY_GUIDE_SHOW,guideShow);
    }

    /**
     * 获取guideShow标示
     */
    public  boolean  getGuideShow(){
        return getBooleanConfig(KEY_GUIDE_SHOW,false);
    }

    /*保存登录标示*/
    public void setIsLogin(boolean isLogin) {
        setBooleanConfig(KEY_IS_LOGIN, isLogin);
    }

    /*获取登录状态 默认为未登录状态*/
    public boolean getIsLogin() {
        return getBooleanConfig(KEY_IS_LOGIN, false);
    }

    /*保存是否首次登录标示*/
    public void setIsFirstLogin(boolean isLogin) {
        setBooleanConfig(KEY_IS_FIRST_LOGIN, isLogin);
    }

    /*获取账号类型*/
    public int getAccountType() {
        // Defaults to 1 when nothing has been stored.
        return getIntConfig(KEY_ACCOUNT_TYPE, 1);
    }

    /*保存标示，标识是否应该在UserLoginService中加载离线消息 */
    public void setIsFromLoginForLoadOfflineMessage(boolean isFrom) {
        setBooleanConfig(KEY_IS_FROM_LOGIN_FOR_LOAD_OFFLINE_MESSAGE, isFrom);
    }


    public void setXMPP_HOST(String XMPP_HOST) {
        setStringConfig(KEY_XMPP_HOST, XMPP_HOST);
    }

    public String getXMPP_HOST() {
        return getStringConfig(KEY_XMPP_HOST, "");
    }

    public void setXMPP_PORT(int XMPP_PORT) {
        setIntConfig(KEY_XMPP_PORT, XMPP_PORT);
    }

    public int getXMPP_PORT() {
        // Defaults to 0 when no port has been stored.
        return getIntConfig(KEY_XMPP_PORT, 0);
    }

    public void setXMPP_DOMAIN(String XMPP_DOMAIN) {
        setStringConfig(KEY_XMPP_DOMAIN, XMPP_DOMAIN);
    }

    public String getXMPP_DOMAIN() {
        return getStringConfig(KEY_XMPP_DOMAIN, "");
    }


    public void setXmppConflictNotified(boolean notified) {
        setBooleanConfig(KEY_XMPP_CONFLICT_NOTIFIED, notified);
    }

    public boolean getIsXDF() {
        // Defaults to true, unlike most flags here, which default to false.
        return getBooleanConfig(KEY_IS_XDF,true);
    }
    public void setIsXDF(boolean isXDF) {
        setBooleanConfig(KEY_IS_XDF,isXDF);
    }
    public void setParentListCheck(boolean listCheck) {
        setBooleanConfig(KEY_PRANET_LIST_CHECK,listCheck);
    }
    public void setTeacherListCheck(boolean listCheck) {
        setBooleanConfig(KEY_TEACHER_LIST_CHECK,listCheck);
    }
    public void setParentListJson(String listJson) {
        setStringConfig(KEY_PARENT_LIST_JSON,listJson);
    }
    public void setTeacherListJson(String listJson) {
        setStringConfig(KEY_TEACHER_LIST_JSON,listJson);
    }
    /**
     * The version and the flag are two separate writes; getIsCreateShortCut trusts the flag only
     * when the version matches.
     */
    public void setIsCreateShortCut(String versionCode, boolean isCreate) {
        setStringConfig(KEY_IS_CRRATE_SHORTCUT_VERSION,versionCode);
        setBooleanConfig(KEY_IS_CRRATE_SHORTCUT,isCreate);
    }
    public boolean getIsCreateShortCut(String versionCode) {
        // The comparison ignores case. After setIsCreateShortCut("12", true), a call with "12"
        // returns true and a call with "13" returns false. A null versionCode throws
        // NullPointerException.
        if (versionCode.equalsIgnoreCase(getStringConfig(KEY_IS_CRRATE_SHORTCUT_VERSION,""))) {
            return getBooleanConfig(KEY_IS_CRRATE_SHORTCUT,false);
        } else {
            return false;
        }
    }
    /**
     * 保存登录的Token
     * @param token
     */
    public void setLoginToken(String token) {
        setStringConfig(KEY_LOGIN_TOKEN,token);
    }
    /**
     * 获取登录的Token
     * @return
     */
    public String getLoginToken() {
        // Uses the same "" default that clearLoginToken writes, so a cleared token and a token
        // never stored read the same.
        return getStringConfig(KEY_LOGIN_TOKEN,"");
    }

    public void setIsLookUpAddress(boolean flag) {
        setBooleanConfig(KEY_LOOKUP_ADDRESS,flag);
    }

    public void setIsPernalCenterNeedRefresh(boolean flag,String id) {
        // The id goes after a prefix that ends in an underscore: id "42" gives
        // "personalCenterRefresh_42". The video-history, number and banner refresh flags are built
        // the same way.
        setBooleanConfig(KEY_PERSONAL_CENTER_INFO_REFRESH+id,flag);
    }

    public boolean getIsHistoryNeedRefresh(String id){
        return getBooleanConfig(KEY_VIDEO_HISTORY_REFRESH+id,false);
    }

    public void setIsHistoryNeedRefresh(boolean flag,String id){
        setBooleanConfig(KEY_VIDEO_HISTORY_REFRESH+id,flag);
    }

    public void setIsPernalCenterNeedRefreshNumber(boolean flag,String id) {
        setBooleanConfig(KEY_PERSONAL_CENTER_NUMBER_REFRESH+id,flag);
    }
    public void setFirstPageBannerNeedRefresh(boolean flag, String accountId) {
        setBooleanConfig(KEY_FIRST_PAGE_BANNER_REFRESH+accountId,flag);
    }
    public boolean getFirstPageBannerNeedRefresh(String accountId) {
        return getBooleanConfig(KEY_FIRST_PAGE_BANNER_REFRESH+accountId,false);
    }
    public void clearLoginToken() {
        // Overwrites the value with "" instead of removing the key.
        setStringConfig(KEY_LOGIN_TOKEN,"");
    }

    public void setAppLookupInfo(String info) {
        setStringConfig(KEY_APP_LOOKUP_INFO,info);
    }
    public  String getAppLookupInfo() {
        return getStringConfig(KEY_APP_LOOKUP_INFO , "");
    }

    public void setBackendService(String url) {
        setStringConfig(KEY_BACKEND_SERVICE,url);
    }
    public void setCardNo(String url) {
        setStringConfig(KEY_CARD_NO,url);
    }
    public String getCardNo() {
        return getStringConfig(KEY_CARD_NO,"");
    }

    public void setVideoService(String url) {
        setStringConfig(KEY_VIDEO_SERVICE,url);
    }
    public String getVideoSerivce() {
        return getStringConfig(KEY_VIDEO_SERVICE,"");
    }
    public void setVideoXDFService(String url) {
        setStringConfig(KEY_VIDEOXDF_SERVICE,url);
    }
    public String getVideoXDFSerivce() {
        return getStringConfig(KEY_VIDEOXDF_SERVICE,"");
    }

    public String getBackendService() {
        return getStringConfig(KEY_BACKEND_SERVICE,"");
    }

    public void setOAuthService(String url) {
        setStringConfig(KEY_OAUTH_SERVICE,url);
    }
    public String getOAuthService() {
        return getStringConfig(KEY_OAUTH_SERVICE,"");
    }

    public void setUCService(String url) {
        setStringConfig(KEY_UC_SERVICE,url);
    }
    public String getUCService() {
        return getStringConfig(KEY_UC_SERVICE,"");
    }

    public String getIRegisterService() {
        return getStringConfig(KEY_IREGISTER_SERVICE,"");
    }
    public void setRelationService(String url) {
        setStringConfig(KEY_RELATION_SERVICE,url);
    }
    public String getRelationService() {
        return getStringConfig(KEY_RELATION_SERVICE,"");
    }

    public String getAllPlatformService() {
        return getStringConfig(KEY_ALLPLATFORM_SERVICE,"");
    }
    public void setAllPlatformService(String url) {
        setStringConfig(KEY_ALLPLATFORM_SERVICE,url);
    }


    public void setMessageService(String url) {
        setStringConfig(KEY_MESSAGE_SERVICE,url);
    }
    public String getMessageService() {
        return getStringConfig(KEY_MESSAGE_SERVICE,"");
    }

    /**
     * The stored key names do not always match these method names. This one writes "opserver"; the
     * PvUv, school and homework URLs go to "statisticsService", "cardService" and "onlinework".
     * Search by constant, not by method name, when tracing a value.
     */
    public void setOpService(String url) {
        setStringConfig(KEY_OP_SERVICE,url);
    }
    public String getOpService() {
        return getStringConfig(KEY_OP_SERVICE,"");
    }

    public void setPvUvService(String url) {
        setStringConfig(KEY_PVUV_SERVICE,url);
    }
    public String getPvUvService() {
        return getStringConfig(KEY_PVUV_SERVICE,"");
    }

    public void setSchoolService(String url) {
        setStringConfig(KEY_SCHOOL_SERVICE,url);
    }
    public String getSchoolService() {
        return getStringConfig(KEY_SCHOOL_SERVICE,"");
    }
    public void setEduplatformService(String url) {
        setStringConfig(KEY_EDUPLATFORM_SERVICE,url);
    }
    public String getEduplatformService() {
        return getStringConfig(KEY_EDUPLATFORM_SERVICE,"");
    }

    public void setFileService(String url) {
        setStringConfig(KEY_FILE_SERVICE,url);
    }
    public String getFileService() {
        return getStringConfig(KEY_FILE_SERVICE,"");
    }

    public void setHomeworkService(String url) {
        setStringConfig(KEY_HOMEWORK_SERVICE,url);
    }
    public String getHomeworkService() {
        return getStringConfig(KEY_HOMEWORK_SERVICE,"");
    }
    public void setHelpUrl(String url) {
        setStringConfig(KEY_HELP_URL,url);
    }
    public String getHelpUrl() {
        return getStringConfig(KEY_HELP_URL,"");
    }

    public void setServiceInro(String url) {setStringConfig(KEY_SERVICE_INFO,url);}

    public void setCreditParentInro(String url) {setStringConfig(KEY_CREDIT_PARENT,url);}
    public String getCreditParentInro() {
        return getStringConfig(KEY_CREDIT_PARENT,"");
    }

    public void setCreditTeacherInro(String url) {setStringConfig(KEY_CREDIT_TEACHERINRO,url);}
    public String getCreditTeacherInro() {
        return getStringConfig(KEY_CREDIT_TEACHERINRO,"");
    }

    public void setPayUrl(String url) {setStringConfig(KEY_PAYURL,url);}
    public String getPayUrl() {
        return getStringConfig(KEY_PAYURL,"");
    }
    public void setProductUrl(String url) {setStringConfig(KEY_PAYPRODUCTURL,url);}
    public String getProductUrl() {
        return getStringConfig(KEY_PAYPRODUCTURL,"");
    }

    public void setCallingService(String url) {setStringConfig(KEY_CALLING_URL,url);}
    public String getCallingService() {
        return getStringConfig(KEY_CALLING_URL,"");
    }
    public void setSunnyCardInro(String url) {setStringConfig(KEY_SUNNY_INRO,url);}
    public void setNoReceiverSms(String url) {setStringConfig(KEY_NO_RECEIVER,url);}
    public String getNoReceiverSms() {
        return getStringConfig(KEY_NO_RECEIVER,"");
    }
    public void setServiceGreement(String url) {setStringConfig(KEY_SERVICE_GREEMENT,url);}
    public String getServiceGreement() {
        return getStringConfig(KEY_SERVICE_GREEMENT,"");
    }
    public void setFindTutor(String url) {setStringConfig(KEY_FIND_TUTOR,url);}
    public String getFindTutor() {
        return getStringConfig(KEY_FIND_TUTOR,"");
    }
    public void setFindTutorHtml5Flag(boolean isNative) {setBooleanConfig(KEY_FIND_TUTOR_FLAG,isNative);}
    public boolean getFindTutorHtml5Flag() {
        return getBooleanConfig(KEY_FIND_TUTOR_FLAG,true);
    }
    /**
     * Only the output of AESOperator.encrypt is written, so the file never holds the plain account
     * number.
     */
    public void setAccountNum(String accountNum) {setStringConfig(KEY_ACCOUNT_NUM, AESOperator.getInstance().encrypt(accountNum));}
    public String getAccountNum() {
        // The stored ciphertext is passed to decrypt, and a missing key also goes through decrypt
        // with the default, so the result depends on AESOperator in both cases.
        String accountNum=getStringConfig(KEY_ACCOUNT_NUM,"");
        return AESOperator.getInstance().decrypt(accountNum);
    }
    /**
     * The password is stored the same way as the account number: encrypted on write and decrypted
     * on read under KEY_PASSWORD.
     */
    public void setPassword(String password) {setStringConfig(KEY_PASSWORD,AESOperator.getInstance().encrypt(password));}
    public String getPassword() {
        String password = getStringConfig(KEY_PASSWORD,"");
        return AESOperator.getInstance().decrypt(password);
    }
    public void setUserId(Long userId){setLongConfig(KEY_USER_ID,userId);}
    /**
     * The user id, multi flag, user type and login role type all default to -1, which means the
     * value is unset.
     */
    public Long getUserId() {return getLongConfig(KEY_USER_ID,-1L); }
    public void setIsMulti(int isMulti){setIntConfig(KEY_ISMULTI,isMulti);}
    public int getIsMulti() {return getIntConfig(KEY_ISMULTI,-1); }
    public void setUserType(int userType){setIntConfig(KEY_USERTYPE,userType);}
    public int getUserType() {return getIntConfig(KEY_USERTYPE,-1); }
    public void setLoginRoleType(int loginRoleType){setIntConfig(KEY_LOGIN_ROLETYPE,loginRoleType);}
    public int getLoginRoleType() {return getIntConfig(KEY_LOGIN_ROLETYPE,-1);     }

    public void setfreshTeacher(Boolean frshTeacher){setBooleanConfig(KEY_FRASH_TEACHER,frshTeacher);}
    public boolean getfreshTeacher() {return getBooleanConfig(KEY_FRASH_TEACHER,false); }
    public void setfreshParent(Boolean freshParent){setBooleanConfig(KEY_FRASH_PARENT,freshParent);}
    public boolean getfreshParent() {return getBooleanConfig(KEY_FRASH_PARENT,false); }

    public void setDeviceWidth(int width) {
        // Skips the inherited helpers and writes directly. commit() writes synchronously and
        // returns a success flag, which is ignored here.
        getPreferences().edit().putInt(DEVICE_SCREEN_WIDTH,width).commit();
    }
    public void setDeviceHeight(int height) {
        getPreferences().edit().putInt(DEVICE_SCREEN_HEIGHT,height).commit();
    }
    public int getDeviceWidth() {
        // Returns 0 until setDeviceWidth has stored a width; the same holds for the height.
        return getPreferences().getInt(DEVICE_SCREEN_WIDTH,0);
    }
    public int getDeviceHeight() {
        return getPreferences().getInt(DEVICE_SCREEN_HEIGHT,0);
    }
    public  boolean getClickedHomeKeyFlag(){return getBooleanConfig(CLICKED_HOMEKEY_FLAG,false);}
    public  void setClickedHomeKeyFlag(boolean is){setBooleanConfig(CLICKED_HOMEKEY_FLAG,is);}

    public void setClickHome(boolean isClickHome) {
        setBooleanConfig(CLICK_HOME_BUTTON, isClickHome);
    }
    public boolean getClickHome() {
        return getBooleanConfig(CLICK_HOME_BUTTON, false);
    }

    public void setForceGuided(boolean flag) {
        setBooleanConfig(KEY_FORCE_GUIDE , flag);
    }

    /**
     *
     * @param flag 当前校园服务的版本
     */
    public void setServerVersion(int flag){
        setIntConfig(KEY_GUARD_VERSION,flag);
    }

    /**
     * 获取当前校园服务的版本号
     * @return
     */
    public int getServerVersion(){
       // Returns -1 until a version has been stored.
       return getIntConfig(KEY_GUARD_VERSION,-1);
    }

    /** The core-value page as JSON (content and url); "" when none is stored. */
    public String getCoreValue() {
        return getStringConfig(KEY_CORE_VALUE, "");
    }

    /** What the login screen remembers of an account that logged in here, keyed by its number. */
    public void setHistoryAccountName(String accountNum, String name) {
        // The account number is appended to a prefix, so each remembered account has its own name,
        // icon and role entries.
        setStringConfig(KEY_HISTORY_ACCOUNT_NAME + accountNum, name);
    }

    public void setHistoryAccountHeaderIcon(String accountNum, String icon) {
        setStringConfig(KEY_HISTORY_ACCOUNT_ICON + accountNum, icon);
    }

    public void setHistoryAccountLoginRoleType(String accountNum, Integer roleType) {
        // A null Integer is passed on as null; otherwise the number is stored as text, so 3
        // becomes "3". Both overloads write the same key, so each overwrites what the other
        // stored.
        setStringConfig(KEY_HISTORY_ACCOUNT_ROLE + accountNum, roleType == null ? null : String.valueOf(roleType));
    }

    public void setHistoryAccountLoginRoleType(String accountNum, String roleType) {
        setStringConfig(KEY_HISTORY_ACCOUNT_ROLE + accountNum, roleType);
    }
}
