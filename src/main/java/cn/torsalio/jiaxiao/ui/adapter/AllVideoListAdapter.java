/*
 * Shows video categories as list rows, each with a header name, a "more" button and a three-column
 * grid of child tags. Each entry of typeData is one group: its first element is the parent
 * category and the rest are that category's tags. getView splits the group and builds a fresh
 * TagListAdapter for the grid. It also wires two click paths, and both open VideoListActivityNew
 * with the whole group attached. setTypeData does not notify the view itself.
 */
package cn.torsalio.jiaxiao.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import cn.torsalio.jiaxiao.ui.VideoListActivityNew;
import cn.torsalio.jiaxiao.utils.UiHelper;

import com.ralretec.banbantong.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import jx.protocol.video.dto.CommonClassfyTagDto;

public class AllVideoListAdapter extends BaseAdapter {

	private Activity activity;
	private List<BaseAdapter> childAdapters;
	private List<List<CommonClassfyTagDto>> typeData;
	private LayoutInflater inflater;

	public class ViewHolder {
		TextView typeName;
		TextView moreButton;
		GridView childGrid;
	}

	public AllVideoListAdapter(Activity a) {
		activity = a;
		childAdapters = new ArrayList<BaseAdapter>();
		inflater = LayoutInflater.from(a);
	}

	public void setTypeData(List<List<CommonClassfyTagDto>> data) {
		// Stores the reference only; the caller must call notifyDataSetChanged for the list to
		// refresh.
		typeData = data;
	}

	@Override
	public int getCount() {
		if (typeData == null) {
			return 0;
		}
		return typeData.size();
	}

	@Override
	public List<CommonClassfyTagDto> getItem(int pos) {
		// A null group is replaced by an empty list, so this method never returns null.
		if (typeData.get(pos) == null) {
			return new ArrayList<CommonClassfyTagDto>();
		}
		return typeData.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_all_video_list, null);
			holder = new ViewHolder();
			holder.typeName = (TextView) convertView
					.findViewById(R.id.tv_video_type_name);
			holder.moreButton = (TextView) convertView
					.findViewById(R.id.tv_more_video_list);
			holder.childGrid = (GridView) convertView
					.findViewById(R.id.gv_video_type_childs);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final List<CommonClassfyTagDto> groupTags = getItem(position);
		// The parent category is always taken as the group's first element.
		final CommonClassfyTagDto parentType = groupTags.get(0);
		final List<CommonClassfyTagDto> typeItem = new ArrayList<CommonClassfyTagDto>();
		// If the group holds only the parent, the tag list stays empty and the grid shows nothing.
		// Otherwise remove drops the first element equal to the parent, so a group [P, T1, T2]
		// gives the grid [T1, T2].
		if (groupTags.size() > 1) {
			typeItem.addAll(groupTags);
			typeItem.remove(parentType);
		}
		holder.typeName.setText(parentType.getName());

		// A new adapter is made on each bind, so a recycled row never keeps the tags of the group
		// it showed before.
		final TagListAdapter childGridAdapter = new TagListAdapter(activity);
		childGridAdapter.setChildTypeList(typeItem);

		holder.childGrid.setAdapter(childGridAdapter);
		// Each bind appends to childAdapters, and the click listener below uses the adapter set on
		// this bind.
		childAdapters.add(childGridAdapter);

		holder.childGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int childPosition, long id) {
				// childGridAdapter is the one captured on this bind, so a grid position maps to a
				// tag of this row's group.
				CommonClassfyTagDto tagItem = childGridAdapter
						.getItem(childPosition);
				Intent intent = new Intent(activity, VideoListActivityNew.class);
				// Marks the launch as coming from a tag and passes that tag's classfy id, tag id,
				// name and source.
				intent.putExtra("comeFrom", "tag");
				intent.putExtra("currentClassfyId", tagItem.getClassfyId());
				intent.putExtra("selectedTagId", tagItem.getTagId());
				intent.putExtra("title", tagItem.getName());
				intent.putExtra("from", tagItem.getFrom());

				Bundle bundle = new Bundle();
				// The full group, parent included, is attached, so the next screen receives the
				// sibling tags as well as the chosen one.
				bundle.putSerializable("typeItemData",
						(Serializable) groupTags);
				intent.putExtras(bundle);

				activity.startActivity(intent);
			}
		});

		holder.moreButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, VideoListActivityNew.class);
				// The "type" launch carries only the parent category's id, name and source, with
				// no selected tag id.
				intent.putExtra("comeFrom", "type");
				intent.putExtra("currentClassfyId", parentType.getClassfyId());
				intent.putExtra("title", parentType.getName());
				intent.putExtra("from",parentType.getFrom());

				Bundle bundle = new Bundle();
				bundle.putSerializable("typeItemData",
						(Serializable) groupTags);
				intent.putExtras(bundle);

				activity.startActivity(intent);
			}
		});
		int columnNum = 3;
		// Recomputes the grid's height from its children for three columns. It runs after the
		// adapter is set, so the children being measured are this bind's tags.
		UiHelper.setGridViewHeightBasedOnChildrenNew(holder.childGrid, columnNum);
		return convertView;
	}
}
