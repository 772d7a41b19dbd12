/*
 * Shows a horizontal strip of receiver avatars ending in a cell that shows a total count. setData
 * copies the receivers into a raw list and appends the total as its last element. The list
 * therefore holds the caller's entries followed by one Integer. getView draws the last position as
 * a number and every earlier position as a round avatar.
 */
package cn.torsalio.jiaxiao.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralretec.banbantong.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import cn.torsalio.jx.protocol.notice.ReceiverInfoDto;

public class BlackboardHeaderIconAdapter extends BaseAdapter {

	/**
	 * A raw type, because it mixes the caller's receiver entries with the trailing Integer total.
	 */
	private List receivers = new ArrayList<ReceiverInfoDto>();

	/**
	 * The number shown in the last cell. The caller passes it separately from the receivers, so it
	 * need not match how many are listed.
	 */
	private int count;

	private LayoutInflater inflater;

	private ImageLoader imageLoader;

	private DisplayImageOptions displayOptions;

	public BlackboardHeaderIconAdapter(Context context, List receiverList,
			int total) {
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		displayOptions = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(true)
				.showImageOnLoading(R.drawable.default_header_icon)
				.showImageForEmptyUri(R.drawable.default_header_icon)
				.showImageOnFail(R.drawable.default_header_icon)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(500)).build();
		// Fills the list right away, so getCount is at least one from construction on.
		setData(receiverList, total);
	}

	public int getCount() {
		// After setData the list always contains the total, so this returns at least 1.
		if (receivers.isEmpty()) {
			return 0;
		} else {
			return receivers.size();
		}
	}

	public void setData(List receiverList, int total) {
		receivers.clear();
		// Copies the caller's list; a null or empty list leaves only the total. For example, 3
		// receivers and a total of 12 give 4 cells: three avatars and then "12".
		if (receiverList != null && !receiverList.isEmpty()) {
			receivers = new ArrayList<ReceiverInfoDto>(receiverList);
		}

		this.count = total;

		// 集合数
		this.receivers.add(count);

		notifyDataSetChanged();
	}

	public Object getItem(int position) {
		// Returns the position itself rather than a list element, since the list mixes types.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.blackboard_headicon_h_listview_item, null);
			holder.headerIcon = (ImageView) convertView
					.findViewById(R.id.iv_headerIcon);
			holder.numberText = (TextView) convertView
					.findViewById(R.id.tv_number);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The last position always holds the total, so it is drawn as text.
		if (position == (receivers.size() - 1)) {
			holder.numberText.setText(count + "");
			holder.numberText.setVisibility(View.VISIBLE);
			holder.headerIcon.setVisibility(View.GONE);
		} else {
			// Positions before the last come from the caller's list and are cast to
			// ReceiverInfoDto.
			ReceiverInfoDto dto = (ReceiverInfoDto) receivers.get(position);
			if (dto != null) {
				String url = dto.getUserIcon();
				if (!TextUtils.isEmpty(url)) {
					// The "!100" suffix is appended to the icon URL, and
					// RoundedBitmapDisplayer(500) rounds the loaded image.
					imageLoader.displayImage(url + "!100", holder.headerIcon, displayOptions);
				} else {
					// A missing URL shows the default icon directly, without starting a load.
					holder.headerIcon.setImageResource(R.drawable.default_header_icon);
				}
			} else {
				holder.headerIcon.setImageResource(R.drawable.default_header_icon);
			}
			holder.headerIcon.setVisibility(View.VISIBLE);
			holder.numberText.setVisibility(View.GONE);
		}
		return convertView;
	}

	private static class ViewHolder {
		private ImageView headerIcon;

		private TextView numberText;
	}
}
