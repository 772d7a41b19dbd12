/*
 * Declares the string keys under which AppPreferences stores its values in a single
 * SharedPreferences file. AppPreferences implements this interface so it can use the names without
 * qualification. All keys share one file and are case sensitive, so each distinct string is a
 * separate entry. Some keys are suffixes placed after an id; others end in an underscore and have
 * an id appended after them.
 */
package cn.torsalio.jiaxiao.storage.preferences;

/**
 * Interface fields are implicitly public, static and final, and interfaces are implicitly
 * abstract, so the repeated modifiers change nothing.
 */
public abstract interface AppPreferencesConstants {
    public static final String KEY_ACCOUNT_ID = "account_id";
    public static final String KEY_SELECTED_QUESTION_IDS = "selectedQuestionIds";
    public static final String KEY_PUBLISH_CONTENT = "publish_content";
    public static final String KEY_CLASS_STRING = "classString";
    public static final String KEY_SELECTED_SUBJECT_NAME = "selectedSubjectName";
    public static final String KEY_SELECTED_SUBJECT_ID = "selectedSubjectId";
    /**
     * These seven are suffixes joined after an id with no separator, for example "7" + "classIds"
     * = "7classIds".
     */
    public static final String KEY_CLASS_LIST = "classIds";

    public static final String KEY_SHOW_BLACK_GUIDE_PAGE = "black_guide";
    public static final String KEY_SHOW_BLACK_GUIDE_DETAIL = "detail_guide";
    public static final String KEY_PARENT_BLACK = "parentBlack";
    public static final String KEY_TEACHER_BLACK = "teacherBlack";
    public static final String KEY_PARENT_NOTICE = "parentNotice";

    /**
     * Holds server time minus device time in milliseconds, as computed by setDiffTime.
     */
    public final static String KEY_DIFF_TIME = "diff_time";

    public final static String KEY_BLACK_TEACHER_REFRASH = "teacher_refresh";

    public final static String KEY_IS_LOGIN = "islogin";

    public final static String KEY_GUIDE_SHOW = "guideshow";

    public final static String KEY_IS_FIRST_LOGIN = "is_first_login";

    public final static String KEY_IS_FROM_LOGIN_FOR_LOAD_OFFLINE_MESSAGE = "is_from_login_for_load_message_offline";

    /**
     * These key strings are the upper-case constant names themselves, unlike the snake_case or
     * camelCase strings used elsewhere in the file.
     */
    public final static String KEY_XMPP_HOST = "XMPP_HOST";
    public final static String KEY_XMPP_PORT = "XMPP_PORT";
    public final static String KEY_XMPP_DOMAIN = "XMPP_DOMAIN";
    public final static String KEY_XMPP_CONFLICT_NOTIFIED = "xmpp_conflict_notified";

    public final static String KEY_IS_XDF = "isXDF";

    public final static String KEY_ACCOUNT_TYPE = "account_type";
    public final static String KEY_PRANET_LIST_CHECK ="parent_list_check";
    public final static String KEY_TEACHER_LIST_CHECK ="teacher_list_check";

    public final static String KEY_PARENT_LIST_JSON = "parent_list_json";
    public final static String KEY_TEACHER_LIST_JSON = "teacher_list_json";
    /**
     * These two are read as a pair: the flag counts only when the stored version equals the one
     * the caller passes in.
     */
    public final static String KEY_IS_CRRATE_SHORTCUT = "is_create_shortcut";
    public final static String KEY_IS_CRRATE_SHORTCUT_VERSION = "is_create_shortcut_version";

    /**
     * 登录的Token
     */
    public final static String KEY_LOGIN_TOKEN = "login_token";

    public final static String KEY_LOOKUP_ADDRESS = "look_address_flag";

    /**
     * Prefixes that end in an underscore, with an id appended after them, for example
     * "videoHistoryRefresh_42".
     */
    public final static String KEY_PERSONAL_CENTER_INFO_REFRESH = "personalCenterRefresh_";
    public final static String KEY_VIDEO_HISTORY_REFRESH = "videoHistoryRefresh_";
    public final static String KEY_PERSONAL_CENTER_NUMBER_REFRESH = "personalCenterRefreshNumber_";

    public final static String KEY_FIRST_PAGE_BANNER_REFRESH = "firstPageBannerRefresh_";

    public final static String KEY_FORCE_GUIDE = "is_force_guided";

    /**
     * 当前校园服务的版本号
     */
    public final static String KEY_GUARD_VERSION = "server_version_flag";
    /**
     * "LOGIN_TOKEN" and "login_token" differ only in case, so they name two separate entries in
     * the file.
     */
    public final  static String LOGIN_TOKEN = "LOGIN_TOKEN";

    public final static String KEY_APP_LOOKUP_INFO = "AppLookupInfo";

    /**
     * Keys for endpoint URLs. Several strings differ from their constant names, for example
     * KEY_SCHOOL_SERVICE is "cardService" and KEY_PVUV_SERVICE is "statisticsService".
     */
    public static final String KEY_BACKEND_SERVICE = "backendService";
    public static final String KEY_VIDEO_SERVICE = "videoService";
    public static final String KEY_VIDEOXDF_SERVICE = "videoxdfService";
    public static final String KEY_OAUTH_SERVICE = "oauthService";
    public static final String KEY_UC_SERVICE = "ucService";
    public static final String KEY_IREGISTER_SERVICE = "IRegisterService";
    public static final String KEY_RELATION_SERVICE = "relationService";
    public static final String KEY_ALLPLATFORM_SERVICE = "allPlatformService";
    public static final String KEY_MESSAGE_SERVICE = "messageService";
    public static final String KEY_OP_SERVICE = "opserver";
    public static final String KEY_PVUV_SERVICE = "statisticsService";
    public static final String KEY_SCHOOL_SERVICE = "cardService";
    public static final String KEY_EDUPLATFORM_SERVICE = "eduplatService";
    public static final String KEY_FILE_SERVICE = "fileService";
    public static final String KEY_HOMEWORK_SERVICE = "onlinework";

    public static final String KEY_HELP_URL = "help_url";
    public static final String KEY_CARD_NO = "cardNo";
    public static final String KEY_SERVICE_INFO = "serviceInfo";
    public static final String KEY_SUNNY_INRO ="sunnyInro" ;

    public static final String KEY_NO_RECEIVER = "noReceiverSms";

    public static final String KEY_PAYURL = "payurl";
    public static final String KEY_PAYPRODUCTURL = "payproduct";

    public static final String KEY_CREDIT_PARENT = "creditParent";
    public static final String KEY_SERVICE_GREEMENT = "serviceGreement";

    public static final String KEY_CALLING_URL = "callingUrl";
    public static final String KEY_FIND_TUTOR = "find_tutor";
    public static final String KEY_FIND_TUTOR_FLAG = "FindTutorHtml5Flag";

    public static final String KEY_CREDIT_TEACHERINRO = "creditTeacherinro";

    /**
     * The values under accountNum and password are AESOperator ciphertext, not plain text.
     */
    public static final String KEY_ACCOUNT_NUM="accountNum";
    public static final String KEY_PASSWORD="password";
    public static final String KEY_USER_ID="userId";
    public static final String KEY_ISMULTI="isMulti";
    public static final String KEY_USERTYPE="userType";
    public static final String KEY_LOGIN_ROLETYPE="loginRoleType";

    //刷新老师，家长数据
    public static final String KEY_FRASH_TEACHER="freshTeacher";
    public static final String KEY_FRASH_PARENT="freshParent";

    /**
     * Read and written by direct getInt/putInt calls rather than the inherited helpers.
     */
    public static final String DEVICE_SCREEN_WIDTH = "device_screen_width";
    public static final String DEVICE_SCREEN_HEIGHT = "device_screen_height";

    public static final String KEY_SCHOOL_GUARD_RECENT_SELECTED_CLASS_ID = "recent_selected_class_id";  // 校园卫士最近一次选择的班级id
    public static final String CLICKED_HOMEKEY_FLAG = "clicked_homekey_flag";

    //是否点击了 Home
    public static final String CLICK_HOME_BUTTON = "click_home";

    public static final String KEY_CORE_VALUE = "coreValue";
    /**
     * Prefixes that take an account number, giving one name, icon and role entry for each
     * remembered account.
     */
    public static final String KEY_HISTORY_ACCOUNT_NAME = "historyAccountName_";
    public static final String KEY_HISTORY_ACCOUNT_ICON = "historyAccountHeaderIcon_";
    public static final String KEY_HISTORY_ACCOUNT_ROLE = "historyAccountLoginRoleType_";
}
