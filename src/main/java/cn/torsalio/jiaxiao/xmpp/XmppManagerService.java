package cn.torsalio.jiaxiao.xmpp;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import cn.torsalio.jiaxiao.MyApplication;
import cn.torsalio.jiaxiao.utils.StringUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.Date;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class XmppManagerService extends Service {

	public static XmppManagerService instance;

	private  TelephonyManager telephonyManager;
	private  SharedPreferences preferences;
	
	private  BroadcastReceiver connectivityReceiver = new ConnectivityReceiver(this);
	private  PhoneStateListener phoneStateListener = new PhoneStateChangeListener(this);
	
	private  XmppManager xmppManager;
	private  String deviceId;
	
	/**
	 * With a single thread, connect, disconnect and start tasks never overlap and run in the
	 * order they were submitted.
	 */
	private  ExecutorService executorService = Executors.newSingleThreadExecutor();
	private  TaskSubmitter taskSubmitter = new TaskSubmitter(this);
	private  TaskTracker taskTracker = new TaskTracker(this);
	
	public  ExecutorService getExecutorService() {
		return executorService;
	}
	
	public  TaskSubmitter getTaskSubmitter() {
		return taskSubmitter;
	}
	
	public  TaskTracker getTaskTracker() {
		return taskTracker;
	}
	
	public  XmppManager getXmppManager() {
		return xmppManager;
	}
	
	public  SharedPreferences getSharedPreferences() {
		return preferences;
	}
	
	public  String getDeviceId_2() {
		return deviceId;
	}
	
	
	@Override
	public void onCreate() {
		Log.d("XMPP", "XmppManagerService : onCreate()...");

		instance = this;
		
		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		preferences = getSharedPreferences("client_preferences", Context.MODE_PRIVATE);
		
		// The raw telephony value is saved under DEVICE_ID before any substitution, even when it
		// is null or all zeros. The generated emulator id is stored only under EMULATOR_DEVICE_ID.
		deviceId = telephonyManager.getDeviceId();
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("DEVICE_ID", deviceId);
		editor.commit();
		// emulators report no usable device id, so a random one is generated once and kept
		if (deviceId == null || deviceId.trim().length() == 0 || deviceId.matches("0+")) {
			if (preferences.contains("EMULATOR_DEVICE_ID")) {
				deviceId = preferences.getString("EMULATOR_DEVICE_ID", "");
			} else {
				// The id is seeded from the current time and saved, so later onCreate calls reuse
				// the same id instead of making a new one.
				deviceId = ("EMU" + (new Random(System.currentTimeMillis())).nextLong());
				editor.putString("EMULATOR_DEVICE_ID", deviceId);
				editor.commit();
			}
		}
		Log.d("XMPP", "deviceId=" + deviceId);
		
		xmppManager = new XmppManager(this);
		
		// Receiver registration and the first connect run on the executor, off the thread that
		// calls onCreate.
		taskSubmitter.submit(new Runnable(){
			public void run() {
				start();
			}
		});
	}
	
	
	
	@Override
	public void onStart(Intent intent, int startId) {
		Log.d("XMPP", "XmppManagerService : onStart()...");
		if(intent != null && xmppManager != null) {
			boolean queryMessage = intent.getBooleanExtra("query_message", false);
			 if(queryMessage) {
				 xmppManager.fetchOfflineMessages();
			 }
		}
	}
	
	
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d("XMPP", "XmppManagerService : onStartCommand()...");
		if(intent != null && xmppManager != null) {
			boolean queryMessage = intent.getBooleanExtra("query_message", false);
			 if(queryMessage) {
				 xmppManager.fetchOfflineMessages();
			 }
		}
		// If the process is killed, the system restarts the service and redelivers the last
		// intent, so a query_message fetch can run again.
		return START_REDELIVER_INTENT; 
	}
	
	
	
	@Override
	public void onDestroy() {
		Log.d("XMPP", "XmppManagerService : onDestroy()...");
		// Any exception from stopping or logging is printed and swallowed, so onDestroy always
		// returns normally.
		try{
			stop();

			updateWatchStatus(false);
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	@Override
	public IBinder onBind(Intent intent) {
		Log.d("XMPP", "onBind()...");
		return null;
	}

	@Override
	public void onRebind(Intent intent) {
		Log.d("XMPP", "onRebind()...");
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Log.d("XMPP", "onUnbind()...");
		// Returning true makes the system call onRebind for later binds.
		return true;
	}
	
	public static Intent getIntent() {
		return new Intent("cn.torsalio.jiaxiao.xmpp.XmppManagerService").setPackage(MyApplication.getInstance().getPackageName());
	}
	

	public class TaskSubmitter {
		
		final XmppManagerService service;
		
		public TaskSubmitter(XmppManagerService service) {
			this.service = service;
		}
		
		// submits only while the executor is still running; otherwise returns null
		@SuppressWarnings("rawtypes")
		public Future submit(Runnable task) {
			Future result = null;
			if (!service.getExecutorService().isTerminated() 
				&& !service.getExecutorService().isShutdown() 
				&& task != null) {
				result = service.getExecutorService().submit(task);
			}
			return result;
		}
	}
	

	public class TaskTracker {
		
		final XmppManagerService service;
		public int count;
		
		public TaskTracker(XmppManagerService service) {
			this.service = service;
			this.count = 0;
		}
		
		public void increment() {
			// Every caller locks the service's single tracker, so increments and decrements from
			// different threads are serialized.
			synchronized(service.getTaskTracker()) {
				service.getTaskTracker().count++;
				Log.d("XMPP", "Incremented task count to " + count);
			}
		}
		
		public void decrement() {
			synchronized(service.getTaskTracker()) {
				service.getTaskTracker().count--;
				Log.d("XMPP", "Decremented task count to " + count);
			}
		}
	}
	
	
	public  void connect() {
		Log.d("XMPP", "XmppManagerService : connect()...");
		taskSubmitter.submit(new Runnable() {
			public void run() {
				XmppManagerService.this.getXmppManager().connect();
			}
		});
	}
	
	public  void disconnect() {
		Log.d("XMPP", "XmppManagerService : disconnect()...");
		taskSubmitter.submit(new Runnable() {
			public void run() {
				XmppManagerService.this.getXmppManager().disconnect();
			}
		});
	}
	
	private  void registerConnectivityReceiver() {
		Log.d("XMPP", "registerConnectivityReceiver()...");
		telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, intentFilter);
      
	}
	
	private  void unregisterConnectivityReceiver() {
		Log.d("XMPP", "unregisterConnectivityReceiver()...");
		telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		// Android throws IllegalArgumentException when unregistering a receiver that is not
		// registered. This call must pair with registerConnectivityReceiver.
		unregisterReceiver(connectivityReceiver);
	}
	


	private  void start() {
		Log.d("XMPP", "XmppManagerService : start()...");
		
		registerConnectivityReceiver();
		xmppManager.connect();
	}
	
	/**
	 * disconnect runs directly on the calling thread here, not through the executor. The executor
	 * is shut down last: tasks already queued still run, but later submit calls return null and
	 * drop their task.
	 */
	private  void stop() {
		Log.d("XMPP", "XmppManagerService : stop()...");
		unregisterConnectivityReceiver();
		
		xmppManager.disconnect();
		if(xmppManager.messageStorage!=null){
			xmppManager.messageStorage.setStopGetMessage(true);
			xmppManager.messageStorage.shutdown();
		}
		
		executorService.shutdown();
	}


	/**
	 * 传入当前监测到的xmpp在线状态，如果为监测开启状态，则记录本地日志
	 */
	public static void updateWatchStatus(boolean currentStatus){
		if(instance ==null){
			return;
		}
		SharedPreferences preferences = instance.getSharedPreferences("watcher",Context.MODE_PRIVATE);
		//默认为关闭状态
		boolean toggle = preferences.getBoolean("toggle",false);
		if(toggle){

			// lastStatus defaults to true. With no stored value, a first call with true is not
			// logged, and a first call with false is.
			boolean lastStatus = preferences.getBoolean("lastStatus",true);
			//如果本次状态没有变化
			if(currentStatus == lastStatus){
				return;
			}

			//更新上次状态
			preferences.edit().putBoolean("lastStatus",currentStatus).commit();

			//写日志
			writeWatchLog(currentStatus);
		}
	}

	/**
	 * Appends one line of the form "<datetime>  <status>" to cache/watch/watch.txt under the app
	 * root. Nothing is written when external storage is not mounted, and write errors are ignored.
	 */
	public static void writeWatchLog(boolean status){

		String data = StringUtils.formatDateTime(new Date());
		data = data + "  " + String.valueOf(status);
		BufferedWriter writer;
		if(Environment.getExternalStorageState().equals
				(Environment.MEDIA_MOUNTED))
		{
			String dirPath = MyApplication.getInstance().getAppRootDir() + "/cache/watch/";
			String filePath = MyApplication.getInstance().getAppRootDir() + "/cache/watch/watch.txt";
			File dir = new File(dirPath);
			if(!dir.exists()){
				dir.mkdirs();
			}
			File watchFile = new File(filePath);
			try
			{
				writer =
						new BufferedWriter(new FileWriter(watchFile,true));
				//write方法不会写如新行
				writer.append(data);
				writer.newLine();
				writer.close();

			}
			catch(Exception e){}
		}
	}


}
