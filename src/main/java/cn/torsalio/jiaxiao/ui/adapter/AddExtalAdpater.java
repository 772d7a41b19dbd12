/*
 * Backs a fixed three-cell grid for attaching up to three local image files. The list stores real
 * file paths first, followed by up to two marker strings: one for the add button and one for a tip
 * cell. These markers pad the list toward three entries. updateItems and removeImage strip out the
 * markers and put them back after every change. getShareImageCount and getShareImageFileList work
 * out the real images by discounting those markers. Tapping a cell past the last real image opens
 * the capture helper with the number of images still allowed. The delete button asks for
 * confirmation and then removes that entry.
 */
package cn.torsalio.jiaxiao.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.torsalio.jiaxiao.ui.widget.CustomDialog;
import cn.torsalio.jiaxiao.ui.widget.ImageCaptureHelper;
import cn.torsalio.jiaxiao.utils.ImageUtils;
import cn.torsalio.jiaxiao.utils.UiHelper;

import com.ralretec.banbantong.R;

import java.util.ArrayList;
import java.util.List;

public class AddExtalAdpater extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Real paths come first and marker tags come last. Traced results: no images gives [choose,
	 * tip]; one gives [a, choose, tip]; two gives [a, b, choose]; three gives [a, b, c].
	 */
	private List<String> images;
	/**
	 * Target decode size for cell thumbnails, 90dp converted to pixels for this device.
	 */
	final int itemSize;
	private Activity activity;
	private ImageCaptureHelper captureHelper;
	private final String chooseButtonTag = "add_choose_button";
	private final String tipViewTag = "add_tip_view";
	public final int maxCount = 3;
	/**
	 * Number of further images the picker may return; it is recomputed just before the picker
	 * opens and after each delete.
	 */
	int leftCount = 0;

	public AddExtalAdpater(Activity context, ImageCaptureHelper captureHelper) {
		this.activity = context;
		this.inflater = LayoutInflater.from(context);
		itemSize = UiHelper.dip2px(context, 90);
		this.captureHelper = captureHelper;
		updateItems(null);
	}

	public void addImages(List<String> images) {
		updateItems(images);
		notifyDataSetChanged();
	}

	public void addImage(String path) {
		List<String> images = new ArrayList<String>();
		images.add(path);
		addImages(images);
	}

	/**
	 * 默认固定3张，不够自动添加浮层
	 */
	private void updateItems(List<String> images) {
		if (this.images == null)
			this.images = new ArrayList<String>();

		// Once three real images are held, new paths are ignored. A batch that arrives while the
		// list is not yet full is appended whole, so the list can end up with more than maxCount
		// paths.
		if (getShareImageCount() == maxCount) {
			return;
		}

		if (images != null) {
			this.images.addAll(images);
		}

		// Walking backwards lets entries be removed by index without skipping the element that
		// shifts into the freed slot.
		for (int i = this.images.size() - 1; i >= 0; i--) {
			if (chooseButtonTag.equals(this.images.get(i))) {
				this.images.remove(i);
			} else if (tipViewTag.equals(this.images.get(i))) {
				this.images.remove(i);
			}
		}

		// The markers are added again only while the list is short of three entries, so the add
		// button appears before the tip and both stay after the real paths.
		if (this.images.size() < 3) {
			this.images.add(chooseButtonTag);
		}

		if (this.images.size() < 3) {
			this.images.add(tipViewTag);
		}
	}

	/**
	 * 获取实际添加的图片总数
	 * 
	 * @return
	 */
	public int getShareImageCount() {
		// Subtracts the padding from the list size: with the tip present, both markers are in the
		// list (subtract 2); with only the add button present, subtract 1. For example, [a,
		// choose, tip] gives 3 - 2 = 1.
		if (images == null)
			return 0;

		if (images.contains(tipViewTag)) {
			return images.size() - 2;
		}

		if (images.contains(chooseButtonTag)) {
			return images.size() - 1;
		}
		return images.size();
	}

	/**
	 * 获取分享的图片文件路径列表
	 * 
	 * @return
	 */
	public ArrayList<String> getShareImageFileList() {
		// Works on a copy, so removing the markers here leaves the adapter's own list unchanged.
		ArrayList<String> images = new ArrayList<String>(this.images);
		for (int i = images.size() - 1; i >= 0; i--) {
			if (tipViewTag.equals(images.get(i))) {
				images.remove(i);
			} else if (chooseButtonTag.equals(images.get(i))) {
				images.remove(i);
			}
		}
		return images;
	}

	public void removeImage(int index) {
		// Removes by list index, then rebuilds the markers. For example, deleting a from [a, b,
		// choose] leaves [b], which becomes [b, choose, tip].
		images.remove(index);
		for (int i = images.size() - 1; i >= 0; i--) {
			if (chooseButtonTag.equals(images.get(i))) {
				images.remove(i);
			} else if (tipViewTag.equals(images.get(i))) {
				images.remove(i);
			}
		}

		if (images.size() < 3) {
			images.add(chooseButtonTag);
		}

		if (images.size() < 3) {
			images.add(tipViewTag);
		}

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Always three cells, whatever the list holds. getView indexes the list directly by
		// position.
		return 3;
	}

	@Override
	public String getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static class ViewHolder {
		View container;
		ImageView image;
		ImageView deleteButton;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		if (view == null) {
			view = inflater.inflate(R.layout.layout_add_extral, null);
			holder = new ViewHolder();
			holder.container = view.findViewById(R.id.fl_card_three);
			holder.image = (ImageView) view.findViewById(R.id.iv_card_three);
			holder.deleteButton = (ImageView) view.findViewById(R.id.iv_card_del_three);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Any exception while loading the cell is swallowed, and the reused cell keeps its earlier
		// image and delete-button state.
		try {

			Bitmap bitmap = ImageUtils.getBitmapFromFile(images.get(position), itemSize, itemSize);
			// When no bitmap comes back, the cell shows the add-picture drawable and hides the
			// delete button.
			if (bitmap != null) {
				holder.image.setImageBitmap(bitmap);
				holder.deleteButton.setVisibility(View.VISIBLE);
			} else {
				holder.image.setImageResource(R.drawable.add_pic);
				holder.deleteButton.setVisibility(View.GONE);
			}
		} catch (Exception e) {
		}

		holder.image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A cell counts as the add button when fewer than three images are held and it
				// sits at or after the last real image. With one image, taps on positions 1 and 2
				// open the picker with left_image_count 2.
				boolean isButton = getShareImageCount() != getCount() && position >= getShareImageCount();
				if (isButton) {
					leftCount = maxCount - getShareImageCount();
					Bundle b = new Bundle();
					b.putInt("left_image_count", leftCount);
					captureHelper.setParams(b);
					captureHelper.showDropDown();
				}
			}
		});

		holder.deleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CustomDialog.Builder builder = new CustomDialog.Builder(activity);
				builder.setMessage("确定删除？");
				// The image is removed only on a positive answer. The count of remaining images is
				// recomputed after removeImage has rebuilt the markers.
				builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						removeImage(position);
						leftCount = maxCount - getShareImageCount();
					}
				});

				builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
			}
		});
		return view;
	}
}
