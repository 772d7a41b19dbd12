/*
 * Lists the sections of one video course and decides what a tap on a section does. Each row
 * numbers its section and shows its formatted duration; the section whose id equals
 * currentSectionId is marked in green with a selected icon. The click listener reads
 * videoPayStatus, the course prices, the pay-hint view and the no-wifi setting at tap time. It
 * then sends the user to payment or a pay hint, asks before playing on a non-wifi network, or
 * starts VideoPlayerActivity with the whole section list as JSON and request code 1.
 */
package cn.torsalio.jiaxiao.ui.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.torsalio.jiaxiao.storage.preferences.AccountPreferences;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.PayXdfActivity;
import cn.torsalio.jiaxiao.ui.VideoPlayerActivity;
import cn.torsalio.jiaxiao.ui.widget.CustomDialog;
import cn.torsalio.jiaxiao.utils.NetworkUtils;
import cn.torsalio.jiaxiao.utils.StringUtils;
import cn.torsalio.jiaxiao.utils.UiHelper;

import com.alibaba.fastjson.JSON;
import com.ralretec.banbantong.R;

import java.util.List;

import jx.protocol.video.dto.SectionDto;

/**
 * 视频课程列表适配器
 */
public class VideoCourseListAdapter extends BaseAdapter {

	private Activity activity;
	private List<SectionDto> sections;
	private int videoPayStatus;
	private long currentSectionId;
	/**
	 * Read once in the constructor, so a changed setting takes effect only for adapters created
	 * afterwards.
	 */
	private String noWifiSetting;
	public View payHintLayout;
	private Long courseId;
	private Float yearPrice;
	private Float monthPrice;
	public VideoCourseListAdapter(Float yearPrice, Float monthPrice, int videoPayStatus, Long courseId, Activity activity, final List<SectionDto> sections,
			long currentSectionId, View payHintLayout) {
		super();
		this.activity = activity;
		this.sections = sections;
		this.videoPayStatus = videoPayStatus;
		this.currentSectionId = currentSectionId;
		this.courseId = courseId;
		this.yearPrice = yearPrice;
		this.monthPrice = monthPrice;
		noWifiSetting = AccountPreferences.getInstance().getNoWifiSetting();
		this.payHintLayout = payHintLayout;
	}

	//更新数据
	public void setData(List<SectionDto> sections, long currentSectionId, int videoPayStatus) {
		this.sections = sections;
		this.currentSectionId = currentSectionId;
		this.videoPayStatus = videoPayStatus;
		notifyDataSetChanged();
	}

	//更新视频付费状态
	public void setVideoPayStatus(int videoPayStatus) {
		// Does not redraw, yet it still changes behaviour, because the click listeners read this
		// field when tapped rather than when bound.
		this.videoPayStatus = videoPayStatus;
	}

	@Override
	public int getCount() {
		if (sections != null) {
			return sections.size();
		}
		return 0;
	}

	@Override
	public SectionDto getItem(int position) {
		// A null list or an out-of-range position returns null instead of throwing; getView calls
		// sections.get directly and skips this check.
		if (sections != null && position >= 0 && position < sections.size()) {
			return sections.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(activity, R.layout.activity_vidoe_course_list_item_layout, null);
			viewHolder.courseLayout = (LinearLayout) convertView.findViewById(R.id.ll_course_item);
			viewHolder.cover = (ImageView) convertView.findViewById(R.id.iv_video_image);
			viewHolder.title = (TextView) convertView.findViewById(R.id.course_name);
			viewHolder.duration = (TextView) convertView.findViewById(R.id.tv_video_duration);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		SectionDto dto = sections.get(position);
		// Builds a title of the form 第N集：name, where N comes from UiHelper.getOrderString for
		// position + 1 out of the total count, so position 0 is episode 1.
		viewHolder.title.setText("第"+ UiHelper.getOrderString(position + 1, sections.size())+"集："+dto.getSectionName());
        if (currentSectionId == dto.getSectionId()) {
        	viewHolder.title.setTextColor(activity.getResources().getColor(R.color.text_color_green));
        	viewHolder.title.setFocusable(true);
        	viewHolder.title.setSelected(true);
        	viewHolder.cover.setImageResource(R.drawable.icon_video_selected);
        }else{
	        viewHolder.title.setTextColor(activity.getResources().getColor(R.color.text_color_black));
	        viewHolder.title.setFocusable(false);
	        viewHolder.cover.setImageResource(R.drawable.icon_video);
        }

		long second = dto.getDuration();
		viewHolder.duration.setText(StringUtils.formatDuration((int) second));
		// The row layout's id is overwritten with the position on every bind.
		viewHolder.courseLayout.setId(position);
		viewHolder.courseLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When videoPayStatus is 1, only the first section (position 0) falls through to
				// playback, and any other tap is diverted and returns early. With the getIsXDF
				// flag set, PayXdfActivity opens only if courseId, yearPrice and monthPrice all
				// differ from -1; otherwise nothing happens. Without the flag, the shared
				// payHintLayout is made visible.
				if (videoPayStatus == 1) {
					if (position != 0) {
						if (AppPreferences.getInstance().getIsXDF()) {
							if (courseId != -1 && yearPrice != -1 && monthPrice != -1) {
								Intent intent = new Intent(activity, PayXdfActivity.class);
								intent.putExtra("courseId", courseId);
								intent.putExtra("yearPrice", yearPrice);
								intent.putExtra("monthPrice", monthPrice);
								activity.startActivity(intent);
							}
						} else {
							payHintLayout.setVisibility(View.VISIBLE);
						}
						return;
					}
				}

				// Playback asks first only when the network type is not wifi and the stored
				// setting equals "0"; in every other case it starts at once. Both paths put the
				// same four extras and use request code 1, so the hosting activity's
				// onActivityResult receives the player's result.
				if(NetworkUtils.getNetworkType() != ConnectivityManager.TYPE_WIFI
						&& "0".equals(noWifiSetting)){
					CustomDialog mDialog = new CustomDialog.Builder(activity).setMessage("当前网络环境是非Wifi环境，可能耗费流量，是否继续？").setNegativeButton("否", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).setPositiveButton("是", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(activity, VideoPlayerActivity.class);
							intent.putExtra("sections", com.alibaba.fastjson.JSON.toJSONString(sections));
							intent.putExtra("curPosition", position);
							intent.putExtra("videoPayStatus", videoPayStatus);
							intent.putExtra("courseId",courseId);
							activity.startActivityForResult(intent, 1);
						}
					}).create();
					// Tapping outside does not dismiss the prompt, so the user must pick 否, which
					// does nothing, or 是, which starts playback.
					mDialog.setCanceledOnTouchOutside(false);
					mDialog.show();
				}else {
					Intent intent = new Intent(activity, VideoPlayerActivity.class);
					intent.putExtra("sections", com.alibaba.fastjson.JSON.toJSONString(sections));
					intent.putExtra("curPosition", position);
					intent.putExtra("videoPayStatus", videoPayStatus);
					intent.putExtra("courseId",courseId);
					activity.startActivityForResult(intent, 1);
				}
			}
		});
		return convertView;
	}
	private final class ViewHolder {
		LinearLayout courseLayout;
		ImageView cover;
		TextView title;
		TextView duration;
	}
}
