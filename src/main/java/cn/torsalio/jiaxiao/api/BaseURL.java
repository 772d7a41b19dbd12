/*
 * Serves as a global, mutable registry of URLs, API paths and client identifiers shared through
 * static fields. The ...Base fields start empty and are filled at run time; BaseAPI treats an
 * empty base as not yet loaded and reads it from the preferences. The aliases at the bottom are
 * copied when the class is initialized, so later changes to paymentBase, h5Host or the others do
 * not reach webUrl, HOMEWORK_URL and the rest.
 */
package cn.torsalio.jiaxiao.api;

public class BaseURL {
	/**
	 * The primary and secondary online addresses currently hold the same value, so serverVersion
	 * 3, 4 and the default all load the same JSON.
	 */
	public static String onlineAddressPrimary = "http://media.campus.example/4.0/address/online.json";

	public static String onlineAddressSecondary = "http://media.campus.example/4.0/address/online.json";

	public static String addressJson = "http://media.campus.example/4.0/address/address.json";

	public static String localAddressJson = "http://10.21.67.6:9527/local-android/address.json";

	/**
	 * These paths begin with "/" so they join cleanly after a base plus "/v1" in BaseAPI.
	 */
	public static String oauthTokenPath = "/oauth/token";

	public static String loginRolePath = "/user/loginRole";

	public static String forgetPasswordPath = "/user/forgetPassword";

	public static String smsCodePath= "/user/getSMSCode";

	public static String checkSmsCodePath="/user/checkSMSCode";

	public static String profilePath = "/user/getProfile";

	public static String h5Host = "http://610100.h5.region.example";
	public static String serviceHost = "http://610100.service.region.example";
	public static String clientCode = "610100";
	public static int modeOne = 1;
	public static int modeThree = 3;

	/**
	 * An empty string here signals "not loaded" to BaseAPI's isEmpty checks; giving a field any
	 * other default would stop it from being read from preferences.
	 */
	public static String backendBase = "";
	public static String oauthBase = "";
	public static String onlineWorkUrl = "http://media.campus.example/onlinework";
	public static String onlineWorkHost = "http://onlinework.campus.example";
	public static String ucBase = "";
	public static String eduplatformBase = "";
	public static String opBase = "";
	public static String relationBase = "";
	public static String callingBase = "";
	public static String messageBase = "";
	public static String fileBase = "";
	public static String helpBase = "";
	public static String adminBase = "";
    public static String cardBase = "";
    public static String marketBase = "";
	public static String payProductBase = "";
	public static String payBase = "";
	public static String videoBase = "";
	public static String statisticsBase = "";
	public static String ucHost = "";
    public static String showVideoBase = "";
	public static String zixunBase = "http://zixun.campus.example";
	public static String paymentBase = "http://payment.campus.example";
	public static String sunnyCardBase = "";
    /**
     * Stays 0 until something assigns it; WatchService reports it as text.
     */
    public static int defaultPort = 0;

	/** Web pages of the payment host (function ordering). */
	public static String webUrl = paymentBase;
	/**
	 * Both aliases copy paymentBase once at class initialization and do not follow later changes
	 * to it.
	 */
	public static String WEB_BASE_URL = paymentBase;
	/** Images inside online-work questions. */
	public static String IMAGE_HOST = onlineWorkUrl;
	/**
	 * The homework module is opened with the H5 host, the service host, the client code and the
	 * user type (teacher modeOne, parent modeThree).
	 */
	public static String HOMEWORK_SDK_HOST = h5Host;
	/**
	 * Initialized from serviceHost and, like every alias below, fixed at class initialization.
	 */
	public static String HOMEWORK_SDK_KEY = serviceHost;
	public static String HOMEWORK_SDK_CODE = clientCode;
	public static int HOMEWORK_TEACHER_TYPE = modeOne;
	public static int HOMEWORK_PARENT_TYPE = modeThree;
	public static String HOMEWORK_URL = h5Host;
	public static String LESSON_URL = serviceHost;
	public static String USER_AGREEMENT_URL = clientCode;
	public static int COURSE_URL = modeThree;
    /**
     * Starts empty and is returned as-is by WatchService.getServerURL.
     */
    public static String videoHost = "";
}
