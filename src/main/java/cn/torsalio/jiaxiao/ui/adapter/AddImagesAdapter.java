/*
 * Manages a growable list of local image paths for editing image-and-text content, up to nine
 * images. pickImages hides the soft keyboard and, while there is room, opens the capture helper
 * with the number of images still allowed; otherwise it shows a toast. Paths returned by the
 * caller come back through addImage or addImages. Each cell shows a decoded thumbnail and a delete
 * button. Tapping a thumbnail opens MultiImagePreviewActivity on a copy of the list for the caller
 * to handle with request code 101. Unlike the card adapters, no marker entries are used, so
 * getCount is the real image count.
 */
package cn.torsalio.jiaxiao.ui.adapter;

import android.app.Activity;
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
import cn.torsalio.jiaxiao.ui.widget.ImageCaptureHelper;
import cn.torsalio.jiaxiao.utils.ImageUtils;
import cn.torsalio.jiaxiao.utils.ToastUtils;
import cn.torsalio.jiaxiao.utils.UiHelper;

import com.ralretec.banbantong.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑图文类型的界面包含图文图片的界面
 */
public class AddImagesAdapter extends BaseAdapter {
	public final int maxCount = 9;
	private LayoutInflater inflater;
	private List<String> images;
	private final int itemSize;
	private Activity activity;
	private ImageCaptureHelper captureHelper;
	/**
	 * Room left in the picker request, stored as maxCount minus the current count; 0 images gives
	 * 9.
	 */
	private int leftCount = 0;

	public AddImagesAdapter(Activity context, ImageCaptureHelper captureHelper) {
		this.activity = context;
		this.inflater = LayoutInflater.from(context);
		this.itemSize = UiHelper.dip2px(context, 90);
		this.captureHelper = captureHelper;
		updateItems(null);
	}

	/**
	 * 设置添加照片
	 * 
	 * @param images
	 */
	public void addImages(List<String> images) {
		updateItems(images);
		notifyDataSetChanged();
	}


	/**
	 * 添加单张照片
	 * 
	 * @param path
	 *            照片路径
	 */
	public void addImage(String path) {
		List<String> images = new ArrayList<String>();
		images.add(path);
		addImages(images);
	}

	/**
	 * 选择图片
	 */
	public void pickImages() {
        hideKeyboard();
		if (canAddMore()) {
			// The remaining room is sent to the capture helper under left_image_count before the
			// dropdown opens, so the picker can cap its selection.
			leftCount = maxCount - getCount();
			Bundle b = new Bundle();
			b.putInt("left_image_count", leftCount);
			captureHelper.setParams(b);
			captureHelper.showDropDown();
		} else {
			ToastUtils.showToast(activity, "图片最多" + maxCount + "张");
		}
	}

    /**
     * 是否可添加图片
     */
    public boolean canAddMore() {
        // Compares for equality only. Because addImages appends a whole batch, a list that has
        // gone past nine also counts as able to add more.
        return getCount() != maxCount;
    }

	private void updateItems(List<String> images) {
		if (this.images == null)
			this.images = new ArrayList<String>();

		// A list already holding exactly nine paths ignores new ones. Otherwise the whole batch is
		// appended without trimming.
		if (getCount() == maxCount) {
			return;
		}

		if (images != null) {
			this.images.addAll(images);
		}
	}

	/**
	 * 获取分享的图片文件路径列表
	 * 
	 * @return
	 */
	public ArrayList<String> getShareImageFileList() {
		// Returns a copy, so the preview screen and callers cannot change the adapter's list
		// through it.
		return new ArrayList<String>(this.images);
	}

	public void removeImage(int index) {
		images.remove(index);
		notifyDataSetChanged();
	}

	public void removeImages(ArrayList<String> images) {
		// Removes every entry equal to any of the given paths, duplicates included, and then
		// refreshes the view.
		this.images.removeAll(images);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return images != null ? images.size() : 0;
	}

	@Override
	public String getItem(int position) {
		// Returns null for any out-of-range position instead of throwing; getView treats null as
		// an empty cell.
		if (images != null && position >= 0 && position < images.size())
			return images.get(position);
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		if (view == null) {
			view = inflater.inflate(R.layout.layout_add_image, null);
			holder = new ViewHolder();
			holder.container = view.findViewById(R.id.fl_addImageContent);
			holder.photo = (ImageView) view.findViewById(R.id.iv_photo);
			holder.deleteButton = (ImageView) view.findViewById(R.id.iv_del_image);
			holder.tipView = view.findViewById(R.id.tv_addphoto_tip);
			holder.tipProgress = (TextView) view.findViewById(R.id.tv_addphoto_tip_progress);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		String item = getItem(position);

		// A decode failure is swallowed, so the thumbnail may keep a recycled image while the
		// delete button still shows.
		if (item != null) {
			holder.container.setVisibility(View.VISIBLE);
			try {
				Bitmap bitmap = ImageUtils.getBitmapFromFile(item, itemSize, itemSize);
				holder.photo.setImageBitmap(bitmap);
			} catch (Exception e) {
			}
			holder.tipView.setVisibility(View.GONE);
			holder.deleteButton.setVisibility(View.VISIBLE);
		} else {
			// The tip view is hidden in both branches, so it never appears in this adapter.
			holder.photo.setImageResource(R.drawable.nodata_image);
			holder.tipView.setVisibility(View.GONE);
			holder.deleteButton.setVisibility(View.GONE);
		}

		// Listeners are set again on every bind, so a recycled cell acts on its current position
		// rather than the one it was first built for.
		holder.photo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, MultiImagePreviewActivity.class);
				// The same value 101 is used as the from extra and as the request code, so the
				// caller's onActivityResult can recognize the result.
				intent.putExtra("from", 101);
				intent.putStringArrayListExtra("image_file_path_list", getShareImageFileList());
				intent.putExtra("current_image_position", position);
				activity.startActivityForResult(intent, 101);
			}
		});

		// Deletes at once, with no confirmation, then recomputes the remaining room.
		holder.deleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				removeImage(position);
				leftCount = maxCount - getCount();
			}
		});

		return view;
	}

	static class ViewHolder {
		View container;
		ImageView photo;
		ImageView deleteButton;
		View tipView;
		TextView tipProgress;
	}
	
	private void hideKeyboard() {
        View v = activity.getCurrentFocus();
        // With no focused view there is no window token to close the keyboard from, so the method
        // returns.
        if (v == null) {
            return;
        }
        IBinder win = v.getWindowToken();
        if (win != null) {
            InputMethodManager manager = (InputMethodManager) activity
                    .getSystemService(Activity.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(win,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
