/*
 * Grid adapter that shows the name of each video classify entry in its own small text cell.
 */
package cn.torsalio.jiaxiao.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralretec.banbantong.R;

import java.util.List;

import jx.protocol.video.dto.ClassifyDto;

public class GV_VideoTagsAdapter extends BaseAdapter {
	/** 视频的小类型 */
	private List<ClassifyDto> tags;
	private LayoutInflater inflater;

	/**
	 * Stores the list without notifying observers; it must be non-null before the grid calls
	 * getCount.
	 */
	public void setTagData(List<ClassifyDto> tagData) {
		tags = tagData;
	}

	@Override
	public int getCount() {
		return tags.size();
	}

	@Override
	public ClassifyDto getItem(int position) {
		return tags.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The inflater is created lazily from the first parent's context and reused afterwards.
		if (inflater == null) {
			inflater = LayoutInflater.from(parent.getContext());
		}
		// A fresh cell is inflated on every call and convertView is ignored, so each bind builds a
		// new view.
		View view = inflater.inflate(R.layout.item_video_small_type, null);
		TextView tv_tag_name = (TextView) view. findViewById(R.id.tv_small_type_name);
		String tagName = getItem(position).getClassifyName();
		tv_tag_name.setText(tagName);
		return view;

	}

}
