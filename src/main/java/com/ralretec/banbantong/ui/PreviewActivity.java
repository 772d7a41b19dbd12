/*
 * Shows one image full-screen with drag and pinch-zoom, and returns a result whose contents depend
 * on the from_activity extra. onCreate loads a remote image through the image loader with a
 * listener, or a local path through LocalImageLoadTask. Once bitmap is set, showBitmap reads the
 * screen metrics, fits the image with initScale and places it with centerImage. onTouch changes
 * matrix relative to savedMatrix and re-runs centerImage on every event. onClick and onKeyDown
 * build the result Intent, and the save bar writes bitmap to external storage, gated by the loaded
 * flag.
 */
package com.ralretec.banbantong.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.c.a.b.DisplayImageOptions;
import com.c.a.b.ImageLoader;
import com.ralretec.banbantong.BanbantongApp;
import com.ralretec.banbantong.R;
import com.ralretec.banbantong.storage.db.model.MessageRecord;
import com.ralretec.banbantong.task.BackgroundTaskManager;
import com.ralretec.banbantong.ui.base.BaseActivity;
import com.ralretec.banbantong.util.AppLog;
import com.ralretec.banbantong.util.BitmapUtils;
import com.ralretec.banbantong.util.FileUtil;
import com.ralretec.banbantong.util.ToastUtils;
import com.umeng.analytics.b_2;

import java.io.File;

/**
 * 图片预览界面
 */
public class PreviewActivity extends BaseActivity implements View.OnClickListener,
		View.OnTouchListener {
	final static String TAG4 = PreviewActivity.class.getSimpleName();
	/**
	 * Read once at class load, so the app instance must already exist when this class is first
	 * used.
	 */
	private static final String saveImageDir = BanbantongApp
			.getInstance().getSaveImageDir();

	/**
	 * Static copy of the instance's loader, set in onCreate; it is reassigned each time an
	 * instance is created.
	 */
	static ImageLoader sharedImageLoader;
	private static DisplayImageOptions displayOptions;

	private LinearLayout barLayout;
	private ImageButton backButton;
	private LinearLayout saveLayout;
	private Context context;
	private int position;
	/**
	 * Stays -1 when the extra is absent, which matches none of the codes 1 to 4 that onClick and
	 * onCreate check.
	 */
	private int fromActivity = -1;
	PreviewHelper helper;
	String imagePath;
	ImageView imageView;
	ProgressBar progressBar;
	Bitmap bitmap;
	String previewName;

	/**
	 * Metrics must be read before initScale and centerImage, because both use displayMetrics. The
	 * matrix is applied to the view only after both have adjusted it.
	 */
	static void showBitmap(PreviewActivity activity) {
		activity.imageView.setImageBitmap(activity.bitmap);
		activity.displayMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(activity.displayMetrics);
		activity.initScale();
		activity.centerImage();
		activity.imageView.setImageMatrix(activity.matrix);
		// loaded is set last, so a null or recycled bitmap leaves saving blocked even though the
		// image view was updated.
		activity.loaded = activity.bitmap != null && !activity.bitmap.isRecycled();
	}

	static void setPreviewChanged(PreviewActivity activity) {
		activity.previewChanged = true;
	}
	
	@Override
	protected String getTAG() {
		return PreviewActivity.class.getSimpleName();
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_previewActivity_back:
			// For from_activity 1 with a changed preview, the result carries the position and the
			// new preview file name. Otherwise it is a bare RESULT_OK.
			if (fromActivity == 1 && previewChanged) {
				Intent res = new Intent();
				res.putExtra("position", position);
				res.putExtra("preview", previewName);
				setResult(RESULT_OK, res);
			} else
				setResult(RESULT_OK);
			finish();
			break;
		case R.id.btn_previewActivity_delete:
			// Only from_activity 2 reports a delete action, together with the list position.
			if (fromActivity == 2) {
				Intent res = new Intent();
				res.putExtra("action", "delete");
				res.putExtra("position", position);
				setResult(RESULT_OK, res);
			} else
				setResult(RESULT_OK);
			finish();
			break;
		case R.id.btn_previewActivity_back:
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.layout_previewActivity_viewpager_back: {
			// The save bar sets a result first, then saves the image, and does not finish the
			// activity, so the user can keep viewing.
			if (fromActivity == 1 && previewChanged) {
				Intent res = new Intent();
				res.putExtra("position", position);
				res.putExtra("preview", previewName);
				setResult(RESULT_OK, res);
			} else
				setResult(RESULT_OK);
			// 返回是可以进行图片下在保存到本地
			if (!loaded) {
				ToastUtils.showHint(context, "图片尚未下载完成!");
				break;
			}
			if (FileUtil.isSDExist()) {
				// The name comes from the current time in milliseconds, so each save writes a new
				// file, for example <saveImageDir>1700000000000.jpg.
				String savePath = saveImageDir + System.currentTimeMillis()
						+ ".jpg";
				FileUtil.createDir(saveImageDir);
				// 保存图片本地
				BitmapUtils.saveBitmap(bitmap, savePath, 100);

				File file = new File(savePath);
				ToastUtils.showToast(PreviewActivity.this, "图片已保存至"
						+ file.getPath());
				// Scanning the new file lets the media index list it without waiting for a rescan.
				FileUtil.scanFile(
						PreviewActivity.this, savePath);
				// For from_activity 4 the saved path replaces the result set above.
				if (fromActivity == 4) {
					Intent res = new Intent();
					res.putExtra("image_saved_url", savePath);
					setResult(RESULT_OK, res);
				}
			} else {
				ToastUtils.showToast(PreviewActivity.this, "没有可用的SD卡!");
			}
			break;
		}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture_preview);
		context = PreviewActivity.this;
		sharedImageLoader = imageLoader;
		// RGB_565 uses 2 bytes per pixel instead of 4, halving memory for large previews.
		displayOptions = new DisplayImageOptions.Builder().b().c()
				.e().f().bitmapConfig(Bitmap.Config.RGB_565).g();
		helper = new PreviewHelper(this);
		Intent intent = getIntent();
		fromActivity = intent.getIntExtra("from_activity", -1);
		imagePath = intent.getStringExtra("image_path");
		position = intent.getIntExtra("position", -1);
		AppLog.log();

		progressBar = (ProgressBar) findViewById(R.id.pb_previewActivity_progress);
		imageView = (ImageView) findViewById(R.id.iv_previewActivity_picture);
		imageView.setOnTouchListener(this);

		Button deleteBtn = (Button) findViewById(R.id.btn_previewActivity_delete);
		Button backBtn = (Button) findViewById(R.id.btn_previewActivity_back);

		backButton = (ImageButton) findViewById(R.id.ib_previewActivity_back);
		barLayout = (LinearLayout) findViewById(R.id.layout_previewActivity_delete_back);
		saveLayout = (LinearLayout) findViewById(R.id.layout_previewActivity_viewpager_back);

		deleteBtn.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		backButton.setOnClickListener(this);
		saveLayout.setOnClickListener(this);
		// Codes 1, 3 and 4 show the save bar in place of the delete/back bar.
		if (fromActivity == 1 || fromActivity == 3 || fromActivity == 4) {
			barLayout.setVisibility(View.GONE);
			saveLayout.setVisibility(View.VISIBLE);
		}
		// Any path containing "http" is loaded remotely; anything else is treated as a local file.
		if (imagePath.contains("http")) {
			if (fromActivity == 1) {
				// For from_activity 1 the message's preview URL is shown, and the listener
				// receives a unique path under the image directory plus the message.
				previewName = "chat_friend_preview"
						+ System.currentTimeMillis() + ".jpg";
				String path = BanbantongApp.getInstance()
						.getImageDir() + previewName;

				MessageRecord msg = (MessageRecord) intent
						.getParcelableExtra("message");
				position = intent.getIntExtra("position", -1);
				imageLoader.displayImage(msg.getPreview(), imageView,
						displayOptions, new ChatPreviewLoadingListener(this, path, msg));
			} else if (fromActivity == 3 || fromActivity == 4) {
				imageLoader.displayImage(imagePath, imageView,
						displayOptions, new PreviewLoadingListener(this));
			}
		} else {
			// An empty local path loads nothing, so bitmap stays null and loaded stays false.
			if (!TextUtils.isEmpty(imagePath)) {
				final String path = imagePath;
				BackgroundTaskManager.getInstance().execute(new LocalImageLoadTask(this, path));
			}
		}

	}
	@Override
	protected void onDestroy() {
		// The drawable's bitmap is recycled only when the field bitmap is live; the callback is
		// cleared first so the drawable no longer refers to the view.
		if (bitmap != null && !bitmap.isRecycled()) {
			
			BitmapDrawable bitmapDrawable = (BitmapDrawable) imageView
					.getDrawable();
			imageView.setBackgroundResource(0);
			bitmapDrawable.setCallback(null);
			bitmapDrawable.getBitmap().recycle();
			
		}
		super.onDestroy();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key returns the same result as the back image button.
			if (fromActivity == 1 && previewChanged) {
				Intent res = new Intent();
				res.putExtra("position", position);
				res.putExtra("preview", previewName);
				setResult(RESULT_OK, res);
			} else
				setResult(RESULT_OK);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * matrix is the live transform; savedMatrix holds the transform at the start of a gesture, so
	 * each move recomputes from that baseline rather than stacking small changes.
	 */
	Matrix matrix = new Matrix();
	Matrix savedMatrix = new Matrix();
	
	boolean previewChanged = false;
	
	// 缩放开始时的手指间距离
	float oldDist = 1.0f;
	DisplayMetrics displayMetrics;
	/**
	 * 0 means idle, 1 means a one-finger drag, and 2 means a two-finger pinch.
	 */
	int touchMode = 0;
	// 初始的缩放比率
	float minScale;
	
	// 起始点
	PointF startPoint = new PointF();
	PointF midPoint = new PointF();
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Masking removes the pointer index bits, so secondary-finger events match the POINTER
		// cases.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN://第一个点被按下
			savedMatrix.set(matrix);
			// 设置初始化点
			startPoint.set(event.getX(), event.getY());
			touchMode = 1;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:// 第二个点被按下
			// Fingers 10 px or less apart do not start a pinch, which avoids a near-zero oldDist.
			oldDist = spacing(event);
			// 如果连续两点距离大于10，则判定为多点模式
			if (spacing(event) > 10f) {
				savedMatrix.set(matrix);
				midPoint.set((event.getX(0) + event.getX(1)) / 2, (event
						.getY(0) + event.getY(1)) / 2);
				touchMode = 2;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			touchMode = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (touchMode == 1) { // 若为拖动模式
				matrix.set(savedMatrix);
				// Dragging moves the image by the total offset from the down point, applied to the
				// saved transform.
				matrix.postTranslate(event.getX() - startPoint.x, event.getY()
						- startPoint.y);// 移动
			} else if (touchMode == 2) {// 缩放模式
				// 计算两点直接的距离
				float newDst = spacing(event);
				// 如果在两点间有移动,则进行缩放
				if (newDst > 10f) {
					matrix.set(savedMatrix);
					// The scale is relative to the gesture start: with oldDist 100 and newDst 150,
					// scale 1.5 is applied around the finger midpoint.
					float scale = newDst / oldDist;
					matrix.postScale(scale, scale, midPoint.x, midPoint.y);
				}
			}
			break;
		}
		imageView.setImageMatrix(matrix);
		
		// The limits are checked on the field after it has been passed to the view, and
		// centerImage then adjusts it again.
		float[] values = new float[9];
		matrix.getValues(values);
		
		if (touchMode == 2) {
			// 限制缩放
			if (values[Matrix.MSCALE_X] < minScale) {
				// setScale replaces the whole transform, dropping any translation, and centerImage
				// then re-places the image.
				matrix.setScale(minScale, minScale);
			}
			// Zoom above 4x falls back to the transform from the start of the pinch.
			if (values[Matrix.MSCALE_X] > 4) {
				matrix.set(savedMatrix);
			}
		}
		centerImage();
		return true;
	}

	/**
	 * 计算初始缩放比例，使图片适应屏幕
	 */
	final void initScale() {
		if (bitmap != null && !bitmap.isRecycled()) {
			// Fits the image to the screen: on a 1080x1920 screen, a 2160x1080 bitmap gives
			// min(0.5, 1.78) = 0.5. Ratios of 1 or more are capped at 1, so small images are never
			// enlarged.
			minScale = Math.min((((float) displayMetrics.widthPixels)
					/ bitmap.getWidth()), (((float) displayMetrics.heightPixels)
					/ bitmap.getHeight()));
			if (minScale < 1.0) {
				matrix.postScale(minScale, minScale);
			} else {
				minScale = 1.0f;
				matrix.postScale(minScale, minScale);
			}
		} else {
			// A missing or recycled bitmap counts as a failed download and keeps saving blocked.
			ToastUtils.showToast(PreviewActivity.this, "下载失败，请稍后再试！");
			loaded = false;
		}
	}

	// 获取两点的距离
	private static float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		// Uses the first two pointers only; any further fingers are ignored.
		return FloatMath.sqrt(x * x + y * y);
	}

	public boolean loaded = false;
	/**
	 * 处理原图移动，避免移动出界
	 */
	final void centerImage() {
		// Maps the bitmap bounds through the current matrix and then shifts the image so that it
		// is centred when smaller than the space and cannot leave a gap at an edge when larger.
		float deltaX = 0;
		float deltaY = 0;
		Matrix m = new Matrix();
		m.set(matrix);

		int viewHeight = 0;
		if (bitmap != null) {
			RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
			m.mapRect(rect);
			float height = rect.height();
			float width = rect.width();

			// measure(0, 0) measures with unspecified size, giving the bars' natural heights even
			// while they are hidden or not yet laid out.
			barLayout.measure(0, 0);
			saveLayout.measure(0, 0);
			backButton.measure(0, 0);
			int backHeight = backButton.getMeasuredHeight();
			if (barLayout.getVisibility() == View.VISIBLE) {
				viewHeight = barLayout.getMeasuredHeight();
			} else if (saveLayout.getVisibility() == View.VISIBLE) {
				viewHeight = saveLayout.getMeasuredHeight();
			}
			// Usable height is the screen height minus the back button and the visible bottom bar.
			// For example, 1920 − 120 − 150 = 1650; an image 1000 high with top 200 gets deltaY =
			// 650 / 2 − 200 = 125.
			int target = displayMetrics.heightPixels - backHeight
					- viewHeight;
			if (height < target) {
				deltaY = (target - height) / 2 - rect.top;
			} else if (rect.top > 0) {
				deltaY = -rect.top;
			} else if (rect.bottom < target) {
				deltaY = imageView.getHeight() - rect.bottom;
			}
			int screenWidth = displayMetrics.widthPixels;
			// Horizontally the full screen width is used: a narrower image is centred, and a wider
			// one has its left or right edge pulled flush with the screen.
			if (width < screenWidth) {
				deltaX = (screenWidth - width) / 2 - rect.left;
			} else if (rect.left > 0) {
				deltaX = -rect.left;
			} else if (rect.right < screenWidth) {
				deltaX = screenWidth - rect.right;
			}
			matrix.postTranslate(deltaX, deltaY);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		b_2.a(getTAG());
	}

	@Override
	public void onPause() {
		super.onPause();
		b_2.b(getTAG());
	}
}
