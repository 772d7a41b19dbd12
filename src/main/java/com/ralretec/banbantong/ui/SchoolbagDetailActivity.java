/*
 * Shows one app's details from the AppInfo passed as the "AppInfo" intent extra, with a single
 * action button. bindData fills the text fields, picks the button label and wires the click to
 * fetch a token and call openApp. openApp launches the installed package or sends the user to the
 * download URL in a browser. A successful return from a launch with request code 1000 reruns
 * bindData, so the label is computed again. When the extra is missing, nothing is bound.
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
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.c.a.b.d_2;
import com.ralretec.banbantong.R;
import com.ralretec.banbantong.api.ApiClient;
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

public class SchoolbagDetailActivity extends BaseActivity{
	Context context;

	AppInfo appInfo;
	private ImageView iconView;
	private TextView nameView;
	private TextView typeView;
	private TextView actionButton;
	private TextView descriptionView;
	
	/**
	 * Static and recreated in each onCreate, with the same default icon and value as the list
	 * screen.
	 */
	private static d_2 displayOptions;
	
	@Override
	protected String getTAG() {
		return SchoolbagDetailActivity.class.getSimpleName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schoolbag_detail);
		this.context = this;
		displayOptions = DisplayOptionsFactory.create(R.drawable.icon_default_school_app, 15);
		// Null when the extra is absent; bindData then leaves every view untouched.
		this.appInfo=(AppInfo) getIntent().getSerializableExtra("AppInfo");
		setupActionbar();
		setupViews();
		bindData();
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
		titleView.setText("详情");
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
		this.iconView=(ImageView) findViewById(R.id.iv_icon);
		this.nameView=(TextView) findViewById(R.id.tv_app_name);
		this.typeView=(TextView) findViewById(R.id.tv_type);
		this.actionButton=(TextView) findViewById(R.id.scan);
		this.descriptionView=(TextView) findViewById(R.id.tv_description);
	}
	
	private void bindData() {
		if (appInfo != null) {
			this.nameView.setText(appInfo.getName());
			this.typeView.setText(appInfo.getTypeName());
			this.descriptionView.setText(appInfo.getDescription());
			// Type 0 apps must be installed, so their label depends on whether the package is
			// present, downloading when it is not. Every other type always reads open.
			if (appInfo.getType() == 0) {
				if(isPackageInstalled(SchoolbagDetailActivity.this,appInfo.getPackageName())){
					actionButton.setText("打开");
				}else{
					actionButton.setText("下载");
				}
			}else{
				actionButton.setText("打开");
			}
			actionButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Clicks on type 1 apps do nothing here; any other type value goes through the
					// token request.
					if(appInfo.getType()!=1){
						/**
						 * 需要安装的应用
						 */
						requestAppToken(context, appInfo);
					}
				}
			});
			imageLoader.a(appInfo.getIconUrl(), iconView,displayOptions);
		}
	}

	/**
	 * 获取应用的 token 后打开该应用
	 */
	private void requestAppToken(final Context context, final AppInfo appInfo) {
		// Token errors fall into an empty onError, so the click then has no visible result.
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
	 * Same check as the list screen: an exact match against every installed package name, where a
	 * null package list means not installed.
	 */
	private static boolean isPackageInstalled(Context context,String packageName){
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
	 * Makes the same decision as the list screen's openApp. The differences are that the URL is
	 * parsed without trimming and the browser is started through the passed context.
	 */
	public final void openApp(Context context, String pName, String Maincls,
			String download_url, String token) {

		if (SchoolbagDetailActivity.isPackageInstalled(context, pName)) {// 已安装
			// Without a main class the standard launch intent is used and the token is not handed
			// over. With one, the token travels in the "token" extra of an explicit intent.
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
			boolean isNetworkAvailable = NetworkUtils.isNetworkAvailable(context);
			if (isNetworkAvailable) {
				String sdCardState = Environment.getExternalStorageState();
				// The download needs connectivity and mounted external storage; both failures show
				// the same message.
				if (sdCardState.equals(Environment.MEDIA_MOUNTED)) {
					Uri uri = Uri.parse(download_url);
					try {
						Intent viewIntent = new Intent("android.intent.action.VIEW",uri);
						context.startActivity(viewIntent);
					} catch (Exception e) {
						e.printStackTrace();
						ToastUtils.showErrorToast(context,"请启用或者安装浏览器！");
					}
				} else {
					ToastUtils.showToast(context,context.getString(R.string.schoolbag_net_not_avaliable_toast_text));
				}
			} else {
				ToastUtils.showToast(context,context.getString(R.string.schoolbag_net_not_avaliable_toast_text));
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (requestCode == 1000) {
				// Rebinding recomputes the button label from the current install state and
				// re-registers its click listener.
				bindData();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
