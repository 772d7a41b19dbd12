/*
 * Lets the user crop and rotate an image loaded from a file path given in the Intent, then saves
 * the crop in the background. onCreate measures the screen and wires up the buttons, then calls
 * getIntentValue. That method decodes the source bitmap within the screen size and hands it to a
 * CropImageView and to a CropHelper that uses handler. Save shows a progress dialog, takes the
 * cropped bitmap from CropHelper and runs SaveCropTask on BackgroundTaskManager. Cancelling an
 * image from the camera queues CancelCropTask first.
 */
package com.ralretec.banbantong.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.ralretec.banbantong.R;
import com.ralretec.banbantong.common.BackgroundTaskManager;
import com.ralretec.banbantong.ui.base.BaseActivity;
import com.ralretec.banbantong.ui.widget.CropHelper;
import com.ralretec.banbantong.ui.widget.CropImageView;
import com.ralretec.banbantong.util.BitmapUtils;
import com.ralretec.banbantong.util.ToastUtils;
import com.umeng.analytics.b_2;

public class CropImageActivity extends BaseActivity implements View.OnClickListener {
	private CropImageView cropView;
	private CropHelper cropHelper;

	private Button cancelButton;
	private Button rotateLeftButton;
	private Button rotateRightButton;
	private Button saveButton;

	/**
	 * Filled from the Intent in getIntentValue; null before that.
	 */
	String destFileName = null;
	String destFilePath = null;
	String srcFilePath;
	/**
	 * 100 when the Intent has no "quality" extra.
	 */
	int quality;
	private boolean isCamera = false;
	/**
	 * Zero until getWindowWH fills them in; they bound the decode size.
	 */
	public int screenWidth = 0;
	public int screenHeight = 0;
	private Bitmap sourceBitmap;
	ProgressBar loadingBar;

	ProgressDialog saveDialog;

	// 拍照来源时，取消前在后台处理原图
	private void saveImage() {
		BackgroundTaskManager.getInstance().execute(new CancelCropTask(this));
	}

	/**
	 * Created with the activity and passed to CropHelper in getIntentValue.
	 */
	Handler handler = new CropHandler(this);

	private void getIntentValue() {
		Intent data = getIntent();
		srcFilePath = data.getStringExtra("src_file_path");
		destFileName = data.getStringExtra("dest_file_name");
		destFilePath = data.getStringExtra("dest_file_path");
		isCamera = data.getBooleanExtra("is_camera", false);
		quality=data.getIntExtra("quality", 100);
		try {
			// Needs getWindowWH to have run first; otherwise both bounds are 0.
			sourceBitmap = BitmapUtils.decodeSampledBitmap(srcFilePath, screenWidth, screenHeight);
			// A null decode or any exception shows a toast and calls finish, which does not
			// return, so the loading bar and dialog below are still created.
			if (sourceBitmap == null) {
				ToastUtils.show(this, "没有找到图片");
				finish();
			} else {
				Bitmap bitmap=sourceBitmap;
				// The view is reset before the new bitmap is set; cropHelper exists only when
				// decoding succeeded.
				cropView.reset( );
				cropView.setImageBitmap( bitmap );
				cropView.setImageBitmapResetBase( bitmap, true );
				cropHelper = new CropHelper(this, cropView, handler);
				cropHelper.setSourceBitmap(bitmap);
			}
		} catch (Exception e) {
			ToastUtils.show(this, "没有找到图片");
			finish();
		}
		loadingBar = new ProgressBar(this);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		// Added over the layout, centred, and kept invisible until needed.
		addContentView(loadingBar, layoutParams);
		loadingBar.setVisibility(View.INVISIBLE);
		saveDialog=new ProgressDialog(this);
		saveDialog.setMessage("正在保存修改...");
	}

	private void getWindowWH() {
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		screenWidth = metric.widthPixels;
		screenHeight = metric.heightPixels;
	}

	@Override
	protected String getTAG() {
		return CropImageActivity.class.getSimpleName();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_cancel:
		// Both cancel controls behave the same; for a camera source CancelCropTask is queued
		// before finishing.
		case R.id.btn_changeback:
			if (isCamera) {
				saveImage();
			}
			finish();
			// Exits with a slide-down animation and no enter animation.
			overridePendingTransition(0, R.anim.slide_out_to_bottom);
			break;
		case R.id.btn_rotate_clockwise:
			// The "clockwise" button passes 270 degrees to CropHelper and the counter-clockwise
			// one passes 90.
			cropHelper.rotate(270.0F);
			break;
		case R.id.btn_rotate_counter_clockwise:
			cropHelper.rotate(90.0F);
			break;
		case R.id.btn_save:
			// The dialog goes up before the crop is taken and stays shown while SaveCropTask runs.
			saveDialog.show( );
			
			// The crop is read on the main thread; only the save moves to the background.
			Bitmap rst = cropHelper.getCroppedBitmap();
			BackgroundTaskManager.getInstance().execute(new SaveCropTask(this, rst));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop_image);
		// Screen size must be known before getIntentValue decodes the bitmap.
		getWindowWH();
		cropView = (CropImageView) findViewById(R.id.cv_crop_image);
		ImageButton cancelImageButton = (ImageButton) findViewById(R.id.ib_cancel);
		cancelButton = (Button) findViewById(R.id.btn_changeback);
		rotateLeftButton = (Button) findViewById(R.id.btn_rotate_clockwise);
		rotateRightButton = (Button) findViewById(R.id.btn_rotate_counter_clockwise);
		saveButton = (Button) findViewById(R.id.btn_save);
		saveButton.setOnClickListener(this);
		rotateLeftButton.setOnClickListener(this);
		rotateRightButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		cancelImageButton.setOnClickListener(this);
		// Runs last because it uses cropView and adds views over the content set above.
		getIntentValue();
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
}
