/*
 * Renders a list of courses; each row shows a thumbnail loaded by Universal Image Loader, a title,
 * a play count, an update status and an optional price. Both constructors share initLoaders, which
 * fetches the loader singleton and builds one DisplayImageOptions reused for every row. The list
 * can be replaced with setData or extended with addCourses, and both redraw. getData hands back
 * the same list object the adapter holds.
 */
package cn.torsalio.jiaxiao.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;

import com.ralretec.banbantong.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import jx.protocol.video.dto.CourseDto;

/**
 * 视频列表适配器
 */
public class VideoListAdapter extends BaseAdapter {

	private Context context;
	private ImageLoader imageLoader;
	private List<CourseDto> courses;
	private LayoutInflater inflater;
	private DisplayImageOptions displayOptions;

	public VideoListAdapter(Context context) {
		super();
		this.context = context;
		initLoaders();
	}

	public VideoListAdapter(Context context, List<CourseDto> courses) {
		super();
		this.context = context;
		this.courses = courses;
		initLoaders();
	}

	private void initLoaders() {
		imageLoader = ImageLoader.getInstance();
		this.inflater = LayoutInflater.from(context);
		// Placeholders cover loading, empty URIs and failures. resetViewBeforeLoading keeps a
		// recycled row from showing the previous row's picture while loading, and RGB_565 uses
		// half the bitmap memory of ARGB_8888.
		displayOptions = new DisplayImageOptions.Builder().resetViewBeforeLoading(true)
				.showImageOnLoading(R.drawable.video_bg) // 默认显示
				.showImageForEmptyUri(R.drawable.video_bg) // image不存在，默认显示.
				.showImageOnFail(R.drawable.fail_image) //imageUri,下载失败默认显示图片
				.cacheInMemory(true) //内存缓存
				.cacheOnDisk(true) //sd卡缓存
				.considerExifParams(true) // 读取图像EXIF信息
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	//更新数据
	public void setData(List<CourseDto> courses) {
		this.courses = courses;
		notifyDataSetChanged();
	}

	//添加数据
	public void addCourses(List<CourseDto> courses) {
		// Appends to the list held by the adapter, which is the caller's list from the constructor
		// or setData. With the one-argument constructor and no setData call, courses is still
		// null, so a list must be set first.
		this.courses.addAll(courses);
		notifyDataSetChanged();
	}

	//获取数据
	public List<CourseDto> getData() {
		return this.courses;
	}

	@Override
	public int getCount() {
		if (courses != null) {
			return courses.size();
		}
		return 0;
	}

	@Override
	public CourseDto getItem(int position) {
		if (courses != null && position >= 0 && position < courses.size()) {
			return courses.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int index, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.item_video_list, null);
			viewHolder.thumbnail = (ImageView)convertView.findViewById(R.id.video_thumbnail_image);
			viewHolder.title = (TextView)convertView.findViewById(R.id.tv_video_title);
			viewHolder.playTimes = (TextView)convertView.findViewById(R.id.tv_video_play_times);
			viewHolder.updateStatus = (TextView)convertView.findViewById(R.id.tv_video_update_status);
			viewHolder.payPrice = (TextView) convertView.findViewById(R.id.tv_video_pay_price);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		CourseDto dto = courses.get(index);
		String title = dto.getCourseName();
		String picPath = dto.getCoursePic();
		long playTimes = dto.getPlayTimes();
		String updateStatus = dto.getUpdateStatus();
		// A null price or pay status defaults to 0, so a course without a pay status is handled
		// like any status other than 1.
		float price = dto.getPrice()==null?0:dto.getPrice();
		int payStatus = dto.getPayStatus()==null?0:dto.getPayStatus();

		// A non-empty picture path gets the suffix "!195x110" appended. An empty or null path is
		// passed unchanged, so the loader shows the video_bg placeholder.
		if(!TextUtils.isEmpty(dto.getCoursePic())){
			imageLoader.displayImage(picPath + "!195x110", viewHolder.thumbnail,
					displayOptions);
		}else{
			imageLoader.displayImage(picPath, viewHolder.thumbnail,
					displayOptions);
		}
		viewHolder.title.setText(title);
		viewHolder.playTimes.setText(playTimes+"");

		// A null update status shows the fixed text 更新完成.
		if(updateStatus == null){
			updateStatus = "更新完成";
			viewHolder.updateStatus.setText(updateStatus);
		}else{
			viewHolder.updateStatus.setText(updateStatus);
		}

		// The price appears only when payStatus is 1 and the getIsXDF flag is off, for example "¥
		// 12.5元" for a price of 12.5. With the flag on it is GONE and takes no space; any other
		// status makes it INVISIBLE, which keeps its space in the row.
		if (payStatus == 1) {
			if (AppPreferences.getInstance().getIsXDF()) {
				viewHolder.payPrice.setVisibility(View.GONE);
			} else{
				viewHolder.payPrice.setText("¥ " + price + "元");
				viewHolder.payPrice.setVisibility(View.VISIBLE);
				viewHolder.payPrice.setTextColor(Color.RED);
			}
		} else {
			viewHolder.payPrice.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	private final class ViewHolder {
		ImageView thumbnail;
		TextView title;
		TextView playTimes;
		TextView updateStatus;
		TextView payPrice;
	}

}
