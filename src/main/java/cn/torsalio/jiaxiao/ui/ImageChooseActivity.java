/*
 * Lets the user pick photos from one folder in a grid, up to a remaining count, and hands the
 * picked set back to the caller. onCreate reads the caller's extras (title, remaining count,
 * earlier selection and folder path), loads that folder's photos and then builds the grid. The
 * adapter flips each photo's selected flag and adds it to or removes it from the same list object
 * the activity later returns. The back arrow and back key return that list with RESULT_CANCELED,
 * and the done button returns it with RESULT_OK; both add an is_add_completed flag that matches
 * the result code.
 */
package cn.torsalio.jiaxiao.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torsalio.jiaxiao.api.model.PhotoFileModel;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.utils.FileUtil;
import cn.torsalio.jiaxiao.utils.ImageLoaderUtil;
import cn.torsalio.jiaxiao.utils.ToastUtils;
import cn.torsalio.jiaxiao.utils.UiHelper;

import com.ralretec.banbantong.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ImageChooseActivity extends BaseActivity {

	private Context context;
	private GridView gridView;
	private TextView addCountButton;

	/**
	 * Number of photos the user may still pick. It starts at maxCount, is replaced by the caller's
	 * "left_image_count" extra, and becomes the adapter's selection cap.
	 */
	private int leftImageCount;

	private String imageFileParent;

	private List<PhotoFileModel> photos;

	/**
	 * The caller's earlier selection. The adapter is given this same list and changes it as photos
	 * are tapped, so it is what finishWithResult sends back.
	 */
	private List<PhotoFileModel> selectedImages;

	private ImageChooseAdapter adapter;

	/**
	 * These are static so the static nested adapter can reach them. They are set in onCreate, so
	 * the adapter must only draw after onCreate has run.
	 */
	private static DisplayImageOptions displayOptions;
	private static ImageLoader imageLoader;
	
	private final int maxCount = 9;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_choose);
		context = this;

		imageLoader = ImageLoader.getInstance();
		displayOptions = ImageLoaderUtil.getDisplayImageOptions(R.drawable.nodata_image);

		// This default is kept when getIntent() returns null, and getIntExtra falls back to the
		// same 9 when the extra is absent.
		leftImageCount = maxCount;

		// Must run after context is set, because FileUtil reads the photo list through it, and
		// before initView, which hands photos and selectedImages to the adapter.
		getIntentValues();

		initView();
	}

	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}
	
	protected void onResume(){
		super.onResume();
		MobclickAgent.onPageStart(getTAG());
	}
	
	public void onPause(){
		super.onPause();
		MobclickAgent.onPageEnd(getTAG());
	}
	
	@Override
	protected void initView() {

		actionbarTitle.setText(imageFileParent);

		backView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finishWithResult(false);
			}
		});

		// 不需要右按钮
		actionbarRightTextButton.setVisibility(View.INVISIBLE);

		gridView = (GridView) findViewById(R.id.grid_image_choose);

		adapter = new ImageChooseAdapter(this, photos, selectedImages,
				leftImageCount);
		gridView.setVerticalSpacing(1);
		gridView.setHorizontalSpacing(1);
		// Column width comes from the adapter's itemSize, one third of the screen width.
		gridView.setColumnWidth(adapter.getItemViewWidth());
		gridView.setAdapter(adapter);
		// With pauseOnScroll false and pauseOnFling true, thumbnails keep loading during slow
		// scrolls and pause only while the grid flings.
		gridView.setOnScrollListener(new PauseOnScrollListener(imageLoader,
				false, true));

		addCountButton = (TextView) findViewById(R.id.btn_add_image_count);
		addCountButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finishWithResult(true);
			}
		});

		// Sets the done button's label from the selection passed in, before any tap.
		showSelectedCount();
	}

	private void showSelectedCount() {

		if(null == selectedImages){
			selectedImages = new ArrayList<PhotoFileModel>();
		}

		int selectedImageCount = selectedImages.size();
		if (selectedImageCount > 0) {

			String btnText = "完成 (" + selectedImageCount + ")";

			// FOR:数字字体变大
			int textSize = UiHelper.sp2px(ImageChooseActivity.this, 12);
			// For 3 selected the text is "完成 (3)". "(" sits at index 3, so the 12sp span covers
			// indices 3 to 6, the "(3)" part.
			int fIndex = btnText.indexOf("(");
			SpannableString s = new SpannableString(btnText);
			s.setSpan(new AbsoluteSizeSpan(textSize), fIndex, btnText.length(),
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			addCountButton.setText(s);

		} else {
			// With nothing selected the label is a plain 16sp "完成" with no span.
			addCountButton.setTextSize(16);
			addCountButton.setText("完成");
		}
	}

	/**
	 * isAddCompleted sets both the result code and the is_add_completed extra, so a caller that
	 * sees RESULT_OK also reads true.
	 */
	private void finishWithResult(boolean isAddCompleted) {

		// Takes the adapter's list, which is the same object it was given in initView, so it holds
		// every tap made in the grid.
		selectedImages = adapter.getSelectData();
		if(null == selectedImages){
			selectedImages = new ArrayList<PhotoFileModel>();
		}
		// 返回结果
		Intent intent = new Intent();
		// The cast needs the list's runtime class to be Serializable; the lists created in this
		// class are ArrayList.
		intent.putExtra("selected_image_set", (Serializable) selectedImages);
		intent.putExtra("is_add_completed", isAddCompleted);
		setResult(isAddCompleted ? RESULT_OK : RESULT_CANCELED, intent);
		finish();
	}

	private void getIntentValues() {
		Intent intent = getIntent();
		if (intent != null) {
			imageFileParent = intent.getStringExtra("image_file_parent");
			leftImageCount = intent.getIntExtra("left_image_count",maxCount);
			// Unchecked cast. An absent extra gives null, which is replaced below by an empty
			// list.
			selectedImages = (List<PhotoFileModel>) intent.getSerializableExtra("imageselected");
			String imageFolderPath = intent.getStringExtra("imageFolderPath");
			photos = FileUtil.getPhotoFilesList(context, imageFolderPath);
			if (selectedImages == null) {
				selectedImages = new ArrayList<PhotoFileModel>();
			}
			if (photos == null) {
				photos = new ArrayList<PhotoFileModel>();
			}
			// An empty or failed load still opens the screen, with an empty grid and a short
			// toast.
			if(0 >= photos.size()){
				ToastUtils.showShort(this, "获取数据失败！");
			}
		}
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void setListener() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back press returns the current selection as a cancel before the default key handling
		// runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishWithResult(false);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Grid adapter over the folder's photos. Selection state lives both in each PhotoFileModel's
	 * flag and in selectedPhotos, and click handling keeps the two in step.
	 */
	private static class ImageChooseAdapter extends BaseAdapter {

		private static class ViewHolder {
			ImageView imageView;
			ImageView selectedMark;
		}

		private Context context;
		private List<PhotoFileModel> photos;
		private List<PhotoFileModel> selectedPhotos;

		private final int columnCount = 1;

		private final int itemSize;

		private int maxSelect = 9;

		public ImageChooseAdapter(Context context,
				List<PhotoFileModel> photos,
				List<PhotoFileModel> selectedPhotos, int maxSelect) {

			// The thumbnail side is a third of the screen width, rounded: 1080 px gives 360 px.
			itemSize = Math.round((context.getResources().getDisplayMetrics().widthPixels)/3.0f);

			this.context = context;
			this.photos = photos;
			this.selectedPhotos = selectedPhotos;
			// The cap is the caller's remaining count, not the field's default of 9.
			this.maxSelect = maxSelect;
		}

		public int getItemViewWidth() {
			return itemSize;
		}

		public List<PhotoFileModel> getSelectData() {
			return selectedPhotos;
		}

		public void setData(List<PhotoFileModel> photos) {
			this.photos = photos;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			if (photos != null)
				return photos.size();
			else
				return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(context, R.layout.activity_image_choose_item, null);
				viewHolder.imageView = (ImageView) convertView.findViewById(R.id.imageViewItem);
				viewHolder.selectedMark = (ImageView) convertView.findViewById(R.id.imageViewSelected);
				
				FrameLayout.LayoutParams param = (android.widget.FrameLayout.LayoutParams) viewHolder.imageView.getLayoutParams();
				// The image view is one pixel smaller than the column width in each direction, for
				// example 359 by 359 for a 360 px column.
				param.height = (itemSize -1);
				param.width = (itemSize -1);   
				viewHolder.imageView.setLayoutParams(param);
				
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			final PhotoFileModel photo = photos.get(position);
			final String imagePath = photo.getImagePath();

			viewHolder.imageView.setTag(imagePath);

			imageLoader.displayImage("file://" + imagePath,
					viewHolder.imageView, displayOptions);

			// Recycled views keep the previous photo's mark, so visibility is set on every bind
			// from this photo's own flag.
			if (photo.getImageSelected()) {
				viewHolder.selectedMark.setVisibility(View.VISIBLE);
			} else {
				viewHolder.selectedMark.setVisibility(View.GONE);
			}

			final ViewHolder selectedHolder = viewHolder;

			viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					
					// At the cap only deselection is allowed. With maxSelect 3 and three chosen,
					// tapping a chosen photo removes it and the size drops to 2, while tapping any
					// other photo shows the limit toast.
					if (selectedPhotos.size() >= maxSelect) {

						if (photo.getImageSelected()) {
							// 反选
							photo.setImageSelected(false);
							selectedHolder.selectedMark.setVisibility(View.GONE);
							// List.remove(Object) drops the first element equal to photo.
							selectedPhotos.remove(photo);
						} else {
							ToastUtils.showShort(context,"最多选择" + maxSelect + "张图片");
						}

					} else {

						// 多选
						photo.setImageSelected(!photo.getImageSelected());
						// Below the cap a tap flips the flag first, and the list entry and the
						// mark then follow the new value.
						if (photo.getImageSelected()) {
							// 选择
							selectedHolder.selectedMark.setVisibility(View.VISIBLE);
							selectedPhotos.add(photo);
						} else {
							// 反选
							photo.setImageSelected(false);
							selectedHolder.selectedMark.setVisibility(View.GONE);
							selectedPhotos.remove(photo);
						}
					}
				}
			});

			return convertView;
		}
	}

	@Override
	protected String getTAG() {
		return ImageChooseActivity.class.getSimpleName();
	}
}
