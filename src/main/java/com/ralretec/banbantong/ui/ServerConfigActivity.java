/*
 * Lets the user choose which server environment the app runs against and, once that is confirmed,
 * wipes local state and restarts the app. onCreate builds the action bar and one row per
 * environment, and marks the row that matches the stored version flag. The static helpers take the
 * activity explicitly. showSwitchEnvironmentDialog hands the chosen flag to its positive-button
 * listener. switchEnvironment does the switch itself, and the process does not survive it.
 */
package com.ralretec.banbantong.ui;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralretec.banbantong.AppManager;
import com.ralretec.banbantong.BanbantongApp;
import com.ralretec.banbantong.R;
import com.ralretec.banbantong.storage.db.ChatRecordDao;
import com.ralretec.banbantong.storage.db.MessageRecordDao;
import com.ralretec.banbantong.storage.db.model.BoardRecord;
import com.ralretec.banbantong.storage.preferences.AppPreferences;
import com.ralretec.banbantong.storage.preferences.UserPreferences;
import com.ralretec.banbantong.ui.base.BaseActivity;
import com.ralretec.banbantong.ui.widget.ConfirmDialog;
import com.ralretec.banbantong.ui.widget.ConfirmDialogBuilder;
import com.ralretec.banbantong.util.FileUtil;
import com.ralretec.banbantong.util.ViewUtil;
import com.ralretec.banbantong.xmpp.XmppManager;

import java.util.ArrayList;

public class ServerConfigActivity extends BaseActivity {

	private EditText apiHostEdit;
	private EditText apiPortEdit;
	private EditText xmppHostEdit;
	private EditText xmppPortEdit;
	private EditText fileHostEdit;
	private EditText filePortEdit;
	private EditText extraEdit;

	View localEnvView;
	View customEnvView;

	/**
	 * Tears down everything tied to the current server: local message data, the XMPP connection,
	 * the session and both preference stores. The new flag is written only after
	 * UserPreferences.clear(), which would otherwise erase it. Nothing after killProcess runs, so
	 * the alarm is what brings the app back. AlarmManager.RTC does not wake a sleeping device, so
	 * the relaunch can wait until the device is awake.
	 */
	static void switchEnvironment(ServerConfigActivity activity, int versionFlag) {
		activity.clearLocalData();
		activity.clearLocalData();
		XmppManager.getInstance(activity).disconnect();
		BanbantongApp.getInstance().resetSession();
		AppPreferences.getInstance().clear();
		UserPreferences.getInstance().clear();
		UserPreferences.getInstance().setVersionFlag(versionFlag);
		ViewUtil.cancelNotifications(BanbantongApp.getInstance().getApplicationContext());
		// restart from the welcome screen two seconds after this process is killed
		Intent intent = new Intent(BanbantongApp.getInstance().getApplicationContext(), WelcomeActivity.class);
		// FLAG_CANCEL_CURRENT with request code 0 cancels any earlier restart PendingIntent, so an
		// alarm left from a previous switch no longer fires it.
		PendingIntent restartIntent = PendingIntent.getActivity(BanbantongApp.getInstance().getApplicationContext(), 0,
				intent, PendingIntent.FLAG_CANCEL_CURRENT);
		((AlarmManager) BanbantongApp.getInstance().getApplicationContext().getSystemService(Context.ALARM_SERVICE))
				.set(AlarmManager.RTC, System.currentTimeMillis() + 2000L, restartIntent);
		AppManager.getAppManager();
		AppManager.finishAllActivities();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Only asks for confirmation. The positive listener receives the version flag, while the
	 * negative-button listener and the cancel listener get just the activity.
	 */
	static void showSwitchEnvironmentDialog(ServerConfigActivity activity, Context context, int versionFlag) {
		ConfirmDialog dialog = new ConfirmDialogBuilder(context)
				.setMessage("确定要切换运行环境吗？")
				.setPositiveButton("确定", new ServerConfigSwitchPositiveListener(activity, versionFlag))
				.setNegativeButton("取消", new ServerConfigSwitchNegativeListener(activity)).build();
		// A touch outside the dialog cancels it, and that goes to the cancel listener set next,
		// not to the negative-button listener.
		dialog.setCanceledOnTouchOutside(true);
		dialog.setOnCancelListener(new ServerConfigDialogCancelListener(activity));
		dialog.show();
	}

	@Override
	protected String getTAG() {
		return ServerConfigActivity.class.getSimpleName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_serverconfig);
		setupActionbar();
		setupViews();
	}

	private void setupActionbar() {
		// get action bar.
		TextView actionBarTitle = (TextView) findViewById(R.id.action_bar_title);
		actionBarTitle.setText("软件运行环境设置");
		View backButton = findViewById(R.id.action_bar_left_view);
		backButton.setOnClickListener(new ServerConfigBackListener(this));
		View rightView = findViewById(R.id.action_bar_right_view);
		rightView.setVisibility(View.GONE);
	}

	/**
	 * The four environment rows share the servers icon and differ only in title and listener. The
	 * host, port and extra fields are kept as members, and the save button's listener receives
	 * this activity.
	 */
	private void setupViews() {

		View restoreEnvView = findViewById(R.id.config_env_restore_view);
		setItem(restoreEnvView, R.drawable.servers, "还原默认环境");
		restoreEnvView.setOnClickListener(new ServerConfigRestoreListener(this));

		View formalEnvView = findViewById(R.id.config_env_formal_view);
		setItem(formalEnvView, R.drawable.servers, "切换到正式环境");
		formalEnvView.setOnClickListener(new ServerConfigFormalListener(this));

		View testEnvView = findViewById(R.id.config_env_test_view);
		setItem(testEnvView, R.drawable.servers, "切换到测试环境");
		testEnvView.setOnClickListener(new ServerConfigTestListener(this));

		localEnvView = findViewById(R.id.config_env_local_view);
		setItem(localEnvView, R.drawable.servers, "切换到本地环境");
		localEnvView.setOnClickListener(new ServerConfigLocalListener(this));

		customEnvView = findViewById(R.id.config_env_custom_view);

		View saveButton = findViewById(R.id.config_env_save_button);
		saveButton.setOnClickListener(new ServerConfigSaveListener(this));

		apiHostEdit = (EditText) findViewById(R.id.config_api_host_edit);
		apiPortEdit = (EditText) findViewById(R.id.config_api_port_edit);
		xmppHostEdit = (EditText) findViewById(R.id.config_xmpp_host_edit);
		xmppPortEdit = (EditText) findViewById(R.id.config_xmpp_port_edit);
		fileHostEdit = (EditText) findViewById(R.id.config_file_host_edit);
		filePortEdit = (EditText) findViewById(R.id.config_file_port_edit);
		extraEdit = (EditText) findViewById(R.id.config_extra_edit);

		// Highlights the stored environment with arrow_selector and gives the other two rows
		// servers_selector. Flag 1 marks the local row, 2 the test row, and 3 or any other value
		// the formal row.
		switch (UserPreferences.getInstance().getVersionFlag()) {
		case 1:
			findViewById(R.id.config_env_local_view).setBackgroundResource(R.drawable.arrow_selector);
			findViewById(R.id.config_env_test_view).setBackgroundResource(R.drawable.servers_selector);
			findViewById(R.id.config_env_formal_view).setBackgroundResource(R.drawable.servers_selector);
			break;
		case 2:
			findViewById(R.id.config_env_local_view).setBackgroundResource(R.drawable.servers_selector);
			findViewById(R.id.config_env_test_view).setBackgroundResource(R.drawable.arrow_selector);
			findViewById(R.id.config_env_formal_view).setBackgroundResource(R.drawable.servers_selector);
			break;
		case 3:
			findViewById(R.id.config_env_local_view).setBackgroundResource(R.drawable.servers_selector);
			findViewById(R.id.config_env_test_view).setBackgroundResource(R.drawable.servers_selector);
			findViewById(R.id.config_env_formal_view).setBackgroundResource(R.drawable.arrow_selector);
			break;
		default:
			findViewById(R.id.config_env_local_view).setBackgroundResource(R.drawable.servers_selector);
			findViewById(R.id.config_env_test_view).setBackgroundResource(R.drawable.servers_selector);
			findViewById(R.id.config_env_formal_view).setBackgroundResource(R.drawable.arrow_selector);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Each row view must contain image_icon and text_name, or findViewById returns null and the
	 * call on it throws. The icon is set as the ImageView background.
	 */
	private void setItem(View view, int iconResId, String title) {
		final ImageView iconView = (ImageView) view.findViewById(R.id.image_icon);
		final TextView titleView = (TextView) view.findViewById(R.id.text_name);
		iconView.setBackgroundResource(iconResId);
		titleView.setText(title);
	}

	/**
	 * Empties stored messages and chat records, then blanks board records in place instead of
	 * deleting them. A board record whose text contains 新公告 or 新作业 keeps its text, time and unread
	 * count. Any other record gets empty text, a null time and zero unread, and is written back.
	 * For example, text "新作业 math" is left as is. getText() must not return null, or contains()
	 * throws.
	 */
	final void clearLocalData() {
		FileUtil.createDir(BanbantongApp.getInstance().getImageDir());
		FileUtil.createDir(BanbantongApp.getInstance().getMediaDir());
		MessageRecordDao.getInstance(this).clearAll();
		ChatRecordDao.getInstance(this).deleteAll();
		ArrayList<BoardRecord> boardRecords = ChatRecordDao.getInstance(this).getBoardRecords();
		for (int i = 0; i < boardRecords.size(); i++) {
			BoardRecord boardRecord = boardRecords.get(i);
			if (!boardRecord.getText().contains("新公告") && !boardRecord.getText().contains("新作业")) {
				boardRecord.setText("");
				boardRecord.setTime(null);
				boardRecord.setUnread(0);
				ChatRecordDao.getInstance(this).updateBoardRecord(boardRecord);
			}
		}
		// Re-sorts the app's recent messages after the board records changed.
		BanbantongApp.getInstance().sortRecentMessages();
	}

}
