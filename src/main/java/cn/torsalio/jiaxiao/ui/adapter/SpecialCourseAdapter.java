/*
 * Shows ClassifyDto entries as course icon images sized from a fixed item width. The constructor
 * takes that width, and each icon is laid out at that width and half that height, then loaded
 * through the shared ImageLoader. setData must be called before the adapter is attached, because
 * getCount reads the list without a null check.
 */
package cn.torsalio.jiaxiao.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralretec.banbantong.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import jx.protocol.video.dto.ClassifyDto;

public class SpecialCourseAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<ClassifyDto> data;
	private ImageLoader imageLoader;
	private Activity activity;
	private int itemWidth;
	public SpecialCourseAdapter(Activity activity, int itemWidth) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(this.activity);
		this.imageLoader = ImageLoader.getInstance();
		this.itemWidth = itemWidth;
	}

	public void setData(List<ClassifyDto> data) {
        this.data = data;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public ClassifyDto getItem(int position) {
		return data.get(position);
	}
	

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null)
		{
			convertView = inflater.inflate(R.layout.item_special_course, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_course_icon);
			convertView.setTag(holder);
		}else
		{
		    holder = (ViewHolder) convertView.getTag();
		}
		ClassifyDto dto = data.get(position);
		// The icon's existing layout params are rewritten on every bind, whether the row is new or
		// reused.
		ViewGroup.LayoutParams layoutParams = holder.icon.getLayoutParams();
		// Height is half the width by integer division: an itemWidth of 300 gives 150, and 301
		// also gives 150.
		layoutParams.height = itemWidth/2;
		layoutParams.width = itemWidth;
		holder.icon.setLayoutParams(layoutParams);
	    imageLoader.displayImage(dto.getIcon()+"!200", holder.icon);
		return convertView;
	}
    /**
     * This is a non-static inner class, so each holder keeps a reference to its adapter.
     */
    public class ViewHolder
    {
        public ImageView icon;
    }
}
