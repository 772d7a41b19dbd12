/*
 * Shows a child's profile (avatar, name, class and school) and lets the user change the name and
 * the avatar. onCreate reads childId, gradeId and sfjystatus from the intent, starts
 * getChildProfile, and then finds the views that bindProfile later fills. On success,
 * getChildProfile caches the profile in AccountPreferences. To change the avatar, an image comes
 * back through onActivityResult, is compressed, and is uploaded by uploadAvatar.
 * UploadHttpReqCallBack passes the returned URL to updateAvatar, which saves it on the server,
 * updates the cache and redraws the avatar. A name edit returns from ModifyInfoActivity under
 * request code 1002.
 */
package cn.torsalio.jiaxiao.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.MyApplication;
import cn.torsalio.jiaxiao.api.BaseAPI;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.api.model.UploadFileResponse;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.HttpReqCallBack;
import cn.torsalio.jiaxiao.http.HttpRequestT;
import cn.torsalio.jiaxiao.http.RetrofitCallback;
import cn.torsalio.jiaxiao.storage.preferences.AccountPreferences;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.ui.widget.ImageCaptureHelper;
import cn.torsalio.jiaxiao.utils.FileUtil;
import cn.torsalio.jiaxiao.utils.ImageUtils;
import cn.torsalio.jiaxiao.utils.LogUtils;
import cn.torsalio.jiaxiao.utils.ToastUtils;
import cn.torsalio.jx.uc.domain.BaseChildInfo;
import cn.torsalio.jx.uc.domain.ChildProfile;

import com.alibaba.fastjson.JSON;
import com.ralretec.banbantong.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import retrofit.RetrofitError;

/**
 * 孩子信息
 * 
 * 
 */
@SuppressLint("NewApi")
public class ChildInfoActivity extends BaseActivity {
	private LinearLayout headerLayout,nameLayout,classLayout,schoolLayout;
	private ImageCaptureHelper captureHelper;
	private TextView nameText,classText,addClassView,schoolText,tipText;
	private Intent sourceIntent;
	private ImageView avatarView;
	private ImageLoader imageLoader;
	DisplayImageOptions displayOptions;
	/**
	 * Defaults to -1 when the extra is missing, and is then sent to the server as "-1".
	 */
	private long  childId;
	private String gradeId;
	/**
	 * Chooses the class text in bindProfile. A missing extra gives -1, which takes the class-name
	 * branch.
	 */
	private int sfjyStatus;
	private Context context;
	/**
	 * The URL returned by the latest successful upload, which is then sent to updateAvatar.
	 */
	String avatarUrl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getIntentValues();
		context = this;
		imageLoader = ImageLoader.getInstance();
		// Shows the default header icon while loading, for an empty URI, and on failure. RGB_565
		// stores 2 bytes per pixel instead of the 4 used by ARGB_8888.
		displayOptions = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(true)
				.showImageOnLoading(R.drawable.default_header_icon)
				.showImageForEmptyUri(R.drawable.default_header_icon)
				.showImageOnFail(R.drawable.default_header_icon).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				// 设置图片以如何的编码方式显示
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		setContentView(R.layout.activity_childinfo);
		// The response handler calls bindProfile, which writes to the text views that initView
		// looks up.
		getChildProfile(childId);
		initView();
		setListener();
	}

	private void getIntentValues() {
		sourceIntent = getIntent();

		childId = sourceIntent.getLongExtra("childId",-1);
		gradeId = sourceIntent.getStringExtra("gradeId");
		sfjyStatus = sourceIntent.getIntExtra("sfjystatus",-1);
	}

	@Override
	protected void initView() {

		backTitle.setText(R.string.tab_me);

		actionbarTitle.setText(getResources().getString(R.string.string_child_info));

		// 头部头像
		headerLayout = (LinearLayout) findViewById(R.id.ll_header_icon);
		headerLayout.findViewById(R.id.iv_left).setVisibility(View.GONE);

		avatarView = (ImageView) headerLayout.findViewById(R.id.iv_oval_right);
		avatarView.setVisibility(View.VISIBLE);
		avatarView.setImageResource(R.drawable.default_header_icon);

		// Passing -1 as the icon leaves the row's icon alone; only the label and an empty right
		// text are set.
		setItemData(headerLayout, -1, R.string.string_child_icon, "");

		// 昵称
		nameLayout = (LinearLayout) findViewById(R.id.ll_name);
		nameLayout.findViewById(R.id.iv_left).setVisibility(View.GONE);
		setItemData(nameLayout, -1, R.string.string_child_name, "");
		nameLayout.findViewById(R.id.divider_top).setVisibility(View.GONE);
		nameText = (TextView) nameLayout.findViewById(R.id.tv_right);

		classLayout = (LinearLayout) findViewById(R.id.ll_childClassName);
		classLayout.findViewById(R.id.iv_left).setVisibility(View.GONE);
		classLayout.findViewById(R.id.arrow).setVisibility(View.GONE);
		setItemData(classLayout, -1, R.string.string_child_class, "");
		classText = (TextView)classLayout.findViewById(R.id.tv_right);

		schoolLayout = (LinearLayout) findViewById(R.id.ll_childSchoolName);
		schoolLayout.findViewById(R.id.iv_left).setVisibility(View.GONE);
		setItemData(schoolLayout, -1, R.string.string_child_school, "");
		schoolLayout.findViewById(R.id.divider_top).setVisibility(View.GONE);
		schoolLayout.findViewById(R.id.arrow).setVisibility(View.GONE);
		schoolText = (TextView)schoolLayout.findViewById(R.id.tv_right);

		tipText = (TextView)findViewById(R.id.tishiyu);
		addClassView = (TextView)findViewById(R.id.addClass);

	}

	/**
	 * 设置条目数据
	 * 
	 * @param parent
	 * @param iconResId
	 * @param textResId
	 * @param rightText
	 */
	private void setItemData(LinearLayout parent, int iconResId,
							 int textResId, String rightText) {
		// -1 means "leave unchanged" for both the icon and the label. The right text is always
		// overwritten, so "" clears it.
		ImageView iconView = (ImageView) parent.findViewById(R.id.iv_left);
		if (iconResId != -1) {
			iconView.setBackgroundResource(iconResId);
		}

		TextView textView = (TextView) parent.findViewById(R.id.tv_left);
		if (textResId != -1) {
			textView.setText(textResId);
		}

		TextView rightTextView = (TextView) parent.findViewById(R.id.tv_right);
		rightTextView.setText(rightText);
	}
	
	/**
	 * 显示用户信息
	 * 
	 * @param profile
	 */
	private void bindProfile(ChildProfile profile) {
		if (profile == null) {
			return;
		}
		// The "!100" suffix is added only to a non-empty avatar URL. An empty or null value is
		// passed through as is, so the loader shows its empty-URI default icon.
		if(!TextUtils.isEmpty(profile.getAvatar())){
			imageLoader.displayImage(profile.getAvatar()+"!100", avatarView, displayOptions);
		}else{
			imageLoader.displayImage(profile.getAvatar(), avatarView, displayOptions);
		}

		nameText.setText(profile.getName());
		// Status 2 shows pending-review text and a tip. Status 0 shows "not joined" and the
		// add-class button. Status 4 shows "not joined", the button, and a rejection tip. Any
		// other value shows the class name from the profile.
		if(sfjyStatus == 2){
			classText.setText("待审核班级");
			tipText.setVisibility(View.VISIBLE);
			tipText.setText("班级信息待班主任审核，通过后即可收取班级作业通知，请耐心等待～");
		}else if(sfjyStatus == 0){
			classText.setText("未加入班级");
			addClassView.setVisibility(View.VISIBLE);
		}else if(sfjyStatus == 4) {
			classText.setText("未加入班级");
			tipText.setVisibility(View.VISIBLE);
			addClassView.setVisibility(View.VISIBLE);
			tipText.setText("班级信息审核未通过，请重新加入班级，如有问题可及时与班主任联系");
		}else {
			classText.setText("" + profile.getClassInfo().getClassName());
		}

		schoolText.setText(""+profile.getSchoolInfo().getSchoolName());
	}
	@Override
	protected void initData() {

	}



	@Override
	protected void setListener() {
		nameLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 1002 must match the case in onActivityResult that writes the
				// returned "info" into nameText.
				Intent it = new Intent(context, ModifyInfoActivity.class);
				it.putExtra("info", nameText.getText().toString());
				it.putExtra("type", 1002);
				it.putExtra("childId",childId);
				startActivityForResult(it, 1002);
			}
		});
		headerLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The capture helper and its popup are created on the first tap only. Later taps
				// just show the dropdown again.
				if (captureHelper == null) {
					captureHelper = new ImageCaptureHelper(ChildInfoActivity.this, MyApplication.getInstance()
								.getAppTempDir());
					captureHelper.showPopupWindow(findViewById(R.id.fl_parent_root));
				}
				captureHelper.showDropDown();
			}
		});

		addClassView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(context, AddChildClassActivity.class);
				it.putExtra("fromActivity", getTAG());
				it.putExtra("gradeId",gradeId);
				startActivity(it);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// info is read before resultCode is checked, but only case 1002 uses it.
		String info = null;
		if (data != null) {
			info = data.getStringExtra("info");
		}

		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 1: {
					// 得到图片的绝对路径
					Uri uri = data.getData();
					// Resolves a file path from the returned Uri. A "file" scheme gives the path
					// directly. A "content" scheme queries the MediaStore DATA column and uses its
					// value when the column exists and the cursor has a row. Otherwise the path
					// stays the Uri's string form.
					String scheme = uri.getScheme();
					String imagePath = String.valueOf(uri);
					if (scheme.equalsIgnoreCase("file")) {
						imagePath = uri.getPath();
					} else {
						if (scheme.equalsIgnoreCase("content")) {
							String[] projection = {MediaStore.Images.Media.DATA};
							CursorLoader loader = new CursorLoader(this, uri, projection,
									null, null, null);
							// Calling loadInBackground directly runs the query synchronously on
							// the current thread.
							Cursor cursor = loader.loadInBackground();
							int column_index = cursor
									.getColumnIndex(MediaStore.Images.Media.DATA);
							if (column_index >= 0 && cursor.moveToFirst()) {
								imagePath = cursor.getString(column_index);
							}
							cursor.close();
						}
					}
					// Whether the compressed file exists is only logged. The upload is still
					// attempted, and uploadAvatar itself rejects an empty path.
					String newPath = ImageUtils.compressImage(imagePath);
					if (FileUtil.isFileExist(newPath)) {
						LogUtils.log(getTAG(), newPath);
					} else {
						LogUtils.log(getTAG(), "Error" + newPath);
					}
					uploadAvatar(newPath);
					break;
				}

				case 2: {
					// If no capture helper exists, falls back to tmp_image.jpg in the app temp
					// directory.
					String imagePath = captureHelper == null ? MyApplication
							.getInstance().getAppTempDir() + "tmp_image.jpg"
							: captureHelper.getImagePath();
					imagePath = ImageUtils.compressImage(imagePath);
					ImageUtils.adjustImage(imagePath);
					uploadAvatar(imagePath);
					break;
				}
				case 1002:
					nameText.setText(info);
					break;
				default:
					break;
			}
		}

		// The parent class receives the result after this activity has handled it.
		super.onActivityResult(requestCode, resultCode, data);
	}
	private class UploadHttpReqCallBack extends HttpReqCallBack {



		public UploadHttpReqCallBack(){
			super();
		}

		@Override
		public void onStart() {
			super.onStart();
		}


		@Override
		public void onResult(String result) {
			UploadFileResponse data = JSON.parseObject(result, UploadFileResponse.class);
			if(result == null){
				ToastUtils.showToast(context, "上传图片失败！");
			}else{
				// A code of 200 means the upload worked. The file URL is then saved and sent in a
				// second request that updates the profile.
				if(data.getCode() == 200){
					avatarUrl = data.getData().getUrl();
					updateAvatar(avatarUrl);
				}else{
					ToastUtils.showToast(context, "上传图片失败，错误代码："+data.getCode());
				}
			}



		}

		@Override
		public void onErrorResult(String code, String message) {

			// Logs the server message and shows the generic connection-error string.
			LogUtils.print(getTAG(), message);
			ToastUtils.showToast(context, R.string.string_server_connect_error);
		}

		
	}

	private void uploadAvatar(String path) {
		// An empty path means compression produced no file, so no upload is sent.
		if (!TextUtils.isEmpty(path)) {

			UploadHttpReqCallBack httpReqCallBack =  new UploadHttpReqCallBack();
			BaseAPI.uploadFile(context, path, httpReqCallBack);
		} else {
			ToastUtils.showToast(context, "图片压缩失败！");
		}
	}
	/**
	 * 更新头像
	 *
	 * @param avatarUrl
	 */
	private void updateAvatar(final String avatarUrl){
		// Takes the cached BaseChildInfo for childId, sets the new avatar on it, and sends it as
		// the request body along with the login token.
		HttpRequestT<BaseChildInfo> childInfoHttpRequestT = HttpRequestT.getInstance();
		BaseChildInfo childProfile = AccountPreferences.getInstance().getChildProfile(childId);
		childProfile.setAvatar(avatarUrl);
		childInfoHttpRequestT.setData(childProfile);
		String token = AppPreferences.getInstance().getLoginToken();
		JxServiceManager.getInstance(
				EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.UCService))
				.getUcService().setChildProfile(token,childInfoHttpRequestT,
								new RetrofitCallback<Object>(this, false, false, "") {
									@Override
									public void onResponse(ResponseT<Object> t) {
										// On "0000000", updates the cached ChildProfile so later
										// reads see the new avatar, then redraws it with the same
										// "!100" suffix that bindProfile uses.
										if (t.getRtnCode().equals("0000000")) {
											LogUtils.print("Login",
													"result.toString() :" + t.getBizData());
											ChildProfile profile = AccountPreferences.getInstance().getChildProfile(childId);
											profile.setAvatar(avatarUrl);
											AccountPreferences.getInstance().setChildProfile(
													profile);
											if(!TextUtils.isEmpty(avatarUrl)){
												imageLoader.displayImage(avatarUrl+"!100", avatarView, displayOptions);
											}
										} else{
											ToastUtils.showToast(context, "修改头像失败");

										}
									}

									@Override
									public void onError(RetrofitError error) {

									}

								});
	}

	private void getChildProfile(long childId) {

		HttpRequestT<Map<String,String>> mapHttpRequestT = HttpRequestT.getInstance();
		Map<String, String> map = new HashMap<>();
		// childId is sent as a decimal string; for example, 42 becomes "42".
		map.put("childId", childId + "");
		mapHttpRequestT.setData(map);
		String token = AppPreferences.getInstance().getLoginToken();
		JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.UCService)).getUcService().getChildProfile(token, mapHttpRequestT,
				new RetrofitCallback<ChildProfile>(this, true) {

					@Override
					public void onError(RetrofitError error) {
						ToastUtils.showToast(context, error.toString());
					}

					@Override
					public void onResponse(ResponseT<ChildProfile> childProfileResponseT) {
						// On the success code, the profile is cached before bindProfile fills the
						// views. Any other code shows a toast and leaves the views at their
						// defaults.
						if (childProfileResponseT.getRtnCode().equals("0000000")) {
							LogUtils.print("Login", "result.toString() :" + childProfileResponseT.getBizData());
							ChildProfile childProfile = childProfileResponseT.getBizData();
							AccountPreferences.getInstance().setChildProfile(childProfile);
							bindProfile(childProfile);

						} else {
							ToastUtils.showToast(context, "请求孩子信息失败");
						}
					}
				});

	}

	@Override
	protected String getTAG() {
		return ChildInfoActivity.class.getSimpleName();
	}

}
