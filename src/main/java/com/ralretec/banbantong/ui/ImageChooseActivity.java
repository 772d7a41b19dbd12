/*
 * Lets the user pick images from one folder in a grid and hands the picks back to the caller.
 * onCreate first runs getIntentValues, which reads the title, the remaining quota, any earlier
 * selection and the folder path, and loads that folder's photo list through FileUtil. Those lists
 * and the quota go to ImageSelectAdapter, which backs the grid. The complete button and the back
 * key both lead to finishWithResult. finishWithResult asks the adapter for its current selection
 * and returns it under "selected_image_set" along with "is_add_completed". The static loader and
 * display options are refreshed in every onCreate.
 */
package com.ralretec.banbantong.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.ralretec.banbantong.R;
import com.ralretec.banbantong.ui.base.BaseActivity;
import com.ralretec.banbantong.util.DisplayOptionsFactory;
import com.ralretec.banbantong.util.FileUtil;
import com.ralretec.banbantong.util.ImageItem;
import com.ralretec.banbantong.util.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ImageChooseActivity extends BaseActivity {
	/**
	 * Shown as the action bar title, taken from the "image_file_parent" extra.
	 */
	private String parentPath; //上级路径.
	private List<ImageItem> imageList; //图片列表.
	private List<ImageItem> selectedList; //已经选择的列表.
	
	private GridView gridView;
	private ImageSelectAdapter adapter;
	private TextView completeButton;
	
	/**
	 * Upper bound on picks; it is also the default when the caller passes no "left_image_count".
	 */
	private final int maxCount = 9;
	/**
	 * Static so classes in this package can reach the loader and placeholder options without an
	 * instance; both are overwritten each time onCreate runs.
	 */
	static ImageLoader imageLoader3;
	static DisplayImageOptions displayOptions;
	/**
	 * Remaining number of images that may be picked; it is passed unchanged to the adapter.
	 */
	private int leftCount = maxCount;
	private Context context;
	
	/**
	 * Reads the selection from the adapter rather than the field, so picks made in the grid are
	 * included. A null result becomes an empty list, so the caller always gets a list. RESULT_OK
	 * marks a completed add and RESULT_CANCELED a back-out, and both results carry the selection.
	 */
	final void finishWithResult(boolean isAddCompleted) {
		 selectedList = adapter.getSelectData();
		 if(selectedList == null) {
				selectedList = new ArrayList<ImageItem>();
	     }
	     Intent intent = new Intent();
	     intent.putExtra("selected_image_set", (Serializable)selectedList);
	     intent.putExtra("is_add_completed", isAddCompleted);
	     setResult(isAddCompleted ? Activity.RESULT_OK : Activity.RESULT_CANCELED, intent);
	     finish();
	}
	
	private void getIntentValues() {
		Intent intent = this.getIntent();
		// Without an intent the method returns before anything is read, leaving imageList and
		// selectedList unset.
		if(intent == null) {
			return;
		}
		parentPath = intent.getStringExtra("image_file_parent");
		// With no quota extra, up to maxCount (9) picks are allowed.
		leftCount = intent.getIntExtra("left_image_count", maxCount);
		// Unchecked cast; the caller must put a serializable List<ImageItem> under
		// "imageselected".
		selectedList = (List<ImageItem>) getIntent().getSerializableExtra("imageselected");
	    String imageFolderPath = getIntent().getStringExtra("imageFolderPath");
		//取出数据.
		imageList = FileUtil.getPhotoFilesList(context, imageFolderPath);
		
		//容错.
		if(selectedList == null) {
			selectedList = new ArrayList<ImageItem>();
		}
		if(imageList == null) {
			imageList = new ArrayList<ImageItem>();
		}
		// An empty or unreadable folder still opens, showing a toast and an empty grid instead of
		// finishing.
		if(imageList.size() <= 0) {
			ToastUtils.show(ImageChooseActivity.this, "获取数据失败！");
		}
	}

	@Override
	protected String getTAG() {
		return ImageChooseActivity.class.getSimpleName();
	}
	
	//重写
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_choose);
        // context must be assigned before getIntentValues, which passes it to
        // FileUtil.getPhotoFilesList.
        context = this;
        imageLoader3 = imageLoader;
    	displayOptions = DisplayOptionsFactory.create(R.drawable.default_photo);
    	//取出相册值.
    	getIntentValues();
    	
    	//actionbar.
    	View actionBar = this.findViewById(R.id.action_bar);
    	TextView titleView = (TextView)actionBar.findViewById(R.id.title_text);
    	titleView.setText(parentPath);
    	
    	actionBar.findViewById(R.id.back_btn).setOnClickListener(new ChooseBackClickListener(this));
    	
    	//右侧按钮.
    	TextView rightTextView = (TextView)actionBar.findViewById(R.id.right_btn);
    	// The action bar's right button is hidden; the complete button in the layout body takes
    	// its place.
    	rightTextView.setVisibility(View.INVISIBLE);
    	
    	//接下来是主区域.
    	gridView = (GridView)this.findViewById(R.id.grid_view);
    	// The adapter is built after getIntentValues so it receives the loaded lists and the
    	// quota, and the column width is taken from the adapter so the grid cells match its item
    	// views.
    	adapter = new ImageSelectAdapter(this, imageList, selectedList, leftCount);
    	gridView.setVerticalSpacing(1);
        gridView.setHorizontalSpacing(1);
        gridView.setColumnWidth(adapter.getItemViewWidth());
    	gridView.setAdapter(adapter);
    	// PauseOnScrollListener pauses image loading on the loader while the grid is scrolling.
    	gridView.setOnScrollListener(new PauseOnScrollListener(imageLoader3));
    	completeButton = (TextView)this.findViewById(R.id.complete_button);
    	completeButton.setOnClickListener(new CompleteClickListener(this));
    	//显示已经选择的数量
    	if(selectedList == null) {
    		selectedList = new ArrayList<ImageItem>();
    	}
    	int size = selectedList.size();
    	
    	// With earlier picks the label shows their count, e.g. 3 picks give "完成 (3)". The span
    	// from "(" to the end shrinks "(3)" to 12sp, converted to pixels because AbsoluteSizeSpan
    	// takes pixels.
    	if(size > 0) {
    		String text = "完成 (" + size + ")";
    		int location = text.indexOf("(");
    		//sp处理
    		int textSize = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, this.getResources().getDisplayMetrics()));
    		SpannableString styleText = new SpannableString(text); 
    		styleText.setSpan(new AbsoluteSizeSpan(textSize),location, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);  
    		completeButton.setText(styleText);
    	}
    	else{
    		// setTextSize(float) takes sp, so this is 16sp.
    		completeButton.setTextSize(16);//此处默认size.
    		completeButton.setText("完成");
    	}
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
		// Back returns the current selection with RESULT_CANCELED; super.onKeyDown still runs
		// afterwards.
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
