/*
 * Shows an image and lets the user turn it by quarter turns. The image path comes from the
 * launching intent. Every turn goes through rotateBitmap, which puts the new bitmap in the view
 * and recycles the old one, so the bitmap field must always be reassigned from its return value.
 * Saving hands the current bitmap, the target file name and the handler to a background task. The
 * handler then dismisses the progress dialog and either finishes or shows the error text.
 * savePending is set when a save is queued, and it stops onDestroy from recycling a bitmap the
 * task may still be writing.
 */
package com.ralretec.banbantong.ui;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralretec.banbantong.R;
import com.ralretec.banbantong.task.BackgroundTaskManager;
import com.ralretec.banbantong.ui.base.BaseActivity;
import com.ralretec.banbantong.util.BitmapUtils;
import com.ralretec.banbantong.util.FileUtils;
import com.umeng.analytics.b_2;

public class RotatingActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView imageView;

	Bitmap bitmap;
	String srcFilePath;

	/**
	 * 目标文件名
	 */
	String destFileName = null;

	/**
	 * 目标文件路径
	 */
	String destFilePath = null;

	/**
	 * 是否是拍照
	 */
	private boolean isCamera = false;

	/**
	 * Set once a save has been queued; the bitmap is then left to the save instead of recycled.
	 */
	private volatile boolean savePending = false;

	/**
	 * Handed back through setResult when the image file cannot be decoded.
	 */
	private int resultCode = 2;

	@Override
	protected String getTAG() {
		return RotatingActivity.class.getSimpleName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_rotation);
		imageView = (ImageView) findViewById(R.id.iv_image);
		Button rotation_back = (Button) findViewById(R.id.rotation_back);
		Button rotation_left = (Button) findViewById(R.id.rotation_back_left);
		Button rotation_right = (Button) findViewById(R.id.rotation_back_right);
		Button rotation_save = (Button) findViewById(R.id.rotation_save);
		ImageButton rotation_close = (ImageButton) findViewById(R.id.top_title_close);
		rotation_save.setOnClickListener(this);
		rotation_left.setOnClickListener(this);
		rotation_right.setOnClickListener(this);
		rotation_back.setOnClickListener(this);
		rotation_close.setOnClickListener(this);

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在保存修改...");

		initData();
	}

	private void initData() {
		Intent intent = getIntent();
		srcFilePath = intent.getStringExtra("src_file_path");
		destFileName = intent.getStringExtra("dest_file_name");
		destFilePath = intent.getStringExtra("dest_file_path");
		isCamera = intent.getBooleanExtra("is_camera", false);
		// The image is decoded from destFilePath, not srcFilePath. A null result sets result code
		// 2 and closes with the exit animation, without showing anything.
		bitmap = BitmapUtils.getBitmapFromFile(destFilePath);
		if (bitmap == null) {
			setResult(resultCode, null);
			finish();
			overridePendingTransition(0, R.anim.finish_activity_anim);
		} else {
			imageView.setImageBitmap(bitmap);
		}
	}

	/**
	 * Builds a rotated copy through a matrix, with filtering requested. A 90 degree turn of a
	 * 400x300 bitmap returns a 300x400 one. The old bitmap is recycled only when a different
	 * object comes back, because recycling the returned one would leave the view drawing a
	 * recycled bitmap.
	 */
	private Bitmap rotateBitmap(Bitmap bitmap, int rotateDegree) {
		Matrix matrix = new Matrix();
		matrix.postRotate((float) rotateDegree);
		Bitmap rotaBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
		imageView.setImageBitmap(rotaBitmap);
		if (bitmap != rotaBitmap) {
			bitmap.recycle();
		}
		return rotaBitmap;
	}

	/**
	 * Created on the UI thread, so messages are handled there. A null obj counts as success: it
	 * shows a toast and finishes. Any other obj is shown through toString and the screen stays
	 * open. The dialog is dismissed in both cases.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			progressDialog.dismiss();
			if (msg.obj == null) {
				Toast.makeText(RotatingActivity.this, "图片修改保存成功！",
						Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Toast.makeText(RotatingActivity.this, msg.obj.toString(),
						Toast.LENGTH_SHORT).show();
			}
		};
	};
	private ProgressDialog progressDialog;

	/**
	 * Same save path as the save button, but without the progress dialog. Callers finish right
	 * after queuing it, so savePending is set before execute to keep onDestroy from recycling the
	 * bitmap the task reads.
	 */
	private void saveChanges() {
		bitmap = rotateBitmap(bitmap, 0);
		savePending = true;
		BackgroundTaskManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				try {
					// The Runnable reads the bitmap field when it runs, not when it was queued.
					FileUtils.saveImageBitmap(bitmap, destFileName, handler);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendMessage(handler.obtainMessage(0,
							"图片修改保存失败！ " + e.getMessage()));
				}
			}
		});
	}

	/**
	 * Returns the system notification service; onResume uses it to cancel notification id 1 each
	 * time this screen comes to the front.
	 */
	private synchronized NotificationManager getInstance(Context aContext) {
		return (NotificationManager) aContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rotation_back_left:
			// Negative degrees turn counter-clockwise and positive ones clockwise.
			bitmap = rotateBitmap(bitmap, -90);
			break;
		case R.id.rotation_back_right:
			bitmap = rotateBitmap(bitmap, 90);
			break;
		case R.id.rotation_back:
			// Only camera captures are saved automatically on leaving; images from other sources
			// close with their turns left unsaved.
			if (isCamera) {
				saveChanges();
			}
			finish();
			overridePendingTransition(0, R.anim.finish_activity_anim);
			break;
		case R.id.rotation_save:
			// Shown first; the handler dismisses it when the save reports back.
			progressDialog.show();
			bitmap = rotateBitmap(bitmap, 0);
			savePending = true;
			BackgroundTaskManager.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					try {
						FileUtils.saveImageBitmap(bitmap, destFileName, handler);
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendMessage(handler.obtainMessage(0,
								"图片修改保存失败！ " + e.getMessage()));
					}
				}
			});
			break;
		case R.id.top_title_close:
			if (isCamera) {
				saveChanges();
			}
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		// Skipped after any save was queued. Otherwise the bitmap held by the view's drawable is
		// recycled, which is the one rotateBitmap last installed.
		if (bitmap != null && !bitmap.isRecycled() && !savePending) {
			BitmapDrawable bitmapDrawable = (BitmapDrawable) imageView.getDrawable();
			imageView.setBackgroundResource(0);
			bitmapDrawable.setCallback(null);
			bitmapDrawable.getBitmap().recycle();
		}
		super.onDestroy();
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
		getInstance(getApplicationContext()).cancel(1);
	}
}
