/*
 * Feeds a list view with tag names: the caller hands over a list through setChildTypeList, and
 * each row inflates item_video_small_type to show one tag's name, with at most fifteen rows.
 */
package cn.torsalio.jiaxiao.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralretec.banbantong.R;

import java.util.List;

import jx.protocol.video.dto.CommonClassfyTagDto;

/**
 * 分类标签适配器
 */
public class TagListAdapter extends BaseAdapter {
	private List<CommonClassfyTagDto> childTypes;
	private LayoutInflater inflater;

	public TagListAdapter(Activity context) {
		inflater = LayoutInflater.from(context);
	}

	/**
	 * This only swaps the reference, so callers must call notifyDataSetChanged themselves for an
	 * attached list to redraw.
	 */
	public void setChildTypeList(List<CommonClassfyTagDto> childTypes) {
		this.childTypes = childTypes;
	}

	@Override
	public int getCount() {
		if (childTypes == null) {
			return 0;
		} else {
			// Caps the row count at 15: a list of 20 tags yields 15 rows, a list of 4 yields 4,
			// and a null list yields 0.
			return childTypes.size() > 15 ? 15 : childTypes.size();
		}
	}

	@Override
	public CommonClassfyTagDto getItem(int position) {
		return childTypes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int index, View convertView,
			ViewGroup parent) {
		convertView = inflater.inflate(
				R.layout.item_video_small_type, null);
		TextView typeTv = (TextView)convertView.findViewById(R.id.tv_small_type_name);
		CommonClassfyTagDto dto = getItem(index);
		typeTv.setText(dto.getName());
		return convertView;
	}
}
