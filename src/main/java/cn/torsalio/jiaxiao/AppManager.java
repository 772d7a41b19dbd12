/*
 * Keeps a process-wide registry of live activities so they can be looked up, finished one at a
 * time or all at once, as the crash handler does before killing the process. A lazily created
 * singleton owns one stack, and only activities passed to addActivity are seen by the lookup and
 * finishing methods.
 */
package cn.torsalio.jiaxiao;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import cn.torsalio.jiaxiao.utils.DeviceUtils;
import cn.torsalio.jiaxiao.utils.LogUtils;

import java.util.List;
import java.util.Stack;

/**
 * <功能简述> App管理类，管理Activity
 */
public class AppManager {

	/** TAG */
	private static final String TAG = "AppManager";

	/** 运行的Activity */
	private Stack<Activity> activities = new Stack<Activity>();

	/** AppManager */
	private static AppManager instance;

	 private AppManager() {
	}

	/**
	 * Double-checked locking creates the single instance on first use.
	 */
	public static AppManager getInstance() {
		if (instance == null) {
			synchronized (AppManager.class) {
				if (instance == null) {
					instance = new AppManager();
				}
			}
		}
		return instance;
	}

	/**
	 * 添加Activity
	 * 
	 * @param activity
	 */
	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	/**
	 * 移除并结束Activity
	 * 
	 * @param activity 要移除的activity
	 */
	public void removeActivity(Activity activity) {
		if (activity != null) {
			activities.remove(activity);
			activity.finish();
		}
	}

	/**
	 * 关闭所有Activity
	 */
	public void finishAllActivities() {
		if (null == activities || activities.size() == 0) {
			return;
		}
		int len = activities.size();
		// Finishes each activity by index and then clears the stack once, so this path does not go
		// through removeActivity.
		for (int i = 0; i < len; i++) {
			if (activities.get(i) != null) {
				activities.get(i).finish();
			}
		}
		activities.clear();
	}

	/**
	 * 退出App
	 * 
	 * @param context
	 */
	public void exitApp(Context context) {
		// If killing background processes throws, the catch still ends with System.exit(0).
		try {
			finishAllActivities();
			ActivityManager activityMgr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			activityMgr.killBackgroundProcesses(context.getPackageName());
			System.exit(0);
		} catch (Exception e) {
			System.exit(0);
		}
	}

	/**
	 * 判断应用是否处于栈顶(在前台运行)
	 * 
	 * @return 是则返回true，否则返回false
	 */
	public boolean isTopActivity() {
		ActivityManager activityManager = (ActivityManager) MyApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
		// Only the top task is inspected; the result is true when its top activity belongs to this
		// app's package.
		List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
		if (tasksInfo.size() > 0) {
			String packageName = tasksInfo.get(0).topActivity.getPackageName();
			if (DeviceUtils.getAppPackageName(MyApplication.getInstance()).equals(packageName)) {
				LogUtils.i(TAG, "isTopActivity:" + "true");
				return true;
			}
		}
		return false;
	}

	/**
	 * 根据 Class 获取指定的Activity
	 *
	 * @param cls
	 * @return 找不到时返回null
	 */
	public Activity getActivity(Class<?> cls) {
		Activity mActivity = null;
		for (Activity activity : activities) {
			// Matches the exact class only, not subclasses, and returns the first match counting
			// from the bottom of the stack.
			if (activity.getClass().equals(cls)) {
				mActivity = activity;
				break;
			}
		}
		return mActivity;
	}

	/**
	 * 根据 Class 结束指定的Activity
	 *
	 * @param cls
	 */
	public void finishActivity(Class<?> cls) {
		Activity activity = null;
		for (Activity temp : activities) {
			if (temp.getClass().equals(cls)) {
				activity = temp;
				break;
			}
		}
		// With no match, activity is null and removeActivity does nothing.
		removeActivity(activity);
	}
}
