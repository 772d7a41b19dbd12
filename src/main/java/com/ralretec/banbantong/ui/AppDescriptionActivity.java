/*
 * Shows the description page of an app or module passed in as a serialized AppInfo: icon, name,
 * size, description and an action button. initContent prepares the image objects and finds every
 * view before getIntentValue reads the extras and fills those views, so that order must be kept.
 * type and position are stored in package-visible fields and are not displayed.
 */
package com.ralretec.banbantong.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.b.a.b.d_2;
import com.ralretec.banbantong.R;
import com.ralretec.banbantong.api.protocol.AppInfo;
import com.ralretec.banbantong.common.ImageLoaderFactory;
import com.ralretec.banbantong.ui.base.HeaderBaseActivity;

/**
 * 应用简介
 * 
 * 通过 Intent.putExtra 时，传递的参数：
 * 
 * <li>传递的参数名：app_info, Serializable，用于获取到应用简介信息；
 * <li>传递的参数名：type，整型值；
 * <li>传递的参数名：position，整型值；
 * 
 */
public class AppDescriptionActivity extends HeaderBaseActivity {
	/**
	 * 模块或应用传递过来的值；
	 */
	private AppInfo appInfo;
	/**
	 * 应用类型
	 */
	int type;
	/**
	 * 选中模块或应用的位置
	 */
	int position;
	
	/**
	 * 应用图标
	 */
	private ImageView iconView;
	
	/**
	 * 应用名称
	 */
	private TextView nameView;
	
	/**
	 * 应用大小
	 */
	private TextView sizeView;
	
	/**
	 * 应用简介
	 */
	private TextView descriptionView;
	
	/**
	 * 图片加载组件
	 */
	private com.b.a.b.f imageLoader;
	
	/**
	 * 图片加载的配置
	 */
	private d_2 displayOptions;
	
	/**
	 * 获取传递过来的值；
	 */
	private void getIntentValue() {
		Intent intent = getIntent();
		// app_info is required; without it appInfo is null and the getters below throw
		// NullPointerException.
		appInfo = (AppInfo) intent.getSerializableExtra("app_info");
		type = intent.getIntExtra("type", 0);
		position = intent.getIntExtra("position", 0);
		String iconUrl = appInfo.getIconUrl();
		String name = appInfo.getName();
		String size = appInfo.getSize();
		String description = appInfo.getDescription();
		imageLoader.a(iconUrl, iconView, displayOptions);
		nameView.setText(name);
		// An empty or null size leaves the size view with its layout text.
		if(!TextUtils.isEmpty(size)){
			sizeView.setText(size);
		}
		descriptionView.setText(description);
	}
	
	@Override
	protected final void initContent(Bundle savedInstanceState) {
		super.initContent(savedInstanceState);
		// The cache name here is "app", not IMAGE_CACHE_DIR, and round display options are used.
		imageLoader = ImageLoaderFactory.getImageLoader(this,
				"app");
		displayOptions = ImageLoaderFactory.getRoundDisplayOptions(
				ImageLoaderFactory.DISPLAY_CACHE_DIR);
		iconView = (ImageView) findViewById(R.id.icon_app);
		nameView = (TextView) findViewById(R.id.app_name);
		sizeView = (TextView) findViewById(R.id.app_size);
		Button actionButton = ((Button) findViewById(R.id.button_app_action));
		descriptionView = (TextView) findViewById(R.id.app_description);
		actionButton.setOnClickListener(new AppActionClickListener(this));
		// Must come last, because it writes into the views and uses the image objects set above.
		getIntentValue();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_app_description;
	}
	
	@Override
	protected void setHeaderTitle(TextView headerView) {
		headerView.setText("应用简介");
	}
}
