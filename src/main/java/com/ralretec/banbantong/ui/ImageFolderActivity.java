/*
 * Entry screen of the image picker, and a relay for the per-folder selection back to this screen's
 * caller. onCreate reads the remaining quota, sets up the action bar and the grid click listener,
 * then shows a non-cancelable loading dialog and queues FolderLoadTask on BackgroundTaskManager. A
 * result from a started activity is acted on only when it is RESULT_OK with request code 1. In
 * that case its "selected_image_set" and "is_add_completed" go straight into finishWithResult.
 * finishWithResult adds a set of the chosen file paths and finishes with RESULT_OK or
 * RESULT_CANCELED.
 */
package com.ralretec.banbantong.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.ralretec.banbantong.R;
import com.ralretec.banbantong.net.BackgroundTaskManager;
import com.ralretec.banbantong.ui.base.BaseActivity;
import com.ralretec.banbantong.ui.widget.LoadingDialog;
import com.ralretec.banbantong.ui.widget.LoadingDialogBuilder;
import com.ralretec.banbantong.util.DisplayOptionsFactory;
import com.ralretec.banbantong.util.ImageFolder;
import com.ralretec.banbantong.util.ImageItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ImageFolderActivity extends BaseActivity {
	/**
	 * These fields are package-private, so classes in this package that hold this activity can
	 * read and set them directly.
	 */
	List<ImageFolder> folderList;
	List<ImageItem> selectedList;
	
	GridView gridView;
	ImageFolderAdapter folderAdapter;
	private final int folderRequestCode = 1;
	/**
	 * Request code that onActivityResult matches to accept a returned image selection.
	 */
	private final int imageRequestCode = 1;
	private final int cameraRequestCode = 2;
	
	static ImageLoader imageLoader4;
	static DisplayImageOptions displayOptions;
	/**
	 * Stays 0 unless the intent carries extras, and Bundle.getInt also yields 0 for a missing key.
	 */
	int leftCount;
	Context context;
	LoadingDialog progressDialog;
	/**
	 * Created at field initialisation, so the handler exists before onCreate queues the load task.
	 */
	Handler handler = new FolderLoadHandler(this);
	
	/**
	 * The selection goes out twice: as the item list and as a HashSet of paths. Duplicate paths
	 * collapse in the set, e.g. two items with the same path give one set entry but two list
	 * items. A null selection is sent as an empty list and an empty set.
	 */
	final void finishWithResult(boolean isAddCompleted) {
	     Intent intent = new Intent();
	     if(selectedList == null) {
	    	 selectedList = new ArrayList<ImageItem>();
	     }
	    
	     intent.putExtra("selected_image_set", (Serializable)selectedList);
	     //统一处理.
	     HashSet<String> pathSet = new HashSet<String>();
	     for(ImageItem item: selectedList) {
	    	 pathSet.add(item.getImagePath());
	     }
	     intent.putExtra("selected_image_file_path_set", pathSet);
	     setResult(isAddCompleted ? Activity.RESULT_OK :  Activity.RESULT_CANCELED, intent);
	     finish();
	}
	
	/**
	 * Static hook that cancels through the activity: it returns the current selection with
	 * RESULT_CANCELED.
	 */
	static void cancelSelection(ImageFolderActivity activity) {
		activity.finishWithResult(false);
	}
	
	private void getIntentValues() {
		Intent intent = this.getIntent();
		if(intent == null) {
			return ;
		}
		if(intent.getExtras() == null) {
			return ;
		}
		leftCount = intent.getExtras().getInt("left_image_count");
	}
	
	@Override
	protected String getTAG() {
		return ImageFolderActivity.class.getSimpleName();
	}
	
	//重写
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Non-OK results are ignored, so a picker that returns RESULT_CANCELED leaves this screen
		// open.
		if(resultCode == RESULT_OK ) {
			if(requestCode == imageRequestCode) {
				selectedList = (List<ImageItem>)data.getSerializableExtra("selected_image_set");
				if(selectedList == null) {
					selectedList = new ArrayList<ImageItem>();
				}
				// A missing flag counts as false, so this screen then finishes with
				// RESULT_CANCELED.
				boolean isAddCompleted = data.getBooleanExtra("is_add_completed", false);
				//返回.
				this.finishWithResult(isAddCompleted);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
    }
	
	//重写
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_folder);
        context = this;
        // Publishes the base class's loader and the placeholder options through the static fields.
        imageLoader4 = imageLoader;
    	displayOptions = DisplayOptionsFactory.create(R.drawable.default_photo);
        getIntentValues();
        
        //返回区域
        View actionBar = this.findViewById(R.id.action_bar);
        TextView titleView = (TextView)actionBar.findViewById(R.id.title_text);
    	titleView.setText("图库");
    	actionBar.findViewById(R.id.back_btn).setOnClickListener(new FolderBackClickListener(this));
    	TextView rightTextView = (TextView)actionBar.findViewById(R.id.right_btn);
    	rightTextView.setVisibility(View.INVISIBLE);
    	
        gridView = (GridView)this.findViewById(R.id.folder_grid_view);
        gridView.setOnItemClickListener(new FolderItemClickListener(this));
        // The dialog cannot be dismissed by the user, and it is shown before the folder task is
        // queued.
        this.progressDialog = new LoadingDialogBuilder(this).setCanCancel(false).build();
		this.progressDialog.show();
		// FolderLoadTask receives this activity and runs through the shared BackgroundTaskManager
		// instance.
		BackgroundTaskManager.getInstance().execute(new FolderLoadTask(this));
	}

	//重写
	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc(); //回收.
	}
	
	//重写
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns the current selection with RESULT_CANCELED before super handles the key.
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
			this.finishWithResult(false); //无完成动作.
	    }
	    return super.onKeyDown(keyCode, event);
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
