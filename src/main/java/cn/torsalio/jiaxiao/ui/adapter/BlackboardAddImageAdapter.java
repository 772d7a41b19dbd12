/*
 * Backs a grid of images picked for a blackboard post, with a delete button and a full-screen
 * preview for each image. Paths are kept in one list. The constructor, addImage and addImages all
 * add through appendImages, and every public change refreshes the grid. getView shows remote paths
 * through the shared ImageLoader and decodes local files into small bitmaps inline. Tapping a
 * photo opens MultiImagePreviewActivity and expects a result back.
 */
package cn.torsalio.jiaxiao.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torsalio.jiaxiao.ui.MultiImagePreviewActivity;
import cn.torsalio.jiaxiao.ui.widget.ImageCaptureHelper;
import cn.torsalio.jiaxiao.utils.ImageUtils;
import cn.torsalio.jiaxiao.utils.UiHelper;

import com.ralretec.banbantong.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class BlackboardAddImageAdapter extends BaseAdapter {
	private Activity activity;

	private LayoutInflater inflater;

	private List<String> imagePaths;

	/**
	 * appendImages compares the current count with this value before adding.
	 */
	public final int maxCount = 9;

	/**
	 * Pixel edge length for decoding local files, converted from 90 dp by UiHelper.
	 */
	final int thumbSize;

	private ImageLoader imageLoader;

	private DisplayImageOptions displayOptions;

	public BlackboardAddImageAdapter(Activity act, List<String> paths,
			ImageCaptureHelper imageCaptureHelper) {
		activity = act;
		inflater = LayoutInflater.from(activity);
		// Runs before thumbSize and the loader are set, which works because appendImages touches
		// only the path list.
		appendImages(paths);
		thumbSize = UiHelper.dip2px(act, 90);
		imageLoader = ImageLoader.getInstance();
		displayOptions = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(true)
				.showImageOnLoading(R.drawable.default_image)
				.showImageForEmptyUri(R.drawable.default_image)
				.showImageOnFail(R.drawable.fail_image).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public void addImage(String path) {
		// Wraps the single path in a list so it takes the same path through appendImages as a
		// batch.
		List<String> paths = new ArrayList<String>();
		paths.add(path);
		addImages(paths);
	}

	public void addImages(List<String> paths) {
		appendImages(paths);
		notifyDataSetChanged();
	}

	private void appendImages(List<String> paths) {
		// Created lazily so that the constructor can call this before the field has a value.
		if (imagePaths == null) {
			imagePaths = new ArrayList<String>();
		}
		// When the list already holds maxCount paths, the whole incoming batch is dropped.
		if (getCount() == maxCount) {
			return;
		}
		if (paths != null) {
			// addAll copies the elements, so later changes to the caller's list do not affect the
			// adapter.
			imagePaths.addAll(paths);
		}
	}

	public ArrayList<String> getShareImageFileList() {
		// Returns a copy, so the preview screen and other callers cannot change the adapter's
		// list.
		return new ArrayList<String>(imagePaths);
	}

	public void removeImage(int position) {
		// Removes by index, so the position must be within the list.
		imagePaths.remove(position);
		notifyDataSetChanged();
	}

	public void removeImages(ArrayList<String> paths) {
		// removeAll drops every occurrence of each given path.
		imagePaths.removeAll(paths);
		notifyDataSetChanged();
	}

	public int getCount() {
		if (imagePaths != null) {
			return imagePaths.size();
		}
		return 0;
	}

	public String getItem(int position) {
		if (imagePaths == null || position < 0 || position >= imagePaths.size()) {
			return null;
		}

		return imagePaths.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_add_image, null);
			holder = new ViewHolder();
			holder.container = convertView.findViewById(R.id.fl_addImageContent);
			holder.photo = (ImageView) convertView.findViewById(R.id.iv_photo);
			holder.deleteButton = (ImageView) convertView
					.findViewById(R.id.iv_del_image);
			holder.tipView = convertView.findViewById(R.id.tv_addphoto_tip);
			holder.tipProgress = (TextView) convertView
					.findViewById(R.id.tv_addphoto_tip_progress);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String path = getItem(position);
		// path is null only when the position falls outside the list.
		if (path != null) {
			holder.container.setVisibility(View.VISIBLE);
			// Paths starting with "http" are treated as remote and get the "!200" suffix. Any
			// other path is read from local storage.
			if (path.startsWith("http")) {
				imageLoader.displayImage(path + "!200", holder.photo,
						displayOptions);
			} else {
				Bitmap bitmap;
				try {
					// Decoded on every bind, with thumbSize passed as both the target width and
					// height.
					bitmap = ImageUtils.getBitmapFromFile(path, thumbSize,
							thumbSize);
					holder.photo.setImageBitmap(bitmap);
				} catch (Exception e) {
				}
			}
			holder.tipView.setVisibility(View.GONE);
			holder.deleteButton.setVisibility(View.VISIBLE);
		} else {
			holder.photo.setImageResource(R.drawable.nodata_image);
			holder.tipView.setVisibility(View.GONE);
			holder.deleteButton.setVisibility(View.GONE);
		}
		// Both listeners capture this bind's position, so they are set again on every bind to stay
		// correct after recycling.
		holder.photo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity,
						MultiImagePreviewActivity.class);
				intent.putExtra("from", 101);
				intent.putStringArrayListExtra(
						"image_file_path_list",
						getShareImageFileList());
				intent.putExtra("current_image_position",
						position);
				// 101 serves as both the "from" extra and the request code, so the result reaches
				// the hosting activity's onActivityResult with request code 101.
				activity.startActivityForResult(intent,
						101);
			}
		});
		holder.deleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Removes the image at the bound position and refreshes the grid.
				removeImage(position);
			}
		});
		return convertView;
	}

	static class ViewHolder {
		View container;
		ImageView photo;
		ImageView deleteButton;
		View tipView;
		TextView tipProgress;
	}
}
