/*
 * Fills the same grid cell layout as the older face-to-face adapter, but each cell is driven by
 * one ClassifyDto, which supplies both the label and an icon address. Icons are loaded
 * asynchronously through the shared Universal Image Loader instance rather than from drawable
 * resources. Views are recycled through a ViewHolder kept in the tag, and setData swaps the list
 * and redraws.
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
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import jx.protocol.video.dto.ClassifyDto;

/**
 * 当面网，gridview适配器
 *
 */
public class FaceToFaceGridViewAdapterNew extends BaseAdapter {
	
	private LayoutInflater inflater;
	private Activity activity;
	private ImageLoader imageLoader;
	
	/**
	 * getCount calls size() directly, so this list must be non-null from construction on,
	 * including after any setData call.
	 */
	private List<ClassifyDto> classifies;
	
	public FaceToFaceGridViewAdapterNew(Activity activity, List<ClassifyDto> classifies) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(this.activity);
		// The loader is a process-wide singleton and must already be configured before the first
		// getView call.
		this.imageLoader = ImageLoader.getInstance();
		this.classifies = classifies;
	}
	
	public void setData (List<ClassifyDto> classifies) {
		this.classifies = classifies;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return classifies.size();
	}

	@Override
	public ClassifyDto getItem(int position) {
		return classifies.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if(null == convertView){
			convertView = inflater.inflate(R.layout.layout_facetoface_gridview_item, null);
			vh = new ViewHolder();
			vh.icon = (ImageView)convertView.findViewById(R.id.iv_item_icon);
			vh.name = (TextView)convertView.findViewById(R.id.iv_item_name);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder)convertView.getTag();
		}
		ClassifyDto classify = classifies.get(position);
		// The suffix "!200" is appended to the icon string before loading. Passing the recycled
		// ImageView ties the request to the cell that currently shows this position.
		imageLoader.displayImage(classify.getIcon() + "!200", vh.icon);
		vh.name.setText(classify.getClassifyName());
		return convertView;
	}
	
	public class ViewHolder {
		public ImageView icon;
		public TextView name;
	}

}
