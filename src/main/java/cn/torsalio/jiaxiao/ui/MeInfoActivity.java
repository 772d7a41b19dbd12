/*
 * Shows and edits the signed-in user's profile: avatar, sex, name, contact phone and area rows.
 * Each time the activity resumes, it fetches the profile from the user service, caches it in
 * AccountPreferences and fills the rows. Name and phone are edited in ModifyInfoActivity and come
 * back through onActivityResult under request codes 1000 and 1001. Sex changes go through the
 * popup and updateSex. A new avatar arrives as a URI (code 1) or as a file from the capture helper
 * (code 2); it is compressed and uploaded, and updateIcon then saves the returned URL to the
 * profile. The cached profile is the shared state that updateSex and updateIcon modify and send
 * back.
 */
package cn.torsalio.jiaxiao.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputFilter;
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
import cn.torsalio.jiaxiao.ui.widget.SexSelectPopWindow;
import cn.torsalio.jiaxiao.utils.FileUtil;
import cn.torsalio.jiaxiao.utils.ImageUtils;
import cn.torsalio.jiaxiao.utils.LogUtils;
import cn.torsalio.jiaxiao.utils.ToastUtils;
import cn.torsalio.jx.uc.domain.Address;
import cn.torsalio.jx.uc.domain.BaseUserInfo;
import cn.torsalio.jx.uc.domain.UserProfile;

import com.alibaba.fastjson.JSON;
import com.ralretec.banbantong.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import retrofit.RetrofitError;

/**
 * 个人信息
 */
@SuppressLint("NewApi")
public class MeInfoActivity extends BaseActivity {
	/**
	 * Holds this activity; it is passed to popups and toasts and cast to Activity for each
	 * RetrofitCallback.
	 */
	private Context context;
	private LinearLayout headerIconRow;
	private LinearLayout sexRow;
	private LinearLayout contactPhoneRow;
	private LinearLayout nameRow;
	private LinearLayout areaRow;
	private TextView nameText;
	private TextView sexText;
	private TextView contactPhoneText;
	private TextView areaText;
	private ImageView headerImage;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	private SexSelectPopWindow sexSelectPopWindow;
	/**
	 * Created lazily on the first avatar tap, so it stays null until then; onActivityResult case 2
	 * has a fallback path for that case.
	 */
	private ImageCaptureHelper imageCaptureHelper;

    /**
     * Null until an upload succeeds; updateIcon sends whatever value is held here.
     */
    String uploadedIconUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;
		imageLoader = ImageLoader.getInstance();
		// The default header drawable covers loading, an empty URI and a failed load. Images are
		// cached in memory and on disk, and RGB_565 uses two bytes per pixel instead of four.
		displayOptions = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(true)
				.showImageOnLoading(R.drawable.default_header_icon)
				.showImageForEmptyUri(R.drawable.default_header_icon)
				.showImageOnFail(R.drawable.default_header_icon).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// Must come before initView, which looks up every row in this layout.
		setContentView(R.layout.activity_meinfo);
		
		initView();
		setListener();
	}
	
	@Override
	protected void initView() {
		backTitle.setText(R.string.tab_me);
		actionbarTitle.setText(getResources().getString(R.string.string_meinfo));
		
		// set header
		headerIconRow = (LinearLayout) findViewById(R.id.ll_header_icon);
		headerIconRow.findViewById(R.id.iv_left).setVisibility(View.GONE);
		headerImage = (ImageView) headerIconRow.findViewById(R.id.iv_oval_right);
		headerImage.setVisibility(View.VISIBLE);
		headerImage.setImageResource(R.drawable.default_header_icon);
		// Passing -1 leaves the left image untouched; the right text starts empty until
		// showProfile fills it.
		setItemData(headerIconRow, -1, R.string.string_header_icon, "");
		
		// set sex
		sexRow = (LinearLayout) findViewById(R.id.ll_sex);
		sexRow.findViewById(R.id.iv_left).setVisibility(View.GONE);
		sexText = (TextView) sexRow.findViewById(R.id.tv_right);
		setItemData(sexRow, -1, R.string.string_sex, "");
		// Rows after the header hide their top divider so adjacent rows do not draw a double line.
		sexRow.findViewById(R.id.divider_top).setVisibility(View.GONE);
		
		// set name
		nameRow = (LinearLayout) findViewById(R.id.ll_name);
		nameRow.findViewById(R.id.iv_left).setVisibility(View.GONE);
		setItemData(nameRow, -1, R.string.string_name, "");
		nameRow.findViewById(R.id.divider_top).setVisibility(View.GONE);
		nameText = (TextView) nameRow.findViewById(R.id.tv_right);
		
		// set contact phone
		contactPhoneRow = (LinearLayout) findViewById(R.id.ll_contact_phone);
		contactPhoneRow.findViewById(R.id.iv_left).setVisibility(View.GONE);
		setItemData(contactPhoneRow, -1, R.string.string_contact_phone, "");
		contactPhoneRow.findViewById(R.id.divider_top).setVisibility(View.GONE);
		contactPhoneText = (TextView) contactPhoneRow.findViewById(R.id.tv_right);
		// TextView filters also apply to setText, so a longer contact value from the server or the
		// editor is cut to 11 characters.
		contactPhoneText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
		
		// set area
		areaRow = (LinearLayout) findViewById(R.id.ll_area);
		areaRow.findViewById(R.id.iv_left).setVisibility(View.GONE);
		areaRow.findViewById(R.id.arrow).setVisibility(View.GONE);
		setItemData(areaRow, -1, R.string.string_me_area, "");
		areaText = (TextView) areaRow.findViewById(R.id.tv_right);

		// The popup is anchored to the root frame; its selection callback is attached in
		// setListener.
		sexSelectPopWindow = new SexSelectPopWindow(context, findViewById(R.id.fl_parent_root));
	}
	
	/**
	 * Fills one settings row from its three child views; a leftImageId of -1 means keep the
	 * existing left image.
	 */
	private void setItemData(LinearLayout rowLayout, int leftImageId, int leftTextId, String rightText) {
		ImageView imageView = (ImageView) rowLayout.findViewById(R.id.iv_left);
		if (leftImageId != -1)
			imageView.setBackgroundResource(leftImageId);
		TextView lefTextView = (TextView) rowLayout.findViewById(R.id.tv_left);
		lefTextView.setText(leftTextId);
		TextView rightTextView = (TextView) rowLayout.findViewById(R.id.tv_right);
		rightTextView.setText(rightText);
	}
	
	@Override
	protected void setListener() {
		nameRow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The "type" extra and the request code are both 1000, and onActivityResult
				// matches on that code to write the returned "info" into the name row.
				Intent intent = new Intent(context, ModifyInfoActivity.class);
				intent.putExtra("info", nameText.getText().toString());
				intent.putExtra("type", 1000);
				startActivityForResult(intent, 1000);
			}
		});
		contactPhoneRow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ModifyInfoActivity.class);
				intent.putExtra("info", contactPhoneText.getText().toString());
				intent.putExtra("type", 1001);
				startActivityForResult(intent, 1001);
			}
		});
		headerIconRow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                // Creates the helper and attaches its popup only once; later taps just reopen the
                // drop-down.
                if (imageCaptureHelper == null) {
                    imageCaptureHelper = new ImageCaptureHelper(context, MyApplication.getInstance().getAppTempDir());
                    imageCaptureHelper.showPopupWindow(findViewById(R.id.fl_parent_root));
                }
                imageCaptureHelper.showDropDown();
			}
		});
		// The label is not changed here; updateSex changes it only after the server accepts the
		// new value.
		sexSelectPopWindow.setItemClickListener(new SexSelectPopWindow.ItemClickListener() {

			@Override
			public void onSexSelected(int sex) {
				updateSex(sex);
			}
		});
		sexRow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sexSelectPopWindow.show();
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		// Refetches on every resume. Because onActivityResult runs before onResume, the fetched
		// profile then overwrites rows, including text just set from a result.
		getProfile();
	}
	
	private void getProfile() {
		String jxToken = AppPreferences.getInstance().getLoginToken();
		// "0000000" is the success code. Other codes show the server message, and transport errors
		// are ignored.
		JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.UCService)).getUcService().getProfile(jxToken, new RetrofitCallback<UserProfile>((Activity)context, false, false, "") {
			@Override
			public void onResponse(ResponseT<UserProfile> response) {
				if (response.getRtnCode().equals("0000000")) {
					LogUtils.info("Login", "result.toString() :" + response.getBizData());
					UserProfile userProfile = response.getBizData();
					// set profile
					AccountPreferences.getInstance().setUserProfile(userProfile);
					
					showProfile(userProfile);
				} else {
					ToastUtils.showToast(context, response.getMsg());
				}
			}

			@Override
			public void onError(RetrofitError error) {

			}
		});
	}

	/**
	 * set profile
	 */
	private void showProfile(UserProfile userProfile) {
		String userIcon = userProfile.getUserIcon();
		String userSex = userProfile.getUserSex();
		String userName = userProfile.getUserName();
		String contactInfo = userProfile.getContactInfo();
		Address address = userProfile.getContactAddress();

		// An empty icon URL keeps whatever image is already shown, which after initView is the
		// default drawable.
		if (!TextUtils.isEmpty(userIcon)) 
			imageLoader.displayImage(userIcon+"!100", headerImage, displayOptions);//显示缩略图
		// Any value other than "1", including null, is shown as 女.
		if ("1".equals(userSex)) 
			sexText.setText("男");
		else
			sexText.setText("女");
		nameText.setText(userName);
		contactPhoneText.setText(contactInfo);
		// Shows the province and city joined with a single space when both are present, and an
		// empty area otherwise.
		if (address != null && address.getProvince() != null && address.getCity() != null)
			areaText.setText(address.getProvince().getName() + " " + address.getCity().getName());
		else
			areaText.setText("");
	}
	
	@Override
	protected String getTAG() {
		return MeInfoActivity.class.getSimpleName();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Read before checking resultCode, so info stays null when no Intent came back.
		String info = null;
		if (data != null) {
			info = data.getStringExtra("info");
		}
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				Uri uri = data.getData();

				// A "file" URI uses its path directly and a "content" URI is resolved through the
				// DATA column. Any other scheme keeps the full URI string as the path, and so does
				// a content query with no row or no such column.
				String scheme = uri.getScheme();
				String imagePath = String.valueOf(uri);
				if (scheme.equalsIgnoreCase("file")) {
					imagePath = uri.getPath();
				} else if (scheme.equalsIgnoreCase("content")) {
					String[] filePathColumns = {MediaStore.Images.Media.DATA};
					// loadInBackground is called directly here, so the query runs synchronously on
					// the calling thread.
					Cursor c = new CursorLoader(this, uri, filePathColumns, null, null, null).loadInBackground();
					int columnIndex = c.getColumnIndex(MediaStore.Images.Media.DATA);
					if (columnIndex >= 0 && c.moveToFirst()) {
						imagePath = c.getString(columnIndex);
					}
					c.close();
				}
				// Whether the compressed file exists is only logged. Upload is attempted either
				// way, and uploadImage rejects only an empty path.
				String newImagePath = ImageUtils.compressImage(imagePath);
				if (FileUtil.isFileExist(newImagePath)) {
					LogUtils.debug(getTAG(), newImagePath);
				} else {
					LogUtils.debug(getTAG(), "Error" + newImagePath);
				}
				uploadImage(newImagePath);
				break;
			case 1000:
				nameText.setText(info);
				break;
			case 1001:
				contactPhoneText.setText(info);
				break;
			case 2:
				// Without a helper, the path falls back to the app temp directory plus
				// "tmp_image.jpg".
				String path = imageCaptureHelper == null ? MyApplication.getInstance().getAppTempDir() + "tmp_image.jpg" : imageCaptureHelper.getImagePath();
				path = ImageUtils.compressImage(path);
				// Runs on the compressed copy, so normalization is applied to the file that is
				// uploaded.
				ImageUtils.normalizeImage(path);
				uploadImage(path);
				break;
			default:
				break;
			}
		}
		// The superclass sees every result, including cancelled ones and unknown request codes.
		super.onActivityResult(requestCode, resultCode, data);
	}


    /**
     * 上传图片
     */
    private void uploadImage(String path) {
        // An empty path is taken to mean compression failed, so nothing is sent.
        if (!TextUtils.isEmpty(path)) {

            UploadHttpReqCallBack uploadHttpReqCallBack = new UploadHttpReqCallBack();
            BaseAPI.uploadFile(context, path, uploadHttpReqCallBack);
        } else {
            ToastUtils.showToast(context, "图片压缩失败！");
        }
    }

    /**
     * Receives the raw upload response; it parses it as JSON into UploadFileResponse and, on code
     * 200, hands the URL on to updateIcon.
     */
    private class UploadHttpReqCallBack extends HttpReqCallBack {

        @Override
        public void onStart() {
            super.onStart();

        }

        @Override
        public void onResult(String response) {
            // Parsed before the null check; a code of 200 is the only success value.
            UploadFileResponse uploadFileResponse = JSON.parseObject(response, UploadFileResponse.class);
            if (response == null) {
                ToastUtils.showToast(context, "上传图片失败！");
            }else if (uploadFileResponse.getCode() == 200) {
                // Kept in a field because updateIcon and its callback both read it after this
                // method returns.
                uploadedIconUrl = uploadFileResponse.getData().getUrl();
                updateIcon();
            } else {
                ToastUtils.showToast(context, "上传图片失败，错误代码：" + uploadFileResponse.getCode());
            }

        }

        @Override
        public void onErrorResult(String errorNo, String msg) {
            // Server errors are logged with their message, and the user sees a generic connection
            // toast.
            LogUtils.info(getTAG(), msg);
            ToastUtils.showToast(context, R.string.string_server_connect_error);
        }

    }


    /**
     * Writes the uploaded URL into the cached profile and sends the whole profile through
     * setProfile. On success, it re-reads the cache, stores the URL and shows the thumbnail.
     */
    private void updateIcon() {
	
		HttpRequestT httpRequest = HttpRequestT
				.getInstance();
		BaseUserInfo userProfile = AccountPreferences.getInstance().getUserProfile();
		// The cached object is changed before the server answers; the explicit save happens only
		// in the success branch.
		userProfile.setUserIcon(uploadedIconUrl);
		httpRequest.setData(userProfile);
		String jxToken = AppPreferences.getInstance().getLoginToken();
		JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.UCService)).getUcService().setProfile(jxToken, httpRequest, new RetrofitCallback<Object>((Activity)context, false, false, "") {
			@Override
			public void onResponse(ResponseT<Object> response) {
				LogUtils.info("Login", "result.toString() :" + response.getBizData());
				if (response.getRtnCode().equals("0000000")) {
					// set profile
					UserProfile userProfile = AccountPreferences.getInstance().getUserProfile();
					userProfile.setUserIcon(uploadedIconUrl);
					AccountPreferences.getInstance().setUserProfile(userProfile);
					
					if (!TextUtils.isEmpty(uploadedIconUrl)) 
						//显示缩略图
						imageLoader.displayImage(uploadedIconUrl+"!100", headerImage, displayOptions);
				} else {
					// Failure reuses the string_update_remarkName_fail message.
					ToastUtils.showToast(context, R.string.string_update_remarkName_fail);
				}
			}

			@Override
			public void onError(RetrofitError error) {

			}
		});
	}

	/**
	 * Sends the sex as its decimal string, for example 1 becomes "1". The same rule as showProfile
	 * applies: only 1 is shown as 男, and any other value is shown as 女.
	 */
	private void updateSex(final int sex) {
		HttpRequestT httpRequest = HttpRequestT
				.getInstance();
		BaseUserInfo userProfile = AccountPreferences.getInstance().getUserProfile();
		userProfile.setUserSex(sex + "");
		httpRequest.setData(userProfile);
		String jxToken = AppPreferences.getInstance().getLoginToken();
		// The sex value is final, so this callback can use the same value for both the cache and
		// the label.
		JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.UCService)).getUcService().setProfile(jxToken, httpRequest, new RetrofitCallback<Object>((Activity)context, false, false, "") {
			@Override
			public void onResponse(ResponseT<Object> response) {
				LogUtils.info("Login", "result.toString() :" + response.getBizData());
				if (response.getRtnCode().equals("0000000")) {
					// set profile
					UserProfile userProfile = AccountPreferences.getInstance().getUserProfile();
					userProfile.setUserSex(sex + "");
					// Saved only on success, so a failed or erroring request leaves the stored
					// profile's sex as the server last returned it.
					AccountPreferences.getInstance().setUserProfile(userProfile);

					if (sex == 1) {
						sexText.setText("男");
					} else {
						sexText.setText("女");
					}
				} else {
					ToastUtils.showToast(context, R.string.string_update_remarkName_fail);
				}
			}

			@Override
			public void onError(RetrofitError error) {

			}
		});
	}

	@Override
	protected void initData() {
		
	}
}
