package cn.torsalio.jiaxiao.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torsalio.jiaxiao.ui.MultiImagePreviewActivity;
import cn.torsalio.jiaxiao.ui.widget.CustomDialog;
import cn.torsalio.jiaxiao.ui.widget.ImageCaptureHelper;
import cn.torsalio.jiaxiao.utils.ImageUtils;
import cn.torsalio.jiaxiao.utils.UiHelper;

import com.ralretec.banbantong.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid adapter for up to maxImageCount picked image paths. Real paths always come first and the
 * choose-button and tip tags trail them, so any position below getShareImageCount() is an image.
 */
public class UploaderAdpater extends BaseAdapter {
	/**
	 * Paths and tag strings share this list; a path equal to either tag string is treated as a
	 * tag.
	 */
	private List<String> imageFiles; // the files shown by this adapter, plus the tag items

	// flag to indicate which is the choose image button
	private final String chooseButtonTag = "add_choose_button";
	private final String tipViewTag = "add_tip_view";

	public final int maxImageCount = 2; // the max image count use select
	int leftImageCount = 0; // the left image count can select

	private Activity activity;
	private LayoutInflater inflater;

	// the source image thumbnail size
	final int thumbnailSize;

	// the image uploader, used for choose & take photo
	private ImageCaptureHelper imageCaptureHelper;

	/**
	 * Starts the list as [choose, tip], so an empty grid shows the add button and the hint.
	 */
	public UploaderAdpater(Activity activity, ImageCaptureHelper imageCaptureHelper) {
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
		// 90dp in pixels, e.g. 180 px at density 2.0; used as the decode bounds for each
		// thumbnail.
		thumbnailSize = UiHelper.dpToPx(activity, 90);
		this.imageCaptureHelper = imageCaptureHelper;

		// to init the image grid view
		mergeImages(null);
	}

	public void addImages(List<String> filePathList) {
		mergeImages(filePathList);
		notifyDataSetChanged();
	}

	public void addImage(String file) {
		List<String> fileList = new ArrayList<String>();
		fileList.add(file);
		addImages(fileList);
	}

	/**
	 * group the org item and the add files, to guarantee don't over the max
	 * image
	 * 
	 * @param filePathList
	 *            the file list to add
	 */
	private void mergeImages(List<String> filePathList) {
		if (imageFiles == null) {
			imageFiles = new ArrayList<String>();
		}

		// check if already reach max, if reach ,no action
		int shareImageCount = getShareImageCount();
		// When the grid is already full the call does nothing and the given files are not added.
		if (shareImageCount == maxImageCount) {
			return;
		}

		if (filePathList != null) {
			// directly add process the none image & displaying images
			imageFiles.addAll(filePathList);
		}

		// Tags are stripped back to front so that each removal does not shift indices still to be
		// visited. They are then re-appended after the images.
		int intCount = imageFiles.size();
		// delete all the image choose tag & add tip tag
		for (int i = intCount - 1; i >= 0; i--) {
			// if current item is add button, delete it
			if (chooseButtonTag.equals(imageFiles.get(i))) {
				imageFiles.remove(i);
			} else if (tipViewTag.equals(imageFiles.get(i))) {
				imageFiles.remove(i);
			}
		}

		// when under the max, add choose button flag at the end
		if (imageFiles.size() < maxImageCount) {
			imageFiles.add(chooseButtonTag);
		}

		// This check sees the size after the choose tag was added. 0 images gives [choose, tip], 1
		// image gives [img, choose], and 2 images get no tags.
		if (imageFiles.size() < maxImageCount) {
			imageFiles.add(tipViewTag);
		}
	}

	/**
	 * get the count of real images, without the tag items
	 */
	public int getShareImageCount() {
		if (imageFiles == null) {
			return 0;
		}

		// Relies on those layouts: the tip tag only appears together with the choose tag, so it
		// means two extra items, and choose alone means one.
		if (imageFiles.contains(tipViewTag)) {
			return imageFiles.size() - 2;
		} else if (imageFiles.contains(chooseButtonTag)) {
			return imageFiles.size() - 1;
		} else {
			return imageFiles.size();
		}
	}

	/**
	 * Copy of the paths with tags removed; changing it does not touch the adapter.
	 */
	public ArrayList<String> getShareImageFileList() {
		ArrayList<String> fileList = new ArrayList<String>(imageFiles);
		int intCount = fileList.size();
		for (int i = intCount - 1; i >= 0; i--) {
			if (tipViewTag.equals(fileList.get(i))) {
				fileList.remove(i);
			} else if (chooseButtonTag.equals(fileList.get(i))) {
				fileList.remove(i);
			}
		}
		return fileList;
	}

	public void removeImageAt(int position) {
		// position must be inside the list, or ArrayList throws. Tags are rebuilt below, so
		// removing a tag position only re-adds it.
		imageFiles.remove(position);

		int intCount = imageFiles.size();
		// delete all the image choose tag & add tip tag
		for (int i = intCount - 1; i >= 0; i--) {
			// if current item is add button, delete it
			if (chooseButtonTag.equals(imageFiles.get(i))) {
				imageFiles.remove(i);
			} else if (tipViewTag.equals(imageFiles.get(i))) {
				imageFiles.remove(i);
			}
		}

		// when under the max, add choose button flag at the end
		if (imageFiles.size() < maxImageCount) {
			imageFiles.add(chooseButtonTag);
		}

		if (imageFiles.size() < maxImageCount) {
			imageFiles.add(tipViewTag);
		}

		notifyDataSetChanged();
	}

	public void removeImages(ArrayList<String> deletedFileList) {
		// removeAll drops every entry equal to a listed path, duplicates included.
		imageFiles.removeAll(deletedFileList);

		int intCount = imageFiles.size();
		// delete all the image choose tag & add tip tag
		for (int i = intCount - 1; i >= 0; i--) {
			// if current item is add button, delete it
			if (chooseButtonTag.equals(imageFiles.get(i))) {
				imageFiles.remove(i);
			} else if (tipViewTag.equals(imageFiles.get(i))) {
				imageFiles.remove(i);
			}
		}

		// when under the max, add choose button flag at the end
		if (imageFiles.size() < maxImageCount) {
			imageFiles.add(chooseButtonTag);
		}

		if (imageFiles.size() < maxImageCount) {
			imageFiles.add(tipViewTag);
		}

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return imageFiles != null ? imageFiles.size() : 0;
	}

	@Override
	public String getItem(int position) {
		return (imageFiles != null && position >= 0 && position < imageFiles.size()) ? imageFiles.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change when items are removed.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Recycled rows keep earlier visibility and images, so each branch below resets the views
		// it uses.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_add_image, null);
			holder = new ViewHolder();
			holder.addImageContent = convertView.findViewById(R.id.fl_addImageContent);
			holder.photo = (ImageView) convertView.findViewById(R.id.iv_photo);
			holder.deleteImage = (ImageView) convertView.findViewById(R.id.iv_del_image);
			holder.tipView = convertView.findViewById(R.id.tv_addphoto_tip);
			holder.progressText = (TextView) convertView.findViewById(R.id.tv_addphoto_tip_progress);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String imageFileMetaData = getItem(position);

		if (imageFileMetaData != null) {
			if (chooseButtonTag.equals(imageFileMetaData)) {
				// when add a choose image
				holder.addImageContent.setVisibility(View.VISIBLE);
				holder.photo.setImageResource(R.drawable.selector_btn_add_photo);
				holder.tipView.setVisibility(View.GONE);
				holder.deleteImage.setVisibility(View.GONE);
			} else if (tipViewTag.equals(imageFileMetaData)) {
				holder.addImageContent.setVisibility(View.GONE);

				holder.tipView.setVisibility(View.VISIBLE);
				// The tip tag only exists when there are no images, and then it sits at position
				// 1, so the fixed hint text is what shows.
				if (position == 1) {
					holder.progressText.setText("最多2张");
				} else {
					holder.progressText.setText(getShareImageCount() + "/" + maxImageCount);
				}
			} else {
				holder.addImageContent.setVisibility(View.VISIBLE);
				// Decode errors are swallowed so one unreadable file does not stop the row from
				// rendering.
				try {
                    Bitmap bitmap = ImageUtils.getBitmapFromFile(imageFileMetaData, thumbnailSize,
							thumbnailSize);
					holder.photo.setImageBitmap(bitmap);
				} catch (Exception e) {
					// 图片加载错误
				}
				holder.tipView.setVisibility(View.GONE);
				holder.deleteImage.setVisibility(View.VISIBLE);
			}
		} else {
			// A null item means the position is out of range; show the placeholder.
			holder.photo.setImageResource(R.drawable.nodata_image);
			holder.tipView.setVisibility(View.GONE);
			holder.deleteImage.setVisibility(View.GONE);
		}

		// when click a single file, open view the image
		holder.photo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// hide the input keyboard
				hideKeyboard();

				// 最后一张显示拍照
				boolean canChooseImage = getShareImageCount() == getCount()
						|| position < getShareImageCount() ? false : true;
				// True only when tags exist and the click is on a tag, i.e. the choose button.
				// Example: [img, choose] has 1 image and 2 items, so position 1 opens the chooser
				// and position 0 opens the preview.
				if (canChooseImage) {
					// Room left, e.g. 2 - 1 = 1, handed to the chooser as left_image_count.
					leftImageCount = maxImageCount - getShareImageCount();
					Bundle params = new Bundle();
					params.putInt("left_image_count", leftImageCount);
					imageCaptureHelper.setParams(params);
					imageCaptureHelper.showDropDown();
				} else {
					// when click the view item ,show them in another page
					Intent intent = new Intent(activity, MultiImagePreviewActivity.class);
					intent.putExtra("from", 101);
					intent.putStringArrayListExtra("image_file_path_list",
							getShareImageFileList());
					// The adapter position equals the index in the tag-free list because images
					// precede tags.
					intent.putExtra("current_image_position", position);
					// The result comes back to the activity's onActivityResult under request code
					// 101, not to this adapter.
					activity.startActivityForResult(intent, 101);
				}
			}
		});

		// Listeners are reattached on every bind because they capture this row's position.
		holder.deleteImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CustomDialog.Builder builder = new CustomDialog.Builder(activity);
				builder.setMessage("确定删除？");
				builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Removes the item at the position captured when the row was bound.
						removeImageAt(position);
						// Keeps leftImageCount in step with the shorter list.
						leftImageCount = maxImageCount - getShareImageCount();
					}
				});
				builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
			}
		});

		return convertView;
	}

	/**
	 * hide the soft keyboard
	 */
	private void hideKeyboard() {
		// With no focused view there is no window token, and the keyboard is left as it is.
		View v = activity.getCurrentFocus();
		IBinder token = v != null ? v.getWindowToken() : null;
		if (token != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			// HIDE_NOT_ALWAYS leaves a keyboard that the user opened explicitly.
			imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Caches the row's child views so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		View addImageContent;
		ImageView photo;
		ImageView deleteImage;
		View tipView;
		TextView progressText;
	}
}
