/*
 * Lists the apps returned by ApiClient.getAppList and opens the one the user taps. Type 1 apps
 * open in SchoolbagDetailActivity with the AppInfo as an extra. Other types first fetch an access
 * token. openApp then either launches the installed package, passing the token to an explicit main
 * class when one is given, or opens the download URL in a browser. The adapter is handed the
 * handler, which runs the same token path for type 0 entries. setupViews runs once in onCreate
 * with a null list and again on each fetch result, reusing the adapter.
 */
package com.ralretec.banbantong.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.c.a.b.d_2;
import com.c.a.b.f_2;
import com.ralretec.banbantong.R;
import com.ralretec.banbantong.api.ApiClient;
import com.ralretec.banbantong.api.FetchCallback;
import com.ralretec.banbantong.api.RemoteException;
import com.ralretec.banbantong.api.TokenCallback;
import com.ralretec.banbantong.api.model.AppInfo;
import com.ralretec.banbantong.ui.base.BaseActivity;
import com.ralretec.banbantong.util.DisplayOptionsFactory;
import com.ralretec.banbantong.util.NetworkUtils;
import com.ralretec.banbantong.util.ToastUtils;
import com.umeng.analytics.b_2;

import java.util.ArrayList;
import java.util.List;

public class SchoolbagActivity extends BaseActivity {
	Context context;

	List<AppInfo> appList;
	ListView listView;
	SchoolbagAdapter adapter;

	/**
	 * Static, so they are shared by all instances and reassigned whenever an instance is created.
	 */
	static f_2 imageLoader8;
	static d_2 displayOptions;
	
	@Override
	protected String getTAG() {
		return SchoolbagActivity.class.getSimpleName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schoolbag);
		this.context = this;
		imageLoader8=imageLoader;
		displayOptions = DisplayOptionsFactory.create(R.drawable.icon_default_school_app, 15);
		setupActionbar();
		setupViews();
		
		// The list arrives asynchronously; until then the adapter holds a null list.
		getAppList(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		b_2.b(getTAG());
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		b_2.a(getTAG());
	}

	private void setupActionbar() {
		TextView titleView = (TextView) findViewById(R.id.tv_action_bar_title);
		titleView.setText("我的书包");
		View gradeView = findViewById(R.id.rl_action_bar_go_grade);
		gradeView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
		View messageView = findViewById(R.id.tv_action_bar_right_message);
		messageView.setVisibility(View.GONE);
	}

	private void setupViews() {
		listView = (ListView) findViewById(R.id.lv_list);
		// Re-set on every setupViews call. The index goes straight into appList, so appList must
		// be the same list the adapter shows.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
				AppInfo appInfo=appList.get(index);
				if(appInfo.getType()==1){
					/**
					 * 无需安装
					 */
					Intent intent = new Intent(SchoolbagActivity.this,SchoolbagDetailActivity.class);
					intent.putExtra("AppInfo", appList.get(index));
					startActivity(intent);
				}else{
					requestAppToken(context, appInfo, index);
				}
			}
		});
		// The first call creates and attaches the adapter; later calls only swap in the new list.
		if(adapter==null){
			adapter = new SchoolbagAdapter(SchoolbagActivity.this, appList, handler);
			listView.setAdapter(adapter);
		}else{
			adapter.setData(appList);
		}
	}
	
	/**
	 * Gathers the name of every installed package and checks for an exact match, so "com.example"
	 * does not match "com.example.app". A null package list counts as nothing installed.
	 */
	public static boolean isPackageInstalled(Context context,String packageName){
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
        List<String> pName = new ArrayList<String>();
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String name = packageInfos.get(i).packageName;
                pName.add(name);
            }
        }
         
        if (pName.contains(packageName)) {
            return true;
        }
        return false;        
    } 
	
	 /**
	  * A message is read as an AppInfo in obj and a list position in arg1; only type 0 entries
	  * lead to a token request.
	  */
	 Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			AppInfo appInfo=(AppInfo) msg.obj;
			if(appInfo.getType()==0){
				/**
				 * 需要打开安装的应用
				 */
				requestAppToken(SchoolbagActivity.this, appInfo, msg.arg1);
			}
		};
	};

	/**
	 * 获取应用的 token 后打开该应用
	 */
	private void requestAppToken(final Context context, final AppInfo appInfo, final int position) {
		// On success the token goes straight to openApp. onError is empty, so a failed request
		// leaves the tap without visible effect.
		ApiClient.getAppToken(context, appInfo.getPackageName(), new TokenCallback() {

			@Override
			public void onSuccess(String token) {
				openApp(context, appInfo.getPackageName(), appInfo.getPath(), appInfo.getDownloadUrl(), token);
			}

			@Override
			public void onError(RemoteException error) {
			}
		});
	}
	 
	/**
	 * Maincls is used as the class name of a ComponentName in package pName. Request code 1000
	 * ties a launch to onActivityResult.
	 */
	public final void openApp(Context context, String pName, String Maincls,
			String download_url, String token) {

		if (SchoolbagActivity.isPackageInstalled(context, pName)) {// 已安装
			// With no main class the package's standard launch intent is used and no token is
			// passed. A package without a launch activity yields null and nothing starts.
			if (TextUtils.isEmpty(Maincls)) {
				PackageManager pm = context.getPackageManager();
				Intent it = new Intent();
				it = pm.getLaunchIntentForPackage(pName);
				if (it != null) {
					startActivity(it);
				}
			} else {
				Intent intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setComponent(new ComponentName(pName, Maincls));
				intent.putExtra("token", token);
				startActivityForResult(intent, 1000);
			}
		} else {// 未安装
			// For an app that is not installed, the download needs both a connection and mounted
			// external storage. Either failure shows the same toast text.
			boolean isNetworkAvailable = NetworkUtils.isNetworkAvailable(context);
			if (isNetworkAvailable) {
				String sdCardState = Environment.getExternalStorageState();
				if (sdCardState.equals(Environment.MEDIA_MOUNTED)) {
					// Surrounding whitespace is trimmed before parsing. Only the start of the
					// browser intent is inside the try, so a device with no handler for the URL
					// gets the browser toast.
					Uri uri = Uri.parse(download_url.trim());
					try {
						Intent viewIntent = new Intent("android.intent.action.VIEW",uri);
						startActivity(viewIntent);
					} catch (Exception e) {
						ToastUtils.showErrorToast(this.context,"请启用或者安装浏览器！");
						e.printStackTrace();
					}
				} else {
					ToastUtils.showToast(context,context.getString(R.string.schoolbag_net_not_avaliable_toast_text));
				}
			} else {
				ToastUtils.showToast(context,context.getString(R.string.schoolbag_net_not_avaliable_toast_text));
			}
		}
	}

	
	/**
	 * A fresh list and a not-modified list are treated alike: either one replaces appList and
	 * rebuilds the views. Errors leave the current list as it was.
	 */
	public void getAppList(final Context context2) {
		ApiClient.getAppList(context2, new FetchCallback<AppInfo>() {

			@Override
			public void onSuccess(List<AppInfo> list) {
				appList = list;
				setupViews();
			}

			@Override
			public void onNotModified(List<AppInfo> list) {
				appList = list;
				setupViews();
			}

			@Override
			public void onError(RemoteException error) {
			}
		});
	
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful return from a launch made with code 1000 redraws the rows.
		if (resultCode == RESULT_OK) {
			if (requestCode == 1000) {
				if(adapter!=null){
					adapter.notifyDataSetChanged();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
