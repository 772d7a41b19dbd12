/*
 * Lets the user compose a post from text and images and publish it. The publish button is enabled
 * when the text is non-blank or the adapter holds images, and is re-checked after changes to
 * either. Picker results are processed in the background behind a loading dialog. A camera shot
 * goes through RotatingActivity and is added on return, and another result can remove images. The
 * static helpers take the activity explicitly and keep the FutureTask that ApiClient returns in
 * its fields.
 */
package com.ralretec.banbantong.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.ralretec.banbantong.R;
import com.ralretec.banbantong.api.ApiClient;
import com.ralretec.banbantong.task.BackgroundTaskManager;
import com.ralretec.banbantong.util.BitmapUtils;
import com.ralretec.banbantong.util.StringUtil;
import com.ralretec.banbantong.ui.base.BaseActivity;
import com.ralretec.banbantong.ui.widget.ImageCaptureHelper;
import com.ralretec.banbantong.ui.widget.LoadingDialog;
import com.ralretec.banbantong.ui.widget.LoadingDialogBuilder;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.FutureTask;

public class WriteMomentActivity extends BaseActivity {
	TextView titleView;
	EditText contentEdit;
	TextView publishButton;
	LoadingDialog progressDialog;
	ImageCaptureHelper imageCaptureHelper;
	private GridView imageGrid;

	ArrayList<String> imagePaths = new ArrayList<String>();
	ImageAdapter imageAdapter;

	String fromSource;

	LoadingDialog loadingDialog;

	AsyncTask<?, ?, ?> asyncTask;

	FutureTask<?> uploadTask;
	FutureTask<?> shareTask;

	boolean busy = false;
	
	Handler handler = new WriteMomentHandler(this);
	
	private final int pickImageRequest = 1;
	private final int cameraRequest = 2;

	final void updatePublishButton() {
		boolean enabled = false;

		// Example: text of only spaces with no images trims to empty, so the button is disabled.
		// Empty text with two images enables it. A null adapter, before setupViews runs, counts as
		// no images.
		int imageCount = imageAdapter == null ? 0 : imageAdapter.getShareImageCount();
		if (!TextUtils.isEmpty(contentEdit.getText().toString().trim()) || imageCount != 0) {
			enabled = true;
		}

		publishButton.setEnabled(enabled);
	}

	/**
	 * Uploads the file at the destination path BitmapUtils derives from path, not path itself, and
	 * keeps the task in uploadTask.
	 */
	static void uploadImage(WriteMomentActivity activity, ArrayList list, String path) {
		String destPath = BitmapUtils.getDestFilePath(path);
		activity.uploadTask = ApiClient.uploadFiles(activity, new File[] { new File(destPath) },
				new UploadImageCallback(activity, list));
	}

	/**
	 * True only when v is an EditText and the touch lies strictly outside its window-coordinate
	 * bounds. For null or any other view it returns false.
	 */
	private boolean isShouldHideInput(View v, MotionEvent event) {
		EditText editText = null;
		if ((v != null && (v instanceof EditText))) {
			editText = (EditText) v;
			int[] l = { 0, 0 };
			editText.getLocationInWindow(l);
			int left = l[0], top = l[1], bottom = top + editText.getHeight(), right = left + editText.getWidth();
			return !(event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom);
		}
		return editText != null;
	}

	static void shareMoment(WriteMomentActivity activity) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("shareType", 0);
		map.put("content", StringUtil.formatContent(activity.contentEdit.getText().toString()));
		map.put("pics", activity.imagePaths);
		map.put("voices", new ArrayList<String>());
		activity.shareTask = ApiClient.addShare(activity, com.a.a.a_2.a(map), new ShareCallback(activity));
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Checked only on ACTION_DOWN, and the event is always passed to super, so hiding the
		// keyboard never swallows the touch.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				IBinder windowToken = v.getWindowToken();
				if (windowToken != null) {
					((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(windowToken,
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	private void setupActionbar() {
		// Local variable, separate from the titleView field, which setupViews binds to the title
		// input.
		TextView titleView = (TextView) findViewById(R.id.actionbar_title_text);
		titleView.setText("\u5199\u5206\u4eab");

		View buttonBack = findViewById(R.id.actionbar_back);
		buttonBack.setOnClickListener(new BackClickListener(this));

		View buttonRefresh = findViewById(R.id.actionbar_refresh);
		buttonRefresh.setVisibility(View.GONE);

		publishButton = (TextView) findViewById(R.id.actionbar_button_next);
		publishButton.setVisibility(View.VISIBLE);
		publishButton.setText("\u53d1\u5e03");
		publishButton.setOnClickListener(new PublishClickListener(this));
	}

	private void setupViews() {
		titleView = (TextView) findViewById(R.id.title_edit_text);
		contentEdit = (EditText) findViewById(R.id.content_edit_text);
		contentEdit.addTextChangedListener(new ContentTextWatcher(this));

		imageGrid = (GridView) findViewById(R.id.image_grid);
		imageGrid.setOnItemClickListener(new ImageItemClickListener(this));

		imageAdapter = new ImageAdapter(this);
		imageGrid.setAdapter(imageAdapter);
	}

	@Override
	protected String getTAG() {
		return WriteMomentActivity.class.getSimpleName();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are ignored for every request code.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// These private final ints have constant initialisers, which is what lets them serve
			// as case labels.
			case pickImageRequest:
				@SuppressWarnings("unchecked")
				List<String> imagePaths = (List<String>) data.getSerializableExtra("selected_image_set");
				if (imagePaths == null) {
					imagePaths = new ArrayList<String>();
				}
				if (imagePaths != null) {
					loadingDialog = (new LoadingDialogBuilder(this).build());
					loadingDialog.show();

					BackgroundTaskManager.getInstance().submit(new ImageProcessTask(this, imagePaths));
				}
				break;
			case cameraRequest:
				String sourcePath = imageCaptureHelper.getImagePath();
				String destPath = BitmapUtils.getDestFilePath(sourcePath);

				// Request code 4 routes RotatingActivity's result to the case below, which reads
				// output_file_path.
				Intent intent = new Intent(this, RotatingActivity.class);
				intent.putExtra("is_camera", true);
				intent.putExtra("src_file_path", sourcePath);
				intent.putExtra("dest_file_path", destPath);
				startActivityForResult(intent, 4);
				break;
			case 4:
				String path = data.getStringExtra("output_file_path");
				imageAdapter.addImage(path);
				updatePublishButton();
				break;
			// Carries paths to remove. A missing or empty list leaves the images and the button
			// unchanged.
			case 101:
				if (data != null) {
					final ArrayList<String> deletedPaths = data.getStringArrayListExtra("image_file_path_deleted");
					if (deletedPaths != null && !deletedPaths.isEmpty()) {
						imageAdapter.removeImages(deletedPaths);
						updatePublishButton();
					}
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		fromSource = getIntent().getStringExtra("from");
		// The layout must be set before setupActionbar and setupViews, which look up their views
		// in it.
		setContentView(R.layout.activity_write_moment);
		setupActionbar();
		setupViews();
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
