/*
 * Carries a typed app error (kind, code, message) and also serves as the process crash handler.
 * Static factories build typed instances; handleLoginException dispatches on the type to a toast
 * or the APN dialog and reports whether it handled the error, and preHandleException turns a JSON
 * response whose code is not "200" into a thrown service error. An instance built with a Context
 * handles uncaught exceptions: it reports the error to analytics, and for main-thread crashes it
 * shows a notice, collects device info, writes a crash log, waits, finishes all activities and
 * kills the process.
 */
package cn.torsalio.jiaxiao;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;

import cn.torsalio.jiaxiao.ui.widget.CustomDialog;
import cn.torsalio.jiaxiao.utils.FileUtil;
import cn.torsalio.jiaxiao.utils.LogUtils;
import cn.torsalio.jiaxiao.utils.ToastUtils;
import cn.torsalio.jiaxiao.utils.UiHelper;

import com.ralretec.banbantong.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The handler paths use the Context field, so the Context constructor is the one to install as
 * handler; factory-built instances leave context null.
 */
public class AppException extends Exception implements
        Thread.UncaughtExceptionHandler {

	private static final long serialVersionUID = 1L;

	/** 预处理：未处理异常 */
	public final static byte EX_SERVICE = 1;
	/** 预处理：无网络链接 */
	public final static byte EX_NO_NETWORK = 2;
	/** 预处理：http状态码错误 */
	public final static byte EX_HTTP = 3;
	/** 预处理：apn */
	public final static byte EX_APN = 4;

	// 业务代码需要的显示
	/** 双栏显示 */
	public final static int CODE_DOUBLE_TYPE = 10012;
	/** 双栏切换过期者警告 */
	public final static int CODE_DISMISS_DOUBLE_TYPE_CURRENT = 10013;
	/** 切换双栏类型 */
	public final static int CODE_DISMISS_DOUBLE_TYPE = 10014;
	/** 欠费警告 */
	public final static int  CODE_ARREARS = 10015;
	/** 没有错误码，用于解析错误 */
	public final static int CODE_UNKNOWN = 0;

	/** 获取返回数据成功但是解析错误 */
	public final static int ERROR_PARSE_MESSAGE = -65535;
	/** 获取返回数据成功但是为空 */
	public final static int ERROR_CODE_NO_DATA = 111114;

	/**
	 * Holds one of the EX_ constants; an instance made with the Context constructor keeps 0, which
	 * handleByType treats as unhandled.
	 */
	private byte exType;
	private int exCode;
	private String exMessage;
	private Context context;

	/**
	 * Filled by getDeviceInfo and read by saveCrashLog, so reportCrash calls them in that order;
	 * entries persist between calls and a repeated key is overwritten.
	 */
	private Map<String, String> deviceInfo = new HashMap<String, String>();

	public byte getExType() {
		return exType;
	}

	public void setExType(byte exType) {
		this.exType = exType;
	}

	public int getExCode() {
		return exCode;
	}

	public void setExCode(int exCode) {
		this.exCode = exCode;
	}

	public String getExMessage() {
		return exMessage;
	}

	public void setExMessage(String exMessage) {
		this.exMessage = exMessage;
	}

	public AppException(Context context) {
		this.context = context;
	}

	private AppException(byte exceptionType, int errCode, String errMessage,
			Exception e) {
		this.exType = exceptionType;
		this.exCode = errCode;
		this.exMessage = errMessage;
	}

	/**
	 * Each factory fixes the type; nonetwork and apn use code 0, and http leaves the message null,
	 * which showHttpToast never reads.
	 */
	public static AppException service(int errCode, String errMsg) {
		return new AppException(EX_SERVICE, errCode, errMsg, null);
	}

	public static AppException nonetwork() {
		return new AppException(EX_NO_NETWORK, 0, "请检查网络是否可用。", null);
	}

	public static AppException http(int errCode) {
		return new AppException(EX_HTTP, errCode, null, null);
	}

	public static AppException apn(String errMsg) {
		return new AppException(EX_APN, 0, errMsg, null);
	}

	/**
	 * 登录预处理，需要区分登陆错误和登录之后的错误
	 */
	public boolean handleLoginException(Context context){
		// Logs type and code, then the stack trace, before any UI is shown.
		printStackTrace();
		boolean isHandle = handleByType(context);
		// Only unhandled cases reach this check: e.g. http(401) makes showHttpToast return false,
		// so the credentials toast appears, while service(401, msg) toasts msg and returns true,
		// which skips it.
		if(!isHandle && exCode == 401) {
			ToastUtils.showToast(context, "用户名或密码错误.");
		}
		return isHandle;
	}

	/**
	 * 异常信息显示处理
	 * 
	 * @param ctx
	 * @return 是否已处理
	 */
	private boolean handleByType(Context ctx) {
		boolean isHandle = true;
		// The no-network and APN cases always count as handled, the HTTP and service cases defer
		// to their helpers, and any other type returns false.
		switch (exType) {
		case EX_NO_NETWORK: // 网络异常
			showNoNetworkToast(ctx);
			break;
		case EX_HTTP: // http错误
			isHandle = showHttpToast(ctx);
			break;
		case EX_SERVICE: // 服务器返回错误信息，Toast提示
			isHandle = showServiceToast(ctx);
			break;
		case EX_APN: // 无网络提醒
			showApnDialog(ctx);
			break;
		default:
			isHandle = false;
		}
		return isHandle;
	}
	
	/**
	 * 业务异常
	 */
	private boolean showServiceToast(Context context){
		// The three double-column codes are left to the caller; CODE_ARREARS and every other code
		// show the server message.
		if (exCode == CODE_DOUBLE_TYPE || exCode == CODE_DISMISS_DOUBLE_TYPE_CURRENT || exCode == CODE_DISMISS_DOUBLE_TYPE){
			return false;
		}
		ToastUtils.showToast(context, exMessage);
		return true;
	}

	private void showNoNetworkToast(Context context) {
		ToastUtils.showToast(context, "无网络连接.");
	}
	
	private void showApnDialog(final Context context){
		// The server message is appended to a fixed prefix; confirming opens the APN settings, and
		// cancelling only dismisses the dialog.
		CustomDialog dialog = new CustomDialog.Builder(context)
		.setMessage( "为了保证您享受到优质的服务"+exMessage)
   	    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				UiHelper.openApnSettings(context);
			}
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
		        dialog.dismiss();
		    }
		})
		.create();
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
	
	private boolean showHttpToast(Context context){
		// A 401 is left unhandled so login code can show its own prompt.
		if (exCode != 401) {
			ToastUtils.showToast(context, "请求失败，请稍后再试");
			return true;
		}
		return false;
	}

	public void printStackTrace() {
		LogUtils.d("AppException", "exType:" +  exType);
		LogUtils.d("AppException", "exCode:" +  exCode);
		super.printStackTrace();
	}
	
	/**
	 * Parses a raw response and throws a service exception when it has a code other than the
	 * string 200; e.g. {"code":"500","message":"busy"} throws service(500, "busy"), while a body
	 * with no code key returns normally.
	 */
	public static void preHandleException(String respone) throws AppException {
		try {
			JSONObject json = new JSONObject(respone);
			if (null != json && json.has("code")) {
				String code = json.getString("code");
				if (!code.equals("200")) {
					// A missing message key throws JSONException, which the catch below turns into
					// the generic parse error; a non-numeric code makes Integer.valueOf throw
					// NumberFormatException, which is not caught here.
					String message = json.getString("message");
					throw AppException.service(Integer.valueOf(code), message);
				}
			}
		} catch (JSONException e) {
			throw AppException.service(AppException.CODE_UNKNOWN, "数据解析出错，请稍后再试");
		}
	}

	/**
	 * Crashes on every thread are reported to analytics, but only a main-thread crash goes on to
	 * show the notice, save a log and kill the process.
	 */
	public void uncaughtException(Thread thread, Throwable ex) {
		MobclickAgent.reportError(context, ex);
		if (Looper.getMainLooper().getThread() != thread) {
			return;
		}
		// reportCrash returns false only for a null throwable, which exits at once with status 0;
		// otherwise the 3 second sleep gives the toast time to appear before exit with status 1.
		if (!reportCrash(ex)) {
			AppManager.getInstance().finishAllActivities();
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		} else {
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
			}
			AppManager.getInstance().finishAllActivities();
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(1);
		}
	}

	/**
	 * 提示用户并保存崩溃日志
	 * 
	 * @param ex
	 * @return 异常为空时返回false
	 */
	private boolean reportCrash(Throwable ex) {
		if (ex == null)
			return false;
		// 提示UI
		new Thread() {
			public void run() {
				Looper.prepare();
				ToastUtils.showIconToast(context, "很抱歉程序出现异常,即将退出...!",
						R.drawable.app_icon1);
				Looper.loop();
			}
		}.start();

		// 保存错误信息
		getDeviceInfo(context);
		saveCrashLog(ex);
		return true;
	}

	/**
	 * Records the version name and code, then every declared field of Build via reflection; e.g.
	 * the field MODEL is stored under the key MODEL with its string value.
	 */
	public void getDeviceInfo(Context context) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_ACTIVITIES);
			if (null != pi) {
				String versionName = pi.versionName == null ? "null"
						: pi.versionName;
				String versionCode = pi.versionCode + "";
				deviceInfo.put("versionName", versionName);
				deviceInfo.put("versionCode", versionCode);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// 利用反射，获取崩溃设备信息
		Field fields[] = Build.class.getDeclaredFields();
		for (Field field : fields) {
			try {
				field.setAccessible(true);
				// Build fields are static, so the object passed to get is ignored.
				deviceInfo.put(field.getName(), field.get("").toString());
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds the log text as one key=value line per device entry, followed by the throwable's
	 * stack trace and each cause in turn. It writes that text to a file named with the current
	 * time down to the second, and returns the path, or null if writing fails.
	 */
	private String saveCrashLog(Throwable ex) {
		StringBuffer sb = new StringBuffer();
		for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			sb.append(key + "=" + value + "\r\n");
		}

		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);
		ex.printStackTrace();

		Throwable cause = ex.getCause();
		while (cause != null) {
			cause.printStackTrace(printWriter);
			printWriter.append("\r\n");
			cause = cause.getCause();
		}
		printWriter.close();
		 final String errorStack = writer.toString();
		 sb.append(errorStack);
		String fileName = "CrashLog_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".log";
		try {
			// mkdir creates only the last directory level, and the file path is the directory
			// string plus the name, so that string must end with a separator.
			File file = new File(MyApplication.getInstance().getAppCrashLogDir());
			if(!file.exists()){
				file.mkdir();
			}
			String fileString = MyApplication.getInstance().getAppCrashLogDir() + fileName;
			// Two crashes within the same second produce the same name; in that case the text goes
			// to FileUtil.writeTextFile with three leading newlines.
			if(FileUtil.isFileExist(fileString)){
				FileUtil.writeTextFile(fileString,"\n\n\n"+sb.toString());
			}else{
				FileOutputStream fos = new FileOutputStream(fileString);
				fos.write(sb.toString().getBytes());
				fos.close();
			}
			return fileString;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
}
