/*
 * Shows the device's photo folders as a grid and serves as the first step of a two-screen picker.
 * onCreate reads the remaining count, builds the grid and starts loading folders on a worker
 * thread. That thread reports back through a Handler, which dismisses the progress dialog and
 * either fills or refreshes the adapter. Tapping a folder opens ImageChooseActivity for a result,
 * passing the remaining count and the current selection. When that screen returns RESULT_OK, this
 * one stores the returned set and finishes at once, passing it up; back actions instead return the
 * stored selection with RESULT_CANCELED.
 */
package cn.torsalio.jiaxiao.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torsalio.jiaxiao.ThreadManager;
import cn.torsalio.jiaxiao.api.model.PhotoFileModel;
import cn.torsalio.jiaxiao.api.model.PhotoFolderModel;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.utils.FileUtil;
import cn.torsalio.jiaxiao.utils.ImageLoaderUtil;
import cn.torsalio.jiaxiao.utils.ToastUtils;
import cn.torsalio.jiaxiao.utils.UiHelper;

import com.ralretec.banbantong.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ImageFolderActivity extends BaseActivity {

	private GridView folderGrid;
	private Context context;
	private int leftImageCount;
	private ImageFileDirAdapter adapter;

	private List<PhotoFolderModel> folders;

	private List<PhotoFileModel> selectedImages;
	/**
	 * Request code for ImageChooseActivity; onActivityResult acts only on results that carry it.
	 */
	private final int requestCode = 1;
	private static ImageLoader imageLoader;
	private static DisplayImageOptions displayOptions;

	/**
	 * Message codes sent from the loader thread to the handler. They are final constant ints, so
	 * they can serve as case labels.
	 */
	private final int msgFoldersLoaded = 1;
	private final int msgLoadFailed = 2;
	/**
	 * 处理相册列表的加载结果。
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// The no-argument Handler is bound to the looper of the thread that created the
			// activity, so this runs there. The dialog opened by loadFolders is closed for every
			// message.
			UiHelper.setDialogDissMiss();
			switch (msg.what) {
			case msgFoldersLoaded:
				// The first load creates and attaches the adapter; later loads only swap its list.
				if (adapter == null) {
					adapter = new ImageFileDirAdapter(ImageFolderActivity.this, folders);
					folderGrid.setAdapter(adapter);
				} else {
					adapter.setData(folders);
				}

				break;
			case msgLoadFailed:
				ToastUtils.showLong(ImageFolderActivity.this, "获取相册列表失败.");
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_folder);
		context = this;
		imageLoader = ImageLoader.getInstance();
		displayOptions = ImageLoaderUtil.getDisplayImageOptions(R.drawable.nodata_image);

		getIntentValues();

		initView();
		loadFolders();
	}

	private void getIntentValues() {
		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			// Bundle.getInt returns 0 when the key is absent. The child screen then gets a cap of
			// 0, and every tap on an unselected photo there shows the limit toast.
			leftImageCount = intent.getExtras().getInt("left_image_count");
		}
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
		actionbarTitle.setText("图库");
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finishWithResult(false);
			}
		});

		// 不需要右按钮
		actionbarRightTextButton.setVisibility(View.INVISIBLE);

		folderGrid = (GridView) findViewById(R.id.gridViewAlbumShow);

		folderGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(ImageFolderActivity.this, ImageChooseActivity.class);
						intent.putExtra("left_image_count",leftImageCount);
						intent.putExtra("image_file_parent", "图库");
						// Null until onActivityResult sets it; the child screen treats a null
						// extra as an empty selection.
						intent.putExtra("imageselected",(Serializable) selectedImages);
						// The grid position indexes folders directly, because the adapter draws
						// the folders in list order.
						intent.putExtra("imageFolderPath", folders.get(position).getImageFolderPath());
						startActivityForResult(intent, requestCode);
					}
				});
	}

	private void finishWithResult(boolean isAddCompleted) {
		// 返回结果
		Intent intent = new Intent();
		// A null selection is sent as an empty list, so callers always get the extra.
		if (selectedImages == null) {
			selectedImages = new ArrayList<PhotoFileModel>();
		}
		intent.putExtra("selected_image_set", (Serializable) selectedImages);

		setResult(isAddCompleted ? RESULT_OK : RESULT_CANCELED, intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other request codes and RESULT_CANCELED leave this screen open and the stored selection
		// unchanged.
		if (resultCode == RESULT_OK && requestCode == this.requestCode) {
			selectedImages = (List<PhotoFileModel>) data.getSerializableExtra("selected_image_set");
			if (selectedImages == null) {
				selectedImages = new ArrayList<PhotoFileModel>();
			}
			// ImageChooseActivity sets RESULT_OK only together with is_add_completed true, so this
			// normally finishes with RESULT_OK. The false default covers an absent extra.
			finishWithResult(data.getBooleanExtra("is_add_completed", false));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishWithResult(false);
		}
		return super.onKeyDown(keyCode, event);
	}

	private void loadFolders() {
		// Opened here and closed by the handler on both success and failure.
		UiHelper.setDialogShow("", ImageFolderActivity.this);
		ThreadManager.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				try {
					// Any exception from the scan becomes msgLoadFailed instead of ending the
					// worker. folders is assigned before the message is sent, so the handler reads
					// the new list.
					folders = FileUtil.getPhotoFoldersList(context, "");
					handler.obtainMessage(msgFoldersLoaded).sendToTarget();
				} catch (Exception e) {
					handler.sendEmptyMessage(msgLoadFailed);
				}
			}
		});
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void setListener() {
	}

	private static class ImageFileDirAdapter extends BaseAdapter {
		private Context context;
		private List<PhotoFolderModel> folders;
		private final int itemSize;
		
		class Holder{
			private ImageView logo;
			private TextView name;
			private TextView count;
		} 
		public ImageFileDirAdapter(Context context, List<PhotoFolderModel> folders) {
			this.itemSize = UiHelper.dip2px(context, 80);
			this.folders = folders;
			this.context = context;
		}

		public void setData(List<PhotoFolderModel> folders) {
			this.folders = folders;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			if (folders != null)
				return folders.size();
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
			Holder holder =null;
			if (convertView == null) {
				holder = new Holder();
				convertView = View.inflate(context, R.layout.activity_image_folder_item, null);
				
				holder.logo=(ImageView) convertView.findViewById(R.id.imageViewLogo);
				holder.name=(TextView) convertView.findViewById(R.id.name);
				holder.count=(TextView) convertView.findViewById(R.id.count);
				convertView.setTag(holder);
			}
			else
			{
				holder = (Holder) convertView.getTag(); 
			}
			
			PhotoFolderModel model = folders.get(position);
			// The count is turned into text with + "", because setText(int) would look up a string
			// resource.
			holder.count.setText(model.getImageCount()+"");
			holder.name.setText(model.getImageFolderName());
			String logoPath=model.getImageFolderLogo();
			// A folder without a cover path shows the placeholder drawable, which also replaces
			// any image left on a recycled view.
			if(!TextUtils.isEmpty(logoPath))
			{
				imageLoader.displayImage("file://"+logoPath, holder.logo, displayOptions);
			}
			else
			{
				holder.logo.setImageResource(R.drawable.nodata_image);
			}

			return convertView;
		}
	}
	
	@Override
	protected String getTAG() {
		return ImageFolderActivity.class.getSimpleName();
	}
}
