/*
 * Fills a grid with one cell per name, showing the drawable resource id at the same index of a
 * parallel icon list. Each cell is inflated once and then recycled through a ViewHolder kept in
 * the view's tag. setData swaps both lists together and asks the grid to redraw.
 */
package cn.torsalio.jiaxiao.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralretec.banbantong.R;

import java.util.List;

/**
 * 当面网，gridview适配器
 *
 */
public class FaceToFaceGridViewAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private Activity activity;
	
	/**
	 * Parallel to names: icons.get(i) is the drawable for names.get(i), so icons needs at least as
	 * many entries as names or getView throws for the extra positions.
	 */
	private List<Integer> icons;
	private List<String> names;
	
	public FaceToFaceGridViewAdapter(Activity activity, List<Integer> icons, List<String> names) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(this.activity);
		this.icons = icons;
		this.names = names;
	}
	
	/**
	 * Replaces both lists at once. A null names list empties the grid, because getCount then
	 * returns 0.
	 */
	public void setData(List<Integer> icons, List<String> names) {
		this.icons = icons;
		this.names = names;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The cell count comes from names alone. icons is not consulted here.
		if(null != names)
			return names.size();
		else
			return 0;
	}

	@Override
	public String getItem(int position) {
		return names.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		// Views are inflated only when the grid has none to recycle. The holder stored in the tag
		// lets later calls skip findViewById.
		if(null == convertView){
			convertView = inflater.inflate(R.layout.layout_facetoface_gridview_item, null);
			vh = new ViewHolder();
			vh.icon = (ImageView)convertView.findViewById(R.id.iv_item_icon);
			vh.name = (TextView)convertView.findViewById(R.id.iv_item_name);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder)convertView.getTag();
		}
		vh.icon.setImageResource(icons.get(position));
		vh.name.setText(names.get(position));
		return convertView;
	}
	
	public class ViewHolder {
		public ImageView icon;
		public TextView name;
	}

}
