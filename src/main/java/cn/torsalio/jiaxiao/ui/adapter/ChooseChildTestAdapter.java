/*
 * Shows a plain String array as numbered rows, using the same row layout as the child chooser but
 * with no click action. The inflater is created on the first getView from the parent's context,
 * since the class has no constructor.
 */
package cn.torsalio.jiaxiao.ui.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralretec.banbantong.R;

import java.text.Format;

/**
 * 选择孩子列表adapter
 *
 */
@SuppressLint("ResourceAsColor")
public class ChooseChildTestAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Format numberFormat;
    
    private String[] items;

    /**
     * 返回数量
     */
	@Override
	public int getCount() {
		// A null array counts as empty until setData is called.
		if(items == null) {
			return 0;
		} else {
			return items.length;
		}
	}
	
	/**
	 * 更新数据源并重绘整个listView
	 */
	public void setData(String[] items) {
		// Replaces the array reference and redraws the list right away.
		this.items = items;
		notifyDataSetChanged();
	}
	
	/**
	 * 返回数据源
	 */
	public String[] getData(){
		return items;
	}
	
	@Override
	public String getItem(int position) {
		if(items == null) {
			return null;
		} else {
			return items[position];
		}
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView == null) {
			// The inflater is created lazily from the parent, because no context is passed in at
			// construction.
			if(inflater == null) {
				inflater = LayoutInflater.from(parent.getContext());
			}
			convertView = inflater.inflate(R.layout.item_choose_child, null);
			viewHolder = new ViewHolder();
			viewHolder.positionText = (TextView) convertView.findViewById(R.id.tv_child_position);
			viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_child_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		final String child = items[position];
		viewHolder.nameText.setText(child);
		viewHolder.positionText.setText("小孩" + numberFormat.format(position + 1));
		
		return convertView;
	}

	private static class ViewHolder {
		/**
		 * 孩子编号
		 */
		TextView positionText;
		/**
		 * 孩子姓名
		 */
		TextView nameText;
	}

}
