/*
 * Shows the user's course viewing history with thumbnail, title, play count, update status and
 * price, grouping rows under date tips. rebuildDateTips marks which positions start a new day
 * group from each item's order value. getView reads those marks through setTipTextByPosition to
 * show today, yesterday or the item's date. setData, addData and removeTrack each rebuild the
 * marks, and removeTrack reports the removed course id to the abstract onTrackDeleted.
 */
package cn.torsalio.jiaxiao.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.utils.ImageLoaderUtil;

import com.ralretec.banbantong.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jx.protocol.video.dto.HistoryDto;

public abstract class MyTracksAdapter extends BaseAdapter {

	private Context context;
	private List<HistoryDto> tracks;
	/**
	 * Maps a row index to whether that row shows a date tip.
	 */
	private Map<Integer, Boolean> positionTips;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public abstract void onTrackDeleted(Long courseId);

	public MyTracksAdapter(Context context, List<HistoryDto> tracks) {
		this.context = context;
		this.tracks = tracks;
		this.positionTips = new HashMap<Integer, Boolean>();
		imageLoader = ImageLoader.getInstance();
		options = ImageLoaderUtil.getImageOptions(R.drawable.video_bg);
	}

	public void setData(List<HistoryDto> tracks) {
		this.tracks = tracks;
		// setData rebuilds the tips and redraws; addData and removeTrack only rebuild.
		rebuildDateTips();
		notifyDataSetChanged();
	}

	public void addData(List<HistoryDto> list) {
		this.tracks.addAll(list);
		rebuildDateTips();
	}

	@Override
	public int getCount() {
		if (tracks != null) {
			return tracks.size();
		} else {
			return 0;
		}
	}

	public List<HistoryDto> getData() {
		return tracks;
	}

	@Override
	public HistoryDto getItem(int position) {
		if (tracks == null || position < 0 || position >= tracks.size()) {
			return null;
		}
		return tracks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_my_tracks, null);
			holder.thumbnailImage = (ImageView) convertView.findViewById(R.id.video_thumbnail_image);
			holder.titleText = (TextView) convertView.findViewById(R.id.tv_video_title);
			holder.dateTipsLayout = (LinearLayout) convertView.findViewById(R.id.ll_date_tips);
			holder.dateTipsText = (TextView) convertView.findViewById(R.id.tv_date_tips);
			holder.dateTipsTopText = (TextView) convertView.findViewById(R.id.tv_date_tips_top);
			holder.playTimesText = (TextView) convertView.findViewById(R.id.tv_video_play_times);
			holder.updateStatusText = (TextView) convertView.findViewById(R.id.tv_video_update_status);
			holder.payPriceText = (TextView) convertView.findViewById(R.id.tv_video_pay_price);
			holder.deleteButton = (RelativeLayout) convertView.findViewById(R.id.rl_btn_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Reads the list directly, unlike getItem, so position must be in range.
		final HistoryDto dto = tracks.get(position);
		String icon = dto.getCoursePic() != null ? dto.getCoursePic() : "";
		// A null or empty picture URL skips loading entirely.
		if (!TextUtils.isEmpty(icon)) {
			imageLoader.displayImage(icon, holder.thumbnailImage, options);
		}
		String title = dto.getCourseName() + "";
		holder.titleText.setText(title);
		String plauTimes = dto.getPlayTimes() + "";
		holder.playTimesText.setText(plauTimes);
		String updateStatus = dto.getUpdateStatus();
		if (updateStatus == null) {
			holder.updateStatusText.setVisibility(View.INVISIBLE);
		} else {
			holder.updateStatusText.setVisibility(View.VISIBLE);
			holder.updateStatusText.setText("" + updateStatus);
		}
		int payStatus = dto.getPayStatus() == null ? 0 : dto.getPayStatus().intValue();// 0
																			// 为不收费
		float price = dto.getPrice() == null ? 0 : dto.getPrice().floatValue();
		// A price is shown only for payStatus 1 when getIsXDF is false; for example, a price of
		// 9.9 shows "¥ 9.9元" in red.
		if (payStatus == 1) {
			boolean isXDF = AppPreferences.getInstance().getIsXDF();
			if (isXDF) {
				holder.payPriceText.setVisibility(View.INVISIBLE);
			} else {
				holder.payPriceText.setText("¥ " + price + "元");
				holder.payPriceText.setVisibility(View.VISIBLE);
				holder.payPriceText.setTextColor(Color.RED);
			}
		} else {
			holder.payPriceText.setVisibility(View.INVISIBLE);
		}
		// The top date header appears only on the first row.
		if (position == 0) {
			holder.dateTipsTopText.setVisibility(View.VISIBLE);
		} else {
			holder.dateTipsTopText.setVisibility(View.GONE);
		}
		setTipTextByPosition(position, holder.dateTipsText, holder.dateTipsLayout, dto);
		return convertView;
	}

	public void removeTrack(int position) {
		// The id is read before removal so the callback still receives it once the row is gone.
		Long id = tracks.get(position).getCourseId();
		tracks.remove(position);
		rebuildDateTips();
		onTrackDeleted(id);
	}

	private void setTipTextByPosition(int position, TextView tiptText, LinearLayout tipButton, HistoryDto dto) {

		// A null order counts as 0, which labels the row as today.
		int orderDay = dto.getOrder() == null ? 0 : dto.getOrder();

		// The marks are built on first use when the map is empty.
		if (positionTips == null || positionTips.size() == 0) {
			positionTips = new HashMap<Integer, Boolean>();
			rebuildDateTips();
		}
		if (positionTips.get(position)) {
			tipButton.setVisibility(View.VISIBLE);
			// Order 0 reads 今天 (today), 1 reads 昨天 (yesterday), and anything else shows the item's
			// date text.
			if (orderDay == 0) {
				tiptText.setText("今天");
			} else if (orderDay == 1) {
				tiptText.setText("昨天");
			} else {
				tiptText.setText(dto.getDateTime());
			}
		} else {
			tipButton.setVisibility(View.GONE);
		}
	}

	private void rebuildDateTips() {
		if (tracks == null || tracks.isEmpty()) {
			return;
		}
		// The first row always shows a tip.
		positionTips.put(0, true);
		// A null order counts as 0, as in the bind code.
		int before = tracks.get(0).getOrder() == null ? 0 : tracks.get(0).getOrder();
		Integer position = 1;
		while (position < tracks.size()) {
			int current = tracks.get(position).getOrder() == null ? 0 : tracks.get(position).getOrder();
			// A tip starts whenever the order grows from the previous row; for example, orders
			// 0,0,1,3,3 give true,false,true,true,false. An equal or smaller value starts no tip.
			if (current > before) {
				positionTips.put(position, true);
			} else {
				positionTips.put(position, false);
			}
			position++;
			before = current;
		}

	}

	private final class ViewHolder {
		ImageView thumbnailImage;
		TextView titleText;
		TextView dateTipsTopText;
		LinearLayout dateTipsLayout;
		TextView dateTipsText;
		TextView playTimesText;
		TextView updateStatusText;
		TextView payPriceText;
		RelativeLayout deleteButton;
	}

}
