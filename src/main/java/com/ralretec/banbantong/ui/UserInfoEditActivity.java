/*
 * Edits either the signed-in user's profile or a child's profile; the "come_from" intent extra
 * picks the mode ("0" or "1" for self, "2" for child). onInitView binds the views, attaches click
 * listeners and a ProfileSync listener, and creates the image loader, then getIntentValue fills
 * the form from the serialised account. A new avatar comes from the gallery (request 1) or the
 * camera (request 2). Both go through CropImageActivity (request 4), whose output file sets
 * avatarPath and avatarName. saveUserInfo or saveChildInfo later upload that file together with
 * the form fields. switchGender flips the shared gender value that both saves send as isFemale.
 */
package com.ralretec.banbantong.ui;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.b.a.b.d_2;
import com.ralretec.banbantong.BanbantongApp;
import com.ralretec.banbantong.R;
import com.ralretec.banbantong.api.TeacherApi;
import com.ralretec.banbantong.api.protocol.ChildAccount;
import com.ralretec.banbantong.api.protocol.UserAccount;
import com.ralretec.banbantong.common.ImageCaptureHelper;
import com.ralretec.banbantong.common.ImageLoaderFactory;
import com.ralretec.banbantong.common.SdCardUtils;
import com.ralretec.banbantong.common.ViewUtils;
import com.ralretec.banbantong.net.ApiParams;
import com.ralretec.banbantong.net.sync.ProfileSync;
import com.ralretec.banbantong.ui.base.HeaderBaseActivity;

import java.io.File;

/**
 * 用户个人信息编辑界面
 */
public class UserInfoEditActivity extends HeaderBaseActivity {

	private ImageView avatarView;
	/**
	 * avatarName and avatarPath stay null until an avatar is picked or cropped, and both save
	 * methods pass them through as they are.
	 */
	String avatarName = null;
	String avatarPath = null;
	File avatarFile = null;
	/**
	 * Stays null in the shown code, so the camera result falls back to tmp_image.jpg in the head
	 * directory.
	 */
	ImageCaptureHelper captureHelper = null;

	EditText nameEdit;
	ImageView genderImage;
	/**
	 * 0 or 1 maps to one of two gender images. switchGender leaves any other value, and its image,
	 * unchanged.
	 */
	int gender;
	private TextView classLabel;
	EditText phoneEdit;
	private TextView teacherLabel;
	EditText addressEdit;
	int childId;
	String comeFrom; //0、1:点击自己、2:点击孩子
	private com.b.a.b.f imageLoader;
	private d_2 displayOptions;
	private LinearLayout payLayout;
	private TextView payNumberView;
	private ImageView payArrow;

	/**
	 * 保存用户个人信息
	 */
	static void saveUserInfo(UserInfoEditActivity activity) {
		// Saving your own profile sends userName, isFemale (the gender int as a string),
		// phoneNumber and homeAddress, plus the avatar name and path, which may be null.
		ApiParams params = new ApiParams();
		params.put("userName", activity.nameEdit.getText().toString().trim());
		params.put("isFemale", String.valueOf(activity.gender));
		params.put("phoneNumber", activity.phoneEdit.getText().toString().trim());
		params.put("homeAddress", activity.addressEdit.getText().toString().trim());
		new TeacherApi(activity).updateUserInfo(activity.avatarName, activity.avatarPath, params,
				new SaveUserInfoCallback(activity));
	}

	/**
	 * 保存孩子信息
	 */
	static void saveChildInfo(UserInfoEditActivity activity) {
		// Saving a child sends only id, name and isFemale. In child mode the phone and address
		// fields show the class and teacher and are disabled, so they are not sent.
		ApiParams params = new ApiParams();
		params.put("id", String.valueOf(activity.childId));
		params.put("name", activity.nameEdit.getText().toString().trim());
		params.put("isFemale", String.valueOf(activity.gender));
		new TeacherApi(activity).updateChildInfo(activity.avatarName, activity.avatarPath, params,
				new SaveChildInfoCallback(activity));
	}

	/**
	 * 切换性别
	 */
	static void switchGender(UserInfoEditActivity activity) {
		// Toggles between 0 and 1 and swaps the image with it: gender 0 becomes 1 with the second
		// image, and 1 becomes 0.
		if (activity.gender == 0) {
			activity.genderImage.setImageResource(2130838053);
			activity.gender = 1;
		} else if (activity.gender == 1) {
			activity.genderImage.setImageResource(2130838052);
			activity.gender = 0;
		}
	}

	private String getImagePath() {
		// Every crop writes to this one fixed path, so each new avatar overwrites head_tmp.jpg.
		return BanbantongApp.getInstance().getHeadDir() + "head_tmp.jpg";
	}

	private void getIntentValue() {
		Intent intent = getIntent();
		// The come_from extra is required, because the comparisons below call equals on it
		// directly.
		comeFrom = intent.getStringExtra("come_from");
		
		if(comeFrom.equals("0") || comeFrom.equals("1")){//点击自己
			UserAccount account = (UserAccount)intent.getSerializableExtra("account_detail");
			if(account!=null){
				setViewShow(account);
			}
		}else if(comeFrom.equals("2")){//点击孩子
			ChildAccount childAccount = (ChildAccount)intent.getSerializableExtra("account_detail");
			// The labels are switched to class and teacher before the child data is written into
			// the same two fields.
			setClass();//设置显示班级
			childId = childAccount.getId();
			if(childAccount!=null){
				setChildrenViewShow(childAccount);
				phoneEdit.setEnabled(false);
				addressEdit.setEnabled(false);
			}
		}

	}

	/*
	 * 显示用户头像
	 */
	final void setAvatarShow(int resourceId, String avatar) {
		// Runs only when the SD card check passes. The avatar path is the head directory plus the
		// given name, so the two always match.
		if (SdCardUtils.checkSdCard(this, "没有sd卡，无法更换头像。")) {
			avatarView.setImageResource(resourceId);
			avatarName = avatar;
			avatarPath = BanbantongApp.getInstance().getHeadDir()
					+ this.avatarName;
		}
	}

	/**
	 * 显示用户头像（Bitmap）
	 */
	private void setAvatarShow(Bitmap bm) {
		avatarView.setImageDrawable(new BitmapDrawable(bm));
	}

	/**
	 * 显示用户头像（头像 url）
	 */
	private void setAvatarShow(String avatar) {
		//加载头像
		imageLoader.a(avatar, avatarView, displayOptions);				
	}
	
	/**
	 * 显示孩子信息
	 * @param childAccount
	 */
	private void setChildrenViewShow(ChildAccount childAccount){
		if(!TextUtils.isEmpty(childAccount.getAvatar())){
			// The stored child avatar value gets the "!100.jpg" suffix; the own-profile view uses
			// "!200.jpg".
			setAvatarShow(childAccount.getAvatar()+"!100.jpg");
		}
		
		if(!TextUtils.isEmpty(childAccount.getName())){
			nameEdit.setText(childAccount.getName());
		}
		
		//获取当前用户性别
		gender = childAccount.getGender();
		if (gender==0) {
			genderImage.setImageResource(2130838052);
		}else if (1==gender) {
			genderImage.setImageResource(2130838053);
		}
		
		if(!TextUtils.isEmpty(childAccount.getClassName())){
			// In child mode phoneEdit holds the class name and addressEdit the head teacher's
			// name, matching the labels set by setClass.
			phoneEdit.setText(childAccount.getClassName());
		}
		
		if(!TextUtils.isEmpty(childAccount.getTeacherName())){
			addressEdit.setText(childAccount.getTeacherName());
		}
		
	}
	
	/**
	 * 将标签改为班级和班主任
	 */
	private void setClass(){
		classLabel.setText("班级");
		phoneEdit.setHint("未知");
		teacherLabel.setText("班主任");
		addressEdit.setHint("未知");
	}

	/**
	 * 显示用户信息-》点击自己
	 * @param userAccount
	 */
	private void setViewShow(UserAccount userAccount){
		if (!TextUtils.isEmpty(userAccount.getAvatar())) {
			setAvatarShow(userAccount.getAvatar()+"!200.jpg");
		}
		if (!TextUtils.isEmpty(userAccount.getName())) {
			nameEdit.setText(userAccount.getName());
		}
		
		if (!TextUtils.isEmpty(userAccount.getPhoneNumber())) {
			phoneEdit.setText(userAccount.getPhoneNumber());
		}
		
		if (!TextUtils.isEmpty(userAccount.getAddress())) {
			addressEdit.setText(userAccount.getAddress());
		}

		// The pay row and its arrow are only made visible here; with no pay number they keep the
		// layout's own visibility.
		if (!TextUtils.isEmpty(userAccount.getPayNumber())) {
			payLayout.setVisibility(View.VISIBLE);
			payArrow.setVisibility(View.VISIBLE);
			payNumberView.setText(userAccount.getPayNumber());
		}
		
		//获取当前用户性别
		gender = userAccount.getGender();
		if (gender==0) {
			genderImage.setImageResource(2130838052);
		}else if (1==gender) {
			genderImage.setImageResource(2130838053);
		}
		
	}
	
	@Override
	protected final void onInitView(Bundle savedInstanceState) {
		super.onInitView(savedInstanceState);
		
		avatarView = (ImageView) findViewById(R.id.user_avatar_view);
		ImageView weibo = (ImageView) findViewById(R.id.user_avatar_weibo);
		ImageView qq = (ImageView) findViewById(R.id.user_avatar_qq);
		ImageView renrn = (ImageView) findViewById(R.id.user_avatar_renren);
		ImageView albumImage = (ImageView) findViewById(R.id.album_image);
		nameEdit = (EditText) findViewById(R.id.user_info_name_edit);
		genderImage = (ImageView) findViewById(R.id.gender_check);
		classLabel = (TextView)findViewById(R.id.user_info_phone_label);
		phoneEdit = (EditText) findViewById(R.id.user_info_phone_edit);
		teacherLabel = (TextView)findViewById(R.id.user_info_address_label);
		addressEdit = (EditText) findViewById(R.id.user_address_edit);
		payNumberView=(TextView)findViewById(R.id.user_pay_number);
		payLayout=(LinearLayout)findViewById(R.id.pay_account_layout);
		payArrow = (ImageView) findViewById(R.id.pay_arrow);
		//保存
		Button saveButton = (Button) findViewById(R.id.user_info_save_changes_button);
		//取消
		Button cancelButton = (Button) findViewById(R.id.user_info_cancel_button);

		saveButton.setOnClickListener(new EditClickListener(this, (byte) 0));
		cancelButton.setOnClickListener(new EditClickListener(this, (byte) 0));

		weibo.setOnClickListener(new EditClickListener(this, (byte) 0));
		qq.setOnClickListener(new EditClickListener(this, (byte) 0));
		renrn.setOnClickListener(new EditClickListener(this, (byte) 0));
		albumImage.setOnClickListener(new EditClickListener(this, (byte) 0));
		genderImage.setOnClickListener(new EditClickListener(this, (byte) 0));
		
		//监听同步用户个人资料
		ProfileSync.getInstance().addListener(new ProfileSyncListener(this));
		
		imageLoader = ImageLoaderFactory.createImageLoader(UserInfoEditActivity.this, ImageLoaderFactory.DEFAULT_TYPE);
		displayOptions = ImageLoaderFactory.getDisplayOptions();
		
		// Must run last, because filling the form uses the views and imageLoader created above;
		// called earlier, those fields would still be null.
		getIntentValue();
	}

	@Override
	protected int getLayoutId() {
		return 2130903176;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				Uri originalUri = data.getData();
				String scheme = originalUri.getScheme();

				String uri = originalUri.toString();
				// Gallery result: a file URI yields its path directly; a content URI is queried
				// and the data column of the first row is used. Other schemes do nothing.
				if (scheme.equalsIgnoreCase("file")) {
					String path = originalUri.getPath();
					Intent intent = new Intent(this, CropImageActivity.class);
					intent.putExtra("src_file_path", path);
					String dest_file_path = getImagePath();
					intent.putExtra("dest_file_path", dest_file_path);
					// The crop screen receives the source path, the fixed destination and a long
					// side of 300. Its answer returns as request 4.
					intent.putExtra("long_side_length", 300);
					startActivityForResult(intent, 4);
				} else if (scheme.equalsIgnoreCase("content")) {
					ContentResolver cr = getContentResolver();
					Cursor cursor = cr.query(originalUri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
					String path = null;
					if (cursor != null) {
						try {
							int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
							// If the provider has no data column (index -1) or returns no rows,
							// path stays null and the toast below shows instead of starting the
							// crop.
							if (column >= 0 && cursor.moveToFirst()) {
								path = cursor.getString(column);
							}
						} finally {
							// The finally block closes the cursor even if reading the column
							// throws.
							cursor.close();
						}
					}
					if (path == null) {
						ViewUtils.showToast(this, "获取图片失败");
						break;
					}
					Intent intent = new Intent(this, CropImageActivity.class);
					intent.putExtra("src_file_path", path);
					String dest_file_path = getImagePath();
					intent.putExtra("dest_file_path", dest_file_path);
					intent.putExtra("long_side_length", 300);
					startActivityForResult(intent, 4);
				}
				break;
			case 2:
				String imagePath = captureHelper == null ? BanbantongApp
						.getInstance().getHeadDir() + "tmp_image.jpg"
						: captureHelper.getImagePath();
				Intent intent = new Intent(this, CropImageActivity.class);
				intent.putExtra("src_file_path", imagePath);
				String dest_file_path = getImagePath();
				intent.putExtra("dest_file_path", dest_file_path);
				// Only the camera route sends is_camera and quality 100; the gallery route sends
				// neither.
				intent.putExtra("is_camera", true);
				intent.putExtra("long_side_length", 300);
				intent.putExtra("quality", 100);
				startActivityForResult(intent, 4);
				break;
			case 4:
				String avatar = data.getStringExtra("output_file_path");

				// Decoding checks that the cropped file is a readable image before it is adopted.
				// If decoding fails, the earlier avatar fields stay as they were.
				Bitmap bm = BitmapFactory.decodeFile(avatar);
				if (bm != null) {
					avatarFile = new File(avatar);
					avatarPath = avatar;
					// avatarName is just the file name: for example, ".../head_tmp.jpg" gives
					// "head_tmp.jpg".
					avatarName = avatarFile.getName();
					setAvatarShow(bm);
				} else {
					ViewUtils.showToast(this, "获取图片失败");
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void setHeaderTitle(TextView titleView) {
		titleView.setText("编辑信息");
	}
}
