/*
 * Pages through image paths or URLs passed in the intent, in one of two modes read from the "from"
 * extra. Mode 101 shows a delete icon and collects deleted paths, which are returned as the result
 * when the screen closes. Mode 102, the default, shows a save button and tracks each page's
 * download state, so saveCurrentImage only saves images that have finished loading. The title
 * shows a page counter built from the pager's current item and the adapter count.
 */
package com.ralretec.banbantong.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.c.a.b.d_2;
import com.c.a.b.f_2;
import com.ralretec.banbantong.BanbantongApp;
import com.ralretec.banbantong.R;
import com.ralretec.banbantong.ui.base.BaseActivity;
import com.ralretec.banbantong.util.BitmapUtil;
import com.ralretec.banbantong.util.DisplayOptionsFactory;
import com.ralretec.banbantong.util.FileUtil;
import com.ralretec.banbantong.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;

public class MultiImagePreviewActivity extends BaseActivity {
	/**
	 * Read once when the class loads, so the save directory stays fixed for the life of the
	 * process.
	 */
	static final String saveImageDir = BanbantongApp.getInstance()
			.getSaveImageDir();
	/**
	 * imageLoader5 and displayOptions are static, so all instances share them and the most recent
	 * onCreate's values win.
	 */
	static f_2 imageLoader5;
	static d_2 displayOptions;
	private int fromMode;
	private int currentPosition;
	private ArrayList<String> imageUrls;
	ViewPager viewPager;
	ImagePagerAdapter pagerAdapter;
	private TextView counterView;
	/**
	 * deletedImagePaths is created only in mode 101 and stays null in any other mode.
	 */
	ArrayList<String> deletedImagePaths;
	/**
	 * downloadStatus is created only in mode 102; in other modes it stays null, and that null is
	 * what the adapter receives.
	 */
	ImageDownloadStatus downloadStatus;
	TextView saveButton;

	/**
	 * The counter is 1-based: with item 0 showing and 5 pages it reads "1/5".
	 */
	final void updatePageCounter() {
		counterView.setText(new StringBuilder(
				String.valueOf(viewPager.getCurrentItem() + 1)).append("/")
				.append(pagerAdapter.getCount()).toString());
	}

	/**
	 * Result code -1 is Activity.RESULT_OK. Only mode 101 sets a result, carrying the deleted
	 * paths; other modes finish without setting one.
	 */
	final void finishWithResult() {
		if (fromMode == 101) {
			Intent intent = new Intent();
			intent.putStringArrayListExtra("image_file_path_deleted",
					deletedImagePaths);
			setResult(-1, intent);
		}
		finish();
	}

	/**
	 * Missing extras leave fromMode at 102 and the position at 0. A null intent leaves every field
	 * unset, including imageUrls.
	 */
	private void getIntentValues() {
		Intent intent = getIntent();
		if (intent != null) {
			fromMode = intent
					.getIntExtra("from", 102);
			currentPosition = intent
					.getIntExtra("current_image_position", 0);
			imageUrls = intent.getStringArrayListExtra("image_file_path_list");
			if (fromMode == 101) {
				deletedImagePaths = new ArrayList<String>();
			}
		}
	}

	// Saves the currently shown image into the save directory, from the
	// memory cache, the disk cache or the local file
	static void saveCurrentImage(MultiImagePreviewActivity activity) {
		if (FileUtil.isSDExist()) {
			// The file name is the current millisecond time plus ".jpg", appended directly after
			// saveImageDir.
			String savePath = new StringBuilder(String.valueOf(saveImageDir))
					.append(System.currentTimeMillis()).append(".jpg")
					.toString();
			FileUtil.makeDirs(saveImageDir);
			int currentItem = activity.viewPager.getCurrentItem();
			// Only mode 102 shows the save button, and that is the mode that creates
			// downloadStatus, so this check runs with it set.
			if (!activity.downloadStatus.isDownload(currentItem)) {
				ToastUtil.show(activity, "图片尚未下载完成!");
			} else {
				String imagePath = activity.pagerAdapter
						.getItemAtPosition(currentItem);
				// A path starting with "http" in any letter case counts as remote. The held bitmap
				// is written at quality 100 if it is still unrecycled; otherwise the cached file
				// is copied. If neither is available, nothing is saved and no message is shown.
				// Any other path is treated as a local file and copied directly.
				if (imagePath.toLowerCase().startsWith("http")) {
					Bitmap bitmap = f_2.getInstance().getMemoryCache()
							.get(imagePath);
					if (bitmap != null && !bitmap.isRecycled()) {
						BitmapUtil.saveBitmap(bitmap, savePath, 100);
						ToastUtil.showMessage(activity,
								"图片已保存至" + new File(savePath).getPath());
						FileUtil.scanFile(activity, savePath);
					} else {
						File file = f_2.getInstance().getDiskCache()
								.get(imagePath);
						if (file != null && file.exists()) {
							FileUtil.copyFile(file.getPath(), savePath);
							ToastUtil.showMessage(activity,
									"图片已保存至" + new File(savePath).getPath());
							FileUtil.scanFile(activity, savePath);
						}
					}
				} else {
					FileUtil.copyFile(imagePath, savePath);
					ToastUtil.showMessage(activity,
							"图片已保存至" + new File(savePath).getPath());
					FileUtil.scanFile(activity, savePath);
				}
			}
		} else {
			ToastUtil.showMessage(activity, "没有可用的SD卡!");
		}
	}

	@Override
	protected String getTAG() {
		return MultiImagePreviewActivity.class.getSimpleName();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_multi_image_preview);
		imageLoader5 = imageLoader;
		displayOptions = DisplayOptionsFactory
				.createOptions(R.drawable.com_icon_image_preview_laoding);
		getIntentValues();
		View actionbar = findViewById(R.id.actionbar);
		counterView = ((TextView) actionbar.findViewById(R.id.text_title));
		actionbar.findViewById(R.id.button_back).setOnClickListener(
				new BackClickListener(this));
		ImageView imageView = (ImageView) actionbar
				.findViewById(R.id.image_published);
		saveButton = ((TextView) actionbar
				.findViewById(R.id.text_save_download_image));
		switch (fromMode) {
		case 101:
			// 0 is View.VISIBLE; the icon becomes a delete button only in mode 101.
			imageView.setVisibility(0);
			imageView.setImageResource(R.drawable.com_icon_delete);
			imageView.setOnClickListener(new DeleteClickListener(this));
			break;
		case 102:
			saveButton.setVisibility(0);
			saveButton.setText("保存");
			saveButton.setOnClickListener(new SaveClickListener(this));
			break;
		default:
			break;
		}
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setOnPageChangeListener(new PageChangeListener(this));
		if (fromMode == 102) {
			downloadStatus = new ImageDownloadStatus();
			downloadStatus
					.setOnDownloadStatusChangeListener(new DownloadStatusChangeListener(
							this));
		}
		// The adapter receives downloadStatus before it is attached to the pager, so pages created
		// on attach can already report their download state.
		pagerAdapter = new ImagePagerAdapter(this, imageUrls);
		pagerAdapter.setOnDownloadStatus(downloadStatus);
		viewPager.setAdapter(pagerAdapter);
		// The start position is set after the adapter, so the pager has pages to move to. An
		// offscreen limit of 1 keeps one neighbour on each side loaded.
		viewPager.setCurrentItem(currentPosition);
		viewPager.setOffscreenPageLimit(1);
		viewPager.setEnabled(false);
		// Called after the start position is set, so the counter shows the page the user opened
		// rather than the first one.
		updatePageCounter();
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// The back key first sets the result through finishWithResult; the super call still runs
		// afterwards.
		case KeyEvent.KEYCODE_BACK:
			finishWithResult();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void onPause() {
		super.onPause();
		com.umeng.analytics.b_2.b(getTAG());
	}

	protected void onResume() {
		super.onResume();
		com.umeng.analytics.b_2.a(getTAG());
	}

}
