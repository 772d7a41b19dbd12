/*
 * List adapter that shows each video section as a checkbox labelled with the section name, next to
 * a size text view.
 */
package cn.torsalio.jiaxiao.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ralretec.banbantong.R;

import java.util.List;

import jx.protocol.video.dto.SectionDto;

public class CacheVideoAdapter extends BaseAdapter {
	/**
	 * Must hold a non-null list before the adapter is queried, because getCount and getItem
	 * dereference it without a null check.
	 */
	private List<SectionDto> sections;
	private LayoutInflater inflater;
	public CacheVideoAdapter() {

	}

	/**
	 * Only swaps the reference and does not call notifyDataSetChanged, so an attached list view
	 * refreshes only when the caller notifies it.
	 */
	public void setData(List<SectionDto> mData){
		sections = mData;
	}

	@Override
	public int getCount() {
		return sections.size();
	}

	@Override
	public SectionDto getItem(int position) {

		return sections.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		SectionDto itemData = getItem(position);

		// New rows are inflated once and their two child views are cached in the tag; recycled
		// rows reuse that cached holder.
		if (convertView == null) {
			viewHolder = new ViewHolder();

			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_checkbox,null);
			
			viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_selcet_video_item);
			viewHolder.sizeView = (TextView) convertView.findViewById(R.id.tv_video_size);

			convertView.setTag(viewHolder);
			
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		viewHolder.checkBox.setText(itemData.getSectionName());
		viewHolder.sizeView.setText("5.6M");
		
		return convertView;
	}

	class ViewHolder {
		public CheckBox checkBox;
		public TextView sizeView;
	}

}
