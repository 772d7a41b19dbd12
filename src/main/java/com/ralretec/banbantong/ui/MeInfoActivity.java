/*
 * Personal-info screen showing the account's avatar, name, gender, phone, address and, in teacher
 * builds, the classes taught. Each row opens another activity for editing through its listener.
 * onCreate fills the views from UserPreferences and then posts InitRunnable, which runs after
 * onCreate returns. showUserInfo is the static hook that repaints every view from an AccountInfo.
 * onActivityResult routes by request code: 1 loads a gallery image, 2 sends a camera shot to
 * CropImageActivity, 4 uploads the cropped file with the current fields, and 5 to 8 copy edited
 * values back into their rows. markInfoChanged sets infoChanged, which makes the back key return
 * result code 1.
 */
package com.ralretec.banbantong.ui;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralretec.banbantong.BanbantongApp;
import com.ralretec.banbantong.R;
import com.ralretec.banbantong.api.ApiClient;
import com.ralretec.banbantong.api.model.AccountInfo;
import com.ralretec.banbantong.api.model.CourseInfo;
import com.ralretec.banbantong.net.RequestParams;
import com.ralretec.banbantong.storage.user.UserPreferences;
import com.ralretec.banbantong.ui.base.BaseActivity;
import com.ralretec.banbantong.ui.widget.ImageCaptureHelper;
import com.ralretec.banbantong.ui.widget.LoadingDialog;
import com.ralretec.banbantong.ui.widget.LoadingDialogBuilder;
import com.ralretec.banbantong.util.BitmapUtils;
import com.ralretec.banbantong.util.DisplayOptionsFactory;
import com.ralretec.banbantong.util.FileUtil;
import com.ralretec.banbantong.util.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.List;

public class MeInfoActivity extends BaseActivity {

    ImageView avatarLargeView;
    ImageView avatarSmallView;
    TextView nameView;
    TextView genderView;
    TextView phoneView;
    TextView addressView;
    ImageCaptureHelper imageCaptureHelper;
    DisplayImageOptions avatarOptions;
    LoadingDialog progressDialog;
    /**
     * Gender flag. Server gender 0 maps to male and any other value to female; the upload sends it
     * as "isFemale" "0" or "1".
     */
    boolean isMale = true;
    /**
     * Set only through markInfoChanged; it decides whether back reports result code 1.
     */
    boolean infoChanged = false;
    /**
     * Path of the last cropped image returned by CropImageActivity under request code 4.
     */
    String outputFilePath;

    //显示服务器返回的个人信息.
    static void showUserInfo(MeInfoActivity activity, AccountInfo info) {
        // The large and small views request the same avatar URL with different suffixes.
        activity.imageLoader.displayImage(info.getAvatar() + "!200.jpg", activity.avatarLargeView, activity.avatarOptions);
        activity.imageLoader.displayImage(info.getAvatar() + "!100.jpg", activity.avatarSmallView, activity.avatarOptions);
        activity.nameView.setText(info.getName());
        // Only 0 means male, e.g. gender 1 or 2 both show "女".
        if (info.getGender() == 0) {
            activity.isMale = true;
        } else {
            activity.isMale = false;
        }
        activity.genderView.setText(activity.isMale ? "男" : "女");
        // In teacher builds each course becomes one line: "class-course", or just the class name
        // when the course name is empty. Lines are joined with newlines and no trailing one, e.g.
        // ("A","Math") and ("B","") give "A-Math\nB". An empty course list leaves the row
        // unchanged.
        if (BanbantongApp.isTeacherVersion()) {
            List<CourseInfo> courses = info.getCourses();
            if (courses.size() > 0) {
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < courses.size(); i++) {
                    if (TextUtils.isEmpty(courses.get(i).getCourseName())) {
                        builder.append(courses.get(i).getClassesName());
                    } else {
                        builder.append(courses.get(i).getClassesName()).append("-")
                                .append(courses.get(i).getCourseName());
                    }
                    if (i + 1 < courses.size()) {
                        builder.append("\n");
                    }
                }
                // setItemContent always makes label_image_view visible, so the next line hides it
                // again for this read-only row.
                activity.setItemContent(activity.findViewById(R.id.scope_view), "授课:", builder.toString(), false);
                activity.findViewById(R.id.scope_view).findViewById(R.id.label_image_view).setVisibility(View.INVISIBLE);
            }
        }
        activity.phoneView.setText(info.getPhoneNumber());
        activity.addressView.setText(info.getAddress());
    }

    static void markInfoChanged(MeInfoActivity activity) {
        activity.infoChanged = true;
    }

    /**
     * 获取保存头像的文件路径
     */
    final String getImagePath() {
        // A millisecond timestamp makes each call produce a new name, "avatar_image<millis>.jpg".
        // The image dir is concatenated as is, so it must end with a separator.
        StringBuilder builder = new StringBuilder();
        builder.append(BanbantongApp.getInstance().getImageDir())
                .append("avatar_image")
                .append(System.currentTimeMillis())
                .append(".jpg");
        return builder.toString();
    }

    /**
     * Snapshot of what the rows currently show, with gender taken from isMale rather than from the
     * gender text.
     */
    final ParentInfo getUserInfo() {
        ParentInfo userInfo = new ParentInfo();
        userInfo.setName(nameView.getText().toString());
        userInfo.setGender(isMale);
        userInfo.setPhone(phoneView.getText().toString());
        userInfo.setAddress(addressView.getText().toString());
        return userInfo;
    }

    /**
     * isHint picks setHint, which shows only while the field is empty, over setText. Either way
     * the row's label image is made visible.
     */
    final void setItemContent(View itemView, String title, final String content, boolean isHint) {
        TextView titleTextView = (TextView) itemView.findViewById(R.id.label_view);
        TextView contentTextView = (TextView) itemView.findViewById(R.id.text_view);
        itemView.findViewById(R.id.label_image_view).setVisibility(View.VISIBLE);
        titleTextView.setText(title);
        if (isHint) {
            contentTextView.setHint(content);
        } else {
            contentTextView.setText(content);
        }
    }

    private void setupActionbar() {
        TextView titleTextView = (TextView) findViewById(R.id.title_text);
        titleTextView.setText("个人信息");
        findViewById(R.id.back_btn).setOnClickListener(new MeInfoBackClickListener(this));
        // Hides the right side of the action bar; this screen has no action there.
        findViewById(R.id.right_layout).setVisibility(View.GONE);
    }

    private void setupViews() {

        //头像区域.
        avatarLargeView = (ImageView) findViewById(R.id.avatar_view);
        // The first avatar comes from the stored preference value, before showUserInfo repaints
        // it.
        imageLoader.displayImage(UserPreferences.getInstance().getAccountAvatar() + "!200.jpg", avatarLargeView, avatarOptions);

        avatarSmallView = (ImageView) findViewById(R.id.avatar_image_view).findViewById(R.id.avatar_view);
        imageLoader.displayImage(UserPreferences.getInstance().getAccountAvatar() + "!100.jpg", avatarSmallView, avatarOptions);

        findViewById(R.id.avatar_image_view).setOnClickListener(new AvatarClickListener(this));

        //姓名区域.
        setItemContent(findViewById(R.id.name_view), "姓名:", UserPreferences.getInstance().getAccountName(), false);
        // Each row's text_view child is kept as a field, so later setText calls update the row in
        // place, and getUserInfo and the upload read from these views.
        nameView = (TextView) findViewById(R.id.name_view).findViewById(R.id.text_view);
        findViewById(R.id.name_view).setOnClickListener(new NameClickListener(this));

        //性别
        setItemContent(findViewById(R.id.gender_view), "性别:", "", false);
        genderView = (TextView) findViewById(R.id.gender_view).findViewById(R.id.text_view);
        findViewById(R.id.gender_view).setOnClickListener(new GenderClickListener(this));

        //电话
        setItemContent(findViewById(R.id.phone_view), "电话:", "", false);
        phoneView = (TextView) findViewById(R.id.phone_view).findViewById(R.id.text_view);
        findViewById(R.id.phone_view).setOnClickListener(new PhoneClickListener(this));

        //地址
        setItemContent(findViewById(R.id.address_view), "地址:", "", false);
        addressView = (TextView) findViewById(R.id.address_view).findViewById(R.id.text_view);
        findViewById(R.id.address_view).setOnClickListener(new AddressClickListener(this));

        //授课
        if (BanbantongApp.isTeacherVersion() && !UserPreferences.isSingleInterPlatformType()) {
            // The teaching row exists only in teacher builds outside the single-platform type;
            // otherwise GONE removes it from the layout.
            setItemContent(findViewById(R.id.scope_view), "授课:", "", false);
            findViewById(R.id.scope_view).findViewById(R.id.label_image_view).setVisibility(View.INVISIBLE);
        } else {
            findViewById(R.id.scope_view).setVisibility(View.GONE);
        }


    }


    @Override
    protected String getTAG() {
        return MeInfoActivity.class.getSimpleName();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("test", "onActivityResult");
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1: //相册返回.
                    // The URI scheme decides how the path is found. "file" gives the URI path,
                    // "content" gives the MediaStore DATA column of the first row, and any other
                    // scheme keeps the URI string itself.
                    Uri selectedImage = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    String scheme = selectedImage.getScheme();      //specified by the URI "scheme" component.除去： "content"(媒体源的路径)， "file"(文件)

                    String localPath = String.valueOf(selectedImage);
                    if (scheme.equalsIgnoreCase("file")) {
                        localPath = selectedImage.getPath();
                    } else if (scheme.equalsIgnoreCase("content")) {
                        int columnIndex = 0;
                        CursorLoader loader = new CursorLoader(this, selectedImage, filePathColumn, null, null, null);
                        // loadInBackground is called directly here, so the query runs
                        // synchronously on this thread.
                        Cursor cursor = loader.loadInBackground();
                        columnIndex = cursor
                                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        cursor.moveToFirst();             //游标移到第一位
                        localPath = cursor.getString(columnIndex);
                    }
                    getImagePath();
                    AvatarLoadCallback callback = new AvatarLoadCallback(this, this);
                    // Decoding the chosen image and what follows are left to BitmapUtils and
                    // AvatarLoadCallback.
                    BitmapUtils.load(this, localPath, callback);
                    break;
                case 2:
                    Log.i("test", "ImageCaptureHelper.CAMERA_CAPTURE" + imageCaptureHelper);
                    //剪切.
                    String cameraImagePath = null;
                    // Without a helper the camera image is looked for as tmp_image.jpg in the
                    // image dir, e.g. after the activity was recreated and the field was lost.
                    if (imageCaptureHelper == null) {
                        cameraImagePath = BanbantongApp.getInstance().getImageDir() + "tmp_image.jpg";
                    } else {
                        cameraImagePath = imageCaptureHelper.getImagePath();
                    }
                    Log.i("test", "ImageCaptureHelper.getImagePath（）" + cameraImagePath);
                    // The crop takes the camera file and writes a new timestamped file, with a
                    // long side of 300 and quality 100. Its result comes back as request code 4.
                    Intent cropIntent = new Intent(this, CropImageActivity.class);
                    cropIntent.putExtra("src_file_path", cameraImagePath); //传递本地全路径.
                    cropIntent.putExtra("dest_file_path", this.getImagePath());
                    cropIntent.putExtra("is_camera", true);
                    cropIntent.putExtra("long_side_length", 300);
                    cropIntent.putExtra("quality", 100);
                    this.startActivityForResult(cropIntent, 4);
                    break;
                case 4: //剪切完成时.
                    // The cropped file path that CropImageActivity returns under
                    // "output_file_path".
                    outputFilePath = data.getStringExtra("output_file_path");
                    if (!TextUtils.isEmpty(outputFilePath)) {
                        File imageFile = null;
                        try {
                            // Any exception while preparing the file is only printed, and the
                            // upload still goes ahead.
                            FileUtil.prepareImageFile(outputFilePath);
                            imageFile = new File(outputFilePath);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        progressDialog.show();
                        // The upload sends the new image together with the current field values,
                        // so text edits made since opening are sent as well. For example, isMale
                        // true gives "isFemale" = "0".
                        RequestParams requestParams = new RequestParams();
                        requestParams.put("userName", nameView.getText().toString());
                        requestParams.put("isFemale", isMale ? "0" : "1");
                        requestParams.put("phoneNumber", phoneView.getText().toString());
                        requestParams.put("homeAddress", addressView.getText().toString());
                        // UploadCallback receives this activity for handling the upload response.
                        ApiClient.upload(this, requestParams, new File[]{imageFile}, new UploadCallback(this));
                    } else {
                        ToastUtils.show(this, "获取图片失败");
                    }
                    break;
                case 5: //from: name
                    // Codes 5, 7 and 8 expect a ParentInfo under "content", and each copies only
                    // its own field into its row.
                    ParentInfo tmpInfo1 = (ParentInfo) data.getSerializableExtra("content");
                    nameView.setText(tmpInfo1.getName());
                    break;
                case 6: //from: gender
                    // A missing "isMale" extra counts as male.
                    isMale = data.getBooleanExtra("isMale", true); //初始值为true.
                    genderView.setText(isMale ? "男" : "女");
                    break;
                case 7: //from: phone
                    ParentInfo tmpInfo2 = (ParentInfo) data.getSerializableExtra("content");
                    phoneView.setText(tmpInfo2.getPhone());
                    break;
                case 8: //from: address
                    ParentInfo tmpInfo3 = (ParentInfo) data.getSerializableExtra("content");
                    addressView.setText(tmpInfo3.getAddress());
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // avatarOptions must exist before setupViews, which displays the avatars with them.
        avatarOptions = DisplayOptionsFactory.create(R.drawable.circle_shadow, 500);
        setContentView(R.layout.activity_me_info);
        this.setupActionbar();
        this.setupViews();
        // The dialog is built here but shown only when an upload starts.
        this.progressDialog = new LoadingDialogBuilder(this).build();

        Handler initHandler = new Handler();
        // Posting defers InitRunnable until after onCreate returns, when the views set up above
        // are ready.
        initHandler.post(new InitRunnable(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && infoChanged) {
            // Result code 1 is set before super handles back, so the caller receives it when the
            // activity finishes.
            setResult(1);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getTAG());
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getTAG());
    }

}
