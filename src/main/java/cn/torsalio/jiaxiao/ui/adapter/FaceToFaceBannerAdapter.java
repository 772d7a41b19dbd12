/*
 * Supplies advertisement images to a Gallery-style banner, sizing each image to the screen width.
 * With more than one advertisement, getCount reports Integer.MAX_VALUE and each position is
 * wrapped with modulo, so the banner scrolls on endlessly over the same images. Image height comes
 * from the constructor's scaling, or in display mode 1 from a third of the width.
 */
package cn.torsalio.jiaxiao.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import cn.torsalio.jiaxiao.utils.DeviceUtils;
import cn.torsalio.jiaxiao.utils.ImageLoaderUtil;

import com.ralretec.banbantong.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import jx.protocol.op.dto.advertisement.dto.AdvertisementDto;

public class FaceToFaceBannerAdapter extends BaseAdapter {

	private static final String TAG = "FaceToFaceBannerAdapter";

	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions displayOptions = ImageLoaderUtil
			.getDisplayImageOptions(R.drawable.guanggao_bg);
	/**
	 * Base size that the first constructor scales from.
	 */
	private int imageWidth = 480;
	private int imageHeight = 260;
	private Activity activity = null;
	private List<AdvertisementDto> advertisements = null;

	private int displayMode;// 显示样式 1 表示1：3

	public FaceToFaceBannerAdapter(Activity activity,
			List<AdvertisementDto> Mlist, int displayMode) {
		this.activity = activity;
		this.advertisements = Mlist;

		// factor is the screen width over the 480 base width, so on a 1080 px screen it is 2.25
		// and the height becomes 260 × 2.25 = 585.
		float factor = DeviceUtils.getScreenWidth(activity) * 1.0f / 480
				* 1.0f;
		imageWidth = DeviceUtils.getScreenWidth(activity);
		imageHeight = (int) (imageHeight * factor);
		this.displayMode = displayMode;
	}
	
	public FaceToFaceBannerAdapter(Activity activity,
			List<AdvertisementDto> Mlist, int imageWidth, int imageHeight,int displayMode) {
		this.activity = activity;
		this.advertisements = Mlist;

		// Here the parameters shadow the fields: for a 720 px screen and a 360×200 design, factor
		// is 2, the width becomes 720 and the height 400.
		float factor = DeviceUtils.getScreenWidth(activity) * 1.0f / imageWidth
				* 1.0f;
		this.imageWidth = DeviceUtils.getScreenWidth(activity);
		this.imageHeight = (int) (imageHeight * factor);
		this.displayMode = displayMode;
	}

	/**
	 * Only swaps the list; rows refresh once notifyDataSetChanged is called.
	 */
	public void setMlistBannerData(List<AdvertisementDto> Mlist) {
		this.advertisements = Mlist;
	}

	@Override
	public int getCount() {
		// 若只有一张图片，则显示一张，若有多张，则不断循环
		if (advertisements != null && advertisements.size() == 1) {
			return advertisements.size();
		} else if (advertisements != null && advertisements.size() > 1) {
			return Integer.MAX_VALUE;
		} else {
			return 0;
		}

	}

	@Override
	public Object getItem(int position) {
		// With three advertisements, position 7 maps to index 7 % 3 = 1.
		return advertisements.get(position % advertisements.size());
	}

	@Override
	public long getItemId(int position) {
		return position % advertisements.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) {
			imageView = new ImageView(activity);
			imageView.setAdjustViewBounds(true);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			// Layout params are fixed when the view is created, and a recycled view keeps them.
			if (displayMode != 1) {
				imageView.setLayoutParams(new Gallery.LayoutParams(imageWidth,
						imageHeight));
			} else {
				// 1:3 格式
				imageView.setLayoutParams(new Gallery.LayoutParams(imageWidth,
						imageWidth / 3));
			}
		} else {
			imageView = (ImageView) convertView;
		}
		String imageUrl = advertisements
				.get(position % advertisements.size()).getImageUrl();
		// A null or empty URL shows the bundled banner background without going through the
		// loader.
		if (TextUtils.isEmpty(imageUrl))
			imageView.setImageResource(R.drawable.guanggao_bg);
		else
		imageLoader.displayImage(imageUrl, imageView, displayOptions);
		return imageView;
	}

}
